/*
 * Stand-in for the ad service, which is not rebuilt here: the ad layout stays empty.
 */
package com.lorsavel.naturewallpaperhd;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {

    private AdLoader() {
    }

    static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
