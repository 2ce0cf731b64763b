/*
 * Shows the signed-in user's posts as a paged, pull-to-refresh list, fetching them from one of two
 * server endpoints chosen by the "request_type" intent extra (1 for the user's own posts, 2 for
 * replies). Each fetch goes through getUserAllDynamics, which either replaces the shared list
 * mDatas (refresh) or appends to it (load more) and then tells MyDynamicAdapter to redraw. The
 * adapter reads mDatas directly and binds each row through MyDynamicViewHolder, showing a
 * thumbnail, an image count and either a today/yesterday label or a day and month. For type 1 a
 * header row built from the same item layout is attached. onDestroy nulls the list and adapter and
 * cancels in-flight requests by tag, so every response callback checks for null before redrawing.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 动态
 */

public class MyDynamicActivity extends BaseActivity {
    /**
     * Shared between the request callbacks and the adapter. A refresh replaces it and a load-more
     * appends to it. onDestroy sets it to null, so every reader checks for null.
     */
    private List<DynamicBean> mDatas;
    protected UltimateRecyclerView mUltimateRecycleView;
    private View mHeaderView;
    /**
     * Load-more page size; the first page and every refresh use FIRST_REQUST_ITEM_COUNT (15)
     * instead.
     */
    protected static final int REQUEST_COUNT = 10;
    protected static final int FIRST_REQUST_ITEM_COUNT = 15;
    /**
     * Read from the intent in loadData; it picks the endpoint in getUserAllDynamics, the screen
     * title, and whether the header row is attached.
     */
    public int REQUEST_TYPE = 1;//1 :动态 2:交流
    /**
     * One-based start position sent as start_index; load-more recomputes it from the current list
     * size.
     */
    protected int mStartIndex = 1;
    private MyDynamicViewHolder mHeaderViewHolder;
    private MyDynamicAdapter myDynamicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    protected void findView() {
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.id_ultimaterecyclerview);
    }

    @Override
    protected void setListener() {
        // The next page starts one past the rows already held, e.g. 15 rows loaded gives
        // start_index 16 with count 10, asking for rows 16 to 25.
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (mDatas != null) {
                    mStartIndex = mDatas.size() + 1;
                }
                getUserAllDynamics(mStartIndex, REQUEST_COUNT, false);
            }

        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads the first page from position 1 and replaces the
                // list.
                getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
    }

    @Override
    protected void loadData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // 12dp left padding, converted to pixels for the current screen density.
        mUltimateRecycleView.setPadding(DensityUtil.dip2px(12f), 0, 0, 0);
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL_LIST, 0);
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The header uses the same layout as a data row; it is inflated against the inner
        // RecyclerView for layout params but not attached (attachToRoot false), because
        // setNormalHeader attaches it later.
        mHeaderView = getLayoutInflater().inflate(R.layout.item_my_dynamic, mUltimateRecycleView.mRecyclerView, false);
        mHeaderViewHolder = new MyDynamicViewHolder(mHeaderView);
        // Turns the row layout into a header: it keeps the short "today" label and the image frame
        // with its line, and hides the date, thumbnail, content and count views.
        mHeaderViewHolder.mShortTextTv.setVisibility(View.VISIBLE);
        mHeaderViewHolder.mShortTextTv.setText("今天");
        mHeaderViewHolder.mId_tv_day.setVisibility(View.INVISIBLE);
        mHeaderViewHolder.mId_tv_month.setVisibility(View.INVISIBLE);
        mHeaderViewHolder.mId_iv_img.setVisibility(View.GONE);
        mHeaderViewHolder.mId_tv_content.setVisibility(View.INVISIBLE);
        mHeaderViewHolder.mId_tv_img_count.setVisibility(View.INVISIBLE);
        mHeaderViewHolder.mImageFrameLayout.setVisibility(View.VISIBLE);
        mHeaderViewHolder.imageLineView.setVisibility(View.GONE);
        mHeaderViewHolder.textLineView.setVisibility(View.GONE);
        mHeaderViewHolder.frameLineView.setVisibility(View.VISIBLE);
        // Tapping the header's image frame opens the screen for posting a new entry.
        mHeaderViewHolder.mImageFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toPostDynamicActivity(MyDynamicActivity.this);
            }
        });
        // Defaults to 1 when the extra is missing, so only an explicit 2 switches the title and
        // endpoint.
        REQUEST_TYPE = getIntent().getIntExtra("request_type", 1);
        if (REQUEST_TYPE == 2) {
            setTitle("动态交流");
        }
        myDynamicAdapter = new MyDynamicAdapter();
        mUltimateRecycleView.setAdapter(myDynamicAdapter);
        // The header row is attached only for type 1; type 2 lists data rows alone.
        if (REQUEST_TYPE == 1) {
            mUltimateRecycleView.setNormalHeader(mHeaderView);
        }
        // Initial load: the first page of 15, replacing the empty list created above.
        getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * Fetches count rows starting at the one-based start_index. isRefresh true replaces mDatas
     * with the result; false appends it and shows a "no more data" toast when the page is empty or
     * missing.
     */
    public void getUserAllDynamics(int start_index, int req_count, final boolean isRefresh) {
        String url;
        if (REQUEST_TYPE == 1) {
            url = "https://app.service.example:443/get_user_all_dynamics";
        } else {
            url = "https://app.service.example:443/get_user_reply_dynamics";
        }
        OkHttpUtils
                .get()
                .url(url)
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(req_count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForListBean<DynamicBean>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call (as after onDestroy) returns without a toast or redraw.
                        if (call.isCanceled()) return;
                        showNetErrorToast();
                        if (!isFinishing())
                            myDynamicAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForListBean<DynamicBean>> response) {
                        // A response without an error code is dropped silently, with no toast and
                        // no redraw.
                        if (response == null || response.getErrorCode() == null) return;
                        if (response.getErrorCode().equals("OK")) {
                            if (response.getResult() != null) {
                                if (isRefresh) {
                                    // A null server list leaves an empty list, so later pages
                                    // still append.
                                    mDatas = response.getResult().getDynamicList();
                                    if (mDatas == null) {
                                        mDatas = new ArrayList<>();
                                    }
                                } else {
                                    // The new page is appended only when both lists exist; a null
                                    // or empty page leaves the list as it is and only shows the
                                    // toast.
                                    final List<DynamicBean> dataResult = response.getResult().getDynamicList();
                                    if (dataResult != null && mDatas != null)
                                        mDatas.addAll(dataResult);
                                    if (dataResult == null || dataResult.size() == 0)
                                        showToastShort("已经没有数据了");
                                }

                                // The adapter or list may already have been nulled by onDestroy,
                                // so the redraw is skipped in that case.
                                if (!isFinishing() && mDatas != null && myDynamicAdapter != null)
                                    myDynamicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any code other than "OK" is passed to showError with the server
                            // message, and the current list is redrawn unchanged.
                            showError(response.getErrorCode(), response.getMessage());
                            if (!isFinishing() && mDatas != null && myDynamicAdapter != null)
                                myDynamicAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Lets onResume tell the first resume, which follows the load started in loadData, from later
     * ones.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from another screen, reload the first page so new or
        // changed posts appear; the first resume is skipped to avoid a duplicate request.
        if (!isFirst) {
            getUserAllDynamics(1, FIRST_REQUST_ITEM_COUNT, true);
        }
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        // The list and adapter are nulled before the pending requests are cancelled; any response
        // still delivered sees the nulls and skips its redraw.
        mDatas = null;
        myDynamicAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Binds rows straight from the activity's mDatas, with no copy of its own; every data change
     * is followed by notifyDataSetChanged.
     */
    class MyDynamicAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyDynamicViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyDynamicViewHolder(LayoutInflater.from(MyDynamicActivity.this).inflate(R.layout.item_my_dynamic, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header holder is built here; the type-1 header view is supplied through
            // setNormalHeader instead.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a header, positions 1 to size are data rows, so the check is "> size"; without
            // one, valid positions run from 0 to size - 1. For example, with a header and 15 rows,
            // position 15 binds and 16 returns.
            if (mDatas == null || position >= getItemCount() || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size()))
                return;
            // Position 0 is the header and is left as configured in loadData. Other positions
            // shift down by one, e.g. adapter position 3 binds mDatas.get(2).
            if (customHeaderView != null && position <= 0) {//头部不要点击
                return;
            } else if (customHeaderView != null) {
                position--;
            }
            DynamicBean dynamicBean = mDatas.get(position);
            if (dynamicBean == null) return;
            final MyDynamicViewHolder myDynamicViewHolder = (MyDynamicViewHolder) holder;
            List<MediaPack> mediaPacks = dynamicBean.getMediaPackList();
            //没有图片就隐藏
            if (mediaPacks == null || mediaPacks.size() == 0) {
                myDynamicViewHolder.mId_iv_img.setVisibility(View.GONE);
                myDynamicViewHolder.mId_tv_img_count.setVisibility(View.GONE);
                myDynamicViewHolder.imageLineView.setVisibility(View.GONE);
                myDynamicViewHolder.frameLineView.setVisibility(View.GONE);
                myDynamicViewHolder.textLineView.setVisibility(View.VISIBLE);
            } else {
                myDynamicViewHolder.imageLineView.setVisibility(View.VISIBLE);
                myDynamicViewHolder.textLineView.setVisibility(View.GONE);
                myDynamicViewHolder.frameLineView.setVisibility(View.GONE);
                // Visibility is set back explicitly because holders are recycled and may come from
                // a row where these views were hidden.
                if (myDynamicViewHolder.mId_iv_img.getVisibility() != View.VISIBLE)
                    myDynamicViewHolder.mId_iv_img.setVisibility(View.VISIBLE);
                if (myDynamicViewHolder.mId_tv_img_count.getVisibility() != View.VISIBLE)
                    myDynamicViewHolder.mId_tv_img_count.setVisibility(View.VISIBLE);
                int mapsNumber = mediaPacks.size();
                //有图片只取第一张做展示
                for (int i = 0; i < mapsNumber; i++) {
                    if (mediaPacks.get(i) == null) continue;
                    if (mediaPacks.get(i).getThumbnail() == null) continue;
                    GlideUtils.setImageViewInListView(MyDynamicActivity.this, mediaPacks.get(i).getThumbnail(), myDynamicViewHolder.mId_iv_img, position);
                    break;
                }
                // The count is the full list size, null entries included, so the three-pack
                // example above shows 3.
                myDynamicViewHolder.mId_tv_img_count.setText(String.format(getResources().getString(R.string.sum_of_pieces), String.valueOf(mapsNumber)));
            }
            myDynamicViewHolder.mId_tv_content.setText(dynamicBean.getContent());
            //容器绑定动态信息
            myDynamicViewHolder.mContainer.setTag(dynamicBean);
            myDynamicViewHolder.mContainer.setOnClickListener(onItemClickListener);
            //判断是否显示简短时间
            if (!TextUtils.isEmpty(dynamicBean.getLastUpdate())) {
                // lastUpdate is parsed as epoch milliseconds, the same unit as
                // System.currentTimeMillis.
                long time = Long.parseLong(dynamicBean.getLastUpdate());
                // 48 * 60 * 60 * 1000 = 172,800,000 ms. Anything newer than that gets a short
                // relative label instead of a date.
                long newTime = System.currentTimeMillis() - 48 * 60 * 60 * 1000;//48小时以内
                if (time > newTime) {//时间

                    if (myDynamicViewHolder.mShortTextTv.getVisibility() != View.VISIBLE)
                        myDynamicViewHolder.mShortTextTv.setVisibility(View.VISIBLE);
                    // This is a rolling 24-hour window from now, not a calendar day. An update 30
                    // hours ago falls inside 48 hours but outside 24, so it is labelled
                    // "yesterday".
                    if (time > System.currentTimeMillis() - 24 * 60 * 60 * 1000) {//今天
                        myDynamicViewHolder.mShortTextTv.setText("今天");
                    } else {
                        myDynamicViewHolder.mShortTextTv.setText("昨天");
                    }
                    myDynamicViewHolder.mId_tv_day.setVisibility(View.INVISIBLE);
                    myDynamicViewHolder.mId_tv_month.setVisibility(View.INVISIBLE);
                } else {
                    // Older entries show the day, plus the month formatted through the
                    // R.string.month template, and hide the short label.
                    if (myDynamicViewHolder.mId_tv_day.getVisibility() != View.VISIBLE)
                        myDynamicViewHolder.mId_tv_day.setVisibility(View.VISIBLE);
                    if (myDynamicViewHolder.mId_tv_month.getVisibility() != View.VISIBLE)
                        myDynamicViewHolder.mId_tv_month.setVisibility(View.VISIBLE);
                    myDynamicViewHolder.mId_tv_month.setText(String.format(getResources().getString(R.string.month), DateUtils.getMonth(time)));
                    myDynamicViewHolder.mId_tv_day.setText(DateUtils.getDay(time));
                    myDynamicViewHolder.mShortTextTv.setVisibility(View.GONE);
                }
            }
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
         * One listener shared by every row. It opens the detail screen with the tagged bean as the
         * "DYNAMIC_BEAN" extra.
         */
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean = (DynamicBean) v.getTag();
                Intent intent = new Intent(MyDynamicActivity.this, DynamicDetailActivity.class);
                intent.putExtra("DYNAMIC_BEAN", dynamicBean);
                startActivity(intent);
            }
        };
    }

    /**
     * Used both for data rows and for the header row built in loadData, since both inflate
     * item_my_dynamic.
     */
    static class MyDynamicViewHolder extends RecyclerView.ViewHolder {
        //月
        private TextView mId_tv_month;
        //日
        private TextView mId_tv_day;
        //图片
        private ImageView mId_iv_img;
        //标题
        private TextView mId_tv_content;
        //共几张
        private TextView mId_tv_img_count;
        private View mContainer;
        //没有当天日期的简短话内容
        private TextView mShortTextTv;
        private FrameLayout mImageFrameLayout;
        private View imageLineView;
        private View textLineView;
        private View frameLineView;


        public MyDynamicViewHolder(View view) {
            super(view);
            mId_tv_day = (TextView) view.findViewById(R.id.id_tv_day);
            mId_tv_month = (TextView) view.findViewById(R.id.id_tv_month);
            mId_iv_img = (ImageView) view.findViewById(R.id.id_iv_img);
            mId_tv_content = (TextView) view.findViewById(R.id.id_tv_content);
            mId_tv_img_count = (TextView) view.findViewById(R.id.id_tv_img_count);
            mShortTextTv = (TextView) view.findViewById(R.id.id_tv_short_text);
            mImageFrameLayout = (FrameLayout) view.findViewById(R.id.id_iv_img_fl);
            imageLineView = view.findViewById(R.id.line_img_view);
            textLineView = view.findViewById(R.id.line_text_view);
            frameLineView = view.findViewById(R.id.line_frame_view);
            // The whole row view acts as the click target.
            mContainer = view;
        }
    }


}
