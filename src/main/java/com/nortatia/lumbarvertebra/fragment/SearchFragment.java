/*
 * Shows one category of keyword search results in a paged, pull-to-refresh list inside
 * SearchActivity, and opens a detail screen when a row is tapped. The category arrives as a
 * fragment argument and the keyword is read from the host activity. Both go into a GET request
 * whose result either replaces the list (refresh) or is appended to it (load more). onViewCreated
 * wires the refresh and load-more listeners, then loadData sets up the adapter, and EventBus
 * events start a fresh search or close the host. The adapter binds each SearchList row differently
 * per category, and the same category decides which activity a tap starts.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.SearchActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSeachBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSearchResult;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseListFragment {
    /**
     * Intent extra key under which the click handler passes a numeric type to
     * EvaluateDetailActivity: 12 for "post" and 13 for "case".
     */
    private static final String TYPE = "TYPE";
    private static final String USER_ID = "USER_ID";
    private static final String CLASSIFY = "classify";

    private String mUserId;
    private String mClassify;
    private MyArticlesAdapter mMyArticlesAdapter;
    /**
     * Backing list read directly by the adapter on every bind; a refresh replaces the reference
     * with the server's list, and a load-more appends to it.
     */
    private List<SearchList> mDatas;
    private TextView mHeaderTv;

    /**
     * Copied from the host activity in loadData and forwarded as the "isFromTab2" extra on every
     * row click.
     */
    private boolean isFromTab2;

    /**
     * Search category read from the USER_ID argument; it is sent as the "classify" query parameter
     * and picks both the row binding branch and the target activity ("post", "user", "dynamic",
     * "case" or "plan").
     */
    String mCurrentType;
    /**
     * Keyword sent with the request; getSearchResult reloads it from SearchActivity before each
     * request.
     */
    String mCurrentKeyWords;

    RecyclerView recyclerView;

    /**
     * The first argument is stored under USER_ID, which loadData reads back as the search
     * category; the second is stored under CLASSIFY.
     */
    public static SearchFragment newInstance(String userId, String classify) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(CLASSIFY, classify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are set before loadData, which may return early on a missing category, so they
        // stay registered even when no adapter gets attached.
        initListener();
        loadData();
    }

    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // The server index is 1-based, since a refresh asks from 1, so the next page
                    // starts one past the loaded count: with 20 rows loaded, the request asks from
                    // 21. While mDatas is null, the inherited mStartIndex is sent unchanged.
                    mStartIndex = mDatas.size() + 1;
                }
                getSearchResult(mStartIndex, REQUEST_COUNT, false);
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first result and replaces the list.
                getSearchResult(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(EventSeachBean searchBean) {
        if (searchBean == null || searchBean.getmSearchText() == null) return;
        // Only an instance that is added, shown and attached reacts, so a hidden one issues no
        // request; this one reloads the first 20 results and replaces the list.
        if (isVisible()) {
            mCurrentKeyWords = searchBean.getmSearchText();
            getSearchResult(1, 20, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventSend(EventSendSearchToChat eventSend) {
        // A send-to-chat event closes the whole host activity, not just this fragment.
        if (eventSend != null) {
            getActivity().finish();
        }
    }

    public void refreshData(){
        // Same request as a keyword event, without the visibility check: the first 20 results,
        // replacing the list.
        getSearchResult(1, 20, true);
    }

    protected void loadData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Requires the host to be SearchActivity; the cast fails for any other activity.
        isFromTab2 = ((SearchActivity)getActivity()).isFromTab2();
        mCurrentType = getArguments().getString(USER_ID);
        // Without a category no adapter is set, and getSearchResult stops on the same empty check,
        // so the list stays empty apart from the toast.
        if(TextUtils.isEmpty(mCurrentType)){
            showToastShort("未获取到数据");
            return;
        }
        mClassify = getArguments().getString(CLASSIFY);
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);
    }


    public void getSearchResult(int start_index, int count, final boolean isRefresh) {
        // Without a connection it returns with no toast and no adapter notification.
        if (!isNetWorkConnected()) return;
        // The keyword is always taken from the host activity here, so it overrides whatever
        // onEvent stored.
        mCurrentKeyWords = ((SearchActivity) getActivity()).getmCurrentKeyWords();
        // A missing category or keyword shows a toast and redraws the current list without sending
        // any request.
        if(TextUtils.isEmpty(mCurrentType)||TextUtils.isEmpty(mCurrentKeyWords)){
            showToastShort("未获取到数据");
            if (mMyArticlesAdapter != null) mMyArticlesAdapter.notifyDataSetChanged();
            return;
        }
        // Query parameters: the category as "classify", the keyword as "kw", and the 1-based start
        // index and page size as strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("classify", mCurrentType);
        map.put("kw", mCurrentKeyWords);
        map.put("start_index", String.valueOf(start_index));
        map.put("count", String.valueOf(count));

        // Tagging the request with this fragment lets onDestroy cancel it by tag.
        OkHttpUtils.get().url("https://api.example:443/get_kw_search").params(map).tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForGetSearchResult>>() {
            @Override
            public void onError(Call call, Exception e) {
                // A call canceled through the tag shows no error toast for a screen that is going
                // away.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
                // The adapter is redrawn only while the fragment is attached and not hidden.
                if (!isHidden() && isAdded()) {
                    mMyArticlesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetSearchResult> response) {
                // A null body or a missing error code is ignored without feedback.
                if (response == null || response.getErrorCode() == null) return;
                if (response.getErrorCode().equals("OK")) {
                    if (response.getResult() == null) return;
                    // A refresh replaces the list with the server's list, or an empty list when
                    // it sends none, so later pages still append.
                    if (isRefresh) {
                        mDatas = response.getResult().getSearchList();
                        if (mDatas == null) mDatas = new ArrayList<>();
                    } else {
                        List<SearchList> searchList = response.getResult().getSearchList();
                        // A load-more page is appended only when both lists exist; an empty or
                        // missing page leaves the list unchanged.
                        if (searchList != null && mDatas != null) mDatas.addAll(searchList);
                        if (searchList == null || searchList.size() == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                    // When the fragment is hidden, mDatas still holds the new data, so the next
                    // bind shows it.
                    if (!isHidden() && isAdded()) {
                        if (mDatas != null && mMyArticlesAdapter != null)
                            mMyArticlesAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any error code other than "OK" is passed to showError with the server
                    // message, and the current list is redrawn unchanged.
                    showError(response.getErrorCode(), response.getMessage());
                    if (!isHidden() && isAdded()) {
                        if (mDatas != null && mMyArticlesAdapter != null)
                            mMyArticlesAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the searches tagged with this fragment; their onError then sees a canceled call
        // and returns early.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Holds the views of one item_for_search row; container is the whole row, which acts as the
     * click target and carries the bound SearchList as its tag.
     */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private TextView mId_tv_content;
        private View container;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_iv_avatar = (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
        }
    }

    /**
     * Adapter over mDatas that reads the fragment's mCurrentType both when binding and on click,
     * so all rows of one fragment follow the same category branch.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {
        private View.OnClickListener onContainerClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag is the SearchList set in onBindViewHolder. "post" and "case" both
                // open EvaluateDetailActivity and differ only in the TYPE extra and the
                // from_chat_activity flag.
                Intent intent = null;
                if (mCurrentType.equals("post")) {
                    intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("from_chat_activity", true);
                    intent.putExtra(TYPE, 12);
                } else if (mCurrentType.equals("user")) {
                    intent = new Intent(getActivity(), HisSessionActivity.class);
                    intent.putExtra("from", "search_fragment");
                } else if (mCurrentType.equals("dynamic")) {
                    intent = new Intent(getActivity(), DynamicDetailActivity.class);
                } else if (mCurrentType.equals("case")) {
                    intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra(TYPE, 13);
                } else if (mCurrentType.equals("plan")) {
                    intent = new Intent(getActivity(), TrainingProgramActivity.class);
                    intent.putExtra("from_search_fragment", true);
                }
                if(isFromTab2){
                    intent.putExtra("isFromTab2", true);
                }
                // Every target receives the item id, the whole SearchList and the category.
                intent.putExtra("main_id", ((SearchList) v.getTag()).getId());
                intent.putExtra("search_list", ((SearchList) v.getTag()));
                intent.putExtra("current_type", mCurrentType);
                startActivity(intent);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Every row inflates item_for_search and is wrapped in MyMessageViewHolder, the type
            // onBindViewHolder casts to.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_for_search, parent, false);
            return new MyMessageViewHolder(v);
        }

        @Override
        public int getAdapterItemCount() {
            // A null list counts as zero rows.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (position >= getItemCount()) return;
            // with a header view, positions are shifted by one
            if (customHeaderView != null) {
                // With a header, the last valid position equals mDatas.size(), so only larger
                // positions are rejected.
                if (position > mDatas.size()) return;
            } else if (position >= mDatas.size()) return;

            if (customHeaderView != null && position <= 0) return;
            // With a header, position 3 binds mDatas.get(2); without one, it binds mDatas.get(3).
            int dataPos = customHeaderView != null ? position - 1 : position;

            SearchList data = mDatas.get(dataPos);

            MyMessageViewHolder messageViewHolder = (MyMessageViewHolder) holder;
            // The time field is hidden on every bound row, before the null check, so even a null
            // item leaves it hidden.
            messageViewHolder.mId_tv_time.setVisibility(View.GONE);
            if (data == null) return;
            // One listener is shared by all rows; the tag tells it which item was tapped.
            messageViewHolder.container.setOnClickListener(onContainerClicked);
            messageViewHolder.container.setTag(data);

            // "post" rows show the item's image and a title of up to two lines; title and
            // attribute text are parsed as HTML and cleared when empty.
            if (mCurrentType.equals("post")) {
                GlideUtils.setImageDefault(getActivity(), data.getImage(), R.mipmap.default_square, messageViewHolder.mId_iv_avatar);
                if (!TextUtils.isEmpty(data.getTitle())) {
                    Spanned sp = Html.fromHtml(data.getTitle());
                    messageViewHolder.mId_tv_nick_name.setMaxLines(2);
                    messageViewHolder.mId_tv_nick_name.setText(data.getTitle() == null ? "" : sp);
                } else {
                    messageViewHolder.mId_tv_nick_name.setText("");
                }
                if (!TextUtils.isEmpty(data.getAttr())) {
                    Spanned sp = Html.fromHtml(data.getAttr());
                    messageViewHolder.mId_tv_content.setText(data.getAttr() == null ? "" : sp);
                } else {
                    messageViewHolder.mId_tv_content.setText("");
                }
            } else if (mCurrentType.equals("user")) {
                // "user" rows take the avatar from the user meta thumbnail and show the attribute
                // text as plain text.
                if (data.getUserMeta() != null) {
                    GlideUtils.setImageDefault(getActivity(), data.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, messageViewHolder.mId_iv_avatar);
                }
                if (!TextUtils.isEmpty(data.getTitle())) {
                    Spanned sp = Html.fromHtml(data.getTitle());
                    messageViewHolder.mId_tv_nick_name.setText(data.getTitle() == null ? "" : sp);
                }
                messageViewHolder.mId_tv_content.setText(data.getAttr() == null ? "" : data.getAttr());
            } else if (mCurrentType.equals("dynamic")) {
                // "dynamic" rows put the publisher's nickname after a fixed prefix on the content
                // line, or nothing when the nickname is null.
                if (data.getUserMeta() != null) {
                    GlideUtils.setImageDefault(getActivity(), data.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, messageViewHolder.mId_iv_avatar);
                    messageViewHolder.mId_tv_content.setText(data.getUserMeta().getNickname() == null ? "" : "发布者：" + data.getUserMeta().getNickname());
                }
                if (!TextUtils.isEmpty(data.getTitle())) {
                    Spanned sp = Html.fromHtml(data.getTitle());
                    messageViewHolder.mId_tv_nick_name.setText(data.getTitle() == null ? "" : sp);
                }
            } else if (mCurrentType.equals("case")) {
                // "case" rows are bound the same way as "dynamic" rows.
                if (data.getUserMeta() != null) {
                    GlideUtils.setImageDefault(getActivity(), data.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, messageViewHolder.mId_iv_avatar);
                    messageViewHolder.mId_tv_content.setText(data.getUserMeta().getNickname() == null ? "" : "发布者：" +data.getUserMeta().getNickname());
                }
                if (!TextUtils.isEmpty(data.getTitle())) {
                    Spanned sp = Html.fromHtml(data.getTitle());
                    messageViewHolder.mId_tv_nick_name.setText(data.getTitle() == null ? "" : sp);
                }
            } else if (mCurrentType.equals("plan")) {
                // "plan" rows use the item's own image with the square placeholder and show the
                // attribute text as plain text.
                GlideUtils.setImageDefault(getActivity(), data.getImage(), R.mipmap.default_square, messageViewHolder.mId_iv_avatar);
                if (!TextUtils.isEmpty(data.getTitle())) {
                    Spanned sp = Html.fromHtml(data.getTitle());
                    messageViewHolder.mId_tv_nick_name.setText(data.getTitle() == null ? "" : sp);
                }
                messageViewHolder.mId_tv_content.setText(data.getAttr() == null ? "" : data.getAttr());
            }
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position reports header id 0, so all rows share one header group.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }


        /**
         * Looks up the views id_article_image, id_article_title and id_tv_time; getViewHolder
         * returns this holder.
         */
        class MyArticlesViewHolder extends RecyclerView.ViewHolder {
            private ImageView mId_article_image;
            private TextView mId_article_title;
            private TextView mId_date;
            private View mContainer;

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
