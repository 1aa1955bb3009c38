/*
 * Base class for interstitial ad helpers. Subclasses supply ad loading and showing, while showAd
 * decides when the caller's follow-up Runnable runs relative to the ad, according to the AdState
 * value from getAdState. The runnable is held in pendingAction and cleared after it runs, so it
 * runs at most once even if several paths reach it. Each path also calls
 * AdBannerHelper.onInterstitialFinished. Static fields hold audio state that the nested receiver
 * updates.
 */
package com.mivorio.dev230101.app312299;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static Context appContext;
    private Runnable pendingAction;
    static LocalBroadcastManager broadcastManager;
    boolean adEnabled = true;

    static AudioItem currentAudioItem;
    static boolean resumeAudioPending;

    static AudioServiceReceiver audioReceiver;

    public String getHelperKey() {
        return "developer_forgot_about_this_one";
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean canShowAd(Activity activity);

    protected abstract boolean isAdReady();

    protected abstract boolean isAdLoading();

    protected abstract void loadAd();

    protected abstract boolean tryShowAd();

    public final boolean showAd(Runnable runnable) {

        this.pendingAction = runnable;

        // In RUN_BEFORE_SHOW mode, the action runs before the ad, and the later checks find
        // pendingAction already null.
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdBannerHelper.onInterstitialFinished();
        }

        boolean adShown = tryShowAd();

        // If no ad was shown, the action runs at once whatever the mode, so the caller never waits
        // on a close that will not come; RUN_AFTER_SHOW also runs it here.
        if (!adShown || (getAdState() == AdState.RUN_AFTER_SHOW)) {
            runPendingAction();
            AdBannerHelper.onInterstitialFinished();
        }

        return adShown;
    }

    /**
     * Subclasses call this when the ad is dismissed. Only the two close modes run the stored
     * action, and banners are always told the interstitial finished.
     */
    protected final void onAdClosed() {
        if (getAdState() == AdState.RUN_ON_CLOSE || getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerHelper.onInterstitialFinished();
    }

    /**
     * On a failed ad, only RUN_ON_CLOSE_OR_FAIL runs the action. Under RUN_ON_CLOSE, the action
     * stays stored until the next showAd call replaces it.
     */
    protected final void onAdFailed() {
        if (getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdBannerHelper.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                AudioPlayback.PlaybackState state = AudioPlayback.PlaybackState.valueOf(stateName);
                switch (state) {
                    case Paused:

                        // When a resume is pending and playback reports Paused, the item carried
                        // by the intent is stored and the flag cleared, so it is captured only
                        // once.
                        if (resumeAudioPending) {

                            currentAudioItem = intent.getParcelableExtra("");
                            resumeAudioPending = false;
                        }
                        break;

                    default:

                        break;
                }
            }
        }
    }
}
