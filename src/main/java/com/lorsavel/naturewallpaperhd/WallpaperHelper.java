package com.lorsavel.naturewallpaperhd;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper when the "Set as" chooser is not the way.
 */
final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * @return whether the "Set as" chooser is used even before Gingerbread; it is not.
     */
    static boolean isChooserForced() {
        return false;
    }

    /**
     * @return whether a separate wallpaper helper ships to take over when no app takes the
     * chooser; none does, so the galleries set the wallpaper themselves.
     */
    static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    static void showFallback(Activity activity) {
        // The intent carries no data, and the system picks what answers it. With nothing to
        // answer, startActivity throws ActivityNotFoundException.
        Navigator.startActivity(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
