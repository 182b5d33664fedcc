// Stand-in for the sticker view library, which no registry serves: text drawn over its
// drawable, in its typeface, alignment and colour (or fill).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final float MIN_TEXT_SIZE = 6;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    /**
     * Has no drawable until setDrawable is called, unlike the library, whose TextSticker starts
     * with its own transparent one.
     */
    public TextSticker(Context context) {
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** Sets the drawable the text is drawn over; it gives the sticker its size. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Paints the text with this fill; null goes back to the plain colour. */
    public TextSticker setTextShader(Shader fill) {
        paint.setShader(fill);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    /** Fits the text size so that the text stays inside the sticker's bounds. */
    public TextSticker resizeText() {
        float size = getHeight();
        paint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && (layout().getHeight() > getHeight() || widest(layout()) > getWidth())) {
            size -= 1;
            paint.setTextSize(size);
        }
        return this;
    }

    private StaticLayout layout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, getWidth()).setAlignment(alignment).build();
    }

    private static float widest(StaticLayout layout) {
        float widest = 0;
        for (int line = 0; line < layout.getLineCount(); line++) widest = Math.max(widest, layout.getLineWidth(line));
        return widest;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
        StaticLayout layout = layout();
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
