/*
 * Changes colour saturation pixel by pixel. apply runs ScriptFilter's shared loop straight from
 * one allocation into another.
 */
package image.filters;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/** Saturation: mixes each pixel's grey and its colour by the factor (0 grey, 1 as it is, 2 doubled). */
public class EffectFilter extends ScriptFilter {
    private float saturation = 1f;

    public EffectFilter(RenderScript rs) {
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void apply(Allocation in, Allocation out) {
        forEach(in, out);
    }

    @Override
    void kernel(int[] rgb) {
        int grey = luminance(rgb);
        // At 2, a red of 200 with a grey of 100 gives 100 + 100 × 2 = 300, which is clamped to
        // 255.
        for (int c = 0; c < 3; c++) rgb[c] = Math.round(grey + (rgb[c] - grey) * saturation);
    }
}
