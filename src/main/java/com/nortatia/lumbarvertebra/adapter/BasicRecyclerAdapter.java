/*
 * A generic list adapter over BasicAdapter that works with ABRecyclerViewHolder. It keeps the
 * owning Activity and a mutable item list. Holder creation and binding are forwarded to the
 * abstract onCreateHolder and onBindItemView, and the item count is the list size. The helper
 * methods change the list in place and then call notifyDataSetChanged, so every row is redrawn.
 * Each helper returns early when the list is null. A row-click listener is stored here for
 * subclasses to call.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nortatia.lumbarvertebra.adapter.viewholder.ABRecyclerViewHolder;

import java.util.List;

/**
 * RecyclerView 通用适配器
 *
 */
@Deprecated
public abstract class BasicRecyclerAdapter<T> extends BasicAdapter<ABRecyclerViewHolder> {

    protected List<T> list = null;

    private Activity mActivity;


    protected OnItemClickListener onItemClickListener;

    public BasicRecyclerAdapter(Activity activity, List<T> list) {
        mActivity = activity;
        this.list = list;
    }

    public List<T> getCards() {
        return list;
    }

    /**
     * Only the list reference is swapped; no change is notified here. The view keeps showing the
     * old rows until a notify call or a rebind.
     */
    public void setList(List<T> lists) {
        this.list = lists;
    }

    /**
     * 创建ViewHolder
     * @param parent
     *              父控件
     * @param viewType
     *              视图类型
     * @return holder
     */
    @Override
    public ABRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  onCreateHolder(parent, viewType);
    }

    /**
     * 绑定视图组件
     * @param holder
     *              持有者
     * @param position
     *              位置
     */
    @Override
    public void onBindViewHolder(ABRecyclerViewHolder holder, final int position) {
        onBindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        // Unlike the helpers below, this reads the list without a null check, so the list must be
        // set before the adapter is attached.
        return list.size();
    }

    /**
     * 绑定视图组件
     * @param holder
     *              持有者
     * @param position
     *              位置
     */
    protected abstract void onBindItemView(ABRecyclerViewHolder holder, int position);

    /**
     *
     * @param parent  父视图
     * @param viewType 视图类型
     * @return holder
     */
    public abstract ABRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public void removeAll() {
        if (getCards() == null)
            return;
        // Passing the list to its own removeAll empties it, because every element matches itself.
        getCards().removeAll(getCards());
        notifyDataSetChanged();
    }

    public void addAll(List<T> newDatas) {
        if (getCards() == null)
            return;
        // The items are appended to the same list object given to the constructor or setList, so
        // any other holder of that reference sees the change.
        getCards().addAll(newDatas);
        notifyDataSetChanged();
    }

    public void removeItem(T obj) {
        if (getCards() == null)
            return;
        // This removes the first element equal to obj. If nothing matches, the list is unchanged
        // but a refresh is still sent.
        getCards().remove(obj);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or past the item count are ignored. For example, with 3 items, remove(3)
        // returns without a change.
        if (getCards() == null || position >= getItemCount())
            return;
        getCards().remove(position);
        notifyDataSetChanged();
    }

    /**
     * Get activity that inflates layouts
     * @return {@link Activity}
     */
    public Activity getActivity() {
        return mActivity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRetryLocListener(View.OnClickListener retryLocListener) {

    }

    /**
     * The callback subclasses use to report a tapped row, giving the clicked view and its
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
