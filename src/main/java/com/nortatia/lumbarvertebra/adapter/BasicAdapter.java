/*
 * An abstract RecyclerView adapter base that adds no behaviour of its own. It only nests the Item
 * interface, which collects the int view-type codes that subclasses can return and compare.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Recycler适配器基类
 *
 */
@SuppressWarnings("rawtypes")
@Deprecated
public abstract class BasicAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	/**
	 * Each constant is a distinct int: none is 0 and error is -1. Header and footer are 10 and 11,
	 * and the home-page and friend item types run from 20 to 25.
	 */
	public interface Item {

		public static final int TYPE_NONE = 0;

		public static final int TYPE_ERROR = -1;

		public static final int TYPE_HEADER = 10;

		public static final int TYPE_FOOTER = 11;
            // 课程
        public static final int TYPE_HOMEPAGE_COURSE = 20;
            // 运动
        public static final int TYPE_HOMEPAGE_EXERCISE = 21;

        public static final int TYPE_HOMEPAGE_CONVALESCENT = 22;

    //***好友***
        public static final int TYPE_FRIEND_FEEDBACK = 23;

        public static final int TYPE_PAIN_INDEX = 24;

        public static final int TYPE_FRIEND_DYNAMIC = 25;
	}
}
