/*
 * Shows a long-press menu for one chat message. It picks a layout by message type and shows or
 * hides actions based on the user's role and whether they sent the message. Copy, praise and reply
 * report back by posting an EventMessageOperateBean with the message position on EventBus. The
 * other actions return a numeric result code plus "position" to the launching activity through
 * onResult. While the menu is shown, the static MessageAdapter.isContextMenuShowing flag is set;
 * it is cleared on stop and on destroy. A touch that no child view consumes closes the menu.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMMessage;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.EventMessageOperateBean;
import com.nortatia.lumbarvertebra.utils.DatabaseUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.huanxin.adapter.MessageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smackx.packet.MessageEvent;

public class ContextMenu extends BaseActivity {
    /**
     * Chat type codes, compared with the "chat_type" and "chattype" intent extras.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /**
     * Role taken from the profile title: 1 for 病友, 2 for 管理员, 3 for 专家. It stays 1 when the title
     * is missing or unrecognized.
     */
    private int mUserType = 1;

    private MaterialDialog.Builder voiceSetbuilder;
    private MaterialDialog voiceSetDialog;
    private boolean ifShutVoice;

    private String mUserId;

    private boolean isForbidden = false;
    /**
     * Index of the message in the caller's list, or -1 if the extra is absent. It is sent back
     * with every event and result so the caller knows which message to act on.
     */
    private int position;
    private int mStatusBarColor;

    private String mFromId;
    private boolean isSelf = false;

    private TextView mTitle;
    private int chatType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "type" extra must be an EMMessage.Type ordinal. For example, a text message sends
        // EMMessage.Type.TXT.ordinal(), which selects the text layout.
        int txtType = EMMessage.Type.TXT.ordinal();
        int imgType = EMMessage.Type.IMAGE.ordinal();
        int locType = EMMessage.Type.VOICE.ordinal();
        int videoType = EMMessage.Type.VIDEO.ordinal();
        int type = getIntent().getIntExtra("type", -1);
        if (type == txtType) {// for txt msg
            setContentView(R.layout.context_menu_for_text);
        } else if (type == imgType) {// for image file
            setContentView(R.layout.context_menu_for_image);
        } else if (type == locType) {// for voice msg
            setContentView(R.layout.context_menu_for_voice);
        } else if (type == videoType) {// for video file
            setContentView(R.layout.context_menu_for_video);
        }

        position = getIntent().getIntExtra("position", -1);
        // These extra keys must match the sender's keys character for character, including
        // spelling.
        isForbidden = getIntent().getBooleanExtra("isFobidden", false);
        mFromId = getIntent().getStringExtra("messge_from");

        // The null check at each level leaves mUserId null when any link is missing. A null
        // mUserId then keeps isSelf false.
        if (AppContext.getPreferences() != null &&
                AppContext.getPreferences().getUserMeta() != null &&
                AppContext.getPreferences().getUserMeta().getId() != null) {
            mUserId = AppContext.getPreferences().getUserMeta().getId();
        }
        

        // isSelf is true only when both ids are present and equal. An unknown sender or an unknown
        // current user counts as someone else.
        if (!TextUtils.isEmpty(mFromId) && !TextUtils.isEmpty(mUserId)) {
            isSelf = mFromId.equals(mUserId);
        }

        // For voice messages, id_voice_dis is hidden on the user's own messages, except in chat
        // rooms, where it stays.
        if (type == locType) {
            chatType = getIntent().getIntExtra("chat_type", -1);
            if (chatType != CHATTYPE_CHATROOM){
                if (isSelf){
                    findViewById(R.id.id_voice_dis).setVisibility(View.GONE);
                }
            }
        }

        if (AppContext.getPreferences().getUserInfoBean() != null &&
                AppContext.getPreferences().getUserInfoBean().getTitle() != null) {
            String title = AppContext.getPreferences().getUserInfoBean().getTitle();
            if (!TextUtils.isEmpty(title)) {
                if (title.equals("病友")) {
                    mUserType = 1;
                } else if (title.equals("管理员")) {
                    mUserType = 2;
                } else if (title.equals("专家")) {
                    mUserType = 3;
                }
            }
        }

        if (mUserType > 1 && !isSelf) {// 管理员和专家可以禁言和解禁，查看禁言名单
            // The isFobidden extra decides whether un-mute or mute is offered. The block-list
            // entry appears in both cases.
            if (isForbidden) {
                findViewById(R.id.id_tv_stop_forbidden).setVisibility(View.VISIBLE);
                findViewById(R.id.id_v_stop_forbidden).setVisibility(View.VISIBLE);
                findViewById(R.id.id_tv_block).setVisibility(View.VISIBLE);
                findViewById(R.id.id_v_block).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_tv_forbidden).setVisibility(View.VISIBLE);
                findViewById(R.id.id_v_forbidden).setVisibility(View.VISIBLE);
                findViewById(R.id.id_tv_block).setVisibility(View.VISIBLE);
                findViewById(R.id.id_v_block).setVisibility(View.VISIBLE);
            }
        } else{// 普通用户只能在群聊中回复
            // This branch covers the user's own messages as well as ordinary users. Reply is
            // hidden unless the "chattype" extra is the group value 2.
            if (getIntent().getIntExtra("chattype", 0) !=
                    CHATTYPE_GROUP) {
                // Null check because not every message-type layout contains a reply view.
                if (findViewById(R.id.id_tv_reply) != null){
                    findViewById(R.id.id_tv_reply).setVisibility(View.GONE);
                }
            }
        }

        // 删除消息的权限
        if (mUserType == 1 || mUserType == 3) {// 如果是病友或者专家，只能删除自己的消息
            if (isSelf){
                findViewById(R.id.id_v_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.id_tv_delete).setVisibility(View.VISIBLE);
            }
        } else if (mUserType == 2) {// 如果是管理员可以删除所有人的消息
            // An administrator can delete whatever isSelf is.
            findViewById(R.id.id_v_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.id_tv_delete).setVisibility(View.VISIBLE);
        }

        // 点赞消息的权限
        if (LumbarUserManager.getUserType() > 1 || LumbarUserManager.isProfessor()) {
            if (findViewById(R.id.id_v_divider_for_praise) != null){
                findViewById(R.id.id_v_divider_for_praise).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.id_tv_praise) != null){
                findViewById(R.id.id_tv_praise).setVisibility(View.VISIBLE);
            }
        }

        if (!isSelf && LumbarUserManager.getUserType() <= 1) {
            LumbarUserManager.isProfessor();
        }
        
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Tells MessageAdapter a menu is open. Both onStop and onDestroy clear the flag, so it
        // drops once the menu leaves the screen.
        MessageAdapter.isContextMenuShowing = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the calls paired. EventBus
        // throws if the same subscriber registers twice or has no @Subscribe method.
        EventBus.getDefault().register(ContextMenu.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MessageAdapter.isContextMenuShowing = false;
        EventBus.getDefault().unregister(ContextMenu.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageAdapter.isContextMenuShowing = false;
    }

    /**
     * On KitKat and later, makes the status bar translucent and tints it with getStatusBarColor.
     * An unset colour therefore becomes white.
     */
    protected void setStatusBarView(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setTintColor(getStatusBarColor());
        }
    }

    public void setStatusBarColor(int statusBarColor) {
        mStatusBarColor = statusBarColor;
    }

    public int getStatusBarColor() {
        // A stored value of zero counts as unset and becomes white.
        if (mStatusBarColor == 0) mStatusBarColor = getResources().getColor(android.R.color.white);
        return mStatusBarColor;

    }


    /**
     * Returns true to consume the event. The first touch that reaches here, usually the down,
     * already finishes the menu.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void copy(View view) {
        // 0x01 is copy. Praise posts 0x05 and reply posts 0x02. The subscriber receiving
        // EventMessageOperateBean decides the action from this code and the position.
        EventMessageOperateBean eventMessageOperateBean = new EventMessageOperateBean(position, 0x01);
        EventBus.getDefault().post(eventMessageOperateBean);
        finish();
    }

    public void praise(View view) {
        EventMessageOperateBean eventMessageOperateBean = new EventMessageOperateBean(position, 0x05);
        EventBus.getDefault().post(eventMessageOperateBean);
        finish();
    }

    public void delete(View view) {
        onResult(2, position);

    }

    public void forward(View view) {
        onResult(3, position);
    }

    public void open(View view) {
        onResult(4, position);
    }

    /**
     * Result codes: 2 delete or revoke, 3 forward, 4 open, 5 download, 6 toCloud, 9 mute, 10 block
     * list, 11 un-mute, 13 upload. The result goes on the parent when this activity is embedded in
     * one, otherwise on itself. finish then delivers it.
     */
    public void onResult(int result, int position) {
        if (getParent() == null) {
            setResult(result,
                    new Intent().putExtra("position", position));
        } else {
            getParent().setResult(result,
                    new Intent().putExtra("position", position));
        }

        finish();

    }

    public void reply(View view) {
        EventMessageOperateBean eventMessageOperateBean = new EventMessageOperateBean(position, 0x02);
        EventBus.getDefault().post(eventMessageOperateBean);
        finish();
    }

    public void download(View view) {
        onResult(5, position);
    }

    public void toCloud(View view){
        onResult(6, position);
    }

    public void forbidden(View view){
        onResult(9, position);
    }

    public void stopForbidden(View view){
        onResult(11, position);
    }

    public void blockList(View view){
        onResult(10, position);
    }

    /**
     * Revoke reuses result code 2, so the caller receives the same code as for delete.
     */
    public void revoke(View view) {
        onResult(2, position);
    }

    /**
     * Only users of type above 1 in group chats (chatType 2) get the dialog. In every other case
     * the tap does nothing and the menu stays open.
     */
    public void voiceDis(View view){
        if (LumbarUserManager.getUserType() > 1 && chatType == ContextMenu.CHATTYPE_GROUP){
            setVoiceDialog();
        }
    }

    /**
     * 是否关闭语音
     */
    private void setVoiceDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_for_voice_set, null);
        Button cameraButton = (Button)dialogView.findViewById(R.id.id_confirm_button);
        Button albumButton = (Button)dialogView.findViewById(R.id.id_cancel_button);
        TextView isCloseTextView = (TextView)dialogView.findViewById(R.id.if_close_voice_dis);
        TextView ifCloseTextViewUp = (TextView)dialogView.findViewById(R.id.if_close_voice_dis_up);

        // 获取现有的是否关闭语音
        ifShutVoice = DatabaseUtil.readBoolean(ContextMenu.this,
                "configuration",
                "ifShutVoice" + mUserId, false);

        if (ifShutVoice){
            isCloseTextView.setText("当前语音识别为关闭状态");
            ifCloseTextViewUp.setText("是否开启语音识别");
        }else{
            isCloseTextView.setText("当前语音识别为开启状态");
            ifCloseTextViewUp.setText("是否关闭语音识别");
        }

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceSetDialog != null && voiceSetDialog.isShowing()){
                    voiceSetDialog.dismiss();
                    voiceSetDialog = null;
                    voiceSetbuilder = null;
                }
                // Confirm writes the opposite of the flag read when the dialog opened. For
                // example, a stored true, meaning voice is off, becomes false.
                if (ifShutVoice){
                    DatabaseUtil.writeBoolean(ContextMenu.this,
                            "configuration",
                            "ifShutVoice" + mUserId,
                            false);
                }else{
                    DatabaseUtil.writeBoolean(ContextMenu.this,
                            "configuration",
                            "ifShutVoice" + mUserId,
                            true);
                }

                finish();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceSetDialog != null && voiceSetDialog.isShowing()){
                    voiceSetDialog.dismiss();
                    voiceSetDialog = null;
                    voiceSetbuilder = null;
                }
                // Either button closes the whole menu, not just the dialog.
                finish();
            }
        });


        // The builder and dialog are kept in fields so both button handlers can dismiss them and
        // clear the references.
        voiceSetbuilder = new MaterialDialog.Builder(ContextMenu.this);
        voiceSetDialog = voiceSetbuilder.customView(dialogView, false).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
    }

    public void upload(View view){
        onResult(13, position);
    }

}
