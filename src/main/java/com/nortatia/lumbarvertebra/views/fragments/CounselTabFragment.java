package com.nortatia.lumbarvertebra.views.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.message.PullToRefreshAdapter;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.event.RefreshCounTabEvent;
import com.nortatia.lumbarvertebra.fragment.base.BaseRecyclerViewFragment;
import com.nortatia.lumbarvertebra.javabean.ChatroomsMetaEntity;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.GetMyChatItems;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.utils.tengxunim.TengXunIMHelper;
import com.nortatia.lumbarvertebra.views.activitys.message.ChooseChatroomsActivity;
import com.nortatia.lumbarvertebra.views.activitys.message.ChooseDoctorsActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CounselTabFragment extends BaseRecyclerViewFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Intent       intent;
    private ImageView    mRightImg;
    private String       mUserId;
    protected Context    context;
    private PopupWindow  popupWindow;
    private WindowManager windowManager;
    private View         maskView;
    public static final String TYPE = "type";
    private PullToRefreshAdapter mPullToRefreshAdapter;

    //会话(聊天列表，好友列表)
    private List<ChatroomsMetaEntity> mDatas = new ArrayList<>();
    private HashMap<String, ChatroomsMetaEntity> mChatsMap = new HashMap<String, ChatroomsMetaEntity>();

    private ArrayList<ClassifyMetaList> mChatTypeList;

    private TIMMessageListener mMessageListener;

    /**
     * Arguments start as an empty bundle; the fragment reads nothing from them.
     */
    public static CounselTabFragment getInstance() {
        CounselTabFragment newFragment = new CounselTabFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (AppContext.getPreferences().isLogin()) {
            getmMyChatList(1,50,true);
        } else {
            IntentUtil.toLoginActivity(getActivity());
        }
        getGroupsAllType(false);
    }

    @Override
    protected void setData() {

        mUserId = AppContext.getPreferences().getUserMeta().getId();

        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddNewFriendUI();
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(getActivity(),Integer.toString(position), Toast.LENGTH_LONG).show();
            }
        });

        // Chat rows are matched to incoming messages through mChatsMap, keyed the same way
        // handleChatListData fills it: the peer id for groups and the sender id for one-to-one
        // chats.
        mMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {

                //处理新消息

                boolean hasNewChat = false;
                String peer = null;
                // The loop stops at the first message whose peer has no row, since one unknown
                // peer is enough to force a full reload.
                if (msgs != null) {
                    for (TIMMessage msg : msgs) {
                        if(msg != null) {
                            if (msg.getConversation().getType() == TIMConversationType.Group) {
                                peer = msg.getConversation().getPeer();
                            } else if (msg.getConversation().getType() == TIMConversationType.C2C) {
                                peer = msg.getSender();
                            }
                            if(mChatsMap.get(peer) == null) {
                                hasNewChat = true;
                                break;
                            }
                        }
                    }
                }
                // An unknown peer means a conversation the list does not show yet, so the first
                // 100 chats are fetched again. Otherwise only the row of the last peer seen in
                // this batch gets its preview updated and moves to the top.
                if (hasNewChat) {
                    LogUtil.e("===================== refresh chat list: TIMManager.getInstance().addMessageListener - onNewMessages");
                    getmMyChatList(1,100,true);
                } else {
                    if(mChatsMap != null && mChatsMap.get(peer) != null) {
                        notifyOldChatMsgChange(mChatsMap.get(peer));
                    }
                }
                // Returning false does not mark the messages as handled, so other message
                // listeners still receive them.
                return false;
            }
        };
        TIMManager.getInstance().addMessageListener(mMessageListener);
    }

    /**
     * Updates one row's last message and unread count, then moves it to position 0. The map and
     * mDatas hold the same objects, so rows are matched by reference (==) rather than by equals.
     */
    private void notifyOldChatMsgChange(ChatroomsMetaEntity chatMsg) {
        ChatroomsMetaEntity chatMsgTemp;

        int index = -1;
        if(mDatas == null) {
            mPullToRefreshAdapter.notifyDataSetChanged();
            return;
        }
        Iterator<ChatroomsMetaEntity> iterator = mDatas.iterator();
        int length = mDatas.size();
        // The loop runs on a size captured up front. That holds because the list is not changed
        // until after the break.
        for (int i = 0; i < length; i++) {
            chatMsgTemp = iterator.next(); //获得下一个元素.
            if (chatMsgTemp != null) {
                if (chatMsg == chatMsgTemp) {
                    handleItemLastMsg(chatMsg);
                    index = i;
                    break;
                }
            }
        }
        // Example: a match at index 3 is removed and reinserted at 0, so the rows that were at
        // 0..2 shift to 1..3.
        if (index > -1) {
            //移动到列表的第一个位置
            mDatas.add(0,mDatas.remove(index));
        }
        mPullToRefreshAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
      if(hidden){
          MyLogUtils.v("hidden11"+hidden);
      }else {
          MyLogUtils.v("hidden22"+hidden);
          // When the tab becomes visible again, the IM login is restored if it was lost, and the
          // chat list is reloaded only after that login succeeds.
          if (TXYUtils.isTXYunNotLogin()) {
              TengXunIMHelper.getTimSdkAppId(new TengXunIMHelper.ONTXLogin() {
                  @Override
                  public void onLoginSuccess() {
                      LogUtil.e("===================== refresh chat list: onLoginSuccess");
                      getmMyChatList(1,50,true);
                  }

                  @Override
                  public void onLoginFalse() {
                  }
              });
          }
      }

    }

    @Override
    public void onRecyclerViewRefresh() {
        LogUtil.e("===================== refresh chat list: onRecyclerViewRefresh");
        getmMyChatList(1,50,true);
        // Dropping the cached chat types and popup makes the next tap on the add button fetch the
        // types again and build a new popup.
        clearChatTypeList();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mPullToRefreshAdapter = new PullToRefreshAdapter(mDatas);
        mPullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mPullToRefreshAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mPullToRefreshAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                ChatroomsMetaEntity chatItem = mDatas.get(position);
                if (view.getId() == R.id.id_rl_container) {
                    if(chatItem != null && !TextUtils.isEmpty(chatItem.getType())){
                        Intent chat = new Intent(getActivity(), ChatActivity.class).putExtra("status", chatItem.getStatus());
                        if (chatItem.getType().equals("direct_chat")) {
                            chat.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", chatItem.getToChatUserId()).putExtra("nickName", chatItem.getName());
                        } else {
                            chat.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", chatItem.getChat_id()).putExtra("groupName", chatItem.getName());
                        }
                        startActivity(chat);
                    }
                }
            }
        });
        mPullToRefreshAdapter.setOnDelListener(new PullToRefreshAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                Log.v("TAG", "position:" + pos);
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) mPullToRefreshAdapter.getViewByPosition(mRecyclerView, pos, R.id.id_sml);
                swipeMenuLayout.quickClose();

                ChatroomsMetaEntity item = mPullToRefreshAdapter.getData().get(pos);
                removeChatItem(pos,item.getChat_id(), item.getType());
            }
        });

        mRecyclerView.setAdapter(mPullToRefreshAdapter);

        // mRightImg is assigned here, and setData dereferences it, so the header must be built
        // before setData runs.
        mCurrentCounter = mPullToRefreshAdapter.getData().size();

        View head = getLayoutInflater().inflate(R.layout.layout_home_search_title, null);
        mRightImg = (ImageView) head.findViewById(R.id.title_notify_iv);

        head.findViewById(R.id.search_rl).setOnClickListener(this);
        mRightImg.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.chat_add));

        RelativeLayout  relativeLayout = (RelativeLayout) mSwipeRefreshLayout.getParent();
        LinearLayout container = (LinearLayout) relativeLayout.findViewById(R.id.id_ll_container);
        // The header goes into the container that holds the swipe layout, and that container is
        // fixed at 44dp high to fit it.
        container.addView(head);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(44);
        container.setLayoutParams(layoutParams);

        return mPullToRefreshAdapter;
    }

    @Override
    public void onLoadMoreData() {
        LogUtil.e("============================= refresh chat list: onLoadMoreData");
        // Paging indices start at 1, as the refresh calls show. Example: with 50 rows loaded, the
        // next page is requested from start_index 51. A null list requests from 0.
        int index = mDatas == null ?0 :mDatas.size() + 1;
        getmMyChatList(index,50,false);
    }

    /**
     * 检测读写文件权限
     */
    private void checkWriteSDCardPermission() {

        final FragmentActivity mActivity = getActivity();

        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }

        // The three permissions are checked together. The request below lists them in an order
        // that onRequestPermissionsResult reads back by index.
        int per1 = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int per2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int per3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //6.0以下的手机或者已经获取到权限
        if (per1 == PackageManager.PERMISSION_GRANTED && per2 == PackageManager.PERMISSION_GRANTED && per3 == PackageManager.PERMISSION_GRANTED) { //判断是是否已经赋予权限

            requestReadStorageSuccess();

        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) &&   //判断用户是否已经拒绝了权限申请
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            //申请权限
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 38);
        } else {

            String hintTip = "请打开外部存储读写权限以加载图片、视频，不然导致部分功能不可使用！";

            new MaterialDialog.Builder(getActivity())
                    .title("提示")
                    .content(hintTip)
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 38);
                        }
                    }).show();
        }
    }

    /**
     * Starts whatever the intent field holds. The permission flow only decides when it is
     * launched.
     */
    private void requestReadStorageSuccess() {
        startActivity(intent);

    }

    /**
     * position is captured when the swipe happens. The row is removed locally only after the
     * server answers "OK", so a failed request leaves the list unchanged.
     */
    public void removeChatItem(final int position, String chatId, String chatType) {
        OkHttpUtils
                .post()
                .url("https://api.example:443/remove_chat_item")
                .addParams("chat_id", chatId)
                .addParams("chat_type",chatType)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A call cancelled through cancelTag in onDestroy ends here and must not
                        // show an error toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        ToastUtils.shortToast("删除聊天历史出错!" + e.getMessage());
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                mPullToRefreshAdapter.getData().remove(position);
                                mPullToRefreshAdapter.notifyItemRemoved(position);
                                // Rows after the removed one are rebound so their positions match
                                // the data again.
                                mPullToRefreshAdapter.notifyItemRangeChanged(position,mPullToRefreshAdapter.getData().size());
                                ToastUtils.shortToast("删除聊天历史成功！");

                                // An empty view is attached only once. Later empties reuse the one
                                // already set.
                                if (mPullToRefreshAdapter.getData().size() < 1 && mPullToRefreshAdapter.getEmptyViewCount() < 1) {
                                    showEmptyView();
                                }
                            } else {
                                ToastUtils.shortToast(response.getResult());
                            }
                        }
                    }
                });
    }

    private void showEmptyView() {
        if(mPullToRefreshAdapter == null){
            return;
        }
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        TextView contentTV = (TextView) emptyView.findViewById(R.id.id_tv);

        contentTV.setText("您可以点击右上角加号，添加聊天！");
        mPullToRefreshAdapter.setEmptyView(emptyView);
    }

    /**
     * Without a network connection the call returns silently, and the list keeps whatever it
     * showed before. The request is tagged with this fragment so onDestroy can cancel it.
     */
    public void getmMyChatList(int statrtIndex, int count,final boolean needRefresh) {
        if( !NetUtils.isConnected(getActivity())) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://api.example:443/get_my_chat_items")
                .addParams("start_index", String.valueOf(statrtIndex))
                .addParams("count", String.valueOf(count))
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<GetMyChatItems>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        if(mPullToRefreshAdapter != null) {
                            mPullToRefreshAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSuccess(RootResultBean<GetMyChatItems> response) {
                        MyLogUtils.v("GET_MY_CHAT_LIST:" + response.toString());

                        if (response.getResult() == null)
                            return;
                        ArrayList<ChatroomsMetaEntity> tempList = response.getResult().getChat_list();
                        if (tempList != null) {
                            // The map is cleared on every successful page, including load-more
                            // pages. After a load-more it therefore holds only the rows of the
                            // latest page.
                            mChatsMap.clear();
                            // An empty refresh with no empty view yet shows the empty view and
                            // returns before the list is replaced. If an empty view already
                            // exists, the empty list goes on to replace the data; an empty
                            // load-more page goes on to end paging.
                            if(needRefresh && tempList.size() < 1 && mPullToRefreshAdapter.getEmptyViewCount() < 1) {
                                showEmptyView();
                                return;
                            }

                            handleChatListData(tempList);
                            refreshAdapter(tempList, needRefresh);
                        }
                    }
                });
    }

    /**
     * Builds each row's IM conversation once and caches it on the row as conExt. Rows that already
     * carry one keep it and only get their preview refreshed.
     */
    private void handleChatListData(List<ChatroomsMetaEntity> tempList) {
        for (ChatroomsMetaEntity item : tempList) {
            if(item == null){
                continue;
            }
            if(item.conExt == null){
                TIMConversation conversation = null;
                // Only "direct_chat" rows are one-to-one chats, keyed by the other user's id.
                // Every other type is treated as a group, keyed by chat_id.
                if (item.getType().equals("direct_chat")) {
                    String toChatUserId = TXYUtils.getToChatUserId(item, mUserId);
                    item.setToChatUserId(toChatUserId);

                    conversation = TIMManager
                            .getInstance()
                            .getConversation(TIMConversationType.C2C,
                                    item.getToChatUserId());
                    mChatsMap.put(toChatUserId, item);
                } else {
                    conversation = TIMManager.getInstance()
                            .getConversation(TIMConversationType.Group, item.getChat_id());
                    mChatsMap.put(item.getChat_id(), item);
                }
                TIMConversationExt conExt = null;
                if (conversation != null) {
                    conExt = new TIMConversationExt(conversation);
                }
                item.conExt = conExt;
            }
            handleItemLastMsg(item);
        }
    }

    /**
     * Reads only the newest message and only its first element. A sender nickname is shown for
     * text messages only; images, videos and group tips get a fixed or derived text with no name.
     */
    private void handleItemLastMsg(ChatroomsMetaEntity item) {
        if(item == null || item.conExt == null){
            return;
        }
        List<TIMMessage> list = java.util.Collections.singletonList(item.conExt.getLastMsg());
        if (list != null && list.size() > 0) {
            if (list.get(0) != null) {
                TIMElem elem = list.get(0).getElement(0);
                boolean isFromSelf = list.get(0).isSelf();
                boolean hasLeaveMessage = false;
                if (elem instanceof TIMTextElem) {
                    item.setLastMsgText(((TIMTextElem) elem).getText());
                    hasLeaveMessage = true;
                } else if (elem instanceof TIMImageElem) {
                    item.setLastMsgText(isFromSelf ? "你发送了一张图片" : "你收到了一张图片");
                } else if (elem instanceof TIMVideoElem) {
                    item.setLastMsgText(isFromSelf ? "你发送了一条视频" : "你收到了一条视频");
                } else if (elem instanceof TIMGroupTipsElem) {
                    item.setLastMsgText(TXYUtils.getGroupTips(((TIMGroupTipsElem) elem)));
                } else {
                    item.setLastMsgText("");
                }
                if (hasLeaveMessage) {
                    item.setLastMsgUsername(TXYUtils.getCustomVulueByKey(list.get(0),"nickName"));
                } else {
                    item.setLastMsgUsername("");
                }
            }
        }
        // The unread count is set even when the conversation has no messages yet.
        item.setUnRead((int)item.conExt.getUnreadMessageNum());
    }

    private void refreshAdapter(ArrayList<ChatroomsMetaEntity> tempList ,boolean needRefresh) {
        if (needRefresh) {
            //需要刷新
            if (tempList != null && mPullToRefreshAdapter != null) {
                mPullToRefreshAdapter.replaceData(tempList);
                mDatas = mPullToRefreshAdapter.getData();
            }
        } else {
            //上拉加载
            onLoadMoreFinish(tempList);
        }
    }

    /**
     * needShowPop is true only when the user tapped add while no chat types were cached. In that
     * case the popup opens once the types arrive.
     */
    public void getGroupsAllType(final boolean needShowPop) {
        if( !NetUtils.isConnected(getActivity())) {
            return;
        }
        OkHttpUtils
                .get()
                .url("https://api.example:443/get_groups_all_type")
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ArrayList<ClassifyMetaList>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onSuccess(RootResultBean<ArrayList<ClassifyMetaList>> bean) {
                        // Any response that is not "OK", or that has no result, leaves the cached
                        // types untouched.
                        if(bean == null || bean.getErrorCode() == null || !bean.getErrorCode().equals("OK"))
                            return ;
                        if(bean.getResult() == null)
                            return ;

                        MyLogUtils.v("generateDataFromJson:"+bean.toString());
                        mChatTypeList = bean.getResult();
                        if (needShowPop) {
                            showChooseTypePopupwindow();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLogUtils.v("requestCode：counse"+requestCode);
        if (getActivity() == null) {
            return;
        }
        switch (requestCode) {
            case 38:
                // An empty result array means the request was interrupted and no permission was
                // decided.
                if (grantResults.length > 0) {
                    // The indices 0..2 follow the order of the permissions in the request made
                    // with code 38.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        requestReadStorageSuccess();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ToastUtils.longToast("您需要手动打开读写存储空间权限，以使用所有功能！");
                    String hintTip = "请在设置中打开读写存储空间权限，以使用所有功能！";
                    new MaterialDialog.Builder(getActivity())
                            .title("提示")
                            .content(hintTip)
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 10000);
                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * Cancelling by tag stops callbacks from running against a destroyed fragment. mDatas is set
     * to null, and onLoadMoreData, notifyOldChatMsgChange and the logout handler test for that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageListener != null) {
            TIMManager.getInstance().removeMessageListener(mMessageListener);
            mMessageListener = null;
        }
        mDatas = null;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void showAddNewFriendUI() {
        if (mChatTypeList == null || mChatTypeList.size() < 1) {
            getGroupsAllType(true);
        } else {
            showChooseTypePopupwindow();
        }
    }

    private void showChooseTypePopupwindow() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A popup already showing is left alone. This also keeps a second mask window from being
        // added.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // The popup and its adapter are built once and reused until clearChatTypeList discards
        // them.
        if (popupWindow == null) {
            final View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_friend_menu, null, false);
            final RecyclerView ultimateRecyclerView = (RecyclerView) popupWindow_view.findViewById(R.id.ultimate_recycler_view);
            ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
            ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            final ChatListAdapter chatListAdapter = new ChatListAdapter();
            ultimateRecyclerView.setAdapter(chatListAdapter);

            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    removeMask();
                }
            });
        }
        context = getActivity();
        windowManager = getActivity().getWindowManager();
        // The mask window needs the token of the window that holds the add icon, because the panel
        // type only attaches to an existing app window.
        IBinder binder = mRightImg.getWindowToken();

        addMask(binder);

        // Below API 24 the popup is dropped down from the icon. From 24 on it is placed at
        // absolute screen coordinates, 12dp left of the icon and just under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(mRightImg, 0, 0);
        } else {
            int[] location = new int[2];
            mRightImg.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            popupWindow.showAtLocation(mRightImg, Gravity.NO_GRAVITY, (x - DensityUtil.dp2px(getActivity(), 12)) , y + mRightImg.getHeight());
        }

    }

    /**
     * Adds a half-transparent black layer (alpha 0x7F) over the whole window behind the popup. It
     * is removed when the popup is dismissed or when back is pressed on the mask.
     */
    private void addMask(IBinder binder) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        //系统Dialog的Type为2003，需要申请权限，我们可以使用小于2000的
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = binder;
        maskView = new View(context);
        maskView.setBackgroundColor(0x7F000000);
        maskView.setFitsSystemWindows(false);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMask();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(maskView, params);
    }

    /**
     * The null check lets dismiss and the back key both call this without removing the view twice.
     */
    private void removeMask() {
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.search_rl:
                // Search opens only for members. Other users are sent to the membership payment
                // screen.
                if (LumbarUserManager.isMember()) {
                    IntentUtil.toSearchActivity(getActivity());
                } else {
                    IntentUtil.toPayMemberActivity(getActivity());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCounTabEvent event) {

        // The user id is read again because one-to-one chat keys are derived from it, and a
        // different user may now be logged in.
        UserMeta user = AppContext.getPreferences().getUserMeta();
        if (user != null) {
            mUserId = user.getId();
        }
        LogUtil.e("===================== refresh chat list: RefreshCounTabEvent");
        getmMyChatList(1,50,true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // On logout the shown rows are cleared and the chat types are dropped, so the next user's
        // add menu is fetched fresh.
        if (mPullToRefreshAdapter != null && mDatas != null) {
            mDatas.clear();
            mPullToRefreshAdapter.setNewData(mDatas);
            showEmptyView();
            clearChatTypeList();
        }
    }

    private void clearChatTypeList() {
        popupWindow = null;
        mChatTypeList = null;
    }

    /**
     * Events are received only between onStart and onStop, so a stopped fragment ignores refresh
     * and logout events.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    class ChatListAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatListViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_for_chat_pop_list,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChatListViewHolder chatListViewHolder = (ChatListViewHolder) holder;
            // The tag carries the chat type object so the shared click listener knows which row
            // was tapped.
            chatListViewHolder.id_tv_content.setText(mChatTypeList.get(position).getType_title());
            chatListViewHolder.id_tv_content.setTag(mChatTypeList.get(position));
            chatListViewHolder.id_tv_content.setOnClickListener(onItemClickListener);
            // The divider is hidden on the last row.
            if (position == getItemCount() - 1) {
                chatListViewHolder.id_v_divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null type list is replaced with an empty one, so the binding code that reads
            // mChatTypeList later does not meet null.
            if (mChatTypeList == null){
                mChatTypeList = new ArrayList<>();
                return 0;
            } else {
                return mChatTypeList.size();
            }
        }

        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassifyMetaList classifyMetaList = (ClassifyMetaList) v.getTag();
                String chatTitle = classifyMetaList.getType_title();

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                Intent intent = null;
                // Routing goes by title text. "专家咨询" opens the doctor chooser. Titles ending in
                // "聊天室" or containing "意见反馈" open the chatroom chooser with the type object. Any
                // other title only closes the popup.
                if (!TextUtils.isEmpty(chatTitle) && chatTitle.equals("专家咨询")) {
                    intent = new Intent(getActivity(), ChooseDoctorsActivity.class);
                    intent.putExtra("choose_type", "professor");
                } else if(!TextUtils.isEmpty(chatTitle) && (chatTitle.endsWith("聊天室") || chatTitle.contains("意见反馈"))) {
                    intent = new Intent(getActivity(), ChooseChatroomsActivity.class);
                    intent.putExtra("chatroom_data", classifyMetaList);
                }

                if (intent != null && getActivity() != null)
                    getActivity().startActivity(intent);
            }
        };
    }

    static class ChatListViewHolder extends RecyclerView.ViewHolder{
        private TextView id_tv_content;
        private View id_v_divider;

        public ChatListViewHolder(View itemView) {
            super(itemView);
            id_tv_content = (TextView) itemView.findViewById(R.id.id_tv_content);
            id_v_divider = itemView.findViewById(R.id.id_v_divider);
        }
    }
}
