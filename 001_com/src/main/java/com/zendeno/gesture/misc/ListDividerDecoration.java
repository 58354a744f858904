/*
 * Gives each item of a RecyclerView a divider taken from the theme's listDivider drawable, which
 * is read once when the object is built. getItemOffsets reserves the divider's intrinsic height
 * below each item in a vertical list, or its intrinsic width to the right of each item in a
 * horizontal one. onDraw then paints the drawable into that gap for every attached child. The
 * orientation set here picks both the offset and the drawing path, so the two stay matched.
 */
package com.zendeno.gesture.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration  extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * This is a one-entry attribute set, so index 0 in the TypedArray below is the listDivider
     * drawable.
     */
    private static final int[] attrs = new int[]{android.R.attr.listDivider};

    private final Drawable divider;

    private final boolean isRtl;

    private int orientation;

    private float paddingStart;

    public ListDividerDecoration(Context context, int orientation,
                                 float paddingStart, boolean isRtl) {
        this.isRtl = isRtl;
        // The drawable is read before recycle(), because the TypedArray may not be used after it
        // is recycled.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        setOrientation(orientation);
        setPaddingStart(paddingStart);
    }


    /**
     * Only the two LinearLayoutManager constants are accepted; any other value throws, so onDraw
     * and getItemOffsets see just these two cases.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }


    /**
     * Negative insets are rejected; an inset of 0 makes the divider span the full padded width.
     */
    public void setPaddingStart(float paddingStart) {
        if (paddingStart < 0) {
            throw new IllegalArgumentException("paddingStart < 0");
        }
        this.paddingStart = paddingStart;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A vertical list gets horizontal lines under each item, and a horizontal list gets
        // vertical lines to the right of each item.
        if (orientation == VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final float childLeft = parent.getPaddingLeft();

        // In LTR the left edge is inset, e.g. parent width 400 with paddingStart 16 draws 16..400.
        // In RTL, the right edge is inset by paddingStart instead.
        final int left = (int) (childLeft + (isRtl ? 0 : paddingStart));
        final int right = (int) (parent.getWidth() - parent.getPaddingRight() -
                (isRtl ? paddingStart : 0));

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts under the child's bottom margin and follows its translationY, so
            // dividers move with animated items. For example, bottom 120, margin 4 and translation
            // 0 give top 124, and bottom is 124 plus the drawable's height.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        // Vertical dividers span the whole padded height; paddingStart is not applied here.
        final int childTop = parent.getPaddingTop();

        final int top = childTop;
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts after the child's right margin and follows its translationX, in the
            // same way as the horizontal case.
            final int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets must match the size drawn in onDraw; the space is added after every item,
        // including the last, and never before the first.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
