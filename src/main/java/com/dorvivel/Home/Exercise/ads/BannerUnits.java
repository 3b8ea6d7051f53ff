package com.dorvivel.Home.Exercise.ads;

/**
 * The banner slots of the app's screens.
 */
public enum BannerUnits {
    CONTENT
}
