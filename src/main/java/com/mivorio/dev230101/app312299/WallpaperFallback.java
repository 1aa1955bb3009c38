package com.mivorio.dev230101.app312299;

import android.app.Activity;
import android.content.Intent;

/** The system's wallpaper picker, used when no app takes the "set as" chooser. */
public final class WallpaperFallback {

    public static boolean isAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static boolean forceChooser() {
        return false;
    }
}
