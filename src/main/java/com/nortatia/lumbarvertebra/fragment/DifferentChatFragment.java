package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.base.BaseListFragment;
import com.nortatia.lumbarvertebra.javabean.ChatListFather;
import com.nortatia.lumbarvertebra.javabean.ChatRoomBean;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One tab of the group chat lists: the chat rooms of one category (classify id). The rooms come
 * from the ChatListFather the host already loaded, or, without one, from the group type list the
 * fragment requests itself.
 */
public class DifferentChatFragment extends BaseListFragment {

    private static final String POSITION = "POSITION";
    private static final String USER_ID = "USER_ID";
    private static final String TYPE = "TYPE";
    private static final String CLASSIFY_ID = "CLASSIFY_ID";
    private static final String CHAT_LIST_FATHER = "CHAT_LIST_FATHER";

    private String mClassifyId;
    private ChatListFather mChatListFather;
    private List<ChatRoomBean> mDatas;
    private ChatRoomAdapter mChatRoomAdapter;

    public static DifferentChatFragment newInstance(int position, String userId, int type, String classifyId,
                                                    ChatListFather chatListFather) {
        DifferentChatFragment fragment = new DifferentChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(USER_ID, userId);
        bundle.putInt(TYPE, type);
        bundle.putString(CLASSIFY_ID, classifyId);
        bundle.putParcelable(CHAT_LIST_FATHER, chatListFather);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClassifyId = getArguments().getString(CLASSIFY_ID);
            mChatListFather = getArguments().getParcelable(CHAT_LIST_FATHER);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mChatRoomAdapter = new ChatRoomAdapter();
        mUltimateRecycleView.setAdapter(mChatRoomAdapter);
        setNormalHeaderView();
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllGroupType();
            }
        });
        if (mChatListFather != null) {
            showRooms(mChatListFather);
        } else {
            getAllGroupType();
        }
    }

    /**
     * Loads every category with its rooms. A failed request shows the network toast and leaves the
     * list empty.
     */
    private void getAllGroupType() {
        if (!isNetWorkConnected()) {
            showRooms(null);
            return;
        }
        isRequest = true;
        OkHttpUtils.get().url(Common.GET_ALL_GGROUP_TYPE)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ChatListFather>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isRequest = false;
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        showRooms(null);
                    }

                    @Override
                    public void onResponse(RootResultBean<ChatListFather> response) {
                        isRequest = false;
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                mChatListFather = response.getResult();
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                        showRooms(mChatListFather);
                    }
                });
    }

    /**
     * Shows the rooms of this fragment's category; no category, or none with this id, gives the
     * empty list.
     */
    private void showRooms(ChatListFather chatListFather) {
        List<ChatRoomBean> rooms = null;
        if (chatListFather != null && chatListFather.getClassifyMetaLists() != null && mClassifyId != null) {
            for (ClassifyMetaList classify : chatListFather.getClassifyMetaLists()) {
                if (classify != null && mClassifyId.equals(classify.getClassifyId())) {
                    rooms = classify.getGroupList();
                    break;
                }
            }
        }
        mDatas = rooms == null ? new ArrayList<ChatRoomBean>() : rooms;
        if (!isAdded() || mChatRoomAdapter == null) {
            return;
        }
        mUltimateRecycleView.setRefreshing(false);
        mHeaderView.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
        mHeaderTv.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
        mChatRoomAdapter.notifyDataSetChanged();
    }

    static class ChatRoomViewHolder extends RecyclerView.ViewHolder {
        private ImageView mId_iv_avatar;
        private TextView mId_tv_nick_name;
        private TextView mId_tv_person_num;
        private TextView mId_tv_time;
        private TextView mId_tv_content;
        private TextView id_tv_unread;

        public ChatRoomViewHolder(View itemView) {
            super(itemView);
            mId_iv_avatar = (ImageView) itemView.findViewById(R.id.id_iv_avatar);
            mId_tv_nick_name = (TextView) itemView.findViewById(R.id.id_tv_nick_name);
            mId_tv_person_num = (TextView) itemView.findViewById(R.id.id_tv_person_num);
            mId_tv_time = (TextView) itemView.findViewById(R.id.id_tv_time);
            mId_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
            id_tv_unread = (TextView) itemView.findViewById(R.id.id_tv_unread);
        }
    }

    /**
     * A room row: name, members out of the maximum, description, and the unread count of a room
     * the user has joined.
     */
    class ChatRoomAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new ChatRoomViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ChatRoomViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_for_message, parent, false));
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
            ChatRoomBean room = mDatas.get(customHeaderView != null ? position - 1 : position);
            ChatRoomViewHolder viewHolder = (ChatRoomViewHolder) holder;
            viewHolder.mId_tv_nick_name.setText(room.getGroupname() == null ? "" : room.getGroupname());
            viewHolder.mId_tv_person_num.setText(room.getCurrentPersons() + "/" + room.getMaxusers());
            viewHolder.mId_tv_content.setText(room.getDesc() == null ? "" : room.getDesc());
            viewHolder.mId_tv_time.setVisibility(View.GONE);
            if (room.getIsJoined() && room.getUnReadMessageCount() > 0) {
                viewHolder.id_tv_unread.setVisibility(View.VISIBLE);
                viewHolder.id_tv_unread.setText(String.valueOf(room.getUnReadMessageCount()));
            } else {
                viewHolder.id_tv_unread.setVisibility(View.GONE);
            }
            UserMeta owner = room.getOwner() == null ? null : room.getOwner().getUserMeta();
            if (owner != null) {
                UserHelper.setUserAvatar(getActivity(), owner.getId(), owner.getImageThumb(), owner.getSex(), viewHolder.mId_iv_avatar);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatas = null;
        mChatRoomAdapter = null;
    }
}
