package com.dorvivel.Home.Exercise;

import com.bumptech.glide.f_2;

/**
 * Creates a new configuration for the use by the Glide library to set
 * constant values for the various image types Glide will be creating.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public void a(f_2 builder) {
        // Makes Glide decode images at full 32-bit ARGB quality instead of a lower-memory format.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
