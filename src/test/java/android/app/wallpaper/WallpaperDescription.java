/*
 * Stand-in for an Android 16 (SDK 36) class, on the test class path only. Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its method signatures, and SDK 35, which the tests run on,
 * lacks it: without it WallpaperManager can't be loaded at all. Nothing here uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
