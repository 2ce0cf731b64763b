/*
 * An UltimateViewAdapter that lists course items in ParentViewHolder rows inflated from
 * item_recycler_parent. The isHasBought flag is fixed at construction and passed to every holder
 * it creates. Binding shifts the position by one when a header view is present and gives bindView
 * both the row's item and the whole list. setData swaps the list and redraws, and a null list
 * counts as zero rows.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.viewholder.ParentViewHolder;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;

import java.util.List;

public class MainCoursesAdapter extends UltimateViewAdapter {
    private Context context;
    private List<MainCourseItemBean> mDatas;
    private boolean isHasBought;

    /**
     * isHasBought has no setter, so a change in bought state needs a new adapter for new holders
     * to see it.
     */
    public MainCoursesAdapter(List<MainCourseItemBean> mDatas, Context context, boolean isHasBought) {
        this.mDatas = mDatas;
        this.context = context;
        this.isHasBought = isHasBought;
    }

    /**
     * Description：
     * 课程更新后改变数据
     * <p/><br/><br/>
     *
     * @param mDatas
     */
    public void setData(List<MainCourseItemBean> mDatas) {
        // A null list is allowed here, because getAdapterItemCount returns 0 for it.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ParentViewHolder(view, isHasBought);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ParentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_parent, parent, false), isHasBought);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        if (mDatas == null) {
            return 0;
        }
        MyLogUtils.v("mDatas.size():" + mDatas.size());
        return mDatas.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyLogUtils.v("position:" + position);
        // A null holder is skipped before the cast to ParentViewHolder below.
        if (holder == null) {
            return;
        }
        // Keeps the position inside the list, with the header as one extra slot. With a header,
        // position 0 is skipped and position 3 binds mDatas.get(2).
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
            if (customHeaderView == null || position > 0) { //if this is the first item and has customHeaderView return normal
                MainCourseItemBean dataBean = mDatas.get(customHeaderView != null ? (position - 1) : position);
                ((ParentViewHolder) holder).bindView(dataBean, mDatas);
            }
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }
}
