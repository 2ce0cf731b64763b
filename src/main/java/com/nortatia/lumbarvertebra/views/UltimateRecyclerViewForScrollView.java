/*
 * Makes the list report its full content height when a parent such as a ScrollView measures it, by
 * swapping in its own height constraint.
 */
package com.nortatia.lumbarvertebra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * 解决当使用UltimateRecyclerView嵌套ScrollView时，只能显示一行的问题
 */
public class UltimateRecyclerViewForScrollView extends UltimateRecyclerView {

    public UltimateRecyclerViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold,
        // so AT_MOST sets no practical cap and every row is measured.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
