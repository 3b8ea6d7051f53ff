/*
 * Grid layout manager that swaps the requested column count for one whose column width suits the
 * RecyclerView's actual width. The requested count lives in the spanCount field, while the applied
 * count goes straight to the superclass. The count is computed on attach, and if the view has no
 * width yet, a one-shot global layout listener repeats the computation after layout. The view is
 * held weakly and dropped on detach.
 */
package com.dorvivel.Home.Exercise;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
  extends GridLayoutManager
{
  protected final class LayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    private RecyclerView recyclerView;
    
    public LayoutListener(RecyclerView recyclerView)
    {
      this.recyclerView = recyclerView;
    }
    
    public final void onGlobalLayout()
    {
      // removeOnGlobalLayoutListener exists only from API 16, so older versions use the deprecated
      // name. Removing the listener first makes it run once; if the width is still zero, a new
      // listener is registered.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
    }
  }
  
  /**
   * Held weakly so the manager does not keep a detached view alive. An empty reference makes
   * computeSpanCount return the request unchanged.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference(null);
  protected int spanCount;
  
  public ColumnGridLayoutManager(Context context, int spanCount)
  {
    super(context, spanCount);
  }
  
  protected final int computeSpanCount(int requestedSpanCount)
  {
    RecyclerView recyclerView = recyclerViewRef.get();
    if (recyclerView == null) {
      return requestedSpanCount;
    }
    if (recyclerView.getWidth() == 0)
    {
      // Not laid out yet; recompute once the width is known
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(recyclerView));
      return requestedSpanCount;
    }
    Context context = recyclerView.getContext();
    if (DisplayUtils.shouldAdjustColumns(context))
    {
      int width = recyclerView.getWidth();
      int targetColumnWidth = DisplayUtils.getReferenceWidth(context) / requestedSpanCount;
      int bestDiff = Integer.MAX_VALUE;
      int best = requestedSpanCount;
      int previousDiff = Integer.MAX_VALUE;
      int offset = 0;
      // Pick the span count whose column width comes closest to the target width
      while (offset < 9)
      {
        int candidate = requestedSpanCount + offset;
        int diff = Math.abs(width / candidate - targetColumnWidth);
        if (diff < bestDiff)
        {
          best = candidate;
          bestDiff = diff;
        }
        else if (diff > previousDiff)
        {
          return best;
        }
        offset += 1;
        previousDiff = diff;
      }
      return best;
    }
    return requestedSpanCount;
  }
  
  public void onAttachedToWindow(RecyclerView recyclerView)
  {
    super.onAttachedToWindow(recyclerView);
    recyclerViewRef = new WeakReference(recyclerView);
    super.setSpanCount(computeSpanCount(spanCount));
  }
  
  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
  {
    super.onDetachedFromWindow(recyclerView, recycler);
    recyclerViewRef = new WeakReference(null);
  }
  
  public void setSpanCount(int spanCount)
  {
    super.setSpanCount(spanCount);
    // Stores the requested count; computed counts are applied through super.setSpanCount, so each
    // recomputation starts from the request.
    this.spanCount = spanCount;
  }
}
