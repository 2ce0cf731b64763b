/*
 * Fetches a paged list of users from a remote endpoint with OkHttpUtils GET requests and shows
 * them in an UltimateRecyclerView. setData builds the list and adapter and loads the first page.
 * Pull-to-refresh reloads from index 1 and replaces mDatas; load-more asks for the next page from
 * the current list size and appends it. mDatas is shared by the request callback, which changes it
 * and then notifies the adapter, and by the adapter, which reads it for counts and binding.
 * onDestroy drops the list and adapter and cancels requests tagged with the activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @描述：邀请的用户列表
 */
public class ServiceListActivity extends BaseRecycleViewActivity {
    /**
     * Null until setData or getAdapterItemCount creates it, and null again after onDestroy; a
     * refresh stores the response's own list object here instead of copying into the old one.
     */
    private List<UserMeta> mDatas;
    private MessageAdapter mMessageAdapter;

    /**
     * Nothing is set up here; the list is configured in setData.
     */
    protected void initView() {

    }

    private TextView mToolbarRight1;

    /**
     * Runs from onStart, so the label, visibility and click listener are applied again to the same
     * toolbar view each time the activity becomes visible.
     */
    protected void initToolbarRight() {
        mToolbarRight1 = (TextView) findViewById(R.id.toolbar_right1);
        mToolbarRight1.setText("邀请好友");
        mToolbarRight1.setVisibility(View.VISIBLE);
        mToolbarRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReCommendActivity.newInstance(ServiceListActivity.this);
            }
        });
    }

    boolean isRequest = false;

    @Override
    protected void initListener() {
        // Turns the library's load-more back on before the listener is attached.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (isRequest) {
                    return;
                }
                if (mDatas != null) {
                    // The next page starts one past the current size, so start_index is 1-based
                    // like the first request. For example, 20 loaded users give start_index 21,
                    // and load-more pages ask for 15 rows.
                    mStartIndex = mDatas.size() + 1;
                }
                Log.v("TAG", "setOnLoadMoreListener");
                getInvitedUserList(mStartIndex, 15, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("TAG", "setDefaultOnRefreshListener");
                // Refresh always restarts at index 1 with 20 rows and isRefresh true, so the
                // result replaces the list rather than being appended.
                getInvitedUserList(1, 20, true);
            }
        });
    }

    @Override
    protected void setData() {
        // The list may already exist, because getAdapterItemCount creates it lazily if it is read
        // first.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        setActionbarLeftImgVisible();
        // First page: the same 1 and 20 as a refresh, so the result replaces whatever list is
        // present.
        getInvitedUserList(1, 20, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        initToolbarRight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume");
    }

    // 获取邀请的用户列表
    public void getInvitedUserList(int startIndex, int count, final boolean isRefresh) {
        String url = "https://api.service.example:443/get_invite_user_list";
        // The request is tagged with the activity so that cancelTag in onDestroy can drop it.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("start_index", String.valueOf(startIndex)) // 第一次入参1
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ArrayList<UserMeta>>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Canceled calls, such as those dropped in onDestroy, return without a
                        // toast or a redraw.
                        if (call.isCanceled()) {
                            return;
                        }
                        ServiceListActivity.this.showNetErrorToast();
                        // Only a finishing activity skips the redraw; the adapter then redraws
                        // with the data it already holds.
                        if (!isFinishing())
                            mMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(RootResultBean<ArrayList<UserMeta>> response) {
                        // A missing response or error code returns silently, with no toast and no
                        // redraw.
                        if (response == null || response.getErrorCode() == null) {
                            return;
                        }
                        if (response.getErrorCode().equals("OK")) {
                            if (null != response.getResult()) {
                                if (isRefresh) {
                                    // The adapter reads mDatas on every count and bind, so
                                    // swapping the reference is enough and no new adapter is
                                    // needed.
                                    mDatas = response.getResult();
                                } else {
                                    ArrayList<UserMeta> invitedUsers = response.getResult();
                                    // The append is skipped when mDatas is null, for example after
                                    // onDestroy has cleared it.
                                    if (null != invitedUsers && mDatas != null)
                                        mDatas.addAll(invitedUsers);
                                }
                                if (!isFinishing()) {
                                    // An empty list after any successful page shows a short toast,
                                    // posted through runOnUiThread.
                                    if (mDatas == null || mDatas.size() == 0)
                                        ServiceListActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.shortToast("您还没有邀请用户成功加入");
                                            }
                                        });
                                    if (mDatas != null && mMessageAdapter != null)
                                        mMessageAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Any code other than "OK" goes to showError with the server's code
                            // and message, and the list is redrawn unchanged.
                            showError(response.getErrorCode(), response.getMessage());
                            if (!isFinishing() && mDatas != null && mMessageAdapter != null)
                                mMessageAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a late response finds null fields, and the null checks in the callback skip
        // the append and the notify.
        mDatas = null;
        mMessageAdapter = null;
        // Cancels every request built with .tag(this) in getInvitedUserList.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Binds each UserMeta to a row of item_for_message; the row count comes from
     * getAdapterItemCount, and an optional library header takes position 0.
     */
    class MessageAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyMessageViewHolder(LayoutInflater.from(ServiceListActivity.this)
                    .inflate(R.layout.item_for_message, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= getItemCount()) {
                ///防止越界
                return;
            }
            // With a header, positions 0 through size are valid; without one, 0 through size-1.
            // For example, 3 users with a header accept positions 0–3.
            if (!(customHeaderView != null ? position <= mDatas.size() : position < mDatas.size())) {
                return;
            }
            // Position 0 is the header when one is set, so only the data rows are bound here.
            if (customHeaderView == null || position > 0) {
                if (customHeaderView != null) {
                    // Shifts past the header, so adapter position 1 maps to mDatas index 0.
                    position -= 1;
                }
                final UserMeta messageBean = mDatas.get(position);
                MyMessageViewHolder viewHolder = (MyMessageViewHolder) holder;
                Log.v("TAG", "realPosition" + position);
                if (messageBean != null) {
                    Log.v("TAG", "messageBean != null realPosition" + position);

                    // An empty fallback used when a user has no register time.
                    final String time_str = "";
                    if (messageBean != null) {
                        viewHolder.mId_tv_nick_name.setText(messageBean.getNickname() == null ? "" : messageBean.getNickname());
                        UserHelper.setUserAvatar(ServiceListActivity.this, messageBean.getId(), messageBean.getImageThumb(),
                                messageBean.getSex(), viewHolder.mId_iv_avatar);

                        Log.v("TAG", "messageBean.getUserMeta() != null" + position);
                        if (null != messageBean.getId()) {
                            Log.v("TAG", "messageBean.getUserMeta().getCommentId() != null" + position);
                            // The id stored as the plain tag is read back and cast to String in
                            // the click handler; the keyed tag holds the nickname.
                            viewHolder.container.setTag(messageBean.getId());
                            viewHolder.container.setTag(R.id.view_tag_id1, messageBean.getNickname());
                            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taps that AppContext.isClickTooFast rejects are ignored.
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    IntentUtil.toHisSessionActivity(ServiceListActivity.this, (String) v.getTag());
                                }
                            });
                        } else {
                            // A no-op listener replaces any listener left on a recycled row, and
                            // the toast appears each time such a row is bound.
                            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            showToastShort("未获取到用户ID");
                        }
                    }
                    // A null title shows as empty, and "病友" is shown as "腰友".
                    final String title = messageBean.getTitle() == null ? "" : messageBean.getTitle().equals("病友") ? "腰友" : messageBean.getTitle();
                    // A null sex shows as empty, "male" shows as 男, and any other value shows as
                    // 女.
                    final String sex = messageBean.getSex() == null ? "" : messageBean.getSex().equals("male") ? "男" : "女";
                    final String age = messageBean.getAge() == null ? "" : messageBean.getAge() ;
                    // The register time is parsed with Long.valueOf, so a non-numeric string
                    // throws NumberFormatException during binding.
                    final String registerTime = messageBean.getRegisterTime() == null ? time_str : DateUtils.getTime1(Long.valueOf(messageBean.getRegisterTime()));

                    // Pads to fixed widths: title left-aligned in 7, sex in 3, age plus 岁 in 5,
                    // and the register text right-aligned in 20. For example, "腰友" gets 5 trailing
                    // spaces.
                    final String str_content = String.format("%-7s%-3s%-5s%20s", title, sex, age + "岁", "注册：" + registerTime);
                    viewHolder.mId_tv_content.setText(str_content);
                    // Rows here show only the avatar, the nickname and this content line, so the
                    // layout's time, count and trailing icon are hidden.
                    viewHolder.mId_tv_time.setVisibility(View.GONE);
                    viewHolder.id_tv_person_num.setVisibility(View.GONE);
                    viewHolder.id_iv_end.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getAdapterItemCount() {
            // Creates an empty list on first read so binding and appends do not meet null; this
            // can also recreate the list after onDestroy.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
                return 0;
            } else {
                return mDatas.size();
            }
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position gets the same header id, 0.
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        }
    }

    /**
     * Caches the views of one item_for_message row; the adapter reads these private fields
     * directly from the outer class.
     */
    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_content;
        private TextView id_tv_person_num;
        private TextView mId_tv_time;
        private ImageView id_iv_end;
        private View container;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            // The container is the view that receives the row's tags and click listener.
            container = itemView.findViewById(R.id.id_rl_container);
            mId_iv_avatar = (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            id_iv_end = (ImageView) itemView.findViewById(R.id.id_iv_end);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
            id_tv_person_num = (TextView) itemView.findViewById(R.id.id_tv_person_num);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
        }
    }

}
