/*
 * Shows one category of keyword search results from a remote service as a paged list that
 * refreshes on a swipe and loads another page when scrolling stops at the end. The category and a
 * classify tag come from the fragment arguments, while the keyword is read from the host
 * SearchActivity on every request. getSearchResult builds a GET request, and its callbacks replace
 * or extend the shared mDatas list, then notify MyArticlesAdapter. The adapter binds each
 * SearchList according to the category and, on a tap, opens a detail screen that matches it.
 * onViewCreated calls initListener before loadData, because loadData gives the RecyclerView the
 * layout manager that initListener creates.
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.SearchActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSeachBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSearchResult;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragmentNew extends BaseFragment {
    private static final String CLASSIFY = "classify";
    /**
     * Page size for load-more requests. A refresh asks for FIRST_REQUST_ITEM_COUNT items instead.
     */
    protected static final int REQUEST_COUNT = 15;
    /**
     * Adapter position of the last visible row. It is updated on every scroll and compared with
     * the item count once scrolling stops.
     */
    int lastVisibleItem;
    /**
     * True only while a load-more request is in flight, which keeps the scroll listener from
     * asking for the same page twice. Refresh requests never set it.
     */
    private boolean mLoadingMore;
    String mCurrentKeyWords;
    String mCurrentType;
    private MyArticlesAdapter mMyArticlesAdapter;
    private String mUserId;
    /**
     * Shared result list. A refresh replaces it, a load-more appends to it, and the adapter reads
     * it for the row count and for binding.
     */
    private List<SearchList> mDatas;
    private boolean isFromTab2;
    private LinearLayoutManager linearLayoutManager;
    private static final String USER_ID = "USER_ID";
    /**
     * One-based index of the first item to request. It is recomputed from the size of mDatas
     * before each load-more.
     */
    protected int mStartIndex = 1;
    protected static final int FIRST_REQUST_ITEM_COUNT = 20;
    private TextView mHeaderTv;
    /**
     * Classify argument. In the code shown it is read only by the click handler, which compares it
     * against one chat-list value.
     */
    private String mClassify;

    /**
     * Stores the search type under the USER_ID key and the classify tag under CLASSIFY, and
     * loadData reads both back.
     */
    public static SearchFragmentNew newInstance(String userId, String classify) {
        SearchFragmentNew searchFragment = new SearchFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        bundle.putString(CLASSIFY, classify);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    /**
     * Same as the two-argument factory, plus an isAddInquiryModel flag. The post click handler
     * forwards that flag to the detail screen and reads false when it is absent.
     */
    public static SearchFragmentNew newInstance(String userId, String classify, boolean isAddInquiryModel) {
        SearchFragmentNew searchFragment = new SearchFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        bundle.putString(CLASSIFY, classify);
        bundle.putBoolean("isAddInquiryModel", isAddInquiryModel);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshWidget;
    protected RecyclerView mUltimateRecycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refreshlayout_recycleview, container, false);
        mSwipeRefreshWidget = ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget));
        // The refresh layout and the RecyclerView are kept so the listeners and callbacks can
        // reach them later.
        mUltimateRecycleView = ((RecyclerView) view.findViewById(R.id.id_recyclerview));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        loadData();
    }

    protected void initListener() {
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh always starts again from index 1 with the larger first-page
                // count, so the server's reply replaces the list.
                getSearchResult(1, FIRST_REQUST_ITEM_COUNT, true);

            }
        });
        // Created here and attached to the RecyclerView in loadData. onScrolled also uses it to
        // find the last visible row, so both must share this one instance.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mUltimateRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMyArticlesAdapter.getItemCount() && !mLoadingMore) {
                    if (mDatas != null) {
                        // Indices are one-based. After a first page of 20 items the next request
                        // starts at 21 and asks for 15; once 35 items are held it starts at 36.
                        // When mDatas is null, the earlier mStartIndex is reused.
                        mStartIndex = mDatas.size() + 1;
                    }
                    getSearchResult(mStartIndex, REQUEST_COUNT, false);

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll event so the idle check above compares against a current
                // position.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(EventSeachBean event) {
        if (event != null && event.getmSearchText() != null) {
            if (!isVisible()) {
                return;
            }
            mCurrentKeyWords = event.getmSearchText();
            getSearchResult(1, FIRST_REQUST_ITEM_COUNT, true);

        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventSend(EventSendSearchToChat event) {
        if (event != null) {
            getActivity().finish();
        }
    }

    /**
     * Public entry point for a first-page reload. It behaves the same as a swipe refresh.
     */
    public void refreshData() {
        getSearchResult(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    private void stopRefresh() {
        // Views are touched only while the fragment is added and not hidden. Otherwise the call
        // does nothing.
        if (!isHidden() && isAdded()) {
            mSwipeRefreshWidget.setRefreshing(false);
            if (mMyArticlesAdapter != null) {
                mMyArticlesAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void loadData() {
        // The list is created only when absent, so running this again keeps any loaded results.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The host must be a SearchActivity, because the cast throws for any other activity. The
        // flag is forwarded to every detail screen opened from a row.
        isFromTab2 = ((SearchActivity) getActivity()).isFromTab2();

        // The USER_ID argument carries the search type
        mCurrentType = getArguments().getString(USER_ID);
        // With no type the method returns early with a toast, before the layout manager and
        // adapter are attached.
        if (TextUtils.isEmpty(mCurrentType)) {
            showToastShort("未获取到数据");
            return;
        }
        mClassify = getArguments().getString(CLASSIFY);
        // The adapter is built only after a type is known, since binding and clicks branch on
        // mCurrentType.
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(linearLayoutManager);

        mMyArticlesAdapter = new MyArticlesAdapter();
        mUltimateRecycleView.setAdapter(mMyArticlesAdapter);

    }


    public void getSearchResult(int start_index, int count, final boolean isRefresh) {
        // With no network the method returns before any parameters or request are built.
        if (!isNetWorkConnected()) {
            return;
        }
        // The keyword is read from the activity on every call, so the latest search text is sent,
        // whatever mCurrentKeyWords held before.
        mCurrentKeyWords = ((SearchActivity) getActivity()).getmCurrentKeyWords();

        // A missing type or keyword ends the attempt with a toast, a stopped spinner and a redraw,
        // without contacting the server.
        if (TextUtils.isEmpty(mCurrentType) || TextUtils.isEmpty(mCurrentKeyWords)) {
            showToastShort("未获取到数据");
            mSwipeRefreshWidget.setRefreshing(false);
            if (mMyArticlesAdapter != null) {
                mMyArticlesAdapter.notifyDataSetChanged();
            }
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        // The server's classify parameter carries the type from the USER_ID argument, not
        // mClassify. The start_index and count parameters are sent as decimal strings.
        params.put("classify", mCurrentType);
        params.put("kw", mCurrentKeyWords);
        params.put("start_index", String.valueOf(start_index));
        params.put("count", String.valueOf(count));

        // Only a load-more sets the flag, so a refresh can still start while a page is loading.
        if (!isRefresh) {
            mLoadingMore = true;
        }
        // The request is tagged with this fragment so onDestroy can cancel every request still
        // pending.
        OkHttpUtils
                .get()
                .url("https://app.backcare.example:443/get_kw_search")
                .params(params)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The flag is cleared before the cancel check, so a cancelled page request
                        // cannot leave load-more blocked.
                        if (!isRefresh) {
                            mLoadingMore = false;
                        }
                        // A cancelled call, such as one stopped in onDestroy, returns without a
                        // toast or any view update.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // The spinner stops and the list redraws only while the fragment is
                        // attached and shown.
                        if (!isHidden() && isAdded()) {
                            mSwipeRefreshWidget.setRefreshing(false);
                            mMyArticlesAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onResponse(final String response) {
                        // The flag is cleared for every reply of a load-more, including a null
                        // body, so the next scroll to the end can ask again.
                        if (!isRefresh) {
                            mLoadingMore = false;
                        }
                        if (response != null) {
                            // The JSON is parsed and the list changed here on the main thread, where
                            // the RecyclerView lays out from the same list (runOnUiThread runs at once).
                            new Runnable() {
                                @Override
                                public void run() {

                                    RootResultBean<ResultForGetSearchResult> bean = null;
                                    try {
                                        // On malformed JSON, bean stays null; a toast tells of it
                                        // and the spinner stops.
                                        bean = new Gson().fromJson(response, new TypeToken<RootResultBean<ResultForGetSearchResult>>() {
                                        }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        showToastShort("未获取到数据");
                                        stopRefresh();
                                    }
                                    // Only a parsed bean with an error code goes further. The code
                                    // OK means success, and any other code goes to showError
                                    // together with the server's message.
                                    if (bean != null && bean.getErrorCode() != null) {
                                        if (bean.getErrorCode().equals("OK")) {
                                            if (bean.getResult() != null) {
                                                if (isRefresh) {
                                                    // The server's list replaces the old one, or an
                                                    // empty list when it sends none, so later pages
                                                    // still append.
                                                    mDatas = bean.getResult().getSearchList();
                                                    if (mDatas == null) {
                                                        mDatas = new ArrayList<>();
                                                    }

                                                } else {

                                                    // Pages are appended only when both lists exist. An
                                                    // empty or missing page shows a toast and leaves
                                                    // mDatas unchanged, so the next scroll asks for the
                                                    // same start index again.
                                                    List<SearchList> searchList = bean.getResult().getSearchList();
                                                    if (searchList != null && mDatas != null) {
                                                        mDatas.addAll(searchList);
                                                    }
                                                    if (searchList == null || searchList.size() == 0) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showToastShort("已经没有数据了");
                                                            }
                                                        });

                                                    }

                                                }
                                                // After either branch the spinner stops and the
                                                // adapter is told the whole data set changed.
                                                // Nothing is touched if the fragment is hidden or
                                                // detached.
                                                if (!isHidden() && isAdded()) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mMyArticlesAdapter != null) {
                                                                mSwipeRefreshWidget.setRefreshing(false);
                                                                mMyArticlesAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });

                                                }


                                            } else {
                                                // An OK reply without a result only stops the
                                                // spinner and keeps the current list.
                                                stopRefresh();
                                            }
                                        } else {
                                            // The list is left unchanged on a server error. Only
                                            // the spinner and the redraw are handled, and only
                                            // while the fragment is shown.
                                            showError(bean.getErrorCode(), bean.getMessage());
                                            if (!isHidden() && isAdded()) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mDatas != null && mMyArticlesAdapter != null) {
                                                            mSwipeRefreshWidget.setRefreshing(false);
                                                            mMyArticlesAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });

                                            }

                                        }
                                    }
                                }
                            }.run();

                        }
                    }

                });

    }


    /**
     * Binds the rows of mDatas into MyMessageViewHolder views, shaping each row by mCurrentType,
     * and opens the detail screen that matches that type on a tap.
     */
    class MyArticlesAdapter extends UltimateViewAdapter {
        /**
         * One listener is shared by every row. The tapped SearchList comes from the view tag that
         * onBindViewHolder sets on each row.
         */
        private View.OnClickListener onContainerClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Post and case rows both open EvaluateDetailActivity, told apart by TYPE 12 or
                // 13. Only the post branch adds the chat flag and the isAddInquiryModel argument.
                if (mCurrentType.equals("post")) {
                    intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("from_chat_activity", true);
                    intent.putExtra("TYPE", 12);
                    intent.putExtra("isAddInquiryModel", getArguments().getBoolean("isAddInquiryModel", false));

                } else if (mCurrentType.equals("user")) {

                    // When the classify tag names the single-chat list, a user result starts no
                    // screen: intent stays null and the method returns below.
                    if (!TextUtils.isEmpty(mClassify) && mClassify.equals("isFromSingleChatListNewActivity")) {

                    } else {
                        intent = new Intent(getActivity(), HisSessionActivity.class);
                        intent.putExtra("from", "search_fragment");
                    }

                } else if (mCurrentType.equals("dynamic")) {
                    intent = new Intent(getActivity(), DynamicDetailActivity.class);
                } else if (mCurrentType.equals("case")) {
                    intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                    intent.putExtra("TYPE", 13);
                } else if (mCurrentType.equals("plan")) {
                    intent = new Intent(getActivity(), TrainingProgramActivity.class);
                    intent.putExtra("from_search_fragment", true);
                }
                // Types other than the five handled also end here with no screen started.
                if (intent == null) {
                    return;
                }
                if (isFromTab2) {
                    intent.putExtra("isFromTab2", true);
                }
                // Every target gets the item id, the whole SearchList and the type string. The id
                // is read from the same tag object.
                intent.putExtra("main_id", ((SearchList) v.getTag()).getId());
                intent.putExtra("search_list", (SearchList) v.getTag());
                intent.putExtra("current_type", mCurrentType);
                startActivity(intent);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // This returns a MyArticlesViewHolder, while the rows built by onCreateViewHolder are
            // MyMessageViewHolder, the only class onBindViewHolder casts to.
            return new MyArticlesViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyMessageViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_for_search, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // Zero rows while no list exists, so the RecyclerView can lay out before the first
            // reply.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // customHeaderView is the library adapter's header. With a header, position 0 is
            // skipped and rows shift by one: a header and 3 items give positions 1 to 3, mapped to
            // indices 0 to 2. Without a header, positions 0 to 2 map directly.
            if (position < getItemCount()
                    && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())
                    && (customHeaderView == null || position > 0)) {
                int pos = customHeaderView != null ? position - 1 : position;
                SearchList bean = mDatas.get(pos);
                ((MyMessageViewHolder) holder).mId_tv_time.setVisibility(View.GONE);

                if (bean != null) {
                    ((MyMessageViewHolder) holder).container.setOnClickListener(onContainerClicked);
                    ((MyMessageViewHolder) holder).container.setTag(bean);

                    // Titles, and post attributes, are rendered as HTML with Html.fromHtml. Only
                    // the post branch clears both text views when the values are empty.
                    if (mCurrentType.equals("post")) {

                        // Post and plan rows use the item image with a square placeholder. User,
                        // dynamic and case rows use the author's thumbnail with a user
                        // placeholder, and only when the user metadata is present.
                        GlideUtils.setImageDefault(getActivity(), bean.getImage(), R.mipmap.default_square, ((MyMessageViewHolder) holder).mId_iv_avatar);
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            Spanned text = Html.fromHtml(bean.getTitle());
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setMaxLines(2);
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText(bean.getTitle() == null ? "" : text);
                        } else {
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText("");
                        }

                        if (!TextUtils.isEmpty(bean.getAttr())) {
                            Spanned text = Html.fromHtml(bean.getAttr());
                            ((MyMessageViewHolder) holder).mId_tv_content.setText(bean.getAttr() == null ? "" : text);
                        } else {
                            ((MyMessageViewHolder) holder).mId_tv_content.setText("");
                        }


                    } else if (mCurrentType.equals("user")) {
                        if (bean.getUserMeta() != null) {
                            GlideUtils.setImageDefault(getActivity(), bean.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, ((MyMessageViewHolder) holder).mId_iv_avatar);
                        }
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            Spanned text = Html.fromHtml(bean.getTitle());
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText(bean.getTitle() == null ? "" : text);
                        }
                        ((MyMessageViewHolder) holder).mId_tv_content.setText(bean.getAttr() == null ? "" : bean.getAttr());


                    } else if (mCurrentType.equals("dynamic")) {
                        if (bean.getUserMeta() != null) {
                            // Dynamic and case rows show the publisher's nickname after a fixed
                            // prefix in the content line, or an empty line when the nickname is
                            // null.
                            GlideUtils.setImageDefault(getActivity(), bean.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, ((MyMessageViewHolder) holder).mId_iv_avatar);
                            ((MyMessageViewHolder) holder).mId_tv_content.setText(bean.getUserMeta().getNickname() == null ? "" : "发布者：" + bean.getUserMeta().getNickname());
                        }
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            Spanned text = Html.fromHtml(bean.getTitle());
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText(bean.getTitle() == null ? "" : text);
                        }

                    } else if (mCurrentType.equals("case")) {
                        if (bean.getUserMeta() != null) {
                            GlideUtils.setImageDefault(getActivity(), bean.getUserMeta().getImageThumb(), R.mipmap.placeholder_user, ((MyMessageViewHolder) holder).mId_iv_avatar);
                            ((MyMessageViewHolder) holder).mId_tv_content.setText(bean.getUserMeta().getNickname() == null ? "" : "发布者：" + bean.getUserMeta().getNickname());
                        }
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            Spanned text = Html.fromHtml(bean.getTitle());
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText(bean.getTitle() == null ? "" : text);
                        }


                    } else if (mCurrentType.equals("plan")) {


                        // Plan rows, like user rows, show the plain attribute text without HTML
                        // parsing, or an empty string when it is null.
                        GlideUtils.setImageDefault(getActivity(), bean.getImage(), R.mipmap.default_square, ((MyMessageViewHolder) holder).mId_iv_avatar);

                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            Spanned text = Html.fromHtml(bean.getTitle());
                            ((MyMessageViewHolder) holder).mId_tv_nick_name.setText(bean.getTitle() == null ? "" : text);
                        }
                        ((MyMessageViewHolder) holder).mId_tv_content.setText(bean.getAttr() == null ? "" : bean.getAttr());

                    }


                }

            }

        }


        @Override
        public long generateHeaderId(int position) {
            // Every row shares header id 0 and no header holder is created, so this adapter
            // supplies no sticky headers.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * Holds views looked up by article-layout ids, including a time view. onBindViewHolder
         * never binds data into this class.
         */
        class MyArticlesViewHolder extends RecyclerView.ViewHolder {

            private ImageView mId_article_image;
            private TextView mId_article_title;
            private TextView mId_date;
            private View mContainer;

            public MyArticlesViewHolder(View itemView) {
                super(itemView);
                mId_article_image = ((ImageView) itemView.findViewById(R.id.id_article_image));
                mId_article_title = ((TextView) itemView.findViewById(R.id.id_article_title));
                mId_date = ((TextView) itemView.findViewById(R.id.id_tv_time));
                mContainer = itemView;
            }
        }


    }


    /**
     * Static holder for item_for_search rows. container is the whole row view, and it serves as
     * both the click target and the holder of the SearchList tag.
     */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private TextView mId_tv_content;

        public MyMessageViewHolder(View view) {
            super(view);
            container = view;
            mId_iv_avatar = (ImageView) view.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) view.findViewById(R.id.id_tv_nick_name);
            mId_tv_time = (TextView) view.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) view.findViewById(R.id.id_tv_content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment. A cancelled call reaches onError, which
        // sees isCanceled and returns before touching any view.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
