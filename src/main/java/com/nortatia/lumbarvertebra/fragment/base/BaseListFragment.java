/*
 * Base fragment for list screens. It inflates a layout containing an UltimateRecyclerView and
 * pauses Glide image requests while the user drags the list. Loading resumes once the list settles
 * or goes idle. Subclasses can add a header view with a text line. On destroy, every OkHttp
 * request tagged with this fragment is cancelled.
 */
package com.nortatia.lumbarvertebra.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * UltimateRecycleView基类
 */
public class BaseListFragment extends BaseFragment {

    protected static final int REQUEST_COUNT = 20;
    /**
     * 20 + 20 / 4 = 25 items.
     */
    protected static final int FIRST_REQUST_ITEM_COUNT = REQUEST_COUNT + (REQUEST_COUNT / 4);
    /**
     * 列表VIEW
     */
    protected UltimateRecyclerView mUltimateRecycleView;
    /**
     * Page index used by subclasses for paging requests. It starts at 1.
     */
    protected int mStartIndex = 1;
    private boolean enableLoadMore = false;
    private boolean enableFoucus = true;

    /**
     * 头View
     */
    public View mHeaderView;
    public TextView mHeaderTv;
    public boolean isRequest = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_base_list, container, false);
        mUltimateRecycleView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        mUltimateRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //滑动时暂停加载图片
                        Glide.with(BaseListFragment.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //停止滑动时重新加载图片
                        if (isAdded() && isVisible()) {
                            Glide.with(BaseListFragment.this).resumeRequests();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        return view;
    }

    public void setNormalHeaderView() {
        // Does nothing before onCreateView has run. mHeaderTv then stays null, and
        // setmHeaderTvText is ignored.
        if (mUltimateRecycleView != null) {
            mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.empty_view, null, false);
            mHeaderTv = (TextView) mHeaderView.findViewById(R.id.id_tv);
            mUltimateRecycleView.setNormalHeader(mHeaderView);
        }
    }

    public void setmHeaderTvText(String headerTvText) {
        // Null or empty text leaves the current header text unchanged.
        if (mHeaderTv != null && !TextUtils.isEmpty(headerTvText)) {
            mHeaderTv.setText(headerTvText);
        }
    }

    public UltimateRecyclerView getUltimateRecycleView() {
        if (mUltimateRecycleView == null) {
            // Fails fast when called before onCreateView has set the list view.
            throw new RuntimeException(getActivity().toString() + "mUltimateRecycleView is null");
        }
        return mUltimateRecycleView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests started with this fragment as their tag are cancelled.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
