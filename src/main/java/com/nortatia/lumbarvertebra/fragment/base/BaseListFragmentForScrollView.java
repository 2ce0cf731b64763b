/*
 * A variant of the list base fragment that inflates a layout meant for use inside a scroll view.
 * It binds the UltimateRecyclerView and keeps the same paging constants and fail-fast getter. It
 * has no image-loading scroll listener, no header helpers and no request cancellation on destroy.
 */
package com.nortatia.lumbarvertebra.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;

/**
 * UltimateRecycleView基类
 */
public class BaseListFragmentForScrollView extends BaseFragment {

    protected static final int REQUEST_COUNT = 20;
    /**
     * 20 + 20 / 4 = 25 items.
     */
    protected static final int FIRST_REQUST_ITEM_COUNT = REQUEST_COUNT + (REQUEST_COUNT / 4);
    /**
     * 列表VIEW
     */
    protected UltimateRecyclerView mUltimateRecycleView;
    protected int mStartIndex = 1;
    private boolean enableLoadMore = false;
    private boolean enableFoucus = true;

    /**
     * 头View
     */
    protected View mHeaderView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_base_for_scrollview, container, false);
        mUltimateRecycleView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);

        return view;
    }

    public UltimateRecyclerView getUltimateRecycleView() {
        if (mUltimateRecycleView == null) {
            // Throws when called before onCreateView has bound the list view.
            throw new RuntimeException(getActivity().toString() + "mUltimateRecycleView is null");
        }
        return mUltimateRecycleView;
    }
}
