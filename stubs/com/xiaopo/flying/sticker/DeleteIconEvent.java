// Stand-in for the sticker view library, which no registry serves: the icon event that
// removes the selected sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrent();
    }
}
