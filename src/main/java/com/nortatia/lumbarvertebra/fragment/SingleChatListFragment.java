package com.nortatia.lumbarvertebra.fragment;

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
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.Session;
import com.nortatia.lumbarvertebra.javabean.SessionList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventOnNewMessageReceive;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page of SingleChatListNewActivity: the direct-chat sessions of one status (11 ongoing, 22
 * ended), each row showing the other party, the last message, its time and the unread count from
 * the Tencent IM conversation.
 */
public class SingleChatListFragment extends BaseListFragment {

    public static final String STATUS = "status";

    private MessageAdapter mMessageAdapter;
    private List<Session> mDatas;
    private int mStatus;
    private String mLocalUserId;

    public static SingleChatListFragment newInstance(int status, String param) {
        SingleChatListFragment fragment = new SingleChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        setData();
    }

    protected void initListener() {
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                if (isRequest) {
                    return;
                }
                if (mDatas != null) {
                    mStartIndex = mDatas.size() + 1;
                }
                getSessionList(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSessionList(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });
    }

    protected void setData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mStatus = getArguments().getInt(STATUS);
        UserMeta userMeta = AppContext.getPreferences().getUserMeta();
        if (userMeta != null) {
            mLocalUserId = userMeta.getId();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        setNormalHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getSessionList(1, FIRST_REQUST_ITEM_COUNT, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMsg(EventOnNewMessageReceive eventOnNewMessageReceive) {
        if (eventOnNewMessageReceive != null) {
            getSessionList(1, FIRST_REQUST_ITEM_COUNT, true);
        }
    }

    /**
     * Asks for one page of sessions with this page's status. A refresh replaces the list, a
     * load-more appends to it; either way the unread counts and last messages are then read from
     * the IM conversations. A failed request shows the network toast and the empty header.
     */
    public void getSessionList(int startIndex, int count, final boolean isRefresh) {
        if (!NetUtils.isConnected(getActivity())) {
            return;
        }
        isRequest = true;
        OkHttpUtils.get().url(Common.GET_SESSION_LIST)
                .addParams("start_index", String.valueOf(startIndex))
                .addParams("count", String.valueOf(count))
                .addParams("status", String.valueOf(mStatus))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<SessionList>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isRequest = false;
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        showEmptyHeader();
                    }

                    @Override
                    public void onResponse(RootResultBean<SessionList> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    List<Session> list = response.getResult().getSessiion_list();
                                    if (isRefresh) {
                                        mDatas = list;
                                    } else if (list != null && mDatas != null) {
                                        mDatas.addAll(list);
                                    }
                                    showEmptyHeader();
                                    getUnReadSum(mDatas);
                                    return;
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                        showEmptyHeader();
                        isRequest = false;
                    }
                });
    }

    private void showEmptyHeader() {
        if (mHeaderView != null) {
            boolean empty = mDatas == null || mDatas.size() == 0;
            mHeaderView.setVisibility(empty ? View.VISIBLE : View.GONE);
            mHeaderTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (isAdded() && mMessageAdapter != null) {
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads each session's unread count and last message from its C2C conversation with the other
     * party, on a worker thread, then redraws on the UI thread.
     */
    public void getUnReadSum(final List<Session> tempList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tempList != null) {
                    for (Session session : tempList) {
                        if (session == null) {
                            continue;
                        }
                        UserMeta other = getOtherUser(session);
                        if (other == null || TextUtils.isEmpty(other.getId())) {
                            continue;
                        }
                        TIMConversation conversation = TIMManager.getInstance().getConversation(
                                TIMConversationType.C2C, other.getId());
                        if (conversation == null) {
                            continue;
                        }
                        long unreadCount = conversation.getUnreadMessageNum();
                        if (unreadCount > 0) {
                            session.setUnReadSum(String.valueOf(unreadCount));
                        }
                        TIMMessage lastMessage = conversation.getLastMsg();
                        if (lastMessage != null) {
                            if (lastMessage.getElementCount() > 0 && lastMessage.getElement(0) instanceof TIMTextElem) {
                                session.setmLastMessage(((TIMTextElem) lastMessage.getElement(0)).getText());
                            }
                            session.setmLastMsgTime(String.valueOf(lastMessage.timestamp() * 1000));
                        }
                    }
                }
                if (getActivity() == null) {
                    isRequest = false;
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMessageAdapter != null) {
                            mMessageAdapter.notifyDataSetChanged();
                        }
                        isRequest = false;
                    }
                });
            }
        }).start();
    }

    /**
     * The other party is the accepter, unless the local user is the accepter.
     */
    private UserMeta getOtherUser(Session session) {
        UserMeta user = session.getAccepter();
        if (user != null && !TextUtils.isEmpty(user.getId())
                && !TextUtils.isEmpty(mLocalUserId) && mLocalUserId.equals(user.getId())) {
            user = session.getOrganiser();
        }
        return user;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatas = null;
        mMessageAdapter = null;
    }

    static class MyMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_time;
        private TextView mId_tv_content;
        private TextView id_tv_unread;
        private View container;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            mId_iv_avatar = (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
            id_tv_unread = (TextView) itemView.findViewById(R.id.id_tv_unread);
        }
    }

    class MessageAdapter extends UltimateViewAdapter {

        /**
         * Opening a session marks it read.
         */
        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Session session = (Session) view.getTag(R.id.view_tag_id2);
                session.setUnReadSum("0");
                notifyDataSetChanged();
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyMessageViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_for_message, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size())
                    || (customHeaderView != null && position <= 0)) {
                return;
            }
            Session session = mDatas.get(customHeaderView != null ? position - 1 : position);
            UserMeta cUser = getOtherUser(session);
            MyMessageViewHolder myHolder = (MyMessageViewHolder) holder;
            if (cUser != null) {
                myHolder.mId_tv_nick_name.setText(cUser.getNickname() == null ? "" : cUser.getNickname());
                UserHelper.setUserAvatar(getActivity(), cUser.getId(), cUser.getImageThumb(), cUser.getSex(), myHolder.mId_iv_avatar);
                myHolder.mId_tv_content.setText(session.getmLastMessage() == null ? "" : session.getmLastMessage());
                if (TextUtils.isEmpty(session.getUnReadSum()) || session.getUnReadSum().equals("0")) {
                    myHolder.id_tv_unread.setVisibility(View.GONE);
                } else {
                    myHolder.id_tv_unread.setVisibility(View.VISIBLE);
                    myHolder.id_tv_unread.setText(session.getUnReadSum());
                }
                myHolder.mId_tv_time.setText(session.getmLastMsgTime() == null ? "" : DateUtils.getMDHMS(Long.valueOf(session.getmLastMsgTime())));
                myHolder.container.setTag(cUser.getId());
                myHolder.container.setTag(R.id.view_tag_id1, cUser.getNickname());
                myHolder.container.setTag(R.id.view_tag_id2, session);
                myHolder.container.setOnClickListener(onItemClickListener);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }
    }
}
