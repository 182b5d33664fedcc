/*
 * Checks each image.filters kernel pixel by pixel: a test sets one filter's parameters, pushes a
 * few colours through run and compares the exact ARGB results.
 */
package image.filters;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kernels' rules: channels clamp at both ends, alpha stays, threshold from its value on. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Runs the filter over a single row with one pixel per colour: the row becomes the input, an
     * output of the same type is made, the filter acts as its own script, and the output is copied
     * back over the same bitmap. That bitmap is immutable, yet Allocation's copyTo still writes
     * into it.
     */
    private static int[] run(ScriptFilter filter, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
        Allocation in = Allocation.createFromBitmap(null, bitmap);
        Allocation out = Allocation.createTyped(null, in.getType());
        filter.setInput(in);
        filter.setOutput(out);
        filter.setScript(filter);
        filter.run();
        out.copyTo(bitmap);
        int[] result = new int[colors.length];
        bitmap.getPixels(result, 0, colors.length, 0, 0, colors.length, 1);
        return result;
    }

    @Test
    public void brightnessClampsAtFullScale() {
        BrightnessFilter filter = new BrightnessFilter(null, null, 0);
        // 0.2 of full scale is 51: black gives 51, and (250, 204, 100) gives 301 clamped to 255,
        // exactly 255, and 151.
        filter.setBrightness(0.2f);
        assertArrayEquals(new int[]{Color.rgb(51, 51, 51), Color.rgb(255, 255, 151)},
                run(filter, Color.BLACK, Color.rgb(250, 204, 100)));
    }

    @Test
    public void sepiaClampsBothEnds() {
        SepiaFilter filter = new SepiaFilter(null, null, 0);
        filter.setDepth(40 / 255f);
        filter.setIntensity(100 / 255f);
        // Grey 30: blue goes below 0. Grey 220: red and green go past 255.
        assertArrayEquals(new int[]{Color.rgb(110, 70, 0), Color.rgb(255, 255, 120)},
                run(filter, Color.rgb(30, 30, 30), Color.rgb(220, 220, 220)));
    }

    @Test
    public void thresholdIsWhiteFromTheThresholdOn() {
        ThresholdFilter filter = new ThresholdFilter(null, null, 0);
        filter.setThreshold(128 / 255f);
        assertArrayEquals(new int[]{Color.WHITE, Color.BLACK, Color.WHITE},
                run(filter, Color.rgb(128, 128, 128), Color.rgb(127, 127, 127), Color.rgb(255, 255, 0)));
    }

    @Test
    public void saturationMixesGreyAndColourAndClamps() {
        EffectFilter filter = new EffectFilter(null);
        // Both expectations fit grey + s·(channel − grey) with grey 95. At s = 2, red is 95 + 310
        // = 405, clamped to 255; green is 95 − 170 = −75, clamped to 0; blue is 95 + 66 = 161. At
        // s = 0, every channel is 95.
        filter.setSaturation(2f);
        // Luminance 95: red past 255, green below 0.
        int[] doubled = run(filter, Color.rgb(250, 10, 128));
        filter.setSaturation(0f);
        int[] grey = run(filter, Color.rgb(250, 10, 128));
        assertArrayEquals(new int[]{Color.rgb(255, 0, 161), Color.rgb(95, 95, 95)}, new int[]{doubled[0], grey[0]});
    }
}
