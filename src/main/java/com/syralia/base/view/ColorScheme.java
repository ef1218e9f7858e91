/*
 * Holds a pair of color resource ids, one for the background and one for the text. There are two
 * fixed schemes: a default one and one for secret mode. forCurrentTheme asks SecretModeHelper on
 * every call which of the two to return. presets returns a fresh array of four choices that starts
 * with the shared default instance. Equality and hashing use both ids, so a newly built preset
 * still matches an equal one.
 */
package com.syralia.base.view;

import androidx.annotation.ColorRes;

import com.syralia.base.R;
import com.syralia.base.storage.SecretModeHelper;

import java.util.Objects;

public class ColorScheme {

    ColorScheme(@ColorRes int backgroundColor, @ColorRes int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @ColorRes
    int backgroundColor;
    @ColorRes
    int textColor;

    public static ColorScheme defaultScheme = new ColorScheme(R.color.white, R.color.base_text_333333);

    static ColorScheme secretScheme = new ColorScheme(R.color.base_secret_color, R.color.white);

    public static ColorScheme[] presets() {
        return new ColorScheme[]{
                defaultScheme,
                new ColorScheme(android.R.color.transparent, R.color.white),
                new ColorScheme(android.R.color.transparent, R.color.base_text_333333),
                new ColorScheme(R.color.base_transparent_half, R.color.white)
        };
    }

    static ColorScheme forCurrentTheme() {
        return SecretModeHelper.isSecretModeOn() ? secretScheme : defaultScheme;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The check needs the exact class, so a subclass instance never equals a ColorScheme.
        if (null == o || ColorScheme.class != o.getClass()) {
            return false;
        }

        ColorScheme that = (ColorScheme) o;

        return backgroundColor == that.backgroundColor
                && textColor == that.textColor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(backgroundColor, textColor);
    }
}
