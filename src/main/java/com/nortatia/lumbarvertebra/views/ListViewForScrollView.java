/*
 * Measures the list with AT_MOST and a very large height so every row is laid out and the list
 * shows fully inside a scrolling parent. The shift keeps the size clear of the mode bits.
 */
package com.nortatia.lumbarvertebra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 功能：可嵌入ScrollView中完整展开的ListView
 */
public class ListViewForScrollView extends ListView{

	public ListViewForScrollView(Context context,AttributeSet  attrs){
		super(context,attrs);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//设置无限制
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
