/*
 * Robolectric tests of how the editor loads its picture: EXIF rotation, a content URI resolved to
 * a file path, down-sampling of large files, and the failure path for a missing file. Each test
 * opens FramesActivity through Editor and checks the preview bitmap or the activity itself.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static com.dorrinor.photoframes.sea.creature.photo.frames.Editor.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {

    @Test
    public void photoIsShownUprightByItsExifOrientation() throws Exception {
        // Stored 60 wide, 40 high, red left, blue right; orientation 6 turns it a quarter right.
        Editor.open(Editor.photo(60, 40, Color.RED, Color.BLUE, 6));
        // A quarter turn right swaps width and height: the 60×40 image becomes 40×60, with the red
        // left half on top and the blue below.
        Bitmap shown = Editor.preview();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        assertColor(Color.RED, shown.getPixel(20, 5));
        assertColor(Color.BLUE, shown.getPixel(20, 55));
    }

    @Test
    public void contentUriIsResolvedThroughTheMediaStore() throws Exception {
        File photo = Editor.photo(60, 40, Color.RED, Color.BLUE, 3);
        // Host.install runs before addToMediaStore, and the resulting URI string takes the place
        // of a path in the pic extra.
        Host.install(RuntimeEnvironment.getApplication());
        String uri = Host.addToMediaStore(RuntimeEnvironment.getApplication(), photo.getPath()).toString();
        FramesActivity activity = Editor.open(uri, 2);
        assertEquals(photo.getPath(), activity.picturePath);
        // Orientation 3 turns it half round: blue left, red right.
        assertColor(Color.BLUE, Editor.preview().getPixel(5, 20));
        assertColor(Color.RED, Editor.preview().getPixel(55, 20));
    }

    @Test
    public void largeFileIsDownSampledBySize() throws Exception {
        // Noise keeps the JPEG big: over 500,000 bytes gives half of each dimension.
        int[] pixels = new Random(1).ints(800 * 600).toArray();
        Bitmap noise = Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("noise", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Editor.open(file);
        // 800×600 halved on each side gives 400×300.
        assertEquals(400, Editor.preview().getWidth());
        assertEquals(300, Editor.preview().getHeight());
    }

    @Test
    public void missingPictureClosesTheEditorWithAMessage() {
        FramesActivity activity = Editor.open("/nonexistent/picture.jpg", 1);
        // A path that does not exist must close the activity and show a toast with
        // msg_open_failed.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_open_failed), ShadowToast.getTextOfLatestToast());
    }
}
