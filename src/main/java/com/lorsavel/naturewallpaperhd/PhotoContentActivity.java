package com.lorsavel.naturewallpaperhd;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * One photo of a gallery, filling the screen: the one at the position that the gallery passes in
 * "index_position". Each gallery's GalleryN_Content names its photos, title and gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    /**
     * Shared by every photo screen; it keeps no state.
     */
    private static ParentResolver parentResolver = new ParentResolver();

    private final int photoFilesId;
    private final String assetFolder;
    private final int titleId;
    private final Class<?> gallery;

    /**
     * @param photoFilesId The gallery's photo files array.
     * @param assetFolder  The gallery's asset folder, ending with a slash.
     * @param titleId      The gallery's title.
     * @param gallery      The gallery, which Up returns to.
     */
    protected PhotoContentActivity(int photoFilesId, String assetFolder, int titleId, Class<?> gallery) {
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
        this.titleId = titleId;
        this.gallery = gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // Without the extra, the first photo is shown. A position past the end of the array throws
        // ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        // For example, "Gallery164564/gallery_840367_707472_164564/" plus "photo1.jpg" gives the
        // asset path.
        String path = assetFolder + getResources().getStringArray(photoFilesId)[position];
        // The view exists here because super.onCreate already set the photo_content layout.
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // the tag tells the load which photo this view waits for
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadCallback(photo, path));
        // A hit returns at once and its callback is never called, so the tag is cleared here just
        // as the callback would clear it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The gallery is the only parent, so Up goes to it whenever its class loads.
        return new String[]{gallery.getName()};
    }
}
