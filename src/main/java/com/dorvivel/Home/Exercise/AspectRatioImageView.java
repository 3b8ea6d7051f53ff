/*
 * Image view that sizes itself to keep its drawable's aspect ratio, optionally capped to a
 * fraction of a chosen ancestor's size. The constructor reads the flags, ratios and ancestor id
 * once from XML attributes. onMeasure starts from the size offered by the parent minus padding,
 * and shrinks it to the ancestor limit if one applies. Then, according to which adjust flags are
 * set, it replaces one or both measure specs with EXACTLY sizes derived from the drawable's
 * intrinsic size.
 */
package com.dorvivel.Home.Exercise;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView
  extends ImageView
{
  private final boolean adjustWidth;
  private final boolean adjustHeight;
  private final double widthRatio;
  private final double heightRatio;
  /**
   * The default of -1 turns off the ancestor limit, as do ratios that are both left at 1.0.
   */
  private final int parentId;
  
  public AspectRatioImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
    // Bit 1 of the adjust attribute enables width adjustment and bit 2 height adjustment; both may
    // be set.
    adjustWidth = ((attributes.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x1) == 1);
    adjustHeight = ((attributes.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 0x2) == 2);
    parentId = attributes.getResourceId(R.styleable.AspectRatioImageView_aspectParentId, -1);
    widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0F);
    heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0F);
    attributes.recycle();
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    double maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
    double maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
    if ((parentId != -1) && ((widthRatio != 1.0D) || (heightRatio != 1.0D)))
    {
      // Limit the available size to a fraction of the ancestor with the given id
      ViewParent parent = getParent();
      // Walks up the parent chain until a parent that is not a View ends it, or until it finds the
      // first ancestor with the matching id; only that ancestor is used.
      while (true)
      {
        View view = parent instanceof View ? (View)parent : null;
        if (view == null) {
          break;
        }
        if (view.getId() == parentId)
        {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          if (layoutParams != null)
          {
            // A positive fixed layout size wins. MATCH_PARENT and WRAP_CONTENT are negative, so
            // those cases fall back to the measured size. Example: width 1000, ratio 0.5 and
            // padding 20 give a limit of 480.
            double parentWidth = layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth();
            double limitWidth = parentWidth * widthRatio - horizontalPadding;
            double limitHeight = layoutParams.height > 0 ? layoutParams.height * heightRatio - verticalPadding : view.getMeasuredHeight() * heightRatio - verticalPadding;
            // A limit can only shrink the available size, and a limit of zero or less is ignored.
            if ((limitWidth > 0.0D) && (maxWidth > limitWidth)) {
              maxWidth = limitWidth;
            }
            if ((limitHeight > 0.0D) && (maxHeight > limitHeight)) {
              maxHeight = limitHeight;
            }
          }
          break;
        }
        parent = view.getParent();
      }
    }
    Drawable drawable = getDrawable();
    if (drawable == null)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    if ((adjustWidth) && (adjustHeight))
    {
      double intrinsicWidth = drawable.getIntrinsicWidth();
      double intrinsicHeight = drawable.getIntrinsicHeight();
      if ((intrinsicWidth > 0.0D) && (intrinsicHeight > 0.0D))
      {
        // Fits the drawable inside the box: a 400x200 drawable in a 300x300 box gets scale
        // min(0.75, 1.5) = 0.75, which gives 300x150 before padding.
        double scale = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
        // Adding 0.5 before the cast rounds to the nearest pixel.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int)(intrinsicHeight * scale + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
        return;
      }
      // A drawable with no positive intrinsic size falls back to normal measuring, as does the
      // case with no drawable at all.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    if (adjustWidth)
    {
      // With only the width flag set, the width spec passes through and the height is derived. A
      // maxWidth of 300 with a 400x200 drawable gives 150 plus vertical padding.
      double intrinsicWidth = drawable.getIntrinsicWidth();
      if (intrinsicWidth > 0.0D)
      {
        double intrinsicHeight = drawable.getIntrinsicHeight();
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(maxWidth * intrinsicHeight / intrinsicWidth + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
        return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    if (adjustHeight)
    {
      // The mirror case: the height spec passes through and the width is maxHeight times intrinsic
      // width over intrinsic height.
      double intrinsicHeight = drawable.getIntrinsicHeight();
      if (intrinsicHeight > 0.0D)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(maxHeight * intrinsicWidth / intrinsicHeight + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
