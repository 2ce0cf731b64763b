/*
 * Lists either the user's own posts or their replies, chosen by the request_type extra, in a
 * swipe-to-refresh list that pages in more items as the user scrolls. loadData builds the list,
 * adds the compose header for posts only, and fires the first fetch. A pull to refresh or an
 * UpdateDataEvent from the event bus reloads from index 1, and scrolling to the end appends the
 * next page. Every fetch goes through getUserAllPosts, which writes mDatas and the shared
 * isRequesting flag; the callers check that flag so a new fetch starts only when none is in
 * flight. onDestroy unregisters from the bus and cancels any call tagged with this activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMyActiclesBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNewMessageCount;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的文章 界面
 */
public class MyArticlesActivity extends BaseRecycleViewActivity {

    /**
     * Read from the request_type intent extra in loadData, defaulting to 1; it picks the title,
     * whether the compose header is shown and which endpoint getUserAllPosts calls.
     */
    public int REQUEST_TYPE = 1;//1---我发的帖   2---我的回帖

    /**
     * Items backing the adapter: a refresh swaps in the server's new list, load-more appends to
     * it, and onDestroy sets it to null.
     */
    private List<PostInfoBean> mDatas;
    /**
     * Header built in loadData from the same layout as the rows, with the content parts hidden and
     * only the compose area shown.
     */
    private MyArticlesViewHolder mHeaderViewHolder;
    private MyArticlesAdapter mMyArticlesAdapter;

    private TextView mBageTv;
    /**
     * True from the moment a posts request is sent until its callback finishes. It stays false
     * when there is no network, because getUserAllPosts returns before setting it.
     */
    boolean isRequesting = false;

    protected void initView() {
        mBageTv = getmBageTextView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.registerEventBus(this);
    }

    /**
     * 设置监听器
     */
    protected void initListener() {

        mUltimateRecycleView.reenableLoadmore();

        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if(mDatas!=null){
                    // Refreshes start at index 1, so the next page starts one past the items held:
                    // with 25 items loaded, the request asks for 20 items from index 26. If mDatas
                    // is null, the base's mStartIndex is used unchanged.
                    mStartIndex=mDatas.size()+1;
                }

                if(!isRequesting){
                    getUserAllPosts(mStartIndex,20,false);
                }

            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isRequesting) {
                    getUserAllPosts(1, 25, true);
                }
            }
        });

    }



    /**
     * Runs on the main thread and reloads the first 25 items the same way a pull to refresh does;
     * it only receives events because of the bus registration in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateDataEvent events) {
        if(!isRequesting) {
            getUserAllPosts(1, 25, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     */
    protected void loadData() {

        if (mDatas == null) {
            mDatas = new ArrayList<PostInfoBean>();
        }
        setTitle(getResources().getString(R.string.title_activity_my_articles));
        mUltimateRecycleView.setBackgroundColor(getResources().getColor(R.color.color_white));
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setPadding(DensityUtil.dp2px(this, 12), 0, 0, 0);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mMyArticlesAdapter = new MyArticlesAdapter();
        // Inflated with the recycler as parent but not attached, so its layout params suit the
        // list until setNormalHeader adds it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_my_article, mUltimateRecycleView.mRecyclerView, false);
        mHeaderViewHolder = new MyArticlesViewHolder(headerView);
        mHeaderViewHolder.mContentLayout.setVisibility(View.GONE);
        mHeaderViewHolder.imageLineView.setVisibility(View.GONE);
        mHeaderViewHolder.postLineView.setVisibility(View.VISIBLE);
        mHeaderViewHolder.mId_article_image.setVisibility(View.GONE);
        mHeaderViewHolder.mPostView.setVisibility(View.VISIBLE);
        mHeaderViewHolder.mPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Composing needs a login: a logged-in user goes to the post screen with the
                // friendDOC argument, anyone else to the login screen.
                if(AppContext.isLogin()){
                    IntentUtil.toPostArticlesActivity(MyArticlesActivity.this,"friendDOC");
                }else{
                    IntentUtil.toLoginActivity(MyArticlesActivity.this);
                }

            }
        });

        REQUEST_TYPE = getIntent().getIntExtra("request_type", 1);
        if (REQUEST_TYPE == 2) {
            setTitle("我的回帖");
        }

        // Only the my-posts list gets the compose header. The replies list keeps the base's plain
        // header.
        if (REQUEST_TYPE == 1) {
            mUltimateRecycleView.setNormalHeader(mHeaderView = headerView);
        }



        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

        // First fetch: index 1, 25 items, replacing whatever mDatas holds.
        if(!isRequesting) {
            getUserAllPosts(1, 25, true);
        }

    }



    /**
     * Fetches count items starting at index, from the list chosen by REQUEST_TYPE; needReload true
     * replaces mDatas, false appends to it. Without a network connection it returns at once and
     * nothing changes, isRequesting included. The call is tagged with this activity so onDestroy
     * can cancel it.
     */
    public void getUserAllPosts(int index,int count,final boolean needReload) {
        if (!isNetWorkConnected())
            return;

        isRequesting = true;
        GenericsCallback callback = new GenericsCallback<RootResultBean<ResultForGetMyActiclesBean>>() {
            // The flag is cleared first so a failed call does not block later refreshes; a
            // cancelled call, such as one cancelled in onDestroy, then returns without a toast or
            // a redraw.
            @Override public void onError(Call call, Exception e) {isRequesting = false;
                if (call.isCanceled()) return;
                showNetErrorToast();
                if (!isFinishing()) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                }
            }

            @Override public void onResponse(RootResultBean<ResultForGetMyActiclesBean> response) {
                // A null response, or one without an error code, changes nothing but still clears
                // isRequesting at the end. An OK code with a null result also leaves the list
                // untouched.
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("OK")) {
                        if (response.getResult() != null) {
                            if(needReload){
                                // A refresh replaces the whole list with the server's list, or an
                                // empty list when it sends none. Load-more appends only when both
                                // lists exist.
                                mDatas = response.getResult().getPostInfoList();
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }
                            }else{
                                List<PostInfoBean> childList = response.getResult().getPostInfoList();
                                // If the server sends no list, or mDatas has been cleared, the
                                // page is dropped and the list stays as it was.
                                if(childList!=null&&mDatas!=null){
                                    mDatas.addAll(childList);
                                }

                            }

                            // onDestroy sets mDatas and the adapter to null, so a response
                            // arriving after the screen closes skips the redraw.
                            if (!isFinishing()&&mDatas != null && mMyArticlesAdapter != null) {
                                mMyArticlesAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        showError(response.getErrorCode(), response.getMessage());
                        if (!isFinishing()&&mDatas != null && mMyArticlesAdapter != null) {
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }
                    }
                }
                isRequesting = false;
            }
        };
        String url;
        // Only 1 selects the posts endpoint; any other value, 2 included, selects the replies
        // endpoint.
        if (REQUEST_TYPE == 1) {
            url = "https://app.backend.example:443/get_user_all_posts";
        } else {
            url = "https://app.backend.example:443/get_user_reply_posts";
        }
        OkHttpUtils.get()
                .url(url)
                .addParams("start_index", String.valueOf(index))
                .addParams("count", String.valueOf(count))
                .tag(this).build()
                .execute(callback);

    }

    /**
     * Fetches a new-message count from url and sets the given badge. A count above 0 makes it
     * visible with the number; 0 or less makes it invisible while keeping its layout space. No
     * busy flag is kept here.
     */
    private void getNewMessageCount(String url, final TextView mBageTv) {
        if (!isNetWorkConnected())
            return;

        GenericsCallback callback = new GenericsCallback<
                RootResultBean<ResultForGetNewMessageCount>>() {

            @Override public void onError(Call call, Exception e) {
                if (call.isCanceled()) return;
                showNetErrorToast();
            }

            @Override public void onResponse(
                    RootResultBean<ResultForGetNewMessageCount> response) {
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("OK")) {
                        if (response.getResult() != null) {

                            int bageSize = response.getResult().getCount();
                            if (bageSize > 0) {

                                if (mBageTv.getVisibility() != View.VISIBLE) {
                                    mBageTv.setVisibility(View.VISIBLE);
                                }
                                mBageTv.setText(String.valueOf(bageSize));

                            } else {

                                if (mBageTv.getVisibility() != View.INVISIBLE) {
                                    mBageTv.setVisibility(View.INVISIBLE);
                                }

                            }
                        }
                    } else {
                        showError(response.getErrorCode(), response.getMessage());
                    }
                }
            }
        };

        OkHttpUtils.get()
                .url(url)
                .tag(this).build()
                .execute(callback);

    }

    @Override protected void onDestroy() {
        // Cleared before super so callbacks still running find nulls and skip their list updates.
        mDatas= null;
        mMyArticlesAdapter = null;

        super.onDestroy();
        AppContext.unRegisterEventBus(this);
        // 取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void setData() {

    }

    /**
     * Holds the views of one item_my_article row; the same holder type wraps the list header.
     */
    static class MyArticlesViewHolder extends RecyclerView.ViewHolder {
        private android.widget.ImageView mId_article_image;
        private TextView mId_article_title;
        private TextView mId_date;
        private View mContainer;
        private TextView mContentView;
        private LinearLayout mContentLayout;
        private FrameLayout mPostView;
        private View postLineView,imageLineView;
        public MyArticlesViewHolder(View v) {
            super(v);
            mId_article_image = (ImageView) v.findViewById(R.id.id_article_image);
            mId_article_title = (TextView) v.findViewById(R.id.id_article_title);
            mId_date = (TextView) v.findViewById(R.id.id_tv_time);
            mContentView = (TextView) v.findViewById(R.id.id_article_content);
            mPostView = (FrameLayout) v.findViewById(R.id.post_my_article_rl);
            postLineView = v.findViewById(R.id.post_article_line);
            imageLineView = v.findViewById(R.id.image_article_line);
            mContentLayout = (LinearLayout) v.findViewById(R.id.my_article_content_root_rl);
            this.mContainer = v;


        }
    }


    /**
     * Reads the activity's mDatas field on every call, so a list swapped in by a refresh is picked
     * up without a new adapter.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(MyArticlesActivity.this).inflate(R.layout.item_my_article, parent, false);
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }


        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) return 0;
            else return mDatas.size();
        }

        /**
         * One listener shared by all rows; each row's item comes from the view tag set in
         * onBindViewHolder. msg_to_article and is_editable are forwarded only when this activity
         * was itself started with is_editable true.
         */
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostInfoBean itemBean = (PostInfoBean) v.getTag();
                Intent intent = new Intent(MyArticlesActivity.this, EvaluateDetailActivity.class);
                intent.putExtra("MODEL_BEAN", itemBean);
                intent.putExtra("TYPE", 2);
                String content = getIntent().getStringExtra("msg_to_article");
                if (getIntent().getBooleanExtra("is_editable", false)) {
                    intent.putExtra("msg_to_article", content);
                    intent.putExtra("is_editable", true);
                }

                startActivity(intent);
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // With a header, position 0 is the header and positions 1 to mDatas.size() map to
            // items; without one, positions 0 to size minus 1 map directly. For 3 items and a
            // header, position 3 binds mDatas.get(2); any other position binds nothing.
            if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
                int pos = position;
                if (customHeaderView != null) pos--;
                final PostInfoBean itemBean = mDatas.get(pos);
                final MyArticlesViewHolder mViewHolder = (MyArticlesViewHolder) viewHolder;
                if (itemBean != null) {
                    mViewHolder.mId_article_title.setText(TextUtils.isEmpty(itemBean.getTitle()) ? "" : itemBean.getTitle());
                    // The last-update string is parsed as a long before DateUtils formats it, so
                    // it must be all digits, or Long.valueOf throws NumberFormatException.
                    mViewHolder.mId_date.setText(TextUtils.isEmpty(itemBean.getLastUpdate()) ? "" : DateUtils.getTime(Long.valueOf(itemBean.getLastUpdate())));
                    mViewHolder.mContentView.setText(!TextUtils.isEmpty(itemBean.getAbstract1()) ? itemBean.getAbstract1() : "");
                    //设置图片
                    GlideUtils.setImageViewInListView(MyArticlesActivity.this, itemBean.getImage(), mViewHolder.mId_article_image, pos);
                }
                mViewHolder.mContainer.setTag(itemBean);
                mViewHolder.mContainer.setOnClickListener(onItemClickListener);
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }


    }

}
