/*
 * Renders one chat conversation's IM SDK messages as RecyclerView rows, with separate sent and
 * received layouts for text, image and video, plus group-tip and custom rows, chosen from each
 * message's first element. Messages enter through loadData and getMoreMsgs, which ask the SDK for
 * pages, and through handleNewMsg/handleNewMsgs, which keep mData ordered oldest first and scroll
 * toward the newest row. Custom messages carry the unique id of a revoked message; the adapter
 * removes both the target and the carrier. convert binds each row: praise heart, paid-content
 * cover, cached thumbnails, nickname, avatar, timestamp and a long-press operation popup. HTTP
 * calls mark praise, buy paid messages and check chatroom bans, and their error codes go through
 * showError; state shared across calls includes mData, the two custom-message lists, isFirst, the
 * popup and the upload progress views that onReceiveMsg updates.
 */
package com.nortatia.lumbarvertebra.utils.huanxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PraisePayActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.EventMessageOperateBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAtBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.UploadProgressEvent;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetChatroomPermission;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.FileUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.StringUtils;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.utils.huanxin.ShowVideoActivity;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.ImageUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.UserUtils;
import com.nortatia.lumbarvertebra.views.view.TriangleImage;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows use AppViewHolder. The context given to the constructor must be an Activity, because
 * handlers here cast it to Activity, FragmentActivity or ChatActivity before starting screens or
 * dispatching menu actions.
 */
public class MessagesAdapter extends BaseQuickAdapter<TIMMessage, AppViewHolder> {

    /**
     * Passed as the remote argument to showImageViewTX when a sent image's local file no longer
     * exists, so that string is what gets loaded and what the viewer receives as the origin.
     */
    private static final String IMAGE_DIR = "chat/image/";
    /**
     * The constructor uses CHATTYPE_SINGLE to pick a C2C conversation; any other value, group or
     * chatroom, resolves to a Group conversation.
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * For server calls the chat types map to strings as follows: CHATTYPE_CHATROOM sends
     * "chatgroup", CHATTYPE_GROUP sends "chatroom", and anything else sends "user".
     */
    public static final int CHATTYPE_GROUP = 2;
    // 聊天室类型
    public static final int CHATTYPE_CHATROOM = 3;
    // 发文本消息
    private static final int TYPE_TEXT_SENT = 1;
    // 接文本消息
    private static final int TYPE_TEXT_RECE = 2;
    // 发图片消息
    private static final int TYPE_IMG_SENT = 3;
    // 接图片消息
    private static final int TYPE_IMG_RECE = 4;
    // 发视频消息
    private static final int TYPE_VIDEO_SENT = 5;
    // 接视频消息
    private static final int TYPE_VIDEO_RECE = 6;
    // 系统提示消息
    private static final int TYPE_GROUP_TIP = 7;
    // 自定义消息
    private static final int TYPE_CUSTOM = 8;

    /**
     * Must be an Activity; the same object is stored in activity and cast to ChatActivity for
     * toasts, dialogs and menu actions.
     */
    private Context context;

    /**
     * Number of newest messages loadData asks the SDK for on the first page.
     */
    private static final int pageSize = 10;
    private static final String TAG = "msg";
    /**
     * Used to resend failed text messages and to send the custom revoke carrier. The constructor
     * fills it in when the caller passes null.
     */
    private TIMConversation timConversation;

    /**
     * Source for paging, revoke and read marking. It may be null, in which case loadData,
     * getMoreMsgs and revoke quietly do nothing; refreshConExt rebuilds it from timConversation.
     */
    private TIMConversationExt conExt;
    private Activity activity;
    /**
     * Null when no logged-in user meta is available. onPraiseToPay sends it as the target id.
     */
    private String mUserId;//当前登录账号ID
    /**
     * Professors never get the paid-content cover in handleTextCover.
     */
    private boolean isProfessor = false;

    /*******************请求参数相关******************/
    private String username;//会话ID 目标id
    /**
     * One of the CHATTYPE_* values. It decides the chat type string sent to the server and the
     * extras passed to the profile screen.
     */
    private int chatType;
    /**
     * True until the first handleNewMsgs call that reaches the scroll step. That first call
     * scrolls to the bottom even when the user is not near it.
     */
    private boolean isFirst = true;
    /**
     * Read once at construction. handleTextCover shows the cover only when this value is 1 or
     * lower; the popup menu reads the user type again each time it opens.
     */
    private int mUserType;

    //用来自定义消息撤回
    private List<TIMMessage> customRevokeList = new ArrayList<>();
    /**
     * Every custom message seen in the latest batch. These are carrier messages and are removed
     * from the list instead of being shown.
     */
    private List<TIMMessage> customList = new ArrayList<>();

    //上传进度条控件，显示进度
    private TextView mCurrentUpProTv;
    /**
     * Views of the most recently bound video row in Sending state. Binding another sending video
     * replaces them, and onReceiveMsg writes progress into whichever pair is stored.
     */
    private ProgressBar mCurrentUpBar;

    //加载会话列表
    private TIMValueCallBack<List<TIMMessage>> refreshCallBack = new TIMValueCallBack<List<TIMMessage>>() {
        // Failure is only logged; mData and the screen keep whatever they showed before.
        @Override
        public void onError(int code, String desc) {
            MyLogUtils.vTXYun("get message failed. code: " + code + " errmsg: " + desc);
        }

        @Override
        public void onSuccess(List<TIMMessage> msgs) {
            // isAppend false replaces the whole list. isAlwaysScroll false means the scroll
            // depends on the user's position, except on the first load, where isFirst forces a
            // scroll.
            handleNewMsgs(msgs, false, false);
        }
    };

    /**
     * Sets the row-type mapping and layouts, then captures the conversation objects and the
     * current user's id, professor flag and user type. Later state reads depend on these values.
     */
    public MessagesAdapter(List<TIMMessage> data, Context context, TIMConversation timConversation, TIMConversationExt conExt, String username, int chatType) {
        super(data);
        /**
         * 多个条目布局，需要添加条目类型
         */
        //添加条目添加
        setMultiTypeDelegate(new MultiTypeDelegate<TIMMessage>() {
            @Override
            protected int getItemType(TIMMessage item) {
                // Only element 0 decides the type, combined with isSelf for text, image and video.
                // For example, an image someone else sent maps to TYPE_IMG_RECE and uses
                // row_received_picture. Each value returned here has a layout registered below.
                if (item.getElement(0).getType() == TIMElemType.Text) {
                    return item.isSelf() ? TYPE_TEXT_SENT : TYPE_TEXT_RECE;
                } else if (item.getElement(0).getType() == TIMElemType.Image) {
                    return item.isSelf() ? TYPE_IMG_SENT : TYPE_IMG_RECE;
                } else if (item.getElement(0).getType() == TIMElemType.Video) {
                    return item.isSelf() ? TYPE_VIDEO_SENT : TYPE_VIDEO_RECE;
                } else if (item.getElement(0).getType() == TIMElemType.GroupTips) {
                    return TYPE_GROUP_TIP;
                } else if (item.getElement(0).getType() == TIMElemType.Custom) {
                    return TYPE_CUSTOM;
                } else {
                    // Element types with no row of their own, such as sound or file, use the
                    // custom layout. convert gives that layout only the shared nickname, avatar
                    // and timestamp binding.
                    return TYPE_CUSTOM;
                }
            }

        });
        //给每个条目设置布局
        getMultiTypeDelegate().registerItemType(TYPE_TEXT_SENT, R.layout.row_sent_message)//发文本
                .registerItemType(TYPE_TEXT_RECE, R.layout.row_received_message)//接文本
                .registerItemType(TYPE_IMG_SENT, R.layout.row_sent_picture) //发图片
                .registerItemType(TYPE_IMG_RECE, R.layout.row_received_picture)//接图片
                .registerItemType(TYPE_VIDEO_SENT, R.layout.row_sent_video)//发视频
                .registerItemType(TYPE_VIDEO_RECE, R.layout.row_received_video)//接视频
                .registerItemType(TYPE_GROUP_TIP, R.layout.item_chat_sys_tips)//系统提示
                .registerItemType(TYPE_CUSTOM, R.layout.item_chat_custom);//自定义消息

        this.username = username;
        this.context = context;
        this.conExt = conExt;
        this.timConversation = timConversation;
        // Throws ClassCastException if the context is not an Activity, so that is a precondition
        // of creating the adapter.
        activity = ((Activity) context);
        // With no conversation passed in, one is fetched by peer id username: C2C for single chat,
        // Group for both group and chatroom.
        if (this.timConversation == null) {
            this.timConversation = TIMManager.getInstance().getConversation(chatType == CHATTYPE_SINGLE ?
                    TIMConversationType.C2C : TIMConversationType.Group, username);
        }
        UserInfoBean userInfo = AppContext.getInstance().getUserInfo();

        // Without user info, mUserId stays null and isProfessor stays false, so the user is
        // treated as a non-professor for the cover.
        if (userInfo != null) {
            if (userInfo.getUserMeta() != null) {
                mUserId = userInfo.getUserMeta().getId();
            }
            isProfessor = userInfo.is_professor();
        }
        this.chatType = chatType;
        // Snapshot of the user type. A later change of account type is not seen by handleTextCover
        // until a new adapter is built.
        mUserType = LumbarUserManager.getUserType();
    }

    /**
     * 长按消息显示操作菜单
     */
    private void onItemLongClick(View v, TIMMessage item, final int position) {
        // Position is the holder's adapter position at press time. The popup stores it on every
        // menu button, and menu actions look the message up again in mData by that index.
        showOperatePopupWindow(v, item, position);
    }

    /**
     * 消息状态重发
     *
     * @param message
     */
    private void onStatusClick(TIMMessage message, int position) {//重发
        Intent intent = new Intent(activity, AlertDialog.class);
        intent.putExtra("msg", activity.getString(R.string.confirm_resend));
        intent.putExtra("title", activity.getString(R.string.resend));
        intent.putExtra("cancel", true);
        intent.putExtra("position", position);
        // Only text messages get the resend confirmation. Tapping the failed status icon on any
        // other message type does nothing.
        if (message.getElement(0) instanceof TIMTextElem) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.resend)
                    .content(R.string.confirm_resend)
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //重发消息
                            timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess(TIMMessage message) {

                                }
                            });
                        }
                    })
                    .show();
        }
    }

    /**
     * 点赞
     *
     * @param msg
     * @param ivHeart
     */
    private void onPraiseClick(TIMMessage msg, ImageView ivHeart, TextView tvCover) {
        // Praise state lives on the message itself: custom string "1" means praised, and custom
        // int 1 means the message was bought with health points.
        TIMMessageExt msgExt = new TIMMessageExt(msg);
        //付费遮罩属于本消息且未购买时，点心同点遮罩去购买
        if (tvCover.getTag(R.id.id_message) == msg && msgExt.getCustomInt() != 1) {
            tvCover.performClick();
        } else {
            // Example: in a CHATTYPE_GROUP conversation this yields "chatroom", and in a chatroom
            // it yields "chatgroup".
            String chatTypeStr = (chatType == CHATTYPE_CHATROOM) ? "chatgroup" : (chatType == CHATTYPE_GROUP ? "chatroom" : "user");
            String mark;
            //判断msg 是否被赞 true 取消赞 false 点赞
            if (!TextUtils.isEmpty(msgExt.getCustomStr()) && msgExt.getCustomStr().equals("1")) {
                // The toggle runs locally first: the heart changes at once and mark is "" to
                // withdraw, or "useful" to praise. markChatMsg reverts both if the server returns
                // a non-OK code.
                msgExt.setCustomStr("0");
                ivHeart.setImageResource(R.mipmap.heartgrey);
                mark = "";
            } else {
                mark = "useful";
                msgExt.setCustomStr("1");
                ivHeart.setImageResource(R.mipmap.heartred);
            }
            // Casts element 0 to TIMTextElem, so the method depends on being wired only to
            // received text rows, which are the only rows that call handlePraiseLayout.
            markChatMsg(msg.getMsgId(), msg.getSender(),
                    ((TIMTextElem) msg.getElement(0)).getText(), chatTypeStr, msg.getConversation().getPeer(), mark, ivHeart);
        }
    }

    /**
     * 处理赞和花钱购买控件的显示隐藏
     *
     * @param viewHolder
     * @param timMessage
     * @param strCustom
     */
    private void handlePraiseLayout(AppViewHolder viewHolder, final TIMMessage timMessage, String strCustom) {

        //isCanPraise 判断消息能否被赞 true 能被赞 false 不能被赞
        final boolean isCanPraise = TXYUtils.getCustomBooleanByKey(timMessage, "isCanPraise");

        // The praise text, heart and feet image all come from the row layout; layouts without
        // id_title_line_rl give null for titleLyout, and that case is checked below.
        final TextView tvPay = viewHolder.getView(R.id.id_tv_praise);
        final ImageView ivHeart = viewHolder.getView(R.id.id_iv_praise);
        //花费的心
        final ImageView ivTransBg = viewHolder.getView(R.id.id_iv_feet);

        RelativeLayout titleLyout = viewHolder.getView(R.id.id_title_line_rl);

        //1.判断能否被点赞，如果可以被点赞 那么显示点赞按钮，赞 "心"形显示
        if (isCanPraise) {
            // The title background is white for own messages and yellow for others; when praise is
            // not allowed it is made transparent.
            showPraiseTX(tvPay, ivHeart, timMessage);
            //设置标题栏背景
            if (titleLyout != null) {
                if (timMessage.isSelf()) {
                    titleLyout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_cornor_item_white));
                } else {
                    titleLyout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_round_cornor_yellow));
                }

            }

        } else {

            hidePraise(tvPay, ivHeart);
            if (titleLyout != null) {
                titleLyout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

        }
        //判断1和0用来判断消息是否被赞，当isPraised为true时 心显示red 否则显示grey
        boolean isPraised = false;
        // Only the exact string "1" counts as praised. Null, empty or any other value shows the
        // grey heart.
        if (!TextUtils.isEmpty(strCustom)) {
            isPraised = strCustom.equals("1");
        }

        //isCost 是否花钱购买过 "1" 代表花过钱购买
        String isCost = TXYUtils.getCustomVulueByKey(timMessage, "isCost");
        // costFlag takes isCost only when praise is allowed and is "0" otherwise.
        String costFlag;
        if (!TextUtils.isEmpty(isCost) && isCanPraise) {
            costFlag = isCost;
        } else {
            costFlag = "0";
        }

        //如果不能被点赞且不能花钱购买 即都没有 点赞 和 花钱 按钮隐藏，
        if (!isCanPraise && !costFlag.equals("1")) {
            // Since costFlag is "0" whenever isCanPraise is false, this branch runs exactly when
            // the message cannot be praised, and all three views are hidden.
            ivTransBg.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            ivHeart.setVisibility(View.GONE);

            hidePraise(tvPay, ivHeart);
        } else {
            ivHeart.setVisibility(View.VISIBLE);
            viewHolder.setVisible(R.id.id_iv_feet, true);
            viewHolder.setImageResource(R.id.id_iv_praise, isPraised ? R.mipmap.heartred : R.mipmap.heartgrey);

            // Registered after showPraiseTX has run, so this listener, which goes through
            // onPraiseClick and the server, is the one the heart keeps.
            ivHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPraiseClick(timMessage, ivHeart, (TextView) viewHolder.getView(R.id.id_tv_cover));
                }
            });

            // The feet image opens the reward payment screen for this message.
            ivTransBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPraiseToPay(timMessage);
                }
            });
        }
    }

    //未购买且需要花费健康点的消息，显示付费遮罩
    private void handleTextCover(AppViewHolder vieHolder, TIMMessage timMessage, int isPraised) {

        // Shows a cover over the unpaid part of a received text. The row's text view is also used
        // for measuring, so its text may be cut down to the free prefix.
        TextView coverTv = vieHolder.getView(R.id.id_tv_cover);
        TextView contentTv = vieHolder.getView(R.id.tv_chatcontent);
        // reportLength is how many leading characters are shown for free. If the key is missing,
        // it stays "0".
        String reportStr = TXYUtils.getCustomVulueByKey(timMessage, "reportLength");
        String reportLength = "0";
        if (reportStr != null) {
            reportLength = TXYUtils.getCustomVulueByKey(timMessage, "reportLength");
        }

        // The value must be a decimal integer; any other value throws NumberFormatException out of
        // convert.
        int nReportLength = Integer.valueOf(reportLength);

        // A failed read leaves the price at 0, which means no cover is shown.
        int isNeedPay = 0;
        try {
            isNeedPay = TXYUtils.getCustomIntVulueByKey(timMessage, "mNeedCostPoints");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Cover conditions: not yet bought (custom int 0), price above 0, user type 1 or lower,
        // not a professor, and a cover view in the layout. Otherwise the row is left as bound.
        if (isPraised == 0 && isNeedPay > 0 && mUserType <= 1 && !this.isProfessor && coverTv != null) {
            String strReceive = null;
            try {
                strReceive = ((TIMTextElem) timMessage.getElement(0)).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }

            contentTv.setText(strReceive);

            // With no free prefix, one line height stays uncovered at the top.
            int lineHeight = contentTv.getLineHeight();

            if (nReportLength > 0) {
                // substring throws if reportLength is longer than the text, so the free prefix
                // must fit within it. Afterwards the visible text becomes only that prefix.
                String prifixLength = strReceive.substring(0, nReportLength);//获取前多少个文字
                MyLogUtils.v("prifixLength temp:" + prifixLength);
                contentTv.setText(prifixLength);
                // Measures with a very large AT_MOST bound in both directions so the prefix
                // reports its natural line count, independent of the current layout pass.
                contentTv.measure(View.MeasureSpec.makeMeasureSpec(1024 * 1024 * 1024 - 1, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1024 * 1024 * 1024 - 1, View.MeasureSpec.AT_MOST));
                lineHeight = contentTv.getLineHeight();
                int lineCount = contentTv.getLineCount();
                // Uncovered height is lines × line height. Example: a prefix of 3 lines at 40px
                // gives 120px.
                lineHeight = lineCount * lineHeight;

            }

            // The cover uses the text view's measured width, and its height is the measured height
            // minus the uncovered part and 12dp. Example at density 3: 300 − 120 − 36 = 144px
            // high, with a top margin of 120 + 36 = 156px.
            RelativeLayout.LayoutParams localObject = new RelativeLayout.LayoutParams(contentTv.getMeasuredWidth(),
                    contentTv.getMeasuredHeight() - lineHeight - DensityUtil.dip2px(context, 12));
            localObject.setMargins(0, lineHeight + DensityUtil.dip2px(context, 12), 0, 0);
            coverTv.setLayoutParams(localObject);
            // The tip shows the price and the full text length in characters.
            coverTv.setText(StringUtils.getPayHpTip((Activity) context, String.valueOf(isNeedPay), String.valueOf(strReceive.length())));
            // onTvClickTX reads these tags: the message and its full text. onPraiseClick also
            // compares the message tag to tell whether the cover belongs to the message being
            // praised.
            coverTv.setTag(R.id.id_tv_text, strReceive);
            coverTv.setTag(R.id.id_message, timMessage);
            coverTv.setOnClickListener(onTvClickTX);
        }
    }

    /**
     * Binds one row by item type. Some cases fall through to share code, the group tip case
     * returns early, and all other types continue to the shared nickname, avatar, resend and
     * timestamp binding at the end.
     */
    @Override
    protected void convert(AppViewHolder holder, final TIMMessage timMessage) {
        final TIMElem timElem = timMessage.getElement(0);
        // A message without a first element is left unbound, including its nickname, avatar and
        // timestamp.
        if (timElem == null) {
            return;
        }
        TIMMessageStatus msgStatus = timMessage.status();
        switch (holder.getItemViewType()) {
            // 文本消息(发送和接收)
            case TYPE_TEXT_SENT:
                // The sending spinner shows only while the status is Sending; the failure icon
                // shows only for SendFail.
                holder.setVisible(R.id.pb_sending, msgStatus == TIMMessageStatus.Sending);
                if (msgStatus == TIMMessageStatus.SendSucc) {
                    holder.setVisible(R.id.pb_sending1, false);
                    holder.setVisible(R.id.msg_status, false);

                } else if (msgStatus == TIMMessageStatus.SendFail) {
                    holder.setVisible(R.id.pb_sending1, false);
                    holder.setVisible(R.id.msg_status, true);
                    //发送失败时检查是否被禁言
                    getChatroomPermission(username, null);
                }
                // 继续执行文本消息的通用处理
            case TYPE_TEXT_RECE:
                // Bubble tail colour: the money colour for money messages, chat_send for own
                // messages and white for others.
                TriangleImage tiT = holder.getView(R.id.dynamic_comment_top_ti);
                // A money message hides the plain text and shows the container with the recipient
                // name and amount, both read from the message's custom keys.
                if (TXYUtils.getCustomBooleanByKey(timMessage, "is_money_message")) {
                    holder.setVisible(R.id.id_fl_container, true);
                    holder.setVisible(R.id.tv_chatcontent, false);
                    tiT.setBgColor(mContext.getResources().getColor(R.color.color_money));
                    holder.setText(R.id.id_content_tv,
                            String.format(context.getResources().getString(R.string.money_to),
                                    "" + TXYUtils.getCustomVulueByKey(timMessage, "money_user_name")));
                    holder.setText(R.id.id_tv_money_sum, "" + TXYUtils.getCustomVulueByKey(timMessage, "money_num"));
                    if (!TXYUtils.getCustomBooleanByKey(timMessage, "is_receive")) {
                        holder.setOnClickListener(R.id.id_title_line_rl, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    }

                } else {
                    // setGone with false hides the money container, which a recycled row may still
                    // show from an earlier money message.
                    holder.setGone(R.id.id_fl_container, false);
                    holder.setVisible(R.id.tv_chatcontent, true);
                    // 根据消息的方向，来显示不同的背景
                    if (timMessage.isSelf()) {
                        tiT.setBgColor(mContext.getResources().getColor(R.color.chat_send));
                    } else {
                        tiT.setBgColor(mContext.getResources().getColor(R.color.white));
                    }
                    // 设置文本信息
                    if (timElem instanceof TIMTextElem) {
                        holder.setText(R.id.tv_chatcontent, ((TIMTextElem) timElem).getText());
                    }
                    // Only plain text bubbles open the operation popup on long press; money
                    // messages are not wired here.
                    holder.setOnLongClickListener(R.id.tv_chatcontent, new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            onItemLongClick(view, timMessage, holder.getAdapterPosition());
                            return true;
                        }
                    });
                }

                // Praise and paid cover apply only to received text. Sent text, which arrives here
                // by fall-through, skips them.
                if (holder.getItemViewType() == TYPE_TEXT_RECE) {
                    TIMMessageExt msgExt = new TIMMessageExt(timMessage);
                    // Custom string "1" means praised; custom int 1 means bought with health
                    // points.
                    String strCustom = msgExt.getCustomStr();//判断消息是否被赞

                    int isPraised = msgExt.getCustomInt();//为1表示已花费健康点购买

                    //处理赞和体现控件的显示隐藏
                    handlePraiseLayout(holder, timMessage, strCustom);

                    //未购买时显示付费遮罩
                    handleTextCover(holder, timMessage, isPraised);
                }

                break;
            case TYPE_IMG_SENT:
                if (msgStatus == TIMMessageStatus.SendFail) {
                    //发送失败时检查是否被禁言
                    getChatroomPermission(username, null);
                }
                // For a sent image whose local file still exists, the thumbnail path is built from
                // it. If the file is gone, IMAGE_DIR stands in as the remote source.
                String localImgPath = TXYUtils.getImageMessageLocalImage(timMessage);
                ImageView localImgView = holder.getView(R.id.iv_sendPicture);
                if (localImgPath != null) {
                    if (new File(localImgPath).exists()) {
                        showImageViewTX(ImageUtils.getThumbnailImagePath(localImgPath), localImgView, localImgPath, null,
                                timMessage, holder.getAdapterPosition());
                    } else {
                        showImageViewTX(ImageUtils.getThumbnailImagePath(localImgPath), localImgView, localImgPath, IMAGE_DIR,
                                timMessage, holder.getAdapterPosition());
                    }
                }
                // 继续执行图片消息的通用处理
            case TYPE_IMG_RECE:
                // Falls through from the sent case. When the message is not Sending, this block
                // binds again with the SDK image URL, so for sent images that binding is the one
                // that remains.
                holder.setVisible(R.id.progressBar, msgStatus == TIMMessageStatus.Sending);
                holder.setVisible(R.id.percentage, msgStatus == TIMMessageStatus.Sending);
                ImageView imgSp = holder.getView(R.id.iv_sendPicture);
                if (msgStatus == TIMMessageStatus.Sending) {
                    // While sending, the first image's cached copy is shown, and it is downloaded
                    // into the picture cache first if it is missing.
                    showDownloadImageProgress(timMessage, imgSp);
                } else {//   有可能小图有，大图没有
                    String imgUrlTX = null;
                    // The thumbnail argument is empty, so showImageViewTX falls back to the remote
                    // URL whenever no local bitmap is found for it.
                    imgUrlTX = TXYUtils.getImageMessageFirstImage(timMessage);
                    if (imgUrlTX != null) {
                        showImageViewTX("", imgSp, ImageUtils.getImagePath(imgUrlTX), imgUrlTX, timMessage,
                                holder.getAdapterPosition());
                    }
                }

                holder.setOnLongClickListener(R.id.iv_sendPicture, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onItemLongClick(view, timMessage, holder.getAdapterPosition());
                        return true;
                    }
                });

                //点击勾选框切换选中状态
                holder.setOnClickListener(R.id.iv_checked, new View.OnClickListener() {
                    // Unchecking stores "false" under the custom key is_checked and swaps the two
                    // icons. The checking handler below does the reverse with "true".
                    @Override
                    public void onClick(View v) {

                        holder.setVisible(R.id.iv_checked, false);
                        holder.setVisible(R.id.iv_unchecked, true);
                        TXYUtils.putCustomKeyValue(timMessage, "is_checked", "false");
                    }
                });

                holder.setOnClickListener(R.id.iv_unchecked, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setVisible(R.id.iv_checked, true);
                        holder.setVisible(R.id.iv_unchecked, false);
                        TXYUtils.putCustomKeyValue(timMessage, "is_checked", "true");

                    }
                });
                break;
            case TYPE_VIDEO_SENT:
            case TYPE_VIDEO_RECE:
                // The cast holds because only video messages get the video item types.
                TIMVideoElem timVideo = (TIMVideoElem) timElem;
                String thumbPath = timVideo.getSnapshotPath();
                String localVideoPath = timVideo.getVideoPath();
                holder.setOnLongClickListener(R.id.chatting_content_iv, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onItemLongClick(view, timMessage, holder.getAdapterPosition());
                        return true;
                    }
                });
                // Resets the status and content images to defaults so a recycled row does not show
                // a previous video until the new thumbnail loads.
                holder.setImageResource(R.id.chatting_status_btn, R.mipmap.video_download_btn_nor);
                holder.setImageResource(R.id.chatting_content_iv, R.mipmap.default_image);
                showVideoThumbViewTX(thumbPath, localVideoPath, (ImageView) holder.getView(R.id.chatting_content_iv), timMessage, holder.getAdapterPosition());
                if (holder.getItemViewType() == TYPE_VIDEO_SENT) {
                    holder.setVisible(R.id.progressBar, msgStatus == TIMMessageStatus.Sending);
                    holder.setVisible(R.id.percentage, msgStatus == TIMMessageStatus.Sending);
                    holder.setVisible(R.id.msg_status, msgStatus == TIMMessageStatus.SendFail);

                    if (msgStatus == TIMMessageStatus.SendFail) {
                        //发送失败时检查是否被禁言
                        getChatroomPermission(username, null);
                    } else if (msgStatus == TIMMessageStatus.Sending) {
                        // Remembers this row's progress views so onReceiveMsg can write upload
                        // percentages into them.
                        mCurrentUpBar = holder.getView(R.id.progressBar);
                        mCurrentUpProTv = holder.getView(R.id.percentage);
                    }
                }
                break;
            case TYPE_GROUP_TIP:
                // Tip rows show only the formatted tip text. The return skips the nickname, avatar
                // and timestamp binding below.
                TIMGroupTipsElem groupTip = (TIMGroupTipsElem) timElem;
                String text = TXYUtils.getGroupTips(groupTip);
                holder.setText(R.id.tv_chatcontent, text);
                return;
            case TYPE_CUSTOM:
                break;
            default:
                /*设置通用属性*/
                break;
        }
        // Shared binding for all non-tip rows. The sender nickname comes from the message; for own
        // messages it is then replaced with the current user's nickname.
        TextView tv_nickName = holder.getView(R.id.tv_userid);
        UserUtils.setUserNick(TXYUtils.getMsgSenderNickName(timMessage), tv_nickName);
        if (timMessage.isSelf()) {
            UserUtils.setCurrentUserNick(tv_nickName);
        }

        CircleImageView imageView = holder.getView(R.id.iv_userhead);
        // 设置头像点击和长按
        if (imageView != null) {
            // The shared avatar listener reads the message from this tag, so one listener instance
            // can serve every row.
            imageView.setTag(R.id.id_message, timMessage);
            imageView.setOnClickListener(onAvatarClickedListenerTX);

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long-pressing an avatar posts an EventAtBean with the sender's nickname and
                    // id on the default EventBus.
                    String nickname = TXYUtils.getMsgSenderNickName(timMessage);
                    EventBus.getDefault().post(new EventAtBean(nickname, timMessage.getSender()));
                    return true;
                }
            });
        }


        // Runs even when the layout has no avatar view, in which case imageView is null.
        setUserAvatar(timMessage, imageView);

        // 自己发送的消息可点击状态重发
        if (timMessage.isSelf()) {
            // Only own messages get a tap handler on the status icon, and it goes to the resend
            // dialog.
            View viewPb = holder.getView(R.id.msg_status);
            if (viewPb != null) {
                viewPb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStatusClick(timMessage, holder.getAdapterPosition());
                    }
                });
            }
        }

        // 判断是不是时间戳需要显示
        final TextView view = holder.getView(R.id.timestamp);
        // Layouts without a timestamp view stop here.
        if (view == null) return;

        // time() is in seconds and Date needs milliseconds, so the value is multiplied by 1000;
        // for example, 120 s becomes 120000 ms. Row 0 shows its time whenever it has a timestamp
        // view.
        if (holder.getAdapterPosition() == 0) {

            MyLogUtils.v("timestamp:" + timMessage.getMsg().time());
            view.setText(DateUtils.getTimestampString(new Date(timMessage.getMsg().time() * 1000L)));
            view.setVisibility(View.VISIBLE);
        } else if (holder.getAdapterPosition() > 0) {
            // Later rows hide the time when DateUtils.isCloseEnough finds it near the previous
            // row's time. A holder without a position (−1) skips both branches and keeps its old
            // visibility.
            TIMMessage prevMessage = getItem(holder.getAdapterPosition() - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(timMessage.getMsg().time(), prevMessage.getMsg().time())) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(DateUtils.getTimestampString(new Date(timMessage.getMsg().time() * 1000L)));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the message with indexOf, which uses equals. A message that is not in the list, or an
     * empty list, causes no refresh.
     */
    public void notifyItemChanged(TIMMessage msg) {
        if (mData == null || mData.size() == 0) return;
        int pos = mData.indexOf(msg);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager llm = null;
        // Returns null when the RecyclerView or its manager is missing or is not a
        // LinearLayoutManager. isScrollToBottom treats null as not at the bottom.
        try {
            llm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        } catch (Exception e) {
            LogUtil.e("messages adapter get layoutmanager error");
        }
        return llm;
    }

    /**
     * Prepends an older page. timMessages must be ordered newest first. Example: mData [c,d] plus
     * [b,a] reverses to [d,c], then becomes [d,c,b,a], then reverses to [a,b,c,d].
     */
    public void addTimMsgs(List<TIMMessage> timMessages) {
        if (timMessages == null || timMessages.size() < 1) return;
        //反转插入到集合中,确保顺序
        Collections.reverse(mData);
        mData.addAll(timMessages);
        Collections.reverse(mData);

        // The prepended rows take positions 0 to size−1, so the inserted range starts at 0.
        notifyItemRangeInserted(0, timMessages.size());
    }

    /**
     * 添加新消息
     */
    private void addNewTimMsgs(List<TIMMessage> timMessages) {
        // Appends at the end. The insert notice starts at the old size, so it must be read before
        // addAll.
        if (timMessages == null || timMessages.size() < 1) return;
        int size = mData.size();
        mData.addAll(timMessages);
        notifyItemRangeInserted(size, timMessages.size());
    }

    /**
     * 删除所有撤回的消息
     */
    private void removeRevokedMsgs() {
        // Each revoked target is removed from the list, and the list is then cleared so the next
        // batch starts empty.
        for (TIMMessage item : customRevokeList) {
            removeRevokedMsg(item);
        }
        customRevokeList.clear();
    }

    /**
     * 删除所有自定义消息
     */
    private void removeCustomMsgs() {
        // Removes the carrier custom messages themselves so they never stay on screen.
        for (TIMMessage item : customList) {
            removeRevokedMsg(item);
        }
        customList.clear();
    }

    /**
     * 删除已标记为删除的消息
     */
    public void onRevokeMsg(TIMMessageLocator revokedMsg_locator) {
        // Removes every message matching the locator. The index is taken before iterator.remove so
        // notifyItemRemoved gets the old position. remove is also called on its TIMMessageExt.
        if (mData == null || revokedMsg_locator == null) return;
        Iterator<TIMMessage> iterator = mData.iterator();
        while (iterator.hasNext()) {
            TIMMessage timItem = iterator.next();
            if (timItem == null) continue;
            TIMMessageExt msgExt = new TIMMessageExt(timItem);
            if (msgExt.checkEquals(revokedMsg_locator)) {
                int index = mData.indexOf(timItem);
                iterator.remove();
                msgExt.remove();
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * 获取更多消息（从最前开始）
     *
     * @param isLocal  true 获取本地消息
     * @param number   消息条数
     * @param callBack 回调
     */
    public void getMoreMsgs(boolean isLocal, int number, TIMValueCallBack callBack) {
        // Pages backward from mData.get(0), the oldest message shown. An empty list passes a null
        // anchor. isLocal picks getLocalMessage over getMessage, and the results go to the
        // caller's callback, not into mData.
        if (conExt == null) return;
        TIMMessage lastMsg = null;
        if (isLocal) {
            conExt.getLocalMessage(number,
                    (mData == null || mData.size() < 1) ? (lastMsg) : (mData.get(0)),
                    callBack);
        } else {
            conExt.getMessage(number,
                    (mData == null || mData.size() < 1) ? (lastMsg) : (mData.get(0)),
                    callBack);
        }

    }

    /**
     * 添加一条消息并刷新（新消息在最尾）
     */
    public void handleNewMsg(TIMMessage timMessage) {
        // A single incoming message is appended, and the list scrolls to it whatever the user's
        // position.
        List<TIMMessage> timMessages = new ArrayList<>();
        timMessages.add(timMessage);
        //添加新消息
        handleNewMsgs(timMessages, true, true);
    }

    /**
     * 添加消息并刷新（新消息在最尾）
     */
    public void handleNewMsgs(List<TIMMessage> msgs, boolean isAppend, boolean isAlwaysScroll) {
        // Merges a batch (append or replace), removes revoked targets and custom carriers, then
        // scrolls and marks the conversation. The early returns skip the last steps.
        if (msgs == null) return;

        // The position is checked before inserting, so new rows do not change the result.
        // isAlwaysScroll counts as being at the bottom.
        boolean isBottom = !isAlwaysScroll ? isScrollToBottom() : true;
        if (isAppend) {
            // Reverses the caller's list in place so the newest message ends up last, and the scan
            // below iterates the reversed order.
            Collections.reverse(msgs);//反转插入到集合中,确保顺序
            addNewTimMsgs(msgs);
        } else {
            // Replace mode: clear, add, then reverse mData so the list runs oldest first, and
            // redraw the whole list.
            mData.clear();
            mData.addAll(msgs);
            Collections.reverse(mData);
            notifyDataSetChanged();
        }
        //识别新消息列表中是否包含撤回消息，若包含刷新界面
        for (TIMMessage timMessage : msgs) {
            MyLogUtils.vTXYun("会话本地消息:  getMsgId: " + timMessage.getMsgId() + " seq: " + timMessage.getMsg().seq());
            MyLogUtils.vTXYun("会话本地消息:  1111111 " + timMessage.toString());

            // Messages with no elements are skipped, but a null first element stops the scan of
            // all remaining messages.
            if (timMessage.getElementCount() <= 0) continue;
            TIMElem timElem = timMessage.getElement(0);
            if (timElem == null) break;
            if (timElem.getType().equals(TIMElemType.Text)) {
                MyLogUtils.vTXYun(((TIMTextElem) timElem).getText());
            }
            if (timElem.getType().equals(TIMElemType.Custom)) {
                // The data bytes hold the revoked message's unique id as a decimal string;
                // revokeMsgByGM writes it that way. Example: bytes "987" match the item whose
                // getMsgUniqueId() is 987. Only the first match is collected.
                customList.add(timMessage);
                //GM 撤回消息时，将被撤回消息的ID 放在自定义消息的data 字段中发送
                TIMCustomElem customElem = ((TIMCustomElem) timElem);
                byte[] data = customElem.getData();
                String msgId = new String(data);
                for (TIMMessage item : mData) {
                    if (item == null) continue;
                    //mData 中UniqueId 等于msgId 的消息即为被撤回的消息
                    if (msgId.equals(item.getMsgUniqueId() + "")) {
                        customRevokeList.add(item);
                        break;
                    }
                }
            }

        }
        // When a revoke was found, only the targets are removed and the method returns. The
        // carriers stay in customList, and scrolling, clearing isFirst and read marking are
        // skipped in that call.
        if (customRevokeList.size() > 0) {
            //删除撤回的消息
            removeRevokedMsgs();
            return;
        }
        // Carriers are removed only in a call that found no revoke target. The early return also
        // skips the scroll and read steps.
        if (customList.size() > 0) {
            //删除customList 的消息
            removeCustomMsgs();
            return;
        }
        // 消息变化后, 如果在最底部, 需要滚动
        if (isFirst || (isAppend && isBottom)) {
            // Scrolls on the first completed call, or for appended batches when the user was
            // within the bottom threshold.
            scrollToBottom();
        }
        // Reached only when the batch left neither list non-empty.
        isFirst = false;
        //清除已读消息
        TXYUtils.setReadMessage(conExt, null);
    }

    public void loadData() {
        if (conExt == null) return;
        // A null anchor asks for the newest pageSize messages. refreshCallBack then replaces the
        // list with them.
        conExt.getMessage(pageSize, null, refreshCallBack);
    }

    public boolean isScrollToBottom() {
        // Near bottom means fewer than 6 rows beyond the last visible one. Example: 50 rows with
        // last visible position 45 gives 5, so true; position 44 gives 6, so false. Nothing
        // visible gives −1 and a large difference, so false.
        int totalCount = mData.size();
        LinearLayoutManager layoutManager = getLayoutManager();
        //总消息数- 最后一条可见控件的位置 < 6 说明是在最底部
        return (layoutManager != null && (totalCount - layoutManager.findLastVisibleItemPosition() < 6));
    }

    /**
     * Scrolls to the newest row only when the user is already near it.
     */
    public void isAndScrollToBottom() {
        if (isScrollToBottom()) {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // No-op without a RecyclerView or with an empty list; otherwise it smooth-scrolls to the
        // last index.
        if (getRecyclerView() == null || mData == null || mData.size() <= 0)
            return;
        getRecyclerView().smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * 显示消息 用户名和赞
     *
     * @param timMessage
     */
    private void showPraiseTX(TextView mTvPraiseMsg, final ImageView mIvPraise, final TIMMessage timMessage) {
        // Shows the praise text. For other people's messages it also shows the heart with a purely
        // local toggle, which handlePraiseLayout then replaces.
        if (mTvPraiseMsg != null && mTvPraiseMsg.getVisibility() != View.VISIBLE) {
            mTvPraiseMsg.setVisibility(View.VISIBLE);
        }
        if (!timMessage.isSelf() && mIvPraise != null) {
            if (mIvPraise.getVisibility() != View.VISIBLE) {
                mIvPraise.setVisibility(View.VISIBLE);
            }
            mIvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TIMMessageExt msgExt = new TIMMessageExt(timMessage);
                    ImageView imageView;
                    if (v instanceof ImageView) {
                        imageView = (ImageView) v;
                    } else {
                        // When the clicked view is not an ImageView, the heart to update is read
                        // from its view_tag_id5 tag.
                        imageView = ((ImageView) v.getTag(R.id.view_tag_id5));
                    }
                    if (!TextUtils.isEmpty(msgExt.getCustomStr()) && msgExt.getCustomStr().equals("1")) {
                        msgExt.setCustomStr("0");
                        imageView.setImageResource(R.mipmap.heartgrey);
                    } else {
                        msgExt.setCustomStr("1");
                        imageView.setImageResource(R.mipmap.heartred);
                    }
                }
            });
        }

        // When someone has paid for this message (costNick set), others' rows show that payer's
        // nickname in the praise text.
        if (!TextUtils.isEmpty(TXYUtils.getCustomVulueByKey(timMessage, "costNick"))) {
            if (!timMessage.isSelf() && mTvPraiseMsg != null) {
                mTvPraiseMsg.setText(String.format(context.getResources().getString(R.string.praise_msg1), TXYUtils.getCustomVulueByKey(timMessage, "costNick")));
            }

        }
    }


    private void hidePraise(TextView mTvPraiseMsg, ImageView mIvPraise) {
        // Views that are already INVISIBLE are left that way; any other state becomes GONE.
        if (mTvPraiseMsg != null && mTvPraiseMsg.getVisibility() != View.INVISIBLE) {
            mTvPraiseMsg.setVisibility(View.GONE);

        }
        if (mIvPraise != null && mIvPraise.getVisibility() != View.INVISIBLE) {
            mIvPraise.setVisibility(View.GONE);
        }
    }


    /**
     * Opens PraisePayActivity for a reward. Extras: message id, author, text (text messages only),
     * "user" or "chatgroup" from the conversation type, and mUserId as target. The sender id and
     * nickname are also placed in static ChatActivity fields.
     */
    private void onPraiseToPay(TIMMessage timMessage) {
        if (timMessage == null) {
            return;
        }
        Intent payIntent = new Intent(context, PraisePayActivity.class);
        payIntent.putExtra("id", "000000000");
        payIntent.putExtra("msg_id", timMessage.getMsgId());
        payIntent.putExtra("author_id", timMessage.getSender());

        if (timMessage.getElement(0) instanceof TIMTextElem) {
            TIMTextElem tt = ((TIMTextElem) timMessage.getElement(0));
            if (tt != null) {
                payIntent.putExtra("text", tt.getText());
            }
        }


        // Conversation types other than C2C and Group add no chat_type or target_id.
        if (timMessage.getConversation().getType() == TIMConversationType.C2C) {//单聊
            payIntent.putExtra("chat_type", "user");

            payIntent.putExtra("target_id", mUserId);

        } else if (timMessage.getConversation().getType() == TIMConversationType.Group) {
            payIntent.putExtra("chat_type", "chatgroup");

            payIntent.putExtra("target_id", mUserId);

        }

        // These static fields are how the pay flow's result handling can learn who was rewarded,
        // because the activity is started for result with request code 100.
        ChatActivity.mPraiseUserId = timMessage.getSender();
        ChatActivity.mPraiseUserName = TXYUtils.getCustomVulueByKey(timMessage, "nickName");

        ((FragmentActivity) context).startActivityForResult(payIntent, 100);//打赏跳转到PraisePayActivity

    }

    /**
     * 设置用户头像
     */
    private void setUserAvatar(TIMMessage timMessage, ImageView userAvatarView) {
        // Own messages use the stored current-user avatar. Others use the nickUrl custom key
        // through Glide, with the default avatar as placeholder.
        if (timMessage.isSelf()) {
            //用户头像
            UserUtils.setCurrentUserAvatar(context, userAvatarView);
        } else {

            GlideUtils.setImageForCircleImageView(context, TXYUtils.getCustomVulueByKey(timMessage, "nickUrl"), R.mipmap.avatar_default, userAvatarView);
        }
    }


    /**
     * At most one popup exists. It is set to null on dismiss, so each opening inflates a fresh
     * layout and items hidden for one message do not stay hidden for the next.
     */
    private PopupWindow popupWindow;

    /**
     * 显示操作popupwindow
     *
     * @param v
     * @param position 消息在列表中的位置，设置到各操作按钮的tag 上
     */
    private void showOperatePopupWindow(View v, TIMMessage message, int position) {
        // Builds the menu for the pressed message. It is ignored while a popup is showing, hides
        // items by user type and direction, tags each item with the position, then places the
        // popup above the view.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pop_chat_operate, null);
            // Focusable at construction and again below, so the popup takes touches and the back
            // key while shown.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            // 消失后置空，下次重新创建
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Clearing the field here is what makes the next long press create a new popup.
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
        }
        // 点击外部popuWindow消失
        popupWindow.setFocusable(true);
        // Together with the non-null background set next, outside touches close the popup.
        popupWindow.setOutsideTouchable(true);
        // 设置PopupWindow的背景，使点击外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View contentView = popupWindow.getContentView();
        RelativeLayout rlCopy = (RelativeLayout) contentView.findViewById(R.id.id_rl_copy);
        RelativeLayout rlReply = (RelativeLayout) contentView.findViewById(R.id.id_rl_reply);
        RelativeLayout rlUpload = (RelativeLayout) contentView.findViewById(R.id.id_rl_upload);
        RelativeLayout rlAppr = (RelativeLayout) contentView.findViewById(R.id.id_rl_appreciation);
        RelativeLayout rlReward = (RelativeLayout) contentView.findViewById(R.id.id_rl_reward);
        RelativeLayout rlBanned = (RelativeLayout) contentView.findViewById(R.id.id_rl_banned);
        RelativeLayout rlReport = (RelativeLayout) contentView.findViewById(R.id.id_rl_report);
        RelativeLayout rlRevoke = (RelativeLayout) contentView.findViewById(R.id.id_rl_revoke);

        // For user types 1, 2 and 3, own messages keep only copy, appreciation and revoke. For
        // others' messages, type 1 hides upload, appreciation and banned; type 2 hides upload and
        // appreciation; type 3 hides upload, appreciation and revoke. Any other type shows every
        // item.
        int userType = LumbarUserManager.getUserType();
        if (userType == 1) {
            if (message != null && message.isSelf()) {
                rlReply.setVisibility(View.GONE);
                rlUpload.setVisibility(View.GONE);
                rlReward.setVisibility(View.GONE);
                rlBanned.setVisibility(View.GONE);
                rlReport.setVisibility(View.GONE);
            } else {
                rlUpload.setVisibility(View.GONE);
                rlAppr.setVisibility(View.GONE);
                rlBanned.setVisibility(View.GONE);
            }
        } else if (userType == 2) {
            if (message != null && message.isSelf()) {
                rlReply.setVisibility(View.GONE);
                rlUpload.setVisibility(View.GONE);
                rlReward.setVisibility(View.GONE);
                rlBanned.setVisibility(View.GONE);
                rlReport.setVisibility(View.GONE);
            } else {
                rlUpload.setVisibility(View.GONE);
                rlAppr.setVisibility(View.GONE);
            }
        } else if (userType == 3) {
            if (message != null && message.isSelf()) {
                rlReply.setVisibility(View.GONE);
                rlUpload.setVisibility(View.GONE);
                rlReward.setVisibility(View.GONE);
                rlBanned.setVisibility(View.GONE);
                rlReport.setVisibility(View.GONE);
            } else {
                rlUpload.setVisibility(View.GONE);
                rlAppr.setVisibility(View.GONE);
                rlRevoke.setVisibility(View.GONE);
            }
        }

        // One listener serves every item and dispatches on the view id.
        rlCopy.setOnClickListener(onOperateClickListener);
        rlReply.setOnClickListener(onOperateClickListener);
        rlUpload.setOnClickListener(onOperateClickListener);
        rlAppr.setOnClickListener(onOperateClickListener);
        rlReward.setOnClickListener(onOperateClickListener);
        rlBanned.setOnClickListener(onOperateClickListener);
        rlReport.setOnClickListener(onOperateClickListener);
        rlRevoke.setOnClickListener(onOperateClickListener);

        //view_tag_id1 用来保存消息位置
        rlCopy.setTag(R.id.view_tag_id1, position);
        // The position is captured when the popup opens. Actions index mData with it, so they act
        // on whatever message sits at that index when tapped.
        rlReply.setTag(R.id.view_tag_id1, position);
        rlUpload.setTag(R.id.view_tag_id1, position);
        rlReward.setTag(R.id.view_tag_id1, position);
        rlReport.setTag(R.id.view_tag_id1, position);
        rlAppr.setTag(R.id.view_tag_id1, position);
        rlBanned.setTag(R.id.view_tag_id1, position);
        rlRevoke.setTag(R.id.view_tag_id1, position);


        // 根据SDK是否大于24来继续判断弹出的popWindow的位置
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //在 v 的上方弹出
            popupWindow.showAsDropDown(v, 0, -v.getHeight() - DensityUtil.dip2px(activity, 65));
        } else {
            // Below Android N, showAsDropDown with offset −(height + 65dp) puts the popup's top
            // 65dp above the view's top. From N on, screen coordinates are used: a view at y 800px
            // on a density-3 screen gives 800 − 225 = 575px.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // 在 v 的屏幕坐标上方 75dp 处弹出
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y - DensityUtil.dip2px(context, 75));

        }

    }

    private View.OnClickListener onAvatarClickedListenerTX = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The message comes from the tag that convert set on the avatar. A missing message or
            // sender shows a toast and opens nothing.
            TIMMessage timMessage = (TIMMessage) v.getTag(R.id.id_message);
            if (timMessage == null || timMessage.getSender() == null) {
                Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
                return;
            }
            // Own avatars open the profile with the logged-in user's id, others with the sender
            // id.
            Intent intent = new Intent(context, HisSessionActivity.class);
            if (timMessage.isSelf()) {//Self 赋值自己
                if (AppContext.getInstance().getUserMeta().getId() != null) {
                    intent.putExtra("user_id", AppContext.getInstance().getUserMeta().getId());
                }
            } else {
                intent.putExtra("user_id", timMessage.getSender());//TXY发送方账号
            }

            // Chatroom rows also pass the room id (username); group rows pass only their origin;
            // single chats add neither.
            if (chatType == CHATTYPE_CHATROOM) {
                intent.putExtra("from", "chatroom");
                intent.putExtra("chatroomid", username);
            } else if (chatType == CHATTYPE_GROUP) {
                intent.putExtra("from", "groupchat");
            }
            context.startActivity(intent);
        }
    };


    /**
     * 消息操作菜单点击
     */
    private View.OnClickListener onOperateClickListener = new View.OnClickListener() {

        // Copy, reply and appreciation go to ChatActivity as EventMessageOperateBean with
        // operation codes 1, 2 and 5. Banned and upload go through onActivityResultDeal(3, 9 or
        // 13) with the position in the intent.
        @Override
        public void onClick(View v) {
            // Only the banned and upload branches pass this intent on.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.id_rl_copy:
                    intent.putExtra("position", ((int) v.getTag(R.id.view_tag_id1)));

                    ((ChatActivity) activity).onEventMainThread(new EventMessageOperateBean(((int) v.getTag(R.id.view_tag_id1)), 1));
                    break;

                case R.id.id_rl_reply:
                    ((ChatActivity) activity).onEventMainThread(new EventMessageOperateBean(((int) v.getTag(R.id.view_tag_id1)), 2));
                    break;
                case R.id.id_rl_banned:
                    intent.putExtra("position", ((int) v.getTag(R.id.view_tag_id1)));
                    ((ChatActivity) activity).onActivityResultDeal(3, 9, intent);
                    break;
                case R.id.id_rl_upload:
                    intent.putExtra("position", ((int) v.getTag(R.id.view_tag_id1)));
                    ((ChatActivity) activity).onActivityResultDeal(3, 13, intent);
                    break;
                case R.id.id_rl_appreciation:
                    ((ChatActivity) activity).onEventMainThread(new EventMessageOperateBean(((int) v.getTag(R.id.view_tag_id1)), 5));
                    break;
                case R.id.id_rl_reward:
                    // mData.get throws if the stored position is now out of range; only the revoke
                    // branch checks bounds.
                    onPraiseToPay(mData.get(((int) v.getTag(R.id.view_tag_id1))));
                    break;

                case R.id.id_rl_report:
                    // Only text messages can be reported; their text goes to ChatActivity.report,
                    // and other types get a toast.
                    TIMMessage msg = mData.get(((int) v.getTag(R.id.view_tag_id1)));
                    if (msg.getElement(0).getType() == TIMElemType.Text) {
                        String content = ((TIMTextElem) (msg.getElement(0))).getText();
                        ((ChatActivity) activity).report(content);
                    } else {
                        ToastUtils.shortToast("暂不支持该消息类型！");
                    }
                    break;

                case R.id.id_rl_revoke:
                    if (conExt != null) {

                        // Unlike the other actions, revoke checks that the position is still
                        // inside mData before using it.
                        final int position = (int) v.getTag(R.id.view_tag_id1);
                        if (mData != null && mData.size() > position) {
                            final TIMMessage timMessage = mData.get(position);
                            // Asks the SDK to revoke the message. On error, GM users fall back to
                            // the custom-message revoke; others see a failure toast. On success
                            // the row is removed locally.
                            conExt.revokeMessage(timMessage, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    if (LumbarUserManager.isGM()) {
                                        revokeMsgByGM(timMessage);
                                    } else {
                                        ToastUtils.shortToast("撤回失败！");
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    ToastUtils.shortToast("撤回成功！");
                                    removeRevokedMsg(timMessage);
                                }
                            });
                        }
                    }

                    break;
            }

            // Every action closes the popup, which also clears the field through the dismiss
            // listener.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Revokes by broadcast: it sends a custom message whose data is the target's unique id as
     * decimal bytes. Receivers match it in handleNewMsgs. On success the target and the sent
     * carrier are both removed here.
     */
    private void revokeMsgByGM(TIMMessage theMsg) {
        String msgId = theMsg.getMsgUniqueId() + "";
        LogUtil.d("自定义消息撤回 msgId:" + msgId);
        TIMCustomElem customElem = new TIMCustomElem();
        // Example: unique id 987 is sent as the bytes of "987", which handleNewMsgs turns back
        // into a String and compares to each item's getMsgUniqueId.
        customElem.setData(msgId.getBytes());
        TIMMessage customMsg = new TIMMessage();
        customMsg.addElement(customElem);

        timConversation.sendMessage(customMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                ToastUtils.shortToast("撤回失败！");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                ToastUtils.shortToast("撤回成功！");
                // The carrier is removed as well, so the sender never sees it.
                removeRevokedMsg(theMsg);
                removeRevokedMsg(timMessage);
            }
        });
    }


    /**
     * Removes one message and calls remove on its TIMMessageExt. A message not in the list does
     * nothing. The position is read before removal so the right row is animated out.
     */
    private void removeRevokedMsg(TIMMessage revokedMessage) {
        final TIMMessageExt msgExt = new TIMMessageExt(revokedMessage);
        int pos = mData.indexOf(revokedMessage);
        if (pos < 0) return;
        mData.remove(revokedMessage);
        msgExt.remove();
        notifyItemRemoved(pos);
    }

    /**
     * Posts to the UI thread so network callbacks can show toasts; the context must be a
     * ChatActivity.
     */
    public void showToastShort(final String tipMessage) {
        ((ChatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(tipMessage);
            }
        });
    }

    /**
     * Checks the current user's ban status for the room. Offline or with a null id it only shows a
     * toast. The request is tagged with this adapter, and a cancelled call ends silently.
     */
    private void getChatroomPermission(String chatroomID, String chatroomName) {

        if (!NetUtils.isConnected(context)) {
            showToastShort("网络异常，请检查网络");
            return;
        }

        if (chatroomID == null) {
            showToastShort("未获取到聊天室ID");
            return;
        }

        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_chatroom_permission")
                .addParams("chatroom_id", chatroomID)
                .addParams("access_type", "mutex")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetChatroomPermission>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }

                        ToastUtils.shortToast("网络异常，请检查网络");
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetChatroomPermission> resultBean) {
                        // A missing body or missing error code is ignored without feedback.
                        if (resultBean == null || resultBean.getErrorCode() == null) {

                            return;
                        } else if (resultBean.getErrorCode().equals("OK")) {
                            final ResultForGetChatroomPermission resultForGetChatroomPermission = resultBean.getResult();
                            if (resultForGetChatroomPermission == null) {
                                return;
                            }
                            String permission = resultForGetChatroomPermission.getPermission();
                            // Permission "1" means banned. The dialog shows the ban start time and
                            // expiry, and confirming it finishes ChatActivity. Any other value
                            // does nothing.
                            if (permission.equals("1")) {
                                ((ChatActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new MaterialDialog.Builder((ChatActivity) context)
                                                .title("提示")
                                                .content(String.format(((ChatActivity) context).getResources().getString(R.string.has_been_forbidden), com.nortatia.lumbarvertebra.utils.DateUtils.getTime(resultForGetChatroomPermission.getBanBeginTime()), String.valueOf(resultForGetChatroomPermission.getExpires())))
                                                .positiveText("确定")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        ((ChatActivity) context).finish();
                                                    }
                                                })
                                                .show();
                                    }
                                });

                            }

                        } else {
                            // Non-OK codes go through the shared error mapping, which may log the
                            // user out.
                            showError(resultBean.getErrorCode(), resultBean.getMessage());
                        }

                    }
                });
    }

    /**
     * Maps server error codes to toasts. Session timeout, kick-off and not-logged-in also log the
     * user out; an unknown user opens registration. A null code is ignored.
     */
    public void showError(String errorCode, String errorMsg) {

        if (errorCode == null) {
            return;
        }

        // E_FAIL, E_INVALID_PARAM and unknown codes prefer the server message and fall back to a
        // fixed text when it is empty.
        if (errorCode.equals("E_FAIL")) {
            showToastShort(TextUtils.isEmpty(errorMsg) ? "一般错误" : errorMsg);
        } else if (errorCode.equals("E_INVALID_PARAM")) {
            showToastShort(TextUtils.isEmpty(errorMsg) ? "参数错误" : errorMsg);
        } else if (errorCode.equals("E_SESSION_TIMEOUT")) {//token过期
            showToastShort("登陆过期，请重新登录");
            reLogin();
        } else if (errorCode.equals("E_KICK_OFF")) {
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        } else if (errorCode.equals("E_NOT_LOGIN")) {
            showToastShort("未登录");
            reLogin();
        } else if (errorCode.equals("E_PERMISSION_DENIED")) {
            showToastShort("未授权的操作");
        } else if (errorCode.equals("E_USER_NOT_EXIST")) {
            showToastShort("用户不存在，请注册");
            Intent intent = new Intent(context, RegisterActivity.class);
            context.startActivity(intent);
        } else {
            showToastShort(TextUtils.isEmpty(errorMsg) ? "请求出错了！" : errorMsg);
        }

    }

    /**
     * Removes the stored password, clears the login flag and opens the login screen from the
     * adapter's activity.
     */
    private void reLogin() {
        AppContext.getPreferences().removePassword();
        AppContext.getPreferences().setLogin(false);
        IntentUtil.toLoginActivity((Activity) context);
    }


    private void showSnapshot(ImageView sentPic, String snapPath) {

        // A null view or empty path leaves the image as it is.
        if (sentPic == null || TextUtils.isEmpty(snapPath))
            return;

        GlideUtils.setImageDefault(context, snapPath, R.mipmap.default_square, sentPic);
    }

    /**
     * Shows the first image of an image message, or a video's snapshot, from the picture cache.
     * The file name is the md5 of the SDK uuid, so the same media maps to the same file.
     */
    private void showDownloadImageProgress(final TIMMessage timMessage, final ImageView imgView) {
        TIMElem timElem = timMessage.getElement(0);
        //判断消息类型
        if (timElem instanceof TIMVideoElem) {
            TIMSnapshot timSnapshot = ((TIMVideoElem) timElem).getSnapshotInfo();
            String snapId = timSnapshot.getUuid();
            final String snapName = CipherUtils.md5(snapId);
            final String snapPath = FileUtils.getCachePictureFilePath(snapName);
            // The cache is hit when the file exists. Otherwise the empty file is created before
            // downloading into it.
            if (FileUtils.isFileExists(snapPath)) {
                showSnapshot(imgView, snapPath);
            } else {
                FileUtils.createPictureFile(snapPath);
                timSnapshot.getImage(snapPath, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "get snapshot failed." + "showDownloadImageProgress code: " + i + " errmsg: " + s);
                        // The empty file is deleted on failure; otherwise the existence check
                        // would treat it as cached on the next bind.
                        FileUtils.deleteFile(snapPath);
                    }

                    @Override
                    public void onSuccess() {
                        showSnapshot(imgView, snapPath);
                    }
                });
            }
        }
        if (timElem instanceof TIMImageElem) {
            TIMImageElem timImgElem = (TIMImageElem) timMessage.getElement(0);
            // Image messages without images are skipped; the original list's first entry is used.
            if (timImgElem == null || timImgElem.getImageList() == null || timImgElem.getImageList().size() == 0)
                return;
            TIMImage timImg = timImgElem.getImageList().get(0);
            String snapId = timImg.getUuid();
            final String snapName = CipherUtils.md5(snapId);

            final String snapPath = FileUtils.getCachePictureFilePath(snapName);
            if (FileUtils.isFileExists(snapPath)) {
                showSnapshot(imgView, snapPath);
            } else {
                FileUtils.createPictureFile(snapPath);
                timImg.getImage(snapPath, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "get snapshot failed. code: " + i + " errmsg: " + s);
                        FileUtils.deleteFile(snapPath);
                    }

                    @Override
                    public void onSuccess() {
                        showSnapshot(imgView, snapPath);
                    }
                });
            }
        }
    }

    /**
     * imgPath is a thumbnail tried first, if Glide finds a local bitmap for it. Otherwise the
     * remote URL is used, or the local full-size path when remote is empty. Tapping opens the
     * single-image viewer.
     */
    private void showImageViewTX(String imgPath, final ImageView iv, final String localFullSizePath, final String remote,
                                 final TIMMessage message, final int position) {

        MyLogUtils.vTXYun("local = " + localFullSizePath + " remote: " + remote);

        if (GlideUtils.getLocalBitmap(context, imgPath) != null) {
            GlideUtils.setImageViewInListViewTX(context, imgPath, iv, position);
        } else {
            String showPath = TextUtils.isEmpty(remote) ? localFullSizePath : remote;
            GlideUtils.setImageViewInListViewTX(context, showPath, iv, position);
        }
        iv.setClickable(true);
        // Each bind replaces the click listener, so the viewer opens with this message's paths.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv.setClickable(true);

                MyLogUtils.vTXYun("image view on click");
                ArrayList<MediaPack> mMediaPacks = new ArrayList<>();

                MediaPack mediaPack = new MediaPack();
                // The origin follows the same remote-first rule as the displayed image. Own
                // messages also pass the local full-size path.
                String originUrl = TextUtils.isEmpty(remote) ? localFullSizePath : remote;
                mediaPack.setOrigin(originUrl);
                if (message.isSelf())
                    mediaPack.setLocalPath(localFullSizePath);
                mMediaPacks.add(mediaPack);

                int type = 0;
                ViewPagerActivity.newInstance((ChatActivity) context, type, mMediaPacks);
            }
        });
    }

    /**
     * Tapping opens ShowVideoActivity. Callers here pass the video's uuid as remotepath, not a
     * URL.
     */
    private void showVideo(ImageView iv, final String localpath, final String remotepath) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShowVideoActivity.class);
                intent.putExtra("localpath", localpath);
                intent.putExtra("remotepath", remotepath);

                mContext.startActivity(intent);
            }
        });
    }


    // 本地文件优先
    private void showVideoThumbViewTX(String thumbPath, String localVideoPath, ImageView iv,
                                      TIMMessage message, int position) {
        //获取元素  图片 视频
        TIMVideoElem timVideoElem = (TIMVideoElem) message.getElement(0);

        // Thumbnail order: the message's own snapshot path if that file exists, then the cached
        // snapshot, then a download. Video order: the message's local path, then the cached file,
        // then a download.
        TIMVideo video = timVideoElem.getVideoInfo();
        TIMSnapshot snapshot = timVideoElem.getSnapshotInfo();
        //使用 TIMVideo和snapshot 的id md5后作为缓存文件名称
        String videoId = video.getUuid();
        // Cache names are md5 of the SDK uuids, so a video and its snapshot are found again across
        // binds.
        String videoPath = FileUtils.getCacheVideoFilePath(CipherUtils.md5(videoId));
        String snapId = snapshot.getUuid();
        String snapName = CipherUtils.md5(snapId);
        String snapPath = FileUtils.getCachePictureFilePath(snapName);
        MyLogUtils.v("timVideo snapName:" + snapId);
        MyLogUtils.v("timVideo videoId:" + videoId);
        //当快照存在的时候
        if (!TextUtils.isEmpty(thumbPath) && FileUtils.isFileExists(thumbPath)) {
            GlideUtils.setImageViewInListViewTX(context, thumbPath, iv, position);
        } else if (FileUtils.isFileExists(snapPath)) {
            GlideUtils.setImageDefault(context, snapPath, R.mipmap.default_square, iv);
        } else {
            //不存在获取快照  会回调到showSnapshot
            FileUtils.createPictureFile(snapPath);
            // The empty cache file is created first and deleted on failure, so a failed download
            // is retried on the next bind.
            snapshot.getImage(snapPath, new TIMCallBack() {
                @Override
                public void onError(int code, String errMsg) {
                    LogUtil.e(TAG, "get snapshot failed. code: " + code + " errmsg: " + errMsg);
                    FileUtils.deleteFile(snapPath);
                }

                @Override
                public void onSuccess() {
                    showSnapshot(iv, snapPath);
                }
            });
        }

        if (!TextUtils.isEmpty(localVideoPath) && FileUtils.isFileExists(localVideoPath)) {
            // A local video file gets its play listener at once, with the uuid as the remote id.
            showVideo(iv, localVideoPath, videoId);
        } else if (!FileUtils.isFileExists(videoPath)) {
            //不存在获取视频  会回调到showVideo
            FileUtils.createVideoFile(videoPath);
            // Until this download succeeds, this bind attaches no play listener to the thumbnail.
            // On success the cached path is used.
            video.getVideo(videoPath, new TIMCallBack() {
                @Override
                public void onError(int code, String errMsg) {

                    MyLogUtils.v("get video failed. code: " + code + " errmsg: " + errMsg);

                    FileUtils.deleteFile(videoPath);
                }

                @Override
                public void onSuccess() {
                    MyLogUtils.v("get video onSuccess. code: ");
                    showVideo(iv, videoPath, videoId);
                }
            });
        } else {
            showVideo(iv, videoPath, videoId);
        }
    }

    /**
     * Builds a new TIMConversationExt for the current conversation; it does nothing if the
     * conversation is null.
     */
    public void refreshConExt() {
        if (timConversation != null) {
            conExt = new TIMConversationExt(timConversation);
        }
    }

    /**
     * @param event 上传进度事件
     */
    public void onReceiveMsg(UploadProgressEvent event) {
        // Matches the event's message to an item in mData by message id and writes the percentage
        // into the stored progress views, which belong to the last sending video bound.
        if (event == null)
            return;
        TIMMessage eventMsg = event.getMsg();

        if (eventMsg != null) {
            MyLogUtils.vTXYun("onReceiveMsg: 1111111" + "getProgress:" + event.getProgress());
            if (mData != null) {
                for (TIMMessage item : mData) {
                    if (item == null) continue;
                    if (item.getMsgId().equals(eventMsg.getMsgId())) {

                        if (mCurrentUpProTv != null) {
                            mCurrentUpProTv.setText(event.getProgress() + "%");
                        }
                        // At 100% both progress views are hidden and ChatActivity hides the
                        // keyboard.
                        if (event.getProgress() == 100) {
                            if (mCurrentUpProTv != null) {
                                mCurrentUpProTv.setVisibility(View.GONE);
                            }
                            if (mCurrentUpBar != null) {
                                mCurrentUpBar.setVisibility(View.GONE);
                            }

                            //隐藏键盘
                            ((ChatActivity) activity).hideKeyboard1();
                        }
                    }
                }
            }

        }

    }

    /**
     * Shows the network toast and returns false when offline.
     */
    public boolean isNetWorkConnected() {
        if (!NetUtils.isConnected(context)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return false;
        }
        return true;
    }

    /*******************
     * 网络请求部分
     ********************/
    private void markChatMsg(String msg_id, String author_id, String text, String chat_type, String target_id,
                             String mark, final ImageView ivHeart) {
        // Offline, the request is not sent, and the heart already changed by onPraiseClick keeps
        // its new state.
        if (!NetUtils.isConnected(context)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return;
        }
        // mark "useful" praises the message and an empty mark withdraws the praise.
        Map<String, String> parame = new HashMap<>();
        parame.put("msg_id", msg_id);
        parame.put("author_id", author_id);
        parame.put("text", text);
        parame.put("chat_type", chat_type);
        parame.put("target_id", target_id);
        parame.put("mark", mark);
        OkHttpUtils.post()//
                .url("https://app.service.example:443/mark_chat_msg")//
                .params(parame)//
                .tag(this)//
                .build()//
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        ToastUtils.shortToast("网络异常，请检查网络");
                    }
                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // A null response or OK keeps the local toggle. Any other code reverts it:
                        // an empty mark puts "1" and the red heart back, and "useful" puts "0" and
                        // the grey heart back.
                        if (response != null && !"OK".equals(response.getErrorCode())) {
                            for (TIMMessage item : mData) {
                                if (item != null && msg_id.equals(item.getMsgId())) {
                                    new TIMMessageExt(item).setCustomStr(TextUtils.isEmpty(mark) ? "1" : "0");
                                    break;
                                }
                            }
                            ivHeart.setImageResource(TextUtils.isEmpty(mark) ? R.mipmap.heartred : R.mipmap.heartgrey);
                            // The error text passed here is the response's result field.
                            showError(response.getErrorCode(), response.getResult());
                        }
                    }
                });
    }

    /**
     * Buys a paid text message with health points. On OK it marks the message bought and clears
     * its price so rebinding skips the cover, hides the cover view and saves the returned balance.
     */
    public void purchaseChatMsg(String msg_id, String author_id, String text, String chat_type, String target_id,
                                int healthy_point, final TextView contentTv, final TIMMessage emMessage) {
        if (!NetUtils.isConnected(context)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return;
        }
        Map<String, String> parame = new HashMap<>();
        parame.put("msg_id", msg_id);
        parame.put("author_id", author_id);
        parame.put("text", text);
        parame.put("chat_type", chat_type);
        parame.put("target_id", target_id);
        // The price is sent as a decimal string; for example, 5 points becomes "5".
        parame.put("healthy_point", healthy_point + "");
        OkHttpUtils.post()//
                .url("https://app.service.example:443/purchase_chat_msg")//
                .params(parame)//
                .tag(this)//
                .build()//
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        ToastUtils.shortToast("网络异常，请检查网络");
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> response) {
                        // A null body is ignored. An OK code is compared directly, so the body
                        // must carry an error code.
                        if (null == response) {
                            return;
                        } else if (
                                response.getErrorCode().equals("OK")) {

                            TIMMessageExt messageExt = new TIMMessageExt(emMessage);
                            messageExt.setCustomInt(1);
                            //购买成功后隐藏遮罩
                            contentTv.setVisibility(View.GONE);
                            // Setting the price to "0" together with custom int 1 makes both cover
                            // conditions in handleTextCover fail on later binds.
                            TXYUtils.putCustomKeyValue(emMessage, "mNeedCostPoints", "0");
                            PurchaseResult payState = response.getResult();
                            if (payState == null) {
                                return;
                            }
                            // Only a non-null result updates the stored health point balance; the
                            // cover is hidden either way.
                            LumbarUserManager.saveHp(payState.getMy_healthy_point());

                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });
    }

    //点击付费遮罩，确认后花费健康点购买消息
    private View.OnClickListener onTvClickTX = new View.OnClickListener() {
        // Bound to the cover by handleTextCover, which set the message and full text tags read
        // here. The price must be a decimal string, or Integer.valueOf throws.
        @Override
        public void onClick(View v) {
            final View finalV = v;
            final TIMMessage msg = (TIMMessage) v.getTag(R.id.id_message);

            final String text = (String) v.getTag(R.id.id_tv_text);

            final int needHp = Integer.valueOf(TXYUtils.getCustomVulueByKey(msg,
                    "mNeedCostPoints"));

            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title("提示")
                    .content("您将花费" + needHp + "个健康点来查看此消息，是否确认购买？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog,
                                            @NonNull DialogAction which) {


                            String chatTypeStr = (chatType == CHATTYPE_CHATROOM) ? "chatgroup" : (chatType == CHATTYPE_GROUP ? "chatroom" : "user");

                            // payHealthPoint decides whether the user can afford the price. If so,
                            // the purchase request is sent with the cover view; if not, a dialog
                            // offers recharge.
                            if (LumbarUserManager.payHealthPoint(needHp)) {
                                purchaseChatMsg(msg.getMsgId(), msg.getSender(), ((TIMTextElem) msg.getElement(0)).getText(), chatTypeStr, msg.getRecvFlag().name(), needHp, (TextView) finalV, msg);
                            } else {
                                MaterialDialog dialog2 = new MaterialDialog.Builder(activity)
                                        .title("提示")
                                        .content("健康点不足，是否充值？")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog2,
                                                                @NonNull DialogAction which) {

                                                Intent rechargeIntent = new Intent(activity,
                                                        HealthPointPayActivity.class);
                                                // Flags that the recharge screen was opened from the
                                                // chat.
                                                rechargeIntent.putExtra("fromChatActivity", true);
                                                activity.startActivity(rechargeIntent);
                                                dialog2.dismiss();
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog2,
                                                                @NonNull DialogAction which) {
                                                dialog2.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

}
