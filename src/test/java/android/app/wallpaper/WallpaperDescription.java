package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in a method signature, so on
 * SDK 35 WallpaperManager cannot load without it. The tests put this empty class in its place.
 */
public final class WallpaperDescription {
}
