package com.lorsavel.naturewallpaperhd;

/**
 * Receives the taps on a gallery's photos.
 */
public interface PhotoClickListener {

    /**
     * @param position The adapter position of the tapped photo.
     */
    void onPhotoClick(int position);
}
