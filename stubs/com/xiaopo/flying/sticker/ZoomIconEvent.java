// Stand-in for the sticker view library, which no registry serves: the icon event that
// scales the selected sticker as the icon is dragged.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    public void onActionMove(StickerView view, MotionEvent event) {
        // Scales only; the library's zoom icon also rotates the sticker with the touch.
        view.zoomCurrent(event);
    }

    public void onActionUp(StickerView view, MotionEvent event) {
    }
}
