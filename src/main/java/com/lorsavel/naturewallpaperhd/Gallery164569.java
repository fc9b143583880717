package com.lorsavel.naturewallpaperhd;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
    private static boolean shareEnabled = true;
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int permissionRequestCode;
    private static AndromoActivity.ParentResolver navHelper = new AndromoActivity.ParentResolver();
    int galleryMode = -1;
    private int pendingPosition;
    private int selectedIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int thumbnailSize = 0;
    private int spanCount = 0;

    // internal flag for selecting the adapter layout type
    // 0 - linear VERTICAL
    // 1 - Grid
    private int layoutType = 1;

    private Uri prepareWallpaperUri(int paramInt, boolean paramBoolean)
    {
        String str2 = getPhotoPath(paramInt);
        File localFile2 = null;
        if (str2 != "")
        {
            Uri localUri1 = Uri.parse(str2);
            if (localUri1 != null)
            {
                String str4 = localUri1.getLastPathSegment();
                String str5 = str4.substring(str4.lastIndexOf("."));
                String str6 = str4;
                if (paramBoolean)
                {
                    if ((str4 != null) && (!"".equals(str4)))
                    {
                        str5 = str4.substring(str4.lastIndexOf("."));
                        str6 = "wallpaper";
                    }
                    else
                    {
                        str6 = "wallpaper";
                        str5 = ".jpg";
                    }
                }
                else if ((str4 == null) || ("".equals(str4)))
                {
                    str6 = "image";
                    str5 = ".jpg";
                }
                File localFile1;
                // The public pictures directory call needs API 8, so older devices build the same
                // path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= 8)
                    localFile1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
                else
                    localFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
                // The folder is created on first use so the copy below has somewhere to land.
                if (!localFile1.exists())
                    localFile1.mkdirs();
                String str1 = localFile1.getAbsolutePath();
                // Picks a name that does not overwrite an earlier copy in the folder.
                if (str1 != null)
                    str1 = uniqueFileUri(str1, str6, str5);
                Uri localUri2;
                if (str1 != null)
                {
                    localUri2 = Uri.parse(str1);
                    if (localUri2 != null)
                        localFile2 = new File(localUri2.getPath());
                }
                else
                {
                    localUri2 = null;
                }
                if (localFile2 != null)
                {
                    try
                    {
                        // The asset is opened as a file descriptor and streamed into the new file.
                        copyAsset(getResources().getAssets().openFd(str2), localFile2);
                        // Asks the media scanner to index the new file, so galleries and the
                        // MediaStore lookup in setWallpaper can find it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri2));
                        return localUri2;
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                        localFile2.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                        return localUri2;
                    }
                }
                return localUri2;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
    {
        String str1 = paramString2 + paramString3;
        int i = 0;
        File localFile = new File(paramString1, str1);
        while (localFile.exists())
        {
            i++;
            str1 = paramString2 + i + paramString3;
            localFile = new File(paramString1, str1);
        }
        return "file://" + paramString1 + File.separator + str1;
    }

    /**
     * Copies the whole asset into paramFile in 8 KB chunks. Both streams are closed in finally
     * even when the copy throws. An IOException from close is rethrown, and it replaces any
     * exception already in flight.
     */
    private static void copyAsset(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
        throws IOException
    {
        InputStream localInputStream = null;
        OutputStream localOutputStream = null;
        try
        {
            byte[] arrayOfByte = new byte[8192];
            localInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
            localOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            int i;
            while (true)
            {
                // read returns -1 only at end of stream, and a count of 0 or more otherwise. Only
                // that many bytes of the buffer are written.
                i = localInputStream.read(arrayOfByte);
                if (i == -1)
                    break;
                localOutputStream.write(arrayOfByte, 0, i);
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            throw localIOException;
        }
        finally
        {
            try
            {
                if (localInputStream != null)
                    localInputStream.close();
                if (localOutputStream != null)
                    localOutputStream.close();
            }
            catch (IOException localIOException1)
            {
                localIOException1.printStackTrace();
                throw localIOException1;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder. The position must be a
     * valid index into photo_files. The adapter draws thumbnails from photo_index_files, so the
     * two arrays must stay in the same order for a tapped thumbnail to map to the right photo.
     */
    private String getPhotoPath(int paramInt)
    {
        String[] arrayOfString = getResources().getStringArray(R.array.Gallery164569_photo_files);
        if (!"".equals(arrayOfString[paramInt]))
            return "Gallery164569/gallery_840367_707472_164569/" + arrayOfString[paramInt];
        return "";
    }

    // set wallpaper
    private void setWallpaper(int paramInt)
    {
        // check if wallpaper is supported at all for this particular build
        if (wallpaperSupported)
        {
            // Below API 9 the asset is streamed straight into WallpaperManager, unless
            // WallpaperHelper reports a restriction.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.isChooserForced())
            {
                String str = getPhotoPath(paramInt);
                if (str != "")
                {
                    try
                    {
                        // Set before the call so that WallpaperReceiver, which listens for
                        // ACTION_WALLPAPER_CHANGED, shows the success toast. It is reset on
                        // failure so a later unrelated change does not toast.
                        this.wallpaperPending = true;
                        InputStream localInputStream = getResources().getAssets().open(str);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(localInputStream);
                        }
                        finally
                        {
                            localInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException localIOException)
                    {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                        return;
                    }
                }
                return;
            }

            // save a copy of the image and hand it to the "set as" chooser
            if (wallpaperSupported)
            {
                String str = getPhotoPath(paramInt);
                if (str != "")
                {
                    // From API 9 on, a copy is saved to shared storage, and a content URI for it
                    // is handed to the system "set as" chooser.
                    Uri localUri1 = prepareWallpaperUri(paramInt, wallpaperSupported);
                    File localFile = new File(localUri1.getPath());
                    String str1 = localFile.getAbsolutePath();
                    ContentResolver localContentResolver = getContentResolver();
                    Uri localUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] arrayOfString = new String[1];
                    arrayOfString[0] = "_id";
                    String[] arrayOfString1 = new String[1];
                    arrayOfString1[0] = str1;
                    // Looks for an existing MediaStore row whose _data column equals the saved
                    // file's path. A row is inserted only when none exists and the file is really
                    // on disk.
                    Cursor localCursor = localContentResolver.query(localUri2, arrayOfString, "_data=? ", arrayOfString1, null);
                    Uri localUri4;
                    if ((localCursor != null) && (localCursor.moveToFirst()))
                    {
                        int j = localCursor.getInt(localCursor.getColumnIndex("_id"));
                        localUri4 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
                    }
                    else if (localFile.exists())
                    {
                        ContentValues localContentValues = new ContentValues();
                        localContentValues.put("_data", str1);
                        localUri4 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                    }
                    else
                    {
                        localUri4 = null;
                    }
                    if (localCursor != null)
                        localCursor.close();
                    if (localUri4 != null)
                    {
                        Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
                        localIntent.setDataAndType(localUri4, "image/*");
                        localIntent.putExtra("mimeType", "image/*");
                        // 3 grants both read and write permission on the content URI to whichever
                        // app the user picks.
                        localIntent.addFlags(3);
                        Intent localIntent1 = Intent.createChooser(localIntent, getString(R.string.set_as_chooser_title));
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                        localIntent1.addFlags(268435456);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(localIntent1);
                            return;
                        }
                        catch (ActivityNotFoundException localActivityNotFoundException)
                        {
                            // When no app can handle ATTACH_DATA, the helper's fallback is
                            // preferred. Failing that, the asset is set directly as on older
                            // devices.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try
                            {
                                if (str != "")
                                    try
                                    {
                                        this.wallpaperPending = true;
                                        InputStream localInputStream = getResources().getAssets().open(str);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(localInputStream);
                                        }
                                        finally
                                        {
                                            localInputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch (IOException localIOException)
                                    {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                                        return;
                                    }
                                return;
                            }
                            catch (NullPointerException localNullPointerException)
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
     * Menu item ids carry the adapter position, and group ids pick the action. Group 1 sets the
     * wallpaper and group 3 shares, matching onCreateContextMenu. An id of -1 goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem paramMenuItem)
    {
        int i = paramMenuItem.getItemId();
        if (i != -1)
        {
            switch (paramMenuItem.getGroupId())
            {
            case 1:
                if (wallpaperSupported)
                {
                    // Request code 2 must match the case in onRequestPermissionsResult.
                    // pendingPosition keeps the chosen photo until the permission result comes
                    // back.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = i;
                    // 0 is PERMISSION_GRANTED. With write access already held, the wallpaper is
                    // set at once.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
                    {
                        boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                        if (b)
                        {
                            // we need to show the rationale prompt
                            String str = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener localOnClickListener3 = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface param1DialogInterface, int param1Int)
                                {
                                    // -1 is DialogInterface.BUTTON_POSITIVE. Only that button goes
                                    // on to request the permission, and every other button just
                                    // closes the dialog.
                                    switch (param1Int)
                                    {
                                    default:
                                        return;
                                    case -1:
                                    }
                                    // this will now ask for the permission
                                    ActivityCompat.requestPermissions(Gallery164569.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery164569.this.permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, localOnClickListener3).setNegativeButton(android.R.string.cancel, localOnClickListener3).create().show();
                            return true;
                        }
                        else
                        {
                            // no rationale required, we can request right away
                            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
                            return true;
                        }

                    }
                    else
                    {
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled)
                {
                    Intent localIntent = null;
                    if (shareEnabled)
                    {
                        // Shares through the app's asset content provider, using the same asset
                        // path as the wallpaper code.
                        String str = getPhotoPath(i);
                        if (str != "")
                        {
                            Intent localIntent1 = new Intent("android.intent.action.SEND");
                            localIntent1.setType("image/jpeg");
                            localIntent1.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + str));
                            localIntent = Intent.createChooser(localIntent1, getString(R.string.share_using));
                        }
                    }
                    if (localIntent != null)
                    {
                        startActivity(localIntent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(paramMenuItem);
            }
            return true;
        }
        return super.onContextItemSelected(paramMenuItem);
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
    public void onCreate(Bundle paramBundle)
    {
        // The receiver registered here is unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or unregistering throws.
        super.onCreate(paramBundle);
        // register the wallpaper notification receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        Gallery164569.this.registerReceiver(wallpaperReceiver, filter);

        // -1 marks the mode as not yet resolved.
        if (galleryMode == -1)
            galleryMode = ColorHelper.getWindowColor(this);

        // prepare the toolbar
        setToolbarTitle(R.string.Gallery164569_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // size the thumbnails so that at least three fit across the shorter screen side
            Display screen = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Sizes square thumbnails so that at least three fit across the screen. Worked example
            // at 1080x1920: the minimum of 360 and 640 is 360. That gives 1080/360 = 3 columns
            // with no remainder, so thumbnails are 360. Worked example at 1000x1800: 333 gives
            // 1000/333 = 3 with a remainder, so there are 4 columns and thumbnails are 1000/4 =
            // 250.
            thumbnailSize = Math.min((int)(screen.getWidth() / 3), (int)(screen.getHeight() / 3));
            spanCount = screen.getWidth() / thumbnailSize;
            // Rounds the column count up when the width does not divide evenly. The final size
            // then fills the width exactly.
            if (spanCount < (double)screen.getWidth() / (double)thumbnailSize)
                spanCount++;
            thumbnailSize = screen.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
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
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only for the grid layout.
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
        // Matches the registration in onCreate.
        Gallery164569.this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public final void onPhotoClick(int index)
    {
        try
        {
            Intent localIntent = new Intent(this, Class.forName("com.lorsavel.naturewallpaperhd.Gallery164569_Content"));
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. It reuses an existing detail screen rather than
            // stacking a new one.
            localIntent.addFlags(67108864);
            // The detail screen reads the photo position from "index_position".
            localIntent.putExtra("index_position", index);
            Navigator.startActivity(this, localIntent);
        }
        catch (ClassNotFoundException localClassNotFoundException)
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
                // The grant results array can be empty when the request is interrupted, so its
                // length is checked first.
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
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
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
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        return super.onOptionsItemSelected(paramMenuItem);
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
     * Feeds gallery thumbnails to the RecyclerView. Item i shows entry i of photo_index_files,
     * drawn as a square of thumbSize pixels.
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

        public PhotoAdapter(Context paramContext, int paramInt, PhotoClickListener paramPhotoClickListener)
        {
            inflater = LayoutInflater.from(paramContext);
            imageCache = ImageCache.getInstance(paramContext);
            resources = paramContext.getResources();
            photoFiles = this.resources.getStringArray(photoIndexArrayId);
            thumbSize = paramInt;
            clickListener = paramPhotoClickListener;
        }

        public final int getItemCount()
        {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
        {
            PhotoViewHolder localPhotoViewHolder = (PhotoAdapter.PhotoViewHolder)paramViewHolder;
            if ((localPhotoViewHolder != null) && (localPhotoViewHolder.thumbnail != null))
            {
                // The tag marks the path this view is waiting for. The view is recycled, so a
                // later load must not paint a thumbnail into a view that has since been rebound.
                String str = "Gallery164569/gallery_840367_707472_164569/" + photoFiles[paramInt];
                ImageLoadCallback localImageLoadCallback = new ImageLoadCallback(localPhotoViewHolder.thumbnail, str);
                localPhotoViewHolder.thumbnail.setTag(str);
                BitmapDrawable localBitmapDrawable = imageCache.getDrawable(str, localImageLoadCallback);
                // When the cache already holds the drawable it is shown at once, and the pending
                // tag is cleared.
                if (localBitmapDrawable != null)
                {
                    localPhotoViewHolder.thumbnail.setImageDrawable(localBitmapDrawable);
                    localPhotoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
        {
            View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.index_grid_entry, paramViewGroup, false);
            return new PhotoViewHolder(localView, thumbSize, clickListener);
        }

        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View paramView, int paramInt, PhotoClickListener paramPhotoClickListener)
            {
                super(paramView);
                clickListener = paramPhotoClickListener;
                paramView.setOnClickListener(this);
                // The context menu listener is attached only when the menu would have at least one
                // entry.
                if ((wallpaperSupported) || (shareEnabled))
                    paramView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView)paramView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(paramInt, paramInt));
            }

            public final void onClick(View paramView)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is detached
                    // from the adapter. The listener receives that value as is.
                    int i = getAdapterPosition();
                    clickListener.onPhotoClick(i);
                }
            }

            public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
            {
                // The position becomes the item id, and the group ids 1 and 3 are the ones
                // onContextItemSelected switches on.
                int i = getAdapterPosition();
                paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported)
                    paramContextMenu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    paramContextMenu.add(3, i, 0, R.string.photo_context_menu_share);
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver
    {
        /**
         * Shows the success toast only for changes this screen started, and clears the flag so it
         * appears once.
         */
        public final void onReceive(Context paramContext, Intent paramIntent)
        {
            if (Gallery164569.this.wallpaperPending)
            {
                Toast.makeText(paramContext, R.string.wallpaper_set_successfully, 1).show();
                Gallery164569.this.wallpaperPending = false;
            }
        }
    }
}
