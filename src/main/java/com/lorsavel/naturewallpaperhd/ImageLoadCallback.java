package com.lorsavel.naturewallpaperhd;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a photo that ImageCache has loaded in the view that asked for it.
 */
final class ImageLoadCallback {

    private final ImageView view;
    private final String assetPath;

    ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    /**
     * Shows the drawable only while the view's tag still names this photo: a recycled view may
     * have been bound to another one meanwhile.
     */
    void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never equals the path, so a view already showing its photo is left alone.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag lets a second load of the same photo leave the view as it is.
            view.setTag(null);
        }
    }
}
