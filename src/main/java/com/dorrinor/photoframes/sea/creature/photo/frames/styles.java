package com.dorrinor.photoframes.sea.creature.photo.frames;

public class styles {
    public static final class Styleable {
        /** The theme's background for gallery items. */
        public static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }
}
