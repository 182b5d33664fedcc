/*
 * Robolectric tests of the editor's tools on a 40×30 photo with a red-orange left half and a blue
 * right half. Each test taps a tool, moves its slider or picks an item, then reads pixels from the
 * shared preview or from a capture of the view. It compares them with the arithmetic of the
 * filters. Expected values start from the left pixel as the editor loaded it, so JPEG changes to
 * the colours do not matter.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static com.dorrinor.photoframes.sea.creature.photo.frames.Editor.assertColor;
import static com.dorrinor.photoframes.sea.creature.photo.frames.Editor.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import utils.ImageProcessor;

@RunWith(RobolectricTestRunner.class)
public class EditsTest {
    private static final int LEFT = Color.rgb(200, 60, 40);
    private static final int RIGHT = Color.rgb(40, 90, 160);
    private FramesActivity activity;
    private int left;

    @Before
    public void openPhoto() throws Exception {
        activity = Editor.open(Editor.photo(40, 30, LEFT, RIGHT, 0));
        left = preview().getPixel(5, 15);
    }

    /**
     * Tapping the tool first shows its slider; setProgress then fires the slider's change
     * listener.
     */
    private void slide(int button, int slider, int progress) {
        activity.findViewById(button).performClick();
        ((SeekBar) activity.findViewById(slider)).setProgress(progress);
    }

    private static int rgb(int r, int g, int b) {
        // Clamps the way ScriptFilter does, so expected values above 255 or below 0 match the
        // filtered pixel.
        return Color.rgb(Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b)));
    }

    @Test
    public void frameIsDrawnOverThePhoto() {
        // Sets a previous saved file so the test can check it is forgotten once a frame is chosen.
        activity.savedFile = new File("earlier.jpg");
        activity.findViewById(R.id.frame).performClick();
        Gallery frames = activity.findViewById(R.id.myGallery);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(16, frames.getAdapter().getCount());
        // Picks frame 3 of the 16. Pixel (3, 3) of drawable n3 should then appear in the top-left
        // corner and again near the middle of the right edge, at width − 4.
        frames.performItemClick(null, 3, 3);
        assertNull(activity.savedFile);
        Bitmap screen = ImageProcessor.captureView(activity.findViewById(R.id.galleryImageLayout));
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.n3).getPixel(3, 3);
        assertColor(frameColor, screen.getPixel(3, 3));
        assertColor(frameColor, screen.getPixel(screen.getWidth() - 4, screen.getHeight() / 2));
    }

    @Test
    public void brightnessAddsProgressOver255() {
        slide(R.id.brightness, R.id.sb_bright, 51);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topBar_Brightness).getVisibility());
        // Progress 51 is expected to add 51 to every channel, as BrightnessFilter does with a
        // brightness of 0.2.
        assertColor(rgb(Color.red(left) + 51, Color.green(left) + 51, Color.blue(left) + 51), preview().getPixel(5, 15));
        // Each move starts again from the photo as opened.
        slide(R.id.brightness, R.id.sb_bright, 102);
        assertColor(rgb(Color.red(left) + 102, Color.green(left) + 102, Color.blue(left) + 102), preview().getPixel(5, 15));
    }

    @Test
    public void sepiaTonesByDepthAndIntensity() {
        // If the pixel were exactly (200, 60, 40), the mean would be 100, and depth 30 with
        // intensity 60 would give (160, 130, 40).
        slide(R.id.sepia, R.id.sb_depth, 30);
        ((SeekBar) activity.findViewById(R.id.sb_intensity)).setProgress(60);
        int grey = (Color.red(left) + Color.green(left) + Color.blue(left)) / 3;
        assertColor(rgb(grey + 60, grey + 30, grey - 60), preview().getPixel(5, 15));
    }

    @Test
    public void thresholdMakesThePhotoBlackAndWhite() {
        // Progress 100 falls between the two halves' luminance, so the left half should turn white
        // and the right half black.
        slide(R.id.threshold, R.id.sb_threshold, 100);
        // Luminance: left about 101, right about 75.
        assertColor(Color.WHITE, preview().getPixel(5, 15));
        assertColor(Color.BLACK, preview().getPixel(35, 15));
    }

    @Test
    public void saturationRendersInTheBackgroundIntoRotatingBuffers() throws Exception {
        // The saturation result lands in a new bitmap from a background thread. The test therefore
        // waits until the preview is no longer the source, then until it changes again for the
        // second setting.
        Bitmap source = activity.sourceBitmap;
        slide(R.id.saturation, R.id.sb_saturation, 100);
        Editor.idleUntil(() -> preview() != source);
        Bitmap first = preview();
        // Progress 100 is expected to double saturation: grey + (c − grey) × 2 = 2c − grey, and
        // progress 0 leaves only the grey.
        int grey = Math.round(0.299f * Color.red(left) + 0.587f * Color.green(left) + 0.114f * Color.blue(left));
        assertColor(rgb(2 * Color.red(left) - grey, 2 * Color.green(left) - grey, 2 * Color.blue(left) - grey),
                first.getPixel(5, 15));
        ((SeekBar) activity.findViewById(R.id.sb_saturation)).setProgress(0);
        Editor.idleUntil(() -> preview() != first);
        assertColor(rgb(grey, grey, grey), preview().getPixel(5, 15));
    }

    @Test
    public void flipMirrorsThePhoto() {
        // Mirroring the 40-wide photo puts the right half's blue at x 5 and the left half's colour
        // at x 35.
        activity.findViewById(R.id.flipImg).performClick();
        assertColor(RIGHT, preview().getPixel(5, 15));
        assertColor(LEFT, preview().getPixel(35, 15));
    }

    @Test
    public void effectsTintPhotoAndFrame() {
        activity.findViewById(R.id.effect).performClick();
        Gallery effects = activity.findViewById(R.id.myGallery1);
        assertEquals(59, effects.getAdapter().getCount());
        // Thumbnail 2 is expected to be grey: red must equal blue in it, and choosing that effect
        // must leave all three channels equal.
        ImageView preview = (ImageView) effects.getAdapter().getView(2, null, effects);
        int greyPreview = ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(5, 15);
        assertEquals(Color.red(greyPreview), Color.blue(greyPreview));
        effects.performItemClick(null, 2, 2);
        int grey = preview().getPixel(5, 15);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        effects.performItemClick(null, 1, 1);
        // Effect 1 multiplies by (213, 216, 220) / 255 and adds 1 to blue.
        assertColor(rgb(Color.red(left) * 213 / 255, Color.green(left) * 216 / 255, Color.blue(left) * 220 / 255 + 1),
                preview().getPixel(5, 15));
        // The same tint must reach the frame's background bitmap, checked against pixel (3, 3) of
        // drawable n0.
        int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.n0).getPixel(3, 3);
        Bitmap tinted = ((BitmapDrawable) activity.frameImage.getBackground()).getBitmap();
        assertColor(rgb(Color.red(frame) * 213 / 255, Color.green(frame) * 216 / 255, Color.blue(frame) * 220 / 255 + 1),
                tinted.getPixel(3, 3));

        // Effect 0 must bring back the very source bitmap object, not an equal copy.
        effects.performItemClick(null, 0, 0);
        assertSame(activity.sourceBitmap, preview());
    }
}
