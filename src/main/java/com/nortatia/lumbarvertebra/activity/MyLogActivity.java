/*
 * Shows the user's payment log as a paged, pull-to-refresh list loaded from the get_user_pay_list
 * endpoint. getUserAllPosts fetches a page and either replaces the shared list mDatas (refresh) or
 * appends to it (load more), then redraws MyArticlesAdapter. The flag isRequesting keeps a refresh
 * or load-more from starting while a request is running; it is set before the request goes out and
 * cleared on each callback path. Tapping a row passes its SystemLogBean to LogDetailActivity.
 * onDestroy nulls the list and adapter and cancels tagged requests, so the callbacks check for
 * null before redrawing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.ResultForGetSystemLog;
import com.nortatia.lumbarvertebra.javabean.SystemLogBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 交易明细
 */

public class MyLogActivity extends BaseRecycleViewActivity {
    /**
     * Read directly by the adapter. A refresh replaces it, a load-more appends to it, and
     * onDestroy sets it to null.
     */
    private List<SystemLogBean> mDatas;
    private TextView mHeaderTv;
    private TextView mBageTv;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * True from the moment a request is sent until its callback finishes. The refresh, load-more
     * and initial-load paths check it first, so only one request runs at a time.
     */
    boolean isRequesting = false;

    @Override
    protected void initView() {
        mBageTv = getmBageTextView();
    }

    @Override
    protected void initListener() {
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLogActivity.this, DynamicDetailActivity.class);
                startActivity(intent);
            }
        });
        setActionBarRightImgSrc(R.mipmap.mail);
        // The mail icon opens MessageActivity with TYPE 2.
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转消息界面
                Intent intent = new Intent(MyLogActivity.this, MessageActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        });
        // Turns load-more on for the shared recycler view so the listener below fires at the end
        // of the list.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // The next page starts one past the rows held, e.g. 25 rows gives start_index 26
                // with count 20.
                if (mDatas != null)
                    mStartIndex = mDatas.size() + 1;
                if (!isRequesting)
                    getUserAllPosts(mStartIndex, 20, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the first 25 rows; it is skipped while another request is
                // running.
                if (!isRequesting)
                    getUserAllPosts(1, 25, true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        if (null == mDatas) {
            mDatas = new ArrayList<>();
        }
        setTitle("交易明细");
        // Hides the action-bar image that initListener set up.
        setActionBarRightImgGone();
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter = (new MyArticlesAdapter());
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        // Initial load: the first 25 rows, replacing the empty list.
        if (!isRequesting)
            getUserAllPosts(1, 25, true);
    }

    public void getUserAllPosts(int start_index, int req_count, final boolean isRefresh) {
        // With no network the method returns before setting isRequesting, so a later refresh or
        // scroll can try again.
        if (!isNetWorkConnected()) return;
        isRequesting = true;
        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_user_pay_list")
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(req_count))
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetSystemLog>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // The flag is cleared before the cancel check, so even a call cancelled in
                        // onDestroy leaves it false.
                        isRequesting = false;
                        if (call.isCanceled()) return;
                        showNetErrorToast();
                        if (!isFinishing())
                            mMyArticlesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetSystemLog> response) {
                        // Each early return clears isRequesting itself; otherwise the flag would
                        // stay true and block every later load.
                        if (response == null || response.getErrorCode() == null) {
                            isRequesting = false;
                            return;
                        }
                        if (response.getErrorCode().equals("OK")) {
                            // A missing result or pay list ends the request without a redraw,
                            // leaving the current rows on screen.
                            if (response.getResult() == null || response.getResult().getPayList() == null) {
                                isRequesting = false;
                                return;
                            }
                            //如果是刷新
                            if (isRefresh) {
                                mDatas = response.getResult().getPayList();
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }
                            } else {
                                // Pages are appended as received; an empty page simply adds
                                // nothing, with no end-of-data message.
                                List<SystemLogBean> systemLogBeenList = response.getResult().getPayList();
                                if (systemLogBeenList != null && mDatas != null)
                                    mDatas.addAll(systemLogBeenList);
                            }

                            // Skips the redraw once onDestroy has nulled the list or adapter.
                            if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null)
                                mMyArticlesAdapter.notifyDataSetChanged();
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                            if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null)
                                mMyArticlesAdapter.notifyDataSetChanged();
                        }
                        // Cleared only after the data is updated and the adapter notified, so a
                        // new load cannot begin in between.
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(RootResultBean<ResultForGetSystemLog> result) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The list and adapter are nulled before pending requests are cancelled, and the response
        // callbacks check both before redrawing.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void setData() {

    }


    /**
     * Binds rows directly from the activity's mDatas; every change to the list is followed by
     * notifyDataSetChanged.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(MyLogActivity.this).inflate(R.layout.activity_log, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a header, positions 1 to size are data rows; without one, valid positions run
            // from 0 to size - 1. No header is attached on this screen, so position maps straight
            // to the list index.
            if (position >= getItemCount() || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size()))
                return;
            if (customHeaderView != null && position <= 0) {//头部不要点击
                return;
            } else if (customHeaderView != null) {
                position--;
            }
            SystemLogBean systemLogBean = mDatas.get(position);
            final MyArticlesViewHolder myArticlesViewHolder = (MyArticlesViewHolder) holder;
            // The listener and tag are set before the null check, so even a row whose bean is null
            // keeps a click handler.
            myArticlesViewHolder.mId_container.setOnClickListener(onItemClickListener);
            myArticlesViewHolder.mId_container.setTag(systemLogBean);
            if (systemLogBean == null) return;
            // Null or empty title and content become empty text, which clears whatever a recycled
            // holder showed before.
            myArticlesViewHolder.mId_tv_title.setText(TextUtils.isEmpty(systemLogBean.getTitle()) ? "" : systemLogBean.getTitle());
            myArticlesViewHolder.mId_tv_content.setText(TextUtils.isEmpty(systemLogBean.getContent()) ? "" : systemLogBean.getContent());
            // update_time is parsed as a number with Long.valueOf and formatted by
            // DateUtils.getTime; an empty value shows blank.
            myArticlesViewHolder.mId_submit_time.setText(TextUtils.isEmpty(systemLogBean.getUpdate_time()) ? "" : DateUtils.getTime(Long.valueOf(systemLogBean.getUpdate_time())));

        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public int getAdapterItemCount() {
            // Counts data rows only.
            if (mDatas == null) return 0;
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // A constant id puts every row under the same header id.
            return 0;
        }

        /**
         * Shared by every row; it reads the bean back from the clicked container's tag.
         */
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogDetailActivity.newInstance(MyLogActivity.this, (SystemLogBean) v.getTag());
            }
        };
    }

    /**
     * Holds the views of one activity_log row.
     */
    static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        //标题
        private TextView mId_tv_title;
        //提交时间
        private TextView mId_submit_time;
        //内容
        private TextView mId_tv_content;
        //容器
        private RelativeLayout mId_container;

        public MyArticlesViewHolder(View view) {
            super(view);
            // The layout's id_container view must be a RelativeLayout for this cast to succeed.
            mId_container = (RelativeLayout) view.findViewById(R.id.id_container);
            mId_tv_title = (TextView) view.findViewById(R.id.id_tv_title);
            mId_submit_time = (TextView) view.findViewById(R.id.id_submit_time);
            mId_tv_content = (TextView) view.findViewById(R.id.id_tv_content);
        }
    }
}
