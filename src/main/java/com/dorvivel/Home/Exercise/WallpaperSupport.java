package com.dorvivel.Home.Exercise;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which apps on the device can take a wallpaper from this app.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    private static PackageManager packageManager() {
        return AndromoApplication.getAppContext().getPackageManager();
    }

    /** True when an app on the device takes ATTACH_DATA ("set as") for an image. */
    public static boolean supportsSetAsChooser() {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(setAs, 0).isEmpty();
    }

    /** True when the system's wallpaper picker can be opened. */
    public static boolean hasFallbackHandler() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /** Opens the system's wallpaper picker. */
    public static void handleFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
