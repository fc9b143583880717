package com.lorsavel.naturewallpaperhd;

/**
 * The app's build switches.
 */
final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * @return whether this build leaves out "Set as wallpaper"; it does not.
     */
    static boolean isWallpaperDisabled() {
        // A constant, so the answer changes only by editing this line.
        return false;
    }
}
