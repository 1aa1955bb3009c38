/*
 * Tests InterstitialHelperBase through a subclass that fixes the ad state and whether the show
 * succeeds, together with an action that counts its runs. tryShowAd records how many runs had
 * happened at the moment of showing, which lets each state's ordering be checked. The second test
 * drives the application's audio receiver through the local broadcast manager and the helper's
 * static fields.
 */
package com.mivorio.dev230101.app312299;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

    private int runs;
    /**
     * Stays -1 until tryShowAd is called; after that it holds the run count seen at show time.
     */
    private int runsWhenShown = -1;

    /** An interstitial in the given ad state whose show succeeds or fails. */
    private final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean shows;

        Interstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override protected int getAdState() { return state; }
        @Override protected boolean canShowAd(Activity activity) { return true; }
        @Override protected boolean isAdReady() { return true; }
        @Override protected boolean isAdLoading() { return false; }
        @Override protected void loadAd() { }

        @Override
        protected boolean tryShowAd() {
            runsWhenShown = runs;
            return shows;
        }
    }

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    @Test
    public void showAdRunsThePendingActionOnceAtThePointItsStateNames() {
        Interstitial before = new Interstitial(AdState.RUN_BEFORE_SHOW, true);
        before.showAd(action);
        before.onAdClosed();
        // With RUN_BEFORE_SHOW, a count of 1 at show time means the action ran before tryShowAd,
        // and the close that follows does not run it again.
        assertEquals(1, runsWhenShown);
        assertEquals(1, runs);

        runs = 0;
        new Interstitial(AdState.RUN_AFTER_SHOW, true).showAd(action);
        // With RUN_AFTER_SHOW, the count was 0 at show time and is 1 as soon as showAd returns,
        // without any close.
        assertEquals(0, runsWhenShown);
        assertEquals(1, runs);

        runs = 0;
        Interstitial onClose = new Interstitial(AdState.RUN_ON_CLOSE, true);
        onClose.showAd(action);
        onClose.onAdFailed();
        // RUN_ON_CLOSE ignores a failure, and only the first of two closes runs the action.
        assertEquals(0, runs);
        onClose.onAdClosed();
        onClose.onAdClosed();
        assertEquals(1, runs);

        runs = 0;
        Interstitial onCloseOrFail = new Interstitial(AdState.RUN_ON_CLOSE_OR_FAIL, true);
        onCloseOrFail.showAd(action);
        // RUN_ON_CLOSE_OR_FAIL waits for an event. The failure runs the action, and the later
        // close adds nothing.
        assertEquals(0, runs);
        onCloseOrFail.onAdFailed();
        onCloseOrFail.onAdClosed();
        assertEquals(1, runs);

        runs = 0;
        new Interstitial(AdState.RUN_ON_CLOSE, false).showAd(action);
        // A failed show runs the action at once, even in a state that would otherwise wait for a
        // close.
        assertEquals(1, runs);
    }

    @Test
    public void pausedAudioBroadcastClearsOnlyAPendingResume() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());

        AudioItem item = new AudioItem();
        // These are static fields shared by the helper, so each case sets them explicitly.
        InterstitialHelperBase.currentAudioItem = item;
        InterstitialHelperBase.resumeAudioPending = false;
        // sendBroadcastSync delivers to the registered receiver before returning, so the state can
        // be checked straight after.
        broadcasts.sendBroadcastSync(paused);
        // With no resume pending, a paused broadcast leaves the current audio item in place.
        assertSame(item, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.resumeAudioPending = true;
        broadcasts.sendBroadcastSync(paused);
        // With a resume pending, the same broadcast clears the pending flag.
        assertFalse(InterstitialHelperBase.resumeAudioPending);
    }
}
