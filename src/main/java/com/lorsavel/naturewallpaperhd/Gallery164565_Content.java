package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164565, filling the screen.
 */
public class Gallery164565_Content extends PhotoContentActivity {

    public Gallery164565_Content() {
        // Up from this photo returns to Gallery164565, the class passed last.
        super(R.array.Gallery164565_photo_files, "Gallery164565/gallery_840367_707472_164565/",
                R.string.Gallery164565_activity_title, Gallery164565.class);
    }
}
