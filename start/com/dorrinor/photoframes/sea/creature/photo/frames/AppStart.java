/*
 * Renders the editor once, off a device. The host providers go in first, then the intent is built
 * from system properties and the activity is set up. The main looper is drained before the decor
 * view is drawn into a bitmap and saved as PNG, so that posted work shows in the image.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: FramesActivity opened on the picture named by -Dpic (with
 * -Dindex=2 through a content Uri of the media store), its screen written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.install(context);
        // -Dpic is required: without it getProperty gives null and the File constructor throws
        // NullPointerException.
        String pic = new File(System.getProperty("pic")).getAbsolutePath();
        int index = Integer.parseInt(System.getProperty("index", "1"));
        // Index 1, the default, passes the path itself. Only index 2 passes the media store's Uri
        // for a newly inserted row.
        Intent intent = new Intent(context, FramesActivity.class)
                .putExtra("pic", index == 2 ? Host.addToMediaStore(context, pic).toString() : pic)
                .putExtra("index", index);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist, or
        // FileOutputStream throws.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
