package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164570, filling the screen.
 */
public class Gallery164570_Content extends PhotoContentActivity {

    public Gallery164570_Content() {
        // Photo names come from Gallery164570_photo_files and are appended to this folder.
        super(R.array.Gallery164570_photo_files, "Gallery164570/gallery_840367_707472_164570/",
                R.string.Gallery164570_activity_title, Gallery164570.class);
    }
}
