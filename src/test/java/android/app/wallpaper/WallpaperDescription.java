package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric's WallpaperManager shadow names; empty, it lets
 * WallpaperManager load on SDK 35.
 */
public final class WallpaperDescription {
}
