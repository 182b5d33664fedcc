/*
 * Builds the query string for a font family by putting name= in front of it, so Serif gives
 * name=Serif.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

/** The query for one font family, in the form of the downloadable-fonts provider. */
public class FontQuery {
    private final String familyName;

    public FontQuery(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName;
    }
}
