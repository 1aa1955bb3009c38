/*
 * Integer codes that tell InterstitialHelperBase.showAd when to run the pending action, relative
 * to showing the ad.
 */
package com.mivorio.dev230101.app312299;

/** When InterstitialHelperBase.showAd runs its pending action. */
public final class AdState {

    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
