package com.lorsavel.naturewallpaperhd;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * The base of every screen: sets the screen's content, its action bar title and Up arrow, and
 * takes Up to the screen's parent.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before subclass code runs after super.onCreate, so subclasses can look up
        // their views as soon as super returns.
        setContentView();
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ColorHelper.getWindowColor(this)));
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The arrow shows under the same two conditions that onOptionsItemSelected checks, so
            // a visible arrow is always handled there.
            actionBar.setDisplayHomeAsUpEnabled(isToolbarEnabled() && isParentReachable());
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Gets an array of parent target class names for use by the Up button.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Shows the screen's title in the action bar.
     */
    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when a delayed ad load is due; screens with an ad layout load their ad again.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Up starts the first parent class, bringing it forward if it is already on the stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isToolbarEnabled() && isParentReachable()) {
            try {
                // Only the first parent name is started. With ParentResolver deciding
                // reachability, an empty array returns false and never gets here.
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP finishes the screens above an existing parent, so Back from the parent
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Navigator.startActivity(this, intent);
                return true;
            } catch (ClassNotFoundException e) {
                // the parent is not in this build; the default handling follows
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen has a parent to go Up to.
     */
    static class ParentResolver {

        /**
         * @param style The navigation style; the parent is the same in every style.
         * @return whether a class named by the activity's parent class names exists and is not the
         * activity's own.
         */
        boolean isParentReachable(AndromoActivity activity, String style) {
            for (String className : activity.getParentClassNamesArray()) {
                // Skipping its own name keeps a screen that lists itself as parent from gaining an
                // Up arrow that reopens itself.
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    // Only whether the class loads matters; loading it also initialises it.
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // not in this build; try the next one
                }
            }
            // An empty array, or one holding only its own or absent names, gives no Up.
            return false;
        }
    }
}
