/*
 * Lists the user's one-to-one instant-messaging conversations and opens a chat with a peer when a
 * row is tapped. setData builds the list and adapter. A background thread then reads the
 * conversation list from TIMManager and appends each C2C peer id to mDatas on the UI thread. Each
 * bound row asks the server for that peer's profile and fills in the nickname and avatar when the
 * reply arrives; the row's tag is used to drop replies meant for a row that has since been
 * rebound. onDestroy nulls the list and adapter, which the pending UI update checks, and cancels
 * tagged requests.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseRecycleViewActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChatWithServiceActivity extends BaseRecycleViewActivity {


    private MessageAdapter mMessageAdapter;
    /**
     * Peer ids of C2C conversations, one per row; null after onDestroy.
     */
    private List<String> mDatas;


    @Override
    protected void initView() {
        
    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void setData() {
    // The list is only created when missing, so a repeat call keeps the peers already loaded.
    if(mDatas==null){
        mDatas=new ArrayList<>();
    }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMessageAdapter = new MessageAdapter();
        mUltimateRecycleView.setAdapter(mMessageAdapter);
        setActionbarLeftImgVisible();
        // The right-hand action bar button opens ServiceListActivity, and this screen stays on the
        // back stack.
        setActionbarRightButton("咨询客服", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatWithServiceActivity.this, ServiceListActivity.class);
                ChatWithServiceActivity.this.startActivity(intent);
            }
        });
        // The background thread reads the user's one-to-one conversations and hands them to the UI
        // thread. It does nothing once the activity is finishing.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                final List<String> peers = new ArrayList<>();
                for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
                    if (conversation.getType() == TIMConversationType.C2C) {
                        peers.add(conversation.getPeer());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both fields are nulled in onDestroy, so a thread that finishes after the
                        // activity is gone drops its result here.
                        if (mDatas == null || mMessageAdapter == null) {
                            return;
                        }
                        // Appends rather than replaces, so peers accumulate if setData runs more
                        // than once.
                        mDatas.addAll(peers);
                        mMessageAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Rows come straight from mDatas; the header callbacks do nothing and every header id is 0.
     */
    class MessageAdapter extends UltimateViewAdapter {


        public MessageAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyMessageViewHolder(LayoutInflater.from(ChatWithServiceActivity.this).inflate(R.layout.item_for_message, parent, false));
        }


        @Override
        public int getAdapterItemCount() {
            // Recreates the list when it was nulled, reporting no rows instead of failing.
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips positions outside the data. With a custom header, position 0 is the header and
            // data starts at 1; for example, with a header and 3 peers, positions 1 to 3 map to
            // indexes 0 to 2.
            if (position >= getItemCount()
                    || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size())
                    || (customHeaderView != null && position <= 0))
                return;

            final int pos = customHeaderView != null ? position - 1 : position;
            String userId = mDatas.get(pos);
            final MyMessageViewHolder mHolder = (MyMessageViewHolder) holder;
            if (userId != null) {
                // Starts a profile request for this peer; the nickname and avatar appear only when
                // it returns.
                getUserInfoByUserId(userId, mHolder.mId_tv_nick_name, mHolder.mId_iv_avatar, pos, mHolder.container);
                mHolder.mId_tv_time.setVisibility(View.GONE);
                // The peer id tag lets the click handler read the id and lets the profile callback
                // detect that the row was rebound.
                mHolder.container.setTag(userId);
                mHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The nickname comes from the view_tag_id1 tag set by the profile
                        // callback, so it is null if the row is tapped before that reply arrives.
                        startActivity(new Intent(ChatWithServiceActivity.this, ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
                                .putExtra("userId", (String) view.getTag()).putExtra("nickName", (String) view.getTag(R.id.view_tag_id1)));
                    }
                });

            }
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

    }


    /**
     * Fetches one user's profile by id and writes the nickname and avatar into the given views.
     * The request is tagged with the activity, so onDestroy cancels outstanding calls.
     */
    public void getUserInfoByUserId(final String userId, final TextView nickNameView, final ImageView mChatItemHeader, final int position, final View container) {
        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_user_info_by_user")
                .addParams("userid", userId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                    @Override
                    public void onError(Call arg0, Exception e) {
                        // Cancelled calls, including those cancelled in onDestroy, end without a
                        // toast.
                        if (arg0.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        // Null responses and non-OK codes are dropped silently.
                        if (response == null || !"OK".equals(response.getErrorCode())) {
                            return;
                        }
                        // If the recycled row now shows another peer, the stale reply is discarded
                        // so it cannot overwrite that row's name and avatar.
                        if (!userId.equals(container.getTag())) {
                            return;
                        }
                        ResultForGetUserInfoById mResultForGetUserInfo = response.getResult();
                        if (mResultForGetUserInfo != null && mResultForGetUserInfo.getUserInfo() != null && mResultForGetUserInfo.getUserInfo().getUserMeta() != null) {
                            // An empty or null nickname is shown and stored as "", both on the
                            // text view and on the container tag that the click handler reads.
                            nickNameView.setText(TextUtils.isEmpty(mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname()) ? "" : mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname());
                            nickNameView.setTag(TextUtils.isEmpty(mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname()) ? "" : mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname());
                            container.setTag(R.id.view_tag_id1, TextUtils.isEmpty(mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname()) ? "" : mResultForGetUserInfo.getUserInfo().getUserMeta().getNickname());

                            // The avatar is loaded only while the activity is not finishing.
                            if (!isFinishing())
                            UserHelper.setUserAvatar(ChatWithServiceActivity.this, mResultForGetUserInfo.getUserInfo().getUserMeta().getId(), mResultForGetUserInfo.getUserInfo().getUserMeta().getImageThumb(), mResultForGetUserInfo.getUserInfo().getUserMeta().getSex(), mChatItemHeader);
                        } else {
                            // Reached when the code is OK but the profile or its user meta is
                            // missing.
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG","onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling these makes the pending UI update in setData return early; cancelTag stops the
        // profile requests sent with this activity as their tag.
        mDatas=null;
        mMessageAdapter=null;
        OkHttpUtils.getInstance().cancelTag(this);


    }

    /**
     * Holds the row views; container is the whole item view and carries the peer id and nickname
     * tags.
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


}
