/*
 * Shows a saved picture and passes it, through the system chooser, to any app that takes a JPEG.
 * The file is found by joining the app-name folder on external storage with the name given in
 * ImagePath. The share button reuses that same File.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/** Shows a saved picture, named by the extra "ImagePath", and shares it as a JPEG. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // FramesActivity saves into a folder named after the app on external storage.
        final File image = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name), getIntent().getStringExtra("ImagePath"));
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uri.fromFile gives a file URI, so the receiving app reads the path directly; the
                // chooser title comes from the share string.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }
}
