/*
 * Base list screen built on UltimateRecyclerView with a header view. onCreate loads the shared
 * layout, and its adapter cast needs findView to have run inside setContentView. findView,
 * setListener and loadData find the list, attach a header and add a scroll listener, then forward
 * to the subclass hooks initView, initListener and setData. Glide image loading pauses while the
 * user drags and resumes once scrolling stops.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;

/**
 * @Title: BaseRecycleViewActivity
 */
public abstract class BaseRecycleViewActivity extends BaseActivity {
    protected UltimateRecyclerView mUltimateRecycleView;
    protected static final int REQUEST_COUNT = 20; //默认请求的数量(每页的数量)
    protected static final int FIRST_REQUST_ITEM_COUNT = 25; //第一次请求的数量
    protected int mStartIndex = 1;//第一次获取数据的默认开始位置
    public TextView mHeaderTv; //加载state
    protected View mHeaderView; //头部
    public boolean isRequesting = false;  //是否正在请求数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once this returns, mUltimateRecycleView and mHeaderView must be set and the list must
        // hold an UltimateViewAdapter, or the next line fails.
        setContentView(R.layout.activity_base_recycle_view);
        // UltimateRecyclerView 0.3.11 hands a header to the adapter only when it is set after
        // setAdapter, and subclasses set the adapter after the header: hand the header on here.
        ((UltimateViewAdapter) mUltimateRecycleView.getAdapter()).setCustomHeaderView((UltimateRecyclerView.CustomRelativeWrapper) mHeaderView.getParent());
    }

    /**
     * 查找控件
     */
    @Override
    protected void findView() {
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        // Inflated without a parent; setNormalHeader below wraps it, which supplies the
        // CustomRelativeWrapper parent that onCreate casts.
        mHeaderView = getLayoutInflater().inflate(R.layout.list_solide_header, null, false);
        mUltimateRecycleView.setNormalHeader(mHeaderView);
        // Runs after the list and the header exist, so subclasses can configure both.
        initView();
    }

    public void setNormalHeaderView() {
        if (mUltimateRecycleView != null) {
            // Swaps in the empty_view layout as the header; only this method sets mHeaderTv, which
            // stays null until it runs.
            mHeaderView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
            mHeaderTv = (TextView) mHeaderView.findViewById(R.id.id_tv);
            mUltimateRecycleView.setNormalHeader(mHeaderView);
        }
    }

    /**
     * 设置初始view
     */
    protected abstract void initView();

    /**
     * 设置RecycleView监听器
     */
    @Override
    protected void setListener() {
        mUltimateRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Settling after a fling leaves requests as they were, so loads paused during
                    // a drag stay paused until the list comes to rest.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Requests are not resumed once the activity is finishing.
                        if (!isFinishing()) {
                            Glide.with(BaseRecycleViewActivity.this).resumeRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Glide.with(BaseRecycleViewActivity.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Subclass listeners are added after the Glide scroll listener.
        initListener();
    }

    /**
     * 设置监听器
     */
    protected abstract void initListener();

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        setData();
    }

    /**
     * 设置数据
     */
    protected abstract void setData();
}
