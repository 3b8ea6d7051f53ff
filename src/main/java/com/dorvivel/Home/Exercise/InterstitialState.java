package com.dorvivel.Home.Exercise;

/**
 * When an interstitial helper runs its pending action; the values of InterstitialHelperBase's
 * getState().
 */
public final class InterstitialState {
    /** At once, before any ad shows. */
    public static final int BEFORE_SHOW = 0;
    /** At once, while the ad shows. */
    public static final int AFTER_SHOW = 1;
    /** When the ad is closed. */
    public static final int ON_CLOSE = 2;
    /** When the ad is closed or fails to show. */
    public static final int ON_CLOSE_OR_FAIL = 3;

    private InterstitialState() {
    }
}
