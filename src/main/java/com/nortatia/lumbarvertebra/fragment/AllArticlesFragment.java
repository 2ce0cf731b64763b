/*
 * Shows a paged, pull-to-refresh list of posts in one category, optionally limited to one user,
 * and opens a post's detail screen on tap. loadData reads the arguments packed by newInstance,
 * wires the list and adapter, and issues the first request. The refresh and load-more listeners
 * call the same getUserAllPosts. Responses replace or extend mDatas, which the inner adapter reads
 * directly. The isRequest flag keeps at most one request in flight, and requests are tagged with
 * the fragment so onDestroy can cancel them.
 */
package com.nortatia.lumbarvertebra.fragment;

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
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMyActiclesBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AllArticlesFragment extends BaseListFragment{
    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    private static final String CLASSIFY = "classify";
    /**
     * Shared by the request callbacks and the adapter; a refresh may swap in a new list or null,
     * so the adapter re-reads this field on every call.
     */
    private List<PostInfoBean> mDatas;
    private String mUserId;
    /**
     * With 1 the posts load straight away; with 2 they load only when a user id was passed, and an
     * empty result shows the empty-state header; any other value only shows a "no data obtained"
     * toast.
     */
    private int type=-1;
    private int position=-1;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * Set while a request is outstanding so the initial load, refresh and load-more cannot
     * overlap; the callbacks clear it.
     */
    boolean isRequest=false;
    private TextView mHeaderTv;
    private String mClassify;
    /**
     * Packs the arguments into the Bundle so they survive fragment re-creation; loadData reads
     * them back under the same keys, with position stored under a literal key.
     */
    public static AllArticlesFragment newInstance(int position,String userId,int type,String classify) {
        AllArticlesFragment fragment=new AllArticlesFragment();
        Bundle bundle=new Bundle();
        bundle.putString(USER_ID,userId);
        bundle.putInt(TYPE,type);
        bundle.putInt("position",position);
        bundle.putString(CLASSIFY,classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are installed before the first load; both go through getUserAllPosts, which
        // ignores calls while isRequest is set.
        initListener();
        loadData();
    }

    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (mDatas!=null) {
                    // The start index is one-based and continues after the loaded items: with 20
                    // posts loaded the next request asks from index 21. If mDatas is null, the
                    // inherited mStartIndex is reused unchanged.
                    mStartIndex=mDatas.size()+1;
                }
                getUserAllPosts(mStartIndex,REQUEST_COUNT,false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(isRequest){ return;}
                // A refresh always restarts at index 1, and its response replaces the whole list.
                getUserAllPosts(1,FIRST_REQUST_ITEM_COUNT,true);
            }
        });
    }

    protected void loadData() {
        if(mDatas==null){
            mDatas =new ArrayList<>();
        }
        // Arguments are read here, so the fragment must have been built with newInstance;
        // otherwise getArguments returns null.
        mUserId=getArguments().getString(USER_ID);
        type=getArguments().getInt(TYPE);
        position=getArguments().getInt("position");
        mClassify = getArguments().getString(CLASSIFY);
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMyArticlesAdapter=new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        setNormalHeaderView();
        if(type==1){
            getUserAllPosts(1,FIRST_REQUST_ITEM_COUNT,true);
        }else if(type==2){
            if(mUserId!=null){
                getUserAllPosts(1,FIRST_REQUST_ITEM_COUNT,true);
            }else {
                showToastShort("未获取到数据");
            }
        }else {
            showToastShort("未获取到数据");
        }
    }

    /**
     * 获取 我的帖子 或者 其他用户的帖子
     */
    public void getUserAllPosts(int startIndex,int count,boolean isRefresh) {
        // Returns before setting isRequest when offline, so a later call can still proceed.
        if (!isNetWorkConnected())
            return;
        if(isRequest){
            return;
        }
        isRequest=true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start_index", String.valueOf(startIndex));
        params.put("count", String.valueOf(count));
        params.put("classify_id", mClassify);
        // user_id is sent only for a non-empty id; classify_id is always put in the map.
        if(!TextUtils.isEmpty(mUserId)) {
            params.put("user_id", mUserId);
        }
        OkHttpUtils.get().url("https://app.example:443/get_posts_by_classify").params(params)
                .tag(this)
                .build().execute(new GenericsCallback<RootResultBean<ResultForGetMyActiclesBean>>(){
            @Override
            public void onError(Call call, Exception e) {
                // Canceled calls come from cancelTag in onDestroy; returning here skips UI work on
                // a fragment being torn down.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();

                // UI updates run only while the fragment is attached and not hidden.
                if(!isHidden()&&isAdded()) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                }
                isRequest=false;
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetMyActiclesBean> bean) {
                if (bean != null && bean.getErrorCode()!=null) {
                    if ("OK".equals(bean.getErrorCode())) {
                        if (bean.getResult()!=null) {
                            if(isRefresh){
                                // A refresh takes the server's list as is, which may be null; the
                                // adapter then reports zero items.
                                mDatas=bean.getResult().getPostInfoList();
                            }else{
                                // Load-more appends the page; a null page or a null current list
                                // leaves the data unchanged.
                                List<PostInfoBean> postInfoList = bean.getResult().getPostInfoList();
                                if(postInfoList!=null) {
                                    if (mDatas != null){
                                        mDatas.addAll(postInfoList);
                                    }
                                }
                            }
                            if(!isHidden()&&isAdded()) {
                                if (mDatas != null&&mMyArticlesAdapter!=null&&mDatas.size()>0) {
                                    if(mHeaderView!=null) {
                                        mHeaderView.setVisibility(View.GONE);
                                    }
                                    mMyArticlesAdapter.notifyDataSetChanged();
                                } else {
                                    // Only the per-user mode (type 2) shows the empty-state
                                    // header, with a note that this user has not posted yet.
                                    if(type==2){
                                        if(mHeaderView.getVisibility()!=View.VISIBLE) {
                                            mHeaderView.setVisibility(View.VISIBLE);
                                        }
                                        if(mHeaderTv!=null){
                                            mHeaderTv.setText("该用户还没有发表过帖子！");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A code other than OK is shown to the user, and the list is redrawn with
                        // whatever data it already held.
                        showError(bean.getErrorCode(),bean.getMessage());
                        if(!isHidden()&&isAdded()) {
                            if (mDatas != null&&mMyArticlesAdapter!=null) {
                                mMyArticlesAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Cleared for every response, including null or error ones, so the next refresh or
                // load-more can run.
                isRequest=false;
            }
        });
    }
    /**
     * Counts only the data rows in getAdapterItemCount; the base class accounts for an optional
     * custom header row.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_my_article,parent,false));
        }

        @Override
        public int getAdapterItemCount() {
            if(mDatas ==null){
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int positionLocation) {
            // With a custom header, row 0 is the header and data rows are shifted by one, so the
            // valid positions are 1..size; without one they are 0..size-1. Rows outside this range
            // are left unbound.
            if(positionLocation < getItemCount() && (customHeaderView != null ? positionLocation<=mDatas.size() : positionLocation<mDatas.size()) && (customHeaderView == null || positionLocation > 0)){
                // For example, with a header present, adapter position 3 maps to mDatas index 2.
                final int pos = customHeaderView == null ? positionLocation : positionLocation-1;
                final PostInfoBean postInfoBean = mDatas.get(pos);
                final MyArticlesViewHolder articleHolder= (MyArticlesViewHolder) holder;
                if(postInfoBean!=null){
                    articleHolder.mId_article_title.setText(TextUtils.isEmpty(postInfoBean.getTitle())?"": postInfoBean.getTitle());
                    // The date is parsed from lastUpdate as a long and formatted by DateUtils; it
                    // is left blank when the title is empty.
                    articleHolder.mId_date.setText(TextUtils.isEmpty(postInfoBean.getTitle())?"":DateUtils.getTime(Long.valueOf(postInfoBean.getLastUpdate())));
                }
                GlideUtils.setImageViewInListView(getActivity(), postInfoBean.getImage(), articleHolder.mId_article_image, pos);
                articleHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen with the whole post object and TYPE 2.
                        Intent intent=new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("MODEL_BEAN",postInfoBean);
                        intent.putExtra("TYPE",2);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public long generateHeaderId(int i) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }
        class MyArticlesViewHolder extends RecyclerView.ViewHolder{
            private ImageView mId_article_image;
            private TextView mId_article_title;
            private View mContainer;
            private TextView mId_date;

            /**
             * Looks up the views of item_my_article once per holder; the whole row is the click
             * target.
             */
            public MyArticlesViewHolder(View itemView) {
                super(itemView);
                mId_article_image= (ImageView) itemView.findViewById(R.id.id_article_image);
                mId_article_title= (TextView) itemView.findViewById(R.id.id_article_title);
                mId_date= (TextView) itemView.findViewById(R.id.id_tv_time);
                mContainer=itemView;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this fragment, so its error callback sees a canceled
        // call and returns early.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
