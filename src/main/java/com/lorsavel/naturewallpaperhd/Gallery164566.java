/*
 * Shows the photos bundled as assets in a grid, opens a full-screen viewer for a tapped photo, and
 * offers a long-press menu to share a photo or set it as wallpaper. PhotoAdapter maps each grid
 * position to an asset path, and its holders report that position through PhotoClickListener or
 * use it as the context menu item id. Setting a wallpaper may wait for the storage permission, so
 * the position is kept in pendingItemId. The photo is then copied to the public Pictures folder,
 * registered in MediaStore and handed to a chooser, with WallpaperManager.setStream as the
 * fallback. The wallpaperPending flag and the receiver registered in onCreate and unregistered in
 * onDestroy report when a direct set succeeds.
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
import android.content.DialogInterface;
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

/**
 * An activity with a grid of photos
 */
public class Gallery164566 
	extends AndromoActivity
	implements PhotoClickListener
{

	// Features
	private static boolean shareEnabled = true;
	/**
	 * Read once when the class loads. Together with shareEnabled it decides whether thumbnails get
	 * a context menu and which entries that menu holds.
	 */
	private static boolean wallpaperEnabled =
	               (!FeatureFlags.isWallpaperDisabled());

	// Context menu id's
	private static final int MENU_GROUP_WALLPAPER = 1;
	/**
	 * Each menu item carries one of these as its group, which onContextItemSelected switches on,
	 * while the item id carries the adapter position of the pressed thumbnail.
	 */
	private static final int MENU_GROUP_FULLSCREEN = 2;
	private static final int MENU_GROUP_SHARE = 3;

	// Parent resolver
	private static AndromoActivity.ParentResolver parentResolver =
	             new ParentResolver();


	// Window colour
	int windowColor = -1;

	private int savedPosition = -1;

	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
	 * or by WallpaperChangeReceiver after its success toast. The chooser path never sets it, so
	 * the toast appears only for wallpapers set directly.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Both values are filled in by onCreate from the display size; thumbnailWidth is also the
	 * square thumbnail size given to the adapter.
	 */
	private int thumbnailWidth = 0;
	private int columnCount = 0;
	/**
	 * A value of 1 selects a grid with spacing decoration; 0 and any other value fall through to a
	 * linear list.
	 */
	private int layoutType = 1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;	


	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery164566_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor(){
		return false;
	}


	@Override
	protected boolean isParentReachable(){
		return parentResolver.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray(){
		return 	getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override protected boolean isDetailActivity(){ return false; }
	@Override protected boolean isToolbarEnabled(){ return true; }


    /**
     * Reads the thumbnail file names once, in the constructor, so the item count and the
     * position-to-file mapping stay fixed for the adapter's life.
     */
    public final static class PhotoAdapter
		extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        String[] photoFiles;
		Resources resources;
        private PhotoClickListener clickListener;

        /**
         * Field initializers run before the constructor body, so this id is already set when the
         * constructor reads the array. Positions in this array are also used as indexes into the
         * array that getPhotoPath reads, so both must list the photos in the same order.
         */
        int photoArrayRes = R.array.Gallery164566_photo_index_files; 

		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener)
		{
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayRes);
			this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The view is inflated against the parent for its layout params but not attached to
			// it, because the RecyclerView attaches item views itself.
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			ThumbnailHolder h = new ThumbnailHolder(convertView, thumbnailSize, clickListener);
			return h;
		}


		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null)
			{
				if(thumbnailHolder.thumbnail != null)
				{
					// Check image cache
					String srcFile = "Gallery164566/gallery_840367_707472_164566/" + photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, srcFile);
					// The tag is set before the lookup and is cleared only when the cache returns
					// a drawable at once. A recycled view therefore carries the path of its latest
					// request.
					thumbnailHolder.thumbnail.setTag(srcFile);

					// When this returns null, the view keeps whatever image it held before, and
					// the callback, built with this view and path, is the only remaining route for
					// an image.
					BitmapDrawable drawable = imageCache.getDrawable(srcFile, callback);
					if (drawable != null)
					{
						thumbnailHolder.thumbnail.setImageDrawable(drawable);
						thumbnailHolder.thumbnail.setTag(null);
					}

				}

            }
        }

       @Override
       public final int getItemCount()
		{
			return photoFiles.length;
		}

        public static final class ThumbnailHolder
			extends RecyclerView.ViewHolder
		    implements View.OnClickListener,
                       View.OnCreateContextMenuListener
		{
            /**
             * Stays null if the inflated layout has no R.id.thumbnail view; onBindViewHolder
             * checks for that before binding.
             */
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) 
			{
				super(itemView);
                this.listener = listener;

				// Set onclick listeners
				itemView.setOnClickListener(this);
				// The static flags are read when each holder is built, so with both features off a
				// long press shows no menu at all.
				if ((wallpaperEnabled)||(shareEnabled)) {
					itemView.setOnCreateContextMenuListener(this);
				}

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail!=null) {

					// Set imageview layout parameters
					ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(param);

				}
			}

			@Override
			public final void onClick(View view)
            {
                if (listener != null) {
                    // The position is read at click time rather than at bind time, so recycled
                    // holders report their current position. It can be RecyclerView.NO_POSITION
                    // (-1), which is passed on to the listener unchanged.
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
				}

            }

			@Override
			public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
                // The position becomes the menu item id. A holder that has no position yields -1,
                // which onContextItemSelected skips.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
					if (wallpaperEnabled) {
						menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
					}

					// Share option
					if (shareEnabled) {
						menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
					}
			}


	    }

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before the rest of setup and unregistered in onDestroy. The receiver
		// therefore lives for the whole activity instance, including while it is in the
		// background.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// Color
		if (windowColor == -1) {
			// A value of -1 marks the colour as not yet computed.
			windowColor = ColorHelper.getWindowColor(this);
		}

		setToolbarTitle(R.string.Gallery164566_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null)
		{
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();

			// Calculate image size
			thumbnailWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Thumbnails start at a third of the shorter side, and the column count is then
			// rounded up. For example, 1080x1920 gives min(360, 640) = 360, then 1080 / 360 = 3
			// columns of width 360.
			columnCount = display.getWidth() / thumbnailWidth;
			// Integer division rounds down, so a column is added when there is a remainder. For
			// example, 1000x1800 gives width 333, then 1000 / 333 = 3 but 1000 / 333.0 ≈ 3.003, so
			// 4 columns are used.
			if (columnCount < (double)display.getWidth() / thumbnailWidth) columnCount++;
			// Recomputed so the columns fill the full width; in the 1000-pixel case, 1000 / 4 =
			// 250.
			thumbnailWidth = display.getWidth() / columnCount;

            // Set up the recycler view
            recyclerView.setHasFixedSize(true);

            // Select layout manager
            switch (layoutType)
			{
            // Placing default before case 0 sends every value other than 1 to the linear layout
            // manager.
            default:
           case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Load photo index
            adapter = new PhotoAdapter(this, thumbnailWidth, this);
            // Spacing only applies to the grid layout; the margin value is handed to
            // GridSpacingDecoration as is.
            if (layoutType == 1)
			{
                int margin = 4;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, margin));
            }

            recyclerView.setAdapter(adapter);
        }

		// An ad is requested here and again in onDelayedAdLoad, both into the same
		// contentAdLayout.
		final LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

    // Handle context menu selections
    int permissionRequestCode;
    /**
     * Holds the selected position across the asynchronous permission request, so that
     * onRequestPermissionsResult can set the same photo later.
     */
    private int pendingItemId;
	@Override
	public boolean onContextItemSelected(MenuItem item)  {
		int id = item.getItemId();

        // An id of -1 comes from a holder that had no adapter position, so no photo-specific
        // action is taken.
        if (id != -1) {
            switch (item.getGroupId()) {

                // Set as wallpaper option
                case MENU_GROUP_WALLPAPER:
                    if (wallpaperEnabled) {
                        // This request code must equal the case 2 handled in
                        // onRequestPermissionsResult; any other value would reach the superclass
                        // instead.
                        permissionRequestCode = 2;
                        pendingItemId = id;

                        // Check for permission - write external storage
                        if (ContextCompat.checkSelfPermission(
                                (this), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user, then request the permission
                                final String dialogMessage =  getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener, but only the positive
                                // button requests the permission, so cancelling leaves the
                                // wallpaper unset.
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery164566.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                // Build dialog
                                new AlertDialog.Builder(this)
										.setMessage(dialogMessage)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
								// The menu event is consumed now, and the wallpaper is set later
								// by onRequestPermissionsResult once the user grants access.
								return true;
                            } else {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
								return true;
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(pendingItemId);
                        }

                    }
                    return true;

                // Fullscreen photo option
                case MENU_GROUP_FULLSCREEN:
                    // Consumed with no action.
                    return true;

                case MENU_GROUP_SHARE:
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {

							// Create share intent
							shareIntent = new Intent(Intent.ACTION_SEND);

							// The stream URI points to a content authority in this package with
							// the asset path appended, so the receiving app reads the asset
							// through that provider rather than a file.
							shareIntent.setType("image/jpeg");		// MIME type of image
							String path = getPhotoPath(id);
							// An empty path leaves shareIntent null, so no activity is started and
							// the selection is still consumed.
							if (path != "") {
								Uri uri = Uri.parse("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + path);
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

								// Prepare chooser
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}

						if (shareIntent != null) {

							// Start activity
							startActivity(shareIntent);
						}
					}
					return true;
                default:
                    // Groups not handled here, and items with id -1 below, are left to the
                    // superclass.
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
	}

	/**
	 * Maps a position to an asset path through the full-size photo array. For example, if entry 2
	 * is a file name f, position 2 gives the gallery folder prefix followed by "/" and f.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery164566_photo_files);
		String path = "";
		// An empty entry gives an empty path. An index outside the array throws.
		if (!"".equals(photoFiles[index])) {
			path = "Gallery164566/gallery_840367_707472_164566/" + photoFiles[index];
		}

		return path;
	}
	private Uri prepareWallpaperUri(int id, boolean forWallpaper) {
		Uri saveUri = null;

		String path = getPhotoPath(id);
		File file = null;
		if (path != "") {

			// Generate save path
			Uri u = Uri.parse(path);

			if (u != null) {

				// Get path info
				String pathSegment = (u.getLastPathSegment());
				// The extension keeps its dot, so "sunset.jpg" gives ".jpg". The asset name must
				// contain a dot, since lastIndexOf returns -1 otherwise and substring(-1) throws.
				String extension = pathSegment.substring(pathSegment.lastIndexOf("."));

				// For wallpapers the base name is replaced by "wallpaper" while the extension is
				// kept. Repeated saves therefore become wallpaper.jpg, wallpaper1.jpg and so on,
				// through buildUniqueFileUrl.
				if (forWallpaper) {
					if (pathSegment != null && !"".equals(pathSegment)) {
						extension = pathSegment.substring(pathSegment.lastIndexOf("."));
						pathSegment = "wallpaper";
					} else {
						pathSegment = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (pathSegment == null || "".equals(pathSegment)) {
						pathSegment = "image";
						extension = ".jpg";
					}
				}

				String saveUrl = null;

				// Create save folder
				File externalPicturesDir = null;
				// getExternalStoragePublicDirectory is only available from API 8, so older
				// releases build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper HD");
				} else {
					externalPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper HD");
				}
				// The folder is created on first use; later saves find it already present.
				if (!externalPicturesDir.exists()) {
					externalPicturesDir.mkdirs();
				}
				String folder = externalPicturesDir.getAbsolutePath();

				// Generate save filename
				if (folder != null) {
					saveUrl = buildUniqueFileUrl(folder, pathSegment, extension);
				}

				// Check result
				if (saveUrl != null) {

					// Build save uri
					saveUri = Uri.parse(saveUrl);
					if (saveUri != null) {
						file = new File(saveUri.getPath());
					}
				}

				// Try to copy file to directory
				if (file != null) {
					try {

						// Copy asset
						AssetManager assetManager = getResources().getAssets();
						// openFd throws an IOException for assets stored compressed in the
						// package, and that exception reaches the catch below.
						AssetFileDescriptor descriptor = assetManager.openFd(path);

						copyAssetToFile(descriptor, file);

						// Trigger MediaScanner thru standard intent
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Removes a partly written file so that a later buildUniqueFileUrl does
						// not count it as taken.
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			}
		}

		return saveUri;
	}

	/**
	 * Streams the asset into the target file in 8 KB chunks. Both streams are closed in finally,
	 * and any IOException is logged and rethrown so that prepareWallpaperUri sees the failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File target) throws IOException
	{

		InputStream in = null;
		OutputStream out = null;
		try {

			final byte[] buffer = new byte[8192];
			int len;

			in = new BufferedInputStream(assetDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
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

	private static String buildUniqueFileUrl(String folder, String pathSegment, String extension) {

		int index = 0;
		String url = null;

		File testFile = new File(folder, pathSegment + extension);
		while (testFile.exists()) {
			index++;
			testFile = new File(folder, pathSegment + index + extension);
		}
		// Rebuilt from the parts rather than from testFile so the suffix is omitted when index is
		// 0.
		url = "file://" + folder + File.separator + pathSegment + (index > 0 ? index : "") + extension;

		return url;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Loads the viewer activity class by name and passes the position as "index_position".
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing viewer in the back stack. If the class cannot be
     * found, the exception is swallowed and the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {

        // Go to full screen photo viewer
        Intent intent = null;
		Class<?> contentClass;
		try {
			contentClass = Class.forName("com.lorsavel.naturewallpaperhd.Gallery164566_Content");

			// Create new intent
			intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Pass the selected photo position
			intent.putExtra("index_position", position);

			// Navigate to gallery content activity
			Navigator.startActivity(this, intent);


		} catch (ClassNotFoundException e) {
		}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the wallpaper permission request. Empty result arrays (a cancelled
            // request) or a denial leave the wallpaper unset.
            case 2:
            {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemId);
				}
				return;
            }
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}

    }

	/**
	 * Try to set newly selected image as wallpaper
	 * @param itemId position of the selected photo
	 */
	private void setAsWallpaper(int itemId) {

		// Check if new wallpaper is enabled
		if (wallpaperEnabled) {

			// Generate gallery file path
			String path = getPhotoPath(itemId);

				// Check platform
				boolean doFallback = true;
				// API 9 and later, or a forced chooser, take the MediaStore and chooser route;
				// only older releases without forcing set the stream directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
						|| WallpaperHelper.isChooserForced()) {
					doFallback = false;
				}

				if (!doFallback) {

					// Check if new wallpaper is enabled
					if (wallpaperEnabled) {

						// Generate gallery file path
						if (path != "") {

							// Request save path
							Uri saveUri = prepareWallpaperUri(itemId, wallpaperEnabled);

							File file = new File(saveUri.getPath());
							String filePath = file.getAbsolutePath();

							// Check if there's an existing entry
							Uri uri = null;

							// Query existing file
							ContentResolver cr = getContentResolver();
							String[] projection = {MediaStore.Images.Media._ID};
							// Looks for an existing MediaStore row whose DATA column equals the
							// saved file's absolute path, so that repeated sets reuse a row rather
							// than insert duplicates. A row is inserted only if the file exists;
							// otherwise uri stays null and nothing is launched.
							Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
									MediaStore.Images.Media.DATA + "=? ",
									new String[]{filePath}, null);

							// Create new media store entry
							if (cur != null
									&& cur.moveToFirst()) {
								int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
								int newId = cur.getInt(idColumn);
								uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(newId));
							} else if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
							if (cur != null) {
								cur.close();
							}

							if (uri != null) {

								// Create intent
								Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
								setWallpaperIntent.setDataAndType(uri, "image/*");
								setWallpaperIntent.putExtra("mimeType", "image/*");
								// The chosen app gets read and write access to the MediaStore URI
								// through these grant flags.
								setWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

								Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
								// NEW_TASK lets the chooser start in its own task rather than
								// inside this activity's task.
								chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								getActivityTitleForAnalytics();

								// If no app handles ATTACH_DATA, the WallpaperHelper fallback is
								// tried first, then a direct setStream of the asset.
								try {
									startActivity(chooserIntent);
								} catch (ActivityNotFoundException e) {

									// Failed to find activity
									// Check if wallpaper helper is installed
									if (WallpaperHelper.hasFallback()) {

										// Open wallpaper helper
										WallpaperHelper.showFallback(this);
										return;
									}

									// Set wallpaper through the native method
									try {

										// Check stream path (should almost always return true)
										if (path != "") {
											try {
												// The flag is set before setStream, so it is already
												// true when the resulting wallpaper-changed
												// broadcast reaches the receiver.
												wallpaperPending = true;

												// Set new wallpaper
												AssetManager assetManager = getResources().getAssets();
												InputStream in = assetManager.open(path);
												try {
													WallpaperManager.getInstance(this).setStream(in);
												} finally {
													in.close();
												}

												getActivityTitleForAnalytics();

											} catch (IOException ex) {

												// Failed to set wallpaper
												wallpaperPending = false;

												// Show notification
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex) {
										// Failed to open resources
									}
								}

							}

						}
					}
				} else {
					// The direct route for platforms below API 9 without a forced chooser. Here
					// the asset stream goes straight to WallpaperManager, with no copy or
					// MediaStore entry.
					if (path != "") {
						try {
							wallpaperPending = true;

							// Set new wallpaper
							AssetManager assetManager = getResources().getAssets();
							InputStream in = assetManager.open(path);
							try {
								WallpaperManager.getInstance(this).setStream(in);
							} finally {
								in.close();
							}

							getActivityTitleForAnalytics();

						} catch (IOException ex) {

							// Failed to set wallpaper
							wallpaperPending = false;

							// Show notification
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}

				}
		}
	}

	/**
	 * Runs for every wallpaper change while registered, but shows the success toast only when this
	 * activity started a direct set, and clears the flag so the toast appears once.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent) 
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate; leaving a registered receiver behind
		// after destroy would leak it.
		unregisterReceiver(wallpaperReceiver);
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

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setContentView() 
	{
		// The layout set here must hold the views looked up by id in onCreate. Without
		// R.id.recycler, grid setup is skipped and no photos appear.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDelayedAdLoad ()
	{
		// Reloads the ad into the same contentAdLayout used in onCreate.
		super.onDelayedAdLoad();

		// Create & initialize ad layout
		final LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout);
	}

}
