/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, share it, or set
 * it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from the
 * display and builds the layout manager and the adapter. The adapter loads each thumbnail through
 * the image cache and reports taps back to the activity through onPhotoClick. Context menu items
 * carry the photo position as their item id and the action as their group id. A wallpaper request
 * first passes a storage-permission check, with the position kept in pendingPosition so
 * onRequestPermissionsResult can resume it. setWallpaper either streams the asset straight into
 * WallpaperManager or saves a copy and opens a "set as" chooser, while wallpaperPending is shared
 * with a receiver that toasts on success.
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

public class Gallery164569
    extends AndromoActivity
    implements PhotoClickListener
{
    /**
     * Static, so the nested PhotoViewHolder can read it. It decides whether the share entry is
     * offered and whether a context menu listener is attached at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads. It gates the wallpaper menu entry, the wallpaper case
     * in onContextItemSelected and everything in setWallpaper.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 before a wallpaper permission request, which matches the case handled in
     * onRequestPermissionsResult. The rationale dialog's listener reads it later, after this
     * method has returned.
     */
    int permissionRequestCode;
    private static AndromoActivity.ParentResolver navHelper = new AndromoActivity.ParentResolver();
    int windowColor = -1;
    /**
     * Photo position kept across the asynchronous permission request, so the result callback knows
     * which photo to set.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast. The receiver toasts only while it is set, so changes made through the chooser or
     * by other apps show nothing here.
     */
    private boolean wallpaperPending = false;
    /**
     * A single final instance, so the object registered in onCreate is the same one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both stay 0 until onCreate measures the display.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;

    // internal flag for selecting the adapter layout type
    // 0 - linear VERTICAL
    // 1 - Grid
    private int layoutType = 1;

    private Uri prepareWallpaperUri(int position, boolean forWallpaper)
    {
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath != "")
        {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null)
            {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "lake.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = fileName;
                // For wallpaper copies the base name becomes "wallpaper", so repeated saves
                // produce wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on through
                // uniqueFileUri.
                if (forWallpaper)
                {
                    if ((fileName != null) && (!"".equals(fileName)))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if ((fileName == null) || ("".equals(fileName)))
                {
                    baseName = "image";
                    extension = ".jpg";
                }
                File directory;
                // The public Pictures directory API exists from FROYO on. Older builds build the
                // same folder path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
                else
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
                // The folder is created on the first save. mkdirs also creates any missing parent
                // folders.
                if (!directory.exists())
                    directory.mkdirs();
                String path = directory.getAbsolutePath();
                if (path != null)
                    path = uniqueFileUri(path, baseName, extension);
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                        file = new File(fileUri.getPath());
                }
                else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd works only on assets stored uncompressed in the package. A
                        // compressed asset makes it throw, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // Scanning runs asynchronously, so the MediaStore lookup in setWallpaper
                        // may run before it finishes. That is the case its insert branch covers.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String directoryPath, String baseName, String extension)
    {
        String fileName = baseName + extension;
        int count = 0;
        File file = new File(directoryPath, fileName);
        while (file.exists())
        {
            count++;
            fileName = baseName + count + extension;
            file = new File(directoryPath, fileName);
        }
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Copies the whole asset into targetFile in 8 KB chunks. Both streams are closed in finally
     * even when the copy throws. An IOException from close is rethrown, and it replaces any
     * exception already in flight.
     */
    private static void copyAsset(AssetFileDescriptor afd, File targetFile)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int count;
            while (true)
            {
                // read returns -1 at end of stream. Otherwise count can be smaller than the
                // buffer, so only count bytes are written.
                count = in.read(buffer);
                if (count == -1)
                    break;
                out.write(buffer, 0, count);
            }
        }
        catch (IOException e)
        {
            // Rethrowing lets prepareWallpaperUri's catch delete the partial file and show its
            // toast.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                // Closing the buffered output also flushes it. Without this, the last partly
                // filled chunk would never reach the file.
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the gallery folder to the entry in
     * photo_files. An empty entry yields "". Positions come from the adapter, which counts entries
     * of photo_index_files, so the two arrays are indexed in parallel.
     */
    private String getPhotoPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery164569_photo_files);
        if (!"".equals(photoFiles[position]))
            return "Gallery164569/gallery_840367_707472_164569/" + photoFiles[position];
        return "";
    }

    // set wallpaper
    private void setWallpaper(int position)
    {
        // check if wallpaper is supported at all for this particular build
        if (wallpaperSupported)
        {
            // On builds older than GINGERBREAD, unless the chooser is forced, the asset is
            // streamed straight into WallpaperManager and nothing is saved to storage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced())
            {
                String path = getPhotoPath(position);
                if (path != "")
                {
                    try
                    {
                        // Set before the call so the receiver reports the change as a success. On
                        // failure it is cleared again, so a later unrelated change does not toast.
                        this.wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        finally
                        {
                            // The asset stream is closed whether setStream succeeds or throws.
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException e)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // A position with no photo path does nothing.
                return;
            }

            // save a copy of the image and hand it to the "set as" chooser
            if (wallpaperSupported)
            {
                String path = getPhotoPath(position);
                if (path != "")
                {
                    // Here forWallpaper is always true, since this branch runs only when
                    // wallpaperSupported holds, so the copy is named wallpaper, wallpaper1 and so
                    // on.
                    Uri fileUri = prepareWallpaperUri(position, wallpaperSupported);
                    File file = new File(fileUri.getPath());
                    String filePath = file.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                    Uri targetUri;
                    if ((cursor != null) && (cursor.moveToFirst()))
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else
                    {
                        targetUri = null;
                    }
                    // The cursor is closed on all three branches once the id has been read.
                    if (cursor != null)
                        cursor.close();
                    if (targetUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type is the "set as" request. The type
                        // is also passed as a mimeType extra.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(targetUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants both read and write permission on the content URI to whichever
                        // app the user picks.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException notFound)
                        {
                            // Reached when no activity takes the chooser. A helper fallback is
                            // shown if one exists; otherwise the asset is streamed to
                            // WallpaperManager as in the old-platform branch.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try
                            {
                                if (path != "")
                                    try
                                    {
                                        this.wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(path);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        }
                                        finally
                                        {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch (IOException e)
                                    {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                return;
                            }
                            catch (NullPointerException npe)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Item ids are adapter positions and group ids pick the action: 1 sets the wallpaper, 3
     * shares, matching onCreateContextMenu. An id of -1, which getAdapterPosition returns when the
     * item has no position, is passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId != -1)
        {
            switch (item.getGroupId())
            {
            case 1:
                if (wallpaperSupported)
                {
                    // The rationale dialog's listener reads this field. The direct request below
                    // passes the same value 2 as a literal.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = itemId;
                    // With write access already held, the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // This is true after the user has denied once without choosing not to be
                        // asked again, so an explanation comes first.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // we need to show the rationale prompt
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    // Only the positive button goes on to request the permission,
                                    // and every other button just closes the dialog.
                                    switch (which)
                                    {
                                    default:
                                        return;
                                    case DialogInterface.BUTTON_POSITIVE:
                                    }
                                    // this will now ask for the permission
                                    ActivityCompat.requestPermissions(Gallery164569.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery164569.this.permissionRequestCode);
                                }
                            };
                            // The dialog is shown and the method returns at once. Any request
                            // happens later, from the dialog's click listener.
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            return true;
                        }
                        else
                        {
                            // no rationale required, we can request right away
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            return true;
                        }

                    }
                    else
                    {
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            // Group 2 has no action but is still reported as handled.
            case 2:
                break;
            case 3:
                // The share Uri joins the app's provider authority and the asset path, so the
                // receiving app reads the image through that provider. The type is fixed to
                // image/jpeg whatever the file's extension.
                if (shareEnabled)
                {
                    Intent intent = null;
                    if (shareEnabled)
                    {
                        String path = getPhotoPath(itemId);
                        if (path != "")
                        {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null)
                    {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            // Unknown groups go to the superclass.
            default:
                return super.onContextItemSelected(item);
            }
            // Every group handled above reports true here, even when no action was taken.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // register the wallpaper notification receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so broadcasts that arrive while the
        // activity is paused still reach the receiver.
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the colour as not yet resolved.
        if (windowColor == -1)
            windowColor = ColorHelper.getWindowColor(this);

        // prepare the toolbar
        setToolbarTitle(R.string.Gallery164569_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        // If the layout has no recycler, grid setup is skipped but the ad still loads.
        if (recyclerView != null)
        {
            // size the thumbnails so that at least three fit across the shorter screen side
            Display screen = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(screen.getWidth() / 3, screen.getHeight() / 3);
            // Integer division can leave a gap, so spanCount is rounded up and thumbnailSize is
            // recomputed to fill the width exactly. For 1080x1920: min(360, 640) = 360, 1080/360 =
            // 3 columns of 360. For 1920x1080: 360 gives 1920/360 = 5, but 5.33 > 5 makes 6
            // columns of 320.
            spanCount = screen.getWidth() / thumbnailSize;
            if (spanCount < (double)screen.getWidth() / thumbnailSize)
                spanCount++;
            thumbnailSize = screen.getWidth() / spanCount;
            // The RecyclerView's own size does not depend on adapter changes.
            recyclerView.setHasFixedSize(true);
            // layoutType is assigned only at its declaration, so the grid branch is the one that
            // runs.
            switch (layoutType)
            {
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
            // The activity is passed as the click listener, so taps come back to onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            recyclerView.setAdapter(adapter);
        }

        // load the ad into the content ad layout
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Repeats the ad load from onCreate into the same layout.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Opens the detail screen, looked up by class name, and passes the tapped index as
     * "index_position". A ClassNotFoundException is swallowed, so the tap then does nothing. An
     * index of -1 from getAdapterPosition is passed on as is.
     */
    @Override
    public final void onPhotoClick(int index)
    {
        try
        {
            Intent intent = new Intent(this, Class.forName("com.lorsavel.naturewallpaperhd.Gallery164569_Content"));
            // CLEAR_TOP reuses an existing detail screen rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[])
    {
        switch (requestCode)
        {
            case 2:
            {
                // grantResults is empty when the request was interrupted, and then nothing is
                // done.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // we received the required permission, we can set the wallpaper now
                    setWallpaper(pendingPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
    }

    @Override
    protected void setContentView()
    {
        // This layout supplies the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Uses the same string resource as the toolbar title.
        return getString(R.string.Gallery164569_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Static adapter with one square thumbnail per entry of photo_index_files. The array is read
     * once in the constructor, so the item count is fixed for the adapter's life.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter
    {
        private PhotoClickListener clickListener;

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private int thumbSize;
        int photoIndexArrayId = R.array.Gallery164569_photo_index_files;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            // One shared cache instance, obtained through the context.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = this.resources.getStringArray(photoIndexArrayId);
            this.thumbSize = thumbSize;
            clickListener = listener;
        }

        public final int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * The path is stored as the view's tag before the cache lookup. A cached drawable is
         * applied at once and the tag cleared. Otherwise the view keeps the tag, and the callback
         * built for this same view and path is left with the cache.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder)holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null))
            {
                // Thumbnails come from the same asset folder as the full photos, but their names
                // come from the index array.
                String path = "Gallery164569/gallery_840367_707472_164569/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, path);
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.getDrawable(path, callback);
                if (drawable != null)
                {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching, because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Static, so it reads the outer class's static flags rather than any activity state.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener listener)
            {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so a long press never opens an empty menu.
                if ((wallpaperSupported) || (shareEnabled))
                    view.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return -1 when the item is gone or not yet laid out,
                    // and that value reaches the listener unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each menu item's id. Groups 1 and 3 are the cases
                // onContextItemSelected handles.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery164569.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that only the first change after a direct set shows the success
                // toast.
                Gallery164569.this.wallpaperPending = false;
            }
        }
    }
}
