package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.SingleChatListFragment;
import com.nortatia.lumbarvertebra.javabean.Session;
import com.nortatia.lumbarvertebra.javabean.SessionList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventOnNewMessageReceive;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleChatListNewActivity extends BaseActivity {

    boolean isRequest = false;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mArticleViewPager;
    private List<String> mArticleTypeTitleList;
    private List<Fragment> mPagerList;
    private List<Session> mDatas;
    private MessageAdapter mMessageAdapter;
    private String mLocalUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
    }

    private void initialViewpager() {
        mArticleTypeTitleList = new ArrayList<>();
        mArticleTypeTitleList = Arrays.asList(getResources().getStringArray(R.array.single_chat_state));
        mPagerList = new ArrayList<>();
        mPagerList.add(SingleChatListFragment.newInstance(11, ""));
        mPagerList.add(SingleChatListFragment.newInstance(22, ""));

        mArticleViewPager.setAdapter(new HisSessionAdapter(getSupportFragmentManager()));
        mPagerSlidingTabStrip.setViewPager(mArticleViewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMsg(EventOnNewMessageReceive eventOnNewMessageReceive) {
        if (eventOnNewMessageReceive != null) {
            getSessionList(1, -1, true);
        }
    }

    public void getSessionList(int start_index, int count, final boolean isRefresh) {
        if (!NetUtils.isConnected(this))
            return;

        isRequest = true;
        OkHttpUtils.get().url("https://app-server.example:443/get_session_list_by_status")
                .addParams("start_index", String.valueOf(start_index))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<SessionList>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        isRequest = false;
                        if (call.isCanceled())
                            return;
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<SessionList> response) {

                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() != null) {
                                    if (isRefresh) {
                                        if (response.getResult() != null) {
                                            mDatas = response.getResult().getSessiion_list();
                                        }
                                    } else {
                                        if (response.getResult() != null) {
                                            List<Session> sessiion_list = response.getResult().getSessiion_list();
                                            if (sessiion_list != null && mDatas != null) {
                                                mDatas.addAll(sessiion_list);
                                            }
                                            if (sessiion_list != null) {
                                                int len = sessiion_list.size();
                                            }
                                        }
                                    }

                                    if (!isFinishing())
                                        if (mDatas != null && mMessageAdapter != null)
                                            mMessageAdapter.notifyDataSetChanged();

                                    getUnReadSum(mDatas);
                                }
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                if (!isFinishing())
                                    if (mDatas != null && mMessageAdapter != null)
                                        mMessageAdapter.notifyDataSetChanged();
                            }
                        }

                        isRequest = false;
                    }
                });
    }

    public void getUnReadSum(final List<Session> tempList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tempList != null) {
                    for (Session msgSession : tempList) {
                        if (msgSession == null || TextUtils.isEmpty(msgSession.getOrganiser().getId()))
                            continue;

                        // the other party is the accepter unless the local user accepted the session
                        UserMeta otherUser = msgSession.getAccepter();
                        if (otherUser != null && !TextUtils.isEmpty(otherUser.getId())
                                && !TextUtils.isEmpty(mLocalUserId) && mLocalUserId.equals(otherUser.getId())) {
                            otherUser = msgSession.getOrganiser();
                        }

                        if (otherUser.getId() != null) {
                            TIMConversation C2Cconversation = TIMManager.getInstance().getConversation(
                                    TIMConversationType.C2C, otherUser.getId());

                            TIMConversationExt conExt = new TIMConversationExt(C2Cconversation);
                            long unreadCount = conExt.getUnreadMessageNum();
                            if (unreadCount > 0) {
                                msgSession.setUnReadSum(String.valueOf(unreadCount));
                            }

                            List<TIMMessage> msgs = java.util.Collections.singletonList(conExt.getLastMsg());
                            if (msgs != null && msgs.size() > 0) {
                                final TIMMessage lastMessage = msgs.get(0);
                                if (lastMessage != null) {
                                    if (lastMessage.getElement(0) instanceof TIMTextElem) {
                                        msgSession.setmLastMessage(((TIMTextElem) lastMessage.getElement(0)).getText());
                                    }
                                    msgSession.setmLastMsgTime(String.valueOf(lastMessage.timestamp()));
                                }
                            }
                        }
                    }
                }

                runOnUiThread(new Runnable() {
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume");
        getSessionList(1, 20, true);
    }

    @Override
    protected void findView() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mArticleViewPager = (ViewPager) findViewById(R.id.id_article_recommend_viewpager);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {
        setTitle("私下问");
        setActionBarRightImgSrc(R.drawable.ic_menu_zoom);
        setActionBarRightImgVisible(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleChatListNewActivity.this, SearchActivity.class);
                intent.putExtra("isFromSingleChatListNewActivity", true);
                startActivity(intent);
            }
        });
        initialViewpager();
    }

    class HisSessionAdapter extends FragmentPagerAdapter {
        public HisSessionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArticleTypeTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mPagerList.get(position);
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

    }

    class MessageAdapter extends UltimateViewAdapter {

        private View.OnClickListener onItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Session session = (Session) view.getTag(R.id.view_tag_id2);
                session.setUnReadSum("0");

            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyMessageViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyMessageViewHolder(LayoutInflater.from(SingleChatListNewActivity.this).inflate(R.layout.item_for_message, parent, false));
        }

        @Override
        public int getAdapterItemCount() {

            if (mDatas == null) {
                mDatas = new ArrayList<>();
                return 0;
            }

            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int pos = position;

            if (pos >= getItemCount())
                return;
            if (customHeaderView != null) {
                if (pos > mDatas.size())
                    return;
            } else {
                if (pos >= mDatas.size())
                    return;
            }

            if (customHeaderView != null && pos <= 0)
                return;

            if (customHeaderView != null)
                pos -= 1;

            Session session = mDatas.get(pos);
            UserMeta cUser = session.getAccepter();
            if (cUser != null && !TextUtils.isEmpty(cUser.getId())
                    && !TextUtils.isEmpty(mLocalUserId) && mLocalUserId.equals(cUser.getId())) {
                cUser = session.getOrganiser();
            }

            MyMessageViewHolder myHolder = (MyMessageViewHolder) holder;
            if (cUser != null) {
                myHolder.mId_tv_nick_name.setText(cUser.getNickname() == null ? "" : cUser.getNickname());
                UserHelper.setUserAvatar(SingleChatListNewActivity.this, cUser.getId(), cUser.getImageThumb(), cUser.getSex(), myHolder.mId_iv_avatar);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDatas = null;
        mMessageAdapter = null;

        OkHttpUtils.getInstance().cancelTag(this);
    }
}
