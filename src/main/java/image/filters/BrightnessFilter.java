/*
 * Brightens a picture by adding the same amount to the red, green and blue of every pixel, using
 * ScriptFilter's pixel loop.
 */
package image.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

/** Adds the brightness (0 to 1 of full scale) to each colour channel. */
public class BrightnessFilter extends ScriptFilter {
    private float brightness;

    public BrightnessFilter(RenderScript rs, Resources resources, int resourceId) {
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    void kernel(int[] rgb) {
        // A brightness of 0.2 gives round(51) = 51, so a channel of 220 becomes 271, which forEach
        // then clamps to 255.
        int add = Math.round(brightness * 255);
        for (int c = 0; c < 3; c++) rgb[c] += add;
    }
}
