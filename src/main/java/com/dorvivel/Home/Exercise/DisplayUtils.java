package com.dorvivel.Home.Exercise;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for laying out columns.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The width that a requested column count is made for: the display's narrower side, in px. */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** True when the screen is wider than the reference width, in landscape for example. */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
