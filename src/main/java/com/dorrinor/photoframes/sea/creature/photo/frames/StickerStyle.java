/*
 * Static fields keep the last text-sticker style, so any screen can read or change it without
 * passing it along.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import android.graphics.Shader;

/** The style chosen last for text stickers. */
public class StickerStyle {
    public static int textColor;
    public static int textTypefaceIndex;
    /** A fill for the text; when set, a sticker paints its text with it instead of textColor. */
    public static Shader textFill;
}
