package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164564, filling the screen.
 */
public class Gallery164564_Content extends PhotoContentActivity {

    public Gallery164564_Content() {
        // The folder ends in a slash because photo file names are appended directly.
        super(R.array.Gallery164564_photo_files, "Gallery164564/gallery_840367_707472_164564/",
                R.string.Gallery164564_activity_title, Gallery164564.class);
    }
}
