package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.RefreshFootAdapter;
import com.nortatia.lumbarvertebra.javabean.MsgInfoList;
import com.nortatia.lumbarvertebra.javabean.eventbean.PayResult;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPraiseMsg;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Paged list of chat-room highlighted messages for the room passed in the "targetId" extra. Also
 * shows a toast for each PayResult event it receives.
 */
public class ValueableActivity extends BaseActivity {

    /**
     * The adapter is given this list. A refresh replaces both this field and the adapter's data
     * through setNewData, so they stay the same list.
     */
    private ArrayList<MsgInfoList> mDatas = new ArrayList<MsgInfoList>();
    private RefreshFootAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private String mTargetId;

    private final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_custome);
    }

    @Override
    protected void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);

        // 设置下拉进度的背景颜色，默认就是白色的
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner comes to rest 24dp below the top. At 3x density that is 72px.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        setTitle("聊天室精华");
        // Read before the adapter is built because the adapter takes it. When it is null, every
        // fetch stops with a toast.
        mTargetId = getIntent().getStringExtra("targetId");
        mAdapter = new RefreshFootAdapter(R.layout.item_valueable_layout, mDatas, mTargetId);
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.d("devuser01", "invoke onRefresh...");
                getPraiseMsgs(1, PAGE_SIZE, mTargetId, true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Load-more runs only once the first page has rows. The index is one-based, so
                // with 20 rows loaded the next request starts at 21.
                if (mDatas != null && mDatas.size() != 0)
                    getPraiseMsgs(mDatas.size() + 1, PAGE_SIZE, mTargetId, false);
            }
        }, recyclerView);
    }

    @Override
    protected void loadData() {
        getPraiseMsgs(1, PAGE_SIZE, mTargetId, true);
    }

    @Override
    protected void setListener() {}

    /**
     * 获取聊天室精华消息列表
     * @param startIndex 起始位置
     * @param itemCount 数量
     * @param targetId 聊天室ID
     * @param isRefresh 是否为刷新
     */
    public void getPraiseMsgs(int startIndex, int itemCount, String targetId, final boolean isRefresh) {
        if (!isNetWorkConnected())
            return;
        Log.v("TAG ", "targetID:" + targetId);
        // Checked after the network check, so without a connection no toast is shown for a missing
        // ID.
        if (targetId == null) {
            showToastShort("未获取到聊天室ID");
            return;
        }

        String url = "https://api.backend.example:443/get_praise_msg";
        OkHttpUtils.get().url(url).addParams("start_index", String.valueOf(startIndex)).addParams("count", String.valueOf(itemCount))
                .addParams("targetID", targetId).tag(ValueableActivity.this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPraiseMsg>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!isFinishing()) {
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.setRefreshing(false);
                            if (!isRefresh)
                                mAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetPraiseMsg> responseData) {
                        if (null != responseData && null != responseData.getErrorCode()) {
                            if (responseData.getErrorCode().equals("OK")) {
                                if (responseData.getResult() != null) {
                                    if (isRefresh) {
                                        // The cast expects the result list to be an ArrayList; any
                                        // other List type throws ClassCastException.
                                        mDatas = (ArrayList<MsgInfoList>) responseData.getResult().getMsgInfoList();
                                        mAdapter.setNewData(mDatas);
                                        // The spinner is stopped here, on an OK refresh response.
                                        mRefreshLayout.setRefreshing(false);
                                    } else {
                                        List<MsgInfoList> tempList = responseData.getResult().getMsgInfoList();
                                        if (tempList != null && tempList.size() != 0) {
                                            mAdapter.addData(tempList);
                                        }
                                        // A missing list or a short page ends load-more. Example:
                                        // 20 requested and 12 returned means no further load-more
                                        // requests.
                                        if (tempList == null || tempList.size() < itemCount) {
                                            mAdapter.loadMoreEnd(true);
                                        } else {
                                            mAdapter.loadMoreComplete();
                                        }

                                    }

                                } else {
                                    mRefreshLayout.setRefreshing(false);
                                    if (!isRefresh)
                                        mAdapter.loadMoreEnd(true);
                                }
                            } else {
                                mRefreshLayout.setRefreshing(false);
                                if (!isRefresh)
                                    mAdapter.loadMoreFail();
                                showError(responseData.getErrorCode(), responseData.getMessage());

                            }
                        }
                    }
                });
    }

    /**
     * 接收其他Acitivity的支付结果事件
     */
    @Subscribe
    public void onEventMainThread1(PayResult mPayResult) {
        Log.v("TAG", "ValuableActivity  onEventMainThread  PayResult" + mPayResult.toString());
        if (mPayResult != null) {
            if (mPayResult.isSuccess()) {
                Log.v("TAG", "ValuableActivity onEventMainThread  eventAtBean.isSuccess()");
                // The toasts use the application context, not this activity.
                Toast.makeText(AppContext.getContext(), "赞赏成功，感谢支持", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(AppContext.getContext(), "赞赏失败", Toast.LENGTH_SHORT).show();
        }
    }
}
