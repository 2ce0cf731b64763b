/*
 * Shows a ranked list of users for one period, fetched page by page from a server, and lets the
 * viewer toggle a praise on any row. The period string comes from the fragment arguments.
 * onResume, pull-to-refresh and each EventBus new-message event reload from index 1 and replace
 * mDatas, while load-more appends the next page to it. MessageAdapter binds each RankRowListBean
 * in mDatas to a row and routes taps on the heart icon to praiseDaRen, which posts the toggle and,
 * on success, updates the bean and any view still showing it. Every request is tagged with the
 * fragment so onDestroy can cancel whatever is still in flight.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.RankRowListBean;
import com.nortatia.lumbarvertebra.javabean.ResultForGetCompanyRank;
import com.nortatia.lumbarvertebra.javabean.Session;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventOnNewMessageReceive;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class SortListFragment extends BaseListFragment {

    /**
     * Argument key under which newInstance stores the period string that setData reads back into
     * mCurrentType.
     */
    public static final String TYPE = "type";

    private MessageAdapter mMessageAdapter;
    /**
     * Backing list shared by the adapter and the network callbacks; a refresh response replaces
     * it, a load-more response appends to it, and onDestroy sets it to null.
     */
    private List<RankRowListBean> mDatas;
    /**
     * "day" holds only until setData runs, which overwrites it with the argument value, null if
     * the key was never stored.
     */
    private String mCurrentType = "day";
    /**
     * Id of the signed-in user, taken from stored preferences in setData; it stays null when no
     * UserMeta is stored.
     */
    private String mLocalUserId;

    /**
     * Only type goes into the arguments bundle; fragmentname is not stored.
     */
    public static SortListFragment newInstance(String fragmentname, String type) {
        SortListFragment fragment = new SortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initListener and setData both work on mUltimateRecycleView, so they run after the base
        // class has handled the view.
        super.onViewCreated(view, savedInstanceState);
        initListener();
        setData();
    }

    protected void initView() {
    }

    protected void initListener() {
         // Load-more is re-enabled before its listener is attached, so scrolling to the end
         // reaches loadMore.
         mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // Start indices are 1-based, matching the refresh call that starts at 1, so
                    // with 20 rows loaded the next page is requested from index 21; if mDatas is
                    // null the previous mStartIndex is reused.
                    mStartIndex = mDatas.size() + 1;
                }
                getRankList(mStartIndex, REQUEST_COUNT, false, mCurrentType);
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at index 1 with the first-page count, and its response
                // replaces mDatas rather than appending.
                getRankList(1, FIRST_REQUST_ITEM_COUNT, true, mCurrentType);
            }
        });

    }


    protected void setData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }

        // A missing UserMeta leaves mLocalUserId null, and getUnReadSum then matches no session.
        UserMeta userMeta = AppContext.getPreferences().getUserMeta();
        if (userMeta != null) {
            mLocalUserId = userMeta.getId();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        // The period is read after the adapter is attached; each fragment instance keeps the same
        // period for all of its requests.
        mCurrentType = getArguments().getString(TYPE);
    }

    /**
     * Runs on the main thread; any non-null event reloads from index 1 with a count of -1 and
     * replaces the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMsg(EventOnNewMessageReceive eventOnNewMessageReceive) {
        if (eventOnNewMessageReceive != null) {
            getRankList(1, -1, true, mCurrentType);
        }
    }

    boolean isRequest = false;
    /**
     * Builds a GET with start_index, count and period; isRefresh decides in onResponse whether the
     * returned rows replace mDatas or are added to it.
     */
    public void getRankList(int start,int count, final boolean isRefresh, String type) {
        //判断网络,没有网络的话不响应任何事件
        if (!NetUtils.isConnected(getActivity())) {
            return;
        }
        // Set true before each request and cleared again in both callbacks and in getUnReadSum; no
        // method in this class reads it before starting a request.
        isRequest = true;
        // Tagging the request with the fragment lets cancelTag in onDestroy drop it.
        OkHttpUtils.get().url("https://app.example:443/get_company_staff_train_rank")
                .addParams("start_index", String.valueOf(start))
                .addParams("count", String.valueOf(count))
                .addParams("period", type)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetCompanyRank>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isRequest = false;
                        // Requests cancelled by onDestroy end up here and return quietly, so a
                        // closed screen shows no network toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetCompanyRank> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    if (isRefresh) {
                                        if (response.getResult() != null)
                                            mDatas = response.getResult().getRow_list();
                                    } else {
                                        if (response.getResult() != null) {
                                            List<RankRowListBean> list = response.getResult().getRow_list();
                                            // Rows are appended only while mDatas exists, so a
                                            // page that arrives after onDestroy is dropped.
                                            if (list != null && mDatas != null) {
                                                mDatas.addAll(list);
                                            }
                                            int size = 0;
                                            if (list != null) {
                                                size = list.size();
                                            }
                                        }
                                    }

                                    // The adapter is notified only while the fragment is attached
                                    // and visible; otherwise mDatas holds the new rows but the
                                    // list is not redrawn.
                                    if (SortListFragment.this.isAdded() && SortListFragment.this.isVisible()) {
                                        if (mDatas != null && mMessageAdapter != null){
                                            mMessageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                            } else {
                                // On a non-OK code the error is shown and the list is still
                                // redrawn from the data it already holds.
                                showError(response.getErrorCode(), response.getMessage());
                                if (SortListFragment.this.isAdded() && SortListFragment.this.isVisible()) {
                                    if (mDatas != null && mMessageAdapter != null){
                                        mMessageAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Cleared on every response, including a null one; the error path clears
                        // it at the start of onError instead.
                        isRequest = false;
                    }
                });
    }

    /**
     * Checks each session on a worker thread for an accepter whose id equals mLocalUserId, then
     * returns to the UI thread to redraw the list and clear isRequest.
     */
    public void getUnReadSum(final List<Session> tempList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Session session : tempList) {
                    if (session != null && !TextUtils.isEmpty(session.getOrganiser().getId())) {
                        UserMeta accepter = session.getAccepter();
                        if (accepter != null && !TextUtils.isEmpty(accepter.getId()) && !TextUtils.isEmpty(mLocalUserId) && mLocalUserId.equals(accepter.getId())) {
                            UserMeta meta = session.getOrganiser();
                        }
                    }
                }
                // Adapter notifications have to run on the main thread, so the worker thread posts
                // them through the activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMessageAdapter != null)
                            mMessageAdapter.notifyDataSetChanged();
                        isRequest = false;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("TAG","onResume");
        // Every resume reloads the first page, so coming back to this screen replaces whatever
        // rows had been loaded.
        getRankList(1, FIRST_REQUST_ITEM_COUNT, true, mCurrentType);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the list and adapter nulled, late callbacks skip their append and notify steps
        // through their null checks, and cancelTag drops the requests still tagged with this
        // fragment.
        mDatas = null;
        mMessageAdapter = null;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 点击赞
     */
    String daren_id = null;
    /**
     * Both fields are set on each tap. Each response reads its own tap's flag from a local copy.
     */
    boolean isPraise = false;

    /**
     * num_tv carries the row's bean as its tag, set in onBindViewHolder, and the requested state
     * is the opposite of the bean's current has_praise, so tapping an unpraised row sends
     * praise=true.
     */
    public void praiseDaRen(final TextView num_tv, final ImageView praise_img) {
        final RankRowListBean daRenBean = (RankRowListBean) num_tv.getTag();
        if (daRenBean == null) return;
        daren_id = daRenBean.getUser_meta().getId();
        final boolean praise = !daRenBean.isHas_praise();
        isPraise = praise;
        OkHttpUtils.post()
                .url("https://app.example:443/praise_user_train")
                .addParams("user_id", daren_id)
                .addParams("praise", String.valueOf(isPraise))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<String>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<String> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // The count is changed locally rather than read back from the
                                // server; 5 becomes 6 on praise, and an unpraise from 0 gives -1,
                                // which is clamped back to 0.
                                int count = daRenBean.getPrase_num();
                                if (praise) {
                                    count += 1;
                                } else {
                                    count -= 1;
                                    if (count < 0) {
                                        count = 0;
                                    }
                                }
                                // The bean is updated even when its views now belong to another
                                // row, so the next bind of this row shows the new state.
                                daRenBean.setHas_praise(praise);
                                daRenBean.setPrase_num(count);
                                // The count is shown as a bare number, as in onBindViewHolder.
                                // Views already recycled to another row are left to that row.
                                if (num_tv.getTag() == daRenBean) {
                                    num_tv.setText(String.valueOf(daRenBean.getPrase_num()));
                                    if (praise) {
                                        praise_img.setImageDrawable(getResources().getDrawable(R.mipmap.heartred));
                                    } else {
                                        praise_img.setImageDrawable(getResources().getDrawable(R.mipmap.heartgrey));
                                    }
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Looks up the row's child views once per inflated row; container is the whole row view, which
     * carries the click tags.
     */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView mId_tv_index;
        private CircleImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private LinearLayout mId_praise_ll;
        private TextView mId_tv_praise_count;
        private ImageView mId_iv_praise;
        private TextView mId_tv_content;


        public MyMessageViewHolder(View view) {
            super(view);
            container = view;
            mId_tv_index = (TextView) container.findViewById(R.id.id_tv_index);
            mId_iv_avatar = (CircleImageView) container.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) container.findViewById(R.id.id_tv_nick_name);
            mId_tv_time = (TextView) container.findViewById(R.id.id_tv_time);
            mId_praise_ll = (LinearLayout) container.findViewById(R.id.id_praise_ll);
            mId_tv_praise_count = (TextView) container.findViewById(R.id.id_tv_praise_count);
            mId_iv_praise = (ImageView) container.findViewById(R.id.id_iv_praise);
            mId_tv_content = (TextView) container.findViewById(R.id.id_tv_content);
        }
    }

    /**
     * Adapts mDatas to rows inflated from item_for_sort_list; it has no header views of its own.
     */
    class MessageAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            MyMessageViewHolder holder;
            holder = new MyMessageViewHolder(LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_for_sort_list, parent, false));
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            // A null list is replaced with an empty one, so later appends have a list to add to
            // and the view shows zero rows.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderRe, int position) {

            // Positions past the data are skipped; with a custom header, position 0 is the header
            // and data rows shift by one, so position 3 binds mDatas index 2.
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas
                    .size()) || (customHeaderView != null && position <= 0)) {
                return;
            }
            int finalPosition = customHeaderView != null ? --position : position;
            RankRowListBean rankRow = mDatas.get(finalPosition);
            UserMeta userMeta = rankRow.getUser_meta();
            MyMessageViewHolder holder = (MyMessageViewHolder) holderRe;
            holder.mId_tv_index.setText(String.valueOf(rankRow.getRank()));
            if (userMeta != null) {
                holder.mId_tv_nick_name.setText(userMeta.getNickname() == null ? "" : userMeta.getNickname());
                UserHelper.setUserAvatar(SortListFragment.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), holder.mId_iv_avatar);
                holder.mId_tv_content.setText(String.valueOf(rankRow.getTrain_time()));
                // The row holds the user id as its plain tag and the nickname and bean under keyed
                // tags; these are set only when the row has a UserMeta.
                holder.container.setTag(userMeta.getId());
                holder.container.setTag(R.id.view_tag_id1, userMeta.getNickname());
                holder.container.setTag(R.id.view_tag_id2, rankRow);
                holder.container.setOnClickListener(onItemClickListener);
            }
            // The heart image's tag is the count view, whose tag is the bean, so
            // onPraiseClickListener can recover both views and the bean from the tapped image
            // alone.
            holder.mId_tv_praise_count.setTag(rankRow);
            holder.mId_iv_praise.setTag(holder.mId_tv_praise_count);
            holder.mId_iv_praise.setOnClickListener(onPraiseClickListener);
            holder.mId_tv_praise_count.setText(String.valueOf(rankRow.getPrase_num()));
            if (rankRow.isHas_praise()) {
                holder.mId_iv_praise.setImageDrawable(getResources().getDrawable(R.mipmap.heartred));
            } else {
                holder.mId_iv_praise.setImageDrawable(getResources().getDrawable(R.mipmap.heartgrey));
            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        public View.OnClickListener onPraiseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is the heart image; its tag is the count view that
                // onBindViewHolder stored there.
                TextView tag = (TextView) v.getTag();
                praiseDaRen(tag, (ImageView) v);
            }
        };

        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

    }
}
