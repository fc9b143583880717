package com.lorsavel.naturewallpaperhd;

/**
 * A photo of Gallery164567, filling the screen.
 */
public class Gallery164567_Content extends PhotoContentActivity {

    public Gallery164567_Content() {
        // The folder ends in a slash because photo file names are appended directly.
        super(R.array.Gallery164567_photo_files, "Gallery164567/gallery_840367_707472_164567/",
                R.string.Gallery164567_activity_title, Gallery164567.class);
    }
}
