/*
 * Stand-in for the ad network's banner helper: the ad network is not rebuilt here, so this shows
 * no banners and only lets the screens' calls run.
 */
package com.mivorio.dev230101.app312299;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev230101.app312299.ads.AdPlacement;

public final class AdBannerHelper {

    public static void addBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdPlacement placement) {
    }

    public static void onInterstitialFinished() {
    }
}
