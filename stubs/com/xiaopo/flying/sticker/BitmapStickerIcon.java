// Stand-in for the sticker view library, which no registry serves: an icon drawn at one
// corner of the selected sticker (0 top left, 1 top right, 2 bottom left, 3 bottom right).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    final int corner;
    StickerIconEvent event;
    private final Drawable drawable;

    public BitmapStickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    /** Sets what a touch on the icon does. */
    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    /** Draws it centred on its corner of the sticker whose corners are given. */
    void draw(Canvas canvas, float[] corners) {
        int x = (int) corners[corner * 2];
        int y = (int) corners[corner * 2 + 1];
        int radius = radius();
        drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
        drawable.draw(canvas);
    }

    boolean contains(float[] corners, float touchX, float touchY) {
        return Math.hypot(touchX - corners[corner * 2], touchY - corners[corner * 2 + 1]) <= radius();
    }

    private int radius() {
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2;
    }
}
