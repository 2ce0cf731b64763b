/*
 * Shows the user's withdrawal records in a paged list, fetched from a backend endpoint with
 * OkHttpUtils on top of a base recycler-view activity. loadData sets up the list and requests the
 * first 25 records. Pull-to-refresh repeats that request and replaces the data, while load-more
 * asks for 20 records after the ones already held and appends them. The isRequest flag allows one
 * request at a time, and requests are tagged with the activity so onDestroy can cancel those still
 * pending. Each row shows a status label, the formatted update time, a payment-channel icon and
 * the amount.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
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
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.TransRecordBean;
import com.nortatia.lumbarvertebra.javabean.TransferRecordList;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WithDrawHistoryActivity extends BaseRecycleViewActivity {
    private MyArticlesAdapter mMyArticlesAdapter;
    private List<TransRecordBean> mDatas;
    private TextView mHeaderTv, mBageTv;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, WithDrawHistoryActivity.class);

        activity.startActivity(intent);
    }

    /**
     * This flag is set before each request and cleared in both callbacks. Calls made in between
     * return at once and are dropped, not queued, so a load-more during a refresh does nothing.
     */
    private boolean isRequest = false;

    @Override
    protected void initListener() {

        // Load-more is turned on before the listener is attached, so the list can request further
        // pages.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // The start index is 1-based. Holding 25 records gives a start of 26, asking
                    // for records 26 to 45. When mDatas is null, the previous mStartIndex is
                    // reused.
                    mStartIndex = mDatas.size() + 1;
                }
                getTransRecord(mStartIndex, 20, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks for the same first page as loadData, and the response replaces
                // the list instead of extending it.
                getTransRecord(1, 25, true);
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
        // The list starts empty so the adapter reports zero rows before the first response
        // arrives.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        setTitle("提现明细");
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST, DensityUtil.dp2px(this, 1));
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        getTransRecord(1, 25, true);

    }

    /**
     * index is the 1-based position of the first record and count is how many to fetch. isRefresh
     * chooses between replacing and appending. The method returns silently while another request
     * is running or when isNetWorkConnected() reports no connection.
     */
    public void getTransRecord(int index, int count, final boolean isRefresh) {
        if (isRequest) {
            return;
        }

        if (!isNetWorkConnected()) {
            return;
        }
        // The flag is set before the asynchronous call so a second trigger in the meantime is
        // ignored.
        isRequest = true;
        OkHttpUtils
                .get()
                .url("https://api.backend.example:443/get_trans_record")
                .addParams("start_index", String.valueOf(index))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<TransferRecordList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isRequest = false;
                        // A cancelled call, such as one cancelled by cancelTag in onDestroy, ends
                        // here without a toast or a list update.
                        if (call.isCanceled()) {

                            return;
                        }

                        showNetErrorToast();
                        if (!isFinishing()) {

                            mMyArticlesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<TransferRecordList> response) {
                        if (response != null && response.getErrorCode() != null) {
                            // Only the error code "OK" counts as success, and other codes go to
                            // showError. A null response or a null code changes nothing apart from
                            // clearing isRequest.
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    if (isRefresh) {
                                        // On refresh, mDatas takes the list from the response. If
                                        // that list is null, the adapter shows zero rows and later
                                        // load-more results are not appended.
                                        mDatas = (ArrayList<TransRecordBean>) response.getResult().getTrans_list();
                                    } else {
                                        List<TransRecordBean> tempDatas = (ArrayList<TransRecordBean>) response.getResult().getTrans_list();
                                        if (tempDatas != null && mDatas != null) {
                                            mDatas.addAll(tempDatas);
                                        }
                                        if (tempDatas != null) {
                                            tempDatas.size();
                                        }
                                    }
                                    // These checks cover a response that arrives while the
                                    // activity is finishing, since onDestroy clears the adapter
                                    // and the list.
                                    if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null) {
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null) {
                                    mMyArticlesAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The flag is cleared only after the data has been merged, so a load-more
                        // triggered by this update can start its request.
                        isRequest = false;
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The list and adapter are cleared here, and pending requests are cancelled after
        // super.onDestroy(). Callbacks that still run see nulls, which their checks handle.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setData() {

    }

    static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private TextView mId_tv_pay_from, mId_tv_pay_time;
        private ImageView mId_alipay_iv;
        private TextView mId_alipay_tv;

        public MyArticlesViewHolder(View itemView) {
            super(itemView);
            mId_tv_pay_from = (TextView) itemView.findViewById(R.id.id_tv_pay_from);
            mId_tv_pay_time = (TextView) itemView.findViewById(R.id.id_tv_pay_time);
            mId_alipay_iv = (ImageView) itemView.findViewById(R.id.id_alipay_iv);
            mId_alipay_tv = (TextView) itemView.findViewById(R.id.id_alipay_tv);
        }
    }

    /**
     * No sticky headers are used: every header id is 0 and no header view holder is created.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(WithDrawHistoryActivity.this).inflate(R.layout.item_withdraw_history, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) return 0;
            return mDatas.size();

        }

        @Override
        public long generateHeaderId(int i) {

            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int newPos = position;

            // With a custom header view, position 0 is the header and data rows move down by one,
            // so position 3 shows mDatas[2]. Without a header, the position indexes mDatas
            // directly.
            if (newPos < getItemCount() && (customHeaderView != null ? newPos <= mDatas.size() : newPos < mDatas.size()) && (customHeaderView == null || newPos > 0)) {
                newPos = (customHeaderView != null ? newPos - 1 : newPos);
                TransRecordBean data = mDatas.get(newPos);
                if (data != null) {
                    MyArticlesViewHolder holder = (MyArticlesViewHolder) viewHolder;

                    // Only the three known statuses set text; any other value leaves the status
                    // text blank.
                    holder.mId_tv_pay_from.setText("");
                    if (data.getStatus() != null) {
                        String status = data.getStatus().toString();

                        switch (status) {
                            case "VERIFY_FAIL":
                                holder.mId_tv_pay_from.setText("转账失败");
                                break;
                            case "WAITING":
                                holder.mId_tv_pay_from.setText("正在处理中 ...");
                                break;
                            case "VERIFY_OK":
                                holder.mId_tv_pay_from.setText("转账成功");
                                break;

                        }
                    }
                    // update_time is a string parsed with Long.valueOf before DateUtils formats
                    // it. An empty value shows blank text, and a non-numeric value throws
                    // NumberFormatException.
                    holder.mId_tv_pay_time.setText(TextUtils.isEmpty(data.getUpdate_time()) ? "" : DateUtils.getTime(Long.valueOf(data.getUpdate_time())));
                    // equals is called on pay_type, so it must be non-null. "WX" selects the
                    // weixin icon, and any other value selects the zhifubao icon.
                    if (data.getPay_type().equals("WX")) {
                        holder.mId_alipay_iv.setImageResource(R.mipmap.weixin);
                    } else {
                        holder.mId_alipay_iv.setImageResource(R.mipmap.zhifubao);
                    }


                    // The amount is shown as the raw string with the suffix "元", so "12.50"
                    // becomes "12.50元". An empty amount shows blank text.
                    holder.mId_alipay_tv.setText(TextUtils.isEmpty(data.getTotal_fee()) ? "" : data.getTotal_fee() + "元");


                }
            }
        }
    }

}
