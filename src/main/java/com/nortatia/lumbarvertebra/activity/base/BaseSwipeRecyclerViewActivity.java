/*
 * Adds pull-to-refresh and paged load-more to a BaseQuickAdapter list. initRecyclerView sets up
 * the SwipeRefreshLayout, takes the adapter from the subclass and registers this class for
 * load-more. A refresh waits one second, then calls onRefreshNext, and the subclass answers with
 * setNewData. A load-more waits two seconds, then calls onLoadMoreData, and the subclass answers
 * with onLoadMoreFinish. The two flows share mLoadMoreTask and the adapter's load-more flag, so a
 * refresh cancels any load-more still waiting.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Des  带多种刷新的recyclerview
 */
public abstract class BaseSwipeRecyclerViewActivity extends BaseListActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.id_ll_container)
    LinearLayout mId_ll_container;
    @BindView(R.id.swipeLayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected BaseQuickAdapter mBaseQuickAdapter;
    /**
     * Holds the last posted load-more runnable so onRefresh can remove it; null before the first
     * load-more.
     */
    private Runnable mLoadMoreTask;

    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_base_recyclerview_new);
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    @Override
    protected void onFinishView() {

    }

    @Override
    protected boolean onBackKeyDown() {
        return false;
    }

    @Override
    protected void initTitle(TextView tv_title) {
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner colour is given as RGB 47, 223, 189.
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // The adapter returned by the subclass is the one every refresh and load-more method below
        // works on.
        mBaseQuickAdapter = initRecyclerViewWithSwipeRefreshLayout(recyclerView, mSwipeRefreshLayout);
        //打开加载更多
        mBaseQuickAdapter.setOnLoadMoreListener(this, recyclerView);
    }


    /**
     * 创建特定的Recyclerview带SwipeLayout操作 子类必须实现
     *
     * @param recyclerView    列表
     * @param swipeLayout
     */
    protected abstract BaseQuickAdapter initRecyclerViewWithSwipeRefreshLayout(RecyclerView recyclerView, SwipeRefreshLayout swipeLayout);



    /**
     * 设置特定adapter
     */
    protected void setRecyclerViewAdapter(BaseQuickAdapter baseQuickAdapter) {
        // Replaces only the field those methods use; it does not attach the adapter to a
        // RecyclerView or register load-more on it.
        mBaseQuickAdapter = baseQuickAdapter;
    }

    //--------------下拉刷新部分-----------------------------------------------------------------------------------------

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Load-more is turned off while refreshing so the two cannot overlap, and a load-more still
        // waiting for its delay is dropped. setNewData turns it back on.
        if (mBaseQuickAdapter != null)
            mBaseQuickAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.removeCallbacks(mLoadMoreTask);
        //提示
        ToastUtils.shortToast("刷新中...");
        //可以做一些网络请求
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置数据
                onRefreshNext();
            }
        }, 1000); //刷新的时间
    }

    /**
     * 刷新中的数据设置(子类只需实习此方法就好)
     */
    protected abstract void onRefreshNext();

    /**
     * 设置最终数据(InitRecyclerView在回调了此方法就不需要回调setRefreshing方法了)
     */
    public void setNewData(List data) {
        // A null list becomes an empty one, so setNewData(null) clears the list instead of
        // failing.
        List<Object> listData = (data == null) ? new ArrayList<>() : data;//数据不能为空
        mBaseQuickAdapter.setNewData(listData);
        mSwipeRefreshLayout.setRefreshing(false);
        // Turns back on the load-more that onRefresh disabled and the pull-to-refresh that
        // onLoadMoreRequested disabled.
        mBaseQuickAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setEnabled(true);
    }
    //--------------上拉加载部分-----------------------------------------------------------------------------------------


    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while the load-more decision is made.
        mSwipeRefreshLayout.setEnabled(false);
        // Pages are taken as 10 items, so a size not divisible by 10 means the last page was
        // partial. For example, 23 items ends load-more with its footer hidden, while 20 or 0
        // items schedule onLoadMoreData after 2 seconds.
        if (mBaseQuickAdapter.getData().size() % 10 != 0) {
            mBaseQuickAdapter.loadMoreEnd(true);
        } else {
            mBaseQuickAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.postDelayed(mLoadMoreTask = new Runnable() {
                @Override
                public void run() {
                    //网络请求代码
                    onLoadMoreData();
                }
            }, 2000);
        }
        // Refresh is re-enabled at once, before the delayed onLoadMoreData runs; a refresh drops it.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
    }


    /**
     * 打开加载更多时 需要重写此方法 请求数据 并且需要调用onLoadMoreFinish 传进去请求的数据
     */
    public abstract void onLoadMoreData();

    /**
     * 加载更多完成后的操作 子类中请求数据后需要调用的方法
     */
    public void onLoadMoreFinish(List<? extends Object> newData) {
        // A null result becomes an empty list, so loadMoreComplete and the refresh reset below
        // still run.
        if (newData == null) { //数据为空判断
            newData = new ArrayList<>();
        }
        if (newData != null) {
            mBaseQuickAdapter.addData(newData);  //添加数据
        }
        // Lets the adapter request the next page when the end of the list is reached again.
        mBaseQuickAdapter.loadMoreComplete();  //加载更多完成
        mSwipeRefreshLayout.setRefreshing(false); // 刷新完成
        mSwipeRefreshLayout.setEnabled(true);  //打开下拉刷新
    }


    /**
     * Lifecycle hooks required by BaseListActivity; empty here.
     */
    @Override
    public void viewOnPause() {
    }

    @Override
    public void viewOnResume() {
    }

    @Override
    public void viewOnDestroy() {
    }

}
