// Stand-in for the sticker view library, which no registry serves: what a corner icon does
// when touched.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Has no onActionDown, which the library's StickerIconEvent also declares.
 */
public interface StickerIconEvent {
    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
