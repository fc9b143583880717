package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164566, filling the screen.
 */
public class Gallery164566_Content extends PhotoContentActivity {

    public Gallery164566_Content() {
        // Photo names come from Gallery164566_photo_files and are appended to this folder.
        super(R.array.Gallery164566_photo_files, "Gallery164566/gallery_840367_707472_164566/",
                R.string.Gallery164566_activity_title, Gallery164566.class);
    }
}
