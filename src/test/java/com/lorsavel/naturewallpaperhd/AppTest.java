/*
 * Robolectric tests of the launcher's titles, Up from a gallery and from the launcher,
 * ImageCache's miss, hit and stale-view handling, and the provider's answer to an asset that does
 * not exist. The cache tests use a MainActivity only as a context, and share ImageCache's single
 * instance per application.
 */
package com.lorsavel.naturewallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorsavel.naturewallpaperhd.provider.FileAssetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

/**
 * The launcher, Up, and the rules that the galleries rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Two photos of one gallery folder; the second is only ever a view tag, never loaded.
     */
    private static final String PHOTO = "Gallery164564/gallery_840367_707472_164564/photo1.jpg";
    private static final String OTHER_PHOTO = "Gallery164564/gallery_840367_707472_164564/photo2.jpg";

    @Test
    public void launcherListsTheSixGalleriesByTitle() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = Screens.launcherList(launcher);
        assertEquals(Screens.GALLERIES.length, list.getCount());
        // The expected order is MainActivity's GALLERY_TITLES order, so reordering either side
        // fails here.
        String[] titles = {"Mountains", "Forests", "Waterfalls", "Beaches", "Flowers", "Sunsets"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }
    }

    @Test
    public void upFromAGalleryStartsTheLauncher() {
        Activity gallery = Screens.openGallery(3);
        // The arrow is set only when the toolbar is enabled and a parent is reachable, so this
        // also proves the gallery found its parent.
        assertTrue((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // True means AndromoActivity's Up branch handled the click rather than the default
        // handling.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings the launcher forward instead of stacking a second one.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aGalleryHasAParentButTheLauncherHasNone() {
        AndromoActivity.ParentResolver resolver = new AndromoActivity.ParentResolver();
        assertTrue(resolver.isParentReachable((AndromoActivity) Screens.openGallery(0), "material"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher's parent list names no other existing class, so the resolver finds nothing
        // and the arrow at the next line stays off.
        assertFalse(resolver.isParentReachable(launcher, "material"));
        assertEquals(0, launcher.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void imageCacheLoadsOnAMissAndAnswersAHitAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        view.setTag(PHOTO);
        ImageCache cache = ImageCache.getInstance(activity);
        // A miss returns null and queues the decode on the loader thread.
        assertNull(cache.getDrawable(PHOTO, new ImageLoadCallback(view, PHOTO)));
        // Waits for the posted callback, which sets the drawable because the tag still names
        // PHOTO.
        Screens.await(() -> view.getDrawable() != null);
        // The callback clears the tag once it has shown the photo.
        assertNull(view.getTag());
        // A hit returns before the callback is touched, so passing null is allowed and the cached
        // drawable comes back at once.
        assertSame(view.getDrawable(), ImageCache.getInstance(activity).getDrawable(PHOTO, null));
    }

    @Test
    public void aLoadLeavesAViewAloneOnceItShowsAnotherPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView recycled = new ImageView(activity);
        recycled.setTag(OTHER_PHOTO);
        ImageView waiting = new ImageView(activity);
        waiting.setTag(PHOTO);
        ImageCache cache = ImageCache.getInstance(activity);
        // This view's tag names OTHER_PHOTO, so the callback's tag check fails and the view is
        // skipped. Both calls miss, since nothing is cached until the first load posts.
        cache.getDrawable(PHOTO, new ImageLoadCallback(recycled, PHOTO));
        // one loader thread: the recycled view's load ends before the waiting view's
        cache.getDrawable(PHOTO, new ImageLoadCallback(waiting, PHOTO));
        Screens.await(() -> waiting.getDrawable() != null);
        // The stale load neither set a drawable nor cleared the tag naming the photo the view now
        // shows.
        assertNull(recycled.getDrawable());
        assertEquals(OTHER_PHOTO, recycled.getTag());
    }

    @Test(expected = FileNotFoundException.class)
    public void aSharedUriOfNoAssetIsNotFound() throws Exception {
        // The provider strips the slash and asks for Gallery164564/none.jpg, an asset that is not
        // there.
        Robolectric.setupContentProvider(FileAssetProvider.class).openAssetFile(Uri.parse(
                "content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/Gallery164564/none.jpg"), "r");
    }
}
