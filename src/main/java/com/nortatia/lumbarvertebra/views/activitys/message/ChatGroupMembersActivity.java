/*
 * Shows the members of one chat group as a list, and each row opens that member's session screen
 * when tapped. Loading is a two-step chain: getSessionList1 asks TXYUtils for the group's member
 * records and collects their user ids, then getUsersProfile fetches the profiles for those ids in
 * a single call and turns each into a UserMeta row. getData reads the group id from the intent and
 * starts the chain once, and pull-to-refresh runs the whole chain again with the same id.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseSwipeRecyclerViewActivity;
import com.nortatia.lumbarvertebra.adapter.message.ChatGroupMembersAdapter;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.TXYUtils;

import java.util.ArrayList;
import java.util.List;

// 腰椎聊天室查看群组成员界面
public class ChatGroupMembersActivity extends BaseSwipeRecyclerViewActivity {
    ChatGroupMembersAdapter mChatGroupMembersAdapter;
    /**
     * Rows shown in the list; the same list object is cleared and refilled on each successful
     * profile fetch.
     */
    private List<UserMeta> mGroupMems;
    /**
     * Member ids from the latest lookup; cleared before each new lookup so a refresh does not add
     * duplicates.
     */
    private List<String> mGroupMemIds;
    private List<UserMeta> mSessionList;
    private String mGroupId;
    @Override
    protected void initTitle(TextView title) {
        //右边发起群聊的图片
        mId_tv_right_confirm.setVisibility(View.GONE);
        //右边头像下面的分割线
        mId_v_divider.setVisibility(View.VISIBLE);
        //右边发起群聊的点击事件
        mId_tv_right_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Default title, replaced by the groupName extra when the caller passes a non-empty one.
        title.setText("腰椎聊天室");
        String groupName = getIntent().getStringExtra("groupName");
        if(!TextUtils.isEmpty(groupName))
            title.setText(groupName);
    }
    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }
    @Override
    protected void initModelData() {

    }
    @Override
    protected void setRecyclerViewAdapter(BaseQuickAdapter baseQuickAdapter) {

    }
    public void getSessionList1() {
        new ArrayList<>();
        if (mGroupMemIds == null) {
            mGroupMemIds = new ArrayList<>();
        } else
            mGroupMemIds.clear();
        // Errors from the member lookup are ignored and the profile step is not reached, so a
        // failed refresh leaves the current rows as they are.
        TXYUtils.getGroupMemberInfo(mGroupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                for(TIMGroupMemberInfo info : timGroupMemberInfos){
                    mGroupMemIds.add(info.getUser());
                    MyLogUtils.v("user: " + info.getUser() + "join time: " + info.getJoinTime() +
                            "getCustomInfo: " + info.getCustomInfo() + "getNameCard: "+  info.getNameCard() +
                            "getSilenceSeconds: " +info.getSilenceSeconds() + "role: " + info.getRole());
                }
                // Profiles are requested only after every member id has been collected, in the
                // order the lookup returned them.
                getUsersProfile(mGroupMemIds);
            }
        });
    }

    public void getUsersProfile(List<String> users) {
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                MyLogUtils.v("getUsersProfile failed: " + code + " desc: " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                MyLogUtils.v("getUsersProfile succ");
                // 将用户头像昵称等信息列表展示到界面上
                if (mGroupMems == null)
                    mGroupMems = new ArrayList<>();
                else
                    mGroupMems.clear();
                // Each profile becomes a UserMeta with id, nickname and face URL as thumbnail; the
                // friend remark is only queried for the log line.
                for (TIMUserProfile res : result) {
                    UserMeta userMeta = new UserMeta();
                    userMeta.setId(res.getIdentifier());
                    userMeta.setNickname(res.getNickName());
                    userMeta.setImageThumb(res.getFaceUrl());
                    mGroupMems.add(userMeta);
                    MyLogUtils.v("identifier: " + res.getIdentifier() + " nickName: "
                            + res.getNickName() + " getFaceUrl: " + res.getFaceUrl() + " remark: " + TIMFriendshipManager.getInstance().queryFriend(res.getIdentifier()));
                }
                // Hands the rebuilt list to the base class's setNewData to redraw the rows.
                setNewData(mGroupMems);
            }
        });
    }

    @Override
    protected BaseQuickAdapter initRecyclerViewWithSwipeRefreshLayout(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        // The adapter is built around mGroupMems as it stands when the list is set up; later rows
        // arrive through setNewData.
        mChatGroupMembersAdapter = new ChatGroupMembersAdapter(this, R.layout.item_chat_group_members,mGroupMems);
        // 设置加载更多监听器
        mChatGroupMembersAdapter.setOnLoadMoreListener(this, recyclerView);
        // 设置加载的动画效果
        mChatGroupMembersAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mChatGroupMembersAdapter);
        mChatGroupMembersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is taken from the adapter's own data at the tapped position, so it
                // matches what is on screen.
                UserMeta sessionObject = (UserMeta) adapter.getData().get(position);
                HisSessionActivity.newInstance(ChatGroupMembersActivity.this,sessionObject.getId());
            }
        });
        return mChatGroupMembersAdapter;
    }

    @Override
    protected boolean onBackKeyDown() {
        finish();
        return true;
    }

    @Override
    protected void getData() {
        // The groupId extra is read once here; every later refresh reuses mGroupId.
        mGroupId = this.getIntent().getStringExtra("groupId");
        getSessionList1();

    }

    @Override
    protected void onFinishView() {

    }

    @Override
    public void onRefreshNext() {
        // Pull-to-refresh repeats both steps, member lookup then profile fetch.
        getSessionList1();
    }

    @Override
    public void onLoadMoreData() {

    }
    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {

    }
}
