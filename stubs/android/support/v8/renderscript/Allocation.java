// Stand-in for the RenderScript support library's Allocation: a buffer of RGBA bytes, four a
// pixel, copied to and from a bitmap's memory (premultiplied alpha) as the real one does, so that
// it writes into immutable bitmaps too.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {MIPMAP_NONE}

    /** Whether bitmaps hold their pixels as BGRA in memory (Skia's order on some platforms). */
    private static final boolean BGRA = bgra();
    private final Type type;
    private final byte[] data;

    private Allocation(Type type) {
        this.type = type;
        this.data = new byte[type.width * type.height * 4];
    }

    /**
     * rs, mips and usage are ignored here, whereas the support library uses rs as the context to
     * allocate in.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(allocation.data));
        swapRedBlue(allocation.data);
        return allocation;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(byte[] d) {
        System.arraycopy(data, 0, d, 0, data.length);
    }

    public void copyFrom(byte[] d) {
        System.arraycopy(d, 0, data, 0, data.length);
    }

    /** Writes the pixels into the bitmap, which must have this allocation's size. */
    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != type.width || bitmap.getHeight() != type.height) {
            throw new IllegalArgumentException("Bitmap size does not match the allocation");
        }
        byte[] pixels = data.clone();
        swapRedBlue(pixels);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
    }

    private static void swapRedBlue(byte[] pixels) {
        if (!BGRA) return;
        for (int i = 0; i < pixels.length; i += 4) {
            byte red = pixels[i + 2];
            pixels[i + 2] = pixels[i];
            pixels[i] = red;
        }
    }

    private static boolean bgra() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(0xFFFF0000);
        byte[] pixel = new byte[4];
        probe.copyPixelsToBuffer(ByteBuffer.wrap(pixel));
        return pixel[2] == (byte) 0xFF;
    }
}
