/*
 * Runs a per-pixel colour change on the CPU. forEach copies the whole input allocation out as RGBA
 * bytes and passes each pixel's three colour channels to a subclass's kernel. It then clamps the
 * results to 0–255 and copies the bytes into the output. run needs setScript, setInput and
 * setOutput to have been called first.
 */
package image.filters;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Type;

/**
 * A per-pixel kernel run over an input allocation into an output one, as a RenderScript script's
 * forEach would. Pixels are RGBA bytes; alpha is left as it is.
 */
public abstract class ScriptFilter {
    private Allocation input;
    private Allocation output;
    private ScriptFilter script;

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setOutput(Allocation output) {
        this.output = output;
    }

    public void setScript(ScriptFilter script) {
        this.script = script;
    }

    public void run() {
        script.forEach(input, output);
    }

    void forEach(Allocation in, Allocation out) {
        Type type = in.getType();
        // Four bytes per pixel, so a 40×30 allocation needs 4,800 bytes; the loop relies on the
        // data being 8-bit RGBA.
        byte[] pixels = new byte[type.getX() * type.getY() * 4];
        in.copyTo(pixels);
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i += 4) {
            // Masking with 0xFF turns Java's signed bytes back into 0–255; without it, a channel
            // of 200 would read as -56.
            for (int c = 0; c < 3; c++) rgb[c] = pixels[i + c] & 0xFF;
            kernel(rgb);
            // Clamping here, rather than in the kernels, lets each kernel produce values outside
            // 0–255.
            for (int c = 0; c < 3; c++) pixels[i + c] = (byte) Math.max(0, Math.min(255, rgb[c]));
        }
        out.copyFrom(pixels);
    }

    /** Turns one pixel's red, green and blue (0 to 255) into the new ones; clamping follows. */
    abstract void kernel(int[] rgb);

    static int luminance(int[] rgb) {
        return Math.round(0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2]);
    }
}
