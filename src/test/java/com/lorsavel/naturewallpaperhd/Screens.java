package com.lorsavel.naturewallpaperhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Walks the app as a user does: from the launcher into a gallery, and to a gallery's cells.
 */
final class Screens {

    static final Class<?>[] GALLERIES = {Gallery164564.class, Gallery164565.class,
            Gallery164566.class, Gallery164567.class, Gallery164569.class, Gallery164570.class};

    private Screens() {
    }

    /**
     * The ListView must be the content root's only child; another layout throws ClassCastException
     * here.
     */
    static ListView launcherList(Activity launcher) {
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the gallery's entry on the launcher and starts the screen that the tap asks for. */
    static Activity openGallery(int entry) {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not start the screen for this click; it only records the intent for the
        // next line.
        shadowOf(launcherList(launcher)).performItemClick(entry);
        // Gives null when the tap started nothing, which start rejects.
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        // Fails with a message rather than a NullPointerException on getComponent.
        assertNotNull("nothing was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    static ViewGroup grid(Activity gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    static ImageView thumbnail(Activity gallery, int position) {
        // Child indexes count from the first visible cell, so position matches the adapter
        // position only while the grid is scrolled to the top; a cell not laid out gives null.
        return grid(gallery).getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Runs the main looper until the condition holds, while the background loads go on. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock limit; a condition already true returns without waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause gives the background loads time to run.
            Thread.sleep(5);
            // Work those loads post to the main looper runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the view's photo to load, then checks that it is the asset's. */
    static void assertShowsAsset(final ImageView view, String assetPath) throws Exception {
        await(() -> view.getDrawable() != null);
        InputStream in = view.getContext().getAssets().open(assetPath);
        Bitmap expected = BitmapFactory.decodeStream(in);
        in.close();
        // Assumes a BitmapDrawable; sameAs requires equal size, config and pixels.
        assertTrue(assetPath, expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    /** Long-presses the photo's cell and picks the item of that title from its context menu. */
    static void choose(Activity gallery, int position, int itemTitle) {
        assertTrue(grid(gallery).getChildAt(position).performLongClick());
        // Assumes the long press showed the menu as the latest dialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Items match by their shown text, not by id.
            if (gallery.getString(itemTitle).equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Lets the work that the click posted finish before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such item: " + gallery.getString(itemTitle));
    }

    static byte[] read(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            // Closes the stream even when reading fails.
            in.close();
        }
    }
}
