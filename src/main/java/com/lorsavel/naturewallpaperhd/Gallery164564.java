/*
 * Shows a grid of thumbnails for photos bundled as app assets, and lets the user open a photo, set
 * it as wallpaper or share it. PhotoAdapter reads thumbnail names from one string array and
 * reports taps through PhotoClickListener, which starts the content activity with that index. Long
 * presses build a context menu whose item id is the position and whose group id picks the action.
 * Wallpaper requests pass a write-permission check, keeping the position in pendingPosition.
 * applyWallpaper then copies the asset to public storage and offers it to a chooser, or writes it
 * through WallpaperManager. A receiver, registered in onCreate, confirms direct sets.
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
 * This activity displays an index of the photos in a gallery and handles user wallpaper / sharing requests.
 */
public class Gallery164564 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static, so every instance shares one helper; here it is used only by isParentReachable.
     */
    private static ParentResolver navHelper = new ParentResolver();

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperChangeReceiver, so the success toast shows only while a set started here is
     * outstanding; the chooser path never sets it.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Position chosen from the context menu, stored before the permission request so
     * onRequestPermissionsResult can apply the same photo after the user answers.
     */
    private int pendingPosition;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Side of a square thumbnail in pixels, computed from the display width in onCreate.
     */
    private int thumbnailSize = 0;
    /**
     * Number of grid columns, computed in onCreate together with thumbnailSize.
     */
    private int spanCount = 0;
    /**
     * 0 selects a linear list, 1 a grid with spacing decoration; any other value falls back to a
     * linear list.
     */
    private int layoutType = 1;
    /**
     * Static because PhotoViewHolder, a static nested class, reads it to decide which context menu
     * entries to offer.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * Request code handed to requestPermissions; it is set to 2, the value
     * onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    /**
     * -1 means the window color has not been resolved yet; onCreate fills it from ColorHelper only
     * in that case.
     */
    int windowColor = -1;
    private int pendingIndex = -1;
    /**
     * Copies the specified photo to the public pictures directory and returns its URI.
     *
     * @param i The index of the photo in the photo files array.
     * @param forWallpaper Whether this URI is for wallpaper use.
     */
    private Uri preparePhotoUri(int i, boolean forWallpaper) {
        // Returns null when the asset path is empty. Otherwise it returns the target file URI even
        // after a failed copy, in which case the file has been deleted again.
        Uri result = null, parsedUri = null;
        String path = getPhotoPath(i);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                // The last segment is the asset's file name, for example "lake.jpg" for a path
                // ending in "/lake.jpg".
                String pathLastSegement = uri.getLastPathSegment();
                String filename = "image", filepath;
                // The extension keeps its dot: for "lake.jpg", lastIndexOf gives 4, so the
                // substring is ".jpg".
                String extension = pathLastSegement.substring(pathLastSegement.lastIndexOf("."));
                // Wallpaper copies take the prefix "wallpaper" with the original extension, so
                // repeated sets give wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (pathLastSegement != null && !"".equals(pathLastSegement)) {
                        extension = pathLastSegement.substring(pathLastSegement.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (pathLastSegement != null && !"".equals(pathLastSegement)) {
                        filename = pathLastSegement;
                    } else {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File directory;
                // getExternalStoragePublicDirectory exists from Froyo on; older devices get the
                // same Pictures subfolder by building the path by hand.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
                }
                // The mkdirs result is not checked; a directory that could not be created surfaces
                // later as an IOException from the copy.
                if(!directory.exists()){
                    directory.mkdirs();
                }
                filepath = directory.getAbsolutePath();
                String parsedFilePath = null;
                if( filepath != null ) {
                    parsedFilePath = buildUniqueFileUri(filepath, filename, extension);
                }
                if( parsedFilePath != null ) {
                    parsedUri = Uri.parse(parsedFilePath);
                    File file = null;
                    if( parsedUri != null ) {
                        file = new File(parsedUri.getPath());
                    }
                    if (file != null) {
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed in the
                            // package; for a compressed asset it throws a FileNotFoundException,
                            // which the IOException handler below catches.
                            AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                            copyStream(afd, file);
                            // Tell the media scanner about the new file so that it is
                            // immediately available to the user.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, parsedUri));
                            return parsedUri;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removing the partial copy frees its name, so the next unique-name
                            // search can reuse it.
                            file.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return parsedUri;
            }
        }
        return result;
    }

    private static String buildUniqueFileUri(String directoryPath, String filePrefix, String extension) {
        String result = "";
        int count = 0;
        String currentFileName = filePrefix + extension;
        File file = new File(directoryPath, currentFileName);
        while (file.exists()) {
            count++;
            currentFileName = filePrefix + count + extension;
            file = new File(directoryPath, currentFileName);
        }
        result = "file://" + directoryPath + File.separator + currentFileName;
        return result;
    }

    /**
     * Copies the whole asset into targetFile in 8 KB chunks, replacing any previous content.
     * IOExceptions are printed and rethrown so preparePhotoUri can delete the file and report the
     * failure.
     */
    private static void copyStream(AssetFileDescriptor afd, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int count = in.read(buff);
                // read returns -1 only at end of stream; any other count, including a short one,
                // is written as is.
                if (count == -1) {
                    break;
                }
                out.write(buff, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing out flushes the BufferedOutputStream, so the last buffered bytes reach the
            // file only here; a failure in either close is rethrown like a copy error.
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
    /**
     * Gets the path to a specified file.
     *
     * @param i The index of the photo in the photo files array.
     * @return The path to the specified file.
     */
    private String getPhotoPath(int i) {
        String result = "";

        // This array holds the full-size photo names; PhotoAdapter uses a separate index array, so
        // both must list photos in the same order for a position to mean the same photo.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery164564_photo_files);
        // An empty entry yields "", which callers treat as "no photo"; an index outside the array
        // throws ArrayIndexOutOfBoundsException.
        if (!"".equals(photoFiles[i])) {
            // Asset paths are relative to the assets root and share this folder prefix with the
            // thumbnails built in PhotoAdapter.onBindViewHolder.
            result = "Gallery164564/gallery_840367_707472_164564/" + photoFiles[i];
        }
        return result;
    }

    /**
     * Applies a wallpaper image to this device.
     *
     * @param photoPosition The photo to set as wallpaper.
     */
    private void applyWallpaper(int photoPosition) {
        if (wallpaperEnabled) {
            // From Gingerbread on, or when the helper forces it, the photo is offered to a "set
            // as" chooser; older devices get it written directly through WallpaperManager in the
            // else branch.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    InputStream in = null;
                    try {
                        String path = getPhotoPath(photoPosition);
                        if (path != "") {
                            Uri imageUri;
                            // The asset is first copied to public storage so it can be reached
                            // through a MediaStore URI; passing wallpaperEnabled, true here, gives
                            // the copy the "wallpaper" name.
                            imageUri = preparePhotoUri(photoPosition, wallpaperEnabled);
                            File file = new File(imageUri.getPath());
                            String filePath = file.getAbsolutePath();
                            // Looks the copy up in MediaStore by its DATA path. A hit gives a
                            // content URI ending in the row id, for example id 57 gives
                            // .../images/media/57.
                            Cursor cursor = this.getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{filePath}, null);
                            Uri targetUri = null;
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));
                                targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""
                                        + id);
                            } else {
                                // If the media scanner has not indexed the file yet, a row is
                                // inserted by hand so a content URI exists at once. Without the
                                // file on disk, targetUri stays null and no chooser is shown.
                                if (file.exists()) {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, filePath);
                                    targetUri = this.getContentResolver().insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (targetUri != null) {
                                // ATTACH_DATA asks other apps to use the image, for example as
                                // wallpaper. The read and write grants let the chosen app open the
                                // MediaStore item.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(targetUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                Intent chooser = Intent.createChooser(intent,
                                        getString(R.string.set_as_chooser_title));
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                getActivityTitleForAnalytics();
                                startActivity(chooser);
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        // Reached when the chooser cannot be started. A helper fallback is shown
                        // if one exists; otherwise the asset is written directly, as on older
                        // devices.
                        if(WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                String path = getPhotoPath(photoPosition);
                                if (path != "") {
                                    try {
                                        // The flag is raised before setStream so the
                                        // WALLPAPER_CHANGED broadcast that follows a successful
                                        // set finds it true and shows the success toast.
                                        wallpaperSetPending = true;
                                        in = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            // The stream is closed whether or not setStream
                                            // throws; an IOException from either call clears the
                                            // flag and shows the failure toast.
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch( NullPointerException npe ) {
                                // nothing to do
                            }
                        }
                    }
                }
            } else {
                // Direct path for devices before Gingerbread: no copy, no chooser and no
                // MediaStore entry, just the asset stream handed to WallpaperManager.
                String path = getPhotoPath(photoPosition);
                if (path != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Receives a notification that a photo has been clicked and starts a new Photo activity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onPhotoClick(int position) {
        Class ourClass = null;
        try {
            // The content activity is looked up by name at run time; if the class cannot be found,
            // the tap does nothing.
            ourClass = Class.forName("com.lorsavel.naturewallpaperhd.Gallery164564_Content");
            Intent ourIntent = new Intent(Gallery164564.this, ourClass);
            // CLEAR_TOP finishes any activities above an existing instance of the content
            // activity, so repeated taps do not stack content screens.
            ourIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The adapter position is passed unchanged and indexes the same photo order as the
            // arrays used for wallpaper and sharing.
            ourIntent.putExtra("index_position", position);
            Navigator.startActivity(Gallery164564.this, ourIntent);
        } catch (ClassNotFoundException e) {
            // the content activity is missing; nothing is started
        }
    }

    /**
     * Indicates whether the activity displays content.
     *
     * @return true if this activity displays content; false otherwise.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Gets the title of this activity for use by Google Analytics.
     *
     * @return The title of the activity.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery164564_activity_title);
    }

    /**
     * Gets the type of this activity for use by Google Analytics.
     *
     * @return The type of the activity.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Gets an array of parent target class names for use by the Up button.
     *
     * @return An array of activity class names.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indicates whether this activity supports embedded parent navigation.
     *
     * @return true if this activity supports embedded parent navigation; false otherwise.
     */
    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    /**
     * Activity lifecycle: creates and initializes the activity.
     *
     * @param savedInstanceState The saved state of this activity, if any.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any view setup so it is in place for any later
        // wallpaper set; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);
        // The window color is resolved only once per instance, while it still holds the -1 marker.
        if( windowColor == -1 ) {
            windowColor = ColorHelper.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery164564_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if( recyclerView != null ) {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Starts from a third of the shorter display side, then rounds the column count up so
            // columns fill the width. Example: 1000x1800 gives min(333, 600) = 333; 1000/333 = 3,
            // and 3 < 3.003, so the count becomes 4; the thumbnail side is then 1000/4 = 250. A
            // 1080x1920 display gives exactly 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if( spanCount < (double)display.getWidth() / thumbnailSize ) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;
            // Item changes do not resize the RecyclerView itself, which lets it skip a full
            // relayout when items change.
            recyclerView.setHasFixedSize(true);


            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // This activity is the click listener, so taps reach onPhotoClick with the tapped
            // adapter position.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if( layoutType == 1 ) {
                float padding = 4;
                // Spacing is added only for the grid layout; the linear list gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, padding));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded at creation and again from onDelayedAdLoad into the same container.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Sets the content view for this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);    
    }
    
    /**
     * Creates the area from which menu options are selected by the user.
     *
     * @param menu The menu for which options are being added.
     * @return The superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }

    /**
     * Activity lifecycle: pauses the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Activity lifecycle: resumes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Activity lifecycle: starts the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Activity lifecycle: stops the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Activity lifecycle: destroys the activity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; removing either call leaves a leaked receiver
        // or makes this call throw.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Activity lifecycle: handles the post-ad-load event when it occurs.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Indicates whether the toolbar is enabled for this activity.
     *
     * @return true if the toolbar is enabled; false otherwise.
     */
    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }

    /**
     * Indicates whether this activity should handle custom window coloring based on user preference.
     *
     * @return Whether this activity should handle custom window coloring based on user preference.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    /**
     * Handles options menu item selection. This includes presses of the home button.
     *
     * @param item The menu item that was selected.
     * @return The superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
    }

    /**
     * Handles context menu item selection.
     *
     * @param item The menu item that was selected.
     * @return true if the item was handled here; otherwise the superclass result.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position set in onCreateContextMenu; -1,
        // RecyclerView.NO_POSITION, means there is no valid photo, so the superclass handles it.
        int itemId = item.getItemId();
        if( itemId == -1 ) {
            return super.onContextItemSelected(item);
        }
        boolean result = true;
        // Group 1 is "set as wallpaper" and group 3 is "share"; group 2 is consumed with no
        // action, and any other group goes to the superclass.
        switch( item.getGroupId() ) {
            case 1:
                if( wallpaperEnabled ) {
                    // The request code and position are stored before any dialog, because the
                    // permission answer arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = itemId;
                    // Write access is needed because applyWallpaper copies the photo into the
                    // public Pictures directory.
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if( permissionCheck != PackageManager.PERMISSION_GRANTED ) {
                        // check whether the user has already denied this permission
                        // and should be explained why it's needed
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String dialogMessage = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    // Cancel shares this listener and returns here without a
                                    // request, so no wallpaper is set.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery164564.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(dialogMessage).setPositiveButton(android.R.string.ok, continueListener).setNegativeButton(android.R.string.cancel, continueListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // With the permission already granted, the photo is applied at once, with
                        // no callback round trip.
                        this.applyWallpaper(pendingPosition);
                    }
                    result = true;
                }
                break;
            case 2:
                break;
            case 3:
                if( shareEnabled ) {
                    Intent intent = null;
                    if( shareEnabled ) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String path = getPhotoPath(itemId);
                        if (path != "") {
                            // Sharing makes no copy: the asset path is appended to this app's
                            // provider authority, so the receiving app reads the asset through a
                            // content URI and no storage permission is asked for.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + path));
                            String title = getString(R.string.share_using);
                            intent = Intent.createChooser(intent, title);
                        } else {
                            intent = null;
                        }
                    }
                    if( intent != null ) {
                        startActivity(intent);
                        result = true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return result;
    }
    /**
     * Handles the user's choice for a permission dialog box.
     *
     * @param requestCode  The request code passed to ActivityCompat#requestPermissions(android.app.Activity, String[], int).
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either PackageManager#PERMISSION_GRANTED or PackageManager#PERMISSION_DENIED.
     * Never null.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Code 2 matches permissionRequestCode; only a grant of the first permission applies the
        // photo kept in pendingPosition, and a denial does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Provides one square thumbnail per entry of the index array. Positions go unchanged to
     * onPhotoClick and the context menu, which resolve them against the content array, so both
     * arrays must keep the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoFilesResId = R.array.Gallery164564_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private ImageCache imageCache = null;

        /**
         * Square side in pixels handed in from onCreate and applied to every holder's thumbnail.
         */
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }
        // Holds the thumbnail view of one photo and handles its clicks and context menu
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View v, int thumbSize, PhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // The context menu is attached only when at least one action is enabled, so an
                // empty menu is never built.
                if( shareEnabled || wallpaperEnabled ) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize by thumbSize square, so the grid cells
                    // match the width split computed in onCreate.
                    LinearLayout.LayoutParams sizing = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(sizing);

                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can return -1 while an update is pending; the value is
                    // passed on as is.
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if( wallpaperEnabled ) {
                    // Group ids 1 and 3, with the position as item id, are exactly what
                    // onContextItemSelected decodes; changing either side breaks the other.
                    menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if( shareEnabled ) {
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }

            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if( photoHolder != null && photoHolder.thumbnail != null ) {
                // Built from the index array with the same folder prefix as getPhotoPath; the path
                // also serves as the cache key.
                final String path = "Gallery164564/gallery_840367_707472_164564/" + photoFiles[position];
                final ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, path);
                // set the tag so we know whether it's been recycled by the time the image load is done
                photoHolder.thumbnail.setTag(path);
                // A non-null drawable is shown at once and the tag cleared; a null result leaves
                // the tag set for the callback created above.
                BitmapDrawable tryDrawable = imageCache.getDrawable(path, callback);
                if( tryDrawable != null ) {
                    photoHolder.thumbnail.setImageDrawable(tryDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }



        @Override
        public final int getItemCount() {
            // The count comes from the index array, so the content array must have at least as
            // many entries for every position to resolve.
            return photoFiles.length;
        }
    }


    /**
     * Fires on every wallpaper change, but shows the success toast only while a direct set started
     * here is pending. It then clears the flag, so one set gives one toast, and changes from other
     * sources are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if( wallpaperSetPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
