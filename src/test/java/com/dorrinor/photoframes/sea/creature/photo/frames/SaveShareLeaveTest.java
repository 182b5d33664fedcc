/*
 * Checks, under Robolectric, how the editor saves, shares and asks before leaving. Before each
 * test, openFramedPhotoWithText opens FramesActivity on a 200 by 200 photo from Editor.photo,
 * clicks a frame and adds a blue "Hi" text sticker. saved() reads what the editor wrote to disk.
 * confirmLeaving walks the back presses to ConfirmLeaveBeforeSave and hands its answer back to the
 * editor, so the leave tests check each answer's effect.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static com.dorrinor.photoframes.sea.creature.photo.frames.Editor.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveShareLeaveTest {
    private FramesActivity activity;

    @Before
    public void openFramedPhotoWithText() throws Exception {
        // Installed before the editor opens, because the text sticker added below waits on the
        // fonts provider's answer.
        Host.install(RuntimeEnvironment.getApplication());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every test here runs with ConnectivityManager reporting no active network.
        shadowOf(network).setActiveNetworkInfo(null);
        // Gallery item 5 is clicked; the save test later compares the saved image's corner with
        // drawable n5.
        activity = Editor.open(Editor.photo(200, 200, Color.GRAY, Color.GRAY, 0));
        ((Gallery) activity.findViewById(R.id.myGallery)).performItemClick(null, 5, 5);
        activity.findViewById(R.id.text).performClick();
        // Hands the editor the result that TextActivity would give, without running TextActivity:
        // text "Hi", typeface 0, blue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("text", "Hi").putExtra("textTypeface", 0).putExtra("textColor", Color.BLUE));
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // The sticker appears only after queued work has run, so the test idles until the
        // StickerView has a selected sticker.
        Editor.idleUntil(() -> stickers.getCurrentSticker() != null);
    }

    /**
     * The save folder is external storage plus the app_name string. If the folder is missing,
     * listFiles gives null, which is returned as an empty array so that tests can count 0.
     */
    static File[] saved() {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        File[] files = folder.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * A pixel counts when its red, green and blue each differ from the colour's by under 40, with
     * alpha ignored, which tolerates JPEG's lossy colours. For blue (0, 0, 255), the pixel (30,
     * 20, 220) counts, but (0, 0, 210) does not, because its blue is 45 off.
     */
    private int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Math.abs(Color.blue(bitmap.getPixel(x, y)) - Color.blue(color)) < 40
                        && Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(color)) < 40
                        && Math.abs(Color.green(bitmap.getPixel(x, y)) - Color.green(color)) < 40) count++;
        return count;
    }

    @Test
    public void saveWritesTheFramedPhotoWithItsTextOnce() {
        // Opening the brightness tool first lets the next check show that saving closes its bar.
        activity.findViewById(R.id.brightness).performClick();
        activity.findViewById(R.id.save).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.topBar_Brightness).getVisibility());
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(files[0].getPath());
        // Pixel (3, 3) matches frame n5's pixel, so the frame covers the photo's edge. Pixel (50,
        // 50) still shows the grey photo, and more than 50 blue-ish pixels are the text.
        int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.n5).getPixel(3, 3);
        assertColor(frame, image.getPixel(3, 3));
        assertColor(Color.GRAY, image.getPixel(50, 50));
        assertTrue(count(image, Color.BLUE) > 50);
        // Locked stickers show no icons: none of the delete icon's red.
        assertEquals(0, count(image, Color.rgb(0xD3, 0x2F, 0x2F)));
        assertEquals(activity.getString(R.string.msg_save), ShadowToast.getTextOfLatestToast());
        // ShareActivity receives only the file name in ImagePath, not the full path.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(files[0].getName(), share.getStringExtra("ImagePath"));

        // A second save with no edit in between writes nothing and starts nothing.
        activity.findViewById(R.id.save).performClick();
        assertEquals(1, saved().length);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A later edit lets the next save write again.
        ((SeekBar) activity.findViewById(R.id.sb_bright)).setProgress(40);
        activity.findViewById(R.id.save).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.flipImg).performClick();
        activity.findViewById(R.id.save).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareShowsTheImageAndSendsIt() {
        activity.findViewById(R.id.save).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        // The shown bitmap has the saved file's width, so ShareActivity shows the image at its
        // decoded size.
        assertEquals(BitmapFactory.decodeFile(saved()[0].getPath()).getWidth(), shown.getWidth());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps an ACTION_SEND of image/jpeg whose stream is
        // the saved file's file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the sepia tool and presses back twice. The first back only closes the tool bar; the
     * second starts ConfirmLeaveBeforeSave for a result with request code 5. button is the dialog
     * view to click, or 0 to press back instead. The dialog's result goes to the editor, and its
     * intent is returned.
     */
    private Intent confirmLeaving(int button) {
        // Earlier starts, such as ShareActivity after a save, are cleared so that the null check
        // below sees only this back press.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.sepia).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.topBar_Sepia).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, asked.requestCode);
        ConfirmLeaveBeforeSave confirm = Robolectric.buildActivity(ConfirmLeaveBeforeSave.class, asked.intent).setup().get();
        if (button == 0) confirm.onBackPressed();
        else confirm.findViewById(button).performClick();
        assertTrue(confirm.isFinishing());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        return shadowOf(confirm).getResultIntent();
    }

    @Test
    public void leavingAsksFirstAndSavesOrCloses() {
        // Code 11 saves: one file is written, ShareActivity opens and the editor stays open.
        assertEquals("11", confirmLeaving(R.id.btn_save).getStringExtra("code"));
        assertEquals(1, saved().length);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // Code 12 leaves: the editor finishes and nothing more is saved.
        assertEquals("12", confirmLeaving(R.id.btn_exit).getStringExtra("code"));
        assertTrue(activity.isFinishing());
        assertEquals(1, saved().length);
    }

    @Test
    public void cancelledConfirmationKeepsTheEditor() {
        // Back in the dialog cancels leaving: the editor stays open and nothing is saved.
        confirmLeaving(0);
        assertFalse(activity.isFinishing());
        assertEquals(0, saved().length);
    }
}
