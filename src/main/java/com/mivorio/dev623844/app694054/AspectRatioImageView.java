/*
 * Sizes an ImageView so it keeps its drawable's proportions inside the space the parent offers,
 * and can also cap that space by the size of a chosen ancestor scaled by ratios. The constructor
 * reads the adjust flags, ancestor id and ratios from XML attributes once. onMeasure first works
 * out the largest content box from the measure specs minus padding, then shrinks it by the
 * ancestor limit if one applies. It then picks a mode from the flags and hands exact specs to
 * ImageView.onMeasure, or the original specs when there is no drawable, no usable intrinsic size
 * or no flag.
 */
package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * A view that maintains a forced aspect ratio, useful for thumbnails for objects that have
 * a predefined aspect ratio. By default, calculate aspect ratio based on image drawable
 */
public class AspectRatioImageView extends ImageView {

    private final int parentId;
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // The adjust attribute is a bit set: bit 1 adjusts width and bit 2 adjusts height, so a
        // value of 3 turns on both modes.
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        // -1 means no ancestor id was given, which turns off the ancestor lookup in onMeasure.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        // Both ratios default to 1, and with both at 1 the ancestor lookup is skipped even when
        // parentId is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int padding = getPaddingLeft() + getPaddingRight();
        int vpadding = getPaddingTop() + getPaddingBottom();
        // The box is taken from the spec size whatever the spec mode is, so the drawable is scaled
        // toward the offered size rather than its own.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - padding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - vpadding;
        // if parentId is set in xml resource then aspect ratio is calculated based on parent's size instead
        View v;
        // The lookup runs only when an ancestor id is set and at least one ratio differs from 1.
        if (parentId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            v = (View) getParent();
            // Walks up the parent chain until it reaches the view with parentId or runs out of
            // parents.
            while (v != null) {
                if (v.getId() == parentId) {
                    ViewGroup.LayoutParams vl = v.getLayoutParams();
                    if (vl != null) {
                        double w1;
                        // A positive layout width is a fixed size. MATCH_PARENT and WRAP_CONTENT
                        // are negative, so the ancestor's measured width is used instead, which
                        // may come from an earlier layout pass.
                        if (vl.width > 0)
                            w1 = vl.width;
                        else
                            w1 = v.getMeasuredWidth();
                        // For example, an ancestor 400 wide with widthRatio 0.5 and 20 of
                        // horizontal padding caps the content width at 180.
                        double maxWidth2 = w1 * widthRatio - padding;
                        double maxHeight2;
                        if (vl.height > 0)
                            maxHeight2 = vl.height * heightRatio - vpadding;
                        else
                            maxHeight2 = v.getMeasuredHeight() * heightRatio - vpadding;
                        // The ancestor limit can only shrink the box, never grow it, and a limit
                        // of zero or less is ignored.
                        if (maxWidth2 > 0 && maxWidth > maxWidth2)
                            maxWidth = maxWidth2;
                        if (maxHeight2 > 0 && maxHeight > maxHeight2)
                            maxHeight = maxHeight2;
                    }
                    // The search stops at the first matching ancestor even when it has no layout
                    // params.
                    break;
                }
                v = (View) v.getParent();
            }
        }
        Drawable d = getDrawable();
        if (d != null) {
            // adjust both width and height
            if (adjustWidth && adjustHeight) {
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicWidth > 0 && intrinsicHeight > 0)
                {
                    // Uses the smaller scale so the drawable fits in both directions. For example,
                    // a 300x200 box and a 100x100 drawable give min(3, 2) = 2, so the content is
                    // 200x200. Math.abs keeps the scale from going negative when padding is larger
                    // than the offered size.
                    double ratio = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
                    // Adding 0.5 before the int cast rounds to the nearest pixel, and the padding
                    // is added back because the box excluded it.
                    int finalWidth = (int) (intrinsicWidth * ratio + 0.5) + padding;
                    int finalHeight = (int) (intrinsicHeight * ratio + 0.5) + vpadding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            // adjust only width and calculates height according to aspect ratio
            else if (adjustWidth) {
                double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    double intrinsicHeight = d.getIntrinsicHeight();
                    // Height follows the box width. For example, maxWidth 300 and a 200x100
                    // drawable give 150 plus vertical padding, while the width spec is passed on
                    // unchanged.
                    int height = (int) (0.5 + maxWidth * intrinsicHeight / intrinsicWidth) + vpadding;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            // adjust only height and calculates width according to aspect ratio
            else if (adjustHeight) {
                double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    double intrinsicWidth = d.getIntrinsicWidth();
                    // Mirrors the width-only case: width follows the box height, and the height
                    // spec is passed on unchanged.
                    int width = (int) (0.5 + maxHeight * intrinsicWidth / intrinsicHeight) + padding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
                else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            // no adjustment requested
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
