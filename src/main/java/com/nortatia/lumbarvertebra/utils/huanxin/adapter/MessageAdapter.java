/*
 * Binds one IM conversation's messages into a list view, so each row shows a text, image, voice,
 * video, group-tip, money, share or custom message from the current user or from others. Loading
 * goes through the inner Handler: refresh() posts a refresh request, the handler asks the
 * conversation extension for the newest page, and firstLoadCallBack replaces the list, drops
 * revoked messages and notifies the view. getView picks a layout by element type, caches its
 * widgets in a ViewHolder, and hangs the message and its position on widgets as view tags so the
 * shared click listeners can find them later. Several HTTP calls run from row actions: marking,
 * buying hidden text, loading the course list and checking chatroom bans. Their errors go through
 * showError. Many paths cast the context to ChatActivity, so the adapter expects to live inside
 * one.
 */
package com.nortatia.lumbarvertebra.utils.huanxin.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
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
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PraisePayActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.activity.ViewPagerActivity;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.EventMessageOperateBean;
import com.nortatia.lumbarvertebra.javabean.GoodsMeta;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAtBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.UploadProgressEvent;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetChatroomPermission;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.DatabaseUtil;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.FileUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.StringUtils;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.nortatia.lumbarvertebra.utils.huanxin.ContextMenu;
import com.nortatia.lumbarvertebra.utils.huanxin.ShowVideoActivity;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.ImageUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.SmileUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.UserUtils;
import com.nortatia.lumbarvertebra.views.view.TriangleImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示具体消息的adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Log tag passed to EMLog.d and Log.e in the voice, snapshot and image download paths.
	 */
	private static final String TAG = "msg";

	/**
	 * Chat type codes held in chatType. The constructor maps CHATTYPE_SINGLE to a C2C conversation
	 * and any other value to a Group conversation; the listeners use these codes to pick the
	 * server's chat_type string and intent extras.
	 */
	public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    
    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";

	/**
	 * Row type codes returned by getItemViewType. A text row gives 0 or 1 and an image row gives 5
	 * or 2, chosen by isSelf(). Every other element type gives -1.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;

	/**
	 * Peer id of the conversation. It is also used as the chatroom id in getChatroomPermission and
	 * as the group id when loading the block list.
	 */
	private String username;
	/**
	 * Senders blocked in the group. It is filled on a background thread by getBlockList, and only
	 * for group chats, so it stays null in other chats and until that thread finishes; the voice
	 * long-press handlers check for null.
	 */
	private List<String> mBlockList;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Progress bar and percent label of the most recently bound video row still in Sending state.
	 * onReceiveMsg writes upload progress into these two views, so only one upload's progress can
	 * be shown at a time.
	 */
	private ProgressBar mCurrentUpBar;
	private TextView mCurrentUpProTv;
	private Context context;
	/**
	 * Operation popup shown on long press. Its dismiss listener sets this back to null, so each
	 * long press inflates a fresh layout and visibility changes from an earlier message do not
	 * carry over.
	 */
	private PopupWindow popupWindow;

	// reference to conversation object in chatsdk
	private TIMConversationExt conExt;
	private TIMConversation timConversation;

	/**
	 * Messages shown by the list. It stays null until the first load succeeds; after the reversal
	 * in firstLoadCallBack, index 0 is the message getMoreMsgs uses as the anchor for fetching
	 * older history.
	 */
	List<TIMMessage> timMessages = null;
	/**
	 * Keyed by message id. The image and video handlers check it while a send is still in Sending
	 * state.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

    private int chatType = -1;
	private int mUserType = 0;
	boolean isProfessor = false;
	/**
	 * True until the first successful load that had nothing to remove, so the select-last request
	 * is posted only once per adapter.
	 */
	boolean isFirst = true;

	/**
	 * Shared across adapters. While true, taps on course-name links in setMultiClickAbleText do
	 * nothing.
	 */
	public static boolean isContextMenuShowing;

	/**
	 * Click on a money message's title bar. It shows a toast only when both the message's
	 * money_user_id and the current user id are non-empty and differ; in every other case the
	 * click does nothing.
	 */
	private View.OnClickListener onMoneyContainerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TIMMessage timMessage = (TIMMessage) v.getTag();
			if(timMessage != null){
				String moneyUserId = TXYUtils.getCustomVulueByKey(timMessage,"money_user_id");
                if(!TextUtils.isEmpty(moneyUserId)
                        && !TextUtils.isEmpty(mUserId)
                        && !moneyUserId.equals(mUserId)){
                    ToastUtils.longToast("抱歉，您不是红包接收人！");
                }
			}
		}
	};

	/**
	 * The context is cast to Activity here and to ChatActivity elsewhere, so it must be a
	 * ChatActivity. With a null conversation, one is looked up from TIMManager by peer id and chat
	 * type. mId and mUserId both get the current user's id from the stored user meta, and they
	 * stay null if no user info is stored.
	 */
	public MessageAdapter(Context context,TIMConversation timConversation,TIMConversationExt conExt,
                          String username, int chatType,String paramString, ArrayList<String> paramArrayList) {
		this.username = username;
		this.context = context;
		this.conExt = conExt;
		this.timConversation = timConversation;
		inflater = LayoutInflater.from(context);
		activity = (Activity)context;

		if(timConversation == null){
			this.timConversation = TIMManager.getInstance().getConversation(chatType == CHATTYPE_SINGLE ? TIMConversationType.C2C : TIMConversationType.Group,username);
		}

		textView = new TextView(context);
		userInfoBean = AppContext.getInstance().getUserInfo();
		if(userInfoBean != null){
			if(userInfoBean.getUserMeta() != null) {
				nickName = userInfoBean.getUserMeta().getNickname();
				mId = userInfoBean.getUserMeta().getId();
				mUserId = userInfoBean.getUserMeta().getId();
			}
			isProfessor = userInfoBean.is_professor();
		}

        // chatType must be assigned before getBlockList runs below, because getBlockList returns
        // early unless chatType is CHATTYPE_GROUP.
        this.chatType = chatType;
		mUserType = LumbarUserManager.getUserType();

		contentValues = new ContentValues();
        getBlockList();
	}

	/**
	 * Prepends an older page that arrives in newest-first order. Reverse, append, reverse puts the
	 * incoming items, flipped, ahead of the existing ones. Example: existing [c,d] becomes [d,c],
	 * then [d,c,b,a], then [a,b,c,d]. The list must already be loaded. Null or empty input is
	 * ignored.
	 */
	public void addTimMsgs(List<TIMMessage> timMessages){
		if(timMessages == null){
			return;
		}
		if(timMessages.size() < 1){
			return;
		}
        // Index, after merging, of the newest item in the incoming page. For 2 incoming messages
        // this is 1, the row just above the old first row. It is sent as arg1 of a
        // HANDLER_MESSAGE_SEEK_TO message.
        int selectIndex = timMessages.size() - 1;
		Collections.reverse(this.timMessages);
		this.timMessages.addAll(timMessages);
		Collections.reverse(this.timMessages);
		notifyDataSetChanged();
		Message message = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		message.arg1 = selectIndex;
		handler.sendMessage(message);
	}

	/**
	 * Drops every message that a revoke marker pointed to, then asks for a reload. The list is
	 * cleared right after refresh() posts, and the reload runs later, so the next pass starts with
	 * an empty list.
	 */
	private void removeRevokedMsgs() {
		for (TIMMessage msg : customRevokeList) {
			removeRevokedMsg(msg);
		}
		refresh();
		customRevokeList.clear();
	}

	/**
	 * Drops the revoke markers themselves once their targets are gone, then asks for a reload in
	 * the same way.
	 */
	private void removeCustomMsgs() {
		for (TIMMessage msg : customList) {
			removeRevokedMsg(msg);
		}
		refresh();
		customList.clear();
	}

	/**
	 * Handles a revoke pushed for a message in this conversation. The iterator lets matching
	 * entries be removed while scanning. ext.remove() also deletes the local copy, so the next
	 * page load does not bring it back. Null list or locator means nothing happens.
	 */
	public void onRevokeMsg(TIMMessageLocator locator) {
		if (timMessages != null && locator != null) {
			Iterator<TIMMessage> iterator = timMessages.iterator();
			while (iterator.hasNext()) {
				TIMMessage msg = iterator.next();
				if (msg != null) {
					TIMMessageExt ext = new TIMMessageExt(msg);
					if (ext.checkEquals(locator)) {
						iterator.remove();
						ext.remove();
					}
				}
			}
			refresh();
		}
	}

	/**
	 * Fetches older history, anchored on the oldest shown message (index 0). With no messages
	 * loaded the anchor is null, so the page starts from the latest. fromLocal reads only the
	 * local store; otherwise getMessage is used. Does nothing until conExt is set.
	 */
	public void getMoreMsgs(boolean fromLocal, int count, TIMValueCallBack callBack) {
		if (conExt == null) {
			return;
		}
		// 以当前列表最早的一条消息为起点继续拉取
		TIMMessage lastMsg = timMessages != null && timMessages.size() >= 1 ? timMessages.get(0) : null;
		if (fromLocal) {
			conExt.getLocalMessage(count, lastMsg, callBack);
		} else {
			conExt.getMessage(count, lastMsg, callBack);
		}
	}

	/**
	 * customRevokeList holds the messages a revoke marker points to; customList holds the revoke
	 * markers (custom-element messages) found in the loaded page.
	 */
	private List<TIMMessage> customRevokeList = new ArrayList<>();
	private List<TIMMessage> customList = new ArrayList<>();

	/**
	 * Result of each page load. It replaces the whole list, so after any refresh only the newest
	 * pageSize messages remain, and older pages merged by addTimMsgs are dropped.
	 */
	private TIMValueCallBack<List<TIMMessage>> firstLoadCallBack = new TIMValueCallBack<List<TIMMessage>>() {
		@Override
		public void onError(int code, String desc) {//获取消息失败
			MyLogUtils.vTXYun("get message failed. code: " + code + " errmsg: " + desc);
		}

		@Override
		public void onSuccess(List<TIMMessage> msgs) {//获取消息成功

			if(msgs == null){
				return;
			}

			// msgs and timMessages are now the same list object, so the loop below walks it in the
			// reversed order.
			MessageAdapter.this.timMessages = msgs;
			Collections.reverse(timMessages);
			for (TIMMessage msg : msgs) {
				MyLogUtils.vTXYun("会话本地消息:" +
						"  getMsgId: " + msg.getMsgId()
						+ " seq: " + msg.getMsg().seq());
				MyLogUtils.vTXYun("会话本地消息:  1111111 " + msg.toString());

				if (msg.getElementCount() > 0) {
					TIMElem elem = msg.getElement(0);
					// A null first element stops the scan, so later messages in the page are not
					// checked for revoke markers.
					if (null == elem) {
						break;
					}
					if (elem.getType().equals(TIMElemType.Text)) {
						String text = ((TIMTextElem) elem).getText();
						MyLogUtils.vTXYun(text);
					}else if (elem.getType().equals(TIMElemType.Custom)) {
						// 自定义消息的内容是被撤回消息的 uniqueId
						customList.add(msg);
						// The custom payload is turned into a string with the platform charset and
						// compared with "" + getMsgUniqueId() of every message in this same page.
						// Only the first match is taken, so a marker whose target is in an older
						// page finds nothing.
						byte[] data = ((TIMCustomElem) elem).getData();
						String msgId = new String(data);
						if (msgs != null){
							for (TIMMessage msg1 : msgs) {
								if(msg1 != null){
									if(msgId.equals("" + msg1.getMsgUniqueId())){
										customRevokeList.add(msg1);
										break;
									}
								}
							}
						}
					}
				}
			}

			// Each pass handles one kind of cleanup and calls refresh(), which reloads and runs
			// this callback again. Example: first pass removes targets, second pass removes the
			// markers found again, third pass reaches the normal branch. Only a pass with nothing
			// to remove notifies the list and marks the conversation read.
			if(customRevokeList.size() > 0) {
				removeRevokedMsgs();
			}else if(customList.size() > 0) {
				removeCustomMsgs();
			}else {
				notifyDataSetChanged();
				if (isFirst) {
					handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
					isFirst = false;
				}

				// reset mark
				TXYUtils.setReadMessage(conExt, null);
			}
		}
	};

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;

	/**
	 * A Handler made with no arguments binds to the constructing thread's Looper, so the adapter
	 * must be created on a thread that has one, normally the UI thread. Work posted here then runs
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		// An absent or empty list asks getMessage, which may reach the server; a non-empty list
		// reads only the local store. Both load the newest pageSize messages (null anchor) into
		// firstLoadCallBack.
		private void refreshTXLocalList(){
			if(timMessages == null){
				conExt.getMessage(pageSize,null,firstLoadCallBack);
				return;
			}
			if(timMessages.size() == 0){
				conExt.getMessage(pageSize,null,firstLoadCallBack);
				return;
			}
			conExt.getLocalMessage(pageSize,null,firstLoadCallBack);
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case HANDLER_MESSAGE_REFRESH_LIST:
					refreshTXLocalList();

					break;

				default:
					break;
			}
		}
	};
	/**
	 * Number of messages fetched per reload; it is 10, so a refresh always trims the list to the
	 * newest 10.
	 */
	private static final int pageSize = 10;
	/**
	 * Course list from getCourseList. It stays null until that request succeeds; course names
	 * found in message text are made into links or colored from it.
	 */
	private List<CourseMetaBean> mDatas;

	/**
	 * Opens the sender's profile. The message comes from the R.id.id_message tag; own messages use
	 * the logged-in user's id. Chatroom and group chats add a "from" extra, and chatrooms also add
	 * the room id. Without a message or sender it only shows a toast.
	 */
	View.OnClickListener onAvatarClickedListenerTX = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TIMMessage timMessage = (TIMMessage) v.getTag(R.id.id_message);
			if(timMessage != null && timMessage.getSender() != null){
				Intent intent = new Intent(context, HisSessionActivity.class);
				if(timMessage.isSelf()){
					if(AppContext.getInstance().getUserMeta().getId() != null) {
						intent.putExtra("user_id", AppContext.getInstance().getUserMeta().getId());
					}
				}else{
					intent.putExtra("user_id", timMessage.getSender());
				}

				if(chatType == CHATTYPE_CHATROOM){
					intent.putExtra("from", "chatroom");
					intent.putExtra("chatroomid", username);
				} else if(chatType == CHATTYPE_GROUP){
					intent.putExtra("from", "groupchat");
				}
				context.startActivity(intent);
			}else{
				Toast.makeText(context,"未获取到数据",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Tap on the cover over paid text. It expects the message's mNeedCostPoints to hold an integer
	 * string, and confirms before spending.
	 */
	View.OnClickListener onTvClickTX = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final TIMMessage message = (TIMMessage) v.getTag(R.id.id_message);
			final String text = (String) v.getTag(R.id.id_tv_text);

			String pointString = TXYUtils.getCustomVulueByKey(message,"mNeedCostPoints");
			final int needHp = Integer.valueOf(pointString);

			(new MaterialDialog.Builder(activity)).title("提示")
					.content("您将花费" + needHp + "个健康点来查看此消息，是否确认购买？")
					.positiveText("确定")
					.negativeText("取消")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							// Server chat_type string: chatroom chats send "chatgroup", group
							// chats send "chatroom", and any other type sends "user".
							String chatType = "user";
							if(MessageAdapter.this.chatType == CHATTYPE_CHATROOM){
								chatType = "chatgroup";
							}else if (MessageAdapter.this.chatType == CHATTYPE_GROUP){
								chatType = "chatroom";
							}
							// payHealthPoint decides from the local balance whether to buy. When
							// true, the purchase request is sent and the tapped cover (v) is
							// hidden once the server replies OK. When false, a second dialog
							// offers the top-up screen.
							if(LumbarUserManager.payHealthPoint(needHp)) {
								purchaseChatMsg(message.getMsgId(), message.getSender(), ((TIMTextElem)message.getElement(0)).getText(), chatType, message.getRecvFlag().name(), needHp, (TextView) v, message);
							}else{
								(new MaterialDialog.Builder(activity)).title("提示")
										.content("健康点不足，是否充值？")
										.positiveText("确定")
										.negativeText("取消")
										.onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												Intent intent = new Intent(activity, HealthPointPayActivity.class);
												intent.putExtra("fromChatActivity",true);
												activity.startActivity(intent);
												dialog.dismiss();
											}
										})
										.onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(MaterialDialog dialog, DialogAction which) {
												dialog.dismiss();
											}
										})
										.show();
							}
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	};

	/**
	 * Tap on the feet icon opens the gift/payment screen for the tagged message.
	 */
	View.OnClickListener onFeetIvCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPraiseToPay(v);
		}
	};

	/**
	 * Tap on the heart. While the paid cover is still visible the message is locked, so the tap is
	 * forwarded to the cover's purchase dialog instead. Otherwise the custom string toggles
	 * between "1" (marked, red) and "0" (grey) at once. markChatMsg then sends "useful" or "" and
	 * undoes the toggle if the server does not answer OK.
	 */
	View.OnClickListener onPraiseIvCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TIMMessage msg = (TIMMessage) v.getTag();
			final ImageView praiseIv = (ImageView) v.getTag(R.id.id_iv_praise);
			final ImageView feetIv = (ImageView) v.getTag(R.id.id_iv_feet);
			TextView costTV = (TextView) v.getTag(R.id.view_tag_id2);
			if(costTV.getVisibility() != View.GONE){
				costTV.performClick();
				return;
			}
			final boolean mOpenPraise = (boolean) v.getTag(R.id.view_tag_id5);
			String chatType = "user";
			if(MessageAdapter.this.chatType == MessageAdapter.CHATTYPE_CHATROOM){
				chatType = "chatgroup";
			}else if (MessageAdapter.this.chatType == MessageAdapter.CHATTYPE_GROUP){
				chatType = "chatroom";
			}

			String mark = "";

			TIMMessageExt ext = new TIMMessageExt(msg);
			if(!TextUtils.isEmpty(ext.getCustomStr()) && ext.getCustomStr().equals("1")){
				ext.setCustomStr("0");
				praiseIv.setImageResource(R.mipmap.heartgrey);
				mark = "";
			}else{
				ext.setCustomStr("1");
				praiseIv.setImageResource(R.mipmap.heartred);
				mark = "useful";
			}

			// The element is cast to TIMTextElem, so this path expects a text message; target_id
			// is the conversation peer.
			markChatMsg(msg.getMsgId(),msg.getSender(),((TIMTextElem)msg.getElement(0)).getText(),chatType,msg.getConversation().getPeer(),mark,praiseIv);
		}
	};

	/**
	 * Tap on a failed-send icon. Only text messages get the resend dialog. Resending reuses the
	 * same TIMMessage, and the send callbacks do nothing, so the row's status changes only when it
	 * is next bound.
	 */
	View.OnClickListener onStatusClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final TIMMessage timMessage = (TIMMessage) v.getTag();
			final int position = (int) v.getTag(R.id.view_tag_id1);
			Intent intent = new Intent(activity, AlertDialog.class);
			intent.putExtra("msg", activity.getString(R.string.confirm_resend));
			intent.putExtra("title", activity.getString(R.string.resend));
			intent.putExtra("cancel", true);
			intent.putExtra("position", position);
			if (timMessage.getElement(0) instanceof TIMTextElem) {
				(new MaterialDialog.Builder(activity)).title(activity.getString(R.string.resend))
						.content(activity.getString(R.string.confirm_resend))
						.positiveText("确定")
						.negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								timConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
									@Override//发送消息回调
									public void onError(int code, String desc) {
										//发送消息失败
									}

									@Override
									public void onSuccess(TIMMessage msg) {
										//发送消息成功
									}
								});
							}
						})
						.show();
			}
		}
	};

	/**
	 * Heart tap bound by showPraiseTX. The image is either the tapped view or the one stored under
	 * view_tag_id5. The message's custom string toggles between "1" and "0" locally, with no
	 * server call.
	 */
	private View.OnClickListener onPraiseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TIMMessage timMessage = (TIMMessage) v.getTag();
			TIMMessageExt ext = null;
			if (timMessage != null) {
				ext = new TIMMessageExt(timMessage);
			}
			ImageView praiseIv;
			if (v instanceof ImageView) {
				praiseIv = (ImageView) v;
			} else {
				praiseIv = (ImageView) v.getTag(R.id.view_tag_id5);
			}
			if (ext != null && !TextUtils.isEmpty(ext.getCustomStr()) && ext.getCustomStr().equals("1")) {
				ext.setCustomStr("0");
				praiseIv.setImageResource(R.mipmap.heartgrey);
			} else {
				ext.setCustomStr("1");
				praiseIv.setImageResource(R.mipmap.heartred);
			}
		}
	};

	/**
	 * Long press opens the operation popup for the row. It needs view_tag_id1 to hold the
	 * position, which the text, image and video binders set.
	 */
	private View.OnLongClickListener onViewLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			showOperatePopupWindow(v, (Integer) v.getTag(R.id.view_tag_id1));
			return true;
		}
	};


	/**
	 * 获取item数
	 */
	@Override
	public int getCount() {
		if(timMessages == null){
			return 0;
		}
		return timMessages.size();
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	/**
	 * Unlike refresh(), both messages are queued every time, even when a refresh is already
	 * pending.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * Returns null when nothing is loaded or the position is at or past the end. getView and
	 * getItemViewType both rely on this.
	 */
	@Override
	public TIMMessage getItem(int position) {
		if(timMessages != null){
			if(position < timMessages.size()){
				return timMessages.get(position);
			}
		}
		return null;
	}

	public TIMMessage getItemTX(int position) {
		if(timMessages != null){
			if(position < timMessages.size()){
				return timMessages.get(position);
			}
		}
		return null;
	}

	/**
	 * 获取item类型数
	 */
	@Override
	public int getViewTypeCount() {
		return 18;
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		TIMMessage tmsg = getItem(position);
		if (tmsg == null) {
			return -1;
		}
		if (tmsg.getElement(0).getType() == TIMElemType.Text) {
			return tmsg.isSelf() ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;

		}	else if (tmsg.getElement(0).getType() == TIMElemType.Image) {
			return tmsg.isSelf() ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;

		} else {
			return -1;// invalid
		}

	}

	/**
	 * Picks the layout from the first element's type, with sent and received variants for text,
	 * image, voice and video. Group tips and custom messages share one layout each, and every
	 * other type falls back to the custom layout. Inflating with a null parent leaves the root's
	 * layout params for the list to assign.
	 */
	private View createViewByMessageTX(TIMMessage message, int position) {
		TIMElemType type = message.getElement(0).getType();
		if (type == TIMElemType.Text) {
			return message.isSelf() ? inflater.inflate(R.layout.row_sent_message, null) : inflater.inflate(
					R.layout.row_received_message, null);

		} else if (type == TIMElemType.Image) {
			return message.isSelf() ? inflater.inflate(R.layout.row_sent_picture, null) : inflater
					.inflate(R.layout.row_received_picture, null);

		} else if (type == TIMElemType.Sound) {
			return message.isSelf() ? inflater
					.inflate(R.layout.row_sent_voice, null) : inflater.inflate(R.layout.row_received_voice,
					null);

		} else if (type == TIMElemType.Video) {
			return message.isSelf() ? inflater.inflate(R.layout.row_sent_video, null) : inflater
					.inflate(R.layout.row_received_video, null);

		} else if (type == TIMElemType.GroupTips) {
			return inflater.inflate(R.layout.item_chat_sys_tips, null);

		} else if (type == TIMElemType.Custom) {
			return inflater.inflate(R.layout.item_chat_custom, null);
		}
		return message.isSelf() ? inflater.inflate(R.layout.item_chat_custom, null) : inflater.inflate(
				R.layout.item_chat_custom,
				null);
	}

	TextView textView;
	UserInfoBean userInfoBean;
	String nickName;
	String mId;
	private String mUserId;
	ContentValues contentValues;

	/**
	 * Rows are reused only between items of the same view type, so a cached holder always matches
	 * its layout. Each bind must set every widget state it depends on. Otherwise values from the
	 * previous message stay on the recycled row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TIMMessage timMessage = getItemTX(position);
		TIMElemType type = timMessage.getElement(0).getType();
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessageTX(timMessage, position);
			// Widgets are looked up per element type. Any lookup failure is swallowed, and fields
			// that stay null are checked for null in the binders below.
			try {
				if (type == TIMElemType.Image) {// 图片
					holder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
					holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
					holder.iv_unchecked = (ImageView) convertView.findViewById(R.id.iv_unchecked);
				} else if (type == TIMElemType.Text) {// 文本

					holder.dynamic_comment_top_ti = (TriangleImage)convertView.findViewById(R.id.dynamic_comment_top_ti);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
					holder.iv_unchecked = (ImageView) convertView.findViewById(R.id.iv_unchecked);
					holder.id_fl_container = (RelativeLayout) convertView.findViewById(R.id.id_fl_container);
					holder.id_title_line_rl = (RelativeLayout) convertView.findViewById(R.id.id_title_line_rl);

					holder.mId_rl_start_container = (RelativeLayout) convertView.findViewById(R.id.id_rl_start_container);
					holder.mId_rl_container1 = (RelativeLayout) convertView.findViewById(R.id.id_rl_container1);

					holder.mFl_checkbox1 = (FrameLayout) convertView.findViewById(R.id.fl_checkbox1);
					holder.mIv_unchecked1 = (ImageView) convertView.findViewById(R.id.iv_unchecked1);
					holder.mIv_checked1 = (ImageView) convertView.findViewById(R.id.iv_checked1);
					holder.mIv_userhead1 = (ImageView) convertView.findViewById(R.id.iv_userhead1);
					holder.mTv_userid1 = (TextView) convertView.findViewById(R.id.tv_userid1);

					holder.mId_rl_share_container = (RelativeLayout) convertView.findViewById(R.id.id_rl_share_container);
					holder.mId_tv_title = (TextView) convertView.findViewById(R.id.id_tv_title);
					holder.mId_iv_picture = (ImageView) convertView.findViewById(R.id.id_iv_picture);

					holder.mTv_chatcontent1 = (TextView) convertView.findViewById(R.id.tv_chatcontent1);
					holder.mMsg_status1 = (ImageView) convertView.findViewById(R.id.msg_status1);
					holder.mTv_ack1 = (TextView) convertView.findViewById(R.id.tv_ack1);
					holder.mTv_delivered1 = (TextView) convertView.findViewById(R.id.tv_delivered1);
					holder.mPb_sending1 = (ProgressBar) convertView.findViewById(R.id.pb_sending1);

					holder.id_iv_feet = (ImageView) convertView.findViewById(R.id.id_iv_feet);
					holder.id_tv_praise = (TextView)convertView.findViewById(R.id.id_tv_praise);
					holder.id_tv_praise1 = (TextView)convertView.findViewById(R.id.id_tv_praise1);
					holder.id_content_tv = (TextView)convertView.findViewById(R.id.id_content_tv);
					holder.id_tv_money_sum = (TextView)convertView.findViewById(R.id.id_tv_money_sum);
					holder.id_iv_praise = (ImageView) convertView.findViewById(R.id.id_iv_praise);
					holder.id_tv_cover = (TextView) convertView.findViewById(R.id.id_tv_cover);
					holder.id_iv_praise1 = (ImageView) convertView.findViewById(R.id.id_iv_praise1);
				} else if (type == TIMElemType.Sound) {// 语音
					holder.iv = (ImageView) convertView.findViewById(R.id.iv_voice);
					holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
					holder.tv_chatContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				} else if (type == TIMElemType.Video) {
					holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
					holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
					holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
					holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
					holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
				} else if (type == TIMElemType.GroupTips) {
					holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				}
			} catch (Exception e) {
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Custom and UGC rows are returned as inflated, with no content bound.
		if (type.equals(TIMElemType.Custom) || type.equals(TIMElemType.UGC)) {
			return convertView;
		}

		TIMElem elem = timMessage.getElement(0);
		// Group tips only show the text built by TXYUtils.getGroupTips.
		if (elem instanceof TIMGroupTipsElem) {
			String content = TXYUtils.getGroupTips((TIMGroupTipsElem) elem);
			holder.tv.setText(content);
			return convertView;
		}

		if (type == TIMElemType.Text) {
			// A money message swaps the plain text view for the money container and paints the
			// bubble tail in the money color. It shows the receiver name and amount from the
			// message's custom fields.
			if (TXYUtils.getCustomBooleanByKey(timMessage,"is_money_message")) {
				if (holder.id_fl_container.getVisibility() != View.VISIBLE) {
					holder.id_fl_container.setVisibility(View.VISIBLE);
				}
				if (holder.tv.getVisibility() != View.GONE) {
					holder.tv.setVisibility(View.GONE);
				}
				holder.dynamic_comment_top_ti.setBgColor(ContextCompat.getColor(context, R.color.color_money));
				if (holder.id_content_tv != null) {
					holder.id_content_tv.setText(String.format(context.getResources().getString(R.string.money_to),TXYUtils.getCustomVulueByKey(timMessage,"money_user_name")+""));
				}
				if (holder.id_tv_money_sum != null) {
					holder.id_tv_money_sum.setText("" + TXYUtils.getCustomVulueByKey(timMessage,"money_num"));
				}

				// The title bar gets the receiver check only while the money is not yet received.
				if(!TXYUtils.getCustomBooleanByKey(timMessage,"is_receive")){
					if (holder.id_title_line_rl != null) {
						holder.id_title_line_rl.setTag(timMessage);
						holder.id_title_line_rl.setOnClickListener(onMoneyContainerClick);
					}
				}
			} else {
				// Ordinary text restores the plain text view. The bubble tail color depends on
				// whether the current user sent the message.
				if (holder.id_fl_container.getVisibility() == View.VISIBLE) {
					holder.id_fl_container.setVisibility(View.GONE);
				}
				if (holder.tv.getVisibility() != View.VISIBLE) {
					holder.tv.setVisibility(View.VISIBLE);
				}
				if (timMessage.isSelf()) {
					holder.dynamic_comment_top_ti.setBgColor(ContextCompat.getColor(context, R.color.chat_send));
				} else {
					holder.dynamic_comment_top_ti.setBgColor(ContextCompat.getColor(context, R.color.white));
				}
				handleTextMessageTX(timMessage, holder, position);
			}
		}

		/***********************************************分享处理开始*****************************************/
		String isShowShareMessage = TXYUtils.getCustomVulueByKey(timMessage,"isShowShareMessage");
		String isCost = TXYUtils.getCustomVulueByKey(timMessage,"isCost");
		boolean isCanPraise = false;
		boolean mOpenPraise = false;
		{
			isCanPraise = TXYUtils.getCustomBooleanByKey(timMessage, "isCanPraise");
			mOpenPraise = TXYUtils.getCustomBooleanByKey(timMessage, "mOpenPraise");
		}
		// Share messages (isShowShareMessage "1") use the second container; all others use the
		// first. Outside the share case, isCost counts as "1" only when the message is also
		// praisable. Example: isCost "1" with isCanPraise false becomes "0", which also keeps the
		// praise controls hidden further down.
		if (TextUtils.isEmpty(isShowShareMessage) || !isShowShareMessage.equals("1")) {
			if (holder.mId_rl_start_container != null) {
				holder.mId_rl_start_container.setVisibility(View.VISIBLE);
			}
			if (holder.mId_rl_container1 != null) {
				holder.mId_rl_container1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(isCost) && isCost.equals("1") && isCanPraise) {
				isCost = "1";
			} else {
				isCost = "0";
			}
			showOrHidePraise(isCanPraise, mOpenPraise, isCost, holder.id_tv_praise, holder.id_iv_praise, timMessage, holder.id_title_line_rl,timMessage.isSelf());
		} else {
			if (holder.mId_rl_start_container != null) {
				holder.mId_rl_start_container.setVisibility(View.GONE);
			}
			if (holder.mId_rl_container1 != null) {
				holder.mId_rl_container1.setVisibility(View.VISIBLE);
			}
			showOrHidePraise(isCanPraise, mOpenPraise, isCost, holder.id_tv_praise1, holder.id_iv_praise1, timMessage, holder.id_title_line_rl,timMessage.isSelf());
		}

		// Share rows bind the nick, avatar and long-press @ mention from the message's own custom
		// fields. The body is then filled by the element-specific share or media handler.
		if (!TextUtils.isEmpty(isShowShareMessage) && isShowShareMessage.equals("1")) {
			if (chatType == CHATTYPE_GROUP && !timMessage.isSelf()) {
				UserUtils.setUserNick(TXYUtils.getMsgSenderNickName(timMessage), holder.mTv_userid1);
			}
			if (timMessage.isSelf()) {
				UserUtils.setCurrentUserNick(holder.mTv_userid1);
			}
			if (holder.mIv_userhead1 != null) {

				holder.mIv_userhead1.setTag(R.id.id_message, timMessage);
				holder.mIv_userhead1.setOnClickListener(onAvatarClickedListenerTX);
				holder.mIv_userhead1.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						EventBus.getDefault().post(new EventAtBean(TXYUtils.getCustomVulueByKey(timMessage,"nickName"), timMessage.getSender()));
						return true;
					}
				});
			}
			// 通知消息
			if (chatType != CHATTYPE_GROUP) {
				if (timMessage.isSelf()) {
					holder.mTv_ack1 = (TextView) convertView.findViewById(R.id.tv_ack);
					holder.mTv_delivered1 = (TextView) convertView.findViewById(R.id.tv_delivered);
				}
			}
			GlideUtils.setImageForCircleImageView(context, TXYUtils.getCustomVulueByKey(timMessage,"nickUrl"), R.mipmap.avatar_default, holder.mIv_userhead1);

			if (type == TIMElemType.Image) {// 图片处理
				if (holder.tv != null)
					holder.tv.setVisibility(View.GONE);
				handleImageMessageTX(timMessage, holder, position, convertView);
			} else if (type == TIMElemType.Text) {// 文本处理
				handleTextMessageShareTX(timMessage, holder, position);
            } else if (type == TIMElemType.Sound) {// 语音处理
				handleVoiceMessageTX(timMessage, holder, position, convertView);
            } else if (type == TIMElemType.Video) {// 视频处理
				handleVideoMessage(timMessage, holder, position, convertView);
            }

			if (!timMessage.isSelf()) {// 如果不是发出去的消息，进行以下处理
				ImageView tv_msg_status = holder.mMsg_status1;
				tv_msg_status.setTag(timMessage);
				tv_msg_status.setTag(R.id.view_tag_id1, position);
				tv_msg_status.setOnClickListener(this.onStatusClickedListener);
			}

			// The timestamp is shown on the first row, or when DateUtils.isCloseEnough says this
			// message is not close to the previous one. time() is in seconds, so it is multiplied
			// by 1000L for Date. Example: 90 becomes 90000 ms.
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			if (position == 0) {
                long times = timMessage.getMsg().time() * 1000L;
				timestamp.setText(DateUtils.getTimestampString(new Date(times)));
				timestamp.setVisibility(View.VISIBLE);
			} else {
                        TIMMessage prevMessage = getItem(position - 1);
                        if (prevMessage != null && DateUtils.isCloseEnough(timMessage.getMsg().time(), prevMessage.getMsg().time())) {
					timestamp.setVisibility(View.GONE);
				} else {
					long time = timMessage.getMsg().time() * 1000L;
					timestamp.setText(DateUtils.getTimestampString(new Date(time)));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		/***********************************************分享处理结束*****************************************/
		} else {
					// Normal rows: nick, avatar with profile click and @ long press, then the
					// element-specific handler fills the body.
					UserUtils.setUserNick(TXYUtils.getMsgSenderNickName(timMessage), holder.tv_usernick);
			if (timMessage.isSelf()) {
						UserUtils.setCurrentUserNick(holder.tv_usernick);
				}

					if (holder.iv_avatar != null) {

						holder.iv_avatar.setTag(R.id.id_message, timMessage);
						holder.iv_avatar.setOnClickListener(onAvatarClickedListenerTX);
						holder.iv_avatar.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								EventBus.getDefault().post(new EventAtBean(TXYUtils.getMsgSenderNickName(timMessage), timMessage.getSender()));
								return true;
							}
						});
			}

			// 显示消息送达和已读回执
			if (chatType != CHATTYPE_GROUP) {
				if (!timMessage.isSelf()) {
					holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
					holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
				}
			}

					setUserAvatar(timMessage, holder.iv_avatar);

			if (type == TIMElemType.Image) {// 图片处理
				handleImageMessageTX(timMessage, holder, position, convertView);
					} else if (type == TIMElemType.Text) {// 文本处理
						handleTextMessageTX(timMessage, holder, position);
					} else if (type == TIMElemType.Sound) {// 语音处理
						handleVoiceMessageTX(timMessage, holder, position, convertView);
					} else if (type == TIMElemType.Video) {// 视频处理
						handleVideoMessage(timMessage, holder, position, convertView);
			}

			// Own messages get the resend listener on the status icon. Received messages go
			// through the praise and paid-content handling below.
			if (timMessage.isSelf()) {
						View bubble = convertView.findViewById(R.id.msg_status);
						if (bubble != null) {
							bubble.setTag(timMessage);
							bubble.setTag(R.id.view_tag_id1, position);
							bubble.setOnClickListener(onStatusClickedListener);
				}
			} else {
				boolean openPraise = TXYUtils.getCustomBooleanByKey(timMessage,"mOpenPraise");
				// reportLength is how many leading characters of paid text stay visible; it
				// defaults to "0". costNum stays 0 if mNeedCostPoints cannot be read, which turns
				// the cover off.
				String praise = TXYUtils.getCustomVulueByKey(timMessage,"reportLength") != null ? TXYUtils.getCustomVulueByKey(timMessage,"reportLength") : "0";
				int prifixLength = Integer.valueOf(praise);
				int costNum = 0;
				try {
					costNum = TXYUtils.getCustomIntVulueByKey(timMessage,"mNeedCostPoints");
				} catch (ClassCastException ex){
					ex.printStackTrace();
				} catch (Exception ex){
					ex.printStackTrace();
				}
				TIMMessageExt timMessageExt = new TIMMessageExt(timMessage);
				boolean hasPraised = false;
				if(!TextUtils.isEmpty(timMessageExt.getCustomStr())){
					hasPraised = timMessageExt.getCustomStr().equals("1") ? true : false;
				}
				boolean hasMarked = TXYUtils.getCustomBooleanByKey(timMessage,"hasAgainst");
				// 点赞踩处理
				if (isCanPraise || isCost.equals("1")) {
					if (holder.id_iv_feet != null) {
						holder.id_iv_feet.setVisibility(View.VISIBLE);
					}
					if (holder.id_iv_praise != null) {
						holder.id_iv_praise.setVisibility(View.VISIBLE);
					}
					holder.id_iv_praise.setTag(timMessage);
					holder.id_iv_praise.setTag(R.id.id_iv_praise, holder.id_iv_praise);
					holder.id_iv_praise.setTag(R.id.id_iv_feet, holder.id_iv_feet);
					holder.id_iv_praise.setTag(R.id.view_tag_id5, mOpenPraise);
					holder.id_iv_praise.setTag(R.id.view_tag_id2, holder.id_tv_cover);
					if(hasPraised){
						holder.id_iv_praise.setImageResource(R.mipmap.heartred);
					}else{
						holder.id_iv_praise.setImageResource(R.mipmap.heartgrey);
					}
					holder.id_iv_praise.setOnClickListener(onPraiseIvCL);
					holder.id_iv_feet.setTag(timMessage);
					holder.id_iv_feet.setTag(R.id.id_iv_praise, holder.id_iv_praise);
					holder.id_iv_feet.setTag(R.id.id_iv_feet, holder.id_iv_feet);
					holder.id_iv_feet.setTag(R.id.view_tag_id1, position);
					holder.id_iv_feet.setTag(R.id.view_tag_id2, holder.id_tv_cover);
					holder.id_iv_feet.setOnClickListener(onFeetIvCL);
				}else{
					if (holder.id_iv_feet != null) {
						holder.id_iv_feet.setVisibility(View.GONE);
					}
					if (holder.id_tv_praise != null) {
						holder.id_tv_praise.setVisibility(View.GONE);
					}
					if (holder.id_iv_praise != null) {
						holder.id_iv_praise.setVisibility(View.GONE);
					}
					hidePraise(holder.id_tv_praise, holder.id_iv_praise);
				}

				// 付费消息：未购买时用遮罩盖住前缀之后的内容
				if (timMessageExt.getCustomInt() == 0 && costNum > 0 && mUserType <= 1 && !isProfessor
						&& holder.id_tv_cover != null) {
					holder.id_tv_cover.setVisibility(View.VISIBLE);

					String text = null;
					try {
						TIMTextElem timTextElem = (TIMTextElem) timMessage.getElement(0);
						text = timTextElem.getText();
					}catch (Exception e){
						e.printStackTrace();
					}

					// The text view shows the visible prefix. Its height is measured as line
					// height times line count, with a near-unbounded AT_MOST spec. The cover
					// starts that height plus 12dp below the top. Example: 2 prefix lines of 40px
					// and 12dp at density 2 give a 104px top margin.
					holder.tv.setText(text);
					int height = holder.tv.getLineHeight();
					if (prifixLength > 0) {
						String temp = text.substring(0, prifixLength);
						MyLogUtils.v("prifixLength temp:" + temp);
						holder.tv.setText(temp);
						// 最大可表示尺寸，AT_MOST 测量
						int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
								View.MeasureSpec.AT_MOST);
						int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
								View.MeasureSpec.AT_MOST);
						holder.tv.measure(widthMeasureSpec, heightMeasureSpec);
						height = holder.tv.getLineHeight() * holder.tv.getLineCount();
					}
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.tv.getMeasuredWidth(),
							holder.tv.getMeasuredHeight() - height - DensityUtil.dip2px(context,12));
					layoutParams.setMargins(0, height + DensityUtil.dip2px(context, 12), 0, 0);
					holder.id_tv_cover.setLayoutParams(layoutParams);
					// The cover label comes from the point cost and the full text length; the full
					// text and message are tagged for onTvClickTX.
					holder.id_tv_cover.setText(StringUtils.getPayHpTip((Activity)context,String.valueOf(costNum),String.valueOf(text.length())));
					holder.id_tv_cover.setTag(R.id.id_tv_text, text);
					holder.id_tv_cover.setTag(R.id.id_message, timMessage);
					holder.id_tv_cover.setOnClickListener(onTvClickTX);
				}else {
					if (holder.id_tv_cover != null) {
						holder.id_tv_cover.setVisibility(View.GONE);
					}
				}
			}

			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			if (position == 0) {
				MyLogUtils.v("timestamp:" + timMessage.getMsg().time());
                long times = timMessage.getMsg().time() * 1000L;
				timestamp.setText(DateUtils.getTimestampString(new Date(times)));
				timestamp.setVisibility(View.VISIBLE);
			} else {
                        TIMMessage prevMessage = getItem(position - 1);
                        if (prevMessage != null && DateUtils.isCloseEnough(timMessage.getMsg().time(), prevMessage.getMsg().time())) {
					timestamp.setVisibility(View.GONE);
				} else {
					long time = timMessage.getMsg().time() * 1000L;
					timestamp.setText(DateUtils.getTimestampString(new Date(time)));
					timestamp.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	/**
	 * A praisable message shows the praise text and heart, and the title bar gets a rounded
	 * background: white for own messages, yellow for received ones. Otherwise the praise controls
	 * are hidden and the title bar becomes transparent.
	 */
	public void showOrHidePraise(boolean isCanPraise, boolean tOpenPraise, String isCost, TextView tv_praise, ImageView iv_praise, TIMMessage message, RelativeLayout rl_container,boolean isSelf) {

		if(isCanPraise){
			showPraiseTX(tv_praise,iv_praise,message);
			if(rl_container != null){
				if(isSelf){
					rl_container.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_cornor_item_white));
				}else{
					rl_container.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_round_cornor_yellow));
				}
			}
		}else{
			hidePraise(tv_praise,iv_praise);
			if(rl_container != null){
				rl_container.setBackgroundColor(ContextCompat.getColor(context,android.R.color.transparent));
			}
		}
	}


	/**
	 * The heart is clickable only on received messages. The praise label is replaced with the
	 * costNick text only when that field is set and the message is received.
	 */
	public void showPraiseTX(TextView tv_praise, ImageView iv_praise, TIMMessage message) {
		if (tv_praise != null) {
			if(tv_praise.getVisibility() != View.VISIBLE){
				tv_praise.setVisibility(View.VISIBLE);
			}
		}
		// 赠送之按钮处理
		if (!message.isSelf() && iv_praise != null) {
			if(iv_praise.getVisibility() != View.VISIBLE){
				iv_praise.setVisibility(View.VISIBLE);
			}
			iv_praise.setTag(message);
			iv_praise.setOnClickListener(onPraiseClickListener);
		}
		if (!TextUtils.isEmpty(TXYUtils.getCustomVulueByKey(message,"costNick")) && !message.isSelf()) {
			tv_praise.setText(String.format(context.getResources().getString(R.string.praise_msg1),TXYUtils.getCustomVulueByKey(message,"costNick")));
		}
	}

	/**
	 * Views that are INVISIBLE are left as they are; visible or gone views end up GONE.
	 */
	public void hidePraise(TextView tv_praise, ImageView ivPraise) {
		if (tv_praise != null) {
			if(tv_praise.getVisibility() != View.INVISIBLE){
				tv_praise.setVisibility(View.GONE);
			}
		}
		if (ivPraise != null) {
			if(ivPraise.getVisibility() != View.INVISIBLE){
				ivPraise.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the gift payment screen with request code 100. From a heart or feet icon the message
	 * is the view's tag. From the popup the tag is empty, so the message is looked up by the
	 * position in view_tag_id1. The sender and nickname are also stored in ChatActivity's static
	 * fields.
	 */
	private void onPraiseToPay(View v) {
		TIMMessage msg = (TIMMessage) v.getTag();
		if(msg == null){
			int position = (int) v.getTag(R.id.view_tag_id1);
			if(timMessages != null){
				if(timMessages.size() > position){
					msg = timMessages.get((int)v.getTag(R.id.view_tag_id1));
				}
			}
		}
		Intent intent = new Intent(context, PraisePayActivity.class);
		intent.putExtra("id", "000000000");
		if(msg != null) {
			intent.putExtra("msg_id", msg.getMsgId());
			intent.putExtra("author_id", msg.getSender());
			if (msg != null) {
				if(msg.getElement(0) != null){
					TIMTextElem timTextElem = (TIMTextElem)msg.getElement(0);
					if(timTextElem != null) {
						intent.putExtra("text", timTextElem.getText());
					}
				}
				// Both conversation types send the current user's id as target_id; only chat_type
				// differs.
				if(msg.getConversation().getType() == TIMConversationType.C2C){
					intent.putExtra("chat_type","user");
					intent.putExtra("target_id", mUserId);
				}else if(msg.getConversation().getType() == TIMConversationType.Group){
					intent.putExtra("chat_type","chatgroup");
					intent.putExtra("target_id", mUserId);
				}
			}
			ChatActivity.mPraiseUserId = msg.getSender();
			ChatActivity.mPraiseUserName = TXYUtils.getCustomVulueByKey(msg,"nickName");
		}
		((FragmentActivity) context).startActivityForResult(intent, 100);
	}

	/**
	 * 设置用户头像
	 *
	 * @param message
	 * @param iv
	 */
	private void setUserAvatar(TIMMessage message, ImageView iv) {
		if (message.isSelf()) {
			UserUtils.setCurrentUserAvatar(context, iv);
		} else {
			GlideUtils.setImageForCircleImageView(context,TXYUtils.getCustomVulueByKey(message,"nickUrl"),R.mipmap.avatar_default,iv);
		}
	}

	/**
	 * 把文本中的课程名设为可点击的链接
	 *
	 * @param linkmsg
	 * @param tv
	 */
	public void setMultiClickAbleText(String linkmsg, TextView tv) {
		if(mDatas != null){
			if(mDatas.size() > 0){
				SpannableStringBuilder spannableString = new SpannableStringBuilder(linkmsg);
				for(CourseMetaBean course : mDatas){
					if(course != null && course.getName() != null){
						final String courseName = course.getName();
						if(linkmsg != null && linkmsg.contains(courseName)){
							int courseNameBeginIndex = linkmsg.lastIndexOf(courseName);
							int courseNameEndIndex = courseName.length() + linkmsg.lastIndexOf(courseName);
							spannableString.setSpan(
								new ClickableSpan() {
									@Override//类似于button的click
									public void onClick(View widget) {
										if (isContextMenuShowing) {
											return;
										} else  {
											if (!TextUtils.isEmpty(course.getId())) {
												Intent intent = new Intent(context, TrainingProgramActivity.class);
												intent.putExtra("course_id", course.getId());
												context.startActivity(intent);
											}
										}
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										ds.setUnderlineText(false);//设置无下划线
									}
								},
								courseNameBeginIndex,
								courseNameEndIndex,
								0);
						}
					}
				}
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				tv.setText(spannableString, TextView.BufferType.SPANNABLE);
			}
		}
	}

	/**
	 * Sets the text and the tags the long-press popup reads (position, message). For own messages
	 * it shows the sending spinner, or the failed icon. A failed send also checks the chatroom ban
	 * status, so that request runs each time a failed row is bound.
	 */
	private void handleTextMessageTX(TIMMessage timMessage, ViewHolder holder, final int position) {
		if (holder.tv == null) {
			return;
		}
		TIMElem elem = timMessage.getElement(0);
		if (elem != null && elem instanceof TIMTextElem) {
			String text = ((TIMTextElem) elem).getText();
			holder.tv.setText(text);
		}

		// 设置长按事件监听
		holder.tv.setTag(R.id.view_tag_id1, position);
		holder.tv.setTag(R.id.view_tag_id2, timMessage);
		holder.tv.setOnLongClickListener(onViewLongClickListener);

		if (timMessage.isSelf()) {
			TIMMessageStatus status = timMessage.status();
			if (status == TIMMessageStatus.SendSucc) {
				MyLogUtils.vTXYun("handleTextMessageTX TIMMessageStatus.SendSucc");
				holder.pb.setVisibility(View.GONE);
				if(holder.mPb_sending1 != null){
					holder.mPb_sending1.setVisibility(View.GONE);
				}
				holder.staus_iv.setVisibility(View.GONE);
			} else if (status == TIMMessageStatus.SendFail) {
				MyLogUtils.vTXYun("handleTextMessageTX TIMMessageStatus.SendFail");
				holder.pb.setVisibility(View.GONE);
				if(holder.mPb_sending1 != null){
					holder.mPb_sending1.setVisibility(View.GONE);
				}
				holder.staus_iv.setVisibility(View.VISIBLE);
				getChatroomPermission(username,null);
			} else if (status == TIMMessageStatus.Sending) {
				MyLogUtils.vTXYun("handleTextMessageTX TIMMessageStatus.Sending");
				holder.pb.setVisibility(View.VISIBLE);
			} else if (status == TIMMessageStatus.HasDeleted) {
				MyLogUtils.vTXYun("handleTextMessageTX TIMMessageStatus.HasDeleted");
			} else {
				MyLogUtils.vTXYun("handleTextMessageTX default");
			}
		}
	}

	/**
	 * Only one popup at a time. User types 1, 2 and 3 hide different items for own and others'
	 * messages; any other type shows all items. Each item is tagged with the row position for
	 * onOperateClickListener.
	 */
	private void showOperatePopupWindow(View showView, int position) {
		if (popupWindow != null && popupWindow.isShowing())
			return;

		TIMMessage timMessage = (TIMMessage)showView.getTag(R.id.view_tag_id2);

		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
			View view = inflater.inflate(R.layout.pop_chat_operate, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 必须设置BackgroundDrawable后setOutsideTouchable(true)才会有效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = popupWindow.getContentView();

		RelativeLayout id_rl_copy = (RelativeLayout) contentView.findViewById(R.id.id_rl_copy);
		RelativeLayout id_rl_reply = (RelativeLayout) contentView.findViewById(R.id.id_rl_reply);
		RelativeLayout id_rl_upload = (RelativeLayout) contentView.findViewById(R.id.id_rl_upload);
		RelativeLayout id_rl_appreciation = (RelativeLayout) contentView.findViewById(R.id.id_rl_appreciation);
		RelativeLayout id_rl_reward = (RelativeLayout) contentView.findViewById(R.id.id_rl_reward);
		RelativeLayout id_rl_banned = (RelativeLayout) contentView.findViewById(R.id.id_rl_banned);
		RelativeLayout id_rl_report = (RelativeLayout) contentView.findViewById(R.id.id_rl_report);
		RelativeLayout id_rl_revoke = (RelativeLayout) contentView.findViewById(R.id.id_rl_revoke);

		int userType = LumbarUserManager.getUserType();

		if(userType == 1){
			if(timMessage != null && timMessage.isSelf()){
				id_rl_reply.setVisibility(View.GONE);
				id_rl_upload.setVisibility(View.GONE);
				id_rl_reward.setVisibility(View.GONE);
				id_rl_banned.setVisibility(View.GONE);
				id_rl_report.setVisibility(View.GONE);
			}else{
				id_rl_upload.setVisibility(View.GONE);
				id_rl_appreciation.setVisibility(View.GONE);
				id_rl_banned.setVisibility(View.GONE);
			}
		}else if(userType == 2){
			if(timMessage != null && timMessage.isSelf()){
				id_rl_reply.setVisibility(View.GONE);
				id_rl_upload.setVisibility(View.GONE);
				id_rl_reward.setVisibility(View.GONE);
				id_rl_banned.setVisibility(View.GONE);
				id_rl_report.setVisibility(View.GONE);
			}else{
				id_rl_upload.setVisibility(View.GONE);
				id_rl_appreciation.setVisibility(View.GONE);
			}
		}else if(userType == 3){
			if(timMessage != null && timMessage.isSelf()){
				id_rl_reply.setVisibility(View.GONE);
				id_rl_upload.setVisibility(View.GONE);
				id_rl_reward.setVisibility(View.GONE);
				id_rl_banned.setVisibility(View.GONE);
				id_rl_report.setVisibility(View.GONE);
			}else{
				id_rl_upload.setVisibility(View.GONE);
				id_rl_appreciation.setVisibility(View.GONE);
				id_rl_revoke.setVisibility(View.GONE);
			}
		}

		id_rl_copy.setOnClickListener(onOperateClickListener);
		id_rl_reply.setOnClickListener(onOperateClickListener);
		id_rl_upload.setOnClickListener(onOperateClickListener);
		id_rl_appreciation.setOnClickListener(onOperateClickListener);
		id_rl_reward.setOnClickListener(onOperateClickListener);
		id_rl_banned.setOnClickListener(onOperateClickListener);
		id_rl_report.setOnClickListener(onOperateClickListener);
		id_rl_revoke.setOnClickListener(onOperateClickListener);
		id_rl_copy.setTag(R.id.view_tag_id1, position);
		id_rl_reply.setTag(R.id.view_tag_id1, position);
		id_rl_upload.setTag(R.id.view_tag_id1, position);
		id_rl_reward.setTag(R.id.view_tag_id1, position);
		id_rl_report.setTag(R.id.view_tag_id1, position);
		id_rl_appreciation.setTag(R.id.view_tag_id1, position);
		id_rl_banned.setTag(R.id.view_tag_id1, position);
		id_rl_revoke.setTag(R.id.view_tag_id1, position);

		// 显示窗口
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			popupWindow.showAsDropDown(showView, 0, -showView.getHeight() - DensityUtil.dip2px(activity,65));
		}else {
			int[] location = new int[2];
			showView.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			popupWindow.showAtLocation(showView, Gravity.NO_GRAVITY, x, y - DensityUtil.dip2px(context, 75));
		}
	}

	/**
	 * Routes a popup item to its action. Copy, reply and appreciation go to ChatActivity as
	 * operation events, upload and ban go through onActivityResultDeal, and report and revoke use
	 * the message at the tagged position. The popup is dismissed after any item.
	 */
	private View.OnClickListener onOperateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.id_rl_copy:// 复制
					intent.putExtra("position", (int) v.getTag(R.id.view_tag_id1));
					((ChatActivity)activity).onEventMainThread(new EventMessageOperateBean((int) v.getTag(R.id.view_tag_id1),1));
					break;

				case R.id.id_rl_reply:// 回复
					((ChatActivity)activity).onEventMainThread(new EventMessageOperateBean((int) v.getTag(R.id.view_tag_id1),2));
					break;

				case R.id.id_rl_upload:// 上推
					intent.putExtra("position", (int) v.getTag(R.id.view_tag_id1));
					((ChatActivity)activity).onActivityResultDeal(3, 13, intent);
					break;

				case R.id.id_rl_reward:// 赠送
					onPraiseToPay(v);
					break;

				// Only text messages can be reported; their text is handed to ChatActivity.
				case R.id.id_rl_report: {// 举报
					TIMMessage timMessage = timMessages.get((int)v.getTag(R.id.view_tag_id1));
					if(timMessage.getElement(0).getType() == TIMElemType.Text){
						TIMTextElem timTextElem = (TIMTextElem)timMessage.getElement(0);
						((ChatActivity)activity).report(timTextElem.getText());
					}else{
						ToastUtils.shortToast("暂不支持该消息类型！");
					}
					break;
				}

				case R.id.id_rl_appreciation:// 鉴赏
					((ChatActivity)activity).onEventMainThread(new EventMessageOperateBean((int) v.getTag(R.id.view_tag_id1),5));
					break;

				case R.id.id_rl_banned:// 禁用
					intent.putExtra("position", (int) v.getTag(R.id.view_tag_id1));
					((ChatActivity)activity).onActivityResultDeal(3, 9, intent);
					break;

				// Normal revoke goes through the conversation extension. If that fails, a GM user
				// falls back to sending a revoke marker through revokeMsgByGM; others just see a
				// failure toast.
				case R.id.id_rl_revoke:// 撤回

					if (conExt != null){

						final TIMMessage timMessage = timMessages.get((int) v.getTag(R.id.view_tag_id1));
						conExt.revokeMessage(timMessage, new TIMCallBack() {
							@Override
							public void onError(int code, String desc) {
								// 普通撤回失败时，管理员改用自定义消息撤回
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
									  refresh();
							}
						});
					}

					break;

				default:
					break;
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Sends a custom message whose payload is the target's unique id as text. This is the marker
	 * firstLoadCallBack pairs with its target when a page is loaded. On success both the target
	 * and the marker are removed locally before the reload.
	 */
	private void revokeMsgByGM(final TIMMessage theMsg) {

		final String msgId = "" + theMsg.getMsgUniqueId();
		LogUtil.d("自定义消息撤回 msgId:" + msgId);

		// 创建自定义消息
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(msgId.getBytes());

		// 创建消息体
		TIMMessage revokeMessage = new TIMMessage();

		// 添加到消息体
		revokeMessage.addElement(customElem);

		timConversation.sendMessage(revokeMessage, new TIMValueCallBack<TIMMessage>() {
			@Override//发送消息回调
			public void onError(int code, String desc) {
				//发送消息失败
				ToastUtils.shortToast("撤回失败！");
			}

			@Override
			public void onSuccess(TIMMessage msg) {
				//发送消息成功
				ToastUtils.shortToast("撤回成功！");
				removeRevokedMsg(theMsg);
				removeRevokedMsg(msg);
				refresh();
			}
		});
	}

	/**
	 * Removes the message from the shown list and deletes its stored local copy, so the next page
	 * load does not bring it back.
	 */
	private void removeRevokedMsg(TIMMessage timMessage) {
		TIMMessageExt indraughtExt = new TIMMessageExt(timMessage);
		// 同时删除本地消息，否则下次拉取历史消息时还会拉取到该消息
		timMessages.remove(timMessage);
		indraughtExt.remove();
	}


	/**
	 * Fills a share card: title, picture and tap target come from the custom fields. Share type
	 * "6" uses the user placeholder and others the launcher icon. The course-name coloring needs
	 * mDatas; until then getCourseList is started.
	 */
	private void handleTextMessageShareTX(final TIMMessage timMessage, ViewHolder holder, int location) {
		TIMTextElem timTextElem = (TIMTextElem)timMessage.getElement(0);
		Spannable span = SmileUtils.getSmiledText(context, timTextElem.getText());
		holder.mTv_chatcontent1.setText(span, TextView.BufferType.SPANNABLE);
		String linkmsg = timTextElem.getText();
		if(mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				String name = mDatas.get(i).getName();
				if (linkmsg.contains(name)) {
					int beginIndex = linkmsg.lastIndexOf(name);
					int endIndex = beginIndex + name.length();
					span.setSpan(new ForegroundColorSpan(Color.BLUE), beginIndex, endIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tv.setText(span);
					break;
				}
			}
		}else{
			getCourseList(linkmsg,holder);
		}
		holder.mTv_chatcontent1.setText(timTextElem.getText());

		holder.mId_tv_title.setText(TXYUtils.getCustomVulueByKey(timMessage,"shareTitle"));
		if(TXYUtils.getCustomVulueByKey(timMessage,"shareType").equals("6")){
			GlideUtils.setImageDefault(context,TXYUtils.getCustomVulueByKey(timMessage,"shareImageURL"), R.mipmap.placeholder_user, holder.mId_iv_picture);
		}else {
			GlideUtils.setImageDefault(context,TXYUtils.getCustomVulueByKey(timMessage,"shareImageURL"), R.mipmap.ic_launcher, holder.mId_iv_picture);
		}

		// The touch listener consumes every event and acts only on ACTION_UP. Share types 1, 2, 3,
		// 5 and 6 each open their own screen, with shareURL as main_id; other types open nothing.
		holder.mId_rl_container1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return true;
				}
				Intent intent = null;
				String shareType = TXYUtils.getCustomVulueByKey(timMessage,"shareType");
				if(shareType.equals("1")) {
					intent = new Intent(context, EvaluateDetailActivity.class);
					intent.putExtra("from_chat_activity", true);
					intent.putExtra("TYPE", 12);
					intent.putExtra("isFromTab2", true);
				}else if(shareType.equals("6")) {
					intent = new Intent(context, HisSessionActivity.class);
				}else if(shareType.equals("3")){
					intent = new Intent(context, DynamicDetailActivity.class);
				}else if(shareType.equals("2")){
					intent = new Intent(context, EvaluateDetailActivity.class);
					intent.putExtra("isFromTab2", true);
					intent.putExtra("TYPE", 13);
				}else if(shareType.equals("5")){
					intent = new Intent(context, TrainingProgramActivity.class);
					intent.putExtra("isFromTab2", true);
					intent.putExtra("course_id", TXYUtils.getCustomVulueByKey(timMessage,"shareURL"));
				}
				if (intent == null) {
					return true;
				}
				if(TXYUtils.getCustomVulueByKey(timMessage,"shareURL") != null) {
					intent.putExtra("main_id", TXYUtils.getCustomVulueByKey(timMessage,"shareURL"));
				}
				context.startActivity(intent);
				return true;
			}
		});

		// Own share messages show the sending spinner or the failed icon, and a failed send checks
		// the chatroom ban status.
		if (timMessage.isSelf()) {
			TIMMessageStatus  status = timMessage.status();

			if (status == TIMMessageStatus.SendSucc) {
				holder.mPb_sending1.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
			} else if (status == TIMMessageStatus.SendFail) {
				holder.mPb_sending1.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				getChatroomPermission(username,null);
			} else if (status == TIMMessageStatus.Sending) {
				holder.mPb_sending1.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a share-card click handler from an EMMessage's string attributes. It picks the screen
	 * by shareType. A type "1" article marked isGoods gets a GoodsMeta from the price and purchase
	 * attributes and goes through onContainerClicked instead of opening directly.
	 */
	private View.OnClickListener onShareClicked(final EMMessage message){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareType = message.getStringAttribute("shareType", null);
				if(shareType.equals("1")){
					Intent intent = new Intent(context, EvaluateDetailActivity.class);
					intent.putExtra("from_chat_activity", true);
					intent.putExtra("TYPE", 12);
					intent.putExtra("isFromTab2", true);
					intent.putExtra("main_id",message.getStringAttribute("shareURL",null));

					String isGoods = message.getStringAttribute("isGoods","0");
					if(isGoods.equals("1")){
						GoodsMeta goodsMeta = new GoodsMeta();
						goodsMeta.setGoodsId(message.getStringAttribute("goodsId",""));
						goodsMeta.setMemberPrice(Integer.valueOf(message.getStringAttribute("memberPrice","0")));
						goodsMeta.setNormalPrice(Integer.valueOf(message.getStringAttribute("normalPrice","0")));
						goodsMeta.setHasPurchase(message.getStringAttribute("purchase","0").equals("1"));

						String sharerId = message.getStringAttribute("sharerId","");
						boolean isSharer = sharerId.equals(mUserId);

						onContainerClicked(v,intent,goodsMeta,isSharer);
					}else {
						context.startActivity(intent);
					}
				}else if(shareType.equals("6")){
					Intent intent = new Intent(context, HisSessionActivity.class);
					intent.putExtra("main_id",message.getStringAttribute("shareURL",null));
					context.startActivity(intent);
				}else if(shareType.equals("3")){
					Intent intent = new Intent(context, DynamicDetailActivity.class);
					intent.putExtra("main_id",message.getStringAttribute("shareURL",null));
					context.startActivity(intent);
				}else if(shareType.equals("2")){
					Intent intent = new Intent(context, EvaluateDetailActivity.class);
					intent.putExtra("isFromTab2", true);
					intent.putExtra("TYPE", 13);
					intent.putExtra("main_id",message.getStringAttribute("shareURL",null));
					context.startActivity(intent);
				}else if(shareType.equals("5")){
					Intent intent = new Intent(context, TrainingProgramActivity.class);
					intent.putExtra("isFromTab2", true);
					intent.putExtra("course_id",message.getStringAttribute("shareURL",null));
					intent.putExtra("main_id",message.getStringAttribute("shareURL",null));
					context.startActivity(intent);
				}
			}
		};
	}

	/**
	 * The buy dialog appears only when the item is not bought, the user type is at most 1, and the
	 * user is not the sharer; otherwise the screen opens at once. A non-empty member preference
	 * shows the member price, otherwise the normal price.
	 */
	private void onContainerClicked(View v,final Intent intent, final GoodsMeta meta, boolean isSharer) {
		if(!meta.isHasPurchase() && mUserType <= 1 && !isSharer){
			AlertDialog.Builder builder = new AlertDialog.Builder((ChatActivity)context);
			if(!ShareReferenceSaver.getData((ChatActivity)context, "com.nortatia.lumbarvertebra.member ").equals("")) {
				builder.setMessage("您是否确定使用"+meta.getMemberPrice()+"个健康点来购买此文章？");
			}else{
				builder.setMessage("您是否确定使用"+meta.getNormalPrice()+"个健康点来购买此文章？");
			}
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OkHttpUtils
							.post()
							.url("https://app.example:443/purchase")
							.addParams("goods_id", meta.getGoodsId())
							.tag(this)
							.build()
							.execute(new GenericsCallback<RootResultBean<PayDocBean>>() {
								@Override
								public void onError(Call call, Exception e) {
									if (call.isCanceled()) return;
									ToastUtils.shortToast("网络异常，请检查网络");
								}
								@Override
								public void onResponse(RootResultBean<PayDocBean> response) {
									// On OK the returned health points are saved, and the article
									// opens from the confirmation dialog. E_POINT_NOT_ENOUGH
									// offers the top-up screen. Any other error code shows
									// nothing.
									if (response != null && response.getErrorCode() != null) {
										if (response.getErrorCode().equals("OK")) {
											//success
											if (response.getResult() != null && response.getResult().getHealthyPoint() != null) {
												String healthpoint = response.getResult().getHealthyPoint();
												ShareReferenceSaver.saveData((ChatActivity)context,"com.nortatia.lumbarvertebra.healthpoint ",healthpoint);
											}
											AlertDialog.Builder builder = new AlertDialog.Builder((ChatActivity)context);
											builder.setMessage("恭喜您已购买此文章");
											builder.setTitle("提示");
											builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													context.startActivity(intent);
												}
											});
											builder.create().show();
										} else if(response.getErrorCode().equals("E_POINT_NOT_ENOUGH")){
											AlertDialog.Builder builder = new AlertDialog.Builder((ChatActivity)context);
											builder.setMessage("您的健康点数不足，无法购买");
											builder.setTitle("提示");
											builder.setPositiveButton("购买健康点", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent_healthpointmall = new Intent((ChatActivity)context, HealthPointPayActivity.class);
													context.startActivity(intent_healthpointmall);
													dialog.dismiss();
												}
											});
											builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											builder.create().show();
										}
									}
								}
							});
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//点击取消按钮
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			context.startActivity(intent);
		}
	}

	/**
	 * Loads the course list once. Every row bound while mDatas is still null starts its own
	 * request. On OK, mDatas is stored and the given row's text is relinked on the UI thread.
	 * Other codes go to showError.
	 */
	public void getCourseList(final String linkmsg, final ViewHolder holder) {
		OkHttpUtils
				.get()
				.url("https://app.example:443/get_train_course_list")
				.addParams("start_index", "1")
				.addParams("count", "1000")
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<ResultForCourseListBean<CourseMetaBean>>>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) return;
						ToastUtils.shortToast("网络异常，请检查网络");
					}

					@Override
					public void onResponse(RootResultBean<ResultForCourseListBean<CourseMetaBean>> result) {
						if (result != null && result.getErrorCode() != null) {
							if (result.getErrorCode().equals("OK")) {
								ResultForCourseListBean<CourseMetaBean> resultBean = result.getResult();
								if (resultBean != null) {
									mDatas = resultBean.getCourseMetaList();
									((ChatActivity)context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											setMultiClickAbleText(linkmsg, holder.tv);
										}
									});
								}
							} else {
								showError(result.getErrorCode(),result.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Posts the toast to the UI thread so callers on any thread can use it.
	 */
	public void showToastShort(final String tipMessage){
		((ChatActivity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.shortToast(tipMessage);
			}
		});
	}

	// 查询当前用户在聊天室中是否被禁言，被禁言则提示并退出
	private void getChatroomPermission(String chatRoomId, final String userId) {

		if(!NetUtils.isConnected(context)) {
			showToastShort("网络异常，请检查网络");
			return;
		}

		if (chatRoomId == null) {
			showToastShort("为获取到直播间ID");
			return;
		}

		OkHttpUtils
				.get()
				.url("https://app.example:443/get_chatroom_permission")
				.addParams("chatroom_id", chatRoomId)
				.addParams("access_type", "mutex")
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetChatroomPermission>>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) return;
						ToastUtils.shortToast("网络异常，请检查网络");
					}

					@Override
					public void onResponse(RootResultBean<ResultForGetChatroomPermission> result) {
						if (result != null && result.getErrorCode() != null) {
							if (result.getErrorCode().equals("OK")) {
								final ResultForGetChatroomPermission resultForGetChatroomPermission = result.getResult();
								if (resultForGetChatroomPermission != null && resultForGetChatroomPermission.getPermission().equals("1")) {
									((ChatActivity)context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											(new MaterialDialog.Builder((ChatActivity)context)).title("提示")
													.content(String.format(((ChatActivity)context).getResources().getString(R.string.has_been_forbidden), com.nortatia.lumbarvertebra.utils.DateUtils.getTime(resultForGetChatroomPermission.getBanBeginTime()), String.valueOf(resultForGetChatroomPermission.getExpires())))
													.positiveText("确定")
													.onPositive(new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(MaterialDialog dialog, DialogAction which) {
															((ChatActivity)context).finish();
														}
													})
													.show();
										}
									});
								}
							} else {
								showError(result.getErrorCode(),result.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Maps server error codes to toasts. Session timeout, kick-off and not-logged-in also clear
	 * the login through reLogin; a missing user opens registration. An empty code does nothing.
	 */
	public void showError(String errorCode,final String errorMessage){
		if(TextUtils.isEmpty(errorCode)){
			return;
		}
		if(errorCode.equals("E_FAIL")){
			showToastShort(TextUtils.isEmpty(errorMessage) ? "一般错误" : errorMessage);
		}else if(errorCode.equals("E_INVALID_PARAM")){
			showToastShort(TextUtils.isEmpty(errorMessage) ? "参数错误" : errorMessage);
		}else if(errorCode.equals("E_SESSION_TIMEOUT")){
			showToastShort("登陆过期，请重新登录");
			reLogin();
		}else if(errorCode.equals("E_KICK_OFF")){
			showToastShort("已在别处登录，被踢下线");
			reLogin();
		}else if(errorCode.equals("E_NOT_LOGIN")){
			showToastShort("未登录");
			reLogin();
		}else if(errorCode.equals("E_PERMISSION_DENIED")){
			showToastShort("未授权的操作");
		}else if(errorCode.equals("E_USER_NOT_EXIST")){
			showToastShort("用户不存在，请注册");
			Intent intent = new Intent(context, RegisterActivity.class);
			context.startActivity(intent);
		}else{
			showToastShort(TextUtils.isEmpty(errorMessage) ? "请求出错了！" : errorMessage);
		}
	}

	/**
	 * Clears the stored password and the logged-in flag before opening the login screen, so the
	 * app does not log back in on its own.
	 */
	private void reLogin() {
		AppContext.getPreferences().removePassword();
		AppContext.getPreferences().setLogin(false);

		IntentUtil.toLoginActivity((Activity)context);
	}

	/**
	 * 图片消息
	 *
	 * @param timMessage
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleImageMessageTX(final TIMMessage timMessage, final ViewHolder holder, final int position, View convertView) {
		holder.tv.setVisibility(View.GONE);

		holder.pb.setTag(position);
		holder.iv.setTag(R.id.view_tag_id1,position);
		holder.iv.setOnLongClickListener(onViewLongClickListener);

		if(holder.iv_checked != null) {
			holder.iv_checked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.iv_checked.setVisibility(View.GONE);
					holder.iv_unchecked.setVisibility(View.VISIBLE);
					TXYUtils.putCustomKeyValue(timMessage,"is_checked","false");
				}
			});
		}

		if(holder.iv_unchecked != null) {
			holder.iv_unchecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.iv_unchecked.setVisibility(View.GONE);
					holder.iv_checked.setVisibility(View.VISIBLE);
					TXYUtils.putCustomKeyValue(timMessage,"is_checked","true");
				}
			});
		}

		// 接收方向的消息
		if (!timMessage.isSelf()) {
			if (timMessage.getMsg().status() == TIMMessageStatus.Sending.getStatus()) {
				showDownloadImageProgress(timMessage, holder, position);

			} else {
				holder.pb.setVisibility(View.GONE);
				if(holder.mPb_sending1 != null){
					holder.mPb_sending1.setVisibility(View.GONE);
				}
				holder.tv.setVisibility(View.GONE);
				holder.iv.setImageResource(R.mipmap.default_image);

				String remote = TXYUtils.getImageMessageFirstImage(timMessage);

				if (remote != null) {
					//设置缩略图
					String local = ImageUtils.getImagePath(remote);
					showImageViewTX("", holder.iv, local, remote,timMessage,position);
				}
			}

			return;
		}

        String file = TXYUtils.getImageMessageLocalImage(timMessage);
		if(file != null && new File(file).exists()){
			// 本地有此图片则显示本地图片
			showImageViewTX(ImageUtils.getThumbnailImagePath(file), holder.iv, file, null ,timMessage,position);
		}else{
			showImageViewTX(ImageUtils.getThumbnailImagePath(file), holder.iv, file, "chat/image/",timMessage,position);
		}

		// 发送的消息状态
		int status = timMessage.getMsg().status();
		if (status == TIMMessageStatus.SendSucc.getStatus()) {

			holder.pb.setVisibility(View.GONE);
			if(holder.mPb_sending1 != null){
				holder.mPb_sending1.setVisibility(View.GONE);
			}
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.GONE);
		} else if (status == TIMMessageStatus.SendFail.getStatus()) {
			holder.pb.setVisibility(View.GONE);
			if(holder.mPb_sending1 != null){
				holder.mPb_sending1.setVisibility(View.GONE);
			}
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			getChatroomPermission(username,null);
		} else if (status == TIMMessageStatus.Sending.getStatus()) {
			holder.staus_iv.setVisibility(View.GONE);
			if (timers.containsKey(timMessage.getMsgId())) {
			}
		}

	}

	/**
	 * 视频消息
	 *
	 * @param timMessage
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleVideoMessage(TIMMessage timMessage, ViewHolder holder, final int position, View convertView) {
		MyLogUtils.v("handleVideoMessage timMessage" + timMessage.toString());
		TIMVideoElem videoBody = (TIMVideoElem) timMessage.getElement(0);
		final String localpath = videoBody.getVideoPath();
		final String remotepath = videoBody.getSnapshotPath();

		holder.iv.setTag(R.id.view_tag_id2, timMessage);
		holder.iv.setTag(R.id.view_tag_id1, position);

		holder.iv.setOnLongClickListener(onViewLongClickListener);

		// 视频不存在考虑从服务器端下载
		if (!timMessage.isSelf() || TextUtils.isEmpty(localpath)) {
			showVideoThumbViewTX(holder, remotepath, holder.iv, timMessage, position);

		} else {
			GlideUtils.setImageViewInListView(context, remotepath, holder.iv, position);

			holder.iv.setClickable(true);
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShowVideoActivity.class);
					intent.putExtra("localpath", localpath);
					activity.startActivity(intent);
				}
			});
		}

		// Received rows stop here, after the image is set to the default placeholder in both
		// status cases.
		holder.playBtn.setImageResource(R.mipmap.video_download_btn_nor);
		if (!timMessage.isSelf()) {

			if (timMessage.getMsg().status() == TIMMessageStatus.Sending.getStatus()) {
				holder.iv.setImageResource(R.mipmap.default_image);
			} else {
				holder.iv.setImageResource(R.mipmap.default_image);
			}
			return;
		}

		holder.pb.setTag(position);

		int status = timMessage.getMsg().status();

		if (status == TIMMessageStatus.SendSucc.getStatus()) {
			if(holder.pb != null) {
				holder.pb.setVisibility(View.GONE);
			}
			holder.staus_iv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);

		} else if (status == TIMMessageStatus.SendFail.getStatus()) {
			holder.pb.setVisibility(View.GONE);
			if(holder.pb != null) {
				holder.pb.setVisibility(View.GONE);
			}
			holder.tv.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
			getChatroomPermission(username,null);
		} else if (status == TIMMessageStatus.Sending.getStatus()) {
			if(holder.pb != null) {
				holder.pb.setVisibility(View.VISIBLE);
			}
			mCurrentUpBar = holder.pb;
			mCurrentUpProTv = holder.tv;
			if(holder.tv != null) {
				holder.tv.setVisibility(View.VISIBLE);
			}
			if (timers.containsKey(timMessage.getMsgId())) {
				return;
			}
		} else {
			if(holder.pb != null) {
				holder.pb.setVisibility(View.GONE);
			}
			holder.staus_iv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
		}
	}



	/**
	 * Voice rows expect a second element that is a custom element. Duration shows as seconds with
	 * a trailing quote, and stays invisible when zero. In chatrooms with voice not shut off for
	 * this user (stored setting, default true), a non-empty transcript is shown.
	 */
	private void handleVoiceMessageTX(final TIMMessage timMessage, ViewHolder holder, final int position, View convertView) {
		TIMSoundElem soundBody = (TIMSoundElem) timMessage.getElement(0);
		TIMCustomElem customElem = (TIMCustomElem) timMessage.getElement(1);
		long length = soundBody.getDuration();
		if (length > 0) {
			holder.tv.setText(length + "\"");
			holder.tv.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setVisibility(View.INVISIBLE);
		}
		boolean isVoiceClosed = DatabaseUtil.readBoolean(context,"configuration","ifShutVoice" + mUserId,true);
		if(chatType == CHATTYPE_CHATROOM && !isVoiceClosed) {
			if (holder.tv_chatContent != null && !holder.tv_chatContent.getText().equals("")) {
				holder.tv_chatContent.setVisibility(View.VISIBLE);
			}
		}

		holder.iv.setOnClickListener(new VoicePlayClickListener(timMessage, holder.iv, holder.iv_read_status, this, activity,
				username));
		holder.iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long press opens ContextMenu with request code 3. A sender found in the block
				// list adds isFobidden; a null list is treated as not blocked.
				if(mBlockList != null) {
					if (mBlockList.contains(timMessage.getSender())) {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class)).putExtra("position", position)
										.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("isFobidden", true).putExtra("chat_type", chatType)
										.putExtra("messge_from", timMessage.getSender()), 3);
					} else {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class)).putExtra("position", position)
										.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("messge_from", timMessage.getSender()).putExtra("chat_type", chatType), 3);
					}
				}else{
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position)
									.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("messge_from", timMessage.getSender()).putExtra("chat_type", chatType), 3);
				}
				return true;
			}
		});
		holder.tv_chatContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override public boolean onLongClick(View v) {
				if(mBlockList != null) {
					if (mBlockList.contains(timMessage.getSender())) {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class)).putExtra("position", position)
										.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("isFobidden", true).putExtra("chat_type", chatType)
										.putExtra("messge_from", timMessage.getSender()), 3);
					} else {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class)).putExtra("position", position)
										.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("messge_from", timMessage.getSender()).putExtra("chat_type", chatType), 3);
					}
				}else{
					activity.startActivityForResult(
							(new Intent(activity, ContextMenu.class)).putExtra("position", position)
									.putExtra("type", EMMessage.Type.VOICE.ordinal()).putExtra("messge_from", timMessage.getSender()).putExtra("chat_type", chatType), 3);
				}
				return true;
			}
		});

		// The playing animation starts only when ChatActivity's playMsgId is this message and
		// playback is running; otherwise the static icon for the direction is shown.
		if (((ChatActivity)activity).playMsgId != null
				&& ((ChatActivity)activity).playMsgId.equals(timMessage.getMsgId())
				&& VoicePlayClickListener.isPlaying) {
			if (!timMessage.isSelf()) {
				holder.iv.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.iv.setImageResource(R.anim.voice_to_icon);
			}
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
			voiceAnimation.start();
		} else {
			if (!timMessage.isSelf()) {
				holder.iv.setImageResource(R.mipmap.chatfrom_voice_playing);
			} else {
				holder.iv.setImageResource(R.mipmap.chatto_voice_playing);
			}
		}
		// A non-empty audioMessage custom field is shown as the transcript text; otherwise the
		// transcript view is hidden.
		String ifOpenTransferAudio2Text = TXYUtils.getCustomVulueByKey(timMessage,"audioMessage");
		if(ifOpenTransferAudio2Text != null && !TextUtils.isEmpty(ifOpenTransferAudio2Text)){
			holder.tv_chatContent.setVisibility(View.VISIBLE);
			holder.tv_chatContent.setText(ifOpenTransferAudio2Text);
		}else{
			holder.tv_chatContent.setVisibility(View.GONE);
		}
		if (!timMessage.isSelf()) {
			holder.iv_read_status.setVisibility(View.INVISIBLE);
			EMLog.d(TAG, "it is receive msg");
			holder.pb.setVisibility(View.INVISIBLE);
			return;
		}

		int status = timMessage.getMsg().status();

		if (status == TIMMessageStatus.SendSucc.getStatus()) {
			holder.pb.setVisibility(View.GONE);
			if(holder.mPb_sending1 != null){
				holder.mPb_sending1.setVisibility(View.GONE);
			}
			holder.staus_iv.setVisibility(View.GONE);
		} else if (status == TIMMessageStatus.SendFail.getStatus()) {
			holder.pb.setVisibility(View.GONE);
			if(holder.mPb_sending1 != null){
				holder.mPb_sending1.setVisibility(View.GONE);
			}
			holder.staus_iv.setVisibility(View.VISIBLE);
			getChatroomPermission(username,null);
		} else if (status == TIMMessageStatus.Sending.getStatus()) {
			holder.staus_iv.setVisibility(View.GONE);
		}
	}


	/**
	 * Loads a cached snapshot file into the row image, with a square placeholder; nothing happens
	 * for a null holder or empty path.
	 */
	private void showSnapshot(ViewHolder holder, String localPath) {
		if (holder != null && !TextUtils.isEmpty(localPath)) {
			GlideUtils.setImageDefault(context,localPath,R.mipmap.default_square,holder.iv);
		}
	}

	/**
	 * The cache file name is the MD5 of the snapshot uuid, so the same remote image maps to one
	 * file. An empty file is created before the download, and deleted on failure so the next bind
	 * retries. For images, the first entry of the image list is used.
	 */
	private void showDownloadImageProgress(TIMMessage timMessage, final ViewHolder holder, int position) {
		final TIMElem elem = timMessage.getElement(0);

		if(elem instanceof TIMVideoElem){
			final TIMSnapshot snapshot = ((TIMVideoElem) elem).getSnapshotInfo();

			final String localPath = FileUtils.getCachePictureFilePath(CipherUtils.md5(snapshot.getUuid()));

			if(FileUtils.isFileExists(localPath)){
				showSnapshot(holder, localPath);
			}else {
				FileUtils.createPictureFile(localPath);
				snapshot.getImage(localPath, new TIMCallBack() {
					@Override
					public void onError(int i, String s) {
						Log.e(TAG, "get snapshot failed.showDownloadImageProgress code: " + i + " errmsg: " + s);
						FileUtils.deleteFile(localPath);
					}

					@Override
					public void onSuccess() {
						showSnapshot(holder, localPath);
					}
				});
			}
		}

		if(elem instanceof TIMImageElem){
			final TIMImageElem imageElem = (TIMImageElem) timMessage.getElement(0);
			if (imageElem != null) {
				if (imageElem.getImageList() != null) {
					final TIMImage snapshot = (TIMImage) imageElem.getImageList().get(0);

					final String localPath = FileUtils.getCachePictureFilePath(CipherUtils.md5(snapshot.getUuid()));

					if(FileUtils.isFileExists(localPath)){
						showSnapshot(holder, localPath);
					}else {
						FileUtils.createPictureFile(localPath);
						snapshot.getImage(localPath, new TIMCallBack() {
							@Override
							public void onError(int i, String s) {
								Log.e(TAG, "get snapshot failed. code: " + i + " errmsg: " + s);
								FileUtils.deleteFile(localPath);
							}

							@Override
							public void onSuccess() {
								showSnapshot(holder, localPath);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 显示视频缩略图，并下载视频
	 *
	 */
	private void showVideoThumbViewTX(final ViewHolder holder, String remote, ImageView imageView, TIMMessage timMessage, int position) {
		TIMVideoElem videoElem = (TIMVideoElem) timMessage.getElement(0);
		TIMVideo timVideo = videoElem.getVideoInfo();
		TIMSnapshot snapshot = videoElem.getSnapshotInfo();

		final String videoId = timVideo.getUuid();
		final String videoPath = FileUtils.getCacheVideoFilePath(videoId);

		String snapshotId = snapshot.getUuid();
		String localSnapshot = CipherUtils.md5(snapshotId);
		final String snapshotPath = FileUtils.getCachePictureFilePath(localSnapshot);

		MyLogUtils.v("timVideo snapName:" + localSnapshot);
		MyLogUtils.v("timVideo videoId:" + videoId);


		if (!TextUtils.isEmpty(remote)){
			GlideUtils.setImageViewInListViewTX(context,TextUtils.isEmpty(remote) ? localSnapshot : remote, imageView, position);
		}else if(FileUtils.isFileExists(snapshotPath)) {
			GlideUtils.setImageDefault(context,snapshotPath,R.mipmap.default_square,holder.iv);
		}else {
			FileUtils.createPictureFile(snapshotPath);
			snapshot.getImage(snapshotPath, new TIMCallBack() {
				@Override
				public void onError(int i, String s) {
					LogUtil.e("msg", "get snapshot failed. code: " + i + " errmsg: " + s);
					FileUtils.deleteFile(snapshotPath);
				}

				@Override
				public void onSuccess() {
					showSnapshot(holder, snapshotPath);
				}
			});
		}

		if(!FileUtils.isFileExists(videoPath)){
			FileUtils.createVideoFile(videoPath);
			timVideo.getVideo(videoPath, new TIMCallBack() {
				@Override
				public void onError(int i, String s) {
					MyLogUtils.v("get video failed. code: " + i + " errmsg: " + s);
					FileUtils.deleteFile(videoPath);
				}

				@Override
				public void onSuccess() {
					MyLogUtils.v("get video onSuccess. code: ");
					setVideoEvent(holder, videoPath, videoId, context);
				}
			});
		}else{
			setVideoEvent(holder, videoPath, videoId, context);
		}
	}

	/**
	 * Rebuilds the extension after timConversation changes, so paging, revoke and read marking use
	 * the current conversation.
	 */
	public void refreshConExt(){
		if(timConversation != null){
			conExt = new TIMConversationExt(timConversation);
		}
	}

	/**
	 * Upload progress for the message with a matching id goes into the tracked video progress
	 * views. At 100 percent both views are hidden and ChatActivity hides the keyboard. Without
	 * tracked views the update is dropped.
	 */
	public void onReceiveMsg(UploadProgressEvent event){

		if(event == null){
			return;
		}

		final TIMMessage timMessage = event.getMsg();
		if(timMessage == null){
			return;
		}
		MyLogUtils.vTXYun("onReceiveMsg: 1111111getProgress:" + event.getProgress());

		if(timMessages == null){
			return;
		}
		if(timMessages != null){
			for(TIMMessage msg : timMessages){
				if(msg != null) {
					if (msg.getMsgId().equals(timMessage.getMsgId())) {
						if (mCurrentUpProTv == null) {
							return;
						}
						if (mCurrentUpProTv != null) {
							mCurrentUpProTv.setText(event.getProgress() + "%");
						}
						if (event.getProgress() == 100) {
							if (mCurrentUpProTv != null) {
								mCurrentUpProTv.setVisibility(View.GONE);
							}
							if (mCurrentUpBar != null) {
								mCurrentUpBar.setVisibility(View.GONE);
							}
							((ChatActivity) activity).hideKeyboard1();
						}
					}
				}
			}
		}
	}

	/**
	 * Tap on the video opens the player. The second argument is passed the local video path and
	 * the third the video id, sent as localpath and remotepath.
	 */
	private void setVideoEvent(final ViewHolder holder, final String remote, final String nearby, final Context context){
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EMLog.d("msg", "video view is on click");
				Intent intent = new Intent(activity, ShowVideoActivity.class);
				intent.putExtra("localpath", remote);
				intent.putExtra("remotepath", nearby);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Uses the thumbnail when Glide finds it locally; otherwise it loads defaultPath, or remote
	 * when defaultPath is empty. Tapping opens a one-item image pager, with the local path added
	 * for own messages. It always returns true.
	 */
	private boolean showImageViewTX(final String thum, final ImageView iv, final String remote, final String defaultPath, final TIMMessage timMessage, final int position) {
		MyLogUtils.vTXYun("local = " + remote + " remote: " + defaultPath);
		if(GlideUtils.getLocalBitmap(context,thum) != null){
			GlideUtils.setImageViewInListViewTX(context, thum, iv ,position);
		}else {
			GlideUtils.setImageViewInListViewTX(context, TextUtils.isEmpty(defaultPath) ? remote : defaultPath, iv ,position);
		}

		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv.setClickable(true);

				MyLogUtils.vTXYun("image view on click");

				ArrayList<MediaPack> mediaPacks = new ArrayList<>();
				MediaPack mediaPack = new MediaPack();
				mediaPack.setOrigin(TextUtils.isEmpty(defaultPath) ? remote : defaultPath);
				if(timMessage.isSelf()){
					mediaPack.setLocalPath(remote);
				}
				mediaPacks.add(mediaPack);
				ViewPagerActivity.newInstance((ChatActivity)context,0, mediaPacks);
			}
		});

		return true;
	}

	/**
	 * Widget cache for one row. getView fills only the fields that exist in that element type's
	 * layout, so the rest stay null and the binders check before use.
	 */
	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_avatar;
		TextView tv_usernick;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		TextView tvTitle;
		TextView tv_ack;
		TextView tv_delivered;
		TextView tv_chatContent;

		ImageView iv_checked;
		ImageView iv_unchecked;

		LinearLayout ll_container;
		LinearLayout container_status_btn;
		TriangleImage dynamic_comment_top_ti;

		RelativeLayout id_fl_container;

		LinearLayout tvList;
		ImageView iv_read_status;
		TextView id_content_tv;

		ImageView iv_unchcked;


		TextView id_tv_money_sum;


		ImageView id_iv_feet;

		TextView id_tv_praise;

		TextView id_tv_praise1;

		ImageView id_iv_praise;

		TextView id_tv_cover;

		ImageView id_iv_praise1;


		RelativeLayout mId_rl_start_container;

		RelativeLayout mId_rl_container1;

		FrameLayout mFl_checkbox1;
		ImageView mIv_unchecked1;
		ImageView mIv_checked1;
		ImageView mIv_userhead1;
		TextView mTv_userid1;

		RelativeLayout mId_rl_share_container;
		TextView mId_tv_title;
		ImageView mId_iv_picture;

		TextView mTv_chatcontent1;
		ImageView mMsg_status1;
		TextView mTv_ack1;
		TextView mTv_delivered1;
		ProgressBar mPb_sending1;
		RelativeLayout id_title_line_rl;
	}

	/**
	 * Only group chats load the block list. The SDK call runs on a new thread, and a failure
	 * leaves mBlockList null.
	 */
	public void getBlockList() {
		if(chatType != CHATTYPE_GROUP){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mBlockList = EMGroupManager.getInstance().getBlockedUsers(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shows a network toast and returns false when offline.
	 */
	public boolean isNetWorkConnected() {
		if (!NetUtils.isConnected(context)) {
			ToastUtils.shortToast("网络异常，请检查网络");
			return false;
		}
		return true;
	}


	/**
	 * Sends the heart mark after the icon has already been toggled. If the reply is not OK, the
	 * toggle is undone: a failed "useful" goes back to "0" and grey, anything else back to "1" and
	 * red. The message is read from the icon's tag.
	 */
	public void markChatMsg(String mMsgId, String author_id, String text, String chat_type, String target_id,final String mark, final ImageView ivCounter) {

		if(!NetUtils.isConnected(context)) {
			ToastUtils.shortToast("网络异常，请检查网络");
			return;
		}
		Map<String,String> params = new HashMap<>();
		params.put("msg_id",mMsgId);
		params.put("author_id",author_id);
		params.put("text",text);
		params.put("chat_type",chat_type);
		params.put("target_id",target_id);
		params.put("mark",mark);

		OkHttpUtils
				.post()
				.url("https://app.example:443/mark_chat_msg")
				.params(params)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) return;
						ToastUtils.shortToast("网络异常，请检查网络");
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response != null) {
							if (!response.getErrorCode().equals("OK")) {
								boolean marked = "useful".equals(mark);
								Object tag = ivCounter.getTag();
								if (tag instanceof TIMMessage) {
									new TIMMessageExt((TIMMessage) tag).setCustomStr(marked ? "0" : "1");
								}
								ivCounter.setImageResource(marked ? R.mipmap.heartgrey : R.mipmap.heartred);
							}
						}
					}
				});
	}

	/**
	 * Buys hidden chat text for healthy_point points. On OK the custom int becomes 1 and
	 * mNeedCostPoints becomes "0", so the next bind of the row shows no cover. The cover view is
	 * hidden at once and the returned balance is saved. Other codes go to showError.
	 */
	public void purchaseChatMsg(String msgIdTX, String sender, String text, String chat_type, String target_id,int healthy_point,final TextView contentTv,final TIMMessage timMessage) {

		if (!NetUtils.isConnected(context)) {
			ToastUtils.shortToast("网络异常，请检查网络");
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("msg_id", msgIdTX);
		params.put("author_id", sender);
		params.put("text", text);
		params.put("chat_type", chat_type);
		params.put("target_id", target_id);
		params.put("healthy_point", String.valueOf(healthy_point));

		OkHttpUtils
				.post()
				.url("https://app.example:443/purchase_chat_msg")
				.params(params)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) return;
						ToastUtils.shortToast("网络异常，请检查网络");
					}

					@Override
					public void onResponse(RootResultBean<PurchaseResult> result1) {
						if (result1 != null) {
							if(result1.getErrorCode().equals("OK")){
								TIMMessageExt timMessageExt = new TIMMessageExt(timMessage);
								timMessageExt.setCustomInt(1);
								contentTv.setVisibility(View.GONE);

								TXYUtils.putCustomKeyValue(timMessage,"mNeedCostPoints","0");
								if(result1.getResult() != null){
									LumbarUserManager.saveHp(result1.getResult().getMy_healthy_point());
								}
							}else{
								showError(result1.getErrorCode(),result1.getMessage());
							}
						}
					}
				});
	}

	/**
	 * Item ids are positions, so they are not stable across list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
