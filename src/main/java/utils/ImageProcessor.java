/*
 * Two bitmap helpers: one mirrors a bitmap into a new bitmap, and the other draws a laid-out view
 * into a new ARGB_8888 bitmap of the same size.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class ImageProcessor {

    /** A new bitmap, the given one mirrored left to right. */
    public Bitmap flip(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors the image; createBitmap moves the result back to the origin,
        // and true turns on filtering.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The view as it is drawn on screen, at its size. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
