package com.nortatia.lumbarvertebra.utils.huanxin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.VoiceRecorder;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.BlockListActivity;
import com.nortatia.lumbarvertebra.activity.HealthPointPayActivity;
import com.nortatia.lumbarvertebra.activity.SearchActivity;
import com.nortatia.lumbarvertebra.activity.ValueableActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.event.ChangeTabEvent;
import com.nortatia.lumbarvertebra.event.RefreshCounTabEvent;
import com.nortatia.lumbarvertebra.javabean.ChatRoomBean;
import com.nortatia.lumbarvertebra.javabean.ChatroomMeta;
import com.nortatia.lumbarvertebra.javabean.EventMessageOperateBean;
import com.nortatia.lumbarvertebra.javabean.EventReceiveCMD;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.ResultForGetAlert;
import com.nortatia.lumbarvertebra.javabean.ResultForGetSession;
import com.nortatia.lumbarvertebra.javabean.ResultForUpdateSingleChat;
import com.nortatia.lumbarvertebra.javabean.Session;
import com.nortatia.lumbarvertebra.javabean.TimesAndTimeBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAtBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventChangeFromTab2;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventGetHIstroyMsg;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.eventbean.PayResult;
import com.nortatia.lumbarvertebra.javabean.eventbean.UploadProgressEvent;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetChatRoomNotice;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.realrequest.GetFilterWordsRequest;
import com.nortatia.lumbarvertebra.request.realrequestcallback.GetFilterWordsCallBack;
import com.nortatia.lumbarvertebra.utils.DatabaseUtil;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.PermissionUtil;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.adapter.ExpressionAdapter;
import com.nortatia.lumbarvertebra.utils.huanxin.adapter.MessagesAdapter;
import com.nortatia.lumbarvertebra.utils.huanxin.adapter.VoicePlayClickListener;
import com.nortatia.lumbarvertebra.utils.huanxin.applib.controller.HXSDKHelper;
import com.nortatia.lumbarvertebra.utils.huanxin.domain.RobotUser;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.CommonUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.SmileUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.utils.UserUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.widget.ExpandGridView;
import com.nortatia.lumbarvertebra.utils.huanxin.widget.PasteEditText;
import com.nortatia.lumbarvertebra.utils.tengxunim.TengXunIMHelper;
import com.nortatia.lumbarvertebra.views.activitys.message.ChatGroupMembersActivity;
import com.nortatia.lumbarvertebra.views.activitys.message.TodaySortListActivity;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseActivity implements OnClickListener {
	/**
	 * Values of chatType, read from the "chatType" intent extra in setUpView with single chat as
	 * the default. Group and chatroom screens both use a Tencent Group conversation. At setup only
	 * single and group chats get a conversation; a chatroom gets one lazily on its first sendText.
	 */
	public static final int CHATTYPE_CHATROOM = 3;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_SINGLE = 1;
	/**
	 * 复制图片标识
	 */
	public static final String COPY_IMAGE = "EASEMOBIMG";
	/**
	 * Permission request code, matched only in onRequestPermissionsResult. Its value may equal an
	 * activity request code such as REQUEST_CODE_FILE without clashing, because the two arrive
	 * through different callbacks.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
	/**
	 * Request code for HealthPointPayActivity, started from chargeTip. In onActivityResultDeal,
	 * this code together with result code 9001 means a finished top-up, and the stored user info
	 * is then refreshed.
	 */
	public static final int REQUEST_BUY_HEALTH_POINT = 9000;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	private static final int REQUEST_CODE_AT_MEMBER = 15;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	/**
	 * Request code whose returned result code picks one branch of the switch in
	 * onActivityResultDeal. BlockListActivity is started with the same code, so its results come
	 * back through that switch too.
	 */
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_LOCATION = 8;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_VOICE = 6;
	private static final int REQUEST_RECORD_AUDIO = 11;
	/**
	 * Result codes that answer REQUEST_CODE_CONTEXT_MENU. RESULT_CODE_EXIT_GROUP is checked first
	 * and for any request code, and it finishes this screen with RESULT_OK.
	 */
	public static final int RESULT_CODE_BLOCKLIST = 10;
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	public static final int RESULT_CODE_FORBIDDEN = 9;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_REPLY = 8;
	public static final int RESULT_CODE_REVOKE = 14;
	public static final int RESULT_CODE_STOP_FORBIDDEN = 11;
	public static final int RESULT_CODE_STOP_FORBIDDEN1 = 12;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_UPLOAD = 13;
	private static final String TAG = "ChatActivity";
	/**
	 * Static handle to the running screen. It is set in onCreate and cleared in onDestroy, and
	 * also cleared after a successful quit in postJoinChatGroup.
	 */
	public static ChatActivity activityInstance;
	/**
	 * True while the screen is in select-messages-for-upload mode. RESULT_CODE_UPLOAD sets it; the
	 * cancel button, back() and onBackPressed clear it.
	 */
	private static boolean is_upload;
	/**
	 * Static praise and money values that sendText copies into the custom element of a money
	 * message. mPraiseUserId and mPraiseUserName are nulled after a successful send; mPraiseMoney
	 * keeps its value.
	 */
	public static String mPraiseMoney;
	public static String mPraiseUserId;
	public static String mPraiseUserName;
	/**
	 * Adapter position that resendMessage sends again. The field is static and package-visible,
	 * and this class only reads it.
	 */
	static int resendPos;
	/**
	 * Display names currently @-mentioned in the input, in insertion order. It is created only for
	 * group and chatroom screens, so setAtMembersForReply returns early in single chat. sendText
	 * resolves these names through mNameAndIdMap into at_user_id_list and then clears the list.
	 */
	private List<String> atMembers;
	private LinearLayout btnContainer;
	private Button btnMore;
	private MaterialDialog.Builder builder;
	/**
	 * 按住说话
	 */
	private View buttonPressToSpeak;
	private View buttonSend;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	/**
	 * 拍照获取的图片
	 */
	private File cameraFile;
	private ChatRoomBean chatGroupBean;
	public int chatType;
	private ClipboardManager clipboard;
	private TIMConversationExt conExt;
	private RelativeLayout container_remove;
	private RelativeLayout edittext_layout;
	private LinearLayout emojiIconContainer;
	private ViewPager expressionViewpager;
	private String groupName;
	private TextView id_end_communicate;
	private TextView id_tv_sort;
	private boolean ifShut;
	private MaterialDialog infomSetCommonDialog;
	private MaterialDialog.Builder infomSetCommonbuilder;
	private MaterialDialog infomSetDialog;
	private MaterialDialog.Builder infomSetbuilder;
	/**
	 * 是否属于单聊
	 */
	private boolean isFromSingleChat;
	private boolean isMember;
	public boolean isRobot;
	/**
	 * Guards a single refreshConExt call on the adapter, made after the first successful send in a
	 * direct chat that was not opened from a session list.
	 */
	private boolean isSendFirstMsgSuccess;
	private boolean isSetChecked;
	private boolean isloading;
	private ImageView iv_emoticons_checked;
	private ImageView iv_emoticons_normal;
	private ImageView locationImgview;
	/**
	 * personal avatar
	 */
	private String mAvatarUrl;
	private View mBackButton;
	private LinearLayout mBarBottom;
	private LinearLayout mBarBottomUpload;
	private TextView mBottomTv;
	private TextView mCancelUpload;
	private ChatroomMeta mChatroomMeta;
	/**
	 * Ad tags serialised into the adTagList key of the next text message. They are dropped after a
	 * successful send.
	 */
	private ArrayList<HashMap<String, String>> mCurrentAdList;
	UserMeta mCurrentUserMeta;
	private PasteEditText mEditTextContent;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	private TextView mId_tv_jinghua;
	private LinearLayoutManager mLayoutManager;
	private MessagesAdapter mMessagesAdapter;
	/**
	 * Maps each mentioned display name to its user id. Entries are removed together with their
	 * name when the delete key erases an @-mention.
	 */
	private HashMap<String, String> mNameAndIdMap;
	/**
	 * personal nickname
	 */
	private String mNickName;
	private ImageView mOperateImg;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private RecyclerView mRecyclerView;
	private EditText mResultText;
	/**
	 * Server id of the current direct-chat session. It comes from the Session extra, the
	 * "session_id" extra or getDirectChatInfo; updateDirectChat fills it only while it is still
	 * null.
	 */
	private String mSessionId;
	private long mStartTime;
	private int mStatusBarColor;
	/**
	 * Length of the last voice recording in milliseconds, measured on ACTION_UP.
	 * setVoiceTextDialog turns it into whole seconds for the message duration.
	 */
	private long mTime;
	private String mTitleName;
	private EMMessage mTmpPraiseMsg;
	UserMeta mToChatUserMeta;
	private Toast mToast;
	private RelativeLayout mTopbar;
	private TextView mUpload;
	private ArrayList<HashMap<String, String>> mUploadArticle;
	private String mUserId;
	private ImageView mViewGroupMembers;
	private InputMethodManager manager;
	private MaterialDialog materialDialog;
	private MaterialDialog materialDialogTip;
	/**
	 * 录音声音信息提示
	 */
	private ImageView micImage;
	/**
	 * Fourteen recording-level frames indexed by the what field of messages from VoiceRecorder.
	 * The index must stay in 0..13.
	 */
	private Drawable[] micImages;
	private View more;
	/**
	 * Accumulates "nickname:text" lines of selected text messages while an upload article is
	 * built. It is set to null whenever its text is moved into mUploadArticle.
	 */
	private StringBuilder msgToArticle;
	public OnKeyBoardListener onKeyBoardListener;
	/**
	 * 正在播放语音的id
	 */
	public String playMsgId;
	private int position;
	private ProgressDialog progressDialog;
	private View recordingContainer;
	private TextView recordingHint;
	/**
	 * Session status from the intent. "quit" blocks sending, the member list and the quit menu
	 * entry; updateDirectChat sets "process" once a paid chat can start.
	 */
	private String status;
	/**
	 * 下拉刷新控件
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	private String tempNickName;
	private TIMConversation timConversation;
	private String toChatUsername;
	private String type_id;
	public Unregistrar unregistrar;
	private ImageView videoCallBtn;
	private ImageView voiceCallBtn;
	private VoiceRecorder voiceRecorder;
	private MaterialDialog voiceTextSetDialog;
	private MaterialDialog.Builder voiceTextSetbuilder;
	EventSendSearchToChat mSearchData;
	private PowerManager.WakeLock wakeLock;
	private ArrayList<String> wordFilter;
	/**
	 * True while the input starts with a quoted reply prefix. It decides the reply keys written by
	 * sendText and is cleared after a successful send, or when delete is pressed on an empty
	 * input.
	 */
	private boolean isReply = false;
	private final int pagesize = 10;
	/**
	 * Paging state for pull-to-refresh. Pages come from roaming history first (isLoadLocal false),
	 * then from local storage; haveMoreData turns false when a local page comes back short.
	 */
	boolean isLoadLocal = false;
	private boolean haveMoreData = true;
	/**
	 * Created while the activity is constructed on the UI thread, so messages from VoiceRecorder
	 * are handled on the thread that may change micImage.
	 */
	private Handler micImageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 根据录音音量切换图片
			micImage.setImageDrawable(micImages[msg.what]);
		}
	};
	/**
	 * User type from LumbarUserManager, read in onCreate. sendText branches on 1 versus 2 or 3 to
	 * decide praise and cost keys.
	 */
	private int mUserType = 1;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Minimum body length in characters for a message to be praisable. It comes from the stored
	 * group chat settings and becomes 50 when missing or zero.
	 */
	private int mMinWords = 0;
	/**
	 * Health points attached to a praisable message. sendText recomputes it as body length divided
	 * by mMinWords when the health point setting is on.
	 */
	private int mNeedCostPoints = 0;
	private boolean mOpenPraise = true;
	private boolean mIsOpenHpSet = false;
	/**
	 * Mark the next text as a money message. isSendMoney is set after a successful reward result;
	 * both flags are cleared after a successful send.
	 */
	private boolean isSendMoney = false;
	private boolean isReceiveMoney = false;
	/**
	 * Filters each incoming batch down to the open conversation. A C2C message counts only in
	 * single chat and a Group message only in group chat, and the peer must equal toChatUsername,
	 * so chatroom screens accept none. The && pairs bind before the ||. Returning false leaves the
	 * messages to other listeners as well. The listener is removed in onDestroy.
	 */
	TIMMessageListener mTimNewMessageListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			List<TIMMessage> list = new ArrayList<>();
			for (TIMMessage msg : msgs) {
				TIMConversationType type = msg.getConversation().getType();
				if (type == TIMConversationType.C2C && chatType == CHATTYPE_SINGLE
						|| type == TIMConversationType.Group && chatType == CHATTYPE_GROUP) {
					// 只处理来自当前会话的消息
					if (msg.getConversation().getPeer().equals(toChatUsername)) {
						list.add(msg);
					}
				}
			}
			if (list.size() != 0) {
				mMessagesAdapter.handleNewMsgs(list, true, false);
			}
			return false;
		}
	};
	/**
	 * Seconds shown on the tip dialog's confirm button. postTimer lowers it once per second until
	 * the button unlocks.
	 */
	int timer = 3;
	/**
	 * Kept true while an upload article is built, so an image always closes the current text
	 * block.
	 */
	private boolean lastTypeIsText = true;
	private boolean isChatRoom = false;
	/**
	 * True until a direct-chat session is known to be running. While it is true, sendText calls
	 * startInquiry instead of sending.
	 */
	boolean isSingleChatFirst = true;
	/**
	 * Whether the user started, and pays for, the current direct chat. Only the organiser is
	 * charged needHp per message in sendText.
	 */
	boolean isOrganiser = true;
	private boolean isProfessor = false;
	/**
	 * Backing list handed to MessagesAdapter. The adapter, not this class, adds and removes
	 * messages.
	 */
	private List<TIMMessage> mTIMMessages = new ArrayList<>();
	/**
	 * Last measured RecyclerView height. The global layout listener compares against it to notice
	 * the keyboard or panels resizing the list.
	 */
	private int preHeight = 0;
	/**
	 * Length of the quoted reply prefix at the start of the input. sendText subtracts it before
	 * counting words and resets it to 0 once the message is built.
	 */
	private int replyPrefixLength = 0;
	/**
	 * Set by the paid-reply action (event type 5). sendText then marks the message as costed and
	 * praisable and writes the quoted author into costNick.
	 */
	private boolean isRequestCost = false;
	private boolean isReplyCostMsg = false;
	String regx = null;
	/**
	 * Text of the last message sent successfully. sendText refuses an identical non-empty text so
	 * one message is not sent twice.
	 */
	private String mLastSucStr = null;
	View voiceView = null;
	/**
	 * File name of a recognised voice clip, used by setVoiceTextDialog to build the path under
	 * external storage "/msc/".
	 */
	private String currentVoiceName = null;
	/**
	 * Health points charged per message in the current direct chat. It comes from the Session
	 * extra or from getDirectChatInfo, and 0 means free.
	 */
	int needHp = 0;
	/**
	 * Snapshot of the user's health points taken in getDirectChatInfo and refreshed after each
	 * purchase. updateDirectChat compares it with needHp before starting.
	 */
	int mCurrentHp = 0;
	/**
	 * True once the server confirms an active session the user may write in. While it is false,
	 * sendText keeps calling startInquiry.
	 */
	boolean isCanStartSingleChat = false;
	private boolean mIsSingleChat = false;

	/**
	 * The order matters: initView must find the views before setUpView reads the extras that set
	 * chatType and toChatUsername, and both must run before getChatroomNotice and loadData, which
	 * use those fields. EventBus registration here is paired with unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewGroup mContent = (ViewGroup) findViewById(android.R.id.content);
		// setStatusBarView makes the status bar translucent, so the root layout is told to fit
		// system windows and its content is not drawn under the bar.
		mContent.getChildAt(0).setFitsSystemWindows(true);
		((TextView) findViewById(R.id.name)).setText("");
		setStatusBarView();
		activityInstance = this;
		initView();
		setUpView();
		EventBus.getDefault().register(this);

		// When opened with isChangeTab, the host screen is told through ChangeTabEvent to switch
		// to tab index 2.
		boolean isChangeTab = getIntent().getBooleanExtra("isChangeTab", false);
		if (isChangeTab) {
			ChangeTabEvent mChangeTabEvent = new ChangeTabEvent();
			mChangeTabEvent.setIndex(2);
			EventBus.getDefault().post(mChangeTabEvent);
		}

		mUserType = LumbarUserManager.getUserType();

		getChatroomNotice(toChatUsername);

		loadData();
		// One Toast instance kept for showTip, so repeated tips replace the text instead of
		// queuing new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Offers to send a search result from another tab. Both buttons post the same
		// EventChangeFromTab2(false). If the search data or its attr is missing, onCreate returns
		// here, so getWordFilter and addNewMessageReceiveListener below are skipped in that case.
		if (getIntent().getBooleanExtra("isFromTab2", false)) {
			mSearchData = getIntent().getParcelableExtra("searchData");
			if (mSearchData == null || mSearchData.getSearchList() == null
					|| mSearchData.getSearchList().getAttr() == null) {
				return;
			}
			new MaterialDialog.Builder(this)
					.title("发送至聊天室")
					.content(Html.fromHtml(mSearchData.getSearchList().getAttr()).toString())
					.positiveText("发送")
					.negativeText("取消")
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							EventBus.getDefault().post(new EventChangeFromTab2(false));
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							EventBus.getDefault().post(new EventChangeFromTab2(false));
						}
					})
					.show();
		}
		//获取过滤字词
		getWordFilter();
		addNewMessageReceiveListener();
	}

	/**
	 * Forwards a revoke notice to the adapter. It is ignored until an adapter exists, which for a
	 * chatroom is only after its first send.
	 */
	public void onRevokeMsg(TIMMessageLocator timMessageLocator) {
		if(mMessagesAdapter != null) {
			mMessagesAdapter.onRevokeMsg(timMessageLocator);
		}
	}

	/**
	 * Only on KitKat and later: makes the status bar translucent and tints it with
	 * getStatusBarColor, leaving the navigation bar untinted.
	 */
	protected void setStatusBarView() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			tintManager.setTintColor(getStatusBarColor());
		}
	}

	/**
	 * Shows the usage notice at most ten times per chat kind, at least 24 hours apart. The first
	 * visit stores times 1 and shows it. Later visits show it only while times is below 10 and
	 * more than 86,400,000 ms have passed. Example: times 9, last shown 25 hours ago, becomes
	 * times 10 and is shown; after that it never shows again. The method also hooks keyboard
	 * visibility to the bottom hint bar.
	 */
	private void loadData() {
		// The ifShut key combines the user id and the peer id, and it is the same key that
		// setInfomDialogCommon writes, so the flag is kept per user and per chat.
		ifShut = DatabaseUtil.readBoolean(
				this, "configuration",
				"ifShut" + mUserId + toChatUsername, false);
		if (chatType != ChatActivity.CHATTYPE_SINGLE) {
			TimesAndTimeBean chatGroupBean = AppContext.getPreferences().getTimesAndTimeForChatGroup();
			if (chatGroupBean == null) {
				AppContext.getPreferences().setTimesAndTimeForChatGroup(new TimesAndTimeBean(1, System.currentTimeMillis()));
				getBeginUseTip("chatgroup");
			} else {
				if (chatGroupBean.times < 10 && System.currentTimeMillis() - chatGroupBean.lastTime > 24 * 60 * 60 * 1000) {
					chatGroupBean.times++;
					chatGroupBean.lastTime = System.currentTimeMillis();
					AppContext.getPreferences().setTimesAndTimeForChatGroup(chatGroupBean);
					getBeginUseTip("chatgroup");
				}
			}
		} else {
			TimesAndTimeBean singleChantBean = AppContext.getPreferences().getTimesAndTimeForDirectChat();
			if (singleChantBean == null) {
				AppContext.getPreferences().setTimesAndTimeForDirectChat(new TimesAndTimeBean(1, System.currentTimeMillis()));
				getBeginUseTip("direct_chat");
			} else {
				if (singleChantBean.times < 10 && System.currentTimeMillis() - singleChantBean.lastTime > 24 * 60 * 60 * 1000) {
					singleChantBean.times++;
					singleChantBean.lastTime = System.currentTimeMillis();
					AppContext.getPreferences().setTimesAndTimeForDirectChat(singleChantBean);
					getBeginUseTip("direct_chat");
				}
			}
		}

		onKeyBoardListener = new OnKeyBoardListener() {
			@Override
			public void onKeyBoardHidden() {
				MyLogUtils.v("InquiryMessageNewActivity onKeyBoardHidden");
				mBottomTv.setVisibility(View.GONE);
			}

			@Override
			public void onKeyBoardShow() {
				MyLogUtils.v("InquiryMessageNewActivity onKeyBoardShow");
				mBottomTv.setVisibility(View.VISIBLE);
			}
		};

		// Keyboard changes that arrive while AppContext.isClickTooFast() is true are dropped, so
		// the hint bar keeps its previous state for them. The returned Unregistrar is released in
		// onDestroy.
		unregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
			@Override
			public void onVisibilityChanged(boolean isOpen) {
				if (AppContext.isClickTooFast()) {
					return;
				}
				if (isOpen) {
					if (onKeyBoardListener != null) {
						onKeyBoardListener.onKeyBoardShow();
					}
				} else {
					if (onKeyBoardListener != null) {
						onKeyBoardListener.onKeyBoardHidden();
					}
				}
			}
		});
	}

	/**
	 * Fetches the notice text for "chatgroup" or "direct_chat". A dialog appears only when
	 * errorCode is "OK", content is not null and the activity is not finishing. Other error codes
	 * go to showError, and network errors are silent.
	 */
	private void getBeginUseTip(final String type) {
		OkHttpUtils.get().url("https://api.example:443/get_ugc_alert")
				.addParams("alert_type", type)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetAlert>>() {

					@Override
					public void onResponse(RootResultBean<ResultForGetAlert> response) {
						if (response == null) {
							return;
						}
						if (response.getErrorCode() != null) {
							if (response.getErrorCode().equals("OK")) {
								if (response.getResult().content != null) {
									String result = response.getResult().content;
									if (isFinishing()) {
										return;
									}
									String title;
									if (type.equals("direct_chat")) {
										title = "单聊声明";
									} else {
										title = "聊天室声明";
									}
									showTipDialog(result, title, mBottomTv, ChatActivity.this);
								}
							} else {
								showError(response.getErrorCode(), response.getMessage());
							}
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
					}
				});
	}

	/**
	 * Builds a dialog that cannot be cancelled, then starts the countdown that unlocks it. The key
	 * listener swallows only the first back press of a gesture (repeat count 0); other keys pass
	 * through.
	 */
	private void showTipDialog(String result, String title, View view, Context context) {
		materialDialogTip = new MaterialDialog.Builder(context)
				.title(title)
				.titleGravity(GravityEnum.CENTER)
				.content(result)
				.positiveText("确定(3)")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {

					}
				})
				.canceledOnTouchOutside(false)
				.cancelable(false)
				.build();
		materialDialogTip.show();
		//屏蔽掉返回键
		materialDialogTip.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		postTimer();
	}

	/**
	 * Runs on mBottomTv's handler once a second. With timer 3: at 1 s the label shows (3) and
	 * timer becomes 2; at 2 s (2) and 1; at 3 s (1) and 0; at 4 s the dialog becomes cancelable,
	 * the label loses its count, timer becomes -1 and no further post is made. The builder already
	 * shows (3), so that count stays about two seconds.
	 */
	public void postTimer() {
		mBottomTv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (timer == 0) {
					materialDialogTip.setCancelable(true);
					materialDialogTip.setActionButton(DialogAction.POSITIVE, "确定");
					materialDialogTip.getActionButton(DialogAction.POSITIVE).setClickable(true);
				} else {
					materialDialogTip.setActionButton(DialogAction.POSITIVE, "确定(" + timer + ")");
					postTimer();
				}
				timer--;

			}
		}, 1000);
	}

	public void setStatusBarColor(int mStatusBarColor) {
		this.mStatusBarColor = mStatusBarColor;
	}

	/**
	 * Resolves an unset colour to white on first use and caches it in mStatusBarColor.
	 */
	public int getStatusBarColor() {
		// A zero value counts as unset and falls back to white.
		if (mStatusBarColor == 0) {
			mStatusBarColor = getResources().getColor(android.R.color.white);
		}
		return mStatusBarColor;
	}

	/**
	 * Looks up every view and attaches the listeners that do not depend on chatType. It also
	 * prepares the recorder, the pull-to-refresh pager and the current user's nickname and avatar,
	 * which later messages carry.
	 */
	protected void initView() {
		mBottomTv = (TextView) findViewById(R.id.id_tv_bottom);
		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		id_end_communicate = (TextView) findViewById(R.id.id_end_communicate);
		mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		buttonSend = findViewById(R.id.btn_send);
		buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
		mBackButton = findViewById(R.id.id_back_button);
		mId_tv_jinghua = (TextView) findViewById(R.id.id_tv_jinghua);
		id_tv_sort = (TextView) findViewById(R.id.id_tv_sort);
		mOperateImg = (ImageView) findViewById(R.id.id_iv_operate);
		mTopbar = (RelativeLayout) findViewById(R.id.top_bar);
		container_remove = (RelativeLayout) findViewById(R.id.container_remove);
		mViewGroupMembers = (ImageView) findViewById(R.id.id_tv_group_members);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		btnMore = (Button) findViewById(R.id.btn_more);
		more = findViewById(R.id.more);
		edittext_layout.setBackgroundResource(R.mipmap.input_bar_bg_normal);

		mId_tv_jinghua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent valuebleIntent = new Intent(ChatActivity.this, ValueableActivity.class);
				valuebleIntent.putExtra("targetId", toChatUsername);
				startActivity(valuebleIntent);
			}
		});

		id_tv_sort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent todaySortIntent = new Intent(ChatActivity.this, TodaySortListActivity.class);
				ChatActivity.this.startActivity(todaySortIntent);

			}
		});

		// 拦截底部提示栏的触摸事件
		mBottomTv.setOnTouchListener(new View.OnTouchListener() {
			// Returning true for DOWN, MOVE and UP keeps the whole gesture on the bar, so taps do
			// not reach the list behind it; other actions return false.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						ret = true;
						break;
					case MotionEvent.ACTION_MOVE:
						ret = true;
						break;
					case MotionEvent.ACTION_UP:
						ret = true;
						break;
					default:
						ret = false;
				}
				return ret;
			}
		});

		// 初始化按钮上传文字
		mCancelUpload = (TextView) findViewById(R.id.id_tv_cancel_upload);
		mUpload = (TextView) findViewById(R.id.id_tv_upload);
		mBarBottom = (LinearLayout) findViewById(R.id.bar_bottom);
		mBarBottomUpload = (LinearLayout) findViewById(R.id.bar_bottom_upload);

		mCancelUpload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCancelUpload.setVisibility(View.GONE);
				mViewGroupMembers.setVisibility(View.VISIBLE);
				mOperateImg.setVisibility(View.VISIBLE);
				mBarBottomUpload.setVisibility(View.GONE);
				mBarBottom.setVisibility(View.VISIBLE);
				is_upload = false;
			}
		});

		// Turns the checked messages into text blocks for ChooseArticlesTypeActivity. Consecutive
		// checked text messages join as "nickname:text\n", and a checked image closes the current
		// block; the image itself is not added. Example: checked texts A and B, then an image,
		// then text C, give two blocks, "A:..\nB:..\n" and "C:..\n". With no blocks a toast asks
		// the user to choose records.
		mUpload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 上传文章
				msgToArticle = new StringBuilder();
				lastTypeIsText = true;
				// mUploadArticle is created only when null and emptied on each tap.
				if (mUploadArticle == null) {
					mUploadArticle = new ArrayList<HashMap<String, String>>();
				} else {
					mUploadArticle.clear();
				}
				for (int i = 0; i < mMessagesAdapter.getItemCount(); i++) {
					TIMMessage emMessage = mMessagesAdapter.getItem(i);
					if (emMessage == null) {
						continue;
					}
					if (!TXYUtils.getCustomBooleanByKey(emMessage, "is_checked")) {
						continue;
					}
					if (emMessage.getElement(0).getType() == TIMElemType.Text) {  //文本消息
						String nickName = TXYUtils.getCustomVulueByKey(emMessage, "nickName");
						String content = ((TIMTextElem) emMessage.getElement(0)).getText();
						if (msgToArticle == null) {
							msgToArticle = new StringBuilder();
						}
						msgToArticle.append(nickName).append(":").append(content).append("\n");
					} else  if (emMessage.getElement(0).getType() == TIMElemType.Image) {
						if (lastTypeIsText && msgToArticle != null && !TextUtils.isEmpty(msgToArticle.toString())) {
							HashMap<String, String> map = new HashMap<>();
							map.put("text", msgToArticle.toString());
							msgToArticle = null;
							mUploadArticle.add(map);
						}
					}
				}
				// Flushes the text collected after the last image, or all of it when no image was
				// checked.
				if (msgToArticle != null && !TextUtils.isEmpty(msgToArticle.toString())) {
					HashMap<String, String> map = new HashMap<>();
					map.put("text", msgToArticle.toString());
					msgToArticle = null;
					mUploadArticle.add(map);
				}
				if (mUploadArticle != null && mUploadArticle.size() != 0) {
					Intent intent = new Intent(ChatActivity.this, ChooseArticlesTypeActivity.class);
					intent.putExtra("msg_to_article", mUploadArticle);
					startActivity(intent);
				} else {
					Toast.makeText(ChatActivity.this, "请选择聊天记录", Toast.LENGTH_SHORT).show();
				}

			}
		});

		mOperateImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showOperatePopupWindow();
			}
		});

		mViewGroupMembers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After quitting, the member list stays closed and a toast explains why.
				if ("quit".equals(status)) {
					ToastUtils.shortToast("您已退出聊天室，无权查看聊天室成员");
					return;
				}
				// 群成员
				Intent intent = new Intent(ChatActivity.this, ChatGroupMembersActivity.class);
				intent.putExtra("groupId", toChatUsername);
				intent.putExtra("groupName", groupName);
				startActivity(intent);
			}
		});

		// One ProgressDialog is created per activity and reused; exitGrop dismisses it before
		// quitting.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在发送请求...");
			progressDialog.setCanceledOnTouchOutside(false);
		}

		micImages = new Drawable[]{
				ContextCompat.getDrawable(this, R.mipmap.record_animate_01),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_02),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_03),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_04),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_05),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_06),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_07),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_08),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_09),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_10),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_11),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_12),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_13),
				ContextCompat.getDrawable(this, R.mipmap.record_animate_14),
		};
		edittext_layout.requestFocus();

		// VoiceRecorder reports recording levels through micImageHandler, which swaps the frames
		// in micImages.
		voiceRecorder = new VoiceRecorder(micImageHandler);
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The one-second delay lets the refresh spinner show before the history request
				// starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (mLayoutManager.findFirstVisibleItemPosition() == 0 && !isloading && haveMoreData) {
							// Loads a page of 10 older messages only when the first row is visible
							// and more data remains. A full page keeps the source. A shorter
							// roaming page switches to local history, and a shorter local page
							// ends paging. Example: roaming returns 10, then 4, so local is next;
							// local returns 0, so haveMoreData becomes false and later pulls only
							// show the no-more toast.
							mMessagesAdapter.getMoreMsgs(isLoadLocal, 10, new TIMValueCallBack<List<TIMMessage>>() {
								@Override
								public void onError(int i, String s) {
									MyLogUtils.vTXYun("get message failed. i: " + i + " errmsg: " + s);
									swipeRefreshLayout.setRefreshing(false);
									isloading = false;
								}

								@Override
								public void onSuccess(List<TIMMessage> timMessages) {
									swipeRefreshLayout.setRefreshing(false);
									isloading = false;
									if (timMessages.size() > 0) {
										mMessagesAdapter.addTimMsgs(timMessages);
										if (timMessages.size() == 10) {
											return;
										}
									}
									// 漫游消息取完后改取本地消息，本地也取完则不再加载
									if (isLoadLocal) {
										haveMoreData = false;
									} else {
										isLoadLocal = true;
									}
								}
							});
						} else {
							swipeRefreshLayout.setRefreshing(false);
							Toast.makeText(ChatActivity.this, getResources().getString(R.string.no_more_messages),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, 1000);

			}
		});
		// Nickname and avatar URL of the signed-in user; sendText, sendVoice and sendPictureTX
		// copy them into every outgoing message.
		if(AppContext.getInstance() != null) {
			mCurrentUserMeta = AppContext.getInstance().getUserMeta();
			if(mCurrentUserMeta != null) {
				mNickName = mCurrentUserMeta.getNickname();
				mAvatarUrl = mCurrentUserMeta.getImageThumb();
			}
		}
	}

	/**
	 * Posts to the join or quit endpoint chosen by isJoin, leaving out group_id when chatId is
	 * empty. Only a successful quit has a visible effect: it clears activityInstance, sets
	 * RESULT_OK and finishes. A non-OK code goes to showError.
	 */
	public void postJoinChatGroup(String chatId, final boolean isJoin) {
		HashMap<String, String> map = new HashMap<>();
		if (!TextUtils.isEmpty(chatId)) {
			map.put("group_id", chatId);
		}

		String url = isJoin ? "https://api.example:443/join_group" : "https://api.example:443/quit_tencent_group";
		OkHttpUtils.post().params(map)
				.url(url)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null) {
							return;
						}
						if (response.getErrorCode().equals("OK")) {
							if (!isJoin) {
								//退出聊天室
								if (ChatActivity.activityInstance != null) {
									ChatActivity.activityInstance = null;
								}
								ToastUtils.shortToast("退出成功");
								setResult(RESULT_OK);
								finish();
							}
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
						showNetErrorToast();
					}
				});
	}

	/**
	 * 显示操作框内容
	 */
	private void showOperatePopupWindow() {
		// The menu view is inflated once and cached, so the quit entry is hidden or shown only
		// from the "status" extra seen at that first inflation. A new PopupWindow wraps the cached
		// view on every call.
		if (mPopView == null) {
			mPopView = getLayoutInflater().inflate(R.layout.item_for_chatgroup_operate, null);
			RelativeLayout mSetReceiveMessage = (RelativeLayout) mPopView.findViewById(R.id.id_rl_set_message);
			RelativeLayout mQuitGroup = (RelativeLayout) mPopView.findViewById(R.id.id_rl_quit);

			String status = getIntent().getStringExtra("status");
			if ("quit".equals(status)) {
				mQuitGroup.setVisibility(View.GONE);
			}

			mSetReceiveMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					setIfReceiveMessageDialog();
				}
			});

			mQuitGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppContext.isClickTooFast()) {
						return;
					}
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					final CustomDialogHelper customDialogHelper = new CustomDialogHelper(ChatActivity.this);
					customDialogHelper.setDialogContentTv("退出后您将不再接收该群组消息和历史聊天记录");
					customDialogHelper.getDialogContentTv().setGravity(Gravity.CENTER);
					customDialogHelper.getDialogContentTv().setMinimumHeight(DensityUtil.dp2px(ChatActivity.this, 100));
					customDialogHelper.getDialogContentTv().setMinHeight(DensityUtil.dp2px(ChatActivity.this, 100));
					customDialogHelper.setBottomCancelButtonVisible();
					customDialogHelper.setBottomCancelButton(new OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialogHelper.dismissDialog();
						}
					});
					customDialogHelper.setConfirmButtonContent(null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialogHelper.dismissDialog();
							exitGrop();
						}
					});
					customDialogHelper.showMateriaDialog();
				}
			});

		}
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it together with
		// setOutsideTouchable.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The vertical offset moves the popup from the button's bottom to the top bar's bottom
		// edge. Example: bar 56 px tall, button at y 8 and 40 px high, gives an offset of 8.
		mPopupWindow.showAsDropDown(mOperateImg, 0, (int) (mTopbar.getHeight() - mOperateImg.getY() - mOperateImg.getHeight()));
	}

	/**
	 * 接收消息设置dialog
	 */
	private void setIfReceiveMessageDialog() {
		// The checkbox starts from the stored receive-push preference, and tapping anywhere on the
		// dialog toggles it. Only the confirm button writes the choice back; cancel leaves the
		// preference unchanged even if the box was toggled.
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_for_message_set, null);
		final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.id_checkbox);
		if (AppContext.getPreferences().isReceiveChatPush()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		dialogView.findViewById(R.id.id_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (materialDialog != null && materialDialog.isShowing()) {
					materialDialog.dismiss();
					materialDialog = null;
					builder = null;
				}
			}
		});

		dialogView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.performClick();
			}
		});


		dialogView.findViewById(R.id.id_confirm_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (materialDialog != null && materialDialog.isShowing()) {
					materialDialog.dismiss();
					materialDialog = null;
					builder = null;
				}

				if (checkBox.isChecked()) {
					isSetChecked = true;
					AppContext.getPreferences().setReceiveChatPush(isSetChecked);
				} else {
					isSetChecked = false;
					AppContext.getPreferences().setReceiveChatPush(isSetChecked);
				}
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSetChecked = isChecked;
			}
		});
		builder = new MaterialDialog.Builder(ChatActivity.this);

		materialDialog = builder.customView(dialogView, false).show();
	}

	/**
	 * Confirm with non-empty trimmed text posts it through setChatroomNotice. With empty text no
	 * request is sent, and only the success toast appears.
	 */
	private void setInfomDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_for_infom_set, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.id_edit_text);
		Button confirmButton = (Button) dialogView.findViewById(R.id.id_confirm_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.id_cancel_button);


		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infomSetDialog != null && infomSetDialog.isShowing()) {
					infomSetDialog.dismiss();
					infomSetDialog = null;
					infomSetbuilder = null;
				}

				String content = editText.getText().toString().trim();
				if (!"".equals(content)) {
					setChatroomNotice(toChatUsername,content);
				} else {
					Toast.makeText(ChatActivity.this, "公告栏设置成功！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infomSetDialog != null && infomSetDialog.isShowing()) {
					infomSetDialog.dismiss();
					infomSetDialog = null;
					infomSetbuilder = null;
				}
			}
		});
		infomSetbuilder = new MaterialDialog.Builder(ChatActivity.this);
		infomSetDialog = infomSetbuilder.customView(dialogView, false).show();
	}

	/**
	 * Confirm persists the ifShut flag that loadData reads for this user and chat; cancel only
	 * closes the dialog.
	 */
	private void setInfomDialogCommon() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_for_infom_set_common, null);
		Button confirmButton = (Button) dialogView.findViewById(R.id.id_confirm_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.id_cancel_button);


		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infomSetCommonDialog != null && infomSetCommonDialog.isShowing()) {
					infomSetCommonDialog.dismiss();
					infomSetCommonDialog = null;
					infomSetCommonbuilder = null;
				}

				// 记录为不再显示
				DatabaseUtil.writeBoolean(ChatActivity.this, "configuration", "ifShut" + mUserId + toChatUsername, true);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infomSetCommonDialog != null && infomSetCommonDialog.isShowing()) {
					infomSetCommonDialog.dismiss();
					infomSetCommonDialog = null;
					infomSetCommonbuilder = null;
				}
			}
		});
		infomSetCommonbuilder = new MaterialDialog.Builder(ChatActivity.this);
		infomSetCommonDialog = infomSetCommonbuilder.customView(dialogView, false).show();
	}

	/**
	 * Shows recognised speech for editing before a voice message is sent; a dialog already showing
	 * blocks a second one. Confirm sends the clip with the edited text as audioMessage, but sends
	 * nothing when the text is empty; cancel sends the clip without text. Duration is mTime in
	 * whole seconds, so 4700 ms gives "4".
	 */
	private void setVoiceTextDialog(String result) {
		Log.v("TAG", "setVoiceTextDialog");
		if (voiceTextSetDialog != null) {
			if (voiceTextSetDialog.isShowing()) {
				return;
			}
		}
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_for_voicetext_set, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.id_edit_text);
		Button confirmButton = (Button) dialogView.findViewById(R.id.id_confirm_button);
		Button cancelButton = (Button) dialogView.findViewById(R.id.id_cancel_button);

		editText.setText(result);


		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(editText.getText().toString())) {
					sendVoice(Environment.getExternalStorageDirectory() + "/msc/" + currentVoiceName, currentVoiceName, Integer.toString((int) (mTime / 1000)), false, editText.getText().toString());
				}
				if (voiceTextSetDialog != null && voiceTextSetDialog.isShowing()) {
					voiceTextSetDialog.dismiss();
					voiceTextSetDialog = null;
					voiceTextSetbuilder = null;
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVoice(Environment.getExternalStorageDirectory() + "/msc/" + currentVoiceName, currentVoiceName, Integer.toString((int) (mTime / 1000)), false, null);
				if (voiceTextSetDialog != null && voiceTextSetDialog.isShowing()) {
					voiceTextSetDialog.dismiss();
					voiceTextSetDialog = null;
					voiceTextSetbuilder = null;
				}
			}
		});
		voiceTextSetbuilder = new MaterialDialog.Builder(ChatActivity.this);
		voiceTextSetDialog = voiceTextSetbuilder.customView(dialogView, false).show();
	}


	/**
	 * Closes the progress dialog and asks the server to remove the user from the group;
	 * postJoinChatGroup finishes the screen on success.
	 */
	private void exitGrop() {
		progressDialog.dismiss();
		postJoinChatGroup(toChatUsername, false);
	}

	/**
	 * Starts or restarts a direct chat. A user who is not the organiser and whose peer is known
	 * first ends the old session with isReadyStart true, and updateDirectChat then calls
	 * getDirectChatInfo. Everyone else asks getDirectChatInfo directly, with no session id, which
	 * leads to the start or payment-confirm path.
	 */
	public void startInquiry() {
		isSingleChatFirst = false;
		if (mToChatUserMeta != null && !isOrganiser) {
			updateDirectChat(mSessionId, toChatUsername, true, true);
		} else {
			getDirectChatInfo(null, toChatUsername, false, false);
		}
	}

	/**
	 * Set user information
	 */
	private void setUpView() {

		// Reads the intent extras in a fixed order. chatType decides which branch sets
		// toChatUsername and the roles, and the conversation and adapter are created only after
		// toChatUsername is known. Chatroom screens skip that step until their first send.
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard stays hidden when the screen opens, until the input is focused.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while a voice clip is recorded. It is acquired on ACTION_DOWN and
		// released on release, on cancel and in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "activity_draw_act");
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);

		type_id = getIntent().getStringExtra("type_id");

		status = getIntent().getStringExtra("status");
		if ("quit".equals(status)) {
			mOperateImg.setVisibility(View.INVISIBLE);
		}

		// 从本地获取当前用户的数据
		UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();

		// Word threshold and health point cost come from the stored group chat settings. Both must
		// be numeric strings, since Integer.valueOf throws on anything else.
		if (userInfoBean != null) {
			if (userInfoBean.getGroup_chat_set() != null) {
				if (!TextUtils.isEmpty(userInfoBean.getGroup_chat_set().getBase_word_count())) {
					mMinWords = Integer.valueOf(userInfoBean.getGroup_chat_set().getBase_word_count());
				}
				if (!TextUtils.isEmpty(userInfoBean.getGroup_chat_set().getHealthy_point())) {
					mNeedCostPoints = Integer.valueOf(userInfoBean.getGroup_chat_set().getHealthy_point());
				}
				mIsOpenHpSet = userInfoBean.getGroup_chat_set().isOpen_hp_set();
				mOpenPraise = userInfoBean.getGroup_chat_set().isOpen_praise_set();
			}
			isProfessor = userInfoBean.is_professor();
			isMember = LumbarUserManager.isMember();
		}
		// A missing or zero threshold becomes 50, so the praise checks in sendText always compare
		// against a positive count and the division by mMinWords there cannot be by zero.
		if (mMinWords == 0) {
			mMinWords = 50;
		}

		if (userInfoBean != null) {
			mUserId = userInfoBean.getUserMeta().getId();
		}

		// A direct chat hides the group-only controls and shows the start/end button with the
		// label "开始".
		if (chatType == CHATTYPE_SINGLE) { // 单聊
			id_tv_sort.setVisibility(View.GONE);
			mId_tv_jinghua.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			mViewGroupMembers.setVisibility(View.GONE);
			mOperateImg.setVisibility(View.GONE);
			buttonSetModeKeyboard.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
			container_remove.setVisibility(View.VISIBLE);
			id_end_communicate.setText("开始");
			// 获取聊天对象id
			toChatUsername = getIntent().getStringExtra("userId");
			String toChatName = getIntent().getStringExtra("nickName");

			if(!LumbarUserManager.isMember()) {
				buttonSetModeVoice.setVisibility(View.GONE);
			}

			isFromSingleChat = getIntent().getBooleanExtra("isFromSingleChat", false);
			// Opened from a session list. An unfinished Session parcel fixes the roles: if the
			// organiser id equals mUserId the user is the paying organiser, talks to the accepter
			// and sees the end button; otherwise the peer is the organiser and the button is
			// hidden. An empty healthy_point counts as 0. Without a parcel the session is loaded
			// by id with isFromNotification true.
			if (isFromSingleChat) {
				Session session = getIntent().getParcelableExtra("session");
				if (session != null) {
					if (!session.is_finished()) {
						String healthyPoint = TextUtils.isEmpty(session.getHealthy_point()) ? "0" : session.getHealthy_point();
						needHp = Integer.valueOf(healthyPoint);
						if (session.getOrganiser() != null && session.getOrganiser().getId() != null && session.getOrganiser().getId().equals(mUserId)) { //自己是发起者
							toChatUsername = session.getAccepter().getId();
							mCurrentUserMeta = session.getOrganiser();
							mToChatUserMeta = session.getAccepter();
							isOrganiser = true;
							id_end_communicate.setVisibility(View.VISIBLE);
						} else {
							toChatUsername = session.getOrganiser().getId();
							mCurrentUserMeta = session.getAccepter();
							mToChatUserMeta = session.getOrganiser();
							isOrganiser = false;
							id_end_communicate.setVisibility(View.GONE);
						}
						mSessionId = session.getSession_id();

						isSingleChatFirst = false;
						isCanStartSingleChat = true;

						id_end_communicate.setText("结束");
						id_end_communicate.setTextColor(ContextCompat.getColor(this, R.color.red));
					}
				} else {
					mSessionId = getIntent().getStringExtra("session_id");
					getDirectChatInfo(mSessionId, toChatUsername, false, true);
				}
			}

			// The button label picks the action: "开始" calls startInquiry. Any other label asks for
			// confirmation, then ends the session with isReadyStart false, so updateDirectChat
			// finishes the screen.
			id_end_communicate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppContext.isClickTooFast()) {
						return;
					}
					if (id_end_communicate.getText().toString().equals("开始")) {
						startInquiry();
					} else {
						new MaterialDialog.Builder(ChatActivity.this)
								.title("提示")
								.content("确定结束单聊吗？")
								.positiveText("确定")
								.negativeText("取消")
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(MaterialDialog dialog, DialogAction which) {
										dialog.dismiss();
										updateDirectChat(mSessionId, toChatUsername, true, false);
									}
								})
								.show();
					}
				}
			});

			// 检测单聊发送给机器人的消息
			Map<String, RobotUser> robotUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
			if (robotUsers != null && robotUsers.containsKey(toChatUsername)) {
				isRobot = true;
				String nick = robotUsers.get(toChatUsername).getNick();
				if (!TextUtils.isEmpty(nick)) {
					((TextView) findViewById(R.id.name)).setText(nick);
				} else {
					((TextView) findViewById(R.id.name)).setText(toChatUsername);
				}
			} else {
				UserUtils.setUserNick(toChatUsername, (TextView) findViewById(R.id.name));
			}
			UserUtils.setUserNick(toChatName, (TextView) findViewById(R.id.name));
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			groupName = getIntent().getStringExtra("groupName");
			chatGroupBean = getIntent().getParcelableExtra("chatGroupBean");

			mTitleName = getIntent().getStringExtra("groupName");

			if (chatType == CHATTYPE_GROUP) {
				onGroupViewCreation();
			}

			// type_id "5" is the only value that shows the sort list entry.
			if (!TextUtils.isEmpty(type_id)) {
				if (type_id.equals("5")) {
					id_tv_sort.setVisibility(View.VISIBLE);
				} else {
					id_tv_sort.setVisibility(View.GONE);
				}
			}
		}

		// Chatrooms skip conversation and adapter setup here; sendText creates them when it first
		// finds no conversation.
		if (chatType != CHATTYPE_CHATROOM) {
			onConversationInit();
			MyLogUtils.v("timConversation is  null or getPeer is  null1111" + toChatUsername);
			onListViewCreation();
		}

		// @-mention tracking and the editor click and delete handlers exist only in group and
		// chatroom screens; direct chats keep atMembers null.
		if (chatType == CHATTYPE_GROUP || chatType == CHATTYPE_CHATROOM) {
			atMembers = new ArrayList<>();
			mNameAndIdMap = new HashMap<>();
			setEditTextContentListener();
			setEditTextOnClickListener();
			setEditTextOnKeyListener();
		} else {
			mId_tv_jinghua.setVisibility(View.GONE);
		}


		isChatRoom = getIntent().getBooleanExtra("isChatroom", false);

		// The voice toggle is hidden for user type 1 in a chatroom, and for user type 3 when
		// myChatroom is false (its default is true).
		if (LumbarUserManager.getUserType() == 1 && getIntent().getBooleanExtra("isChatroom", false) ||
				LumbarUserManager.getUserType() == 3 && !getIntent().getBooleanExtra("myChatroom", true)) {

			buttonSetModeVoice.setVisibility(View.GONE);
		}

		if (LumbarUserManager.isProfessor() && getIntent().getStringExtra("speakerid") != null
				&& getIntent().getStringExtra("speakerid").equals(AppContext.getPreferences().getUserMeta().getId())) {
			buttonSetModeVoice.setVisibility(View.GONE);
		}

		if (chatType == CHATTYPE_SINGLE) {
			more.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			btnContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the send button while the input holds any text and the more button when it is empty.
	 */
	private void setEditTextContentListener() {
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("melove", "afterTextChanged s-" + s);
				if (s != null && s.length() > 0) {
					buttonSend.setVisibility(View.VISIBLE);
					btnMore.setVisibility(View.GONE);
				} else {
					buttonSend.setVisibility(View.GONE);
					btnMore.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化会话对象
	 */
	protected void onConversationInit() {
		// Opens a C2C conversation for direct chats and a Group conversation for groups. conExt is
		// built only once, around whichever conversation exists at that moment.
		if (chatType == CHATTYPE_SINGLE) {
			MyLogUtils.v("CHATTYPE_SINGLE toChatUsername22" + toChatUsername);
			timConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C,    //会话类型：单聊
					toChatUsername);
		} else if (chatType == CHATTYPE_GROUP) {
			timConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.Group,    //会话类型：群组
					toChatUsername);
		}
		if (conExt == null) {
			conExt = new TIMConversationExt(timConversation);
		}
	}

	/**
	 * Init ListView
	 */
	protected void onListViewCreation() {
		// Called from setUpView, and from sendText when the conversation had no peer. Each call
		// builds a fresh adapter over the shared mTIMMessages list and adds a new layout listener.
		mMessagesAdapter = new MessagesAdapter(mTIMMessages, this, timConversation, conExt, toChatUsername, chatType);
		mMessagesAdapter.bindToRecyclerView(mRecyclerView);
		mRecyclerView.setAdapter(mMessagesAdapter);
		mMessagesAdapter.loadData();

		// Returning false lets the RecyclerView still scroll after the keyboard and panels are
		// closed.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				more.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				return false;
			}
		});

		// When the list height changes, for example from 1600 to 900 px as the keyboard opens, the
		// adapter decides whether to jump to the newest message.
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//获取最新的recyclerView高度
				int height = mRecyclerView.getMeasuredHeight();

				if (preHeight != height) {
					// RecyclerView的高度发生变化
					mMessagesAdapter.isAndScrollToBottom();
					// 记录新的高度
					preHeight = height;
				}
			}
		};

		mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	/**
	 * Opens the Group conversation and sets the title, falling back to a fixed name when the
	 * groupName extra is absent.
	 */
	protected void onGroupViewCreation() {
		timConversation = TIMManager.getInstance().getConversation(
				TIMConversationType.Group,    //会话类型：群组
				toChatUsername);

		if (mTitleName != null) {
			((TextView) findViewById(R.id.name)).setText(mTitleName);
		} else {
			((TextView) findViewById(R.id.name)).setText("伸腰");
		}

	}

	/**
	 * A command message refreshes the session with isCMD true, which enables or resets the
	 * start/end button.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveCMDEvent(EventReceiveCMD eventReceiveCMD) {
		getDirectChatInfo(mSessionId, toChatUsername, true, false);
	}

	/**
	 * Handles message actions posted from the adapter. Types: 1 copy, 2 reply, 3 resend, 4 send
	 * recorded video, 5 paid reply. Negative positions are ignored. Types 1, 2 and 5 cast the
	 * first element to TIMTextElem, so they expect text messages.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessageOperateBean bean) {
		if (bean == null) {
			return;
		} else {
			if (bean.getPosition() < 0) {
				return;
			}

			int operatePosition = bean.getPosition();
			int type = bean.getType();
			switch (type) {
				case 1: {
					//复制
					TIMMessage emMessage = mMessagesAdapter.getItem(operatePosition);
					clipboard.setText(((TIMTextElem) emMessage.getElement(0)).getText());
					ToastUtils.shortToast("复制消息成功！");

				}
				break;
				case 2: {
					TIMMessage emMessage = mMessagesAdapter.getItem(operatePosition);
					String toReplyMsg = null;
					if (emMessage != null) {
						String text = ((TIMTextElem) emMessage.getElement(0)).getText();
						// Long quotes are cut to 15 characters plus "..."; a 20-character text
						// becomes 18 characters.
						if (text.length() > 15) {
							text = text.substring(0, 15) + "...";
						}
						String nickname = TXYUtils.getCustomVulueByKey(emMessage, "nickName");
						if (TextUtils.isEmpty(nickname)) {
							nickname = "";
						}
						toReplyMsg = String.format(getString(R.string.reply_somebody), nickname, text, "\n\n");
						mEditTextContent.setText(toReplyMsg);
						setAtMembersForReply(emMessage.getSender(), TXYUtils.getCustomVulueByKey(emMessage, "nickName"));

						mEditTextContent.setSelection(mEditTextContent.getText().length());
					}
					isReply = true;
					if (toReplyMsg != null) {
						// The whole prefix length is remembered, so sendText leaves the quote out
						// when it counts words.
						replyPrefixLength = toReplyMsg.length();
					}
				}
				break;
				case 3: {
					resendMessage();
				}
				break;
				case 4: {
					String filePath = bean.getPath();
					// For type 4 the position field carries the video length in milliseconds, and
					// sendVideo receives whole seconds.
					int time = operatePosition;
					FileOutputStream fos = null;
					Bitmap bitmap = null;
					File file = new File(Common.APP_EXTERNAL_BASE_PATH + Common.PICTURE_PATH, "thvideo" + System.currentTimeMillis() + ".jpg");
					try {
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						// Kind 3 is MediaStore's MICRO_KIND thumbnail. When no frame can be read,
						// the app's video icon is used instead, so a JPEG is always written.
						bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 3);
						if (bitmap == null) {
							EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
							bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_panel_video_icon);
						}
						fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// The bitmap is recycled once written, since only the file path is sent
						// on.
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					MyLogUtils.v("file.getAbsolutePath():" + file.getAbsolutePath());
					sendVideo(filePath, file.getAbsolutePath(), time / 1000);
				}
				break;
				case 5: {
					// On your own message the cursor just moves to the start. On someone else's,
					// the quote is inserted and its full length becomes replyPrefixLength. The
					// cost flags are set in both cases, and your own nickname is cleared from
					// costNick.
					mEditTextContent.performClick();
					TIMMessage emMessage = mMessagesAdapter.getItem(operatePosition);
					if (emMessage != null && !TextUtils.isEmpty(emMessage.getSender()) && !TextUtils.isEmpty(mUserId)) {
						if (emMessage.getSender().equals(mUserId)) {
							mEditTextContent.setSelection(0);
						} else {
							String customVulueByKey = "";
							if (!TextUtils.isEmpty(TXYUtils.getCustomVulueByKey(emMessage, "nickName"))) {
								customVulueByKey = TXYUtils.getCustomVulueByKey(emMessage, "nickName");
							}
							String toReplyMsg = String.format(getString(R.string.reply_somebody), customVulueByKey, ((TIMTextElem) emMessage.getElement(0)).getText(), "\n\n");
							mEditTextContent.setText(toReplyMsg);

							setAtMembersForReply(emMessage.getSender(), TXYUtils.getCustomVulueByKey(emMessage, "nickName"));

							mEditTextContent.setSelection(mEditTextContent.getText().length());
							replyPrefixLength = mEditTextContent.getText().length();
						}
					}
					isRequestCost = true;
					isReplyCostMsg = true; //这是回复语句
					tempNickName = TXYUtils.getCustomVulueByKey(emMessage, "nickName");
					if (!TextUtils.isEmpty(tempNickName) && tempNickName.equals(mNickName)) { //如果是自己
						tempNickName = "";
					}
				}
			}
		}
	}

	/**
	 * 点赞转账成功后，回复点赞的消息语句
	 */
	public void praiseSuccessSendMsg() {
		// Sends a praise text built from the stored EMMessage: the author's nickname (empty when
		// missing) and the original body, then @-mentions the author. EaseMobException from
		// attribute lookup is only logged.
		if (mTmpPraiseMsg == null) {
			return;
		} else {
			try {
				String contents = String.format(getString(R.string.praise_somebody),
						TextUtils.isEmpty(mTmpPraiseMsg.getStringAttribute("nickName")) ? "" : mTmpPraiseMsg.getStringAttribute("nickName"),
						((TextMessageBody) mTmpPraiseMsg.getBody()).getMessage());
				sendText(contents);
				setAtMembersForReply(mTmpPraiseMsg.getFrom(), mTmpPraiseMsg.getStringAttribute("nickName"));
				mEditTextContent.setSelection(mEditTextContent.getText().length());
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Appends a message picked from history to the current input.
	 */
	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onEventMain(EventGetHIstroyMsg eventGetHIstroyMsg) {
		if (eventGetHIstroyMsg != null) {
			if (eventGetHIstroyMsg.getChoosedMsg() != null) {
				mEditTextContent.append(eventGetHIstroyMsg.getChoosedMsg());
			}
		}
	}

	/**
	 * Asks the server to mute a member; shut_up_time is in seconds. Errors show through showError,
	 * and network failures are silent.
	 */
	public void forbidGroupMember(String groupId, String userId, String time) {
		// 禁言群成员
		Map<String, String> params = new HashMap<>();
		params.put("group_id", groupId);  //群组id
		params.put("user_id", "" + userId);
		params.put("shut_up_time", time);   //秒为单位

		OkHttpUtils.post().params(params)
				.url("https://api.example:443/forbid_group_member_speak")
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null) {
							return;
						}
						if (response.getErrorCode().equals("OK")) {
							showToastShort("禁言成功");
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
						if (isFinishing()) {
							return;
						}
					}
				});
	}

	/**
	 * All result handling sits in onActivityResultDeal, which is public so it can also be called
	 * with a result directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityResultDeal(requestCode, resultCode, data);
	}

	/**
	 * Checks run in this order: group exit for any request, reward results, health point top-up,
	 * the context menu switch, and finally the RESULT_OK branch for media and blacklist requests.
	 * Exit and top-up return early.
	 */
	public void onActivityResultDeal(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_EXIT_GROUP) { //退出聊天室
			setResult(RESULT_OK);
			finish();
			return;
		}

		// Request 100 is a reward: 120 sends the money text with isSendMoney set, 121 only shows a
		// failure toast.
		if (requestCode == 100) { //打赏
			if (resultCode == 120) {
				showToastShort("打赏成功！");
				isSendMoney = true;
				sendText("红包消息");
			} else if (resultCode == 121) {
				showToastShort("打赏失败！");
			}
		}

		if (requestCode == REQUEST_BUY_HEALTH_POINT && resultCode == 9001) { //充值成功
			updateUserInfo();
			return;
		}

		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			switch (resultCode) {
				case RESULT_CODE_COPY: { // 复制消息
					// The position comes from the result intent and defaults to -1.
					TIMMessage timMessage = mMessagesAdapter.getItem(data.getIntExtra("position", -1));
					clipboard.setText(((TIMTextElem) timMessage.getElement(0)).getText());
					ToastUtils.shortToast("复制消息成功！");
					break;
				}
				case RESULT_CODE_REPLY: {
					TIMMessage timMessage = mMessagesAdapter.getItem(data.getIntExtra("position", -1));
					if (timMessage != null) {
						String nickname = "";
						if (!TextUtils.isEmpty(TXYUtils.getCustomVulueByKey(timMessage, "nickName"))) {
							nickname = TXYUtils.getCustomVulueByKey(timMessage, "nickName");
						}
						String toReplyMsg = String.format(getString(R.string.reply_somebody), nickname, "" + ((TIMTextElem) (timMessage.getElement(0))).getText(), "\n\n");
						mEditTextContent.setText(toReplyMsg);
						setAtMembersForReply(timMessage.getSender(), TXYUtils.getCustomVulueByKey(timMessage, "nickName"));
						mEditTextContent.setSelection(mEditTextContent.getText().length());
					}
					isReply = true;
					break;
				}
				case RESULT_CODE_FORBIDDEN: { //禁言
					final TIMMessage emMessage2 = mMessagesAdapter.getItem(data.getIntExtra("position", 0));
					if (emMessage2 != null) {
						new MaterialDialog.Builder(this)
								.title("选择禁言时长")
								.items(R.array.forbidden_time)
								.itemsCallback(new MaterialDialog.ListCallback() {
									@Override
									public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
										// Durations are in seconds: option 2 gives 30 * 86,400 =
										// 2,592,000. Unknown options send 0.
										long time = 0;
										if (which == 0) { //1天
											time = 24 * 60 * 60;
										} else if (which == 1) { //1周
											time = 7 * 24 * 60 * 60;
										} else if (which == 2) { //1个月
											time = 30 * 24 * 60 * 60;
										} else if (which == 3) { //1年
											time = 365 * 24 * 60 * 60;
										}

										forbidGroupMember(toChatUsername, emMessage2.getSender(), "" + time);
									}
								})
								.show();
					}
					break;
				}
				// BlockListActivity returns through this switch, for example
				// RESULT_CODE_STOP_FORBIDDEN1 with a userId extra.
				case RESULT_CODE_BLOCKLIST: {
					Intent intent = new Intent(this, BlockListActivity.class);
					intent.putExtra("chat_id", toChatUsername);
					startActivityForResult(intent, REQUEST_CODE_CONTEXT_MENU);
					break;
				}
				case RESULT_CODE_STOP_FORBIDDEN: {
					TIMMessage timMessage = mMessagesAdapter.getItem(data.getIntExtra("position", 0));
					if (timMessage.getSender() != null && toChatUsername != null) {
						deleteBlockUser(timMessage.getSender(), toChatUsername);
						break;
					}
					Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
					break;
				}
				case RESULT_CODE_STOP_FORBIDDEN1: {
					String userId = data.getStringExtra("userId");
					String chatGroupId = toChatUsername;
					if (userId != null && chatGroupId != null) {
						deleteBlockUser(userId, chatGroupId);
						break;
					}
					Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
					break;
				}
				// Enters upload selection: swaps the bottom bars and marks every text and image
				// message unchecked, so the upload walk starts from an empty selection.
				case RESULT_CODE_UPLOAD: // 进入选择上传聊天记录状态
					mViewGroupMembers.setVisibility(View.GONE);
					mOperateImg.setVisibility(View.GONE);
					mCancelUpload.setVisibility(View.VISIBLE);
					mBarBottomUpload.setVisibility(View.VISIBLE);
					mBarBottom.setVisibility(View.GONE);
					for (int i = 0; i < mMessagesAdapter.getItemCount(); i++) {
						TIMMessage message1 = mMessagesAdapter.getItem(i);
						if (message1.getElement(0).getType() == TIMElemType.Text || message1.getElement(0).getType() == TIMElemType.Image) {
							TXYUtils.putCustomKeyValue(message1, "is_checked", "false");
						}
					}
					is_upload = true;
					break;
				default:
					break;
			}
		}


		if (resultCode == RESULT_OK) {
			// 发送照片
			if (requestCode == REQUEST_CODE_CAMERA) {
				// cameraFile was set by selectPicFromCamera before the camera opened; a missing
				// file sends nothing.
				if (cameraFile != null && cameraFile.exists())
					sendPicture(cameraFile.getAbsolutePath());
			} else if (requestCode == REQUEST_CODE_LOCAL) {
				// 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_TEXT || requestCode == REQUEST_CODE_VOICE || requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_LOCATION || requestCode == REQUEST_CODE_VIDEO || requestCode == REQUEST_CODE_FILE) {
				// Each of these request codes resends the message at resendPos.
				resendMessage();
			} else if (requestCode == REQUEST_CODE_ADD_TO_BLACKLIST) { //移入黑名单
				TIMMessage message = mMessagesAdapter.getItem(data.getIntExtra("position", -1));
				addUserToBlacklist(message.getSender());
			}
		}
	}


	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Every click re-checks the account through ifFreezed before acting on the view id. Send,
		// camera, gallery, emoji panel, video and location are the handled ids.
		String st5 = getResources().getString(R.string.not_connect_to_server);
		ifFreezed(mUserId);

		int i = view.getId();
		if (i == R.id.btn_send) { // 点击发送按钮(发文字和表情)
			String s = mEditTextContent.getText().toString();
			sendText(s);
		} else if (i == R.id.btn_take_picture) {
			// Taking a photo needs both camera and storage permission, so both are requested
			// together when either is missing.
			boolean cameraPerm = !PermissionUtil.verifyCameraPermission();
			boolean writeExternalPerm = !PermissionUtil.verifyWriteExternalPermission();
			if (cameraPerm || writeExternalPerm) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
			} else {
				requestCameraSuccess();
			}
		} else if (i == R.id.btn_picture) {
			boolean hasPermission = PermissionUtil.verifyReadExternalPermission();
			if (!hasPermission) {
				// When no rationale should be shown (first request, or the user chose not to be
				// asked again), an explanation dialog comes first; otherwise the request is made
				// directly. Code 33 routes the grant back to the image picker.
				boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (!shouldShow) {
					new MaterialDialog.Builder(this)
							.title("提示")
							.content("请打开SD卡读写权限以加载图片，不然无法获取图片")
							.positiveText("确定")
							.negativeText("取消")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									dialog.dismiss();
									ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 33);
								}
							})
							.show();
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 33);
				}
			} else {
				requestReadStorageSuccess();
			}

		} else if (i == R.id.iv_emoticons_normal) { //点击显示表情框
			more.setVisibility(View.VISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			hideKeyboard();

		} else if (i == R.id.iv_emoticons_checked) { // 点击隐藏表情框
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);

		} else if (i == R.id.btn_video) {
			// Same permission flow as the gallery, but REQUEST_CODE_SELECT_VIDEO routes the grant
			// to the video picker.
			boolean hasPermission = PermissionUtil.verifyReadExternalPermission();
			if (!hasPermission) {
				boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
				if (!shouldShow) {
					new MaterialDialog.Builder(this)
							.title("提示")
							.content("请打开SD卡读写权限以加载图片，不然无法获取图片")
							.positiveText("确定")
							.negativeText("取消")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									dialog.dismiss();
									ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_VIDEO);
								}
							})
							.show();
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_VIDEO);
				}
			} else {
				requestReadSDCardSuccess();
			}

		} else if (i == R.id.btn_location) { // 位置
			startActivity(new Intent(this, SearchActivity.class));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Maps each permission request code to its success path; a denial opens a dialog that
		// leads to system settings. Code 77 from onStart has no branch here.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {

				// Both grants are needed, read in the order of the requested array: camera, then
				// storage.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					requestCameraSuccess();
				} else {
					displayNoPermissionDialogToast("未授权相机权限或读写本地文件权限，不能进行拍照，请到设置->应用管理->当前应用->权限管理打开权限");
				}
				return;
			}

			case REQUEST_RECORD_AUDIO: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onRequestAudioRecordSuccess();
				} else {
					displayNoPermissionDialogToast("未授权录音权限，不能进行录音，请到设置->应用管理->当前应用->权限管理打开权限");
				}
				return;
			}

			case 33: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestReadStorageSuccess();
				} else {
					displayNoPermissionDialogToast("未授权读取存储权限，不能获取图片，请到设置->应用管理->当前应用->权限管理打开权限");
				}
				return;
			}

			case REQUEST_CODE_SELECT_VIDEO: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					requestReadSDCardSuccess();
				} else {
					displayNoPermissionDialogToast("未授权读取存储权限，不能获取图片，请到设置->应用管理->当前应用->权限管理打开权限");
				}
			}
		}
	}

	/**
	 * The positive button opens the app's system settings page, where the denied permission can be
	 * enabled.
	 */
	private void displayNoPermissionDialogToast(String s) {
		new MaterialDialog.Builder(this)
				.title("提示")
				.content(s)
				.positiveText("确定")
				.negativeText("取消")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						PermissionUtil.intentSystemSetting(ChatActivity.this);
					}
				})
				.show();
	}

	/**
	 * 读取存储权限获取成功，选择视频
	 */
	public void requestReadSDCardSuccess() {
		// Opens ImageGridActivity, whose selection is handled elsewhere (video sends arrive here
		// as event type 4).
		startActivity(new Intent(this, ImageGridActivity.class));
	}

	/**
	 * 从相册获取照片
	 */
	public void requestReadStorageSuccess() {
		selectPicFromLocal(); // 图库选择图片
	}

	/**
	 * 拍照获取照片
	 */
	public void requestCameraSuccess() {
		selectPicFromCamera(); // 点击照相图标
	}

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		// The photo goes to a file named user name plus current millis under the app's external
		// video folder. cameraFile keeps that path for onActivityResultDeal. If the folder is
		// missing and mkdirs fails, a toast appears and the camera is not opened.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		cameraFile = new File(Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH,
				AppContext.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
		File parentFile = new File(cameraFile.getParent());
		if (!parentFile.exists()) {
			if (cameraFile.getParentFile().mkdirs()) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
			} else {
				ToastUtils.longToast("创建文件失败！");
			}
		} else {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
		}

	}

	/**
	 * 本地图库获取图片
	 */
	public void selectPicFromLocal() {
		// Before KitKat the generic content picker filtered to images is used; later versions pick
		// directly from external MediaStore images.
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * Loads the filter word list asynchronously; wordFilter stays null until the request succeeds,
	 * and failures are ignored.
	 */
	public void getWordFilter() {
		// 获取过滤词汇
		GetFilterWordsRequest mRequest = new GetFilterWordsRequest();
		mRequest.getFilterWord(new GetFilterWordsCallBack() {

			@Override
			public void onRequstSuccess(ArrayList<String> data) {
				wordFilter = data;
			}

			@Override
			public void onRequestFailed(String message, String code) {
			}
		});
	}

	/**
	 * 发送文本消息
	 *
	 * @param content message content
	 */
	public void sendText(String content) {
		// Rejects a repeat of the last successful text, and any send after a quit. In direct chats
		// it refuses messages to oneself, and while no session is running it calls startInquiry
		// and drops the text; updateDirectChat later sends the input box content. An organiser
		// without enough points gets chargeTip. Empty content sends nothing. Otherwise the text
		// and custom elements are built and sent; on success the per-message flags reset and the
		// organiser pays needHp.
		if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(mLastSucStr)) {
			if(mLastSucStr.equals(content)) {
				ToastUtils.shortToast("你已成功发送一条同样的消息！");
				return;
			}
		}

		if (!TextUtils.isEmpty(status) && status.equals("quit")) {
			if (chatType == CHATTYPE_SINGLE) {
				ToastUtils.shortToast("你已退出该聊天，请重新发起聊天！");
			} else {
				ToastUtils.shortToast("你已退出当前聊天室，请返回重新添加聊天室！");
			}
			return;
		}


		TIMMessage message = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();

		if (chatType == CHATTYPE_SINGLE) {
			if(toChatUsername != null && toChatUsername.equals(mUserId)) { //发送给自己
				ToastUtils.shortToast("不能和自己对话！");
				return;
			}
			// 单聊尚未开始时，先发起单聊
			if (isSingleChatFirst || !isCanStartSingleChat) {
				startInquiry();
				return;
			}
			isSingleChatFirst = false;
			// When checkHpEnough returns true it has already taken needHp off the locally stored
			// points, so each text sent counts as one paid message. Example: 10 stored points and
			// needHp 3 leave 7.
			if (isOrganiser && content.length() > 0 && !checkHpEnough()) {   //自己是花钱的发起方
				chargeTip();
				return;
			}
		}

		//具体的发消息
		if (content.length() > 0) {
			if (chatType == CHATTYPE_SINGLE) {
				TXYUtils.putKeyValue(elem, "privateChat", "1");   // 单聊
			}

			if (isRobot) {
				TXYUtils.putKeyValue(elem, "em_robot_message", "true");
			}

			// When the quoted prefix holds exactly one line break, the first "\n" of the content
			// is doubled. Example: "Re: hi\nthanks" becomes "Re: hi\n\nthanks".
			if(isReply && replyPrefixLength > 0 && replyPrefixLength <= content.length()) {
				String replyPrefixText = content.substring(0, replyPrefixLength);
				String regx = "\n";
				Pattern mPattern = Pattern.compile(regx);
				Matcher mMatcher = mPattern.matcher(replyPrefixText);
				int hasMatchTimes = 0;
				while (mMatcher.find()) {
					hasMatchTimes++;
				}
				if(hasMatchTimes == 1) {
					String realReplyStr = content.replaceFirst("\n", "\n\n");
					content = realReplyStr;
				}
			}

			if (isSendMoney || isReceiveMoney) {
				TXYUtils.putKeyValue(elem, "is_money_message", "true");
				TXYUtils.putKeyValue(elem, "money_user_id", mPraiseUserId);
				TXYUtils.putKeyValue(elem, "money_user_name", mPraiseUserName);
				TXYUtils.putKeyValue(elem, "money_num", mPraiseMoney);
				if (isReceiveMoney) {
					//领取红包信息
					TXYUtils.putKeyValue(elem, "is_receive", "1");
				} else {
					TXYUtils.putKeyValue(elem, "is_receive", "0");
				}
			}

			if (!TextUtils.isEmpty(mNickName)) {
				TXYUtils.putKeyValue(elem, "nickName", mNickName);
			}

			if (isRequestCost) {
				TXYUtils.putKeyValue(elem, "isCost", "1");
				TXYUtils.putKeyValue(elem, "isCanPraise", "1");// 是否可以点赞
				TXYUtils.putKeyValue(elem, "mOpenPraise", mOpenPraise ? "1" : "0");
			} else {
				TXYUtils.putKeyValue(elem, "isCost", "0");
			}

			if (isReplyCostMsg) {
				TXYUtils.putKeyValue(elem, "costNick", tempNickName);
			}

			if (!TextUtils.isEmpty(mAvatarUrl)) {
				TXYUtils.putKeyValue(elem, "nickUrl", mAvatarUrl);
			}

			TXYUtils.putKeyValue(elem, "reportLength", "0");

			// Type 2 or 3 users and professors make a message praisable when the body, without the
			// quote, reaches mMinWords, and the cost is body / mMinWords with integer division.
			// Example: 130 characters with a 20-character quote and threshold 50 give a body of
			// 110, so 2 points.
			if ((mUserType == 2 || mUserType == 3 || isProfessor) && content.length() - replyPrefixLength >= mMinWords) {
				TXYUtils.putKeyValue(elem, "isCanPraise", "1"); // 是否可被点赞
				TXYUtils.putKeyValue(elem, "isCost", "1");
				TXYUtils.putKeyValue(elem, "mOpenPraise", mOpenPraise ? "1" : "0");
				if(mIsOpenHpSet && mMinWords > 0){
					mNeedCostPoints = (content.length() - replyPrefixLength) / mMinWords; //按字数计算所需健康点
					TXYUtils.putKeyValue(elem, "mNeedCostPoints", String.valueOf(mNeedCostPoints));
				} else {
					TXYUtils.putKeyValue(elem, "mNeedCostPoints", "0");
				}
				TXYUtils.putKeyValue(elem, "reportLength", String.valueOf(replyPrefixLength));
				TXYUtils.putKeyValue(elem, "hasPraise", "0");
				TXYUtils.putKeyValue(elem, "hasAgainst", "0");
			}

			// 普通用户在非单聊中发言
			if (mUserType == 1 && !isProfessor && chatType != CHATTYPE_SINGLE) {
				// Type 1 users need a body strictly longer than mMinWords: a 50-character body
				// with threshold 50 is praisable for type 2 but not for type 1.
				if (content.length() - replyPrefixLength > mMinWords) {
					TXYUtils.putKeyValue(elem, "isCanPraise", "1");
					TXYUtils.putKeyValue(elem, "isCost", "1");
					TXYUtils.putKeyValue(elem, "mOpenPraise", mOpenPraise ? "1" : "0");
					TXYUtils.putKeyValue(elem, "mNeedCostPoints", "0");
					TXYUtils.putKeyValue(elem, "hasPraise", "0");
					TXYUtils.putKeyValue(elem, "hasAgainst", "0");
				} else {
					TXYUtils.putKeyValue(elem, "isCanPraise", "0");
					TXYUtils.putKeyValue(elem, "isCost", "0");
					TXYUtils.putKeyValue(elem, "mOpenPraise", mOpenPraise ? "1" : "0");
					TXYUtils.putKeyValue(elem, "mNeedCostPoints", "0");
					TXYUtils.putKeyValue(elem, "hasPraise", "0");
					TXYUtils.putKeyValue(elem, "hasAgainst", "0");
				}
			}

			String charName;
			// charName defaults to the room title; replies then override it with "normal" in
			// groups or "医生" in chatrooms, and a direct chat carries em_apns_ext instead.
			charName = mTitleName == null ? "医生在线直播间" : mTitleName;
			TXYUtils.putKeyValue(elem, "charName", charName);

			if (chatType == CHATTYPE_GROUP) { //群聊
				if (isReply) {
					TXYUtils.putKeyValue(elem, "charName", "normal");
					TXYUtils.putKeyValue(elem, "reportLength", String.valueOf(replyPrefixLength));
				}
			} else if (chatType == CHATTYPE_CHATROOM) { //聊天室
				if (isReply) {
					TXYUtils.putKeyValue(elem, "charName", "医生");
					TXYUtils.putKeyValue(elem, "reportLength", String.valueOf(replyPrefixLength));
				}
			} else if (chatType == CHATTYPE_SINGLE) { //单聊
				if (!TextUtils.isEmpty(getIntent().getStringExtra("em_apns_ext"))) {
					TXYUtils.putKeyValue(elem, "em_apns_ext", getIntent().getStringExtra("em_apns_ext"));
				} else {
					TXYUtils.putKeyValue(elem, "em_apns_ext", "private_chat");
				}
			}

			// Mentioned names without a stored id are dropped from at_user_id_list. atMembers is
			// cleared once the list is built, before the send result is known.
			if (atMembers != null && atMembers.size() > 0 && mNameAndIdMap != null && mNameAndIdMap.size() > 0) {
				List<String> userIdList = new ArrayList<>();
				int atMemberSize = atMembers.size();
				for (int i = 0; i < atMemberSize; i++) {
					if (mNameAndIdMap.containsKey(atMembers.get(i))) {
						userIdList.add(mNameAndIdMap.get(atMembers.get(i)));
					}
				}
				TXYUtils.putKeyValue(elem, "at_user_id_list", new JSONArray(userIdList).toString());
				atMembers.clear();
			}

			replyPrefixLength = 0;

			if (mCurrentAdList != null) {
				TXYUtils.putKeyValue(elem, "adTagList", new JSONArray(mCurrentAdList).toString());
			}

			TIMTextElem textElem = new TIMTextElem();

			textElem.setText(content);
			final String contentStr = content;
			// The text element must come first and the custom element second; a non-zero return
			// from addElement means failure and stops the send.
			if (message.addElement(textElem) != 0) {
				MyLogUtils.vTXYun("addElement failed");
				return;
			}

			if (message.addElement(elem) != 0) {
				MyLogUtils.vTXYun("add text timCustomElem failed");
				return;
			}

			// A chatroom, or a conversation without a peer, gets its conversation and adapter
			// created here before sending. An empty toChatUsername only logs and shows a toast.
			if (TextUtils.isEmpty(toChatUsername)) {
				MyLogUtils.v("toChatUsername is null" + toChatUsername);
				ToastUtils.shortToast("toChatUsername is null");
			} else if(timConversation == null || TextUtils.isEmpty(timConversation.getPeer())) {
				if (chatType == CHATTYPE_SINGLE) {
					MyLogUtils.v("CHATTYPE_SINGLE toChatUsername11" + toChatUsername);
					timConversation = TIMManager.getInstance().getConversation(
							TIMConversationType.C2C,    //会话类型：单聊
							toChatUsername);
				} else if (chatType == CHATTYPE_GROUP || chatType == CHATTYPE_CHATROOM) {
					timConversation = TIMManager.getInstance().getConversation(
							TIMConversationType.Group,    //会话类型：群组
							toChatUsername);
				}
				if (conExt == null) {
					conExt = new TIMConversationExt(timConversation);
				}
				MyLogUtils.v("timConversation is  null or getPeer is  null22222" + toChatUsername);
				onListViewCreation();
			} else {
				MyLogUtils.v("timConversation is not null or getPeer is not null" + toChatUsername);
			}

			MyLogUtils.vTXYun("toChatUsername:" + toChatUsername);
			MyLogUtils.vTXYun("mUserId:" + mUserId);
			MyLogUtils.vTXYun("timConversation.getPeer()前:" + timConversation.getPeer());
			MyLogUtils.vTXYun("timConversation.toString()前:" + timConversation.toString());
			MyLogUtils.vTXYun("timConversation conExt.toString()前后:" + conExt.toString());
			timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
				@Override
				public void onError(int i, String s) {
					// A failed send only retries the IM login when the SDK reports the user is
					// logged out; the message itself is not sent again.
					if(TXYUtils.isTXYunNotLogin()) {
						TengXunIMHelper.getTimSdkAppId(new TengXunIMHelper.ONTXLogin() {
							@Override
							public void onLoginSuccess() {
							}

							@Override
							public void onLoginFalse() {
							}
						});
					}
					MyLogUtils.vTXYun("sendMessage text faile: i" + i + "  s:" + s);
					MyLogUtils.vTXYun("toChatUsername:" + toChatUsername);
					MyLogUtils.vTXYun("mUserId:" + mUserId);
					MyLogUtils.vTXYun("timConversation.getPeer():" + timConversation.getPeer());
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {  //发送消息成功
					// The sent text is remembered for the duplicate check, and every one-shot flag
					// for replies, cost and money is cleared so the next message starts clean.
					mLastSucStr = contentStr;
					MyLogUtils.vTXYun("sendMessage text onSuccess");
					mEditTextContent.setText("");
					mCurrentAdList = null;
					isReply = false;
					isRequestCost = false;
					isReplyCostMsg = false;
					tempNickName = null;
					mPraiseUserName = null;
					mPraiseUserId = null;
					isSendMoney = false;
					isReceiveMoney = false;

					if (chatType == CHATTYPE_SINGLE && !isSendFirstMsgSuccess && !isFromSingleChat) {
						isSendFirstMsgSuccess = true;
						mMessagesAdapter.refreshConExt();
					}

					mMessagesAdapter.handleNewMsg(timMessage);


					MyLogUtils.vTXYun("timConversation conExt.toString()后:" + conExt.toString());
					MyLogUtils.vTXYun("sendText timConversation.getPeer()后: " + timConversation.getPeer());
					MyLogUtils.vTXYun("timConversation.toString()后:" + timConversation.toString());
					MyLogUtils.vTXYun("timConversation conExt.toString()后:" + conExt.toString());

					// 发起方按条支付健康点
					if (isOrganiser && needHp > 0) {
						purchaseChatMsg(timMessage.getMsgId(), mUserId, contentStr, "user", toChatUsername, needHp, null, timMessage);
					}
				}
			});
		}
	}

	/**
	 * Sends a recorded file as a sound element plus a custom element with the transcript (when
	 * given), the robot flag, nickname and avatar. Sending to oneself is refused and a missing
	 * file is ignored silently. time is parsed as the duration with Long.valueOf, and any
	 * exception is only logged.
	 */
	private void sendVoice(String path, String currentVoiceName, String time, boolean b, String mResult) {

		if(toChatUsername != null && mUserId != null && toChatUsername.equals(mUserId)) { //发送给自己
			ToastUtils.shortToast("不能和自己对话！");
			return;
		}

		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		try {
			TIMMessage message = new TIMMessage();
			TIMSoundElem timSoundElem = new TIMSoundElem();
			TIMCustomElem timCustomElem = new TIMCustomElem();

			if(!TextUtils.isEmpty(mResult)){
				TXYUtils.putKeyValue(timCustomElem, "audioMessage", mResult);
			}

			if (isRobot) {
				TXYUtils.putKeyValue(timCustomElem, "em_robot_message", "true");
			}
			if (!TextUtils.isEmpty(mNickName)) {
				TXYUtils.putKeyValue(timCustomElem, "nickName", mNickName);
			}
			if (!TextUtils.isEmpty(mAvatarUrl)) {
				TXYUtils.putKeyValue(timCustomElem, "nickUrl", mAvatarUrl);
			}


			timSoundElem.setPath(path);
			timSoundElem.setDuration(Long.valueOf(time));

			if (message.addElement(timSoundElem) != 0) {
				MyLogUtils.vTXYun("timSoundElem failed");
				return;
			}

			if (message.addElement(timCustomElem) != 0) {
				MyLogUtils.vTXYun("timCustomElem failed");
				return;
			}
			timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int i, String s) {
					MyLogUtils.vTXYun("timSoundElem onError" + s);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					MyLogUtils.vTXYun("timSoundElem onSuccess");
					mMessagesAdapter.handleNewMsg(timMessage);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every picture path, from the camera or the gallery, goes through sendPictureTX.
	 */
	private void sendPicture(String filePath) {
		sendPictureTX(filePath);
	}


	/**
	 * Unlike text, the image is shown in the list immediately, before the server answers; on
	 * success the adapter refreshes that item, and failures are ignored. The custom element's
	 * addElement result is not checked.
	 */
	private void sendPictureTX(String filePath) {
		TIMMessage message = new TIMMessage();
		TIMImageElem timImageElem = new TIMImageElem();
		timImageElem.setPath(filePath);
		timImageElem.setLevel(1);

		TIMCustomElem timCustomElem = new TIMCustomElem();
		if (isRobot) {
			TXYUtils.putKeyValue(timCustomElem, "em_robot_message", "true");
		}
		if (!TextUtils.isEmpty(mNickName)) {
			TXYUtils.putKeyValue(timCustomElem, "nickName", mNickName);
		}
		if (!TextUtils.isEmpty(mAvatarUrl)) {
			TXYUtils.putKeyValue(timCustomElem, "nickUrl", mAvatarUrl);
		}

		if (message.addElement(timImageElem) != 0) {
			MyLogUtils.vTXYun("addElement failed");
			return;
		}
		message.addElement(timCustomElem);

		timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
				mMessagesAdapter.notifyItemChanged(timMessage);
			}

			@Override
			public void onError(int i, String s) {

			}
		});
		mMessagesAdapter.handleNewMsg(message);
	}

	/**
	 * Builds an MP4 video element with its snapshot. The snapshot's width and height are read with
	 * inJustDecodeBounds, without decoding pixels, and stay 0 when the file is missing. Like
	 * pictures, the message appears in the list before the send finishes.
	 */
	public void sendVideo(String videoPath, String localPath, int duration) {
		TIMMessage message = new TIMMessage();
		TIMVideoElem timVideoElem = new TIMVideoElem();

		TIMVideo timVideo = new TIMVideo();
		timVideo.setType("MP4");
		timVideoElem.setVideo(timVideo);

		timVideoElem.setVideoPath(videoPath);
		timVideoElem.setSnapshotPath(localPath);

		TIMSnapshot timSnapshot = new TIMSnapshot();
		timSnapshot.setType("PNG");

		// 根据缩略图路径获取图片的宽和高
		int screenWidth = 0;
		int screenHeight = 0;
		if (new File(localPath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localPath, options);
			screenHeight = options.outHeight;
			screenWidth = options.outWidth;
		}
		timSnapshot.setHeight(screenHeight);
		timSnapshot.setWidth(screenWidth);
		timVideoElem.setSnapshot(timSnapshot);

		if (message.addElement(timVideoElem) != 0) {
			Log.e(TAG, "addElement failed");
			return;
		}

		timConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int i, String s) {
				MyLogUtils.vTXYun("sendMessage failed, code: " + i + "| desc: " + s);
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				MyLogUtils.vTXYun("sendMessage video succ");
				mMessagesAdapter.notifyItemChanged(timMessage);
			}
		});

		mMessagesAdapter.handleNewMsg(message);
	}

	/**
	 * 根据图库uri发送图片
	 *
	 * @param uri
	 */
	private void sendPicByUri(Uri uri) {
		// Resolves a gallery Uri to a file path through the MediaStore DATA column; a null or
		// literal "null" path shows the can't-find toast. Without a cursor, the Uri's own path is
		// tried as a file.
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			cursor = null;

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

	/**
	 * 举报
	 */
	public void report(String type_id) {

		// Posts a report with fixed content and type "other", naming the current user as reporter.
		// Network failures are silent.
		Map<String, String> map = new HashMap<>();
		map.put("content", "content");
		map.put("type", "other");
		map.put("report_user_id", "" + mUserId);

		OkHttpUtils.post().params(map).url("https://api.example:443/report").tag(this).build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(RootResultBeanForPost response) {

						if (response != null) {
							if (response.getErrorCode().equals("OK")) {
								ChatActivity.this.showToastShort("举报成功");
							} else {
								ChatActivity.this.showError(response.getErrorCode(), response.getResult());
							}
						}

					}
				});
	}

	/**
	 * 消息重发
	 */
	private void resendMessage() {
		// Sends the stored message at resendPos again; success goes to the adapter and failure is
		// ignored.
		TIMMessage emMessage = mMessagesAdapter.getItem(resendPos);
		if (emMessage == null) {
			return;
		}

		timConversation.sendMessage(emMessage, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
				mMessagesAdapter.handleNewMsg(timMessage);
			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}

	/**
	 * 记录语音按钮，请求录音权限
	 */
	public void setModeVoice(View view) {
		// Remembers the tapped toggle so onRequestAudioRecordSuccess can hide it. The permission
		// is always requested; when it is already granted, the result callback reports it as
		// granted.
		voiceView = view;
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
	}

	/**
	 * Switches the input bar to voice mode: hides the text field, the panels and the toggle, and
	 * shows press-to-speak and the keyboard toggle.
	 */
	public void onRequestAudioRecordSuccess() {
		hideKeyboard();
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		voiceView.setVisibility(View.GONE);
		buttonSetModeKeyboard.setVisibility(View.VISIBLE);
		buttonSend.setVisibility(View.GONE);
		buttonPressToSpeak.setVisibility(View.VISIBLE);
		btnContainer.setVisibility(View.VISIBLE);
		emojiIconContainer.setVisibility(View.GONE);

	}


	/**
	 * 切换到键盘输入
	 */
	public void setModeKeyboard(View keyboardview) {
		// Switches back to text input and focuses the field. The send button shows in both cases,
		// and the more button only when the field is empty. Type 1 users never get the voice
		// toggle back.
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		keyboardview.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.VISIBLE);
		} else {
			btnMore.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}
		if (LumbarUserManager.getUserType() == 1) { //个人用户
			buttonSetModeVoice.setVisibility(View.GONE);
		}
	}

	/**
	 * Without a group id the screen closes with a toast. Only group chats open the member screen,
	 * for REQUEST_CODE_GROUP_DETAIL.
	 */
	public void toGroupDetails(View view) {
		if (toChatUsername == null) {
			ToastUtils.shortToast("未获取到群组信息");
			finish();
			return;
		}
		if (chatType == CHATTYPE_GROUP) {
			startActivityForResult(new Intent(this, ChatGroupMembersActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_GROUP_DETAIL);
		}
	}

	/**
	 * 显示或隐藏图标按钮页
	 */
	public void toggleMore(View view) {

		// Cycles the bottom panel: hidden opens the buttons; open with emoji switches to the
		// buttons; open with buttons closes it.
		if (more.getVisibility() == View.GONE) {
			EMLog.d(TAG, "more gone");
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 生成表情的grid列表
	 *
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		// Builds one emoji page whose grid holds only the delete key. A tap acts only while the
		// keyboard toggle is hidden, that is, in text mode. An emoji name is looked up as a static
		// field of SmileUtils. Delete removes the single character before the cursor whether or
		// not an emoji tag precedes it. Exceptions are ignored.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<>();
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
						if (!filename.equals("delete_expression")) { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class clz = Class.forName("com.nortatia.lumbarvertebra.utils.huanxin.utils.SmileUtils");
							Field field = clz.getField(filename);
							mEditTextContent.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {

								int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = mEditTextContent.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									int lastIndex = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (lastIndex != -1) {
										tempStr.substring(lastIndex, selectionStart);
										mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								}
							}
						}
					}

				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	@Override
	protected void onDestroy() {
		// The message listener and EventBus are released before super.onDestroy, so no event
		// reaches views that are being torn down.
		TIMManager.getInstance().removeMessageListener(mTimNewMessageListener);
		EventBus.getDefault().unregister(this);

		super.onDestroy();
		if (unregistrar != null) {
			unregistrar.unregister();
		}
		if (mRecyclerView != null && mGlobalLayoutListener != null) {
			mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}
		activityInstance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The freeze check runs on every resume, using the id stored in preferences.
		ifFreezed(AppContext.getPreferences().getUserMeta().getId()); //判断用户是否被冻结
	}

	@Override
	protected void onPause() {
		// Leaving the screen refreshes the tab counts, releases the wake lock, stops any playing
		// voice and discards an unfinished recording, so nothing is sent from a recording cut
		// short.
		super.onPause();
		EventBus.getDefault().post(new RefreshCounTabEvent());
		hideKeyboard();
		if (wakeLock.isHeld()) wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The keyboard is hidden only when some view has focus, since its window token is needed.
	 */
	public void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only collapses the more panel and leaves the keyboard alone.
	 */
	public void hideKeyboard1() {
		if (more.getVisibility() != View.GONE) {
			more.setVisibility(View.GONE);
		}

	}

	/**
	 * EMContactManager.addUserToBlackList blocks, so it runs on a new thread, and the dialog and
	 * toasts are handled back on the UI thread. Both outcomes close the progress dialog.
	 */
	private void addUserToBlacklist(final String toBeAddUser) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.Is_moved_into_blacklist));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(toBeAddUser, false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 返回
	 */
	public void back() {
		// Leaves upload mode and closes the screen.
		is_upload = false;
		finish();
	}

	/**
	 * 覆盖手机返回键
	 */
	@Override
	public void onBackPressed() {
		// A first back press only collapses an open panel. Otherwise the normal back runs, and
		// chatrooms also call back(), which resets is_upload.
		is_upload = false;
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			if (chatType == CHATTYPE_CHATROOM) {
				back();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent for the same peer is accepted in place; an intent for another peer closes this
		// screen and opens a new one with that intent.
		String username = intent.getStringExtra("userId");
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}
	}

	/**
	 * 点击输入框时，光标不停留在@的人名中间
	 */
	private void setEditTextOnClickListener() {
		// Keeps the cursor out of @-mentions. A tap from just before the "@" to one past the name
		// jumps past the name and its two trailing spaces. Example: "@Ann  hi" with Ann at index
		// 1; a tap at 2 lies within 0..5, so the cursor moves to 6. The search moves forward past
		// each name in turn.
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edittext_layout.setBackgroundResource(R.mipmap.input_bar_bg_active);
				more.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);

				int position = ((EditText) view).getSelectionStart();
				String text = mEditTextContent.getText().toString();
				int lastIndexOf = 0;
				for (int i = 0; i < atMembers.size(); i++) {
					String atMember = atMembers.get(i);
					lastIndexOf = text.indexOf(atMember, lastIndexOf);
					if (lastIndexOf != -1 && (position > lastIndexOf - 1 && position <= (lastIndexOf + atMember.length() + 1))) {
						mEditTextContent.setSelection(atMember.length() + lastIndexOf + 2);
					} else {
						lastIndexOf += atMembers.get(i).length();
					}
				}
			}
		});
	}

	private void setEditTextOnKeyListener() {
		mEditTextContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (chatType == CHATTYPE_GROUP || chatType == CHATTYPE_CHATROOM) {
						if (TextUtils.isEmpty(mEditTextContent.getText().toString())) {
							isReply = false;
						}
						// 删除时把@的人名整体删除
						int position = mEditTextContent.getSelectionStart();
						String text = mEditTextContent.getText().toString();
						int lastIndexOf = 0;
						for (int i = 0; i < atMembers.size(); i++) {
							String atMember = atMembers.get(i);
							lastIndexOf = text.indexOf(atMember, lastIndexOf);
							if (lastIndexOf != -1 && (position > lastIndexOf - 1 && position <= (lastIndexOf + atMember.length() + 1))) {
								mEditTextContent.getText().delete(lastIndexOf - 1, lastIndexOf + atMember.length() + 1); // 连同@一起删掉
								String removedMember = atMembers.remove(i);
								if(removedMember != null){
									if(mNameAndIdMap.containsKey(removedMember)){
										mNameAndIdMap.remove(removedMember);
									}
								}
								return true;
							} else {
								lastIndexOf = lastIndexOf + atMembers.get(i).length();
							}
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		// Asks for storage permission with code 77 only when it is denied and Android says a
		// rationale should be shown.
		super.onStart();
		//检测权限
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					77);
		}
	}

	/**
	 * @ 某人
	 */
	@Subscribe
	public void onEventMainThread(EventAtBean eventAtBean) {
		// Inserts an @-mention chosen elsewhere; an empty name or a null id shows a no-data toast
		// instead.
		if (eventAtBean != null) {
			if (TextUtils.isEmpty(eventAtBean.getUserName()) || (eventAtBean.getUserId() == null)) {
				Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
				return;
			}

			setAtMembers(eventAtBean.getUserId(), eventAtBean.getUserName());
		}
	}

	/**
	 * A successful payment sends the praise text and records the praise on the server; failure
	 * only shows a toast.
	 */
	@Subscribe
	public void onEventMainThread1(PayResult payResult) {
		Log.v("TAG", "onEventMainThread  PayResult ChatActivity" + payResult.toString());
		if(payResult.isSuccess()){
			Log.v("TAG", "onEventMainThread  PayResult ChatActivity isSuccess");
			praiseSuccessSendMsg();
			//请求服务器记录
			postPraiseMsg(payResult.getPay_id(), payResult.getMsg_id(), payResult.getAuthor_id(), payResult.getText(), payResult.getChat_type(), payResult.getTarget_id());
		} else {
			Toast.makeText(this, "赞赏失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Records a paid praise on the server; without network only the error toast appears. A non-OK
	 * code goes to showError.
	 */
	public void postPraiseMsg(String pay_id, String msg_id, String author_id, String text, String chat_type, String target_id) {
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}

		Map<String, String> map = new HashMap<>();
		map.put("pay_id", pay_id);
		map.put("msg_id", msg_id);
		map.put("author_id", author_id);
		map.put("text", text);
		map.put("chat_type", chat_type);
		map.put("target_id", target_id);
		OkHttpUtils.post()
				.url("https://api.example:443/store_praise_msg")
				.params(map)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
						if (isFinishing()) {
							return;
						}

						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null) {
							return;
						}

						if (!response.getErrorCode().equals("OK")) {
							showError(response.getErrorCode(), response.getResult());
						}
					}
				});
	}

	/**
	 * Registers a mention without editing the input. Direct chats, where atMembers is null, are
	 * ignored. A name already present keeps its first id.
	 */
	public void setAtMembersForReply(String unique_id, String name) {
		if (atMembers == null) {
			return;
		}
		if (atMembers.contains(name)) {
			return; //已经存在
		}
		atMembers.add(name);
		if (mNameAndIdMap == null) {
			mNameAndIdMap = new HashMap<>();
		}
		mNameAndIdMap.put(name, unique_id);
	}

	public void setAtMembers(String uid, String name) {
		if (atMembers.contains(name)) {
			return; //已经存在
		}

		atMembers.add(name);

		if (mNameAndIdMap == null) {
			mNameAndIdMap = new HashMap<>();
		}
		mNameAndIdMap.put(name, uid);

		int index = mEditTextContent.getSelectionStart();
		Editable editable = mEditTextContent.getEditableText();
		if (index <= 0) {
			editable.append("@" + name + "  ");
			index += 1;
		} else if (String.valueOf(editable.charAt(index - 1)).equals("@")) {
			editable.insert(index, name + "  ");
		} else {
			editable.insert(index, "@" + name + "  ");
			index += 1;
		}
		Spannable spannable = new SpannableString(mEditTextContent.getText());
		spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.activity_title_main_text_color)),
				index - 1, index + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
		mEditTextContent.setText(spannable);
		mEditTextContent.setSelection(index + name.length() + 2);
	}

	// 用户屏蔽
	private void blockUser(String uid, String chatroomId) {
		// Asks the server to block a user in a group; without network it stops at the error toast.
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}
		OkHttpUtils.post().url("https://api.example:443/block_user")
				.addParams("group_id", String.valueOf(chatroomId))
				.addParams("user_id", String.valueOf(uid))
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}

						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null) {
							return;
						}

						if (response.getErrorCode().equals("OK")) {
							Toast.makeText(ChatActivity.this, "加入黑名单成功", Toast.LENGTH_SHORT).show();
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}
				});
	}

	// 取消用户屏蔽
	private void deleteBlockUser(String uid, String chatroomId) {
		// Asks the server to unblock a user in a group; both context menu unmute results call it.
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}
		OkHttpUtils.post().url("https://api.example:443/delete_block_user")
				.addParams("group_id", String.valueOf(chatroomId))
				.addParams("user_id", String.valueOf(uid))
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}
						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null) {
							return;
						}

						if (response.getErrorCode().equals("OK")) {
							Toast.makeText(ChatActivity.this, "从黑名单移除成功", Toast.LENGTH_SHORT).show();
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}
				});
	}

	/**
	 * Saves the group notice on the server; a response without an error code is ignored.
	 */
	public void setChatroomNotice(String chatGroupId, String content) {
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}

		OkHttpUtils.post().url("https://api.example:443/set_chatroom_notice")
				.addParams("group_id", chatGroupId)
				.addParams("content", content).
				tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
					@Override
					public void onError(Call call, Exception e) {

						if (call.isCanceled()) {
							return;
						}

						if (isFinishing()) {
							return;
						}
						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBeanForPost response) {
						if (response == null || response.getErrorCode() == null) {
							return;
						}

						if (response.getErrorCode().equals("OK")) {
							Toast.makeText(ChatActivity.this, "公告栏设置成功！", Toast.LENGTH_SHORT).show();
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}
				});
	}

	/**
	 * Loads the notice for any chat type, but only error codes matter: a frozen account, logout or
	 * expired session sends the user to login, broadcasts EventFinishActivity and closes this
	 * screen. The notice itself is not used.
	 */
	private void getChatroomNotice(String chatGroupId) {
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}

		OkHttpUtils.get()
				.url("https://api.example:443/get_chatroom_notice")
				.addParams("group_id", chatGroupId)
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetChatRoomNotice>>() {
					@Override
					public void onError(Call call, Exception e) {

						if (call.isCanceled()) {
							return;
						}

						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBean<ResultForGetChatRoomNotice> response) {
						if (response == null || response.getErrorCode() == null) {
							return;
						}

						if (response.getErrorCode().equals("E_ACCOUNT_FREEZE")
								|| response.getErrorCode().equals("E_NOT_LOGIN")
								|| response.getErrorCode().equals("E_SESSION_TIMEOUT")) {
							showError(response.getErrorCode(), response.getMessage());
							IntentUtil.toLoginActivity(ChatActivity.this);
							EventBus.getDefault().post(new EventFinishActivity());
							finish();
						} else if (!response.getErrorCode().equals("OK")) {
							showError(response.getErrorCode(), response.getMessage());
						}
					}
				});
	}

	//每次进入页面检查该用户是否被冻结
	private void ifFreezed(final String uuid) {
		// Asks the server for the user's info and reacts only to errors: the same three account
		// errors force a login, and other codes go to showError.
		OkHttpUtils.get()
				.url("https://api.example:443/get_user_info_by_user")
				.addParams("userid", uuid)
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}

						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
						if (response == null) {
							return;
						}

						if (!response.getErrorCode().equals("OK")) {
							if (response.getErrorCode().equals("E_ACCOUNT_FREEZE")
									|| response.getErrorCode().equals("E_NOT_LOGIN")
									|| response.getErrorCode().equals("E_SESSION_TIMEOUT")) {
								showError(response.getErrorCode(), response.getMessage());
								IntentUtil.toLoginActivity(ChatActivity.this);
								EventBus.getDefault().post(new EventFinishActivity());
								finish();
							} else {
								showError(response.getErrorCode(), response.getMessage());
							}
						}
					}
				});
	}

	/**
	 * After a top-up, refreshes the stored profile: membership end time, member flag, the whole
	 * user info and health points, then confirms with a toast. Errors are ignored.
	 */
	private void updateUserInfo() {
		String currentUserId = AppContext.getInstance().getUserInfo().getUserMeta().getId();
		OkHttpUtils.get()
				.url("https://api.example:443/get_user_info_by_user")
				.addParams("userid", currentUserId)
				.build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {


					@Override
					public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
						if (response == null || !response.getErrorCode().equals("OK")) {
							return;
						}
						ResultForGetUserInfoById result = response.getResult();
						MyLogUtils.v("用户信息：" + result.toString());
						// 将会员到期时间存在本地
						String endTime = result.getUserInfo().getmemberendtime();
						ShareReferenceSaver.saveData(ChatActivity.this, "com.nortatia.lumbarvertebra.vipendtime ", endTime);
						ShareReferenceSaver.saveData(ChatActivity.this, "com.nortatia.lumbarvertebra.member ", result.getUserInfo().getmember());

						AppContext.getPreferences().setUserInfoBean(result.getUserInfo());

						ShareReferenceSaver.saveData(ChatActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", result.getUserInfo().getHealthy_point());
						LumbarUserManager.saveHp(result.getUserInfo().getHealthy_point());

						ToastUtils.longToast("充值成功，请继续您的操作！");
					}

					@Override
					public void onError(Call call, Exception e) {

					}
				});

	}

	/**
	 * Reuses the single mToast, so a new tip replaces the one shown.
	 */
	private void showTip(String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Current health points as LumbarUserManager reports them.
	 */
	public int getCurrentHp(){
		MyLogUtils.v("当前健康点：" + LumbarUserManager.getCurrentUserHp());
		return LumbarUserManager.getCurrentUserHp();
	}

	/**
	 * Writes the new point count into the stored UserInfoBean, which must already exist.
	 */
	public void setCurrentHp(int i) {
		UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
		userInfoBean.setHealthy_point(String.valueOf(i));
		AppContext.getPreferences().setUserInfoBean(userInfoBean);
	}

	/**
	 * needHp 0 always passes and leaves the stored points alone. Otherwise too few points fail
	 * without any change; for example, 2 points with needHp 3 return false.
	 */
	public boolean checkHpEnough() {
		if(needHp == 0) return true; //不需要健康点
		if(getCurrentHp() < needHp){
			return false;
		} else {
			setCurrentHp(getCurrentHp() - needHp);
			return true;
		}
	}

	/**
	 * Fetches the session for this pair and sets needHp, the roles and the peer id. isCMD
	 * refreshes the button after a command: an unfinished session enables writing for the
	 * accepter, a finished one resets to "开始". A notification open marks the session running and
	 * sets the title. Otherwise a free session starts at once and a paid one asks first, and
	 * cancelling closes the screen. E_SESSION_NOT_EXIST creates a new session.
	 */
	public void getDirectChatInfo(String session_id, final String accepter_id, final boolean isCMD, final boolean isFromNotification) {
		final Map<String, String> stringMap = new HashMap<>();
		if (!TextUtils.isEmpty(session_id)) {
			stringMap.put("session_id", session_id);
		}
		if (!TextUtils.isEmpty(accepter_id)) {
			stringMap.put("accepter_id", accepter_id);
		}
		OkHttpUtils.get()
				.url("https://api.example:443/get_direct_chat_info")
				.params(stringMap)
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBean<ResultForGetSession>>() {
					@Override
					public void onError(Call call, Exception e) {
						e.printStackTrace();
						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBean<ResultForGetSession> response) {
						if (response == null || response.getErrorCode() == null) {
							return;
						}

						if (response.getErrorCode().equals("OK")) {
							Session sessions = null;
							if (response.getResult() != null) {
								sessions = response.getResult().getSession();
							}

							if (sessions != null) {
								needHp = sessions.getNeedHp();
								// The point snapshot is taken here, and updateDirectChat compares
								// needHp with it before starting.
								mCurrentHp = LumbarUserManager.getCurrentUserHp();
								mSessionId = sessions.getSession_id();

								if (sessions.getAccepter().getId().equals(mUserId)) { //我是接受方
									isOrganiser = false;
									mToChatUserMeta = sessions.getOrganiser();
									mCurrentUserMeta = sessions.getAccepter();

									if(mToChatUserMeta != null && !TextUtils.isEmpty(mToChatUserMeta.getId())) {
										toChatUsername = mToChatUserMeta.getId();
									}
								} else { //我是发起方
									isOrganiser = true;
									mToChatUserMeta = sessions.getAccepter();
									mCurrentUserMeta = sessions.getOrganiser();

									if(mToChatUserMeta != null && !TextUtils.isEmpty(mToChatUserMeta.getId())) {
										toChatUsername = mToChatUserMeta.getId();
									}
								}

								if (isCMD) { //收到cmd消息后刷新单聊状态
									if (!sessions.is_finished()) {
										if(mUserId.equals(sessions.getAccepter().getId())) {
											isCanStartSingleChat = true;
											id_end_communicate.setVisibility(View.GONE);
										}
									} else {
										isCanStartSingleChat = false;
										isSingleChatFirst = true;
										id_end_communicate.setVisibility(View.VISIBLE);
										id_end_communicate.setText("开始");
										id_end_communicate.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.app_main_color));
									}
								} else {
									if (isFromNotification) {
										isCanStartSingleChat = true;
										isSingleChatFirst = false;

										((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(mToChatUserMeta.getNickname()) ? "" : mToChatUserMeta.getNickname());

										if(isOrganiser) {
											id_end_communicate.setVisibility(View.VISIBLE);
											if(sessions.is_finished()) {
												id_end_communicate.setText("开始");
											} else {
												id_end_communicate.setText("结束");
											}
											id_end_communicate.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.red));
										} else {
											id_end_communicate.setVisibility(View.GONE);
										}
									} else {
										if(needHp <= 0) { //不收费，直接开始
											sendCMDMsg();
											updateDirectChat(mSessionId, toChatUsername, false, false);
										} else { //收费，先确认

											// The confirmation names the peer's title, with "病友"
											// shown as "腰友", and nickname, and states that each
											// message costs needHp points until "结束" is pressed.
											StringBuilder confireMsg = new StringBuilder();
											confireMsg.append("您将发起和").append(TextUtils.isEmpty(mToChatUserMeta.getTitle()) ? "" : (mToChatUserMeta.getTitle().equals("病友") ? "腰友" : mToChatUserMeta.getTitle()))
													.append("\"").append(TextUtils.isEmpty(mToChatUserMeta.getNickname()) ? "" : mToChatUserMeta.getNickname()).append("\"" )
													.append("的聊天，由于使用了其时间及知识经验，此过程中您每句话将自动花费")
													.append(needHp).append("个健康点做报酬，点击右上角“结束”按钮后结束付费单聊。是否开始？");

											new MaterialDialog.Builder(ChatActivity.this)
													.title("提示")
													.content(confireMsg.toString())
													.positiveText("确定")
													.negativeText("取消")
													.onPositive(new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(MaterialDialog dialog, DialogAction which) {
															dialog.dismiss();
															sendCMDMsg();
															id_end_communicate.setText("结束");
															id_end_communicate.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.red));
															EventBus.getDefault().post(new RefreshCounTabEvent());
															updateDirectChat(mSessionId, toChatUsername, false, false);
														}
													})
													.onNegative(new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(MaterialDialog dialog, DialogAction which) {
															dialog.dismiss();
															finish();
														}
													})
													.show();
										}
									}
								}
							}
						} else if (response.getErrorCode().equals("E_SESSION_NOT_EXIST")) { //会话不存在，创建会话
							Session sessions = null;
							if (response.getResult() != null) {
								sessions = response.getResult().getSession();
							}

							if (sessions != null) {
								needHp = sessions.getNeedHp();
							}

							// A missing session is created with an empty session id for the same
							// accepter; needHp is taken from the response when it carries a
							// session.
							updateDirectChat(null, accepter_id, false, false);
						} else {
							if (isFinishing()) {
								return;
							}
							showError(response.getErrorCode(), response.getMessage());
						}
					}
				});
	}

	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(UploadProgressEvent event) {
		if (event != null) {
			MyLogUtils.vTXYun("onReceiveMsg: 1111111 22");
			mMessagesAdapter.onReceiveMsg(event);
		}
	}

	/**
	 * The positive button opens the health point purchase for REQUEST_BUY_HEALTH_POINT; the
	 * negative button closes the chat screen.
	 */
	private void chargeTip() {
		new MaterialDialog.Builder(ChatActivity.this)
				.title("提示")
				.content("健康点不足，是否充值？")
				.positiveText("确定")
				.negativeText("取消")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						Intent intent = new Intent(ChatActivity.this, HealthPointPayActivity.class);
						intent.putExtra("fromChatActivity", true);
						intent.putExtra("isChargeHealthPoint",true);
						startActivityForResult(intent, REQUEST_BUY_HEALTH_POINT);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						ChatActivity.this.finish();
					}
				})
				.show();
	}

	/**
	 * Sends the session change; an empty session id is posted as "" and is_finished as "true" or
	 * "false". Finishing with isReadyStart fetches the session again, used when the accepter
	 * restarts. Finishing otherwise confirms and closes the screen. Starting with no known peer
	 * fetches the session. Starting otherwise checks needHp against mCurrentHp: enough points
	 * either shows a toast (isProfessor extra) or sends the input text, too few shows chargeTip.
	 */
	public void updateDirectChat(String sessionId, final String accepter_id, final boolean is_finished, final boolean isReadyStart) {
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}

		Map<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(sessionId)) {
			params.put("session_id", sessionId);
		} else {
			params.put("session_id", "");
		}
		params.put("accepter_id", accepter_id);
		params.put("is_finished", String.valueOf(is_finished));  //结束会话
		OkHttpUtils.post()
				.params(params)
				.url("https://api.example:443/update_direct_chat")
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBean<ResultForUpdateSingleChat>>() {
					@Override
					public void onError(Call call, Exception e) {
						if (call.isCanceled()) {
							return;
						}


						if (isFinishing()) {
							return;
						}

						showNetErrorToast();
					}

					@Override
					public void onResponse(RootResultBean<ResultForUpdateSingleChat> response) {
						if (response == null) {
							return;
						}

						if (response.getErrorCode().equals("OK")) {
							// mSessionId is filled only when still empty, so a known session keeps
							// its id.
							if(response.getResult() != null && mSessionId == null) {
								mSessionId = response.getResult().getSession_id();
							}

							if (isFinishing()) {
								return;
							}

							if(is_finished) {
								if(isReadyStart) {
									getDirectChatInfo(mSessionId, accepter_id, false, false);
								} else {
									sendCMDMsg();
									showToastShort("成功结束单聊！");
									setResult(RESULT_OK);
									finish();
								}
							} else {
								if(mToChatUserMeta == null) {
									getDirectChatInfo(mSessionId, accepter_id, false, false);
								} else {
									status = "process";
									if(needHp <= mCurrentHp) { //健康点够
										isCanStartSingleChat = true;
										if (getIntent().getBooleanExtra("isProfessor", false)) {
											showToastShort("可以开始沟通了！");
										} else {
											sendText(mEditTextContent.getText().toString().trim()); //发送输入框中的内容
										}
										id_end_communicate.setText("结束");
										id_end_communicate.setTextColor(ContextCompat.getColor(ChatActivity.this, R.color.red));
									} else {
										chargeTip();
									}
								}
							}
						} else {
							if (isFinishing()) {
								return;
							}
							showError(response.getErrorCode(), response.getMessage());
						}
					}
				});
	}

	/**
	 * Charges one sent message to the organiser. The server's remaining point count updates
	 * mCurrentHp and the stored value. E_POINT_NOT_ENOUGH opens chargeTip, and other codes go to
	 * showError.
	 */
	public void purchaseChatMsg(String msgId, String author_id, String text, final String chat_type, final String target_id, int healthy_point, TextView targetTextView, final TIMMessage timMessage) {
		if (!NetUtils.isConnected(this)) { // 判断网络是否正常
			showNetErrorToast();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("msg_id", msgId);
		params.put("author_id", author_id); // 自己
		params.put("text", text); // 信息内容
		params.put("chat_type", chat_type);
		params.put("target_id", target_id);
		params.put("healthy_point", String.valueOf(healthy_point)); // 健康点数
		OkHttpUtils.post().url("https://api.example:443/purchase_chat_msg").params(params)
				.tag(this).build()
				.execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
							 @Override
							 public void onError(Call call, Exception e) {
								 if (call.isCanceled()) {
									 return;
								 }

								 showNetErrorToast();
							 }

							 @Override
							 public void onResponse(RootResultBean<PurchaseResult> response) {
								 if (response == null) {
									 return;
								 }

								 if (response.getErrorCode().equals("OK")) {
									 if (response.getResult() != null) {// 刷新剩余健康点
										 mCurrentHp = Integer.valueOf(response.getResult().getMy_healthy_point());
										 LumbarUserManager.saveHp(response.getResult().getMy_healthy_point());
									 }
								 } else {
									 if (response.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
										 chargeTip();
									 } else {
										 showError(response.getErrorCode(), response.getMessage());
									 }
								 }
							 }
						 }
				);
	}

	private void addNewMessageReceiveListener() {
	}

	private boolean checkHealthPoint() {
		return false;
	}

	private void sendCMDMsg() {
	}

	/**
	 * 按住说话listener
	 */
	class PressToSpeakListen implements View.OnTouchListener {

		/**
		 * Press-to-speak recording. The stored ifShutVoice flag is forced true outside chatroom
		 * intents, so recording runs whenever the screen is not a chatroom intent, or, in one, for
		 * a group chat with the flag set and a user type other than 1. Dragging above the button
		 * (y < 0) turns release into cancel. Cancel and other actions discard the clip and release
		 * the wake lock.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isShutVoice = DatabaseUtil.readBoolean(ChatActivity.this,
					"configuration",
					"ifShutVoice" + mUserId,
					false);

			if (!isChatRoom) {
				isShutVoice = true;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!CommonUtils.isExitsSdcard()) {
						String audioText = getResources().getString(R.string.Send_voice_need_sdcard_support);
						Toast.makeText(ChatActivity.this, audioText, Toast.LENGTH_SHORT).show();
						return false;
					}
					try {
						// The start time is taken before recording so mTime can be worked out on
						// release.
						mStartTime = System.currentTimeMillis();
						v.setPressed(true);
						wakeLock.acquire();
						if (VoicePlayClickListener.isPlaying)
							VoicePlayClickListener.currentPlayListener.stopPlayVoice();
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						if ((isShutVoice && chatType == CHATTYPE_GROUP && LumbarUserManager.getUserType() != 1 || (!isChatRoom))) {
							voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						v.setPressed(false);
						if (wakeLock.isHeld()) wakeLock.release();
						if (voiceRecorder != null) voiceRecorder.discardRecording();
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
						return false;
					}
				case MotionEvent.ACTION_MOVE: {
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				}
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld()) wakeLock.release();
					// A release above the button discards the clip; otherwise it is sent with the
					// duration from stopRecoding, and any exception shows the send-failure toast.
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();
					} else {
						// stop recording and send voice file
						String st1 = getResources().getString(R.string.Recording_without_permission);
						String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
						String st3 = getResources().getString(R.string.send_failure_please);
						try {
							if ((isShutVoice && chatType == CHATTYPE_GROUP && LumbarUserManager.getUserType() != 1 || (!isChatRoom))) {
								sendVoice(
										voiceRecorder.getVoiceFilePath(),
										voiceRecorder.getVoiceFileName(toChatUsername),
										Integer.toString(voiceRecorder.stopRecoding()), false, null);
							}
							mTime = System.currentTimeMillis() - mStartTime;
							Log.v("TAG", "44444444444444444444" + Environment.getExternalStorageDirectory() + "/msc/" + currentVoiceName);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				default:
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld()) wakeLock.release();
					if (voiceRecorder != null) voiceRecorder.discardRecording();
					return false;
			}
		}
	}

	/**
	 * Callback pair that loadData assigns to show or hide the bottom hint bar as the keyboard
	 * opens and closes.
	 */
	public interface OnKeyBoardListener {
		void onKeyBoardHidden();

		void onKeyBoardShow();
	}

}
