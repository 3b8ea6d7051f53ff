package com.dorvivel.Home.Exercise;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * Creates a new configuration for the use by the Glide library to set
 * constant values for the various image types Glide will be creating.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Makes Glide decode images at full 32-bit ARGB quality instead of a lower-memory format.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // No loaders beyond Glide's own are registered.
    }
}
