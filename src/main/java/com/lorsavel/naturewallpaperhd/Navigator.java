/*
 * Hands each intent unchanged to the given activity, so screens start others through one method.
 */
package com.lorsavel.naturewallpaperhd;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
final class Navigator {

    private Navigator() {
    }

    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
