/*
 * A RecyclerView that drops its adapter as soon as it is detached from its window, so the adapter
 * and its views are released whenever the view leaves the screen hierarchy.
 */
package com.dorvivel.Home.Exercise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Swap the adapter here.
        swapAdapter(null, true);
    }
}
