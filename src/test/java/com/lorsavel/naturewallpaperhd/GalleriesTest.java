/*
 * Runs each test once for every entry of Screens.GALLERIES, named by the gallery's simple class
 * name. The tests check the gallery's title and grid cell widths, that a tap opens the matching
 * photo screen and Up returns, that share streams the photo through FileAssetProvider, and the
 * set-as-wallpaper flow: a copy under a free name, the storage permission request and rationale
 * dialog, and the gallery setting the wallpaper itself with a single toast when no app takes the
 * chooser. Expected file names come from the gallery's own string arrays, looked up by name.
 */
package com.lorsavel.naturewallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each of the six galleries, opened from the launcher.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleriesTest {

    /**
     * Each row holds the index into Screens.GALLERIES and the simple class name, and the {1}
     * pattern uses that name as the test's label.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<Object[]>();
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            galleries.add(new Object[]{i, Screens.GALLERIES[i].getSimpleName()});
        }
        return galleries;
    }

    /**
     * entry picks which gallery to open; name, such as Gallery164564, builds resource names and
     * asset paths.
     */
    private final int entry;
    private final String name;

    public GalleriesTest(int entry, String name) {
        this.entry = entry;
        this.name = name;
    }

    /**
     * Builds the array name from the gallery name, such as Gallery164564_photo_files, the array
     * Gallery164564_Content uses; a name with no match gives identifier 0, and getStringArray then
     * throws Resources.NotFoundException.
     */
    private String[] files(Activity gallery, String kind) {
        return gallery.getResources().getStringArray(gallery.getResources()
                .getIdentifier(name + "_" + kind, "array", gallery.getPackageName()));
    }

    private String assetPath(String file) {
        // For Gallery164564 and photo1.jpg this gives
        // Gallery164564/gallery_840367_707472_164564/photo1.jpg, the folder that
        // Gallery164564_Content passes as its asset folder.
        return name + "/gallery_840367_707472_" + name.substring("Gallery".length()) + "/" + file;
    }

    @Test
    public void showsEachPhotoInACellSizedToFillTheWidth() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        assertEquals(Screens.GALLERIES[entry], gallery.getClass());
        // The gallery's title must be its GalleryN_activity_title string, the one its photo screen
        // shows too.
        assertEquals(gallery.getString(gallery.getResources().getIdentifier(
                name + "_activity_title", "string", gallery.getPackageName())), gallery.getTitle());
        String[] thumbnails = files(gallery, "photo_index_files");
        assertEquals(thumbnails.length, Screens.grid(gallery).getChildCount());

        // at least three cells across the shorter side, stretched to fill the width
        Display display = ((WindowManager) gallery.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        // The cell size is a third of the shorter side, rounded down, and the column count rounds
        // up so cells cover the width. At 1080x1920, min(360, 640) is 360, giving 3 columns of
        // 360. At 500 wide and 900 high, 500/3 is 166 and 500/166.0 is about 3.01, giving 4
        // columns of 125.
        int columns = (int) Math.ceil(width / (double) Math.min(width / 3, display.getHeight() / 3));
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView cell = Screens.thumbnail(gallery, i);
            // Integer division, as in the gallery's layout; 500/4 is 125.
            assertEquals(width / columns, cell.getLayoutParams().width);
            // Cells show the thumbnail files, not the full photos.
            Screens.assertShowsAsset(cell, assetPath(thumbnails[i]));
        }
    }

    @Test
    public void aTapOpensThatPhotoFillingTheScreenAndUpReturns() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        // The second cell, so the position passed on is 1 and not the default 0.
        Screens.grid(gallery).getChildAt(1).performClick();
        Intent tap = shadowOf(gallery).getNextStartedActivity();
        // A default of -1 makes a missing extra fail here, where PhotoContentActivity's default of
        // 0 would open the first photo.
        assertEquals(1, tap.getIntExtra("index_position", -1));
        Activity photo = Screens.start(tap);
        // Each gallery's photo screen is its GalleryN_Content class.
        assertEquals(name + "_Content", photo.getClass().getSimpleName());
        // The photo screen takes its title from the same GalleryN_activity_title id as the
        // gallery.
        assertEquals(gallery.getTitle(), photo.getTitle());
        ImageView view = photo.findViewById(R.id.photo);
        assertEquals(photo.getResources().getDisplayMetrics().widthPixels, view.getWidth());
        // The full photo at position 1 of photo_files, the path that PhotoContentActivity builds
        // from its asset folder and the index_position extra.
        Screens.assertShowsAsset(view, assetPath(files(gallery, "photo_files")[1]));

        assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
        // Up targets the gallery class, which PhotoContentActivity returns as its only parent
        // name.
        assertEquals(gallery.getClass().getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsAStreamThatReadsThePhoto() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        String[] photos = files(gallery, "photo_files");
        // Two different positions, so a share that ignored the tapped row would fail on one of
        // them.
        for (int position : new int[]{0, 2}) {
            Screens.choose(gallery, position, R.string.photo_context_menu_share);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String path = assetPath(photos[position]);
            // The URI is the provider's authority followed by the asset path, which openAssetFile
            // turns back into that path by dropping the leading slash.
            assertEquals("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + path, stream.toString());
            // Reading the stream goes through FileAssetProvider; its bytes must equal the asset
            // read directly.
            assertArrayEquals(Screens.read(gallery.getAssets().open(path)),
                    Screens.read(gallery.getContentResolver().openInputStream(stream)));
        }
    }

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void grantStorage() {
        // Grants on the application, so later permission checks by the gallery pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static File copy(String name) {
        // Copies go to the public Pictures folder under "Nature Wallpaper HD".
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Nature Wallpaper HD/" + name);
    }

    /**
     * The photo was copied under that name, and the "Set as" chooser was started for the media
     * store row of the copy.
     */
    private void assertOffered(Activity gallery, int position, String copyName) throws Exception {
        File copy = copy(copyName);
        assertArrayEquals(Screens.read(gallery.getAssets().open(assetPath(files(gallery, "photo_files")[position]))),
                Screens.read(new FileInputStream(copy)));
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(gallery.getContentResolver()).getInsertStatements();
        // The last insert is the row for the latest copy; earlier set-as calls in the same test
        // left earlier rows.
        ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The row's DATA column holds the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Masks out other flags; both grant flags must be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersTheCopy() throws Exception {
        grantStorage();
        Activity gallery = Screens.openGallery(entry);
        Screens.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertOffered(gallery, 1, "wallpaper.jpg");
        Screens.choose(gallery, 2, R.string.photo_context_menu_wallpaper);
        // wallpaper.jpg exists after the first set, so the second copy takes wallpaper1.jpg
        // instead of overwriting it.
        assertOffered(gallery, 2, "wallpaper1.jpg");
    }

    private static void assertAskedForStorage(Activity gallery) {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // The request code must match the one the test passes back to onRequestPermissionsResult
        // below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void setAsWallpaperAsksForStorageAndGoesOnOnlyOnceGranted() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        Screens.choose(gallery, 2, R.string.photo_context_menu_wallpaper);
        assertAskedForStorage(gallery);
        // Robolectric records the permission request as a started activity; taking it here also
        // empties the queue, so the null check after a denial sees only later starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and copies nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        // Granted before the result arrives, so the permission state agrees with the result the
        // gallery receives.
        grantStorage();
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(gallery, 2, "wallpaper.jpg");
    }

    @Test
    public void theRationaleDialogAsksForStorageOnlyFromItsPositiveButton() {
        Activity gallery = Screens.openGallery(entry);
        // With the rationale flag on, the gallery shows its dialog before any permission request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Screens.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without requesting the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        Screens.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button leads to a request, with the same code and permission.
        assertAskedForStorage(gallery);
    }

    @Test
    public void withNoAppForTheChooserTheGallerySetsTheWallpaperAndConfirmsOnce() throws Exception {
        grantStorage();
        Activity gallery = Screens.openGallery(entry);
        // A wallpaper change the gallery did not start must not bring a toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With activity checks on, starting an intent that no activity resolves fails, so the
        // chooser cannot open and the gallery sets the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        Bitmap photo = BitmapFactory.decodeStream(
                gallery.getAssets().open(assetPath(files(gallery, "photo_files")[1])));
        // sameAs compares pixels, so the system wallpaper must be exactly the decoded photo at
        // position 1.
        assertTrue(photo.sameAs(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one set still give one toast, the success message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
