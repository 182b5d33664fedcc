// Stand-in for the sticker view library, which no registry serves: the icon event that
// mirrors the selected sticker left to right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrent();
    }
}
