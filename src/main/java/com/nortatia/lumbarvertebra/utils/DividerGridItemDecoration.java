/*
 * Grid decoration in which getItemOffsets reserves room right of and below each child and onDraw
 * paints mDivider into that room, so both must read the same drawable and its intrinsic sizes.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: the drawable is drawn below and right of every cell, at its intrinsic height and
 * width. It starts with the theme's list divider; setDrawable replaces it.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The array holds the single listDivider attribute, hence index 0; it is recycled right
        // after reading and must not be used again.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme without listDivider, or setDrawable(null), leaves mDivider null: nothing is
        // drawn and getItemOffsets reserves no space.
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int bottom = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() + params.rightMargin;
            // The bottom strip runs past the right edge by the divider width to fill the corner;
            // with right 100, bottom 200 and a 2x2 divider it covers x from the left edge to 102,
            // y 200 to 202, while the right strip covers x 100 to 102 from the top down to 200.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom, right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            mDivider.setBounds(right, child.getTop() - params.topMargin, right + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Only right and bottom are reserved, so the first row and column get no divider above or
        // to their left.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
