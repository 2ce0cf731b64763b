/*
 * The constructor reads the theme's listDivider drawable once. getItemOffsets then reserves
 * mDividerSize pixels after each item, and onDraw paints the drawable into that strip for every
 * child on screen. Both methods use the same orientation test, so any value other than
 * VERTICAL_LIST is treated as horizontal.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given thickness (px) after every item of a list: below each row for
 * orientation 1 (vertical), right of each column for 0 (horizontal). It is drawn with the
 * theme's list divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mDividerSize;

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        // The TypedArray must be recycled once the drawable is read; mDivider is null when the
        // theme defines no list divider.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mDividerSize = dividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn without a drawable or without a positive size.
        if (mDivider == null || mDividerSize <= 0) {
            return;
        }
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // For example, a child with bottom 300 and bottomMargin 8 and a mDividerSize of 2
                // gets a divider from y 308 to 310, spanning the list's width minus its padding.
                final int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize);
            } else {
                final int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // Only the bottom or right edge gets space, so the first item has no divider before it
            // and the last item has one after it.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }
}
