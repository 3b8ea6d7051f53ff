package com.dorvivel.Home.Exercise;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when the device can't take a wallpaper from the app: wallpapers aren't supported, or
     * setting one isn't allowed.
     */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
