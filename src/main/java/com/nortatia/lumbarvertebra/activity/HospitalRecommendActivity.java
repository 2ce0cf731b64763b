/*
 * Shows a paged list of recommended hospitals loaded from the server. loadData creates the shared
 * list and adapter and asks for the first 15 items. Pull-to-refresh asks again from index 1 and
 * replaces the list; load-more asks for 10 items after the current size and appends them. Both
 * paths go through getRecommendHospitalData, whose callback updates mDatas and tells the adapter,
 * which binds rows straight from mDatas. Tapping a row opens the details screen with that row's
 * HospitalBean, and onDestroy cancels any request still tagged with this activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.TagsBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.HospitalBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForRecommendHospital;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 推荐医院
 */

public class HospitalRecommendActivity extends BaseActivity {

    private UltimateRecyclerView mUltimateRecycleView;
    private MyUltimateViewAdapter mMyUltimateViewAdapter;

    /**
     * Shared between the request callback and the adapter: a refresh replaces it, load-more
     * appends to it, and it is set to null in onDestroy so late callbacks skip their updates.
     */
    private List<HospitalBean> mDatas;//服务器返回数据
    private List<String> headerList;
    /**
     * 1-based position of the first item to request; for example, once 15 rows are loaded,
     * load-more sets it to 16.
     */
    private int mStartIndex = 1;
    /**
     * Page size used for the first load and for every pull-to-refresh.
     */
    private static final int FIRST_REQUST_ITEM_COUNT = 15;

    /**
     * Page size for each load-more request.
     */
    private static final int REQUEST_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recomment);
        setActionBarRightImgGone();
    }

    @Override
    protected void findView() {
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
    }

    @Override
    protected void setListener() {
        // Switches load-more on before its listener is attached.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // start_index is 1-based, so the next page starts one past the current size:
                    // with 25 rows, the request covers items 26 to 35. If mDatas is null, the
                    // previous mStartIndex is reused.
                    mStartIndex = mDatas.size() + 1;
                }
                getRecommendHospitalData(mStartIndex, REQUEST_COUNT, false);
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from index 1 with the first-page count. The true flag
                // makes the response replace mDatas instead of appending to it.
                getRecommendHospitalData(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
    }

    @Override
    protected void loadData() {
        // Created before the adapter is attached because getAdapterItemCount calls mDatas.size()
        // with no null check.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());//设置item动画
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//设置布局管理器
        mMyUltimateViewAdapter = new MyUltimateViewAdapter();
        mUltimateRecycleView.setAdapter(mMyUltimateViewAdapter);

        // mStartIndex is still 1 here, so this fetches items 1 to 15 and, as a refresh, replaces
        // the empty list.
        getRecommendHospitalData(mStartIndex, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * index is the 1-based start, count is the page size, and isRefresh chooses between replacing
     * and appending. Tagging the request with the activity lets onDestroy cancel it through
     * cancelTag.
     */
    private void getRecommendHospitalData(final int index, final int count, final boolean isRefresh) {

        OkHttpUtils.get().url("https://app.spinecare.example:443/get_recommend_hospital_list")
                .addParams("start_index", "" + index)
                .addParams("count", "" + count)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForRecommendHospital>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end here silently, so no toast or redraw
                        // happens after the screen is gone.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // On a network failure the list is still redrawn with whatever data it
                        // already holds, unless the screen is finishing or the adapter was
                        // cleared.
                        if (!isFinishing() && mMyUltimateViewAdapter != null) {
                            mMyUltimateViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForRecommendHospital> root) {
                        // A null body or a missing error code is dropped with no message to the
                        // user.
                        if (root != null && root.getErrorCode() != null) {
                            if (root.getErrorCode().equals("OK")) {
                                //返回正确数据
                                if (isRefresh) {
                                    List<HospitalBean> hospitalList = root.getResult().getHospitalList();
                                    // A null list from the server becomes an empty list, so the
                                    // adapter's size call still works after a refresh that returns
                                    // nothing.
                                    mDatas = hospitalList != null ? hospitalList : new ArrayList<HospitalBean>();
                                } else {
                                    List<HospitalBean> hospitalList = root.getResult().getHospitalList();
                                    // Appends only when both lists exist; after onDestroy mDatas
                                    // is null, so a late page is dropped.
                                    if (hospitalList != null && mDatas != null) {
                                        mDatas.addAll(hospitalList);
                                    }
                                }

                                if (!isFinishing()) {
                                    // notifyDataSetChanged must run on the main thread, and
                                    // posting through runOnUiThread ensures this whichever thread
                                    // delivers the callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mDatas != null && mMyUltimateViewAdapter != null) {
                                                mMyUltimateViewAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Any code other than "OK" is handed to showError along with the
                                // server's message.
                                showError(root.getErrorCode(), root.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clearing these makes any callback that still arrives skip its list and adapter updates.
        mDatas = null;
        mMyUltimateViewAdapter = null;
        super.onDestroy();
        // Cancels pending requests tagged with this activity, so their onError returns early.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Caches the views of one hospital row so binding avoids repeated lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView hospitalImg;
        private TextView hospitalName;
        private TextView hospitalAddr;
        private LinearLayout tagContainer;
        private RelativeLayout itemContainer;

        public MyViewHolder(View itemView) {
            super(itemView);

            hospitalImg = (ImageView) itemView.findViewById(R.id.id_hospital_img);
            hospitalName = (TextView) itemView.findViewById(R.id.id_hospital_name);
            hospitalAddr = (TextView) itemView.findViewById(R.id.id_hospital_address);
            tagContainer = (LinearLayout) itemView.findViewById(R.id.id_tag_container_ll);
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.id_item_container);
        }
    }

    /**
     * Binds mDatas rows with no sticky headers. The header id is always 0 and no custom header
     * holder is created here.
     */
    class MyUltimateViewAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = LayoutInflater.from(HospitalRecommendActivity.this)
                    .inflate(R.layout.item_hospital_recommend, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int pos) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a custom header, position 0 is the header and data sits at position minus 1, so
            // valid positions are 1 to size; without one, they are 0 to size−1. For example, with
            // 15 hospitals and a header, position 15 maps to index 14.
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size())
                    || (customHeaderView != null && position <= 0)) {//越界检查
                return;
            }

            int realPosition = customHeaderView != null ? position - 1 : position;
            HospitalBean data = mDatas.get(realPosition);
            MyViewHolder myHolder = (MyViewHolder) holder;
            // Turns off both memory and disk caching, so each bind loads the image from its source
            // again.
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(HospitalRecommendActivity.this)
                    .load(data.getImageUrl())
                    .apply(requestOptions)//设置不缓存
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(myHolder.hospitalImg);
            myHolder.hospitalName.setText(data.getName() == null ? "" : data.getName());
            myHolder.hospitalAddr.setText(data.getAddress() == null ? "" : data.getAddress());

            if (myHolder.tagContainer != null) {
                // Holders are recycled, so the previous row's tags are removed first; otherwise
                // chips would pile up across rows.
                myHolder.tagContainer.removeAllViewsInLayout();
                List<TagsBean> tagsBean = data.getTags();
                if (tagsBean != null && tagsBean.size() > 0) {
                    // Each tag entry can add up to two chips, level first and then service; empty
                    // values add nothing.
                    for (TagsBean tagBean : tagsBean) {
                        if(!TextUtils.isEmpty(tagBean.getLevel())) {
                            myHolder.tagContainer.addView(getTagView(tagBean.getLevel()));
                        }

                        if(!TextUtils.isEmpty(tagBean.getService())) {
                            myHolder.tagContainer.addView(getTagView(tagBean.getService()));
                        }
                    }
                }
            }

            // Stores the bean on the row so the single shared listener can read back which
            // hospital was tapped.
            myHolder.itemContainer.setTag(data);
            myHolder.itemContainer.setOnClickListener(onItemClickedListener);
        }

        /**
         * One listener instance is shared by all rows and finds its data through the view tag.
         */
        private View.OnClickListener onItemClickedListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalBean hospitalBean = (HospitalBean) v.getTag();
                Intent intent= new Intent(HospitalRecommendActivity.this, HospitalDetailsActivity.class);
                // This putExtra overload resolves only because HospitalBean is Serializable or
                // Parcelable; the details screen reads it under the same key.
                intent.putExtra(HospitalDetailsActivity.HOSPITAL_DATA, hospitalBean);
                startActivity(intent);
            }
        };

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * Inflates one tag chip with no parent, so its LinearLayout params are set by hand; the
         * right margin spaces neighbouring chips.
         */
        public TextView getTagView(String text) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.tag_layout, null);
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 10dp to pixels for the current screen density.
            params.setMargins(0, 0, DensityUtil.dp2px(HospitalRecommendActivity.this, 10), 0);
            textView.setLayoutParams(params);
            return textView;
        }
    }
}
