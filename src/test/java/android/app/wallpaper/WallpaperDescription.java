package android.app.wallpaper;

/**
 * Test-only stand-in for the Android 16 class that Robolectric's ShadowWallpaperManager names in
 * its signatures; android-all 15 lacks it, so WallpaperManager could not load under Robolectric.
 */
public final class WallpaperDescription {
}
