/*
 * A generic base adapter on UltimateViewAdapter that holds a list of items, a context and one view
 * holder handed in at construction. Each request to create a row returns that same holder
 * instance. Header rows get no holder and no binding. For normal rows, binding turns the adapter
 * position into a list index, shifting by one when a custom header view is set, and passes that
 * item to the subclass's onBindMyViewHolder.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.expanx.Util.BaseViewHolder;

import java.util.List;

/**
 * Description： 每一条的model数据前需要插入头尾部可以继承
 */
public abstract class BaseListAdapter<T, E extends BaseViewHolder> extends UltimateViewAdapter {
    protected List<T> mDatas;
    public Context context;
    protected BaseViewHolder viewHolder;

    public BaseListAdapter(Context context, List<T> dataList, E viewHolder) {
        this.mDatas = dataList;
        this.context = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each call returns the single holder passed to the constructor; no new view is inflated
        // here.
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public int getAdapterItemCount() {
        // mDatas must be non-null here, because size() is called on it directly.
        return mDatas.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The outer test keeps the position inside the list, with the header counting as one extra
        // slot. With a header, position 0 is the header and is skipped, and position 3 reads
        // mDatas.get(2). Without a header, position 3 reads mDatas.get(3).
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
            if (customHeaderView == null || position > 0) { //if this is the first item and has customHeaderView return normal
                final T data = mDatas.get(customHeaderView != null ? (position - 1) : position);
                onBindMyViewHolder(data, holder);
            }
        }
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder getMyViewHolder(View view);

    protected abstract void onBindMyViewHolder(T data, RecyclerView.ViewHolder holder);
}
