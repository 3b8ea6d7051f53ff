package com.dorvivel.Home.Exercise;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the photos of one screen from the app's assets with Glide.
 */
public class PhotoSource {
    private final Activity activity;

    private PhotoSource(Activity activity) {
        this.activity = activity;
    }

    public static PhotoSource create(Activity activity) {
        return new PhotoSource(activity);
    }

    /** Loads the asset at assetPath, such as "Gallery95360/gallery_1/photo_1.jpg", into view. */
    public void load(String assetPath, ImageView view) {
        Glide.with(activity).load(Uri.parse("file:///android_asset/" + assetPath)).into(view);
    }
}
