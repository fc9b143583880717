/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails and acts on them.
 * PhotoAdapter reads thumbnail names from one array resource, while getPhotoPath maps the same
 * position into a second array of full-size asset names, so both arrays must list the photos in
 * the same order. A tap hands the adapter position to onPhotoClick, which opens the detail
 * activity. A long press builds a context menu whose item id is that position and whose group id
 * picks wallpaper or share. Setting a wallpaper first passes a storage-permission check, keeping
 * the position in pendingPosition across the request, and raises wallpaperPending so
 * WallpaperSetReceiver toasts only while a set started here is pending.
 */
package com.lorsavel.naturewallpaperhd;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery164570 extends AndromoActivity implements PhotoClickListener {

    /**
     * Layout choices for the RecyclerView; layoutType below starts as LAYOUT_GRID and no code in
     * this class reassigns it.
     */
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;

    /**
     * Static, so a single resolver serves every instance of this activity.
     */
    private static AndromoActivity.ParentResolver parentHelper = new AndromoActivity.ParentResolver();
    
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    /**
     * Computed once when the class loads, so a change to the flag takes effect only in a new
     * process; it gates both the wallpaper menu entry and applyWallpaper.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    /**
     * Adapter position chosen from the context menu, kept here so onRequestPermissionsResult can
     * still apply the wallpaper after the permission dialog returns.
     */
    private int pendingPosition;
    /**
     * Request code read later by the rationale dialog's callback; it is set to 2 just before that
     * dialog is shown.
     */
    private int permissionRequestCode;

    /**
     * Both values stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = LAYOUT_GRID;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery164570_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * The color of the window; white until resolved in onCreate.
     */
    int windowColor = Color.WHITE;
    
    /**
     * Whether this activity applies a custom window color.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is looked up through the shared static resolver with the fixed key
        // "material".
        return parentHelper.isParentReachable(this, "material");
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    private int lastIndex = -1;
    /**
     * Raised just before WallpaperManager.setStream and lowered on failure or when the change
     * broadcast arrives, so the success toast belongs to a set started here.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
     * system reports a leaked receiver or throws on unregistering one never registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Detect when a wallpaper is set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Only resolves the color while it still holds the white default;
        // getHandleCustomWindowColor returns false, so the value is not applied in this class.
        if (windowColor == Color.WHITE) {
            windowColor = ColorHelper.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery164570_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
		
			// Thumbnails are a third of the smaller screen dimension
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Example: a 1080x1920 portrait screen gives min(360, 640) = 360, so 1080 / 360 = 3
            // columns and thumbnails stay 360 px wide.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
            columnCount = display.getWidth() / thumbnailSize;
			
			// Rounds the column count up when the width does not divide evenly. A 1920x1080
			// landscape screen gives a size of 360, and 1920 / 360 = 5 is less than 5.33, so 6
			// columns are used.
			if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
            
            // Resize the thumbnails to take full width
			thumbnailSize = display.getWidth() / columnCount;
			
            // The item size does not depend on adapter contents, so RecyclerView can skip relayout
            // of itself when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click listener, so taps on any thumbnail come back
            // to onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == LAYOUT_GRID) {
                // Spacing is added only in grid mode; a list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }
        
        // The ad is requested here and again in onDelayedAdLoad, both into the same
        // contentAdLayout container.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        // Repeats the onCreate ad request once the base class signals a delayed load.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Handle clicks on each photo entry. Sends an intent to launch a detail
     * activity.
     */
    @Override
    public final void onPhotoClick(int adapterPosition) {
        try {
            // The detail activity is resolved by name at run time; if the class cannot be found,
            // the click is ignored without feedback.
            Class<?> clazz = Class.forName("com.lorsavel.naturewallpaperhd.Gallery164570_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail instance in this task and drops the activities
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the position under the key "index_position"; an adapter
            // position of -1 is passed through unchanged.
            intent.putExtra("index_position", adapterPosition);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        Uri destinationUri = null;
        File destinationFile = null;

        // Get the Uri of the asset
        final String assetPath = getPhotoPath(index);
        Uri assetUri = null;
        if (assetPath != "") assetUri = Uri.parse(assetPath);
        if (assetUri != null) {
            // Now copy the asset to the images folder
            String assetName = assetUri.getLastPathSegment();
            // Takes the text from the last dot onward, so "forest.jpg" gives ".jpg".
            String extension = assetName.substring(assetName.lastIndexOf("."));
            String filename = null;
            // Wallpaper copies are always named "wallpaper" plus the asset's extension; other
            // copies use the asset name as their base name.
            if (isWallpaper) {
                if (assetName == null || "".equals(assetName)) {
                    filename = "wallpaper";
                    extension = ".jpg";
                } else {
                    filename = "wallpaper";
                    extension = assetName.substring(assetName.lastIndexOf("."));
                }
            } else {
                if (assetName == null || "".equals(assetName)) {
                    filename = "image";
                    extension = ".jpg";
                } else {
                    filename = assetName;
                }
            }
            File destinationDir = null;
            // API 8 and later ask the platform for the public Pictures directory; older releases
            // build the same path by hand from the external storage root. Both end in a "Nature
            // Wallpaper HD" subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destinationDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
            } else {
                destinationDir = new File(
                        Environment.getExternalStorageDirectory() + File.separator 
						+ "Pictures" 
						+ File.separator + "Nature Wallpaper HD");
			}
            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }
            // Get the new uri of the copied file
            String destStr = destinationDir.getAbsolutePath();
            String newImage = null;
            if (destStr != null) {
                // Picks a name that does not exist yet, so earlier copies are never overwritten.
                newImage = getUniqueUri(destStr, filename, extension);
            }
            if (newImage != null) {
                destinationUri = Uri.parse(newImage);
                if (destinationUri != null) {
                    destinationFile = new File(destinationUri.getPath());
                }
            } else {
                destinationUri = null;
            }
            // Copy the file
            if (destinationFile != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; a compressed asset makes it throw, which ends in the catch below.
                    AssetFileDescriptor sourceFd = getResources().getAssets().openFd(assetPath);
                    copyStream(sourceFd, destinationFile);
					// Schedule a scan of the new image
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    destinationFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }            
        }
        
        return destinationUri;
    }

    private static String getUniqueUri(String base, String name, String extension) {
        String destUri = name + extension;
        String destFolder = base;
        File dest = new File(destFolder, destUri);
        int counter = 0;
        for (; dest.exists(); ) {
            destUri = name + ++counter + extension;
            dest = new File(destFolder, destUri);
        }
		
		String outputUri = "file://" + destFolder + File.separator + destUri;
		
        return outputUri;
    }

    /**
     * Copies the asset in 8 KB chunks, writing exactly the count each read returns until read
     * gives -1. Errors are printed and rethrown to the caller. Closing the buffered output stream
     * flushes its last partial buffer, so the file is complete only after the finally block runs.
     */
    private static void copyStream(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            int bytes = -1;
            while ((bytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * This is the provider of the photo thumbnails.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names, one per grid cell; index i here must refer to the same photo as
         * index i in the full-size array used by getPhotoPath.
         */
        String[] photoFiles;
		private int thumbnailSize;
        Resources resources;
        private final LayoutInflater inflater;
        /**
         * Shared cache instance obtained from the context; lookups go through it so scrolled-back
         * thumbnails need not be decoded again.
         */
        private ImageCache imageCache = null;

        // Resource id of the array of thumbnail file names
        int photoListResId = R.array.Gallery164570_photo_index_files;

        private PhotoClickListener listener;

        /**
         * The name array is read once here, so the item count is fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoListResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        /**
         * Returns the total number of items in the data set held by the
         * adapter.
         *
         * @return The total number of items in this adapter.
         */
        @Override
        public final int getItemCount() {
            // The grid shows exactly as many cells as the thumbnail array has entries.
            return photoFiles.length;
        }

        /**
         * Shows the thumbnail at the given position, from the cache if it is
         * already loaded, otherwise once the callback has loaded it.
         *
         * @param viewHolder The view to render.
         * @param position   The index of the item to display.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails live under the same asset folder as the full-size photos returned by
                // getPhotoPath.
                final String photo = "Gallery164570/gallery_840367_707472_164570/" + photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, photo);
                // The tag marks which path the view is waiting for; it is set before the cache
                // call and cleared at once when the cache already holds the drawable.
                holder.thumbnail.setTag(photo);
                final BitmapDrawable image = imageCache.getDrawable(photo, imageLoadCallback);

                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Creates a new thumbnail entry view and its holder.
         *
         * @param parent   The ViewGroup into which the new View will be added after it is bound to
         *                 an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, listener);
        }

        /**
         * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Every cell handles clicks; the context menu is attached only when wallpaper or share
             * is enabled, so with both disabled a long press opens no menu.
             */
            public ThumbnailHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
									thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null)
                {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view has
                    // no current position, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    this.clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position and the group id selects the action (1
                // wallpaper, 3 share); onContextItemSelected decodes both, and an id of -1 is
                // handed to the base class there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Reacts to every wallpaper-changed broadcast but shows the success toast only while
     * wallpaperPending is true, then clears the flag so later changes stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a position to its full-size asset path, or to an empty string when the array entry is
     * empty. The index must lie within the photo_files array.
     */
    private String getPhotoPath(int index) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery164570_photo_files);
        String photo = "";
        if (!"".equals(photoFiles[index])) photo = "Gallery164570/gallery_840367_707472_164570/" + photoFiles[index];
        return photo;
    }
    
	// Set an index image as wallpaper
    private void applyWallpaper(int index) {

        // With the feature flag off the method does nothing, whichever path the menu took.
        if (canSetWallpaper) {
            // Before Gingerbread, unless the chooser is forced, set the wallpaper directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                // The direct path streams the asset straight into WallpaperManager without copying
                // it to storage.
                final String photo = getPhotoPath(index);
                if (canSetWallpaper && photo != "") {
                    try {
                        // Set before setStream so the change broadcast that follows finds the flag
                        // raised and shows the success toast.
                        wallpaperPending = true;
                        final InputStream stream = getResources().getAssets().open(photo);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Otherwise copy the image out and hand it to the system's chooser
            } else {
                final String photo = getPhotoPath(index);
                Uri destinationUri = null;
                File destinationFile = null;

                if (canSetWallpaper && photo != "") {
                    // canSetWallpaper is true at this point, so the copy is always named
                    // "wallpaper" with the asset's extension.
                    destinationUri = copyPhotoToPictures(index, canSetWallpaper);

                    destinationFile = new File(destinationUri.getPath());

                    final String mediaPath = destinationFile.getAbsolutePath();
                    final String[] projection = {MediaStore.Images.Media._ID};
                    // Looks up the copied file by its absolute path in the MediaStore DATA column
                    // to reuse an existing row.
                    final String selection = MediaStore.Images.Media.DATA + "=? ";
                    final String[] selectionArgs = {mediaPath};

                    // Look for it in the media database
                    Uri uri = null;
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs, null);
                    // A matching row gives a content Uri built from its _ID; id 42, for example,
                    // yields the external images Uri with "/42" appended.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int imageId = cursor.getInt(columnIndex);
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (destinationFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, mediaPath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches, since the cursor was needed only to read the id.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Use the standard OS intent to allow the user to set the wallpaper
                    if (uri != null) {
                        // ATTACH_DATA with an image type lets the user pick any app that offers a
                        // "set as" action; the grant flags give that app access to the content
                        // Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No activity handles the chooser, fall back
                            if (WallpaperHelper.hasFallback()) {
                                // Used when no app accepts the chooser and a fallback screen is
                                // available.
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photo != "") {
                                        // As on the direct path, the flag is raised before
                                        // setStream so the broadcast toast fires.
                                        wallpaperPending = true;
                                        final InputStream stream = getResources().getAssets().open(photo);
                                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException x) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException n) {
                                    // just go away
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 2 is the value passed to requestPermissions from onContextItemSelected; any other
        // code goes to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request, because the menu item is gone by
                    // the time this callback runs.
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1 means the holder had
        // no position, so the base class handles it.
        final int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share.
        switch (item.getGroupId()) {
            case 1: // Wallpaper
            {
                if (canSetWallpaper) {
                    permissionRequestCode = 2;
                    pendingPosition = index;
                    // Write access is checked because the chooser path copies the photo to shared
                    // storage before handing it to another app.
                    boolean permissionMissing = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                    // Should we show an explanation?
                    if (permissionMissing && ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation asynchronously
                        final String message = getString(R.string.file_save_permission_request);
                        // One listener serves both dialog buttons; only the positive button
                        // requests the permission, so Cancel just closes the dialog.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request the permission.
                                        ActivityCompat.requestPermissions(Gallery164570.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                                .show();
                    } else if (permissionMissing) { // Nope, can just request it
                        // Request the permission. The result will be received in onRequestPermissionResult().
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    } else {
                        // Otherwise now that the permission is in place carry out the task
                        applyWallpaper(pendingPosition);
                    }
                }
            }
            // The wallpaper item counts as handled whether the work ran now or waits on the
            // permission result.
            return true;
            // Group 2 is consumed without any action.
            case 2:
			return true;
            case 3: // Share
            {
                if (canShare) {
                Intent intent = null;
                    if (canShare) {
                        // Sharing sends the photo as a stream with the JPEG type and needs no
                        // storage permission, because nothing is copied.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photo = getPhotoPath(index);
                        if (photo != "") {
                            // The Uri points at the app's own provider authority with the asset
                            // path appended, so the receiving app reads the photo straight from
                            // the package.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + photo));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // The chooser starts only when the asset path was non-empty; otherwise the
                    // menu item is still reported as handled.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
            return true;
            default:
                // Any other group falls back to the base activity's handling.
                return super.onContextItemSelected(item);
        }
    }
    
}
