/*
 * Shows one item (a medical case, a post, a book section, an agreement page or a tutorial page) as
 * a WebView header above a paged list of comments, with reply, collect, praise, share, delete and
 * paid-content actions. The launch extra TYPE drives loadData through two switches. The first sets
 * the title, toolbar icons and bottom bar. The second starts loading, often turning the launch
 * into type 1 (case) or type 2 (post) around a stub bean that holds only an id. getCaseInfo and
 * getPostInfoWithReply fill mDatas for EvaluateAdapter, set mUrl and load the page after copying
 * OkHttp cookies into the WebView. Most handlers branch on the static field type, so the rewrite
 * to 1 or 2 must happen before the user can act.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.CollectionBean;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToAddInquiryModel;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToInquiryDoctor;
import com.nortatia.lumbarvertebra.javabean.ImageBean;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMedicalCaseById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSectionContent;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.recovery.DynamicCommentBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import com.zhy.http.okhttp.OkHttpUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

/**
 * Overrides the base activity's findView, setListener and loadData. loadData reads the intent,
 * builds the list and the WebView header, and starts the requests. Because type is static, every
 * instance of this screen shares one value, and it keeps that value between launches until
 * loadData overwrites it. healthReceiver can run loadData again on the same instance, which
 * rebuilds the adapter, the header and the scroll listener.
 */
public class EvaluateDetailActivity extends BaseActivity {

    /**
     * 供网页 js 回调的接口
     */
    private class Mobile {
        /**
         * Bound as window.mobile only for type 14, where loadData adds this object. onPause sends
         * each expression in getHeightJs here, with the expression text as type and its evaluated
         * value as height, so this method only logs the page's sizes.
         */
        @JavascriptInterface
        public void onGetWebContentHeight(String type, int height) {
            MyLogUtils.v("onGetWebContentHeight type=" + type + " height=" + height);
        }
    }

    /**
     * Platforms shown on the share board opened by the toolbar share icon. shareTo has a branch
     * for each of these eight, so every choice made from this board produces a share.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.DINGTALK};
    /**
     * Callback attached to every ShareAction built in shareTo. Start, error and cancel only show a
     * toast naming the platform. A completed share also credits the user through AddHealthyPoint.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 开始分享啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Points are added only here, so shares that fail or are cancelled earn nothing.
            AddHealthyPoint addHealthyPoint = new AddHealthyPoint();
            addHealthyPoint.addPoint(EvaluateDetailActivity.this);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 分享失败啦：" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Decides whether a share must be paid for first. A post marked as goods and written by
     * someone other than the current user costs healthy points: a dialog confirms the price, a
     * purchase request runs, and the share starts only on an OK reply. The in-app chat-room entry
     * and every other case go straight to shareTo.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            // The chat-room keyword skips payment. Otherwise payment applies when the post is
            // goods and its author id differs from mUserId, so authors share their own paid posts
            // for free.
            if (!snsPlatform.mKeyword.equals("share_chatroom") && (mPostId != null || mPostInfoBean != null) && mPostInfoBean.isGoods && !mPostInfoBean.getUserMeta().getId().equals(mUserId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateDetailActivity.this);
                // The price in the prompt is the goods' normal price, taken from the same
                // mPostInfoBean whose goods id is sent with the purchase.
                builder.setMessage("您是否确定使用" + mPostInfoBean.getGoodsMeta().getNormalPrice() + "个健康点来分享此文章？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int p2) {

                        // The purchase is identified only by goods_id. The server debits the
                        // logged-in session that OkHttp's cookie store carries.
                        OkHttpUtils.post()
                                .url("https://api.backend.example:443/purchase")
                                .addParams("goods_id", mPostInfoBean.getGoodsMeta().getGoodsId())
                                .tag(this)
                                .build()
                                .execute(new GenericsCallback<RootResultBean<PayDocBean>>() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A cancelled call ends quietly. Any other failure shows
                                        // the generic network toast, and the share does not
                                        // happen.
                                        if (call.isCanceled()) return;
                                        showNetErrorToast();
                                    }

                                    @Override
                                    public void onResponse(RootResultBean<PayDocBean> rootResultBean) {
                                        //如果有返回值
                                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                                            // Only the code OK leads to a share. When the result
                                            // carries the new balance, that balance is cached
                                            // locally before shareTo runs.
                                            if (rootResultBean.getErrorCode().equals("OK")) {

                                                if (rootResultBean.getResult() != null) {
                                                    if (rootResultBean.getResult().getHealthyPoint() != null) {
                                                        String healthyPoint = rootResultBean.getResult().getHealthyPoint();
                                                        // The preference key ends with a space, so any
                                                        // reader of this balance must use exactly the same
                                                        // string, including that space.
                                                        ShareReferenceSaver.saveData(EvaluateDetailActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", healthyPoint);

                                                    }
                                                }
                                                // share_media is the platform captured from the
                                                // board click, so the share goes where the user
                                                // first tapped.
                                                shareTo(share_media);


                                            } else if (rootResultBean.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                                // Not enough points: the user is offered
                                                // HealthPointPayActivity. The share is not retried
                                                // after a top-up, so the user has to open the board
                                                // again.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateDetailActivity.this);
                                                builder.setMessage("您的健康点数不足，无法购买");
                                                builder.setTitle("提示");
                                                builder.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int p2) {

                                                        Intent intent = new Intent(EvaluateDetailActivity.this, HealthPointPayActivity.class);
                                                        startActivity(intent);
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int p2) {
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                AlertDialog dialog = builder.create();
                                                dialog.show();

                                            }
                                        }

                                    }
                                });

                        // The confirmation dialog closes as soon as the request is queued, before
                        // any reply arrives.
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int p2) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Free path for own posts, posts that are not goods and the chat-room entry.
                shareTo(share_media);
            }

        }
    };
    /**
     * js 口调用类
     *
     */
    Mobile mobile = new Mobile();
    boolean isFirstLoad = false;
    int height = 0;
    /**
     * JavaScript expressions used in onPause. Each one is sent twice in the generated call: quoted
     * as a label and unquoted so the page evaluates it to a number.
     */
    private String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight",
            "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight"};
    private ImageView mRightShareImg;
    private ImageView mId_iv_pre, mId_iv_last, mId_iv_next;
    /**
     * 书籍容器
     */
    private RelativeLayout mId_rl_book_container;
    /**
     * Book id for type 14, read from the book_id extra. onPause passes it to saveUserReadProgress
     * whatever the type, so it may be null there.
     */
    private String mCurrentBookId;
    /**
     * Section HTML after the image-width rewrite in getSectionContent. Pull-to-refresh for type 14
     * renders it again without a new request.
     */
    String mCurrentBookContent;
    /**
     * 心
     */
    private ImageView mRightCollectImg;
    private ImageView mLeftImg;
    private TextView mTitleTv;
    private ImageView mSubmit;
    private EditText mEvaluateInput;
    private ImageView mInputMethdImg;
    private View mBottomLayout;
    private View mBottomInputLayout;
    private TextView mBottomTv;
    private UltimateRecyclerView mEvaluateRecyclerView;
    private EvaluateAdapter mEvaluateAdapter;
    private List<CommentBean> mDatas;
    /**
     * Launch beans from MODEL_BEAN for types 3 and 4. loadData only copies their ids and titles
     * into stub post or case beans and the share text.
     */
    private CollectionBean mCollectionBean;
    private RecommendBean mRecommendBean;
    private MessageBean mMessageBean;
    /*
     *病历详情bean类
     */
    private MedicalCaseBean mMedicalCaseBeanDetail;
    /*
    *文章和视屏
    */
    private PostInfoBean mPostInfoDetail;
    /**
     * Post URL from before the latest refresh. getPostInfoWithReply compares it with the new mUrl
     * so the page is reloaded only when the URL changed or shouldRefreshUrl is set.
     */
    private String oldUrl = "none";
    /**
     * Raw ids from the intent, the launch beans or message beans. Reply, collect and praise
     * handlers fall back to them when the matching bean is null, and loadData uses them to build
     * stub beans and fetch details for sending to chat.
     */
    private String mPostId, mCaseId;
    private ViewGroup mToolbar;
    private RelativeLayout mToolbarRelativelayout;
    private TextView mEditTv;
    private TextView mDeleteTv;
    private ImageView mMoreOperateImg;
    private TextView mRejectTv;
    /**
     * Logged-in user's id, set in loadData when the app holds user meta. While it is null,
     * ownership checks for the share price, the more menu and comment deletion never match.
     */
    private String mUserId;
    /**
     * Post being viewed. For launches other than type 2, loadData may create a stub here that
     * holds only the id, which is all getPostInfoWithReply sends.
     */
    private PostInfoBean mPostInfoBean;
    private UMImage mUMImage;
    /**
     * Address of the content page from the latest refresh response. It is loaded into the WebView
     * and loaded again by doctor refresh and after a praise payment.
     */
    private String mUrl;
    /**
     * Start index for a doctor's first case request. Nothing in this class changes it, so that
     * request starts at 1 like the others.
     */
    private int mStartIndex = 1;
    private ScrollWebView mWebView;
    private int mWebViewMeasuredHeight;
    private MedicalCaseBean mMedicalCaseBean;
    /**
     * Sent as replyid with every reply. A null value becomes an empty string first, and it is
     * reset to empty after each success and after each error that is not a cancel.
     */
    private String mReplyId;
    private String mTitle;
    private LinearLayout mHeaderView;
    private RecyclerView.OnScrollListener mScrollListener;
    private PopupWindow mPopupWindow;
    private View mPopView;
    /**
     * In-flight flag for collect requests. The heart click sets it, and it is cleared when there
     * is no network, on any response and on any error that is not a cancel. While it is set, taps
     * only show a wait toast.
     */
    private boolean isPostCollect = false;
    /**
     * Set to 5 or 6 for message launches (types 5 and 6) so the case or post fetch marks that
     * message read. -1 turns this off, which also happens for type 5 launches whose from extra is
     * MyReceiver.
     */
    private int otherType = -1;
    /**
     * 是否为医生
     */
    private boolean isDoctor = false;
    /**
     * Share title, text and URL used by shareTo. loadData sets defaults, the launch bean overrides
     * the text and URL, and each case or post fetch replaces the URL with the one from the server.
     */
    private String mShareTitle;
    private String mShareUrl;
    private String mShareText;
    /*
     * 此页面支持的类型
     */
    public static final int CASE_DETAIL = 1;
    public static final int ARTICLE_DETAIL = 2;
    /**
     * Launch type from the TYPE extra: 1 case, 2 post, 3-16 other entry points. For most of 3-9,
     * 12 and 13, loadData rewrites it to 1 or 2 once an id is known, and later handlers act mostly
     * on 1 and 2.
     */
    public static int type = -1;//1:病例  其他：文章
    /**
     * Page size for the first load and for pull-to-refresh. Reloads after a reply and after
     * onActivityResult ask for 10 instead.
     */
    private static final int FIRST_REQUST_ITEM_COUNT = 15;
    private static final int REQUEST_COUNT = 10;
    /**
     * Extra key names. loadData reads the same literal strings directly rather than these
     * constants.
     */
    public static final String MODEL_BEAN = "MODEL_BEAN";
    public static final String TYPE = "TYPE";
    public static final int TYPE_ZERO_TREE_PATH = 0;
    public static final int TYPE_FIRST_TREE_PATH = 1;
    public static final int TYPE_SECOND_TREE_PATH = 2;
    private String mCurrentPageIndex;

    private int webViewHeight = -1;
    /**
     * Besides the reply tap, every bound row overwrites this with its data index. After a post
     * refresh it is incremented and clamped to pick where the list scrolls.
     */
    private int currentPosition = -1;//当前点击回复的条目位置
    private boolean praised = false;
    /**
     * Text of the last successful reply. The submit button refuses the same text again, which
     * blocks accidental double posts.
     */
    private String mLastReplyContent;
    private int mCurrentZeroTreePathIndex;
    private int mCurrentFirstTreePathIndex;
    private int mCurrentTreePathType;
    /**
     * Set on every onResume so the next post refresh loads the page again even if its URL is
     * unchanged. It is cleared when that reload happens.
     */
    private boolean shouldRefreshUrl;
    private String mFromStr;//是谁传递过来的这个页面，后期方便处理bottom的事件
    private int mMainCourseListSize;
    ArrayList<MainCourseItemBean> mMainCourseItemList;
    private float mCurrentEventRawX;
    private float mCurrentEventRawY;
    private float mLastEventRawX;
    private float mLastEventRawY;
    /**
     * Latest successful responses. They hold the collect state that the heart toggle reads and,
     * for posts, the reply count shown on the first comment row.
     */
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;
    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    /**
     * Latest section response for type 14. getSectionContent returns early when it or its content
     * is null.
     */
    private ResultForGetSectionContent resultForGetSectionContent;
    private ResultForGetInquiryPermissionBean rfgip;
    /**
     * Registered in onCreate and unregistered in onDestroy. On the action registered in
     * registerBroadcast it runs loadData again, which re-reads the intent, rebuilds the header,
     * adapter and WebView settings and repeats the first requests.
     */
    private BroadcastReceiver healthReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("hd", "---");
            loadData();
        }
    };
    private Map<String, String> exParams;
    /**
     * Pay entry in the bottom bar. loadData shows it for cases whose has_pay is "false", and
     * onActivityResult hides it after a praise payment.
     */
    private TextView id_paycase_tv;
    private ImageView id_paycase_line_iv;

    /**
     * Turns off the default toolbar and hands toolbar setup to initMyToolbar, then sets the
     * layout, prepares the share thumbnail and registers the local receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmDefaultToolBar(false);
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                EvaluateDetailActivity.this.initMyToolbar();
            }
        });
        setContentView(R.layout.activity_evauate_detail);

        // The app logo, decoded once and used as the thumbnail of every share. onDestroy drops it.
        mUMImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        registerBroadcast();
    }


    /**
     * Runs when the page navigates to a URL containing action=praise. It opens PraisePayActivity
     * for the current post under request code 100 and needs mPostInfoBean to be non-null.
     */
    private void goPraise() {
        Log.d("hb", "go Praise");
        Intent intent = new Intent(this, PraisePayActivity.class);
        intent.putExtra("id", mPostInfoBean.getId());
        startActivityForResult(intent, 100);
    }

    /**
     * Two results are handled. 100/200 follows a praise payment: the page is loaded again and the
     * pay entry is hidden. 333/1002 follows the reply detail list: the first 10 comments are
     * reloaded for the case, the post, or both if both ids are set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            praised = true;
            mWebView.loadUrl(mUrl);
            id_paycase_line_iv.setVisibility(View.GONE);
            id_paycase_tv.setVisibility(View.GONE);
        }
        // 333 is the request code toDetailListener passes to IntentUtil.toReplyDetailListActivity.
        if (requestCode == 333 && resultCode == 1002) {
            //处理回退加载接口
            if (!TextUtils.isEmpty(mCaseId)) {
                // Both reloads use isRefresh true, so mDatas is replaced and the page may be
                // loaded again.
                getCaseInfo(1, 10, true);
            }
            if (!TextUtils.isEmpty(mPostId)) {
                getPostInfoWithReply(1, 10, true);
            }
        }
    }

    /**
     * The menu view and its edit and delete handlers are built once and kept in mPopView. A new
     * PopupWindow around that view is created on every call, and the touch and back handlers drop
     * it after dismissing.
     */
    private void showOperatePopupWindow() {
        if (mPopView == null) {
            mPopView = getLayoutInflater().inflate(R.layout.more_operate_popupwindow, null);
            mEditTv = (TextView) mPopView.findViewById(R.id.id_tv_edit);
            // Edit opens PostArticlesActivity with the post id and closes this screen, so the
            // edited post is not shown here afterwards. With no post bean it only shows a toast.
            mEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    Intent intent = new Intent(EvaluateDetailActivity.this, PostArticlesActivity.class);
                    if (mPostInfoBean != null) {
                        intent.putExtra("post_id", mPostInfoBean.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        EvaluateDetailActivity.this.showToastShort("未获取到数据！");
                    }
                }
            });
            mDeleteTv = (TextView) mPopView.findViewById(R.id.id_tv_delete);
            // Delete sends the request straight away, with no confirmation. deletePost closes the
            // screen only when the server replies OK.
            mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                        deletePost(mPostInfoBean.getId());
                    }

                }
            });
        }

        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // With a background drawable set, a tap outside dismisses the window on older platform
        // versions as well.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Vertical offset = toolbar height − icon top − icon height, so the menu drops from the
        // toolbar's lower edge. Example: toolbar 168px and icon at y 36 with height 96 give 36px
        // below the icon.
        mPopupWindow.showAsDropDown(mMoreOperateImg, 0, (int) (mToolbar.getHeight() - mMoreOperateImg.getY() - mMoreOperateImg.getHeight()));
    }

    /**
     * Builds one UMWeb from mShareUrl, mShareTitle and the logo, with a sentence wrapping
     * mShareText as the description. It then shares to the chosen platform with umShareListener. A
     * platform with no branch below does nothing.
     */
    private void shareTo(SHARE_MEDIA share_media) {

        // mShareText is null only before loadData has run, because loadData sets a default.
        if (mShareText == null) {
            mShareText = "伸腰是一款手机应用，主要是为腰颈椎病患者提供居家康复的各种锻炼教程，保养课程，患者交流等服务的平台。请顺手转发给有腰颈椎疼痛的亲朋好友吧！";
        }

        String content = "分享来自伸腰应用的一篇好文章《" + mShareText + "》";


        UMWeb web = new UMWeb(mShareUrl);
        // For the timeline platform the description sentence is added to the title as well,
        // because the title is what that platform shows.
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle(mShareTitle + " " + content);      //朋友圈title内容
        } else {
            web.setTitle(mShareTitle);
        }
        web.setDescription(content);
        web.setThumb(mUMImage);
        ShareAction shareAction = new ShareAction(this);
        if (share_media == SHARE_MEDIA.WEIXIN) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                    .withText(content).withMedia(web)
                    .share();
        } else if (share_media == SHARE_MEDIA.QQ) {
            shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.SINA) {
            // Text longer than 140 characters is cut to its first 139 for this platform. The web
            // card's title and description are not shortened.
            if (content.length() > 140) {
                content = content.substring(0, 139);
            }
            shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.QZONE) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.WXWORK) {
            shareAction.setPlatform(SHARE_MEDIA.WXWORK).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.BYTEDANCE_PUBLISH) {
            // These branches pass share_media directly. The other branches pass the same constant,
            // so every path shares to the platform that was picked.
            shareAction.setPlatform(share_media).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.ALIPAY || share_media == SHARE_MEDIA.DINGTALK) {
            shareAction.setPlatform(share_media).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        }

    }

    /**
     * Runs through the callback set in onCreate. It binds the toolbar views and their click
     * handlers. The title starts as the activity label, and loadData replaces it for each type.
     */
    private void initMyToolbar() {
        //toolbar
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (ViewGroup) mToolbarRelativelayout.findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.toolbar_title);
        if (mTitleTv != null) {
            mTitleTv.setText(getTitle());
        }
        mLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightShareImg = (ImageView) findViewById(R.id.toolbar_right_img2);//分享
        mMoreOperateImg = (ImageView) findViewById(R.id.id_iv_operate);//更多操作
        mMoreOperateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperatePopupWindow();
            }
        });
        // Closes the soft keyboard first so it does not cover the share board. The choice
        // continues in shareBoardlistener.
        mRightShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hiddenKeyboard(mEvaluateInput, EvaluateDetailActivity.this);//分享的时候，把软件盘给隐藏了
                new ShareAction(EvaluateDetailActivity.this).setDisplayList(displaylist)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });
        mRightCollectImg = (ImageView) findViewById(R.id.toolbar_right_img);//收藏
        // Collect toggle for posts (type 2) and cases (type 1), reading the cached collect state
        // of the last response. The two calls take different arguments: collectPost gets the new
        // state, while collectMedicalCase gets the current state and negates it itself.
        mRightCollectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // The flag is set before the switch, so each early return below must clear it
                // again, as each one does.
                if (isPostCollect) {
                    showToastShort("正在发送请求中，请稍后再点击");
                    return;
                } else {
                    isPostCollect = true;//如果没有发送网络请求，那么可以发送网络请求
                }
                boolean collect;
                switch (type) {
                    case 2://收藏帖子
                        if (mPostInfoBean == null || mPostInfoBean.getId() == null || mResultForGetPostInfoWithReply == null) {
                            isPostCollect = false;
                            showToastShort("未获取到参数");
                            return;
                        }
                        // Example: hasCollect true gives collect = false, which sends an uncollect
                        // request.
                        collect = !mResultForGetPostInfoWithReply.getHasCollect();
                        collectPost(mPostInfoBean.getId(), collect);
                        break;
                    case 1://收藏病例
                        if (mMedicalCaseBean == null || mMedicalCaseBean.getId() == null || mResultForGetCaseInfoWithReplyBean == null) {
                            isPostCollect = false;
                            showToastShort("未获取到参数");
                            return;
                        }
                        // The current state is passed, not the new one. Example: true here makes
                        // collectMedicalCase send collect=false.
                        collect = mResultForGetCaseInfoWithReplyBean.isHasCollect();
                        collectMedicalCase(mMedicalCaseBean.getId(), collect);
                        break;
                    default:
                        isPostCollect = false;
                        break;
                }
            }
        });
    }


    /**
     * Binds the views that setListener and loadData use without null checks. The reply label and
     * the pay entry are found inside mBottomLayout.
     */
    @Override
    public void findView() {
        mRejectTv = (TextView) findViewById(R.id.toolbar_tv_post); // 拒绝申请
        mEvaluateRecyclerView = (UltimateRecyclerView) findViewById(R.id.id_evaluate_recycleview);
        mEvaluateInput = (EditText) findViewById(R.id.edittext_comment);//输入框
        mSubmit = (ImageView) findViewById(R.id.img_comment_submit);//提交
        mBottomInputLayout = findViewById(R.id.id_bottom_input_layout);
        mBottomLayout = findViewById(R.id.id_bottom_layout);
        mBottomTv = (TextView) mBottomLayout.findViewById(R.id.id_bottom_tv);
        // Default label. loadData replaces it for several launch types, for example with diagnose,
        // edit, rate, send or continue.
        mBottomTv.setText("回复");
        id_paycase_line_iv = (ImageView) mBottomLayout.findViewById(R.id.id_paycase_line_iv);
        id_paycase_tv = (TextView) mBottomLayout.findViewById(R.id.id_paycase_tv);
        mInputMethdImg = (ImageView) findViewById(R.id.id_input_img);//输入键盘与表情
        mId_rl_book_container = (RelativeLayout) findViewById(R.id.id_rl_book_container);
        mId_iv_last = (ImageView) findViewById(R.id.id_iv_last);
        mId_iv_pre = (ImageView) findViewById(R.id.id_iv_pre);
        mId_iv_next = (ImageView) findViewById(R.id.id_iv_next);
    }

    /**
     * Type 10 returns result code 101 to the caller before closing, matching onBackPressed.
     */
    @Override
    public void onFinish(View view) {
        if (type == 10) {
            setResult(101);
        }
        finish();
    }

    /**
     * Wires the reject button, pull-to-refresh, the keyboard toggle, comment submit and the bottom
     * bar. loadData later replaces the refresh listener for types 11, 15 and 16, and
     * setBottomReply and type 12 replace the bottom bar listener.
     */
    @Override
    public void setListener() {

        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RejectInquiryActivity with mCaseId as CASE_ID. loadData makes this button
                // visible only in the doctor branches of types 1 and 5.
                Intent intent = new Intent(EvaluateDetailActivity.this, RejectInquiryActivity.class);
                intent.putExtra("CASE_ID", mCaseId);
                startActivity(intent);
            }
        });

        mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded while type is unset or not positive.
                if (type <= 0) {
                    return;
                }
                switch (type) {
                    case 1:
                        // Doctors reload only the page already fetched and rebind the list.
                        // Patients fetch the case and its first comments again.
                        if (isDoctor) {
                            if (mUrl == null) {
                                return;
                            }
                            mWebView.loadUrl(mUrl);
                            if (mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        } else {
                            getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                        }
                        break;
                    // Type 10 has no comment source, so a refresh only rebinds the list.
                    case 10:
                        mEvaluateAdapter.notifyDataSetChanged();
                        break;
                    case 14:
                        // Type 14 renders the cached section HTML again; no request is sent.
                        mWebView.loadDataWithBaseURL(null, mCurrentBookContent, "text/html", "utf-8", null);
                        if (mEvaluateAdapter != null) {
                            mEvaluateAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2://帖子
                        currentPosition = -1;//重置一下点击标识，只有在回复下半部的回复的时候才能赋值
                        getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                        break;
                }
            }
        });
        mInputMethdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the input method is active, the keyboard is closed through
                // InputMethodUtils.closeKeybord and focus is given back to the comment box.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {//软盘显示着
                    InputMethodUtils.closeKeybord(mEvaluateInput, EvaluateDetailActivity.this);
                    mEvaluateInput.requestFocus();
                    mEvaluateInput.performClick();
                } else {
                    //隐藏软盘
                    InputMethodUtils.hiddenKeyboard(mEvaluateInput, EvaluateDetailActivity.this);
                }
            }
        });
        //提交评论
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // Checks run in order: empty text, then text equal to the last successful reply.
                // Both return before the button is disabled, so it stays usable.
                String string = mEvaluateInput.getText().toString();
                if (TextUtils.isEmpty(string)) {
                    showToastShort("不能回复空信息");
                    return;
                }
                if (!TextUtils.isEmpty(mLastReplyContent) && string.equals(mLastReplyContent)) {
                    showToastShort("不能回复重复信息");
                    return;
                }
                if (!TextUtils.isEmpty(string)) {
                    // The button stays disabled until the reply request finishes. Every branch
                    // that starts no request re-enables it here.
                    mSubmit.setClickable(false);
                    String caseId;
                    switch (type) {
                        case 1://回复病例
                            if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null) {
                                caseId = mMedicalCaseBean.getId();
                                replyMedicalCase(caseId, string);
                            } else {
                                mSubmit.setClickable(true);
                            }
                            break;
                        case 2://回复post
                            if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                                String postId = mPostInfoBean.getId();
                                replyPost(postId, string);
                            } else {
                                mSubmit.setClickable(true);
                            }
                            break;
                        default:
                            mSubmit.setClickable(true);
                            break;
                    }
                }
            }
        });
        //回复框
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches from MyClinicsActivity act by inquiry state and role. Patients re-edit
                // (EDIT) or rate (NO_JUDGE). Doctors open DoctorInquiryNewActivity with the case
                // id or the whole case bean. Every other origin opens the reply composer for the
                // case or post.
                if (!TextUtils.isEmpty(mFromStr) && mFromStr.equals("MyClinicsActivity")) {//我的诊所列表页面
                    mBottomInputLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
                        // A patient here is a user who is not a doctor and whose user type is not
                        // 2.
                        if (!isDoctor && LumbarUserManager.getUserType() != 2) {//病人
                            switch (mMedicalCaseBean.getInquiryState()) {
                                case EDIT://重新编辑问诊单
                                    Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
                                    intent.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }
                                    // The toolbar icons are hidden even when the case id is
                                    // missing and the screen stays open.
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);//设置右边的按钮都隐藏
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;

                                case NO_JUDGE://未评价，进入评价页面
                                    Intent intent1 = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
                                    intent1.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent1);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);//设置右边的按钮都隐藏
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;
                            }

                        } else {//医生
                            switch (mMedicalCaseBean.getInquiryState()) {
                                case EDIT://进入问诊编辑页面
                                    Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
                                    intent.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);//设置右边的按钮都隐藏
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;

                                case NO_JUDGE://带病例进入问诊页面
                                    Intent intent1 = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
                                    // This branch passes the whole bean as CASE_BEAN instead of an
                                    // id.
                                    intent1.putExtra("CASE_BEAN", mMedicalCaseBean);
                                    if (mMedicalCaseBean == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent1);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);//设置右边的按钮都隐藏
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    }
                } else {//其他页面
                    // PostDynamicActivity gets a mode (3 for a case, 2 for a post), the reply
                    // endpoint, null reply target and author, and the content id. The bean's id is
                    // preferred over the raw id.
                    switch (type) {
                        case 1://回复评论
                            if (mMedicalCaseBean != null || mCaseId != null) {
                                PostDynamicActivity.newInstance(EvaluateDetailActivity.this, 3, "https://app.backend.example:443/reply_medical_case_2", null, null, mMedicalCaseBean != null ? mMedicalCaseBean.getId() : mCaseId);
                            }
                            break;

                        case 2:
                            currentPosition = -1;//重置一下点击标识，只有在回复下半部的回复的时候才能赋值
                            if (mPostInfoBean != null || mPostId != null) {
                                PostDynamicActivity.newInstance(EvaluateDetailActivity.this, 2, "https://app.backend.example:443/reply_post", null, null, mPostInfoBean != null ? mPostInfoBean.getId() : mPostId);
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * 设置bottom的属性
     */
    private void setBottomReply() {
        // Turns the bottom area into the plain reply bar and replaces whatever bottom listener was
        // there, including the origin routing from setListener. After this call the bar always
        // opens the reply composer for type 1 or 2.
        mBottomInputLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomTv.setText("回复");
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                switch (type) {
                    case 1://回复评论
                        if (mMedicalCaseBean != null || mCaseId != null) {
                            PostDynamicActivity.newInstance(EvaluateDetailActivity.this, 3, "https://app.backend.example:443/reply_medical_case_2", null, null, mMedicalCaseBean != null ? mMedicalCaseBean.getId() : mCaseId);
                        }
                        break;

                    case 2:
                        if (mPostInfoBean != null || mPostId != null) {
                            PostDynamicActivity.newInstance(EvaluateDetailActivity.this, 2, "https://app.backend.example:443/reply_post", null, null, mPostInfoBean != null ? mPostInfoBean.getId() : mPostId);
                        }
                        break;

                }
            }
        });
    }

    /**
     * 回复问诊
     */
    public void replyMedicalCase(String caseId, final String content) {
        // Returns silently with no network, re-enabling the submit button that was disabled
        // before this call.
        if (!isNetWorkConnected()) {
            mSubmit.setClickable(true);
            return;
        }
        // The submit handler only calls this with a non-null id.
        if (caseId == null) {
            showToastShort("caseId不能为空");
            return;
        }
        // A null target is replaced by an empty string before it is sent as a form field.
        if (mReplyId == null) {
            mReplyId = "";
        }
        OkHttpUtils
                .post()
                .url("https://app.backend.example:443/reply_medical_case_2")
                .addParams("case_id", caseId)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Submit is re-enabled before the cancel check, so even a cancelled
                        // request does not leave the button disabled.
                        mSubmit.setClickable(true);
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        mReplyId = "";//出错之后将ID置为空字符串
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        mSubmit.setClickable(true);
                        if (response != null) {
                            // On OK the input is cleared, the text is kept for the duplicate
                            // check, the keyboard closes, and a refresh of 10 comments runs. That
                            // refresh replaces mDatas and loads the case page again.
                            if (response.getErrorCode().equals("OK")) {
                                mReplyId = "";
                                mEvaluateInput.setText("");
                                showToastShort("回复成功！");
                                mLastReplyContent = content;//记录最后一次回复的内容，不能重复回复
                                InputMethodUtils.closeKeybord(mEvaluateInput, EvaluateDetailActivity.this);

                                //刷新评论列表
                                getCaseInfo(1, 10, true);
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * 回复帖子
     */
    public void replyPost(String postId, String content) {
        // Same flow as replyMedicalCase, but for posts. The error toast and the reply-id reset are
        // skipped while the screen is finishing.
        if (!isNetWorkConnected()) {
            mSubmit.setClickable(true);
            return;
        }

        if (postId == null) {
            showToastShort("caseId不能为空");
            return;
        }
        if (mReplyId == null) {
            mReplyId = "";
        }

        OkHttpUtils.post().url("https://api.server.example:443/reply_post")
                .addParams("post_id", postId)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this).build().connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mSubmit.setClickable(true);
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                            mReplyId = "";
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        mSubmit.setClickable(true);
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                mReplyId = "";
                                mEvaluateInput.setText("");
                                showToastShort("回复成功！");
                                mLastReplyContent = content;
                                InputMethodUtils.closeKeybord(mEvaluateInput, EvaluateDetailActivity.this);
                                // Reloads the first 10 comments. The page loads again only if the
                                // post URL changed or onResume set shouldRefreshUrl.
                                getPostInfoWithReply(1, 10, true);
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏文章
     */
    public void collectPost(String postId, final boolean isCollect) {
        // isCollect is the requested new state, sent as "true" or "false". On OK the heart icon
        // and the cached hasCollect are updated, so the next tap sends the opposite.
        if (!isNetWorkConnected()) {
            isPostCollect = false;
            return;
        }

        OkHttpUtils.post().url("https://api.server.example:443/collect_post")
                .addParams("post_id", postId)
                .addParams("collect", String.valueOf(isCollect))
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        isPostCollect = false;
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        isPostCollect = false;
                        // A null response or a null code counts as failure. The toast wording
                        // follows the requested state.
                        if (response == null || response.getErrorCode() == null) {
                            if (isCollect) {
                                showToastShort("收藏失败！");
                            } else {
                                showToastShort("取消收藏失败！");
                            }
                            if (response != null) {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        } else if ("OK".equals(response.getErrorCode())) {
                            if (isCollect) {
                                showToastShort("收藏成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRightCollectImg.setImageResource(R.drawable.button_collected);
                                    }
                                });
                            } else {
                                showToastShort("取消收藏成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                    }
                                });
                            }
                            // Keeps the cached post state in line with the server, because the
                            // next heart tap reads it.
                            mResultForGetPostInfoWithReply.setHasCollect(isCollect);
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏案例，isCollect 为当前的收藏状态
     */
    public void collectMedicalCase(String caseId, final boolean isCollect) {
        if (!isNetWorkConnected()) {
            isPostCollect = false;
            return;
        }
        // The requested state is the opposite of the current one. Example: current true sends
        // collect=false, and on OK the icon changes to the uncollected heart.
        final boolean resultCollect = !isCollect;
        OkHttpUtils.post().url("https://api.server.example:443/collect_medical_case")
                .addParams("case_id", caseId)
                .addParams("collect", String.valueOf(resultCollect))
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        isPostCollect = false;
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        isPostCollect = false;
                        if (response == null || response.getErrorCode() == null) {
                            if (resultCollect) {
                                showToastShort("收藏失败！");
                            } else {
                                showToastShort("取消收藏失败！");
                            }
                            if (response != null) {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        } else if (response.getErrorCode().equals("OK")) {
                            if (resultCollect) {
                                showToastShort("收藏成功！");
                                mRightCollectImg.setImageResource(R.drawable.button_collected);
                            } else {
                                showToastShort("取消收藏成功！");
                                mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                            }
                            // The cached case result is updated only if it exists. Its flag is
                            // what the next heart tap passes back in.
                            if (mResultForGetCaseInfoWithReplyBean != null) {
                                mResultForGetCaseInfoWithReplyBean.setHasCollect(resultCollect);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the case and one page of its comments. Needs mMedicalCaseBean with an id, which
     * loadData provides by building a stub when needed. Refresh replaces mDatas, takes the case
     * URL as mUrl and mShareUrl, copies cookies and loads the page. Paging only appends to mDatas.
     */
    public void getCaseInfo(int startIndex, int itemCount, final boolean isRefresh) {
        if (!isNetWorkConnected()) return;

        if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null) {
            OkHttpUtils.get().url("https://api.server.example:443/get_med_case_info_with_reply")
                    .addParams("case_id", mMedicalCaseBean.getId())
                    .addParams("start_index", startIndex + "")
                    .addParams("count", itemCount + "")
                    .tag(this).build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetCaseInfoWithReplyBean>>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                            // On failure, and while the screen is alive, the list is rebound
                            // unchanged.
                            if (!isFinishing() && mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetCaseInfoWithReplyBean> response) {
                            if (response != null && response != null && response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    if (response.getResult() == null) {
                                        showToastShort("未获取到数据！");
                                        return;
                                    }
                                    // The result is stored first, because the heart handler and
                                    // collectMedicalCase read its collect flag.
                                    mResultForGetCaseInfoWithReplyBean = response.getResult();
                                    if (isRefresh) {
                                        mDatas = mResultForGetCaseInfoWithReplyBean.getCommentList();
                                        if (mDatas == null) {
                                            mDatas = new ArrayList<>();
                                        }
                                        mUrl = mResultForGetCaseInfoWithReplyBean.getCaseUrl();
                                        mShareUrl = mUrl;
                                    } else {
                                        List<CommentBean> commentBeans = mResultForGetCaseInfoWithReplyBean
                                                .getCommentList();
                                        // A page is appended only when both lists exist.
                                        if (commentBeans != null && mDatas != null) {
                                            mDatas.addAll(commentBeans);
                                        }
                                    }
                                    if (!isFinishing()) {
                                        // The adapter is told about changes only on refresh; a
                                        // page appended here is not announced.
                                        if (mDatas != null && mEvaluateAdapter != null&&isRefresh) {
                                            mEvaluateAdapter.notifyDataSetChanged();
                                        }
                                        if (isRefresh) {
                                            if (mUrl != null) {
                                                // OkHttp's cookies are written for this URL before
                                                // loadUrl, so the page request carries them.
                                                setCookiePersistent(mUrl);
                                                mWebView.loadUrl(mUrl);
                                            }
                                        }
                                        if (mResultForGetCaseInfoWithReplyBean.isHasCollect()) {
                                            mRightCollectImg.setImageResource(R.drawable.button_collected);
                                        } else {
                                            mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                        }
                                    }
                                    // A case message (otherType 5) is marked read whether or not
                                    // the server said OK. A null response or null code skips this.
                                    if (otherType > 0 && otherType == 5) {
                                        if (mMessageBean != null) {
                                            readMessage(mMessageBean.getId(), "document_reply");
                                        }
                                    }
                                } else {
                                    if (otherType > 0 && otherType == 5) {
                                        if (mMessageBean != null) {
                                            readMessage(mMessageBean.getId(), "document_reply");
                                        }
                                    }
                                    // This path shows the server's message text, while the reply
                                    // paths pass the result payload to showError.
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    });
        } else {
            showToastShort("未获取到参数");
        }
    }

    /**
     * 根据id获取文章详细信息
     */
    public void getPostInfoById(String postId) {
        // Loads the full post only to fill mPostInfoDetail, which the type 12 send button turns
        // into a chat card, and to replace mShareUrl when the post has a non-empty share URL.
        // Failures leave both unchanged.
        if (!isNetWorkConnected()) return;

        if (postId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get().url("https://api.server.example:443/get_post_info_by_id")
                .addParams("post_id", postId)
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostInfoById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetPostInfoById> response) {
                        if (response != null && response.getErrorCode() != null && "OK".equals(response.getErrorCode())) {
                            if (response.getResult() == null) {
                                return;
                            }
                            mPostInfoDetail = response.getResult().getPostInfo();
                            if (mPostInfoDetail.getShare_url() != null && !mPostInfoDetail.getShare_url().isEmpty()) {
                                mShareUrl = mPostInfoDetail.getShare_url();
                            }
                        }
                    }
                });
    }

    /**
     * 根据id获取案例详细信息
     */
    public void getMedicalCaseById(String caseId) {
        // Fills mMedicalCaseBeanDetail, which only the type 13 send buttons read to build a case
        // card. If this has not finished, those buttons just close the screen.
        if (!isNetWorkConnected()) return;

        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get().url("https://api.server.example:443/get_med_case_info_2")
                .addParams("case_id", caseId)
                .tag(this).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> response) {
                        if (response != null && response.getErrorCode() != null && response.getErrorCode().equals("OK")) {
                            if (response.getResult() == null) {
                                return;
                            }
                            mMedicalCaseBeanDetail = response.getResult().getMedicalCase();
                        }
                    }
                });
    }

    /**
     * 获取帖子信息和回复列表
     */
    public void getPostInfoWithReply(int startIndex, int itemCount, final boolean isRefresh) {
        // Post version of getCaseInfo using the hierarchy-replies endpoint. Refresh replaces
        // mDatas and mUrl and keeps the previous URL in oldUrl; paging appends. The list, the page
        // and the heart icon are updated inside runOnUiThread.
        if (!isNetWorkConnected()) return;

        if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
            OkHttpUtils.get().url("https://api.server.example:443/get_post_with_hierarchy_replys")
                    .addParams("post_id", mPostInfoBean.getId())
                    .addParams("start_index", startIndex + "")
                    .addParams("count", itemCount + "")
                    .tag(this).build()
                    .execute(new GenericsCallback<RootResultBean<ResultForGetPostInfoWithReply>>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                            if (!isFinishing() && mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(RootResultBean<ResultForGetPostInfoWithReply> response) {
                            if (response != null) {
                                if (response.getErrorCode() != null) {
                                    if ("OK".equals(response.getErrorCode())) {
                                        if (response.getResult() == null) {
                                            showToastShort("未获取到数据");
                                            return;
                                        }
                                        mResultForGetPostInfoWithReply = response.getResult();
                                        if (isRefresh) {
                                            mDatas = mResultForGetPostInfoWithReply.getCommentList();
                                            if (mDatas == null) {
                                                mDatas = new ArrayList<>();
                                            }
                                            // The old URL becomes "" when null, so the equals
                                            // check later never runs on null. Example: first load,
                                            // mUrl null gives oldUrl "", and a non-null new URL
                                            // differs, so the page loads.
                                            oldUrl = mUrl;
                                            oldUrl = (oldUrl == null ? "" : oldUrl);
                                            mUrl = mResultForGetPostInfoWithReply.getPostUrl();
                                            // A null post URL makes mShareUrl empty, replacing the
                                            // share URL loadData took from the launch bean.
                                            mShareUrl = (mResultForGetPostInfoWithReply.getPostUrl() == null ? "" :
                                                    mResultForGetPostInfoWithReply.getPostUrl());
                                        } else {
                                            List<CommentBean> commentBeans = mResultForGetPostInfoWithReply.getCommentList();
                                            if (commentBeans != null && mDatas != null) {
                                                mDatas.addAll(commentBeans);
                                            }
                                        }
                                        // 界面未关闭时，在主线程刷新列表、网页和收藏图标
                                        if (!isFinishing()) {
                                            runOnUiThread(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  if (mDatas != null && mEvaluateAdapter != null) {
                                                                      mEvaluateAdapter.notifyDataSetChanged();
                                                                      // Scroll target = currentPosition + 1, clamped to
                                                                      // 0..size−1. Example: a reply on index 4 of 15
                                                                      // comments gives 5, so the list scrolls there.
                                                                      // Pull-to-refresh first sets −1, which gives 0 and
                                                                      // no scroll.
                                                                      int totalCount = mDatas.size();
                                                                      currentPosition++;
                                                                      currentPosition = (currentPosition <= totalCount - 1 ? currentPosition : totalCount - 1);
                                                                      currentPosition = (currentPosition < 0 ? 0 : currentPosition);
                                                                      if (currentPosition != 0) {
                                                                          // The scroll is posted to the view's queue, so it
                                                                          // runs after the data change above has been
                                                                          // processed.
                                                                          mEvaluateRecyclerView.post(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  mEvaluateRecyclerView.scrollVerticallyToPosition(currentPosition);
                                                                              }
                                                                          });
                                                                      }
                                                                  }
                                                                  // && binds tighter than ||, so the page loads when
                                                                  // the URL is non-null and changed, or when
                                                                  // shouldRefreshUrl is set.
                                                                  if (mUrl != null && !oldUrl.equals(mUrl) || shouldRefreshUrl) {
                                                                      shouldRefreshUrl = false;
                                                                      mWebView.loadUrl(mUrl);
                                                                  }

                                                                  if (mResultForGetPostInfoWithReply.getHasCollect()) {
                                                                      mRightCollectImg.setImageResource(R.drawable.button_collected);
                                                                  } else {
                                                                      mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                                                  }
                                                              }
                                                          }
                                            );
                                        }

                                        // A post message (otherType 6) is marked read after the
                                        // fetch, like the case path in getCaseInfo.
                                        if (otherType > 0 && otherType == 6) {
                                            if (mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }
                                        }
                                    } else {
                                        if (otherType > 0 && otherType == 6) {
                                            if (mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }
                                        }
                                        showError(response.getErrorCode(), response.getMessage());
                                    }
                                }
                                OkHttpUtils.getInstance().getCookieStore().getCookies();
                            }
                        }
                    });
        } else {
            showToastShort("未获取到参数");
        }
    }

	/**
	 * Runs from setup and again from healthReceiver. It builds the list, the adapter and the
	 * WebView header, and runs the first switch on TYPE for titles, share text and bottom bar.
	 * Then it sets up the WebView, runs the second switch to start loading, and finally fetches
	 * full case or post details for the send-to-chat buttons.
	 */
	@Override
	protected void loadData() {
		Log.v("TAG", "000000000000000000");
		// The role is read again on every run. The refresh handler and the clinic-list routing
		// both depend on it.
		isDoctor = LumbarUserManager.isDoctor();
		// mDatas is kept across runs. The next refresh response replaces it.
		if (mDatas == null) {
			mDatas = new ArrayList<CommentBean>();
		}
		if (AppContext.getInstance().getUserMeta() != null && AppContext.getInstance().getUserMeta().getId() != null) {
			mUserId = AppContext.getInstance().getUserMeta().getId();
		}
		mEvaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Image loading is paused while the user drags the list and resumed when it stops. The
		// AbsListView constants have the same values as RecyclerView's idle (0) and dragging (1)
		// states, and the settling state changes nothing. The guard skips activities that are
		// finishing or destroyed.
		mScrollListener=new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				final Activity activity = EvaluateDetailActivity.this;
				if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
						&& activity.isDestroyed())) {
					return;
				}
				switch (newState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						Glide.with(activity).resumeRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Glide.with(activity).pauseRequests();
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		};

		mEvaluateRecyclerView.addOnScrollListener(mScrollListener);
		// Inflated against the inner RecyclerView without attaching it. It holds the WebView and
		// becomes the adapter's normal header, which moves every comment row down by one position.
		mHeaderView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.evaluate_header, mEvaluateRecyclerView.mRecyclerView, false);

		mWebView = (ScrollWebView) mHeaderView.findViewById(R.id.id_webview);
		mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

		// Replaced further down by the full WebViewClient. setWebViewClient keeps only the last
		// client set.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});
		mEvaluateAdapter = new EvaluateAdapter();
		mEvaluateRecyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(20));
		mEvaluateRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorF2F3F4));
		mEvaluateRecyclerView.setAdapter(mEvaluateAdapter);
		mEvaluateRecyclerView.setNormalHeader(mHeaderView);

		mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onPageEnd");
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onPageTop");

			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onScrollChanged");
			}
		});

		// Defaults, kept when the launch bean has no title or URL.
		mShareText = "分享一篇好文章";
		mShareTitle = "伸腰-腰颈椎病的居家康复神器";
		mShareUrl = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing TYPE reads as 0, and the method returns before WebView setup and any
			// request. With no extras at all, this switch is skipped and the static type keeps its
			// earlier value.
			type = bundle.getInt("TYPE");

			if (type <= 0) {
				return;
			}

			switch (type) {
				case 1:
					// 1: 医例详情
					mMedicalCaseBean = (MedicalCaseBean) bundle
							.getParcelable("MODEL_BEAN");

					mTitleTv.setText(getResources().getString(R.string.title_activity_evauate_detail));

					mFromStr = bundle.getString("FROM");

					if (mMedicalCaseBean != null) {
						mShareText = mMedicalCaseBean.getTitle() != null ? mMedicalCaseBean.getTitle() : "";
						mShareUrl = mMedicalCaseBean.getUrl() != null ? mMedicalCaseBean.getUrl() : "";
						mCaseId=mMedicalCaseBean.getId();
					}

					// Clinic-list launches (FROM MyClinicsActivity) label the bottom bar by
					// inquiry state. Every other launch gets the reply bar.
					boolean isDoctorList=false;

					if (!TextUtils.isEmpty(mFromStr)) {
						if (mFromStr.equals("MyClinicsActivity")) {
							isDoctorList=true;
						}
					}
					if (isDoctorList) {
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
							// User type above 1 gets the doctor labels. Every doctor state then
							// hides the toolbar icons and shows the reject button.
							if (LumbarUserManager.getUserType() > 1) {
								switch (mMedicalCaseBean.getInquiryState()) {
									case EDIT:
										mBottomTv.setText("立即诊断");
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case NO_JUDGE:
										mBottomTv.setText("编辑");
										mBottomTv.setBackgroundResource(R.color.app_main_color1);
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case HAS_JUDGE:
										setBottomReply();
								}
								mRightShareImg.setVisibility(View.GONE);
								mRightCollectImg.setVisibility(View.GONE);
								mMoreOperateImg.setVisibility(View.GONE);
								mRejectTv.setVisibility(View.VISIBLE);
							}else {
								Log.v("TAG", "3333333333333333333");
								switch (mMedicalCaseBean.getInquiryState()) {
									case EDIT:
										mBottomTv.setText("编辑");
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case NO_JUDGE:
										mBottomTv.setText("立即评价");
										mBottomTv.setBackgroundResource(R.color.app_main_color1);
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case HAS_JUDGE:
										setBottomReply();
										break;
								}
								// The pay entry appears only when has_pay is exactly the string
								// "false". Its tap opens PayCaseActivity with the case price and
								// id.
								if(mMedicalCaseBean.getHas_pay()!=null&&mMedicalCaseBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMedicalCaseBean.getPrice(),mMedicalCaseBean.getId());
										}
									});
								}
							}
						}
					}else {
						setBottomReply();
					}
					break;
				case 2:
					// 2: 文章详情
					mPostInfoBean = (PostInfoBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mPostInfoBean != null) {
						mShareText = mPostInfoBean.getTitle() != null ? mPostInfoBean.getTitle() : "";
						// The share URL uses the bean's share_url when present and otherwise its
						// page URL.
						mShareUrl = mPostInfoBean.getShare_url() == null ? mPostInfoBean.getUrl() : mPostInfoBean.getShare_url();
						mPostId = mPostInfoBean.getId();
					}
					// The more menu (edit and delete) is shown to the post's author and to any
					// user of type 2.
					if ((mPostInfoBean != null && mPostInfoBean.getUserMeta() != null && mPostInfoBean.getUserMeta().getId() != null
							&& mUserId != null && mUserId.equals(mPostInfoBean.getUserMeta().getId())) ||
							LumbarUserManager.getUserType() == 2) {
						mMoreOperateImg.setVisibility(View.VISIBLE);
					}
					break;
				// Collection entries: the three DOC post types count as articles and any other
				// type as a case. The ids are mapped in the second switch, which also rewrites
				// type.
				case 3:
					mCollectionBean = (CollectionBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mCollectionBean.getPostType() != null) {
						if(mCollectionBean.getPostType().equals("lumbarDOC")||mCollectionBean.getPostType().equals("doctorDOC")||mCollectionBean.getPostType().equals("friendDOC")){
							//DOC
						}else {
							//Case
							mTitleTv.setText("案例详情");
						}
					}

					break;
				// Recommendations: the author sees the more menu instead of the heart. Only the
				// three DOC types load in the second switch, so other recommendation types leave
				// the page empty.
				case 4:
					// 4: 系统推荐详情
					mRecommendBean = (RecommendBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mRecommendBean != null) {
						mShareText = mRecommendBean.getTitle() != null ? mRecommendBean.getTitle() : "";
					}

					if (mRecommendBean != null && mRecommendBean.getUserMeta() != null && mRecommendBean.getUserMeta().getId() != null
							&& mUserId != null && mUserId.equals(mRecommendBean.getUserMeta().getId())) {
						mMoreOperateImg.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.GONE);
					}

					break;
				// Case message: mCaseId is the message's related id. A missing bean shows a toast
				// and finishes before any further setup.
				case 5:
					mMessageBean = bundle.getParcelable("MODEL_BEAN");
					if (mMessageBean != null) {
						mTitleTv.setText(getResources().getString(R.string.title_activity_evauate_detail));
						mCaseId = mMessageBean.getRelated();
					} else {
						showToastShort("未获取到数据");
						finish();
						return;
					}
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.VISIBLE);

					otherType = 5;
					// Launches with from=MyReceiver do not mark the message read.
					if(bundle.getString("from")!=null&&bundle.getString("from").equals("MyReceiver")){
						otherType=-1;
					}
					mRightCollectImg.setVisibility(View.INVISIBLE);
					mRightShareImg.setVisibility(View.INVISIBLE);
					String type_str = mMessageBean.getType();
					// Doctors get a diagnose action. Patients get edit for a new_medical_case
					// message and rate for any other. These listeners are set on the label view,
					// not on the bar, so they handle taps on the text itself.
					if (LumbarUserManager.getUserType() > 1) {
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mBottomTv.setText("立即诊断");
						mBottomTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (AppContext.isClickTooFast()) {
									return;
								}

								Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
								intent.putExtra("CASE_ID", mMessageBean.getRelated());

								if (mMessageBean.getRelated() == null) {
									showToastShort("未获取到数据");
								} else {
									startActivity(intent);
									finish();
								}
							}
						});



						mRightShareImg.setVisibility(View.GONE);
						mRightCollectImg.setVisibility(View.GONE);
						mMoreOperateImg.setVisibility(View.GONE);
						mRejectTv.setVisibility(View.VISIBLE);
					}else {
						if (type_str.equals("new_medical_case")) {
							mBottomTv.setText("编辑");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mCaseId == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							if(mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
								id_paycase_line_iv.setVisibility(View.VISIBLE);
								id_paycase_tv.setVisibility(View.VISIBLE);
								id_paycase_tv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PayCaseActivity.create(EvaluateDetailActivity.this,
												"用户支付",
												"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
									}
								});
							}
						} else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
									intent.putExtra("CASE_ID", mMessageBean.getRelated());

									if (mMessageBean.getRelated() == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							mBottomTv.setText("立即评价");
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}
					}
					break;
				// Post message: mPostId is the related id. onNoDataFinish only asks the activity
				// to finish; loadData keeps running past it.
				case 6:
					mMessageBean = bundle.getParcelable("MODEL_BEAN");
					if (mMessageBean != null) {
						mTitleTv.setText("文章详情");
						mPostId = mMessageBean.getRelated();
					} else {
						onNoDataFinish();
					}
					otherType = 6;
					break;
				// Case by main_id. Unlike types 5 and 9, the bottom action here depends on
				// isDoctor rather than on user type.
				case 7:
					mCaseId = bundle.getString("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						if (isDoctor) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("立即诊断");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}

									Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mCaseId == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
						}else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mCaseId == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							mBottomTv.setText("立即评价");
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}
					}

					break;
				// Post by main_id. The reply bar is set in the second switch, just before the
				// fetch.
				case 8:
					mPostId = bundle.getString("main_id");
					if (mPostId == null) {
						onNoDataFinish();
					}
					break;
				// Case by main_id with an optional typestr extra. User type above 1 gets diagnose;
				// patients get edit for new_medical_case and rate otherwise.
				case 9:
					mCaseId = bundle.getString("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						String typestr=getIntent().getStringExtra("typestr");
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						if (LumbarUserManager.getUserType() > 1) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("立即诊断");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}

									Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mCaseId == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
						}else {

							if(!TextUtils.isEmpty(typestr)&&typestr.equals("new_medical_case")){
								mBottomTv.setText("编辑");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
										intent.putExtra("CASE_ID", mCaseId);

										if (mCaseId == null) {
											showToastShort("未获取到数据");
										} else {
											startActivity(intent);
											finish();
										}
									}
								});
								// mMessageBean is set only by types 5 and 6, so for this launch it
								// is present only if an earlier setup set it.
								if(mMessageBean!=null&&mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
										}
									});
								}
							}else{
								mBottomInputLayout.setVisibility(View.GONE);
								mBottomLayout.setVisibility(View.VISIBLE);
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (AppContext.isClickTooFast()) {
											return;
										}
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
										intent.putExtra("CASE_ID", mCaseId);
										startActivity(intent);
										finish();
									}
								});
								mBottomTv.setText("立即评价");
								mBottomTv.setBackgroundResource(R.color.app_main_color1);
							}
						}
					}


					break;

				// Tutorial or agreement launch. Only the title is chosen here; the second switch
				// loads the intent's url and adds the continue button.
				case 10:
					mTitleTv.setText("上传教程");
					if(getIntent().getBooleanExtra("isDocInquiry",false)){
						mTitleTv.setText("研讨协议");
					}
					break;

				// Agreement page: input, bottom bar and toolbar actions are hidden, load-more is
				// turned off, and the list fills the space below the toolbar with a 12dp bottom
				// margin. The refresh listener from setListener is replaced so a pull reloads this
				// page.
				case 11:

					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("用户协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params);
					// With fromShowAdActivity the intent's url is loaded and refreshed instead of
					// the fixed agreement page.
					if(getIntent().getBooleanExtra("fromShowAdActivity", false)){
						mTitleTv.setText("展示区");

						mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {
								if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
									mWebView.loadUrl(getIntent().getStringExtra("url"));
								}
								if(mDatas!=null&&mEvaluateAdapter!=null){
									mEvaluateAdapter.notifyDataSetChanged();
								}

							}
						});
					}else {
						mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {
								mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
								if(mDatas!=null&&mEvaluateAdapter!=null){
									mEvaluateAdapter.notifyDataSetChanged();
								}
							}
						});
					}



					break;


				case 12:
					// 发送文章到医生聊天
					mPostId = bundle.getString("main_id");
					if (mPostId == null) {
						onNoDataFinish();
					} else {
						// isFromTab2 keeps a reply label. Otherwise the bar becomes a send button
						// that posts the article to chat as a search card over EventBus and closes
						// the screen.
						boolean isFromExpertMsg=getIntent().getBooleanExtra("isFromTab2",false);
						if(isFromExpertMsg){
							mBottomTv.setText("回复");
							mBottomLayout.setVisibility(View.VISIBLE);
						}else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("确定发送");
							mBottomLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									// The card comes from mPostInfoDetail, which getPostInfoById
									// fills at the end of loadData. Before that arrives, a tap
									// only closes the screen.
									SearchList searchList = new SearchList();
									if(mPostInfoDetail!=null){
										if (mPostInfoDetail.getAbstract1() != null) {
											// The card text falls back to the author's nickname
											// when the abstract is empty but not null.
											searchList.setAttr(TextUtils.isEmpty(mPostInfoDetail.getAbstract1()) ? mPostInfoDetail.getUserMeta().getNickname() : mPostInfoDetail.getAbstract1());
										}
										searchList.setClassify("post");
										if (mPostInfoDetail.getId() != null) {
											searchList.setId(mPostInfoDetail.getId());
										}
										if (mPostInfoDetail.getImage() != null && mPostInfoDetail.getImage() != null) {
											searchList.setImage(mPostInfoDetail.getImage());
										}
										if (mPostInfoDetail.getUserMeta() != null) {
											searchList.setUserMeta(mPostInfoDetail.getUserMeta());
										}
										if (mPostInfoDetail.getTitle() != null) {
											searchList.setTitle(mPostInfoDetail.getTitle());
										}
										// EventSendSearchToChat is always posted.
										// isAddInquiryModel then chooses between the
										// add-inquiry-model event and the inquiry-doctor event
										// plus opening DoctorInquiryNewActivity.
										EventBus.getDefault().post(new EventSendSearchToChat(searchList,"post",true));
										if (getIntent().getBooleanExtra("isAddInquiryModel",false)) {
											EventBus.getDefault().post(new EventSendArticleToAddInquiryModel(searchList, "post"));
										} else {
											EventBus.getDefault().post(new EventSendArticleToInquiryDoctor(searchList, "post"));
											Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
											startActivity(intent);
										}
									}
									finish();
								}
							});
						}
					}
					break;

				// Case sent to chat by main_id. isFromTab2 leaves the default layout, and the
				// break there leaves the switch.
				case 13:
					// 发送病例到医生聊天
					mCaseId = bundle.getString("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {

						boolean isFromExpertMsg=getIntent().getBooleanExtra("isFromTab2",false);
						if(isFromExpertMsg){
							break;
						}
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						String typestr=getIntent().getStringExtra("typestr");
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);

						// Every path here except a patient editing a new_medical_case gets a
						// confirm-send button that posts mMedicalCaseBeanDetail as a case card.
						// Until getMedicalCaseById has filled it, the button only closes the
						// screen.
						if (LumbarUserManager.getUserType() > 1) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("确认发送");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									if (mMedicalCaseBeanDetail != null) {
										SearchList searchList = new SearchList();
										if (mMedicalCaseBeanDetail.getDescription() != null) {
											searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription()) ? mMedicalCaseBeanDetail.getUserMeta().getNickname() : mMedicalCaseBeanDetail.getDescription());
										}
										searchList.setClassify("case");
										if (mMedicalCaseBeanDetail.getId() != null) {
											searchList.setId(mMedicalCaseBeanDetail.getId());
										}
										if (mMedicalCaseBeanDetail.getImage() != null) {
											searchList.setImage(mMedicalCaseBeanDetail.getImage());
										}
										if (mMedicalCaseBeanDetail.getUserMeta() != null) {
											searchList.setUserMeta(mMedicalCaseBeanDetail.getUserMeta());
										}
										if (mMedicalCaseBeanDetail.getTitle() != null) {
											searchList.setTitle(mMedicalCaseBeanDetail.getTitle());
										}
										EventBus.getDefault().post(new EventSendSearchToChat(searchList, "case", true));
									}
									finish();
								}
							});
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}else {

							if(!TextUtils.isEmpty(typestr)&&typestr.equals("new_medical_case")){
								mBottomTv.setText("编辑");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
										intent.putExtra("CASE_ID", mCaseId);

										if (mCaseId == null) {
											showToastShort("未获取到数据");
										} else {
											startActivity(intent);
											finish();
										}
									}
								});
								if(mMessageBean!=null&&mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
										}
									});
								}
							}else{
								mBottomInputLayout.setVisibility(View.GONE);
								mBottomLayout.setVisibility(View.VISIBLE);
								mBottomTv.setText("确认发送");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (AppContext.isClickTooFast()) {
											return;
										}
										if (mMedicalCaseBeanDetail != null) {
											SearchList searchList = new SearchList();
											if (mMedicalCaseBeanDetail.getDescription() != null) {
												searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription()) ? mMedicalCaseBeanDetail.getUserMeta().getNickname() : mMedicalCaseBeanDetail.getDescription());
											}
											searchList.setClassify("case");
											if (mMedicalCaseBeanDetail.getId() != null) {
												searchList.setId(mMedicalCaseBeanDetail.getId());
											}
											if (mMedicalCaseBeanDetail.getImage() != null) {
												searchList.setImage(mMedicalCaseBeanDetail.getImage());
											}
											if (mMedicalCaseBeanDetail.getUserMeta() != null) {
												searchList.setUserMeta(mMedicalCaseBeanDetail.getUserMeta());
											}
											if (mMedicalCaseBeanDetail.getTitle() != null) {
												searchList.setTitle(mMedicalCaseBeanDetail.getTitle());
											}
											EventBus.getDefault().post(new EventSendSearchToChat(searchList, "case", true));
										}
										finish();
									}
								});
								mBottomTv.setBackgroundResource(R.color.app_main_color1);
							}
						}
					}


					break;

				// Same layout as the user agreement, with the privacy agreement page as what a
				// pull reloads.
				case 15:
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("隐私协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params_se = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params_se.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params_se.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params_se);
					mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mWebView.loadUrl("https://app.backcare.example:443/privacy_agreement");
							if(mDatas!=null&&mEvaluateAdapter!=null){
								mEvaluateAdapter.notifyDataSetChanged();
							}
						}
					});
					break;


				// Same layout as the user agreement, with the member agreement page as what a pull
				// reloads.
				case 16:
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("会员服务协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params_serv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params_serv.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params_serv.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params_serv);

					mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mWebView.loadUrl("https://app.backcare.example:443/member_agreement");
							if(mDatas!=null&&mEvaluateAdapter!=null){
								mEvaluateAdapter.notifyDataSetChanged();
							}
						}
					});
					break;


				// Unknown positive types show a toast and ask to finish; the WebView setup below
				// still runs.
				default:
					onNoDataFinish();
			}
		}


		// JavaScript must stay on: deleteErWeiMa, the image click hooks and both JS bridges depend
		// on it.
		final WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// 页面加载完成后再加载网络图片
		webSettings.setBlockNetworkImage(true);

		// Three named device brands keep the view off a hardware layer. Every device already got
		// the same call when the header was built.
		String brand = android.os.Build.BRAND;
		if (!TextUtils.isEmpty(brand)) {
			if (brand.equalsIgnoreCase("Meizu") || brand.equalsIgnoreCase("xiaomi")
					|| brand.equalsIgnoreCase("oneplus")) {
				mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets a secure page load some plain-http subresources instead of
			// blocking them all.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 使用自定义java对象
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "imagelistener");
		// No cache, so every load fetches the page fresh from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Most hooks only log. Console messages and reaching 100% progress run deleteErWeiMa
		// again, so the element is removed even if the page adds it late.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

				Log.v("TAG", "onJsPrompt");
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				Log.v("TAG", "onConsoleMessage" + consoleMessage.message());
				deleteErWeiMa();
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				Log.v("TAG", "onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

				Log.v("TAG", "onCreateWindow");
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				if(newProgress == 100) {
					deleteErWeiMa();
				}
				Log.v("TAG", "onProgressChanged" + newProgress);
			}
		});

		// Remote debugging of page content is turned on only for debuggable builds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}


		mWebView.requestFocus();

		// Every loading stage (start, each resource, finish) runs deleteErWeiMa. Finish also lets
		// network images load and then either opens a training course or adds image click hooks.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			// 证书校验失败时不继续加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				deleteErWeiMa();
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Log.v("TAG", "onReceivedError");
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				deleteErWeiMa();
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				Log.v("TAG", "onPageCommitVisible");
				super.onPageCommitVisible(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("TAG", "onPageFinished" + url);

				super.onPageFinished(view, url);

				// Images were blocked before loading so the text shows first; they are allowed
				// once the page has finished.
				webSettings.setBlockNetworkImage(false);
				deleteErWeiMa();

				// A page under the app host with id= in its URL counts as a course link. Its last
				// 19 characters become course_id for TrainingProgramActivity, and this page stays
				// loaded behind it. Example: a URL ending in a 19-character id passes exactly that
				// id.
				if (url != null && url.contains("id=") && url.startsWith("https://app.backcare.example:443/")) {
					Intent intent = new Intent(EvaluateDetailActivity.this, TrainingProgramActivity.class);
					intent.putExtra("course_id", url.substring(url.length() - 19, url.length()));
					startActivity(intent);
				} else if(url != null && url.contains("https://s.click.taobao.com") && TextUtils.isEmpty(url)) {
					Toast.makeText(getApplicationContext(), "URL为空", Toast.LENGTH_SHORT).show();
				} else {
					addImageClickListner();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.v("TAG", "shouldOverrideUrlLoading" + url);

				// Returning true keeps every navigation inside this WebView. Praise links open the
				// payment screen, the two gallery markers (matched with the letter case shown) are
				// ignored, and any other URL loads here.
				if (url.contains("action=praise")) {
					goPraise();
					return true;
				}
				if (url.contains("PhotoSwipe=open") || url.contains("photoSwipe=close")) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}
		});

		// Starts loading. Types that resolve to a case or a post get a stub bean holding just the
		// id, and type becomes 1 or 2, so refresh, reply, collect and delete treat them the same
		// way.
		if (type > 0) {
			switch (type) {
				case 1:

					// Patients always fetch. Doctors fetch only when the launch bean carries a
					// page URL.
					if(!isDoctor){
						getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
					}else {
						if(mMedicalCaseBean!=null&&mMedicalCaseBean.getUrl()!=null) {
							getCaseInfo(mStartIndex,10,true);
						}
					}

					break;
				case 2:

					getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
					break;
				case 3:
					if(mCollectionBean!=null&&mCollectionBean.getPostType()!=null){
						if(mCollectionBean.getPostType().equals("lumbarDOC")||mCollectionBean.getPostType().equals("doctorDOC")||mCollectionBean.getPostType().equals("friendDOC")){
							//DOC
							mPostInfoBean=new PostInfoBean();
							// The collection's main id serves as both the stub's id and mPostId,
							// so share and reply fallbacks also work.
							mPostInfoBean.setId(String.valueOf(mCollectionBean.getMainId()));
							type=2;
							mPostId= mCollectionBean.getMainId();
							getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
						}else {
							//Case
							mMedicalCaseBean=new MedicalCaseBean();
							mMedicalCaseBean.setId(String.valueOf(mCollectionBean.getMainId()));
							type=1;
							mCaseId= mCollectionBean.getMainId();
							getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
						}
					}
					break;
				case 4:
					if(mRecommendBean!=null&&mRecommendBean.getType()!=null&&(mRecommendBean.getType().equals("lumbarDOC")||mRecommendBean.getType().equals("doctorDOC")||mRecommendBean.getType().equals("friendDOC"))){
						mPostInfoBean=new PostInfoBean();
						mPostInfoBean.setId(String.valueOf(mRecommendBean.getId()));
						type=2;
						mPostId= mRecommendBean.getId();
						getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
					}
					break;
				case 5:
					mMedicalCaseBean= new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
					break;
				case 6:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
					break;
				case 7:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
					break;
				case 8:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					setBottomReply();
					getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
					break;
				case 9:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
					break;
				case 10:
					// The intent's url is loaded directly; no comments are requested for this
					// type.
					String uri= getIntent().getStringExtra("url");
					if (uri != null) {
						mWebView.loadUrl(uri);
					}

					mRightShareImg.setVisibility(View.INVISIBLE);
					mRightCollectImg.setVisibility(View.INVISIBLE);
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					// The bar is hidden and then shown again, so it ends up visible with a
					// continue button that returns result 101.
					mBottomLayout.setVisibility(View.VISIBLE);
					mBottomTv.setVisibility(View.VISIBLE);
					mBottomTv.setText("继续");
					mBottomTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(101);
							finish();
						}
					});
					break;

				case 11:
					if(getIntent().getBooleanExtra("fromShowAdActivity", false)){
                        if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
                            mWebView.loadUrl(getIntent().getStringExtra("url"));
                        }
					}else {
						mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
					}
					break;
				case 12:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
					break;
				case 13:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,FIRST_REQUST_ITEM_COUNT,true);
					break;
				case 14:
					//教科书
					mWebView.addJavascriptInterface(mobile, "mobile");
					// Only type 14 registers the Mobile bridge, just above.
					mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
					// Book and page come from the intent. The section is fetched and rendered as
					// HTML rather than loaded from a URL.
					mCurrentBookId=getIntent().getStringExtra("book_id");
					mCurrentPageIndex=getIntent().getStringExtra("page_index");
					getSectionContent(mCurrentBookId,mCurrentPageIndex,false);
					break;
				case 15:
					mWebView.loadUrl("https://app.backcare.example:443/privacy_agreement");
					break;
				case 16:
					mWebView.loadUrl("https://app.backcare.example:443/member_agreement");
					break;
				default:
					break;
			}
		}

		// Whenever a case or post id is known, full details are fetched as well, in addition to
		// the comment requests above. The send-to-chat buttons and the share URL use them.
		if(!TextUtils.isEmpty(mCaseId)){
			String urlPath = "https://app.backcare.example:443/get_med_case_info_2";
			//设置cookies
			setCookiePersistent("https://app.backcare.example:443/" + urlPath);
			getMedicalCaseById(mCaseId);
		}
        if(!TextUtils.isEmpty(mPostId)){
            String urlPath = "https://app.backcare.example:443/get_post_info_by_id";
            //设置cookies
            setCookiePersistent("https://app.backcare.example:443/" + urlPath);
            getPostInfoById(mPostId);
        }
	}


    // 获取某个章节的内容
    public void getSectionContent(String bookId,String pageIndex , final boolean isShowProgress ) {
        // Fetches one book section and renders it with a null base URL. Images get an inline
        // maximum width, and the layer type is chosen from the content.
        OkHttpUtils.get().url("https://app.readerservice.example:443/get_section_content")
                .addParams("book_id", bookId)
                .addParams("page_index",pageIndex)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetSectionContent>>() {


                    @Override
                    public void onSuccess(RootResultBean<ResultForGetSectionContent> resultForGetSectionContentRootResultBean) {

                        if (resultForGetSectionContentRootResultBean != null &&  resultForGetSectionContentRootResultBean.getErrorCode() != null) {
                            if (resultForGetSectionContentRootResultBean
                                    .getErrorCode().equals("OK")) {
                                resultForGetSectionContent = resultForGetSectionContentRootResultBean.getResult();
                                // A missing result or missing content leaves the current page
                                // unchanged.
                                if(resultForGetSectionContent == null ||  resultForGetSectionContent.getContent() == null){
                                    return ;
                                }

                                mCurrentBookContent = resultForGetSectionContentRootResultBean.getResult().getContent();

                                int screenWidth = ScreenUtils.getScreenWidth(EvaluateDetailActivity.this);

                                // Maximum image width = screen width − 200px. Example: a 1080px
                                // screen gives max-width:880px, with height scaling to match.
                                mCurrentBookContent = mCurrentBookContent.replaceAll("<img","<img style='max-width:"+(screenWidth-200)+"px;height:auto;'");

                                // Content containing "video" gets a hardware layer; any other
                                // content gets a software layer.
                                if(mCurrentBookContent.contains("video")){
                                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                }else {
                                    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                }



                                mWebView.loadDataWithBaseURL(null, mCurrentBookContent, "text/html", "utf-8", null);

                            } else {
                                if(!isFinishing()){
                                    showError(resultForGetSectionContentRootResultBean.getErrorCode(),
                                            resultForGetSectionContentRootResultBean.getMessage());
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Removes the element with id share-recommend when the page has one. It is cheap to repeat, so
     * it runs at many loading stages and does nothing before the WebView exists.
     */
    private void deleteErWeiMa(){

        if(mWebView!=null){
            mWebView.loadUrl("javascript:if(document.getElementById('share-recommend')!=null)document.getElementById('share-recommend').remove()");
        }

    }

    /**
     * 将 OkHttp 保存的 cookie 写入 WebView 的 CookieManager
     * @param url
     */
    private void setCookiePersistent( String url) {
        Log.v("TAG", "setCookiePersistent:");
        // Each cookie is written out in full by its toString form and set for the url on its own.
        List<Cookie> cookies = OkHttpUtils.getInstance().getCookieStore().getCookies();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView on Lollipop and later; older versions
        // do not have this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance()
                    .setAcceptThirdPartyCookies(mWebView, true);
        }
        for (Cookie cookie : cookies) {
            // 只记录 cookie 名称，不把会话值写入日志
            Log.v("TAG", "cookie:" + cookie.name());
            cookieManager.setCookie(url, cookie.toString());
        }
    }


    private void syncCookie(Context context, String url) {
        try {
            Log.d("url",url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("oldCookie",oldCookie);
            }

            /**
             * INPUT YOUR JSESSIONID
             */
            String newCookie = String.format("JSESSIONID=%s",
                    "INPUT YOUR JSESSIONID STRING");

            /**
             * INPUT YOUR DOMAIN
             */
            newCookie += String.format(";domain=%s",
                    "INPUT YOUR DOMAIN STRING");
            newCookie += String.format(";path=%s",
                    "INPUT YOUR PATH STRING");
            cookieManager.setCookie(url, newCookie);
            CookieSyncManager.getInstance().sync();

            String newCookie1 = cookieManager.getCookie(url);
            if (newCookie1 != null) {
                Log.d(".newCookie",newCookie1);
            }
        } catch (Exception e) {
            Log.e("failed", e.toString());
        }
    }

    private void onWebviewGalleryClosed() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(layoutParams);
                mHeaderView.setLayoutParams(rlLayoutParams);
                mEvaluateRecyclerView.setEnabled(true);
                mEvaluateRecyclerView.enableDefaultSwipeRefresh(true);
                mEvaluateRecyclerView.setVerticalScrollBarEnabled(true);
                setBottomReply();
                mWebView.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        }
                );

            }
        });

    }

    /**
     * Shows a toast, then finish(). Callers keep running after this returns, so the code after the
     * call still executes.
     */
    private void onNoDataFinish() {
        showToastShort("未获取到数据");
        finish();
    }

    /**
     * 通过包名来判断是否安装了app
     *
     * @param packageName 包名
     * @return 是否安装
     */

    public boolean checkPackage(String packageName) {
        // Null or empty names count as not installed. The flag also finds packages removed with
        // their data kept, and a lookup failure returns false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }


    // 删除文章
    public void deletePost(String postId) {

        // On OK, UpdateDataEvent is posted over EventBus so other screens can reload, and this
        // screen closes.
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/delete_post")
                .addParams("post_id", postId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if(!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {

                        if (response != null) {
                            if (response.getErrorCode().equals(
                                    "OK")) {

                                showToastShort("删除文章成功！");
                                // Posted after the success toast and before finish, so subscribers
                                // learn of the deletion as this screen closes.
                                EventBus.getDefault().post(new UpdateDataEvent());

                                EvaluateDetailActivity.this.finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    public void deleteComment(String commentId, final int position, String type) {

        // position is the data index from the row's tag. The parameter type hides the static field
        // type inside this method. On OK the entry is removed from mDatas and the whole list is
        // rebound.
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/delete_comment")
                .addParams("comment_id", commentId)
                .addParams("type",
                        type).tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if(!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(final RootResultBeanForPost response) {

                        if (response == null) {
                            return;
                        }

                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.getErrorCode().equals(
                                        "OK")) {
                                    // 刷新数据
                                    showToastShort("删除评论成功！");
                                    // Removal by index means the row must not have moved since it
                                    // was bound; a refresh before the reply would shift the
                                    // indexes.
                                    mDatas.remove(position);
                                    mEvaluateAdapter.notifyDataSetChanged();
                                } else {
                                    showError(response.getErrorCode(), response.getResult());
                                }
                            }
                        });


                    }
                });
    }


    /**
     * Marks a message read. Network failures are silent; server error codes go to showError.
     */
    public void readMessage(String msgId, String msgType) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post().url("https://app.readerservice.example:443/read_message")
                .addParams("msg_id",
                        msgId)
                .addParams("msg_type", msgType).tag(this).build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(final RootResultBeanForPost response) {

                        if (response == null) {
                            return;
                        }

                        if (!response.getErrorCode().equals(
                                "OK")) {
                            showError(response.getErrorCode(), response.getResult());
                        }

                    }
                });
    }


    /**
     * Sets shouldRefreshUrl so the next post refresh, for example after returning from the reply
     * composer, loads the page again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            shouldRefreshUrl = true;
            try {
                // The WebView's onResume is called by reflection. Any reflection failure is only
                // printed, and the screen carries on.
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Sends each getHeightJs expression to the Mobile bridge, logs the view sizes, pauses the
        // WebView by reflection and saves reading progress "0". Progress is sent on every pause,
        // with null book and page when no book is open. mWebView must exist here.
        super.onPause();

        dissmissProgress();
        // Example: for document.body.clientHeight the URL is
        // javascript:mobile.onGetWebContentHeight("document.body.clientHeight",document.body.clientHeight).
        for (int i = 0; i < getHeightJs.length; i++) {
            final String jsCall = "javascript:mobile.onGetWebContentHeight(\""
                    + getHeightJs[i] + "\"," + getHeightJs[i] + ")";
            mWebView.loadUrl(jsCall);
        }

        MyLogUtils.v("mWebViewMeasuredHeight"+mWebViewMeasuredHeight);
        MyLogUtils.v("mWebView.getScaleY()"+mWebView.getScaleY());
        MyLogUtils.v("mWebView.getScrollY()"+mWebView.getScrollY());
        MyLogUtils.v("mWebView.getHeight()"+mWebView.getHeight());
        MyLogUtils.v("mWebView.getContentHeight()"+mWebView.getContentHeight());
        MyLogUtils.v("mWebView.getMeasuredHeight()"+mWebView.getMeasuredHeight());
        MyLogUtils.v("mWebView.getY()"+mWebView.getY());
        MyLogUtils.v("mWebView.getPivotY()"+mWebView.getPivotY());
        MyLogUtils.v("mWebView.getTranslationY()"+mWebView.getTranslationY());
        MyLogUtils.v("mHeaderView.getScrollY()"+mHeaderView.getScrollY());
        MyLogUtils.v("mHeaderView.getTop()"+mHeaderView.getTop());
        MyLogUtils.v("mHeaderView.getBottom()()"+mHeaderView.getBottom());
        MyLogUtils.v("mEvaluateRecyclerView.getScrollY()"+mEvaluateRecyclerView.getScrollY());
        MyLogUtils.v("mEvaluateRecyclerView.getCurrentScrollY()"+mEvaluateRecyclerView.getCurrentScrollY());
        MyLogUtils.v("mEvaluateRecyclerView.getY()"+mEvaluateRecyclerView.getY());
        MyLogUtils.v("mEvaluateRecyclerView.getPivotY()"+mEvaluateRecyclerView.getPivotY());
        MyLogUtils.v("mEvaluateRecyclerView.getTranslationY()"+mEvaluateRecyclerView.getTranslationY());
        MyLogUtils.v("mHeaderView.getBottom()"+mHeaderView.getBottom());
        MyLogUtils.v("mWebView.getBottom()"+mWebView.getBottom());

        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }


        // Progress is always "0"; the book and page are what this request records.
        saveUserReadProgress(mCurrentBookId,mCurrentPageIndex,"0");
    }

    @Override
    public void onBackPressed() {
        // Type 10 returns result code 101, as onFinish does. The menu is dismissed after
        // super.onBackPressed, which starts finishing.
        if(type == 10){
            setResult(101);
        }
        super.onBackPressed();

        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumes closes the menu and drops it. showOperatePopupWindow
        // creates a new one next time.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The menu is dismissed but the reference is kept, unlike the back and touch handlers.
        if(mPopupWindow!=null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public void getNextLevelBook(String bookId) {
        OkHttpUtils.get().url("https://app.readerservice.example:443/get_next_level_book")
                .addParams("book_id", bookId)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<BookInfo>>() {



                    @Override
                    public void onSuccess(RootResultBean<BookInfo> bookInfoRootResultBean) {

                        if (bookInfoRootResultBean != null && bookInfoRootResultBean.getErrorCode() != null) {
                            if (bookInfoRootResultBean.getErrorCode()
                                    .equals("OK")) {

                                if (bookInfoRootResultBean.getResult() != null) {
                                    new MaterialDialog.Builder(EvaluateDetailActivity.this)
                                            .title("本课程已阅读完毕")
                                            .content("是否继续阅读下一级："
                                                    + bookInfoRootResultBean
                                                    .getResult()
                                                    .getName())
                                            .positiveText("继续阅读")
                                            .negativeText("取消")
                                            .onPositive(
                                                    new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                }

                            } else {
                                showError(bookInfoRootResultBean.getErrorCode(), bookInfoRootResultBean.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sends book, page and progress as query parameters. The reply code is checked, but the
     * outcome changes nothing.
     */
    public void saveUserReadProgress(String bookId, String pageIndex, String progress) {
        OkHttpUtils.get().url("https://app.readerservice.example:443/save_user_read_progress")
                .addParams("book_id", bookId)
                .addParams("page_index", pageIndex)
                .addParams("progress", progress)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBeanForPost>() {
                    @Override
                    public void onSuccess(RootResultBeanForPost rootResultBean) {

                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                            rootResultBean.getErrorCode()
                                    .equals("OK");
                        }

                    }
                });
    }

    // 清除缓存
    public void clerWebviewCache(){
        // Clears the HTTP cache including disk files, the history and form data. onDestroy calls
        // it first.
        if(mWebView != null){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
        }
    }

    private void registerBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Local registration: only broadcasts sent through LocalBroadcastManager inside this app
        // reach healthReceiver.
        intentFilter.addAction("com.moshangjian.success");
        localBroadcastManager.registerReceiver(healthReceiver, intentFilter);
    }

    private void unRegisterBroadcast(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        localBroadcastManager.unregisterReceiver(healthReceiver);
    }


    @Override
    protected void onDestroy() {
        // Releases the adapter, data and beans, cancels requests tagged with this activity,
        // empties and detaches the WebView before destroying it, and unregisters the receiver.
        clerWebviewCache();
        // 内存管理代码
        mEvaluateAdapter=null;
        mDatas=null;

        mUMImage=null;

        mMedicalCaseBeanDetail=null;
        mPostInfoDetail=null;

        // Cancelled calls reach onError, where the isCanceled checks return before touching views.
        OkHttpUtils.getInstance().cancelTag(
                this);
        if(mWebView!=null){
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        unRegisterBroadcast();

        if(mEvaluateRecyclerView!=null&&mScrollListener!=null) {
            mEvaluateRecyclerView.removeOnScrollListener(mScrollListener);
        }
        super.onDestroy();

        MyLogUtils.v("EvaluateDetail  onDestroy");
    }

    /**
     * 点赞或取消点赞一条评论
     * @param v
     */
    public void praiseItemDynamic(TextView v) {
        // Flips the praise state of one comment. On success the count goes up or down by one and
        // only that row is rebound. Example: count "7", not yet praised, sends true and shows "8"
        // on success.
        final CommentBean commentBean = (CommentBean) v.getTag();
        if (commentBean == null) {
            return;
        }
        String commentId = commentBean.getCommentId();
        String replyType = null;
        // post_reply is chosen whenever a post id or bean exists, because it is assigned last,
        // even if a case id is also set.
        if(mCaseId!=null||mMedicalCaseBean!=null){
            replyType = "case_v2_reply";
        }


        if(mPostId!=null||mPostInfoBean!=null){
            replyType = "post_reply";
        }


        final boolean isPraised = !commentBean.isPraised();  // 是否点赞 与之前要相反
        // A count that is not valid counts as 0, so the first praise shows 1.
        final int praiseNum = TextUtil.isValidate(commentBean.getPraiseNum()) ? Integer.parseInt(commentBean.getPraiseNum()) : 0;


        DataController.postPraiseReply(EvaluateDetailActivity.this, replyType, commentId, isPraised, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                commentBean.setPraised(isPraised);
                if(isPraised) {
                    commentBean.setPraiseNum(String.valueOf(praiseNum + 1));
                }else{
                    commentBean.setPraiseNum(String.valueOf(praiseNum - 1));
                }
                int index = mDatas.indexOf(commentBean);
                // 如果有头部 的索引得往后 推一位
                index = mEvaluateAdapter.getCustomHeaderView() != null ? index + 1 : index;
                mEvaluateAdapter.notifyItemChanged(index);
            }

            @Override
            public void onError(String message) {
                showToastShort(message);
            }
        });

    }




    /**
     * 购买回复内容
     */
    public void purchaseComment(final CommentBean replyBean, String comment_id, String comment_type, String healthy_point, final String content, final TextView contentTv) {
        // Buys a paid comment. On OK the new balance is saved, the tapped cover is hidden and the
        // comment is marked consumed, so later binds skip the cover.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("comment_type", comment_type);
        params.put("healthy_point", healthy_point);
        OkHttpUtils.post()
                .url("https://api.backcare.example:443/purchase_comment")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) return;
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                LumbarUserManager.saveHp(response.getResult().getMy_healthy_point());
                                contentTv.setVisibility(View.GONE);
                                replyBean.setHas_consumed(true);
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 注册图片点击事件
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img标签，并添加onClick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistener.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Returns the activity itself for calls made inside the inner listeners, where a plain this
     * would mean the listener.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }


    /**
     * One comment row: avatar, name, time and text, a thumbnail grid, the paid-content cover,
     * praise and reply controls, and up to two nested reply previews with a more line.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private StaticLayoutView comment_slv_1;
        private StaticLayoutView comment_slv_more;
        private StaticLayoutView comment_slv_2;
        private RelativeLayout mCommentRootLayoutView;
        private RelativeLayout itemLayout;
        //头像
        private CircleImageView userHeader;
        //第几楼的数字
        private TextView evaluateNum;
        //用户名
        private TextView userName;
        //評論時間
        private TextView submitTime;
        //評論內容
        private TextView evaluateContent;
        //删除
        private TextView mId_tv_delete;
        //点赞item
        private LinearLayout praiseFramelayout;
        private ImageView praiseImg;
        private TextView mId_praise_Tv;
        private TextView id_iv_huifu;
        /**
         * Binding reads children 0-5 directly, so the row layout must give this grid at least six
         * ImageView children.
         */
        private GridLayout mGridlayout;
        //付费评论的遮罩
        private TextView mId_tv_cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCommentRootLayoutView = (RelativeLayout) itemView.findViewById(R.id.dynamic_comment_root_rl);
            comment_slv_1 = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_1);
            comment_slv_more = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_more);
            comment_slv_2 = (StaticLayoutView) itemView.findViewById(R.id.comment_slv_2);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.id_item_evaluate_layout);
            userHeader = (CircleImageView) itemView.findViewById(R.id.id_evaluate_civ);
            evaluateNum = (TextView) itemView.findViewById(R.id.id_evaluate_num_tv);
            userName = (TextView) itemView.findViewById(R.id.id_user_name_tv);
            submitTime = (TextView) itemView.findViewById(R.id.id_evaluate_time_tv);
            evaluateContent = (TextView) itemView.findViewById(R.id.id_evaluate_content_tv);
            mId_tv_delete = (TextView) itemView.findViewById(R.id.id_tv_delete);
            //点赞
            praiseFramelayout = (LinearLayout) itemView.findViewById(R.id.id_praise_ll);
            praiseImg = (ImageView) itemView.findViewById(R.id.id_iv_praise);
            mId_praise_Tv = (TextView) itemView.findViewById(R.id.id_praise_Tv);
            id_iv_huifu = (TextView) itemView.findViewById(R.id.id_iv_huifu);
            mGridlayout = (GridLayout) itemView.findViewById(R.id.gridlayout);
            mId_tv_cover = (TextView) itemView.findViewById(R.id.id_tv_cover);
        }
    }


    /*************************** 医生评价adapter ***********************/
    class EvaluateAdapter extends UltimateViewAdapter {
        /**
         * Reads the comment bean and its data index from tags set during binding, asks for
         * confirmation, then calls deleteComment. The comment type is the enum name in lower case,
         * for example case_reply when type is 1.
         */
        View.OnClickListener onDeleteClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止用户在短时间内重复点击按钮
                if (AppContext.isClickTooFast()) return;
                final CommentBean commentBean = (CommentBean) v.getTag();
                final int position = (int) v.getTag(R.id.view_tag_id1);
                new MaterialDialog.Builder(EvaluateDetailActivity.this)
                        .title("提示")
                        .content("确认删除该条评论吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (commentBean.getCommentId() != null) {
                                    String commentType = "";
                                    // Any type other than 1 counts as a post here.
                                    if (type == 1) {
                                        //是病例类型
                                        commentType = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();
                                    } else {
                                        //是文章类型
                                        commentType = EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase();

                                    }
                                    deleteComment(commentBean.getCommentId(),position,commentType);
                                } else {
                                    showToastShort("未获取到参数！");
                                }
                            }
                        })
                        .show();
            }
        };
        /**
         * Shows the price and asks for confirmation. The balance is then checked locally: enough
         * points buys through purchaseComment, with the tapped cover as the view to hide;
         * otherwise a top-up is offered.
         */
        private View.OnClickListener onCoverClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final CommentBean replyBean = (CommentBean) v.getTag();
                new MaterialDialog.Builder(EvaluateDetailActivity.this)
                        .title("提示")
                        .content("您将花费" + replyBean.getHealthy_point() + "个健康点来查看此消息，是否确认购买？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // 判断健康点是否足够
                                if (LumbarUserManager.payHealthPoint(Integer.valueOf(TextUtils.isEmpty(replyBean.getHealthy_point()) ? "0" : replyBean.getHealthy_point()))) {
                                    String commentType = "";
                                    // The comment counts as a post comment whenever a post id or
                                    // post bean exists.
                                    if (mPostId == null && mPostInfoBean == null) {
                                        commentType = "case_comment";
                                    } else {
                                        commentType = "document_comment";
                                    }
                                    purchaseComment(replyBean, replyBean.getCommentId(), commentType, replyBean.getHealthy_point(), replyBean.getContent(), (TextView) v);

                                } else {
                                    if (isFinishing()) return;
                                    // 健康点不足，弹出充值对话框
                                    new MaterialDialog.Builder(EvaluateDetailActivity.this)
                                            .title("提示")
                                            .content("健康点不足，是否充值？")
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    Intent intent = new Intent(EvaluateDetailActivity.this, HealthPointPayActivity.class);
                                                    startActivity(intent);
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
         * The tags hold the tapped index and the whole media list. The viewer gets every origin
         * URL and opens at that index.
         */
        public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
                int index = (int) view.getTag(R.id.view_tag_id1);    // 设置启动图片的索引

                List<MediaPack> mediaPacks = (ArrayList<MediaPack>) view.getTag(R.id.view_tag_id2);
                ArrayList<String> origins = new ArrayList<>();
                for (MediaPack mediaPack : mediaPacks) {
                    origins.add(mediaPack.getOrigin());
                }
                intent.putExtra("START_INDEX", index);
                intent.putStringArrayListExtra("IMG_LIST", origins);
                startActivity(intent);
            }
        };

        /**
         * Keeps the tapped comment's index so the post refresh after replying scrolls near it,
         * then opens the composer aimed at that comment. The case bean is checked before the post
         * bean.
         */
        public View.OnClickListener onReplyClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentBean commentBean = (CommentBean) view.getTag();
                currentPosition = mDatas.indexOf(commentBean);
                if (mMedicalCaseBean != null) {
                    PostDynamicActivity.newInstance(
                            EvaluateDetailActivity.this,
                            3,
                            "https://api.backcare.example:443/reply_medical_case_2",
                            commentBean.getCommentId(),
                            commentBean.getUserMeta().getNickname(),
                            mMedicalCaseBean.getId()
                    );
                } else if (mPostInfoBean != null) {
                    PostDynamicActivity.newInstance(
                            EvaluateDetailActivity.this,
                            2,
                            "https://api.backcare.example:443/reply_post",
                            commentBean.getCommentId(),
                            commentBean.getUserMeta().getNickname(),
                            mPostInfoBean.getId()
                    );
                }
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(EvaluateDetailActivity.this).inflate(R.layout.item_doctor_evaluate, parent, false));
        }

        /**
         * Number of comment rows, 0 before any data has arrived.
         */
        @Override
        public int getAdapterItemCount() {
            if (mDatas == null)
                return 0;
            return mDatas.size();
        }

        /**
         * Opens the reply detail list with request code 333. onActivityResult reloads comments
         * when that screen returns 1002.
         */
        private View.OnClickListener toDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBean item = (CommentBean) v.getTag();
                String comment_id = item.getCommentId();
                String comment_type = "";
                if (type == 1) {
                    //是病例类型
                    comment_type = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();

                } else {
                    //文章
                    comment_type = EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase();

                }
                // This local mPostId holds the case id when a case bean exists, otherwise the post
                // id, otherwise an empty string.
                String mPostId = EvaluateDetailActivity.this.mMedicalCaseBean != null ? EvaluateDetailActivity.this.mMedicalCaseBean.getId() : EvaluateDetailActivity.this.mPostInfoBean != null ? EvaluateDetailActivity.this.mPostInfoBean.getId() : "";
                IntentUtil.toReplyDetailListActivity(getActivity(), comment_id, comment_type, 333, mPostId);
            }
        };

        // 点赞的点击事件
        public View.OnClickListener mPraiseItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复的点赞数TextView
                TextView textView = (TextView) v.getTag(R.id.view_tag_id1);
                praiseItemDynamic(textView);
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Sticky section headers are not used: no holder is created, and every row shares
            // header id 0.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }


        /**
         * Maps an adapter position to an index in mDatas, skipping the header slot. The first
         * comment row shows a count label, and every other row hides it.
         */
        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
                                     int position) {
            // With a header, position 0 is the header and the last data position is mDatas.size().
            // Without one, positions run from 0 to size−1.
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
                if (position <= 0) {

                    return;
                }
            } else {
                if (position >= mDatas.size()) {
                    return;
                }
            }
            MyViewHolder mHolder = (MyViewHolder) holder;
            int dataIndex = -1;

            // dataIndex maps the adapter position to an index in mDatas. For example, with a
            // header, position 3 reads mDatas.get(2).
            if (customHeaderView != null) {
                dataIndex = position - 1;
            } else {
                dataIndex = position;
            }

            CommentBean item = mDatas.get(dataIndex);
            // Without a header the label shows the loaded list size, and it is set only when the
            // label first becomes visible.
            if (customHeaderView == null && position == 0) {

                if (mHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                    mHolder.evaluateNum.setVisibility(View.VISIBLE);
                    String format = String.format(getResources().getString(R.string
                            .evaluate_num), mDatas.size() + "");
                    mHolder.evaluateNum.setText(format);
                }

            } else if (customHeaderView != null && position == 1) {
                if (mHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                    mHolder.evaluateNum.setVisibility(View.VISIBLE);
                }

                // With a header the label shows the post's reply count. Case screens show an empty
                // label unless a post result is still cached.
                if (TextUtil.isValidate(mResultForGetPostInfoWithReply)) {
                    String replyNum = mResultForGetPostInfoWithReply.getReplyNum();
                    if (TextUtil.isValidate(replyNum)) {
                        String format = String.format(getResources().getString(R.string
                                .evaluate_num), replyNum);
                        mHolder.evaluateNum.setText(format);
                    }else {
                        mHolder.evaluateNum.setText("");
                    }
                } else {
                    mHolder.evaluateNum.setText("");
                }
            } else {
                if (mHolder.evaluateNum.getVisibility() != View.GONE) {
                    mHolder.evaluateNum.setVisibility(View.GONE);
                }
            }


            if (null != item) {

                String praiseNum = item.getPraiseNum();

                if (TextUtil.isValidate(praiseNum)) {
                    mHolder.mId_praise_Tv.setText(praiseNum);
                } else {
                    mHolder.mId_praise_Tv.setText("0");
                }

                if (item.isPraised()) {
                    mHolder.praiseImg.setImageResource(R.drawable.health_zan);
                } else {
                    mHolder.praiseImg.setImageResource(R.drawable.health_zan_unselect);
                }

                // lastUpdate is read as a long timestamp for DateUtils.getMDHMS; an empty value
                // shows no time.
                mHolder.submitTime.setText(TextUtils.isEmpty(item.getLastUpdate()) ? "" : DateUtils.getMDHMS(Long.valueOf(item.getLastUpdate())));

                int imgCount = mHolder.mGridlayout.getChildCount();
                List<MediaPack> media_pack_list = item.getMedia_pack_list();
                if (media_pack_list != null && media_pack_list.size() > 0) {
                    mHolder.mGridlayout.setVisibility(View.VISIBLE);
                    // More than 3 images prepares six slots; 1-3 images prepares three and removes
                    // the second row. The first n slots then load. Example: 4 images show slots
                    // 0-3, while 4 and 5 stay invisible but keep their space.
                    int iValue = media_pack_list.size();
                    if (iValue > 3) {
                        for (int i = 0; i < 6; i++) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        }
                    } else if (iValue > 0) {
                        for (int i = 0; i < 3; i++) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        }

                        mHolder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                        mHolder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                        mHolder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                    }
                    // Images beyond the grid's child count are skipped.
                    for (int i = 0; i < iValue; i++) {
                        if (i < imgCount) {
                            mHolder.mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                            ImageView iv = (ImageView) mHolder.mGridlayout.getChildAt(i);
                            // The row's data index is passed to GlideUtils along with the
                            // thumbnail URL.
                            GlideUtils.setImageViewInListView(EvaluateDetailActivity.this, media_pack_list.get(i).getThumbnail(), iv, dataIndex);
                            iv.setTag(R.id.view_tag_id1, i);
                            iv.setTag(R.id.view_tag_id2, media_pack_list);
                            iv.setOnClickListener(mOnImageViewClickListener);
                        }
                    }
                } else {
                    mHolder.mGridlayout.setVisibility(View.GONE);
                }

                UserMeta userMeta = item.getUserMeta();

                if (null != userMeta) {
                    UserHelper.setUserAvatar(EvaluateDetailActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mHolder.userHeader);
                    mHolder.userName.setText(TextUtils.isEmpty(userMeta.getNickname()) ? "" : userMeta.getNickname());

                    // GM users can delete any comment. Authors can delete their own comments, but
                    // only on case or post screens (type 1 or 2).
                    boolean isGM = LumbarUserManager.isGM();
                    if (userMeta.getId() != null
                            && (isGM || (userMeta.getId().equals(mUserId) && (type == 1 || type == 2)))) {
                        mHolder.mId_tv_delete.setVisibility(View.VISIBLE);
                        mHolder.mId_tv_delete.setTag(item);
                        mHolder.mId_tv_delete.setTag(R.id.view_tag_id1, dataIndex);
                        mHolder.mId_tv_delete.setOnClickListener(onDeleteClickedListener);
                    } else {
                        mHolder.mId_tv_delete.setOnClickListener(null);
                        mHolder.mId_tv_delete.setVisibility(View.GONE);
                    }
                }

                mHolder.evaluateContent.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
                // Every bind overwrites currentPosition, so it holds the index of the last row
                // bound.
                EvaluateDetailActivity.this.currentPosition = dataIndex;
                mHolder.itemLayout.setTag(item);
                mHolder.itemLayout.setOnClickListener(toDetailListener);

                //是否未被领取
                boolean hasConsumed = !item.isHas_consumed();
                //是否开启健康值
                boolean openHpSet = item.isOpen_hp_set();
                //健康值是否非空且不为0
                boolean hasHpValue = !TextUtils.isEmpty(item.getHealthy_point())
                        && !"0".equals(item.getHealthy_point());

                //满足3个条件时计算内容区域高度
                if (hasConsumed && openHpSet && hasHpValue) {
                    // The cover is shown only when the comment is not yet bought, the author
                    // turned the point setting on, and the price is neither empty nor "0".
                    mHolder.evaluateContent.setText(!TextUtils.isEmpty(item.getContent()) ? item.getContent() : "");
                    mHolder.evaluateContent.setTag(item);

                    // Cover height = line height × round((length+10)/20) with integer division,
                    // plus image rows. Example: 45 characters at 40px per line gives 40×2 = 80px;
                    // two images add 114dp.
                    int lineSpaceHeight = mHolder.evaluateContent.getLineHeight() * Math.round((mHolder.evaluateContent.getText().length() + 10) / 20);
                    int gridRowHeight = 0;
                    //根据图片数量计算图片区域高度
                    if (media_pack_list != null && media_pack_list.size() > 0) {
                        int iValue = media_pack_list.size();
                        // Exactly 3 images add no grid height; only 1-2 or more than 3 do.
                        if (iValue > 0 && iValue < 3) {
                            gridRowHeight = DensityUtil.dp2px(EvaluateDetailActivity.this, 114f);
                        }
                        if (iValue > 3) {
                            gridRowHeight = DensityUtil.dp2px(EvaluateDetailActivity.this, 212f);
                        }
                    }

                    int spec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec
                            .AT_MOST);
                    mHolder.evaluateContent.measure(spec, spec);
                    FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineSpaceHeight + gridRowHeight, Gravity.BOTTOM);
                    // The top margin of one line plus 3px leaves the first line of text visible
                    // above the cover.
                    lp1.setMargins(0, mHolder.evaluateContent.getLineHeight() + 3, 0, 0);
                    mHolder.mId_tv_cover.setLayoutParams(lp1);
                    mHolder.mId_tv_cover.setText("尊重知识及劳动，需" + item.getHealthy_point() + "个健康点查看此评论！");
                    mHolder.mId_tv_cover.setVisibility(View.VISIBLE);
                    mHolder.mId_tv_cover.setTag(item);
                    mHolder.mId_tv_cover.setOnClickListener(onCoverClickedListener);
                } else {
                    // No cover: the full text shows and any cover left from a reused row is
                    // hidden.
                    mHolder.evaluateContent.setText(item.getContent());
                    mHolder.mId_tv_cover.setVisibility(View.GONE);
                }

                displayComment(mHolder, item);

                // Tags hold what the praise and reply listeners read back; rows are reused, so
                // they are set on every bind.
                mHolder.mId_praise_Tv.setTag(item);
                mHolder.praiseFramelayout.setTag(R.id.view_tag_id1, mHolder.mId_praise_Tv);
                mHolder.praiseFramelayout.setTag(R.id.view_tag_id2, mHolder.praiseImg);
                mHolder.praiseFramelayout.setOnClickListener(mPraiseItemClickListener);

                // The reply button carries the comment so onReplyClicked can find its index and
                // id.
                mHolder.id_iv_huifu.setTag(item);
                mHolder.id_iv_huifu.setOnClickListener(onReplyClicked);
            }
        }

        /**
         * Shows up to two nested reply previews. With 3 or more descendants and at least two
         * previews, the more line appears and the slots show the first and the last preview.
         * Otherwise previews fill the slots in order and unused slots are hidden.
         */
        private void displayComment(MyViewHolder holder, CommentBean item) {
            List<DynamicCommentBean> demoReplies = item.getDemoReplies();
            if (TextUtil.isValidate(demoReplies)) {
                holder.mCommentRootLayoutView.setVisibility(View.VISIBLE);

                String descendantReplyNum = item.getDescendantReplyNum();
                int replyDataSize = demoReplies.size();
                StaticLayoutView[] commentViewArr = new StaticLayoutView[]{holder.comment_slv_1, holder.comment_slv_2};
                // descendantReplyNum is parsed as an int, so a missing or non-numeric value would
                // throw.
                if (Integer.parseInt(descendantReplyNum) >= 3) {
                    if (replyDataSize >= 2) {
                        holder.comment_slv_more.setVisibility(View.VISIBLE);
                        holder.comment_slv_more.setLayout(item.getMoreCommentLayout());
                        for (int i = 0; i < 2; i++) {
                            // Example: 5 previews give i=0 → position 3, which is replaced by 0
                            // (the earliest), and i=1 → 4 (the newest).
                            int position = (replyDataSize - 2) + i;
                            // 第一条显示最早的回复，第二条显示最新的回复
                            if (position == replyDataSize - 2) {
                                position = 0;
                            }
                            commentViewArr[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean dynamicCommentBean = demoReplies.get(position);
                            List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                            if (TextUtil.isValidate(mediaPackList)) {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        }
                    } else {
                        // Fewer than two previews: the available ones fill the slots in order and
                        // the rest are hidden.
                        for (int i = 0; i < 2; i++) {
                            if (i < replyDataSize) {
                                commentViewArr[i].setVisibility(View.VISIBLE);
                                DynamicCommentBean dynamicCommentBean = demoReplies.get(i);
                                List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                                if (TextUtil.isValidate(mediaPackList)) {
                                    commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                                } else {
                                    commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                                }
                            } else {
                                commentViewArr[i].setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    //隐藏显示全部评论
                    holder.comment_slv_more.setVisibility(View.GONE);
                    for (int i = 0; i < 2; i++) {
                        if (i < replyDataSize) {
                            commentViewArr[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean dynamicCommentBean = demoReplies.get(i);
                            List<MediaPack> mediaPackList = dynamicCommentBean.getMediaPackList();
                            if (TextUtil.isValidate(mediaPackList)) {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                commentViewArr[i].setLayout(dynamicCommentBean.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        } else {
                            commentViewArr[i].setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                holder.mCommentRootLayoutView.setVisibility(View.GONE);
            }
        }

    }


    class MyJavaScriptInterface {


        public MyJavaScriptInterface() {

        }

        /**
         * Called from page script. It sets the WebView to the full screen width and to height ×
         * density. Example: 600 at density 3 gives 1800px. Bridge calls arrive off the main
         * thread, so the change is posted with runOnUiThread.
         */
        @JavascriptInterface
        public void resize(final float height) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new parameters are RelativeLayout ones with full screen width, replacing
                    // what the header layout set.
                    mWebView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
                }
            });

        }

        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
            ArrayList<String> imglist = new ArrayList<>();
            imglist.add(img);
            intent.putStringArrayListExtra("IMG_LIST", imglist);
            intent.putExtra("isFromBrowser", true);
            startActivity(intent);
        }


        /**
         * 打开图片
         */
        @JavascriptInterface
        public void openPhotoOnAndroid(final String index, final String img) {

            // img is a JSON array of ImageBean objects. Each src is collected, and index, read
            // with Integer.valueOf, is the starting image.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ImageBean> imgStack = new Gson().fromJson(img, new TypeToken<ArrayList<ImageBean>>() {
                    }.getType());

                    Intent intent = new Intent(EvaluateDetailActivity.this, ViewPagerActivity.class);
                    intent.putExtra("START_INDEX", Integer.valueOf(index));
                    ArrayList<String> imglist = new ArrayList<>();
                    for (ImageBean b : imgStack) {
                        imglist.add(b.getSrc());
                    }
                    intent.putStringArrayListExtra("IMG_LIST", imglist);
                    startActivity(intent);
                }
            });

        }
    }

}
