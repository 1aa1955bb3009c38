package com.mivorio.dev230101.app312299;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeResolver {

    /** The theme the manifest gives the activity, else the application's theme. */
    public static int getThemeId(Context context) {
        try {
            return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return context.getApplicationInfo().theme;
        }
    }
}
