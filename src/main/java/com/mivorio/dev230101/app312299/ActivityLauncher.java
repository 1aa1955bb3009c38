package com.mivorio.dev230101.app312299;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    /** Starts the intent once the interstitial lets it, at the point its ad state names. */
    public static void start(final Activity activity, final Intent intent) {
        interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
