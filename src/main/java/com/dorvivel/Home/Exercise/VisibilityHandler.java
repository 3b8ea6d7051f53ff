/*
 * Holds one static flag that onAppVisible sets, onAppHidden clears and isAppVisible reads; it is
 * false until the first onAppVisible.
 */
package com.dorvivel.Home.Exercise;

import android.content.Context;

/**
 * Keeps whether the app is in the foreground.
 */
public final class VisibilityHandler {
    private static boolean appVisible;

    private VisibilityHandler() {
    }

    static void onAppVisible() {
        appVisible = true;
    }

    static void onAppHidden(Context context) {
        appVisible = false;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }
}
