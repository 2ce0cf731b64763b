package com.nortatia.lumbarvertebra.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载的列表 Fragment. The layout holds id_ll_container (for a header the subclass
 * adds) above the swipe layout, both inside one RelativeLayout. initAdapter runs before setData,
 * both when the view is created. Pull-to-refresh calls onRecyclerViewRefresh; load-more calls
 * onLoadMoreData, whose page the subclass passes to onLoadMoreFinish.
 */
public abstract class BaseRecyclerViewFragment extends Fragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected BaseQuickAdapter mBaseQuickAdapter;
    /**
     * Number of items in the list after the last load.
     */
    protected int mCurrentCounter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_recyclerview, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mBaseQuickAdapter = initAdapter();
        setData();
        return view;
    }

    /**
     * Creates the adapter, attaches it to mRecyclerView and returns it.
     */
    protected abstract BaseQuickAdapter initAdapter();

    /**
     * Sets up the rest of the screen once the adapter exists.
     */
    protected abstract void setData();

    /**
     * Reloads the list from its first page.
     */
    public abstract void onRecyclerViewRefresh();

    /**
     * Requests the next page; the subclass passes it to onLoadMoreFinish.
     */
    public abstract void onLoadMoreData();

    /**
     * The spinner is hidden once the reload is requested; the list changes when the data arrives.
     */
    @Override
    public void onRefresh() {
        onRecyclerViewRefresh();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        onLoadMoreData();
    }

    /**
     * Appends a loaded page. An empty or null page means there is no more data, and load-more
     * ends.
     */
    public void onLoadMoreFinish(List<? extends Object> newData) {
        if (newData == null) {
            newData = new ArrayList<>();
        }
        if (newData.isEmpty()) {
            mBaseQuickAdapter.loadMoreEnd();
        } else {
            mBaseQuickAdapter.addData(newData);
            mBaseQuickAdapter.loadMoreComplete();
        }
        mCurrentCounter = mBaseQuickAdapter.getData().size();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
