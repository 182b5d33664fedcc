/*
 * Test helpers shared by the editor tests. They write small JPEG files with a two-colour pattern
 * and an optional EXIF orientation, and open FramesActivity on a path with the same extras a real
 * launch uses. They also run the main looper until background work finishes, and compare colours
 * with room for JPEG loss.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Made-up photos, and the editor opened on them as a user opens it. */
final class Editor {
    private Editor() {
    }

    /** A JPEG whose left half is the first colour and right half the second. */
    static File photo(int width, int height, int left, int right, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        // Float coordinates let an odd width split cleanly: a width of 41 puts the boundary at
        // 20.5.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small enough for assertColor's tolerance of two.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Only a non-zero orientation is written, as an EXIF tag that the editor is expected to
        // honour when it opens the file.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    static FramesActivity open(String pic, int index) {
        // pic carries a file path or a URI string; index is a number that OpenPhotoTest sets to 1
        // or 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class)
                .putExtra("pic", pic).putExtra("index", index);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        // Runs the tasks posted during setup, so the preview is ready before the test reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static FramesActivity open(File photo) {
        return open(photo.getPath(), 1);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A condition that never comes true fails after about ten seconds with "timed out" instead
        // of hanging the test run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives background threads time to post their results to the looper.
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Bitmap preview() {
        // Reads the shared static bitmap, which holds what the editor last put on screen.
        return BitmapPreviewView.bitmap;
    }

    /** Asserts each channel of the colour within two of the expected one. */
    static void assertColor(int expected, int actual) {
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            // Shifts of 16, 8 and 0 pick out red, green and blue, and alpha is ignored. An
            // expected 0x102030 against 0x122030 passes, but a red of 0x13 would fail.
            int e = (expected >> shift) & 0xFF;
            int a = (actual >> shift) & 0xFF;
            assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF),
                    Math.abs(e - a) <= 2);
        }
    }
}
