// Stand-in for the sticker view library, which no registry serves: a view that draws stickers
// over what lies below it. A touch selects the sticker under it and a drag moves it; while
// unlocked, the selected sticker has a border and its corner icons, whose events run on a touch.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's StickerView also tells a listener when stickers are added, tapped, dragged or
 * deleted; this one tells no one.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** Locks it: no icons or borders show and touches do nothing. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps the centre of a dragged sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Puts the sticker in place of the selected one, or redraws it when it is the same. */
    public void replace(Sticker sticker) {
        int index = stickers.indexOf(current);
        if (index >= 0) {
            sticker.matrix.set(current.matrix);
            sticker.flipped = current.flipped;
            stickers.set(index, sticker);
            current = sticker;
        }
        invalidate();
    }

    /** Adds the sticker in the middle of the view and selects it. */
    public void addSticker(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    void removeCurrent() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    void flipCurrent() {
        current.flipped = !current.flipped;
        invalidate();
    }

    /** Scales the selected sticker about its centre by how far the touch is from it now and at the start. */
    void zoomCurrent(MotionEvent event) {
        current.matrix.set(downMatrix);
        float[] center = current.center();
        double start = Math.hypot(downX - center[0], downY - center[1]);
        float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1]) / start);
        current.matrix.postScale(scale, scale, center[0], center[1]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            if (sticker.flipped) canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) return;
        float[] c = current.corners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) icon.draw(canvas, c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchedIcon = iconAt(downX, downY);
                if (touchedIcon == null) current = stickerAt(downX, downY);
                if (current != null) downMatrix.set(current.matrix);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    if (touchedIcon.event != null) touchedIcon.event.onActionMove(this, event);
                } else if (current != null) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) keepInside(current);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null && touchedIcon.event != null) touchedIcon.event.onActionUp(this, event);
                touchedIcon = null;
                return true;
            // Second-finger events land here and are ignored, so there is no pinch zoom or
            // two-finger rotation, both of which the library's StickerView does.
            default:
                return true;
        }
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null) return null;
        float[] corners = current.corners();
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(corners, x, y)) return icon;
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private void keepInside(Sticker sticker) {
        float[] center = sticker.center();
        sticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
    }
}
