/*
 * Stand-in for the ad network's interstitial helper: the network isn't here, so no ad is ever
 * loaded or available, and every pending action runs at once.
 */
package com.dorvivel.Home.Exercise;

import android.app.Activity;

final class NoNetworkInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.ON_CLOSE_OR_FAIL;
    }

    @Override
    protected boolean isClosed() {
        return true;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean canShowFor(Activity activity) {
        return false;
    }

    @Override
    protected void loadAd() {
        // There is no network to load from.
    }
}
