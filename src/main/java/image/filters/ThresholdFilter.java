/*
 * Turns a picture into pure black and white by comparing each pixel's weighted luminance with a
 * cut-off.
 */
package image.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

/** Makes each pixel white where its luminance reaches the threshold (0 to 1), else black. */
public class ThresholdFilter extends ScriptFilter {
    private float threshold;

    public ThresholdFilter(RenderScript rs, Resources resources, int resourceId) {
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    void kernel(int[] rgb) {
        // A threshold of 0.4 gives a cut-off of 102: a luminance of 102 or more becomes white, and
        // 101 becomes black.
        int value = luminance(rgb) >= Math.round(threshold * 255) ? 255 : 0;
        rgb[0] = rgb[1] = rgb[2] = value;
    }
}
