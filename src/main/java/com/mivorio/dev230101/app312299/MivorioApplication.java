/*
 * Application that stores itself as a static singleton when created. It also fills the
 * interstitial helper's shared static context, local broadcast manager and audio receiver, and
 * registers that receiver, before any activity starts.
 */
package com.mivorio.dev230101.app312299;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs. Callers such as WallpaperFallback.isAvailable
        // depend on it having run.
        instance = this;
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver acts on the action "" only, so it is registered for that action.
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
