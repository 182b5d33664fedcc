/*
 * Paints one shared bitmap into the view, scaled to fit with its aspect ratio kept and centred.
 * Because the field is static, setBitmap changes the picture for every instance, and each view
 * shows the new picture at its next onDraw.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Draws the bitmap last given to setBitmap, fitted into the view and centred. */
public class BitmapPreviewView extends View {
    static Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public BitmapPreviewView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public static void setBitmap(Bitmap bitmap) {
        BitmapPreviewView.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // ScaleToFit.CENTER keeps the aspect ratio: a 200×100 bitmap in a 100×100 view is drawn at
        // 100×50, starting 25 pixels down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
