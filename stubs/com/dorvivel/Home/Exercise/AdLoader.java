/*
 * Stand-in for the ad network's loader, which isn't here. init makes the app's interstitial
 * helper for a network with no ads, so no ad ever loads or shows; loadBanner puts one plain
 * placeholder banner in the given layout.
 */
package com.dorvivel.Home.Exercise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvivel.Home.Exercise.ads.BannerUnits;

public final class AdLoader {
    private static InterstitialHelperBase interstitialHelper;

    private AdLoader() {
    }

    public static void init(Context context) {
        interstitialHelper = new NoNetworkInterstitialHelper();
    }

    public static InterstitialHelperBase getInterstitialHelper() {
        return interstitialHelper;
    }

    public static void loadNextAd() {
        if (interstitialHelper != null) {
            interstitialHelper.loadAd();
        }
    }

    /** Replaces whatever the layout holds with one placeholder banner. */
    public static void loadBanner(Activity activity, LinearLayout layout, BannerUnits unit) {
        layout.removeAllViews();
        TextView banner = new TextView(activity);
        banner.setText(R.string.ad_placeholder);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        banner.setTextColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
