/*
 * Lists posts fetched page by page from a server endpoint under a header view, each row showing a
 * title, a formatted update time and an image, and opening a detail screen when tapped. Once the
 * view exists, pull-to-refresh and load-more listeners are registered, then the list is set up and
 * the first page requested. Both gestures and the initial load go through getUserAllPosts, which
 * uses the inherited isRequest flag so only one request runs at a time. Each response either
 * replaces or extends the shared mDatas list, which the inner adapter reads directly when binding
 * rows.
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
import com.nortatia.lumbarvertebra.javabean.DividerItemDecoration;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMyActiclesBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyArticlesFragment extends BaseListFragment {

    private static final String HAS_HEADER = "has_header";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Backing list read directly by the adapter; a refresh swaps in a new list object, while
     * load-more appends to the current one.
     */
    private List<PostInfoBean> mDatas;
    private MyArticlesAdapter mMyArticlesAdapter;

    private boolean mHasHeader;
    private String mParam2;
    private TextView mHeaderTv;


    /**
     * Both values go into the argument bundle rather than fields so they survive the framework
     * recreating the fragment; onCreate reads them back.
     */
    public static MyArticlesFragment newInstance(boolean param1, String param2) {
        MyArticlesFragment fragment = new MyArticlesFragment();
        Bundle args = new Bundle();
        args.putBoolean(HAS_HEADER, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, or without this key, the header flag stays false.
            mHasHeader = getArguments().getBoolean(HAS_HEADER, false);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        loadData();
    }

    /**
     * 初始化监听器
     */
    protected void initListener() {
        // Load-more is switched back on before the listener is attached.
        mUltimateRecycleView.reenableLoadmore();

        // 加载更多事件
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // While a request is running no new one starts; the adapter is only re-notified so
                // the list redraws its current rows.
                if (isRequest) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                } else {
                    if (mDatas != null) {
                        // Start indices are 1-based, so with 20 rows loaded the next page starts
                        // at 21. If the list is still null, the previous mStartIndex is reused.
                        mStartIndex = mDatas.size() + 1;
                    }
                    getUserAllPosts(mStartIndex, REQUEST_COUNT, false);
                }
            }
        });

        // 下拉刷新事件
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRequest) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                } else {
                    // A refresh always asks again for the first page from index 1, and its
                    // response replaces the list.
                    getUserAllPosts(1, FIRST_REQUST_ITEM_COUNT, true);
                }
            }
        });
    }

    /**
     * 真正加载数据界面
     */
    protected void loadData() {
        // An existing list is kept when the view is recreated, so the adapter never counts a null
        // list here.
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        // Adds 12dp padding on the left, right and bottom but none on top; the divider spacing
        // below is also 12dp.
        mUltimateRecycleView.setPadding(DensityUtil.dp2px(getActivity(),12), 0, DensityUtil.dp2px(getActivity(),12), DensityUtil.dp2px(getActivity(),12));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST, DensityUtil.dp2px(getActivity(),12));
        mUltimateRecycleView.addItemDecoration(itemDecoration);
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Inflated without a parent, so the header gets no layout params from a container;
        // setNormalHeader attaches it below.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.list_solide_header, null, false);

        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
        mUltimateRecycleView.setNormalHeader(mHeaderView);//set normal header

        // The initial load is itself a refresh and sets isRequest, so a pull-to-refresh arriving
        // before it finishes only redraws.
        getUserAllPosts(1, FIRST_REQUST_ITEM_COUNT, true);

    }

    /**
     * Requests count posts starting at the 1-based start_index; isRefresh chooses whether the
     * result replaces or extends mDatas. Without a network connection it returns at once and
     * changes nothing.
     */
    public void getUserAllPosts(final int start_index, final int count, final boolean isRefresh) {
        if (!isNetWorkConnected()) {
            return;
        }
        if (isRequest) {
            mMyArticlesAdapter.notifyDataSetChanged();
        } else {
            // Set before the asynchronous call and cleared in both callbacks, so at most one page
            // request is outstanding.
            isRequest = true;
            // The request is tagged with this fragment so it can be cancelled by tag.
            OkHttpUtils
                    .get()
                    .url("https://api.spine-app.example:443/get_my_post_collect")
                    .addParams("start_index", String.valueOf(start_index))
                    .addParams("count", String.valueOf(count))
                    .tag(MyArticlesFragment.this)
                    .build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetMyActiclesBean>>() {

                        @Override
                        public void onError(Call call, Exception e) {
                            // Cleared first so later refresh or load-more gestures can start a new
                            // request even when this call was canceled.
                            isRequest = false;
                            // A canceled call ends here with no toast and no redraw.
                            if (call.isCanceled())
                                return;
                            showNetErrorToast();
                            // The toast is shown regardless, but the list is only touched while
                            // the fragment is attached and visible.
                            if (isHidden() || !isAdded())
                                return;
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetMyActiclesBean> response) {
                            // A null response or null error code leaves the list and UI untouched;
                            // the flag is still cleared at the end.
                            if (response != null && response.getErrorCode() != null) {
                                // Only the exact code "OK" counts as success; any other code is
                                // passed with the server message to showError.
                                if (response.getErrorCode().equals("OK")) {
                                    if (response.getResult() != null) {
                                        if (isRefresh) {
                                            // A refresh replaces the whole list with the server's
                                            // list, or an empty list when it sends none, so later
                                            // pages still append.
                                            mDatas = response.getResult().getPostInfoList();
                                            if (mDatas == null) {
                                                mDatas = new ArrayList<>();
                                            }
                                        } else {
                                            // A load-more page is appended only when both lists
                                            // exist; a null or empty page leaves mDatas unchanged.
                                            List<PostInfoBean> datas = response.getResult().getPostInfoList();
                                            if (datas != null && mDatas != null) {
                                                mDatas.addAll(datas);
                                            }
                                            if (datas == null || datas.size() == 0) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                });
                                            }
                                        }
                                        // When the fragment is hidden or detached the data is
                                        // stored but the adapter is not notified.
                                        if (!isHidden() && isAdded() && mDatas != null && mMyArticlesAdapter != null) {
                                            mMyArticlesAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    showError(response.getErrorCode(), response.getMessage());
                                    if (!isHidden() && isAdded() && mDatas != null && mMyArticlesAdapter != null) {
                                        mMyArticlesAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // Reached for every response, successful or not, so the next gesture
                            // can request again.
                            isRequest = false;
                        }
                    });
        }
    }


    /**
     * Adapter over mDatas that counts only data rows; onBindViewHolder handles the offset a header
     * adds.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {

        /**
         * One listener is shared by all rows and finds the tapped post from the view tag set
         * during binding. PostInfoBean has to be Serializable or Parcelable for putExtra to accept
         * it.
         */
        View.OnClickListener onItemClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostInfoBean bean = (PostInfoBean) v.getTag();
                Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                intent.putExtra("MODEL_BEAN", bean);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyArticlesViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_my_article, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // Counts data rows only, and zero before the list exists.
            return mDatas == null ? 0 : mDatas.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Drops positions past the adapter's total count.
            if(position >= getItemCount()){
                return;
            }
            // With a header, position 0 is the header and data starts at 1, so positions up to
            // mDatas.size() are valid; without one, positions map straight to indices.
            if (customHeaderView != null) {
                if (position > mDatas.size()) return;
            } else {
                if (position >= mDatas.size()) return;
            }
            if (customHeaderView != null && 0 >= position) {
                return;
            }
            // With a header and 3 posts, positions 1, 2 and 3 become indices 0, 1 and 2, while
            // position 0 returned above and position 4 was rejected.
            if (customHeaderView != null) {
                position = position - 1;
            }
            PostInfoBean bean = mDatas.get(position);
            MyArticlesViewHolder mHolder = ((MyArticlesViewHolder) holder);
            if (bean != null) {
                mHolder.mId_article_title.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
                // A non-empty lastUpdate must be a decimal number string, since Long.valueOf
                // throws NumberFormatException otherwise; an empty value shows an empty date.
                mHolder.mId_date.setText(TextUtils.isEmpty(bean.getLastUpdate()) ? "" : DateUtils.getTime(Long.valueOf(bean.getLastUpdate())));
                GlideUtils.setImageViewInListView(getActivity(), bean.getImage(), mHolder.mId_article_image, position);
            }
            // The tag is set even when bean is null, so a tap on such a row hands null to the
            // detail screen.
            mHolder.mContainer.setTag(bean);
            mHolder.mContainer.setOnClickListener(onItemClickedListener);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Every position shares header id 0.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0;
        }


        class MyArticlesViewHolder extends RecyclerView.ViewHolder {
            private ImageView mId_article_image;
            private TextView mId_article_title;
            private TextView mId_date;
            private View mContainer;

            /**
             * The row's views are looked up once here; the whole row view serves as the click
             * target.
             */
            public MyArticlesViewHolder(View itemView) {
                super(itemView);
                mId_article_image = (ImageView) itemView.findViewById(R.id.id_article_image);
                mId_article_title = (TextView) itemView.findViewById(R.id.id_article_title);
                mId_date = (TextView) itemView.findViewById(R.id.id_tv_time);
                mContainer = itemView;
            }
        }
    }

}
