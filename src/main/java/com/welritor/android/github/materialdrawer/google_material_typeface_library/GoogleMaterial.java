/*
 * Each constant carries the single character that draws its icon, for use inside text such as a
 * profile action's name.
 */
package com.welritor.android.github.materialdrawer.google_material_typeface_library;

/**
 * Icons drawn as a text glyph.
 */
public class GoogleMaterial {

    public enum Icon {
        gmd_settings('\u2699');

        public final char character;

        Icon(char character) {
            this.character = character;
        }
    }
}
