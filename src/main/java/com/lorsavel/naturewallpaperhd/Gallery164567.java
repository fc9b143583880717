/*
 * Shows a grid of bundled photo assets and lets the user open one in a detail screen, share it, or
 * make it the wallpaper from a long-press context menu. PhotoAdapter builds the cells from a
 * string array resource, and its view holders report taps to onPhotoClick. They also put the
 * adapter position into each context menu item id, which onContextItemSelected reads back and
 * routes by group id. Setting a wallpaper needs the external storage write permission. The
 * position waits in pendingPosition until onRequestPermissionsResult, or
 * PermissionRationaleListener through permissionRequestCode, resumes it. setWallpaper either
 * streams the asset straight to WallpaperManager or copies it to Pictures, resolves a MediaStore
 * URI and offers a chooser.
 */
package com.lorsavel.naturewallpaperhd;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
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

public class Gallery164567 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the static nested PhotoAdapter and PhotoViewHolder can read them; they decide
     * which context menu entries exist and which actions run.
     */
    private static boolean shareAvailable = true;
    /**
     * Evaluated once, when the class is loaded.
     */
    private static boolean wallpaperAvailable = !FeatureFlags.isWallpaperDisabled();

    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();

    /**
     * -1 means not yet resolved; onCreate fills it only while it still holds -1.
     */
    int windowColor = -1;

    protected static final String GALLERY_NAME = "Gallery164567";
    /**
     * Loaded by reflection in onPhotoClick; if the class cannot be found, taps on thumbnails do
     * nothing.
     */
    protected static final String DETAIL_CLASS_NAME = "com.lorsavel.naturewallpaperhd.Gallery164567_Content";

    /**
     * Two parallel arrays. The index array feeds the thumbnail grid, and the files array feeds
     * photoPath for sharing and wallpapers. Both are indexed by the same adapter position, so
     * their entries must line up one to one.
     */
    private static final int PHOTO_INDEX_RESOURCE_ARRAY_ID = R.array.Gallery164567_photo_index_files;
    private static final int PHOTO_FILES_RESOURCE_ARRAY_ID = R.array.Gallery164567_photo_files;

    /**
     * Prefix joined to each array entry, e.g. entry "x.jpg" gives GALLERY_NAME +
     * "/gallery_840367_707472_164567/x.jpg" inside the assets.
     */
    private static final String ASSET_DIR = GALLERY_NAME + "/gallery_840367_707472_164567/";

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Request code used when asking again for the storage permission
    int permissionRequestCode;

    // Photo waiting to be set as wallpaper until the storage permission is granted
    private int pendingPosition;

    private int lastIndex = -1;

    /**
     * Set to true just before a direct WallpaperManager call. It is cleared on IOException, or by
     * WallpaperReceiver once the change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Minimum photo dimensions
    private int thumbSize = 0;

    // Actual number of photos per row (potentially different depending on resolution)
    private int spanCount = 0;

    // Type of layout to use; currently 0 = normal list, 1 = grid
    private int layoutType = 1;

    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> detailClass = Class.forName(DETAIL_CLASS_NAME);
            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP reuses a detail activity that is already in the back stack instead of
            // stacking a second one above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is passed under "index_position"; it may be -1 if the
            // holder was not bound at tap time.
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException cnf) {
            // No detail activity available; the click is ignored
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery164567_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The item id is the adapter position set in onCreateContextMenu. -1
        // (RecyclerView.NO_POSITION) means the holder had no position, so the item goes to the
        // superclass.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:  // WALLPAPER
                {
                    if (wallpaperAvailable) {
                        // Stored so PermissionRationaleListener requests with the same code, 2,
                        // which onRequestPermissionsResult matches.
                        permissionRequestCode = 2;
                        // Kept across the permission request so the same photo can be used once
                        // access is granted.
                        pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user denied the permission before without choosing not
                            // to be asked again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed before asking again
                                String message = getString(R.string.file_save_permission_request);
                                PermissionRationaleListener listener = new PermissionRationaleListener(this);
                                // Builds a dialog with a message and two buttons that
                                // share one listener; only the positive button requests the
                                // permission.
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                // Nothing more happens here; the request is made later, only if
                                // the dialog's positive button is pressed.
                                return true;
                            }
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // The permission is already granted, so the wallpaper is set at once.
                        setWallpaper(pendingPosition);
                    }
                    break;
                }
                // onCreateContextMenu never adds group 2, so this only breaks out and reports the
                // item as handled.
                case 2:  // SET AS
                    break;
                case 3:  // SHARE
                {
                    if (shareAvailable) {
                        Intent intent = null;
                        if (shareAvailable) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            // An empty entry yields "", leaving intent null; the code then breaks
                            // and still returns true.
                            String imagePath = photoPath(itemId);
                            if (imagePath != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/"
                                        + imagePath));
                                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1, 2 and 3 always count as handled here, even when no action was started.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper update broadcast receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the view setup so any wallpaper change during the activity's life
        // reaches WallpaperReceiver.
        registerReceiver(wallpaperReceiver, filter);

        if (windowColor == -1) {
            windowColor = ColorHelper.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery164567_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // The min photo size used here is designed to show 3 columns in portrait mode in a handset
            // The actual photo size used might end up different from this minimum size, but that's fine
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Example at 1080x1920 portrait: 360 and 640, minimum 360, 1080/360 = 3 columns,
            // thumbSize 360. At 1920x1080 landscape: minimum 360, 1920/360 = 5 rounds up to 6,
            // thumbSize 1920/6 = 320.
            int minPhotoWidth = display.getWidth() / 3;
            int minPhotoHeight = display.getHeight() / 3;
            int minPhotoSize = Math.min(minPhotoWidth, minPhotoHeight);

            spanCount = display.getWidth() / minPhotoSize;
            // Rounds the integer division up, so the thumbnail can end up smaller than
            // minPhotoSize, never larger.
            if (spanCount < (double) display.getWidth() / minPhotoSize) spanCount++;

            // Stretch the photo width so that the columns consume the entire screen width
            thumbSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1 in this class, so the grid branch is the one taken.
            switch (layoutType) {
                // Standard list layout
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                // Our default, a grid of photos
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // onClickListener parameter below implies that this activity will handle
            // all click events for the photos in the photo adapter
            adapter = new PhotoAdapter(this, thumbSize, this);

            // Add margins to make sure thumbnails are distributed evenly
            if (layoutType == 1) recyclerView.addItemDecoration(new
                    GridSpacingDecoration(this, 4.0F));

            // Set adapter for our content view
            recyclerView.setAdapter(adapter);
        }

        // Load content ads and add them to content layout
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load content ads and add them to content layout
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove broadcast receivers
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper permission, is handled here; every other code goes to
        // the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // If the user chose to allow the permission, try to set the wallpaper
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingPosition);
            }
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private Uri buildWallpaperUri(int index, final boolean forWallpaper) {
        File outDir = null;
        File outFile = null;

        Uri outFileUri = null;

        String photoPath = photoPath(index);
        String fileName = "";
        String baseFileName = "";
        String fileExtension = "";

        if (photoPath == "") {
            return null;
        }

        Uri uri = Uri.parse(photoPath);

        if (uri == null) {
            return null;
        }

        fileName = uri.getLastPathSegment();
        baseFileName = fileName;
        // Takes everything from the last dot, e.g. "sunset.jpg" gives ".jpg"; the file name must
        // contain a dot, because lastIndexOf returns -1 otherwise and substring(-1) throws.
        fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // If for wallpaper, we want to use a name that will make the wallpaper easy to locate in the "Choose wallpaper" dialog
        if (forWallpaper) {
            baseFileName = "wallpaper";
            if (fileName == null || "".equals(fileName)) {
                fileExtension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            baseFileName = "image";
            fileExtension = ".jpg";
        }

        // Set up the output directory, if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Before API 8 (FROYO) the public Pictures directory call is unavailable, so the path
            // is built by hand under the external storage root.
            outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
        } else {
            outDir = new File((Environment.getExternalStorageDirectory()) + File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
        }

        // Check that output directory exists
        if (!(outDir.exists())) {
            outDir.mkdirs();
        }

        // Get output path for file, including filename; a counter is appended to keep the name unique
        String outPath = outDir.getAbsolutePath();
        if (outPath != null) {
            outPath = uniqueFilePath(outPath, baseFileName, fileExtension);
        }

        // Generate a File object from the output URI
        if (outPath != null) {
            outFileUri = Uri.parse(outPath);
            if (outFileUri != null) {
                outFile = new File(outFileUri.getPath());
            }
        }

        // Copy from asset to output path
        if (outFile != null) {
            try {
                AssetManager assetManager = getResources().getAssets();
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws IOException, no file is kept, the failure is shown, and the URI is
                // still returned.
                AssetFileDescriptor inputFd = assetManager.openFd(photoPath);

                copyAsset(inputFd, outFile);

                // Tag the file so that it is visible in the gallery
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written copy so no broken image is left in Pictures.
                outFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return outFileUri;
    }

    // Returns a file URI in the given directory whose file does not exist yet
    private static String uniqueFilePath(String dir, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(dir, fileName);
        int counter = 0;
        // Example: with wallpaper.jpg and wallpaper1.jpg present, the loop tries wallpaper1.jpg,
        // then wallpaper2.jpg, and stops at the first name that does not exist.
        for (; file.exists(); file = new File(dir, fileName)) {
            counter++;
            fileName = baseName + counter + extension;
        }
        return "file://" + dir + File.separator + fileName;
    }

    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so buildWallpaperUri can delete the output file and show the failure.
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded; a close failure is also
            // rethrown.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Returns the asset path of a photo, or an empty string if its entry is empty
    private String photoPath(int index) {
        String[] photo_files_array = getResources().getStringArray(PHOTO_FILES_RESOURCE_ARRAY_ID);
        // Example: entry "x.jpg" gives ASSET_DIR + "x.jpg"; an empty entry stays "", which callers
        // treat as no photo.
        return (("".equals(photo_files_array[index]) ? "" : ASSET_DIR + photo_files_array[index]));
    }

    /**
     * Takes one of two routes. Before API 9 (GINGERBREAD), unless WallpaperHelper forces the
     * chooser, the asset is streamed into WallpaperManager. Otherwise the photo is copied to a
     * file, mapped to a MediaStore URI, and offered to other apps through a chooser.
     */
    private void setWallpaper(int position) {
        if (wallpaperAvailable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                // Set the wallpaper directly from the asset
                String imagePath = photoPath(position);
                if (imagePath != "") {
                    try {
                        // Set before the call so the change broadcast that follows is recognised
                        // by WallpaperReceiver.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The direct route ends here, so the chooser route is never also tried.
                return;
            }

            if (wallpaperAvailable) {
                String imagePath = photoPath(position);
                if (imagePath != "") {

                    // First step: copy the photo to a file and get its uri
                    Uri assetFileUri = buildWallpaperUri(position, wallpaperAvailable);

                    // imagePath was checked non-empty, so buildWallpaperUri does not take its
                    // empty-entry null return.
                    File image = new File(assetFileUri.getPath());
                    String filePath = image.getAbsolutePath();

                    // First try to get a URI from the media store
                    Uri mediaContentUri = null;
                    ContentResolver resolver = getContentResolver();
                    // Looks up an existing media row whose DATA column equals the file's absolute
                    // path.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

                    // moveToFirst is false when no row matched, which sends the code to the insert
                    // branch.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (image.exists()) {
                        // If the file exists but is not present in the media database, insert it (will return a media URI), then return that URI
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // Registers the copied file with only its path; the returned content URI
                        // is used in place of the file URI.
                        mediaContentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Let the user pick an app to set the photo as wallpaper
                    if (mediaContentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app picked in the chooser read and write the media content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anf) {
                            // No app can handle the chooser; fall back to setting the wallpaper directly
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (imagePath != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            InputStream is = getResources().getAssets().open(imagePath);

                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static so it keeps no reference to the activity. It reads the index array once in the
     * constructor, and getItemCount reports that array's length, empty entries included.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Uses the index array, while the activity's photoPath reads the files array.
         */
        int photoFilesArrayId = PHOTO_INDEX_RESOURCE_ARRAY_ID;

        private final LayoutInflater inflater;

        private int thumbSize;

        private PhotoClickListener mListener;

        private ImageCache imageCache = null;
        String[] photo_files_array;
        Resources r;

        public PhotoAdapter(Context context, int thumb, PhotoClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance( context );
            r = context.getResources();
            photo_files_array = r.getStringArray(photoFilesArrayId);
            thumbSize = thumb;
            mListener = listener;
        }

        // getItemCount() - Simply return array length
        @Override
        public final int getItemCount() {
            return photo_files_array.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            // Don't do anything for empty items without a valid view
            if (vh == null || vh.thumbnail == null) return;

            // Built from the index array entry at this position, e.g. ASSET_DIR + "t.jpg".
            final String thumbnailPath = ASSET_DIR + photo_files_array[position];
            ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, thumbnailPath);
            // The tag records which path this view was bound to; it is cleared when a cached
            // drawable is applied at once.
            vh.thumbnail.setTag(thumbnailPath);

            // On a null result nothing is set here; the callback, built from this view and path,
            // is the only handle passed to the cache.
            BitmapDrawable thumbnailCached = imageCache.getDrawable( thumbnailPath, callback );
            if( thumbnailCached != null )
            {
                vh.thumbnail.setImageDrawable( thumbnailCached );
                vh.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches item views itself.
            View view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, mListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener mListener = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                mListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is only hooked up when at least one of its actions is
                // enabled.
                if (wallpaperAvailable || shareAvailable) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (mListener != null) {
                    // May be -1 (NO_POSITION) while the adapter is updating; it is passed on
                    // unchanged.
                    int itemPosition = getAdapterPosition();
                    mListener.onPhotoClick(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and group ids 1 and 3 match the cases in
                // onContextItemSelected, which reads both back.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAvailable) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAvailable) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperSetPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Confirm only wallpapers that were set from this activity
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so later wallpaper changes, including ones made by other apps, show no
                // toast.
                wallpaperSetPending = false;
            }
        }
    }
}
