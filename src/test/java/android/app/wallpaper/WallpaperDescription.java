package android.app.wallpaper;

/**
 * Test-scope stand-in of an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its fields and methods, and android-all 35 lacks it, so without it WallpaperManager cannot
 * load under Robolectric on SDK 35. Nothing here uses it.
 */
public final class WallpaperDescription {
}
