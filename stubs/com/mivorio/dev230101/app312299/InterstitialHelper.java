/*
 * Stand-in for the ad network's interstitial: the ad network is not rebuilt here, so this never
 * shows an ad, and InterstitialHelperBase runs the pending action at once.
 */
package com.mivorio.dev230101.app312299;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected int getAdState() {
        return AdState.RUN_AFTER_SHOW;
    }

    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isAdLoading() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean tryShowAd() {
        return false;
    }
}
