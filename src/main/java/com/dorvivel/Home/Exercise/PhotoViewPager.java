package com.dorvivel.Home.Exercise;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo screens. The screens clear activePhotoView when the selection changes.
 */
public class PhotoViewPager extends ViewPager {
    View activePhotoView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
