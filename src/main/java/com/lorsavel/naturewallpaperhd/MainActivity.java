/*
 * Builds the launcher list from two parallel arrays: onCreate turns GALLERY_TITLES into an
 * ArrayAdapter, and a tapped row's position indexes GALLERIES to pick the screen to start. The
 * ListView is created in setContentView, which the base onCreate calls, so it exists before the
 * adapter is set.
 */
package com.lorsavel.naturewallpaperhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one that is tapped.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {

    /**
     * Entry i must be the gallery whose title is entry i of GALLERY_TITLES, and both arrays need
     * the same length, or a tap opens the wrong gallery or indexes past the end.
     */
    private static final Class<?>[] GALLERIES = {Gallery164564.class, Gallery164565.class,
            Gallery164566.class, Gallery164567.class, Gallery164569.class, Gallery164570.class};
    private static final int[] GALLERY_TITLES = {R.string.Gallery164564_activity_title,
            R.string.Gallery164565_activity_title, R.string.Gallery164566_activity_title,
            R.string.Gallery164567_activity_title, R.string.Gallery164569_activity_title,
            R.string.Gallery164570_activity_title};

    private ListView galleryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls setContentView, which creates galleryList; before that the
        // field is null.
        super.onCreate(savedInstanceState);
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        galleryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        galleryList.setOnItemClickListener(this);
    }

    @Override
    protected void setContentView() {
        galleryList = new ListView(this);
        setContentView(galleryList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Navigator.startActivity(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The Up arrow shows only when activity_000_classes names an existing class other than
        // MainActivity; the style argument does not change the answer.
        return new ParentResolver().isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Main";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
