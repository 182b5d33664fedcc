// Stand-in for the RenderScript support library's Allocation: a buffer of RGBA bytes, four a
// pixel, laid out as the bitmap it comes from holds them in memory (premultiplied alpha).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {MIPMAP_NONE}

    private final Type type;
    private final byte[] data;

    private Allocation(Type type) {
        this.type = type;
        this.data = new byte[type.width * type.height * 4];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(allocation.data));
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
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }
}
