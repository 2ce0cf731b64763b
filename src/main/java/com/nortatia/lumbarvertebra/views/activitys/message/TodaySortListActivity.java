/*
 * Shows a monthly staff training ranking, fetched in pages of ten rows from the company rank
 * endpoint, with pull to refresh and load more driven by the base swipe list activity. getData and
 * onRefreshNext request the first page in refresh mode, which replaces mDatas and hands it to
 * setNewData. onLoadMoreData requests the next page in append mode, which passes the new rows to
 * onLoadMoreFinish. mDatas is shared by paging, which reads its size as the offset, and by item
 * clicks, which index into it to open the tapped row's user.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseSwipeRecyclerViewActivity;
import com.nortatia.lumbarvertebra.adapter.message.TodaySortListAdapter;
import com.nortatia.lumbarvertebra.javabean.RankRowListBean;
import com.nortatia.lumbarvertebra.javabean.ResultForGetCompanyRank;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TodaySortListActivity extends BaseSwipeRecyclerViewActivity {


    /**
     * Built in initRecyclerViewWithSwipeRefreshLayout; the request error path uses it to mark a
     * failed load more.
     */
    TodaySortListAdapter mTodaySortListAdapter;
    /**
     * Rows of the current ranking, replaced as a whole by each refresh response; item clicks index
     * into it and load more reads its size.
     */
    private List<RankRowListBean> mDatas;

    @Override
    protected void initTitle(TextView mTitleTv) {
        mTitleTv.setText("排行榜");
    }

    @Override
    protected BaseQuickAdapter initRecyclerViewWithSwipeRefreshLayout(RecyclerView mRecyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        mTodaySortListAdapter = new TodaySortListAdapter(this, R.layout.item_today_sort_list, mDatas);
        mTodaySortListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mTodaySortListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mTodaySortListAdapter);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mTodaySortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDatas directly, and the user id comes from the row's
                // user_meta.
                HisSessionActivity.newInstance(TodaySortListActivity.this, mDatas.get(position).getUser_meta().getId());
            }
        });
        return mTodaySortListAdapter;
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return true;
    }


    @Override
    protected void getData() {
        // First page in refresh mode: start index 1 and ten rows, so the response replaces the
        // list.
        getSessionList(1, 10, true);

    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }
    /**
     * start_index is 1-based. refresh sets how results are reported: in refresh mode rows replace
     * the list through setNewData and an error stops the spinner; otherwise rows go to
     * onLoadMoreFinish and an error marks load more as failed.
     */
    public void getSessionList(int start_index, int count, final boolean refresh){

        // When offline it returns without a request, a toast, or any change to the refresh or
        // load-more state.
        if (!NetUtils.isConnected(getActivity())) {
            return;
        }
        // The request is tagged with this activity, so it can be cancelled by tag; cancelled calls
        // reach onError and are skipped there.
        OkHttpUtils
                .get()
                .url("https://api.rehab.example:443/get_company_staff_train_rank")
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(count))
                .addParams("period", "month")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetCompanyRank>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        //请求被取消时不提示错误
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (refresh) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            mTodaySortListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetCompanyRank> beanRootResultBean) {
                        if (beanRootResultBean != null) {
                            // Only errorCode "OK" counts as success; an OK response with a null
                            // result changes nothing.
                            if (beanRootResultBean.getErrorCode().equals("OK")) {
                                if (beanRootResultBean.getResult() != null) {
                                    if (refresh) {
                                        if (beanRootResultBean.getResult() != null) {
                                            mDatas = beanRootResultBean.getResult().getRow_list();
                                        }
                                        setNewData(mDatas);
                                    } else {
                                        if (beanRootResultBean.getResult() != null) {
                                            List<RankRowListBean> mRootList = beanRootResultBean.getResult().getRow_list();
                                            onLoadMoreFinish(mRootList);
                                        }
                                    }
                                }
                            } else {
                                // Any other code is shown to the user, and the list is redrawn
                                // with its current rows.
                                showError(beanRootResultBean.getErrorCode(), beanRootResultBean.getMessage());
                                if (mDatas != null && mTodaySortListAdapter != null) {
                                    mTodaySortListAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                });
    }

    @Override
    public void viewOnResume() {

    }

    @Override
    protected void initModelData() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {

    }

    @Override
    protected void setRecyclerViewAdapter(BaseQuickAdapter adapter) {

    }

    @Override
    public void onRefreshNext() {
        // A pull to refresh always restarts from the first page.
        getData();
    }

    @Override
    public void onLoadMoreData() {
        // With no rows there is no offset to continue from, so no request is made.
        if (mDatas == null) {
            return;
        }

        // Continues after the loaded rows: with 10 rows loaded it asks for start_index 11, count
        // 10.
        getSessionList(mDatas.size()+1, 10, false);
    }

    @Override
    protected void onFinishView() {

    }

}
