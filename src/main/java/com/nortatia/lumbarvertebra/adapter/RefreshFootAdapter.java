/*
 * Binds chat message rows in a list: the author avatar, name and text, up to three avatars of
 * praising users, and the useful and total praise counts. convert sets the views for each row and
 * attaches listeners; the row's MsgInfoList or UserMeta travels to those listeners through view
 * tags. Tapping the cover opens a confirm dialog, then purchaseChatMsg posts the purchase, and a
 * reply with error code "OK" hides the cover and marks the message consumed. Tapping the heart
 * flips the mark and count on screen first, then markChatMsg posts the new mark. mTargetId is sent
 * as the target id with every request and with the praise-pay screen.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PraisePayActivity;
import com.nortatia.lumbarvertebra.adapter.viewholder.AppViewHolder;
import com.nortatia.lumbarvertebra.javabean.MsgInfoList;
import com.nortatia.lumbarvertebra.javabean.MsgMeta;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RefreshFootAdapter extends BaseQuickAdapter<MsgInfoList, AppViewHolder> {

    /**
     * Reads the MsgInfoList that convert stored as the cover's tag and casts the clicked view to
     * TextView, so it only works on the cover view that convert set up.
     */
    private View.OnClickListener onCoverClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final MsgInfoList msgInfoList = (MsgInfoList) v.getTag();
            // message is read before the null check; the dialog callbacks below reuse it and
            // msgInfoList after the dialog closes.
            final MsgMeta message = msgInfoList.getMsgMeta();
            if (msgInfoList.getMsgMeta() == null || msgInfoList.getAuthorMeta() == null) {
                return;
            }
            // The cost comes from the message, e.g. getHealthyPoint() of 5 gives a prompt asking
            // to spend 5 health points.
            final int needHp = msgInfoList.getMsgMeta().getHealthyPoint();
            new MaterialDialog.Builder(mContext)
                    .title("提示")
                    .content("您将花费" + needHp + "个健康点来查看此消息，是否确认购买？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // If LumbarUserManager.payHealthPoint(needHp) returns true, the
                            // purchase request is sent; if false, no request is sent and a second
                            // dialog offers to recharge.
                            if (LumbarUserManager.payHealthPoint(needHp)) {
                                purchaseChatMsg(message.getMsgId(), msgInfoList.getAuthorMeta().getId(), message.getText(),
                                        "chatgroup", mTargetId, needHp, (TextView) v, message);
                            } else {
                                new MaterialDialog.Builder(mContext)
                                        .title("提示")
                                        .content("健康点不足，是否充值？")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                //跳转到充值页面
                                                Intent intent = new Intent(mContext, HealthPointPayActivity.class);
                                                // Marks that the recharge screen was opened from
                                                // chat.
                                                intent.putExtra("fromChatActivity", true);
                                                mContext.startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    };

    /**
     * Target id passed in the constructor; it is sent as target_id by purchaseChatMsg and
     * markChatMsg and is put into the PraisePayActivity intent.
     */
    private String mTargetId;

    public RefreshFootAdapter(int layoutResId, List<MsgInfoList> data, String targetId) {
        super(layoutResId, data);
        mTargetId = targetId;
    }

    /**
     * With a null userMeta the view is left as it was, so a recycled view keeps the image it
     * showed before.
     */
    private void loadAvator(final UserMeta userMeta, View avatarIv) {
        if (null != userMeta) {
            GlideUtils.setImageForCircleImageView(mContext, userMeta.getImageThumb(), R.mipmap.avatar_default, (ImageView) avatarIv);
        }
    }


    @Override
    protected void convert(final AppViewHolder helper,  MsgInfoList item) {

        // Reads the row from mData at the holder's adapter position; the item parameter is not
        // used.
        final MsgInfoList infoItem = mData.get(helper.getAdapterPosition());
        int praiseUserNum = 0;
        MsgMeta message = null;
        // message is only set when the praise-user list is non-null; otherwise the cover setup is
        // skipped, the heart is grey and the useful count shows "0".
        if (infoItem != null && null != infoItem.getPraiseUser()) {
            praiseUserNum = infoItem.getPraiseUser().size();
            message = infoItem.getMsgMeta();
        }

        if (infoItem != null) {

            //加载头像
            if (null != infoItem.getAuthorMeta()) {
                GlideUtils.setImageForCircleImageView(mContext, infoItem.getAuthorMeta().getImageThumb(), R.mipmap.avatar_default, (ImageView)helper.getView(R.id.id_user_avatar));
            }
            //给头像设置tag和点击事件
            helper.setTag(R.id.id_user_avatar, infoItem.getAuthorMeta());
            helper.setOnClickListener(R.id.id_user_avatar, mOnAvatarClickListener);

            if (null != message) {
                TextView tvCover = helper.getView(R.id.id_tv_cover);
                //有健康点消耗
                if (!message.isHasConsumed() && message.isOpenHpSet() && message.getHealthyPoint() != 0) {

                    tvCover.setVisibility(View.GONE);
                    //设置到content下一行
                    int height  = ((TextView) helper.getView(R.id.id_content_tv)).getLineHeight();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
                    lp.setMargins(0, height +  DensityUtil.dip2px(12), 0, 0);
                    tvCover.setLayoutParams(lp);
                    tvCover.setText("尊重知识及劳动，需" + message.getHealthyPoint() + "个健康点查看此评论！");

                    // The tag is what onCoverClickedListener reads back when the cover is tapped.
                    tvCover.setTag(infoItem);
                    tvCover.setOnClickListener(onCoverClickedListener);

                } else {
                    // For consumed, free or unpriced messages the cover stays hidden, which also
                    // resets a recycled view.
                    tvCover.setVisibility(View.GONE);
                }
            }

            //设置点赞按钮的监听器
            (helper.getView(R.id.id_iv_praise)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPraiseClick(infoItem, (ImageView) v, (TextView) helper.getView(R.id.id_praise_Tv));
                }
            });
            (helper.getView(R.id.id_iv_cai)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onPraiseToPay(infoItem);
                }
            });
        }

        //设置内容
        helper.setText(R.id.id_content_tv, infoItem != null && infoItem.getMsgMeta() != null && !TextUtils.isEmpty(infoItem.getMsgMeta().getText())? infoItem.getMsgMeta().getText():"");
        //设置用户名
        helper.setText(R.id.id_user_name_tv, infoItem != null && infoItem.getAuthorMeta() != null && !TextUtils.isEmpty(infoItem.getAuthorMeta().getNickname())? infoItem.getAuthorMeta().getNickname():"");
        //mark状态  改变点赞状态
        ImageView ivPraise = helper.getView(R.id.id_iv_praise);
        // A red heart means the message's mark is "useful"; any other mark, a null mark or a null
        // message shows the grey heart.
        if (null != message && message.getMark() != null  &&  message.getMark().equals("useful")) {
            ivPraise.setImageResource(R.mipmap.heartred);
        } else {
            ivPraise.setImageResource(R.mipmap.heartgrey);
        }

        // Up to three praising users are shown, taken from the start of the list; any further
        // users are ignored.
        if (praiseUserNum > 0) {
            loadAvator(infoItem.getPraiseUser().get(0), helper.getView(R.id.id_user_avatar1));
        }
        if (praiseUserNum > 1) {
            loadAvator(infoItem.getPraiseUser().get(1), helper.getView(R.id.id_user_avatar2));
        }
        if (praiseUserNum > 2) {
            loadAvator(infoItem.getPraiseUser().get(2), helper.getView(R.id.id_user_avatar3));
        }
        // Each unused slot is hidden; e.g. two praising users show avatar1 and avatar2 and hide
        // avatar3.
        helper.setVisible(R.id.id_user_avatar1, praiseUserNum > 0? true: false);
        helper.setVisible(R.id.id_user_avatar2, praiseUserNum > 1? true: false);
        helper.setVisible(R.id.id_user_avatar3, praiseUserNum > 2? true: false);
        // The heart count comes from the message's useful count, while the second counter shows
        // the row's total praise count.
        helper.setText(R.id.id_praise_Tv, message == null ? "0" : String.valueOf(message.getUsefulNum()));
        helper.setText(R.id.id_tv_cai, infoItem != null ? String.valueOf(infoItem.getTotalPraiseNum()) : "0");

    }

    //通知服务器已经支付
    private void purchaseChatMsg(String msgId, String authorId, String text, String chatType, String targetId,
                                 int healthyPoint, final TextView tvCover, final MsgMeta message) {
        //检测网络
        if (!NetUtils.isConnected(mContext)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return ;
        }
        // Reached only when a network connection is detected; when offline, a toast is shown and
        // the health points already taken by payHealthPoint are not sent to the server.
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        params.put("author_id", authorId);
        params.put("text", text);
        params.put("chat_type", chatType);
        params.put("target_id", targetId);
        params.put("healthy_point", String.valueOf(healthyPoint));
        // Tagging the request with the adapter lets it be cancelled by tag; onError returns
        // quietly for cancelled calls so no toast appears.
        OkHttpUtils
                .post()
                .url("https://app.service.example:443/purchase_chat_msg")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>(){


                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        ToastUtils.shortToast("网络异常，请检查网络");
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> response) {
                        // Only an "OK" error code changes anything: the cover is hidden and the
                        // message is flagged consumed, so later binds skip the cover. Other
                        // replies leave the view unchanged.
                        if (null != response && response.getErrorCode().equals("OK")) {
                            //被点击的view消失
                            tvCover.setVisibility(View.GONE);
                            //设置已被购买标签
                            message.setHasConsumed(true);
                            //刷新我的健康点数量
                            if (response.getResult() != null) {
                                // Stores the health-point balance returned by the server when the
                                // result carries one.
                                LumbarUserManager.saveHp(response.getResult().getMy_healthy_point());
                            }
                        }
                    }
                });
    }

    /**
     * Flips the mark and count on screen first, then reports the new mark to the server.
     */
    private void onPraiseClick(MsgInfoList messageInfo, final ImageView ivPraise, final TextView tvPraiseCount) {
        MsgMeta data = null;
        if (messageInfo != null) {
            data = messageInfo.getMsgMeta();
        }
        if (data == null) {
            ToastUtils.shortToast("data is null");
            return;
        }
        // A message with no author is not toggled, because the request needs the author id.
        if (messageInfo.getAuthorMeta() == null) {
            return;
        }

        String msgnum ="";
        String curMark;
        //已经点赞了
        if (!TextUtils.isEmpty(data.getMark()) && data.getMark().equals("useful")) {
            //设置对应的信息
            data.setMark("");
            curMark ="";
            // The new count is read from the counter text, not from the model; e.g. "4" becomes
            // "3" when unliking and "5" when liking, and Math.max keeps "0" at "0".
            msgnum = String.valueOf(Math.max(Integer.valueOf(tvPraiseCount.getText().toString()) - 1, 0));
            //取消点赞
            ivPraise.setImageResource(R.mipmap.heartgrey);
        } else {
            data.setMark("useful");
            curMark ="useful";
            //点赞数：增加
            msgnum = String.valueOf(Integer.valueOf(tvPraiseCount.getText().toString()) + 1);
            //设置红心显示
            ivPraise.setImageResource(R.mipmap.heartred);
        }
        //设置点赞数量 和 mark
        data.setUsefulNum(Integer.valueOf(msgnum));
        // The model and the counter get the same value, so the next bind shows the same count.
        // markChatMsg then sends "" to clear the mark or "useful" to set it.
        tvPraiseCount.setText(msgnum);
        //通知服务器
        markChatMsg(data.getMsgId(),messageInfo.getAuthorMeta().getId(), data.getText(),"chatroom",mTargetId, curMark, ivPraise);


    }

    /**
     * Opens PraisePayActivity with the message and author details; the request code is 100, and
     * the cast requires mContext to be a FragmentActivity.
     */
    private void onPraiseToPay(MsgInfoList messageInfo) {
        final MsgMeta data;
        if (messageInfo != null) {
            data = messageInfo.getMsgMeta();
        } else {
            data = null;
        }
        if (data == null || messageInfo.getAuthorMeta() == null) {
            return;
        }

        Intent intent = new Intent(mContext, PraisePayActivity.class);
        intent.putExtra("id", "000000000");
        intent.putExtra("msg_id",data.getMsgId());
        intent.putExtra("author_id",messageInfo.getAuthorMeta().getId());
        intent.putExtra("text",data.getText());
        intent.putExtra("chat_type","chatroom");
        intent.putExtra("target_id",mTargetId);
        ((FragmentActivity)mContext).startActivityForResult(intent, 100);

    }

    //标记消息
    private void markChatMsg(String msgId, String authorId, String text, String chatType,String targetId, String mark,
                             final ImageView mIvPraise) {
        //检测网络
        if (!NetUtils.isConnected(mContext)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return ;
        }
        // The reply is ignored and a failure only shows a toast, so the mark and count already
        // changed by onPraiseClick stay as they are.
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msgId);
        params.put("author_id",authorId);
        params.put("text",text);
        params.put("chat_type",chatType);
        params.put("target_id",targetId);
        params.put("mark",mark);
        OkHttpUtils
                .post()
                .url("https://app.service.example:443/mark_chat_msg")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>(){

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        ToastUtils.shortToast("网络异常，请检查网络");
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                    }
                });
    }

    /**
     * Reads the UserMeta that convert stored as the avatar tag and passes it to HisSessionActivity
     * as the "USER_BEAN" extra.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final UserMeta userbean = (UserMeta) v.getTag();
            Intent intent = new Intent(mContext, HisSessionActivity.class);
            intent.putExtra("USER_BEAN",userbean);
            mContext.startActivity(intent);

        }
    };
}
