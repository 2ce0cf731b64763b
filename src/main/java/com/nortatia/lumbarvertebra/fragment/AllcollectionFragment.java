/*
 * Shows a paged, pull-to-refresh list of collected posts fetched from the get_user_all_collects
 * endpoint. newInstance stores a user id and a type in the arguments. onViewCreated wires the
 * load-more and refresh listeners, then loadData reads those arguments, attaches the adapter and
 * sends the first request. Every request goes through getUserAllCollects, whose callback either
 * replaces mDatas (refresh) or appends to it (load-more) and then notifies AllCollectionAdapter,
 * which reads mDatas directly. Requests are tagged with the fragment so onDestroy can cancel any
 * still in flight.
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
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.CollectionBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetAllCollectionsBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllcollectionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllcollectionFragment extends BaseListFragment {
    /**
     * Keys under which newInstance stores its two parameters in the argument Bundle; loadData
     * reads them back with the same keys.
     */
    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    private AllCollectionAdapter mAllCollectionAdapter;
    private String mUserId;
    /**
     * Shared by the network callback and the adapter. A refresh replaces the whole object, so the
     * adapter must always read the field and never keep its own reference.
     */
    private List<CollectionBean> mDatas;
    /**
     * Stays -1 until loadData reads the argument. Type 1 loads without needing a user id, type 2
     * requires mUserId, and any other value shows a toast and sends no request.
     */
    private int type = -1;
    private TextView mHeaderTv;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllcollectionFragment.
     */
    public static AllcollectionFragment newInstance(String param1, int param2) {
        // Parameters travel through setArguments rather than fields, so the system can restore
        // them when it recreates the fragment.
        AllcollectionFragment fragment = new AllcollectionFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, param1);
        args.putInt(TYPE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AllcollectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        loadData();
    }

    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Returns early when AppContext.isClickTooFast() is true, so that trigger sends no
                // page request.
                if (AppContext.isClickTooFast()) return;
                if (mDatas != null) {
                    // The next page starts one past the current count, matching the 1-based index
                    // used by refresh; for example, with 20 items loaded the request starts at 21.
                    // If mDatas is null, the previous mStartIndex is reused.
                    mStartIndex = mDatas.size() + 1;
                }
                getUserAllCollects(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at index 1 with the first-page count, and passes
                // isRefresh true so the callback replaces the list instead of appending.
                getUserAllCollects(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });

    }

    protected void loadData() {
        // An existing list is kept, so a recreated view still shows earlier items until the first
        // response replaces them.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // Assumes the arguments were set, as newInstance does; without them getArguments() returns
        // null and this line throws.
        mUserId = getArguments().getString(USER_ID);
        type = getArguments().getInt(TYPE);
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAllCollectionAdapter = new AllCollectionAdapter();
        mUltimateRecycleView.setAdapter(mAllCollectionAdapter);
        if (type == 1) {//自己
            getUserAllCollects(1, FIRST_REQUST_ITEM_COUNT, true);
        } else if (type == 2) {//他人
            if (mUserId != null) {
                getUserAllCollects(1, FIRST_REQUST_ITEM_COUNT, true);
            } else {
                showToastShort("未获取到数据");
            }
        } else {
            showToastShort("未获取到数据");
        }
    }


    public void getUserAllCollects(int startIndex, int count, final boolean isRefresh) {
        // With no network the method returns before any request, so no callback runs and neither
        // the list nor the adapter changes.
        if(!isNetWorkConnected())return;
        HashMap<String,String> map = new HashMap<>();
        map.put("start_index",String.valueOf(startIndex));
        map.put("count",String.valueOf(count));
        // user_id is sent only when non-empty, so a type 1 load without an id asks the server with
        // just start_index and count.
        if(!TextUtils.isEmpty(mUserId)){
            map.put("user_id",mUserId);
        }
        // GET request whose map entries become query parameters; tag(this) ties it to this
        // fragment for cancelTag in onDestroy.
        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_user_all_collects")
                .params(map)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetAllCollectionsBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy end here, so no toast or adapter update
                        // follows once the fragment is going away.
                        if (call.isCanceled()) return;
                        showNetErrorToast();
                        if (!isHidden() && isAdded()) {
                            mAllCollectionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetAllCollectionsBean> response) {
                        // A null response or a missing error code is ignored, with no toast and no
                        // redraw.
                        if (response != null && response.getErrorCode() != null) {
                            // Only the code "OK" counts as success; an OK response with a null
                            // result changes nothing.
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    ResultForGetAllCollectionsBean resultForGetAllCollectionsBean = response.getResult();
                                    // A refresh replaces the whole list with the server list,
                                    // or with an empty list when the server sends none. Load-more
                                    // appends only when both the current and the new list are
                                    // non-null.
                                    if (isRefresh) {
                                        mDatas = resultForGetAllCollectionsBean.getCollectList();
                                        if (mDatas == null) {
                                            mDatas = new ArrayList<>();
                                        }
                                    } else {
                                        List<CollectionBean> collectList = resultForGetAllCollectionsBean.getCollectList();
                                        if (collectList != null && mDatas != null) {
                                            mDatas.addAll(collectList);
                                        }
                                        int count = collectList != null ? collectList.size() : 0;
                                    }
                                    // Redraw only while the fragment is attached and not hidden.
                                    if (!isHidden() && isAdded() && mDatas != null && mAllCollectionAdapter != null) {
                                        mAllCollectionAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Any non-OK code is shown through showError with the server
                                // message, and the list is redrawn with its unchanged data.
                                showError(response.getErrorCode(), response.getMessage());
                                if (!isHidden() && isAdded() && mDatas != null && mAllCollectionAdapter != null) {
                                    mAllCollectionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, which makes their onError return early
        // through call.isCanceled().
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * getAdapterItemCount counts data rows only. onBindViewHolder maps adapter positions to
     * mDatas, skipping a leading custom header when one is set.
     */
    class AllCollectionAdapter extends UltimateViewAdapter {
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new AllCollectionViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_for_all_collection, parent, false);
            return new AllCollectionViewHolder(view);
        }

        @Override
        public int getAdapterItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // Returns 0 for every position, so all rows share one header id.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds only positions that map to a data row. With a custom header, position 0 is the
            // header and rows sit at 1..size; without one, they sit at 0..size-1. Any other
            // position is left unbound.
            if (position < getItemCount()
                    && ((customHeaderView != null && position <= mDatas.size()) || (customHeaderView == null && position < mDatas.size()))
                    && (customHeaderView == null || position > 0)) {

                // Removes the header offset; for example, with a header, position 2 reads mDatas
                // index 1.
                final int datasPos = customHeaderView != null ? position - 1 : position;

                final CollectionBean collectionBean = mDatas.get(datasPos);

                AllCollectionViewHolder viewHolder = (AllCollectionViewHolder) holder;
                if (collectionBean != null) {
                    viewHolder.mId_tv_title.setText(TextUtils.isEmpty(collectionBean.getTitle()) ? "" : collectionBean.getTitle());
                    if (!TextUtils.isEmpty(collectionBean.getPostType())) {
                        // lumbarDOC, doctorDOC and friendDOC each get their own label. Any other
                        // non-empty post type gets a fourth label, and an empty type leaves the
                        // label unset.
                        if (collectionBean.getPostType().equals("lumbarDOC")) {
                            viewHolder.mId_tv_type.setText("腰椎知识");
                        } else if (collectionBean.getPostType().equals("doctorDOC")) {
                            viewHolder.mId_tv_type.setText("专家文献");
                        } else if (collectionBean.getPostType().equals("friendDOC")) {
                            viewHolder.mId_tv_type.setText("突友经验");
                        } else {
                            viewHolder.mId_tv_type.setText("病友案例");
                        }
                    }
                    // createTime is parsed with Long.valueOf before formatting, so a non-numeric
                    // value throws NumberFormatException here.
                    viewHolder.mId_tv_date.setText(TextUtils.isEmpty(collectionBean.getCreateTime()) ? "" : DateUtils.getTime(Long.valueOf(collectionBean.getCreateTime())));
                }
                UserMeta userMeta = collectionBean != null ? collectionBean.getUserMeta() : null;
                if (userMeta != null) {
                    viewHolder.mId_tv_nick_name.setText(!TextUtils.isEmpty(userMeta.getNickname()) ? userMeta.getNickname() : "");
                    // The avatar is chosen by UserHelper from the user id, thumbnail and sex, with
                    // the fragment passed as the loading context.
                    UserHelper.setUserAvatar(AllcollectionFragment.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), viewHolder.mId_ci_avatar);
                }
                // The listener captures this binding's bean and opens EvaluateDetailActivity with
                // it as MODEL_BEAN and TYPE 3.
                viewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
                        intent.putExtra("MODEL_BEAN",collectionBean);
                        intent.putExtra("TYPE",3);
                        startActivity(intent);
                    }
                });

            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }
        class AllCollectionViewHolder extends RecyclerView.ViewHolder {
            private TextView mId_tv_nick_name;

            private TextView mId_tv_date;

            private TextView mId_tv_type;

            private TextView mId_tv_title;

            private CircleImageView mId_ci_avatar;

            private View mContainer;

            public AllCollectionViewHolder(View itemView) {
                super(itemView);
                mId_tv_title = (TextView) itemView.findViewById(R.id.id_tv_title);
                mId_tv_date = (TextView) itemView.findViewById(R.id.id_tv_date);
                mId_ci_avatar = (CircleImageView) itemView.findViewById(R.id.id_ci_avatar);
                mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
                mId_tv_type = (TextView) itemView.findViewById(R.id.id_tv_type);
                // The whole row is the click target, so tapping anywhere on an item opens its
                // detail.
                mContainer = itemView;

            }
        }
    }
}
