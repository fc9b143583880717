/*
 * Shows a grid of square photo thumbnails bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. PhotoAdapter
 * reads file names from a string-array resource and loads each thumbnail through an image cache;
 * its view holders report taps to onPhotoClick and build the context menu, whose group id picks
 * the action and whose item id carries the adapter position. Setting a wallpaper needs external
 * storage write permission first, so onContextItemSelected saves the position in pendingPosition
 * and onRequestPermissionsResult resumes with it. setWallpaper either copies the asset to the
 * public Pictures folder, registers it with MediaStore and opens an attach-data chooser, or writes
 * the asset stream straight into WallpaperManager. The wallpaperPending flag is set before a
 * direct write, so the receiver registered in onCreate shows a success toast on the next
 * wallpaper-changed broadcast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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

/**
 * The activity is its own PhotoClickListener; onCreate passes it to the adapter so view holders
 * can call back into it.
 */
public class Gallery164565 extends AndromoActivity implements PhotoClickListener {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult acts only on this
     * code, and it is also the value stored in pendingRequestCode.
     */
    private static final int WALLPAPER_REQUEST_CODE = 2;
    /**
     * Values for layoutType: onCreate builds a LinearLayoutManager for the list value and a
     * GridLayoutManager with columnCount columns for the grid value.
     */
    private static final int LIST_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;
    /**
     * Cell spacing in dp handed to GridSpacingDecoration, which is added only in grid layout.
     */
    private static final float DEFAULT_GRID_PADDING_DP = 4.0F;
    /**
     * Context menu group ids; onContextItemSelected switches on the group id, while the item id
     * holds the photo's adapter position.
     */
    private static final int WALLPAPER_MENU_GROUP = 1;
    private static final int SHARE_MENU_GROUP = 3;

    /**
     * Static so the view holders in the static nested adapter can read it; it decides both whether
     * the wallpaper menu entry is added and whether choosing it does anything.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
    /**
     * Kept in a field because the rationale dialog's listener runs later and passes this code to
     * requestPermissions.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting on the permission prompt; setWallpaper receives it
     * once permission is granted.
     */
    private int pendingPosition;
    /**
     * -1 marks the color as not yet resolved, in which case onCreate fills it from ColorHelper.
     */
    int themeColor = -1;
    private int selectedIndex = -1;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so wallpaper-changed broadcasts arriving while it is false produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; being final, both calls use the same
     * instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate from the display size.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * Set to grid here; nothing in this class changes it.
     */
    private int layoutType = GRID_LAYOUT;

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Maps an adapter position to the asset path of its full photo, read from the photo_files
     * array. Returns an empty string when the array entry is empty, and callers check for that
     * before using the path. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String fileName;
        String[] photoFiles = getResources().getStringArray(R.array.Gallery164565_photo_files);

        fileName = photoFiles[position];

        // An empty name in the resource array means there is no photo at this position.
        if (!"".equals(fileName)) {
            assetPath = "Gallery164565/gallery_840367_707472_164565/" + fileName;
        }

        return assetPath;
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {
        Uri fileUri = null;
        String fileExtension = "";
        String fileNameBase = "";

        String assetFilePath = getAssetPath(position);

        if (assetFilePath != "") {
            // Grab the original file and parse its name and extension
            Uri srcUri = Uri.parse(assetFilePath);
            String srcFileName = "";
            String srcExtension = "";
            String exportBasePath = "";

            if (srcUri != null) {
                // getLastPathSegment drops the asset folders and leaves just the file name, such
                // as sunset.jpg; the extension taken from it keeps its leading dot, so it can be
                // appended to a base name as is.
                srcFileName = srcUri.getLastPathSegment();
                // Save off the source file's extension
                srcExtension = srcFileName.substring(srcFileName.lastIndexOf("."));
            } else {
                return null;
            }

            if (forWallpaper) {
                if (srcFileName != null && !"".equals(srcFileName)) {
                    srcExtension = srcFileName.substring(srcFileName.lastIndexOf("."));
                    fileNameBase = "wallpaper";
                } else {
                    // No usable file name, so fall back to a default extension
                    fileNameBase = "wallpaper";
                    srcExtension = ".jpg";
                }
            } else {
                if (srcFileName != null && !"".equals(srcFileName)) {
                    // Use the original file name
                    fileNameBase = srcFileName;
                } else {
                    // No usable file name, so fall back to a default name and extension
                    fileNameBase = "image";
                    srcExtension = ".jpg";
                }
            }

            File externalStorageDir;
            // Build the path of the target photo
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                // Before FROYO there is no public-directory call, so the Pictures folder is built
                // by hand under the storage root.
                externalStorageDir =
                        new File(Environment.getExternalStorageDirectory() +
                                File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
            } else {
                externalStorageDir =
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                File.separator + "Nature Wallpaper HD");
            }

            // Check if the application's folder exists in Pictures, create it if it doesn't
            if (!externalStorageDir.exists()) {
                // The result of mkdirs is not checked. If the folder cannot be created, the copy
                // below fails with an IOException, which is printed and shown as a failure, and
                // the URI is returned anyway.
                externalStorageDir.mkdirs();
            }

            exportBasePath = externalStorageDir.getAbsolutePath();

            // Construct the export destination URL, avoiding name clashes
            if (exportBasePath != null) {
                exportBasePath = uniqueFileUri(exportBasePath, fileNameBase, srcExtension);
            }

            // Try and find the target file, if this was successful we'll have an "ugly" path to
            // it so establish its URI
            File file = null;
            if (exportBasePath != null) {
                fileUri = Uri.parse(exportBasePath);
                if (fileUri != null) {
                    file = new File(fileUri.getPath());
                }
            }

            if (file != null) {
                // Export the asset into the file on the external storage
                try {
                    // openFd only works for assets stored uncompressed in the package; a
                    // compressed asset throws IOException here and takes the failure branch.
                    copyStream(getResources().getAssets().openFd(assetFilePath), file);
                    // The scan lets MediaStore index the file by its path, which is the column
                    // setWallpaper later queries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is removed so a broken copy does not stay in the
                    // Pictures folder.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String basePath, String fileNameBase, String extension) {
        String proposedFileName = fileNameBase + extension;
        File testFile = new File(basePath, proposedFileName);
        int offset = 0;
        while (testFile.exists()) {
            offset++;
            proposedFileName = fileNameBase + offset + extension;
            testFile = new File(basePath, proposedFileName);
        }

        return "file://" + basePath + File.separator + proposedFileName;
    }

    /**
     * Copies the asset's bytes into file through buffered streams in 8 KB chunks, replacing any
     * earlier content of the file. An IOException from reading, writing or closing is printed and
     * then rethrown to the caller.
     */
    private static void copyStream(
            AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Make sure streams are closed
            try {
                if (in != null) {
                    // Closing out also flushes its buffer, so the last partial chunk only reaches
                    // the file here.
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

    /**
     * Sets the photo at position as wallpaper, and does nothing while wallpaper support is off. On
     * GINGERBREAD and later, or when WallpaperHelper forces a chooser, it exports the photo and
     * lets the user pick an app through ACTION_ATTACH_DATA; otherwise it streams the asset
     * straight into WallpaperManager. Within this class it is only called once write permission is
     * known to be granted.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    // Export the photo to a permanent location on the external storage first and
                    // offer it to a chooser through its media content URI.
                    String assetFilePath = getAssetPath(position);
                    if (assetFilePath != "") {
                        // wallpaperEnabled is true inside this branch, so the export uses the
                        // wallpaper base name.
                        Uri fileUri = exportPhoto(position, wallpaperEnabled);
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Get a media content URI for the exported file
                        String[] projection = {MediaStore.Images.Media._ID};
                        // MediaStore is searched by its DATA column, which holds the absolute file
                        // path, to find whether the file already has a row.
                        final Cursor cursor =
                                getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        projection, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        Uri wallpaperUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            //File was not found in the store, insert a new file
                            ContentValues value = new ContentValues();
                            // The scan started in exportPhoto may not have finished yet, so
                            // inserting a row with just the path yields a content URI without
                            // waiting for it.
                            value.put(MediaStore.Images.Media.DATA, filePath);
                            wallpaperUri =
                                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (wallpaperUri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that can use the
                            // picture, such as a wallpaper setter; the read and write grants let
                            // the chosen app open the content URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException ignored) {
                                // When no app can take the image, either WallpaperHelper's
                                // fallback is shown or the asset is written directly, in the same
                                // way as the older-system branch below.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        String path = assetFilePath;
                                        if (path != "") {
                                            try {
                                                // Set before the write so the wallpaper-changed
                                                // broadcast it triggers finds it true and shows the
                                                // success toast.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(path);

                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(stream);
                                                } finally {
                                                    // The asset stream is closed whether setStream
                                                    // succeeds or throws.
                                                    stream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // Clearing the flag on failure keeps a later
                                                // wallpaper change from showing the success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Systems before GINGERBREAD without a forced chooser skip the export, so nothing
                // is written to external storage on this path.
                String path = getAssetPath(position);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo and passes its position as index_position. The
     * target class is looked up by name, and if it cannot be found the tap is ignored. CLEAR_TOP
     * brings back a detail activity already in the task instead of stacking another.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> destinationActivityClass = Class.forName("com.lorsavel.naturewallpaperhd.Gallery164565_Content");
            final Intent intent = new Intent(this, destinationActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery164565_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    /**
     * Handles the long-press menu built by PhotoViewHolder: the item id is the adapter position
     * and the group id picks the action. An id of -1, the value getAdapterPosition gives when a
     * holder has no position, goes to the base class, as do unknown groups.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case WALLPAPER_MENU_GROUP:
            {
                if (wallpaperEnabled) {
                    // Saved so the rationale dialog and onRequestPermissionsResult can finish the
                    // action after the asynchronous permission flow returns.
                    pendingRequestCode = WALLPAPER_REQUEST_CODE;
                    pendingPosition = position;
                    // Need to obtain permission to write and export the photo to the external storage
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // A rationale is due when the user has turned the request down before; the
                        // dialog explains why, and only OK goes on to request the permission,
                        // while Cancel just closes it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale
                                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user asynchronously
                            final String permissionRequestMessage =
                                    getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Prompt the user once explanation has been shown
                                            ActivityCompat.requestPermissions(Gallery164565.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(permissionRequestMessage)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                            result = true;
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WALLPAPER_REQUEST_CODE);
                            result = true;
                        }
                    } else {
                        // Permission has already been granted
                        setWallpaper(position);
                        result = true;
                    }
                }
                break;
            }
            // onCreateContextMenu here adds no item in group 2; a selection in it is consumed
            // without any action.
            case 2:
            {
                result = true;
                break;
            }
            case SHARE_MENU_GROUP:
            {
                // Sharing needs no export or storage permission: the stream extra is a content URI
                // under the app's FileAssetProvider authority followed by the asset path. The type
                // is fixed to image/jpeg whatever the file's extension.
                if (shareEnabled) {
                    // Create and fire the share intent to share
                    Intent intent = null;

                    // Create the base intent
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // Get the full URL to the content provider and file and share it
                        String path = getAssetPath(position);
                        if (path != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/"
                                            + path));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }

                    // Send the intent, allowing the user to choose an application
                    if (intent != null) {
                        startActivity(intent);
                        result = true;
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ColorHelper.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery164565_activity_title);

        // Get the content grid recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final int minColumnCount = 3;
            // The first size fits three cells across the shorter side of the screen, so the wider
            // side gets at least as many columns; in landscape that means more columns.
            itemSize = Math.min(display.getWidth() / minColumnCount, display.getHeight() / minColumnCount);
            columnCount = display.getWidth() / itemSize;
            // This only adds a column when the division leaves a fraction, comparing the
            // rounded-down width / itemSize with the exact quotient.
            columnCount = display.getWidth() / itemSize < (double) display.getWidth() / itemSize ? columnCount + 1 : columnCount;
            // Cells are then widened to fill the width exactly. For 1080x1920: itemSize = min(360,
            // 640) = 360, 1080 / 360 gives 3 columns with no fraction, so itemSize stays 360. For
            // 1000x1800: itemSize = min(333, 600) = 333, 1000 / 333 leaves a fraction, so there
            // are 4 columns and itemSize becomes 1000 / 4 = 250.
            itemSize = display.getWidth() / columnCount;

            // Configure the recyclerView options based on the Grid or List layout (default is grid)
            // Initialize recyclerView to best fit based on display's dimensions
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                // Default to showing a list
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final itemSize, so each holder's square thumbnail matches
            // the column width.
            photoAdapter = new PhotoAdapter(this, itemSize, this);

            // Add spacing between the cells when showing a grid
            if (layoutType == GRID_LAYOUT) {
                recyclerView.addItemDecoration(new
                        GridSpacingDecoration(this, DEFAULT_GRID_PADDING_DP));
            }

            // Set the Gallery164565 photoAdapter as the photoAdapter for this recyclerView to bind data objects
            recyclerView.setAdapter(photoAdapter);
        }

        AdLoader.loadAd(this,(LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this,(LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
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

    /**
     * Finishes a pending wallpaper request once the user answers the permission prompt, using the
     * position saved when the menu item was chosen; a denial does nothing. Other request codes go
     * to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted,
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    /**
     * Supplies the thumbnail cells. The item count and file names come from the photo_index_files
     * array, a separate array from the photo_files one that getAssetPath reads, and the same
     * adapter position indexes both, since the context menu hands adapter positions to the
     * activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        Resources resources;
        String[] photoFiles;
        int photoIndexArrayId = R.array.Gallery164565_photo_index_files;
        private int itemSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickHandler) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.itemSize = itemSize;
            clickListener = clickHandler;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            String assetFilePath;
            final String photoFile = photoFiles[position];

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                assetFilePath = "Gallery164565/gallery_840367_707472_164565/" + photoFile;
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, assetFilePath);
                photoViewHolder.thumbnail.setTag(assetFilePath);
                BitmapDrawable drawable = imageLoader.getDrawable(assetFilePath, imageLoadCallback);
                if (drawable != null) // If there was a valid cached image (drawable)
                {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each cell is inflated without being attached, because the recycler view adds it to
            // the parent itself.
            View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoView, itemSize, clickListener);
        }

        /**
         * One thumbnail cell: it forwards taps to the listener and builds the long-press menu for
         * its own position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled, so a long press builds no menu otherwise.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Find the ImageView in the inflated View, i.e. the photo thumbnail itself
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Resize the ImageView to itemSize x itemSize
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(itemSize, itemSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the holder's current position in the adapter, which
                    // stays correct after items move, unlike the position seen at bind time.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which is how
                // onContextItemSelected learns which photo was pressed.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(WALLPAPER_MENU_GROUP, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(SHARE_MENU_GROUP, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }


    }

    /**
     * An inner, non-static class so it can read and clear the activity's wallpaperPending flag; it
     * shows the success toast once for each pending direct write.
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
}
