/*
 * Build switch for wallpaper; isWallpaperDisabled returns the constant false.
 */
package com.mivorio.dev230101.app312299;

public final class BuildFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
