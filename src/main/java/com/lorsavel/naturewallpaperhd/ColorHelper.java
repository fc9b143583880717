package com.lorsavel.naturewallpaperhd;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colours that the screens take from their theme.
 */
final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * @return the theme's window background colour, or white where the theme gives none.
     */
    static int getWindowColor(Context context) {
        TypedValue value = new TypedValue();
        // References are followed to the final value. A non-colour result, such as a drawable
        // background, falls back to white.
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }
}
