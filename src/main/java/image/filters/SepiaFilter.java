/*
 * Gives a picture a sepia tone: each pixel becomes the plain mean of its channels, then each
 * channel is shifted, and ScriptFilter clamps the results.
 */
package image.filters;

import android.content.res.Resources;
import android.support.v8.renderscript.RenderScript;

/**
 * Turns each pixel to its grey, then warms it: red gains twice the depth, green the depth, and
 * blue loses the intensity (both 0 to 1 of full scale).
 */
public class SepiaFilter extends ScriptFilter {
    private float depth;
    private float intensity;

    public SepiaFilter(RenderScript rs, Resources resources, int resourceId) {
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    void kernel(int[] rgb) {
        // This is an integer mean, not the weighted luminance. With a grey of 100, a depth of 0.1
        // and an intensity of 0.2, warm is round(25.5) = 26, giving red 152, green 126 and blue
        // 100 − 51 = 49.
        int grey = (rgb[0] + rgb[1] + rgb[2]) / 3;
        int warm = Math.round(depth * 255);
        rgb[0] = grey + 2 * warm;
        rgb[1] = grey + warm;
        rgb[2] = grey - Math.round(intensity * 255);
    }
}
