package com.lorsavel.naturewallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the six galleries, opened from the launcher.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleriesTest {

    @Parameters(name = "{1}")
    public static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<Object[]>();
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            galleries.add(new Object[]{i, Screens.GALLERIES[i].getSimpleName()});
        }
        return galleries;
    }

    private final int entry;
    private final String name;

    public GalleriesTest(int entry, String name) {
        this.entry = entry;
        this.name = name;
    }

    private String[] files(Activity gallery, String kind) {
        return gallery.getResources().getStringArray(gallery.getResources()
                .getIdentifier(name + "_" + kind, "array", gallery.getPackageName()));
    }

    private String assetPath(String file) {
        return name + "/gallery_840367_707472_" + name.substring("Gallery".length()) + "/" + file;
    }

    @Test
    public void showsEachPhotoInACellSizedToFillTheWidth() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        assertEquals(Screens.GALLERIES[entry], gallery.getClass());
        assertEquals(gallery.getString(gallery.getResources().getIdentifier(
                name + "_activity_title", "string", gallery.getPackageName())), gallery.getTitle());
        String[] thumbnails = files(gallery, "photo_index_files");
        assertEquals(thumbnails.length, Screens.grid(gallery).getChildCount());

        // at least three cells across the shorter side, stretched to fill the width
        Display display = ((WindowManager) gallery.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int columns = (int) Math.ceil(width / (double) Math.min(width / 3, display.getHeight() / 3));
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView cell = Screens.thumbnail(gallery, i);
            assertEquals(width / columns, cell.getLayoutParams().width);
            Screens.assertShowsAsset(cell, assetPath(thumbnails[i]));
        }
    }

    @Test
    public void aTapOpensThatPhotoFillingTheScreenAndUpReturns() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        Screens.grid(gallery).getChildAt(1).performClick();
        Intent tap = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, tap.getIntExtra("index_position", -1));
        Activity photo = Screens.start(tap);
        assertEquals(name + "_Content", photo.getClass().getSimpleName());
        assertEquals(gallery.getTitle(), photo.getTitle());
        ImageView view = photo.findViewById(R.id.photo);
        assertEquals(view.getRootView().getWidth(), view.getWidth());
        Screens.assertShowsAsset(view, assetPath(files(gallery, "photo_files")[1]));

        assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
        assertEquals(gallery.getClass().getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsAStreamThatReadsThePhoto() throws Exception {
        Activity gallery = Screens.openGallery(entry);
        String[] photos = files(gallery, "photo_files");
        for (int position : new int[]{0, 2}) {
            Screens.choose(gallery, position, R.string.photo_context_menu_share);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String path = assetPath(photos[position]);
            assertEquals("content://com.lorsavel.naturewallpaperhd.provider.FileAssetProvider/" + path, stream.toString());
            assertArrayEquals(Screens.read(gallery.getAssets().open(path)),
                    Screens.read(gallery.getContentResolver().openInputStream(stream)));
        }
    }
}
