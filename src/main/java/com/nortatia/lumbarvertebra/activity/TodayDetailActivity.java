package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.PraiseListBean;
import com.nortatia.lumbarvertebra.javabean.ResultForGetTodayPraise;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNewMessageCount;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Paged list of today's praise records. The isRequesting flag keeps the first load,
 * pull-to-refresh and load-more from running at the same time.
 */
public class TodayDetailActivity extends BaseRecycleViewActivity {

    private TextView mBageTv;
    private TextView mHeaderTv;
    private List<PraiseListBean> mDatas;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * Set to true when a request is sent and cleared again by both callbacks. While it is true, a
     * refresh or load-more trigger is dropped, not queued. Without a network connection it is
     * never set.
     */
    boolean isRequesting = false;

    public static void newInstance(Activity context, String recommendId) {
        Intent intent = new Intent(context, TodayDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mBageTv = getmBageTextView();
    }

    @Override
    protected void initListener() {
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TodayDetailActivity.this, DynamicDetailActivity.class);
                startActivity(intent);
            }
        });
        setActionBarRightImgSrc(R.mipmap.mail);
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TodayDetailActivity.this, MessageActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        });

        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int lastVisiblePosition) {
                if (mDatas != null) {
                    // The server index is one-based, so with 25 rows loaded the next page starts
                    // at 26. If mDatas is null, mStartIndex keeps its previous value.
                    mStartIndex = mDatas.size() + 1;
                }
                if (!isRequesting) {
                    getUserAllPosts(mStartIndex, 20, false);
                }
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!isRequesting) {
                    // Refresh always starts again at index 1 with 25 rows and replaces the list
                    // instead of appending to it.
                    getUserAllPosts(1, 25, true);
                }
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
        // Runs on every resume, so the badge count is fetched again each time the screen comes
        // back to the foreground.
        getNewMessageCount("https://api.backend.example:443/get_document_new_message_count", mBageTv);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void loadData() {
        // Keeps an existing list if loadData runs again. The adapter reads mDatas directly for its
        // row count.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        setTitle("今日详情");
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setPadding(DensityUtil.dp2px(this, 12), 0, DensityUtil.dp2px(this, 12), 0);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST,
                DensityUtil.dp2px(this, 12f));
        mUltimateRecycleView.addItemDecoration(dividerItemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

        if (!isRequesting) {
            getUserAllPosts(1, 25, true);
        }
    }

    /**
     * Fetches one page of praise records. With isRefresh the server list replaces mDatas;
     * otherwise it is appended. Without a network connection this returns at once and leaves
     * isRequesting as it was.
     */
    public void getUserAllPosts(int startIndex, int itemCount, final boolean isRefresh) {
        if (!isNetWorkConnected()) {
            return;
        }
        isRequesting = true;
        String url = "https://api.backend.example:443/get_today_praise";
        // The activity is the tag, so cancelTag in onDestroy aborts this call.
        OkHttpUtils.get().url(url).addParams("start_index", String.valueOf(startIndex)).addParams("count", String.valueOf(itemCount))
                .tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForGetTodayPraise>>() {

            @Override
            public void onError(Call call, Exception e) {
                // Cleared before the cancel check, so a cancelled call still releases the flag.
                isRequesting = false;
                // Cancelled calls come from onDestroy. They skip the toast and never touch the
                // adapter.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
                if (!isFinishing() && mMyArticlesAdapter != null) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetTodayPraise> responseData) {
                if (null != responseData && null != responseData.getErrorCode()) {
                    if (responseData.getErrorCode().equals("OK")) {
                        if (responseData.getResult() != null) {
                            if (isRefresh) {
                                // If the server sends no list, mDatas becomes null. Later appends
                                // are then skipped and the list shows no rows until the next
                                // refresh.
                                mDatas = responseData.getResult().getPraise_list();
                            } else {
                                List<PraiseListBean> tempList = responseData.getResult().getPraise_list();
                                if (tempList != null && mDatas != null) {
                                    mDatas.addAll(tempList);
                                }
                                int tempCount = tempList == null ? 0 : tempList.size();
                            }

                            // The callback can arrive after the activity has started finishing. By
                            // then onDestroy may have nulled mDatas and the adapter.
                            if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null) {
                                mMyArticlesAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showError(responseData.getErrorCode(), responseData.getMessage());
                        if (!isFinishing() && mDatas != null && mMyArticlesAdapter != null) {
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reached for every response, including a null body or a missing error code, so a
                // malformed reply still clears the flag.
                isRequesting = false;
            }
        });
    }

    /**
     * A positive count is shown in the badge. Zero or less hides it with INVISIBLE, which keeps
     * its layout space.
     */
    private void getNewMessageCount(String url, final TextView bageTv) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get().url(url).tag(this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetNewMessageCount>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetNewMessageCount> responseData) {
                        if (null != responseData && null != responseData.getErrorCode()) {
                            if (responseData.getErrorCode().equals("OK")) {
                                if (responseData.getResult() != null) {
                                    int count = responseData.getResult().getCount();
                                    if (count > 0) {
                                        if (bageTv.getVisibility() != View.VISIBLE) {
                                            bageTv.setVisibility(View.VISIBLE);
                                        }
                                        bageTv.setText(String.valueOf(count));
                                    } else {
                                        if (bageTv.getVisibility() != View.INVISIBLE) {
                                            bageTv.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            } else {
                                showError(responseData.getErrorCode(), responseData.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Nulled before the requests are cancelled. onResponse checks both fields before
        // notifying.
        mDatas = null;
        mMyArticlesAdapter = null;
        super.onDestroy();
        // Cancels both requests tagged with this activity. Their onError returns early when the
        // call is cancelled.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Reads the outer mDatas on every call, so replacing the list in a refresh needs only
     * notifyDataSetChanged.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new ToDayDetailViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(TodayDetailActivity.this).inflate(R.layout.item_today_detail, parent, false);
            return new ToDayDetailViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (position >= getItemCount() || mDatas == null)
                return; //footer
            // With a custom header, data sits at positions 1..size and position 0 is the header.
            // Without one, data sits at 0..size-1. Example: a header and 3 items put indices 0-2
            // at positions 1-3. Any other position returns without binding.
            if ((customHeaderView != null && position > mDatas.size()) || (customHeaderView == null && position >= mDatas.size())
                    || (customHeaderView != null && position <= 0)) {
                return;
            }
            int datasIndex = position;
            if (customHeaderView != null) {
                datasIndex = position - 1;
            }

            final PraiseListBean model = mDatas.get(datasIndex);
            ToDayDetailViewHolder viewHolder = (ToDayDetailViewHolder) holder;
            // create_time is parsed as a decimal long. A non-numeric value throws
            // NumberFormatException.
            viewHolder.mId_tv_time.setText("" + (model.getCreate_time() == null ? "" : DateUtils.getMDHMS(Long.valueOf(model.getCreate_time()))));
            if (model != null && model.getPraiser() != null) {
                UserMeta praiser = model.getPraiser();
                viewHolder.mId_tv_nick_name.setText(praiser.getNickname() != null ? praiser.getNickname() : "");
                UserHelper.setUserAvatar(TodayDetailActivity.this, praiser.getId(), praiser.getImageThumb(),
                        praiser.getSex(), viewHolder.mId_iv_avatar);
            }
        }

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostInfoBean clickBean = (PostInfoBean) v.getTag();
                Intent intent = new Intent(TodayDetailActivity.this, EvaluateDetailActivity.class);
                intent.putExtra("MODEL_BEAN", clickBean);
                intent.putExtra("TYPE", 2);
                String msgIdToArticle = getIntent().getStringExtra("msg_to_article");
                if (getIntent().getBooleanExtra("is_editable", false)) {
                    intent.putExtra("msg_to_article", msgIdToArticle);
                    intent.putExtra("is_editable", true);
                }
                startActivity(intent);
            }
        };

        @Override
        public long generateHeaderId(int position) {
            // Every position shares header id 0.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

    }

    /**
     * Holds the three views of item_today_detail, looked up once per holder.
     */
    static class ToDayDetailViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;

        public ToDayDetailViewHolder(View itemView) {
            super(itemView);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_iv_avatar = (CircleImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
        }
    }
}
