/*
 * Shows a list of ads fetched for the "keyword" extra of the launching intent. loadData sets up
 * the recycler view and its adapter, then asks for the first page. Pull-to-refresh, load-more,
 * onResume and an EventRefreshChatListBean event all call getUserAllPosts again. Each successful
 * response replaces mDatas with the server's list, and the adapter reads mDatas directly, so
 * notifyDataSetChanged is enough to redraw. The isRequest and isFirst flags keep load-more and
 * refresh from stacking requests. Tapping a row opens a detail screen with that ad's link.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.AdList;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshChatListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetAdList;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示Ad
 */

public class ShowAdActivity extends BaseRecycleViewActivity {
    /**
     * Backing list that the adapter reads directly. Each successful response replaces it as a
     * whole, and onDestroy sets it to null.
     */
    private List<AdList> mDatas;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * True from the moment a request is sent until its callback runs. Refresh and load-more do
     * nothing while it is set.
     */
    boolean isRequest = false;
    private String mKeyWord;
    private TextView mHeaderTv;
    /**
     * Stays true until the first response of any kind arrives, so load-more does nothing before
     * the first data is in.
     */
    boolean isFirst = true;

    @Override
    protected void initView() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // While a request is running, before the first reply, or when the list is empty,
                // this only redraws the adapter and sends no request.
                if (isRequest || isFirst || mDatas == null || mDatas.size() == 0) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                    return;
                }
                if (mDatas != null) {
                    // The next start index is one past the current count, so with 20 ads loaded
                    // mStartIndex becomes 21. The list is non-empty here, so the value is at least
                    // 2 and the check below always passes.
                    mStartIndex = mDatas.size() + 1;
                }
                if (mStartIndex != 1) {
                    getUserAllPosts(mStartIndex, 20, false);
                }
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRequest) {     //正在请求，不重复请求
                    mMyArticlesAdapter.notifyDataSetChanged();
                    return;
                }
                // Pull-to-refresh always starts again from index 1 with the larger page size of
                // 25, like the first load.
                getUserAllPosts(1, 25, true);
            }
        });
    }

    /**
     * Runs on the main thread, and any non-null event asks again from the current mStartIndex with
     * a page size of 20.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(EventRefreshChatListBean event) {
        if (event != null) {
            getUserAllPosts(mStartIndex, 20, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again each time the screen resumes, using mStartIndex and 20 rather than the
        // refresh values 1 and 25.
        getUserAllPosts(mStartIndex, 20, false);
    }


    @Override
    protected void loadData() {
        // Created empty so the adapter count and the load-more checks see a list before the first
        // response arrives.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mKeyWord = getIntent().getStringExtra("keyword");
        setTitle("展示区");
        // Without a keyword this returns before the adapter exists, and mMyArticlesAdapter stays
        // null. That is why every later use of it checks for null first.
        if (mKeyWord == null) {
            showToastShort("未获取到参数");
            return;
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL_LIST, DensityUtil.dp2px(this, 1.0F));
        mUltimateRecycleView.addItemDecoration(divider);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

        getUserAllPosts(1, 25, true);
    }


    /**
     * 获取数据
     */
    public void getUserAllPosts(int offset, int limit, final boolean isRefresh) {
        // When offline this only redraws and returns. isRequest is left as it was because no
        // request was started.
        if (!isNetWorkConnected()) {
            if (mMyArticlesAdapter != null) {
                mMyArticlesAdapter.notifyDataSetChanged();
            }
            return;
        }
        // A refresh call redraws the current list, then makes the network request below.
        if (isRefresh && mMyArticlesAdapter != null) {
            mMyArticlesAdapter.notifyDataSetChanged();
        }

        // Set just before sending. Both callbacks clear it, so a failed or cancelled call does not
        // leave refresh and load-more blocked.
        isRequest = true;
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_ad_list")
                .addParams("key", mKeyWord)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetAdList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Cleared before the cancel check, so a call dropped by cancelTag still
                        // releases the flag.
                        isRequest = false;
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!isFinishing() && mMyArticlesAdapter != null) {
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetAdList> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    // The whole list is swapped for the server's, not appended to.
                                    // If the result holds no list, mDatas becomes null and the
                                    // adapter counts zero rows.
                                    mDatas = response.getResult().getAdList();
                                    if (!isFinishing()) {
                                        // The redraw is posted through runOnUiThread so the
                                        // adapter is changed on the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDatas != null && mMyArticlesAdapter != null) {
                                                    mMyArticlesAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Codes other than "OK" go to showError with the response message,
                                // and the current list is kept and redrawn.
                                showError(response.getErrorCode(), response.getMessage());

                                if (!isFinishing()) {
                                    if (mDatas != null && mMyArticlesAdapter != null) {
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Reached after any response, even a null one or an error code, so the
                        // first reply of any kind lets load-more work.
                        isFirst = false;
                        isRequest = false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The fields are set to null before cancelling. A late callback then finds a null adapter
        // and skips the redraw, and the adapter would count zero rows.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Adapter over the activity's mDatas. Its item count is 0 while mDatas is null, and it has no
     * real headers: the header id is always 0 and no header holder is created.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            return new MyArticlesViewHolder(LayoutInflater.from(ShowAdActivity.this).inflate(R.layout.roomlivelistitem, viewGroup, false));
        }

        @Override
        public int getAdapterItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Binds data rows only. With a custom header, position 0 is the header and data rows
            // run from 1 to size, shifted down by one. Without a header, rows run from 0 to size
            // minus 1. For example, with a header and 3 ads, position 2 binds mDatas.get(1).
            if (position < getItemCount()
                    && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())
                    && (customHeaderView == null || position > 0)) {

                final int pos = customHeaderView != null ? position - 1 : position;
                MyArticlesViewHolder viewHolder = (MyArticlesViewHolder) holder;
                final AdList adInfo = mDatas.get(pos);

                /* 加载图片 */
                GlideUtils.setImageDefault(ShowAdActivity.this, adInfo.getImage(),
                        R.mipmap.item_img_default, viewHolder.mId_room_list_back);
                viewHolder.mId_roomlivetitle_tv.setText(
                        TextUtils.isEmpty(adInfo.getTitle()) ? "" : adInfo.getTitle());
                // Only the image and the title are filled in. Every other text view, and the
                // circle image and unread badge further down, are hidden on each bind.
                viewHolder.mId_roomliveauthor_tv.setVisibility(View.GONE);
                viewHolder.mId_tv_desease_type.setVisibility(View.GONE);
                viewHolder.mId_roomlivesetime_tv.setVisibility(View.GONE);
                viewHolder.mId_roomlivecount_tv.setVisibility(View.GONE);
                viewHolder.mId_roomliveauthortv_tv.setVisibility(View.GONE);
                viewHolder.mId_roomlivetime_tv.setVisibility(View.GONE);
                viewHolder.mId_roomlivecounttv_tv.setVisibility(View.GONE);
                // The listener is set again on every bind and captures that bind's adInfo, so a
                // recycled row opens the ad it shows now. The detail screen gets TYPE 11, a source
                // flag and the ad's skip URL.
                viewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowAdActivity.this, EvaluateDetailActivity.class);
                        intent.putExtra("TYPE", 11);
                        intent.putExtra("fromShowAdActivity", true);
                        intent.putExtra("url", adInfo.getSkipUrl());
                        startActivity(intent);
                    }
                });
                viewHolder.id_circle_img.setVisibility(View.GONE);
                viewHolder.id_tv_unread.setVisibility(View.GONE);
            }
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

    }

    /**
     * Looks up each child view once when the holder is created, so binding a row does no
     * findViewById calls.
     */
    public static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView mId_room_list_back, id_circle_img;
        private TextView mId_tv_desease_type, id_tv_unread;
        private TextView mId_roomlivetitle_tv;
        private TextView mId_roomliveauthortv_tv;
        private TextView mId_roomliveauthor_tv;
        private TextView mId_roomlivetime_tv;
        private TextView mId_roomlivesetime_tv;
        private TextView mId_roomlivecount_tv;
        private TextView mId_roomlivecounttv_tv;

        public MyArticlesViewHolder(View container) {
            super(container);
            this.container = container;
            mId_tv_desease_type = (TextView) container.findViewById(R.id.id_tv_desease_type);
            mId_room_list_back = (ImageView) container.findViewById(R.id.id_room_list_back);
            id_circle_img = (ImageView) container.findViewById(R.id.id_circle_img);
            mId_roomlivetitle_tv = (TextView) container.findViewById(R.id.id_roomlivetitle_tv);
            mId_roomliveauthortv_tv = (TextView) container.findViewById(R.id.id_roomliveauthortv_tv);
            mId_roomliveauthor_tv = (TextView) container.findViewById(R.id.id_roomliveauthor_tv);
            mId_roomlivetime_tv = (TextView) container.findViewById(R.id.id_roomlivetime_tv);
            mId_roomlivesetime_tv = (TextView) container.findViewById(R.id.id_roomlivesetime_tv);
            mId_roomlivecount_tv = (TextView) container.findViewById(R.id.id_roomlivecount_tv);
            mId_roomlivecounttv_tv = (TextView) container.findViewById(R.id.id_roomlivecounttv_tv);
            id_tv_unread = (TextView) container.findViewById(R.id.id_tv_unread);
        }
    }
}
