package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164569, filling the screen.
 */
public class Gallery164569_Content extends PhotoContentActivity {

    public Gallery164569_Content() {
        // Up from this photo returns to Gallery164569, the class passed last.
        super(R.array.Gallery164569_photo_files, "Gallery164569/gallery_840367_707472_164569/",
                R.string.Gallery164569_activity_title, Gallery164569.class);
    }
}
