/*
 * Shows one article or medical case as a web page that sits in the header of a pull-to-refresh
 * comment list, with a bottom bar for replying, diagnosing, evaluating, paying or sending the item
 * to chat. loadData reads an integer TYPE extra and a model or id from the intent and sets the
 * toolbar and bottom-bar views for that entry point. It then configures the WebView and maps most
 * entry types onto CASE_DETAIL or ARTICLE_DETAIL, calling getCaseInfo or getPostInfoWithReply.
 * Those requests fill mDatas for EvaluateAdapter, store the page address in mUrl, load it into the
 * WebView and set the collect icon; the reply, collect and delete calls later refresh or edit that
 * shared state. Response JSON is parsed on new threads and UI changes are posted back with
 * runOnUiThread, and every request is tagged with the activity so onDestroy can cancel them all at
 * once.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.CollectionBean;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.ImageBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMedicalCaseById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

//文章详情页面
public class ForAdActivity extends BaseActivity   {
    /**
     * Intent extra key for the Parcelable model that opened the page. Depending on TYPE it holds a
     * case, post, collection, recommendation or message bean, and loadData reads it back with
     * getParcelable.
     */
    public static final String MODEL_BEAN = "MODEL_BEAN";
    /**
     * Values other than 1 and 2 are also handled by loadData: 3 through 13 select other entry
     * points, and any other positive value closes the activity through onNoDataFinish.
     */
    public static final String TYPE = "TYPE";//通过此字段判断是病例还是文章详情
    public static final int CASE_DETAIL = 1;//案例类型
    public static final int ARTICLE_DETAIL = 2;//文章类型
    /**
     * Holds the TYPE extra once loadData runs, and -1 before that. For entry types 3, 5 to 9, 12
     * and 13 (and 4 when it is an article), loadData then overwrites it with CASE_DETAIL or
     * ARTICLE_DETAIL, so the refresh, reply, collect and comment-delete handlers only need to test
     * those two values. Types 10 and 11 keep their own value, which onFinish, onBackPressed and
     * the refresh listener check.
     */
    public int type = -1;

    /**
     * Article being shown. For ARTICLE_DETAIL it comes from the intent. For the other article
     * entry points loadData builds it with only setId called, so only its id can be relied on in
     * those cases.
     */
    private PostInfoBean mPostInfoBean;
    /**
     * Case being shown. It comes from the intent for CASE_DETAIL, or is built in loadData with
     * only its id set for message, main_id and collection entries. getCaseInfo refuses to run
     * while it or its id is null.
     */
    private MedicalCaseBean mMedicalCaseBean;
    /**
     * Saved item that opened the page as type 3. Its post type decides both the title and whether
     * an article load or a case load is started.
     */
    private CollectionBean mCollectionBean;
    private UltimateRecyclerView mEvaluateRecyclerView;
    /**
     * Adapter over mDatas. It is created in loadData and set to null in onDestroy, which is why
     * network callbacks check it before calling notifyDataSetChanged.
     */
    private EvaluateAdapter mEvaluateAdapter;
    /**
     * Comment rows shown under the web header. A refresh replaces the list, a later page appends
     * to it, deleteComment removes from it, and onDestroy sets it to null. It is created in
     * loadData before the adapter is attached, because getAdapterItemCount reads its size.
     */
    private List<CommentBean> mDatas;
    private Toolbar mToolbar;

    private RelativeLayout mToolbarRelativelayout;
    private ImageView mLeftImg;
    private ImageView mRightCollectImg;
    private ImageView mRightShareImg;
    private ImageView mMoreOperateImg;
    private TextView mTitleTv;
    private EditText mEvaluateInput;
    private ImageView mSubmit;
    private View mBottomLayout;
    private TextView mBottomTv;
    private View mBottomInputLayout;
    /**
     * Case id used by the reject button, the inquiry and pay buttons, and getMedicalCaseById at
     * the end of loadData. It is filled from the case bean, a message's related id, the main_id
     * extra, or a collection's main id.
     */
    private String mCaseId;
    private String mTitle;
    /**
     * Page address returned by the detail request. It is loaded into the WebView on refresh, after
     * replies, and again after a successful praise payment.
     */
    private String mUrl;
    private WebView mWebView;
    /**
     * Id of the comment that the next reply answers. Tapping a comment row sets it, the reply
     * request sends it as replyid (an empty string means a top-level reply), and it is reset to
     * empty after a successful reply or a failed request.
     */
    private String mReplyId;
    /**
     * Latest case detail result. Its hasCollect flag decides whether the next collect tap asks to
     * collect or to uncollect, and collectMedicalCase updates it once the server confirms.
     */
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;
    /**
     * Latest article detail result. It supplies the collect state, the page URL and the jsCode
     * that onPageFinished runs. collectPost writes the confirmed collect state back into it.
     */
    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    /**
     * Start index for the first case page. It is used only by the doctor branch of the initial
     * CASE_DETAIL load.
     */
    private int mStartIndex = 1;
    /**
     * Text of the last reply that succeeded. The submit handler refuses a new reply with exactly
     * the same text, so a repeated submission is not posted twice.
     */
    private String mLastReplyContent;
    /**
     * Header view that holds the WebView. It is inflated in loadData and given to the list through
     * setNormalHeader.
     */
    private View mHeaderView;
    /**
     * Message that opened the page for types 5 and 6. Once the detail request returns, the detail
     * callbacks pass its id to readMessage when otherType matches.
     */
    private MessageBean mMessageBean;
    /**
     * Flag for a collect request in progress. The collect button sets it, and each exit path of
     * the button and of collectPost and collectMedicalCase clears it, so a second tap during a
     * request gets a toast instead of another request.
     */
    private boolean isPostCollect = false;
    private TextView mDeleteTv;
    private TextView mEditTv;
    /**
     * Popup holding the edit and delete actions. A new one is made on every showOperatePopupWindow
     * call, and it is dismissed by Back, by touches that reach the activity, and by onStop.
     */
    private PopupWindow mPopupWindow;
    /**
     * View inflated once for the popup, with its click handlers attached. Later calls reuse it, so
     * its listeners are bound only once.
     */
    private View mPopView;
    private ImageView mInputMethdImg;
    private String mUserId;
    /**
     * FROM extra of a CASE_DETAIL intent. The value "MyClinicsActivity" replaces the comment input
     * with the inquiry action bar, both in loadData and in the bottom-bar click handler.
     */
    private String mFromStr;
    /**
     * Share image built from the app logo in onCreate. It is released in onDestroy.
     */
    private UMImage mUMImage;
    //分享
    private String mShareUrl;
    /**
     * Share text and title. loadData first sets both to a fixed default, then replaces the text
     * with the item title when a model is present.
     */
    private String mShareText;
    private String mShareTitle;
    /**
     * Recommendation that opened the page as type 4. Its type string decides whether the article
     * load runs.
     */
    private RecommendBean mRecommendBean;
    /**
     * Text in the toolbar that is shown only on case pages for doctors, administrators or user
     * types above 1. It opens RejectInquiryActivity with mCaseId.
     */
    private TextView mRejectTv;
    /**
     * Post id that triggers getPostInfoById at the end of loadData. It is taken from the post
     * bean, a message's related id, a main_id extra, or a collection or recommendation id.
     */
    private String mPostId;

    /**
     * Pay button and its divider inside the bottom layout. They appear only when has_pay is the
     * string "false", and onActivityResult hides them again after a successful praise payment.
     */
    private TextView id_paycase_tv;
    private ImageView id_paycase_line_iv;

    //首次拉取的条目数
    private static final int FIRST_REQUST_ITEM_COUNT = 15;
    /**
     * Page size for the doctor branch of the first case load. Replies refresh with a count of 10
     * given directly at the call site, while other first loads use FIRST_REQUST_ITEM_COUNT (15).
     */
    private static final int REQUEST_COUNT = 10;

    private float mLastEventRawY;
    private float mCurrentEventRawY;
    private float mLastEventRawX;
    private float mCurrentEventRawX;
    /**
     * Set to 5 or 6 when a message opened the page. getCaseInfo checks for 5 and
     * getPostInfoWithReply checks for 6 before calling readMessage. For type 5, a "from" extra
     * equal to "MyReceiver" puts it back to -1, so no read call is made.
     */
    private int otherType = -1;
    /**
     * Read from LumbarUserManager at the start of each loadData. It picks the diagnose or evaluate
     * flows and the doctor branch of case loading.
     */
    private boolean isDoctor = false;

    /**
     * Sets up the screen before the base class fills in views and data. The toolbar callback and
     * the broadcast receiver are registered here because both must exist for the whole life of the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's default toolbar and registers initMyToolbar as the callback
        // that builds this screen's own toolbar. This happens before setContentView, so the
        // callback is in place when the layout is set.
        setmDefaultToolBar(false);
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }
        });
        setContentView(R.layout.activity_evauate_detail);
        // Decodes the logo resource once into the share image, so it does not have to be rebuilt
        // for each share.
        mUMImage = new UMImage(this,
                BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        // Paired with unRegisterBroadcast in onDestroy, so healthReceiver only runs while the
        // activity exists.
        registerBroadcast();
    }

    /**
     * Becomes true once a praise payment comes back successful. While it is true, onPageFinished
     * no longer runs the server's jsCode on the page.
     */
    private boolean praised = false;
    /**
     * Opens PraisePayActivity for the current post with request code 100, which onActivityResult
     * checks for. It is reached only from the praise link handled in shouldOverrideUrlLoading, and
     * it needs mPostInfoBean to be set.
     */
    private void goPraise() {
        Log.d("hb","go Praise");
        Intent intent = new Intent(this, PraisePayActivity.class);
        intent.putExtra("id", mPostInfoBean.getId());
        startActivityForResult(intent, 100);
    }

    /**
     * Handles the result of the praise payment screen started by goPraise. Other request or result
     * codes only pass through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hb","文章页面外，支付成功回调");
        // Request code 100 matches goPraise, and 200 is the result code this check expects. On
        // that result praised is set before the page reloads, so onPageFinished skips the script
        // step, and the pay button and its divider are hidden.
        if (requestCode == 100 && resultCode == 200) {
            Log.d("hb","文章页面，支付成功回调");
            praised = true;
            mWebView.loadUrl(mUrl);
            id_paycase_line_iv.setVisibility(View.GONE);
            id_paycase_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the edit and delete menu under the more-operate icon. The menu content is inflated and
     * wired only on the first call and kept in mPopView; every call wraps it in a new PopupWindow.
     */
    private void showOperatePopupWindow() {
      if (mPopView == null) {
          mPopView = getLayoutInflater().inflate(R.layout.more_operate_popupwindow, null);
          mEditTv = (TextView) mPopView.findViewById(R.id.id_tv_edit);
          mEditTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // Taps that AppContext.isClickTooFast reports as coming too soon after the last
                  // tap are ignored, so a double tap cannot open the editor twice.
                  if (AppContext.isClickTooFast()) {
                      return;
                  }
                  if (mPopupWindow.isShowing()) {
                      mPopupWindow.dismiss();
                  }
                  Intent intent = new Intent(ForAdActivity.this, PostArticlesActivity.class);
                  // Editing needs a loaded post. PostArticlesActivity receives its id as post_id;
                  // without one the user sees a toast instead.
                  if (mPostInfoBean != null) {
                      intent.putExtra("post_id", mPostInfoBean.getId());
                      startActivity(intent);
                  } else {
                      showToastShort("未获取到数据！");
                  }
              }
          });

          mDeleteTv = (TextView) mPopView.findViewById(R.id.id_tv_delete);
          mDeleteTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (AppContext.isClickTooFast()) {
                      return;
                  }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // The delete action runs only when a post id is known. deletePost closes this
                // activity when the server answers OK.
                if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                    deletePost(mPostInfoBean.getId());
                }
              }
          });
      }

    // The y offset is the toolbar height minus the icon's top and the icon's height. Example: a 56
    // px toolbar with a 40 px icon at y 8 gives 56 - 8 - 40 = 8, so the popup, which drops from
    // the icon's bottom at 48, starts at 56, the toolbar's lower edge.
    int finalHeight = mMoreOperateImg.getHeight();
    int finalHeiht2 = mToolbar.getHeight();
    float y = mMoreOperateImg.getY();

      // The popup is sized to its content. Making it focusable and touchable outside, and giving
      // it a background drawable, lets a tap outside it or Back close it.
      mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mPopupWindow.setFocusable(true);
      mPopupWindow.setOutsideTouchable(true);
      mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      // 显示PopupWindow，其中：
      // 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
      mPopupWindow.showAsDropDown(mMoreOperateImg, 0, (int) (finalHeiht2 - y - finalHeight));
  }

    /**
     * Adapter for the comment list, with one row per entry in mDatas. When the list has a header
     * (the WebView), adapter positions are shifted by one so that position 0 belongs to the header
     * and position 1 to the first comment.
     */
    class EvaluateAdapter extends UltimateViewAdapter{
        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(ForAdActivity.this).inflate(R.layout.item_doctor_evaluate,parent,false));
        }

        @Override
        public int getAdapterItemCount() {
            // mDatas must not be null while the list is attached. loadData creates it before
            // setAdapter, and refresh callbacks replace a null comment list with an empty one.
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          // Binds only positions that map to a comment. With a header, valid positions are 1 to
          // size; without one, 0 to size - 1. Example: header present and three comments gives
          // positions 1, 2 and 3, which map to indices 0, 1 and 2, while position 0 is left to the
          // header.
          if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() :position < mDatas.size()) && (customHeaderView == null ? true: position>0)) {
              final MyViewHolder myViewHolder = (MyViewHolder)holder;

              int realPosition;
              if (customHeaderView != null) {
                  realPosition = position-1;
              } else {
                  realPosition = position;
              }

              final CommentBean commentBean = mDatas.get(realPosition);

              // Only the first comment row shows the total count label, formatted from the
              // evaluate_num string with mDatas.size(). Every other row hides the label, because a
              // recycled holder may still be showing it. Example: with a header and 12 comments,
              // the row at position 1 shows 12.
              if (customHeaderView == null && position == 0) {
                  if (myViewHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                      myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
                      myViewHolder.evaluateNum.setText(String.format(getResources().getString(R.string.evaluate_num), mDatas.size() + ""));
                  }
              } else if(customHeaderView != null && position == 1) {
                  if (myViewHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                      myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
                  }
                  myViewHolder.evaluateNum.setText(String.format(getResources().getString(R.string.evaluate_num), mDatas.size() + ""));
              } else {
                  if (myViewHolder.evaluateNum.getVisibility() != View.GONE) {
                      myViewHolder.evaluateNum.setVisibility(View.GONE);
                  }
              }
              // Rows whose bean is null keep whatever the recycled holder showed before.
              if (commentBean!=null){
                  final UserMeta userMeta = commentBean.getUserMeta();
                  if (userMeta != null){
                      UserHelper.setUserAvatar(ForAdActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), myViewHolder.userHeader);

                      // Nickname, content and time fall back to an empty string, so a missing
                      // field clears the recycled text instead of leaving it.
                      myViewHolder.userName.setText(TextUtils.isEmpty(userMeta.getNickname()) ? "" :userMeta.getNickname() );

                      // The delete button appears only on the viewer's own comments, and only on
                      // case or article pages, the two types that have a comment type string for
                      // the delete request.
                      if (userMeta.getId() != null && userMeta.getId().equals(mUserId)
                      && ((type == CASE_DETAIL) || (type == ARTICLE_DETAIL))) {
                          myViewHolder.mId_tv_delete.setVisibility(View.VISIBLE);
                          myViewHolder.mId_tv_delete.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  if (AppContext.isClickTooFast()) {
                                      return;
                                  }
                                  String commentId = commentBean.getCommentId();
                                  if (commentId != null) {
                                      // The comment type sent to the server is the lower-cased
                                      // name of the CASE_REPLY or DOCUMENT_REPLY enum constant,
                                      // chosen by the current type.
                                      String commentType = (type == CASE_DETAIL)? EnumData.CommentType.CASE_REPLY.toString().toLowerCase()
                                              :EnumData.CommentType.DOCUMENT_REPLY.toString().toLowerCase();
                                      // Passes the adapter position, not the data index.
                                      // deleteComment gives it to the adapter's remove together
                                      // with mDatas.
                                      deleteComment(commentBean.getCommentId(), position, commentType);
                                  } else {
                                      showToastShort("未获取到参数！");
                                  }
                              }
                          });
                      } else {
                          myViewHolder.mId_tv_delete.setVisibility(View.GONE);
                      }
                  }
                  myViewHolder.evaluateContent.setText(TextUtils.isEmpty(commentBean.getContent()) ? "":commentBean.getContent());

                  // lastUpdate is a numeric timestamp string. It is parsed with Long.valueOf and
                  // formatted by DateUtils.getTime, an empty value shows no time, and a value that
                  // is not a number makes Long.valueOf throw NumberFormatException.
                  String time = TextUtils.isEmpty(commentBean.getLastUpdate()) ? "" :DateUtils.getTime(Long.valueOf(commentBean.getLastUpdate()));
                  myViewHolder.submitTime.setText(time);

                  // A final copy of the index, so the click handler below can capture it.
                  final int realPosition2 = realPosition;
                  myViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Tapping a comment makes it the reply target. The list scrolls to the
                          // data index, mReplyId takes the comment id so the next submit answers
                          // it, the hint shows the reply prefix and the author's nickname, and the
                          // keyboard opens on the input.
                          mEvaluateRecyclerView.scrollVerticallyToPosition(realPosition2);

                          mReplyId = commentBean.getCommentId();
                          mEvaluateInput.setHint(getResources().getText(R.string.reply) + userMeta.getNickname());
                          InputMethodUtils.openKeybord(mEvaluateInput, ForAdActivity.this);
                          mEvaluateInput.performClick();
                          mEvaluateInput.requestFocus();
                      }
                  });
              }
          }
        }

        /**
         * These header hooks return 0 or null and bind nothing. The list's only header is the
         * WebView view passed to setNormalHeader in loadData.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * Holds the views of one item_doctor_evaluate row. They are looked up once per holder, so
     * binding a recycled row does not repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CircleImageView userHeader;
        private TextView evaluateNum;
        private TextView userName;
        private TextView submitTime;
        private TextView evaluateContent;
        private TextView mId_tv_delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.id_item_evaluate_layout);
            userHeader = (CircleImageView) itemView.findViewById(R.id.id_evaluate_civ);
            evaluateNum = (TextView) itemView.findViewById(R.id.id_evaluate_num_tv);
            userName = (TextView) itemView.findViewById(R.id.id_user_name_tv);
            submitTime = (TextView) itemView.findViewById(R.id.id_evaluate_time_tv);
            evaluateContent = (TextView) itemView.findViewById(R.id.id_evaluate_content_tv);
            mId_tv_delete = (TextView) itemView.findViewById(R.id.id_tv_delete);
        }
    }

    /**
     * Binds the custom toolbar inside toolbar_layout and wires the back, share, more-operate and
     * collect buttons. loadData later changes the visibility of these same image views and the
     * title, so this must have run before loadData.
     */
    private void initMyToolbar() {
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (Toolbar) mToolbarRelativelayout.findViewById(R.id.toolbar);
        // Every button is set up inside this null check. Without a toolbar view the fields stay
        // null and later visibility changes in loadData would fail.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);

            if (mTitleTv != null) {
                // Starts with the activity label as the title; loadData replaces it for each entry
                // type.
                mTitleTv.setText(getTitle());
            }
            mLeftImg = (ImageView) mToolbar.findViewById(R.id.toolbar_left_img);
            mLeftImg.setImageResource(R.mipmap.left_go);
            mLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            //分享
            mRightShareImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img2);
            // The more-operate icon opens the edit and delete popup. loadData makes it visible
            // only when the viewer wrote the post or recommendation.
            mMoreOperateImg = (ImageView) mToolbar.findViewById(R.id.id_iv_operate);
            mMoreOperateImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  showOperatePopupWindow();
                }
            });

            mRightShareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard before the share board opens, so the board is not
                    // covered.
                    InputMethodUtils.hiddenKeyboard(mEvaluateInput, ForAdActivity.this);

                    // The share board lists displaylist plus a custom "share_chatroom" button. The
                    // one umShareListener is passed for every listener slot, and
                    // shareBoardlistener is set as the board click callback.
                    new ShareAction(ForAdActivity.this)
                            .setDisplayList(displaylist)
                            .addButton("share_chatroom", "share_chatroom", "communicate_choosed", "communicate_normal")
                            .setListenerList(umShareListener, umShareListener, umShareListener, umShareListener, umShareListener, umShareListener)
                            .setShareboardclickCallback(shareBoardlistener)
                            .open();


                }
            });

            mRightCollectImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img);
            mRightCollectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//1:案例 2:文章

                    // A collect tap asks for the opposite of the last known hasCollect value.
                    // Example: if hasCollect is false, the request sends collect "true"; after an
                    // OK reply the icon shows as checked and hasCollect becomes true, so the next
                    // tap sends "false".
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    // A second tap while a collect request is still running only shows a toast;
                    // the flag is set before any request starts.
                    if (isPostCollect) {
                        showToastShort("正在发送请求中，请稍后再点击");
                        return;
                    } else {
                        isPostCollect = true;
                    }

                    switch (type) {
                        case CASE_DETAIL: //案例
                        // Needs both the case id and a loaded detail result, because the current
                        // collect state comes from that result. Without them the flag is released
                        // right away so the button can be used again.
                        if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null && mResultForGetCaseInfoWithReplyBean != null) {
                            collectMedicalCase(mMedicalCaseBean.getId(), !mResultForGetCaseInfoWithReplyBean.isHasCollect());
                        } else {
                            isPostCollect = false;
                            showToastShort("未获取到参数");
                        }
                        break;

                        case ARTICLE_DETAIL: //文章
                        // Article counterpart: it needs the post id and the loaded article result,
                        // which supplies getHasCollect.
                        if (mPostInfoBean != null && mPostInfoBean.getId() != null && mResultForGetPostInfoWithReply != null) {
                            collectPost(mPostInfoBean.getId(), !mResultForGetPostInfoWithReply.getHasCollect());
                        } else {
                            isPostCollect = false;
                            showToastShort("未获取到参数");
                        }

                        break;

                        // Other types have no collect request, so the flag is released straight
                        // away.
                        default:
                        isPostCollect = false;
                        break;
                    }
                }
            });

        }
    }

    //友盟分享设置开始
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.DINGTALK};

    /**
     * One listener for every share platform. A successful share shows a toast and awards points
     * through AddHealthyPoint; errors and cancels only show a toast.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ForAdActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            new AddHealthyPoint().addPoint(ForAdActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ForAdActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ForAdActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        }
    };

    //友盟分享设置结束

    @Override
    public void findView() {
        // Looks up the views outside the toolbar. The bottom text, pay button and divider are
        // searched inside mBottomLayout. setListener and loadData use these fields, so this lookup
        // must come first.
        mRejectTv = (TextView) findViewById(R.id.toolbar_tv_post);

        mEvaluateRecyclerView = (UltimateRecyclerView) findViewById(R.id.id_evaluate_recycleview);
        mEvaluateInput = (EditText) findViewById(R.id.edittext_comment);
        mSubmit = (ImageView) findViewById(R.id.img_comment_submit);
        mBottomInputLayout = findViewById(R.id.id_bottom_input_layout);
        mBottomLayout = findViewById(R.id.id_bottom_layout);
        mBottomTv = (TextView) mBottomLayout.findViewById(R.id.id_bottom_tv);

        id_paycase_line_iv = (ImageView) mBottomLayout.findViewById(R.id.id_paycase_line_iv);
        id_paycase_tv = (TextView) mBottomLayout.findViewById(R.id.id_paycase_tv);

        // Icon next to the comment input that toggles the keyboard in setListener.
        mInputMethdImg = (ImageView) findViewById(R.id.id_input_img);

    }

    /**
     * For the tutorial type (10), RESULT_OK is returned to the caller before the base onFinish
     * runs. onBackPressed reports 101 for the same type.
     */
    @Override
    public void onFinish(View view) {
        if (type == 10) {
            setResult(RESULT_OK);
        }
        super.onFinish(view);
    }

    /**
     * Wires the reject text, pull-to-refresh, keyboard toggle, comment submit and the bottom
     * action bar. It reads type and the beans when each event happens, not when the handler is
     * set, so the values loadData set later are the ones used.
     */
    @Override
    public void setListener() {
        // Opens the reject screen with the current case id under CASE_ID.
        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForAdActivity.this,RejectInquiryActivity.class);
                intent.putExtra("CASE_ID",mCaseId);
                startActivity(intent);
            }
        });
        // Pull-to-refresh reloads according to type. Because loadData maps types 3, 5 to 9, 12 and
        // 13 onto CASE_DETAIL or ARTICLE_DETAIL, those pages refresh the same way. For type 11,
        // loadData sets its own refresh listener through the same setter.
        mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (type > 0) {
                    switch (type) {
                        case CASE_DETAIL: {//案例
                            // Doctors on a case page only reload the known page address and rebind
                            // the list. Other users request the first 15 comments again with
                            // isRefresh true, which also reloads the page.
                            if (isDoctor) {
                                if (mUrl != null) {
                                    mWebView.loadUrl(mUrl);
                                    if (mEvaluateAdapter != null) {
                                        mEvaluateAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                            }
                            break;
                        }

                        case ARTICLE_DETAIL: {//文章
                            getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                            break;
                        }

                        // The tutorial page has no comment request, so refresh only rebinds the
                        // list.
                        case 10: {//教程
                            mEvaluateAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        mInputMethdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyboard toggle: when the input method manager reports itself active,
                // closeKeybord runs and the input is focused and clicked; otherwise hiddenKeyboard
                // runs.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    InputMethodUtils.closeKeybord(mEvaluateInput, ForAdActivity.this);
                    mEvaluateInput.requestFocus();
                    mEvaluateInput.performClick();
                } else {
                    InputMethodUtils.hiddenKeyboard(mEvaluateInput, ForAdActivity.this);
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppContext.isClickTooFast()) {
                    return;
                }

                // Checks are made in order: tap rate, empty text, then an exact repeat of the last
                // successful reply. Example: after "thanks" was posted, submitting "thanks" again
                // is refused, but "thanks!" is sent.
                final String replyContent = mEvaluateInput.getText().toString();
                if (TextUtils.isEmpty(replyContent)) {
                    showToastShort("不能回复空信息");
                    return;
                }

                if (!TextUtils.isEmpty(mLastReplyContent) && replyContent.equals(mLastReplyContent)) {
                    showToastShort("不能回复重复信息");
                    return;
                }

                if (!TextUtils.isEmpty(replyContent)) {
                     // The button stays unclickable until the reply request answers. Each branch
                     // that sends nothing turns it back on at once, and every callback of
                     // replyMedicalCase and replyPost turns it back on from the UI thread.
                     mSubmit.setClickable(false);

                    // Only case and article pages accept replies; any other type re-enables the
                    // button and sends nothing.
                    switch (type) {
                        case CASE_DETAIL: {//案例

                            if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null) {
                                replyMedicalCase(mMedicalCaseBean.getId(), replyContent);
                            } else {
                                mSubmit.setClickable(true);
                            }
                            break;
                        }

                        case ARTICLE_DETAIL: {//文章
                            if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                                replyPost(mPostInfoBean.getId(), replyContent);
                            } else {
                                mSubmit.setClickable(true);
                            }
                            break;
                        }
                        default:
                            mSubmit.setClickable(true);
                            break;
                    }
                }
            }
        });

        // Bottom action bar. It acts only when the page was opened from MyClinicsActivity with a
        // known inquiry state. A later setOnClickListener on mBottomLayout, such as the ones
        // loadData sets for types 8 and 12, replaces this listener.
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mFromStr) && mFromStr.equals("MyClinicsActivity")) {
                    mBottomInputLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);

                    if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
                        // Doctors, and users whose type is 2, go to DoctorInquiryActivity.
                        // Everyone else goes to InquiryMessageActivity for EDIT or
                        // InquiryJudgeActivity for NO_JUDGE. Any other state does nothing.
                        if (isDoctor || LumbarUserManager.getUserType() == 2) {//医生
                            // EDIT passes the case id as CASE_ID, while NO_JUDGE passes the whole
                            // case bean as CASE_BEAN. After a successful start this activity
                            // finishes, so Back does not return to the stale case.
                            switch (mMedicalCaseBean.getInquiryState()) {
                                case EDIT:
                                    Intent intent = new Intent(ForAdActivity.this, DoctorInquiryActivity.class);
                                    intent.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }

                                    mMoreOperateImg.setVisibility(View.INVISIBLE);
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;

                                case NO_JUDGE:
                                    Intent intent2 = new Intent(ForAdActivity.this, DoctorInquiryActivity.class);
                                    intent2.putExtra("CASE_BEAN", mMedicalCaseBean);
                                    if (mMedicalCaseBean == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent2);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                            }


                        } else {
                            // Non-doctor flow: both states pass only CASE_ID, and a missing id
                            // shows a toast instead of opening the next screen.
                            switch (mMedicalCaseBean.getInquiryState()) {
                                case EDIT:
                                    Intent intent = new Intent(ForAdActivity.this, InquiryMessageActivity.class);
                                    intent.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                                    break;
                                case NO_JUDGE:
                                    Intent intent2 = new Intent(ForAdActivity.this, InquiryJudgeActivity.class);
                                    intent2.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent2);
                                        finish();
                                    }
                                    mMoreOperateImg.setVisibility(View.INVISIBLE);
                                    mRightCollectImg.setVisibility(View.INVISIBLE);
                                    mRightShareImg.setVisibility(View.INVISIBLE);
                            }

                        }
                    }

                }
            }
        });
    }


    /**
     * Posts a reply to the case, or to the comment in mReplyId, with 30-second connect, read and
     * write timeouts. The caller has already disabled mSubmit, and the callbacks turn it back on.
     */
    public void replyMedicalCase(String case_id, final String content) {
        // With no network the button is turned back on and nothing is sent.
        if (!isNetWorkConnected()) {
            mSubmit.setClickable(true);
            return;
        }
        if (case_id == null) {
            showToastShort("caseId不能为空");
            return;
        }

        // A null reply target becomes an empty string, which is sent as a top-level reply.
        if (mReplyId == null) {
            mReplyId = "";
        }

        // The request is tagged with the activity, so cancelTag in onDestroy aborts it. A
        // cancelled call reaches onError with isCanceled true and returns without any toast.
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/reply_medical_case_2")
                .addParams("case_id", case_id)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The button is turned back on first, on the UI thread, before the cancel
                        // check, so even a cancelled call leaves it usable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubmit.setClickable(true);
                            }
                        });
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // A failed reply drops the reply target, so the next submit is a top-level
                        // reply.
                        mReplyId = "";
                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubmit.setClickable(true);
                            }
                        });
                        if (responseJson != null) {
                            // The JSON is parsed on a new thread. A JsonSyntaxException is printed
                            // and leaves the bean null, so nothing further happens for a malformed
                            // body.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResultBeanForPost = null;
                                    try {
                                        rootResultBeanForPost = new Gson().fromJson(responseJson, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    if (rootResultBeanForPost != null) {
                                        // On OK the UI thread clears the input and the reply
                                        // target, remembers the content for the duplicate check,
                                        // closes the keyboard and reloads the first 10 comments.
                                        // That reload passes isRefresh true, so getCaseInfo also
                                        // reloads the page.
                                        if (rootResultBeanForPost.getErrorCode().equals("OK")) {//提交回复成功

                                           runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   mReplyId = "";
                                                   mEvaluateInput.setText("");
                                                   showToastShort("回复成功！");
                                                   mLastReplyContent = content;
                                                   InputMethodUtils.closeKeybord(mEvaluateInput, ForAdActivity.this);

                                                   getCaseInfo(1, 10, true);
                                               }
                                           });

                                        } else {
                                            // Any other error code is passed to showError with the
                                            // result text.
                                            showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Same flow as replyMedicalCase, but for an article. The post id is sent as post_id, and a
     * failed request resets the reply target only while the activity is not finishing.
     */
    public void replyPost(String post_id, final String content) {
        if (!isNetWorkConnected()) {
            mSubmit.setClickable(true);
            return;
        }
        if (post_id == null) {
            showToastShort("caseId不能为空");
            return;
        }

        if (mReplyId == null) {
            mReplyId = "";
        }

        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/reply_post")
                .addParams("post_id", post_id)
                .addParams("content", content)
                .addParams("replyid", mReplyId)
                .tag(this)
                .build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubmit.setClickable(true);
                            }
                        });
                        if (call.isCanceled()) {
                            return;
                        }
                        // A failed reply shows the network toast and drops the reply target only
                        // if the activity is still open.
                        if (!isFinishing()) {
                            showNetErrorToast();
                            mReplyId = "";
                        }
                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubmit.setClickable(true);
                            }
                        });
                        if (responseJson != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResultBeanForPost = null;
                                    try {
                                        rootResultBeanForPost = new Gson().fromJson(responseJson, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    if (rootResultBeanForPost != null) {
                                        if (rootResultBeanForPost.getErrorCode().equals("OK")) {//提交回复成功

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mReplyId = "";
                                                    mEvaluateInput.setText("");
                                                    showToastShort("回复成功！");
                                                    mLastReplyContent = content;
                                                    InputMethodUtils.closeKeybord(mEvaluateInput, ForAdActivity.this);

                                                    // Reloads the first 10 article comments. With
                                                    // isRefresh true this replaces mDatas and reloads
                                                    // the page.
                                                    getPostInfoWithReply(1, 10, true);
                                                }
                                            });

                                        } else {
                                            showError(rootResultBeanForPost.getErrorCode(),rootResultBeanForPost.getResult());
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Sends the wanted collect state for a post. isCollect is the new state requested, not the
     * current one, and the icon and stored state change only after an OK reply.
     */
    public void collectPost(final String postId, final boolean isCollect) {
        if (!isNetWorkConnected()) {
            isPostCollect = false;
            return;
        }
        // The server expects the literal strings "true" or "false".
        String hasCollect = isCollect ? "true" : "false";
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/collect_post")
                .addParams("post_id", postId)
                .addParams("collect", hasCollect)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call returns before isPostCollect is cleared or any toast is
                        // shown.
                        if (call.isCanceled()) {
                            return;
                        }
                        isPostCollect = false;
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        // The in-flight flag is cleared as soon as any response arrives, before
                        // parsing, so a slow or failed parse does not block the next tap.
                        isPostCollect = false;
                        if (responseJson != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResultBeanForPost = null;
                                    try {
                                        rootResultBeanForPost = new Gson().fromJson(responseJson, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    // A reply that has an error code is checked for OK. A reply
                                    // with no bean or no code gives the failure toast matching
                                    // isCollect, and showError runs when a bean exists.
                                    if (rootResultBeanForPost != null && rootResultBeanForPost.getErrorCode() != null) {
                                        if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                            if (isCollect) {
                                                showToastShort("收藏成功！");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mRightCollectImg.setImageResource(R.mipmap.collection_checked);
                                                    }
                                                });
                                            } else {
                                                showToastShort("取消收藏成功！");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mRightCollectImg.setImageResource(R.mipmap.collection_normal);
                                                    }
                                                });
                                            }
                                            // Storing the confirmed state makes the next tap ask
                                            // for the opposite.
                                            mResultForGetPostInfoWithReply.setHasCollect(isCollect);
                                        }
                                    } else {
                                        if (isCollect) {
                                            showToastShort("收藏失败！");
                                        } else {
                                            showToastShort("取消收藏失败！");
                                        }
                                        if (rootResultBeanForPost != null) {
                                            showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                                        }
                                    }
                                }

                            }).start();
                        }
                    }
                });
    }

    //收藏病例
    public void collectMedicalCase(String caseId, final boolean isCollect) {
        // Same flow as collectPost, for a case sent as case_id. The stored state goes into
        // mResultForGetCaseInfoWithReplyBean, after checking it is not null.
        if (!isNetWorkConnected()) {
            isPostCollect = false;
            return;
        }
        String hasCollect = isCollect ? "true" : "false";
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/collect_medical_case")
                .addParams("case_id", caseId)
                .addParams("collect", hasCollect)
                .tag(this)
                .build()
                .execute(new StringCallback() {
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
                    public void onResponse(final String responseJson) {
                        isPostCollect = false;
                        if (responseJson != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBeanForPost rootResultBeanForPost = null;
                                    try {
                                        rootResultBeanForPost = new Gson().fromJson(responseJson, RootResultBeanForPost.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    if (rootResultBeanForPost != null && rootResultBeanForPost.getErrorCode() != null) {
                                        if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                            if (isCollect) {
                                                showToastShort("收藏成功！");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mRightCollectImg.setImageResource(R.mipmap.collection_checked);
                                                    }
                                                });
                                            } else {
                                                showToastShort("取消收藏成功！");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mRightCollectImg.setImageResource(R.mipmap.collection_normal);
                                                    }
                                                });
                                            }
                                            // After an OK reply the case detail result keeps the
                                            // confirmed state, so the next collect tap sends the
                                            // opposite value.
                                            if (mResultForGetCaseInfoWithReplyBean != null) {
                                                mResultForGetCaseInfoWithReplyBean.setHasCollect(isCollect);
                                            }
                                        }
                                    } else {
                                        if (isCollect) {
                                            showToastShort("收藏失败！");
                                        } else {
                                            showToastShort("取消收藏失败！");
                                        }
                                        if (rootResultBeanForPost != null) {
                                            showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    //获取病例评论
    public void getCaseInfo(int startIndex, int count, final boolean isRefresh) {
        // Loads one page of case comments together with the case page address and collect state.
        // With isRefresh true it replaces mDatas, takes a new mUrl and share URL, copies cookies
        // into the WebView and reloads the page; with false it appends comments. Without a network
        // connection it does nothing.
        if (!isNetWorkConnected()) {
            return;
        }

        // Needs a case bean with an id. loadData builds one with only the id for the message,
        // main_id and collection entry points.
        if (mMedicalCaseBean == null || mMedicalCaseBean.getId() == null) {
            showToastShort("未获取到参数");
            return;
        }


        // start_index and count are sent as decimal strings. Example: the first load sends
        // start_index=1 and count=15, and a reply refresh sends start_index=1 and count=10.
        OkHttpUtils
                .get()
                .url("https://app.backcare.example:443/get_med_case_info_with_reply")
                .addParams("case_id", mMedicalCaseBean.getId())
                .addParams("start_index", "" + startIndex)
                .addParams("count", "" + count)

                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();

                        // On a network error the list is rebound from the current mDatas if the
                        // activity is still open.
                        if (!isFinishing()) {
                            if (mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        if (responseJson != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBean<ResultForGetCaseInfoWithReplyBean> rootResultBean = null;
                                    try {
                                        rootResultBean = new Gson().fromJson(responseJson,
                                                new TypeToken<RootResultBean<ResultForGetCaseInfoWithReplyBean>>() {
                                                }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                                        if (rootResultBean.getErrorCode().equals("OK")) {
                                            // An OK code without a result stops with a toast and
                                            // leaves the earlier state untouched.
                                            if (rootResultBean.getResult() == null) {
                                                showToastShort("未获取到数据！");
                                                return;
                                            }

                                            // Saved for the collect button and for
                                            // collectMedicalCase, which read and update
                                            // hasCollect.
                                            mResultForGetCaseInfoWithReplyBean = rootResultBean.getResult();

                                            final List<CommentBean> commentBeans = mResultForGetCaseInfoWithReplyBean.getCommentList();
                                            // The page and share addresses change only on refresh,
                                            // so loading more comments does not reload the page.
                                            if (isRefresh) {
                                                mUrl = mResultForGetCaseInfoWithReplyBean.getCaseUrl();
                                                mShareUrl = mUrl;
                                            }

                                            // UI updates are posted only while the activity is not
                                            // finishing, so views that are being torn down are
                                            // left alone.
                                            if (!isFinishing()) {
                                                ForAdActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A refresh with a null comment list becomes an
                                                        // empty list, so getAdapterItemCount still works.
                                                        // Appending needs both lists to be non-null.
                                                        if (isRefresh) {
                                                            mDatas = commentBeans != null ? commentBeans : new ArrayList<CommentBean>();
                                                        } else if (commentBeans != null && mDatas != null) {
                                                            mDatas.addAll(commentBeans);
                                                        }
                                                        if (mDatas != null && mEvaluateAdapter != null ) {
                                                            mEvaluateAdapter.notifyDataSetChanged();
                                                        }

                                                        // Cookies are copied before loadUrl, so the page
                                                        // request carries the same session cookies as the
                                                        // HTTP client.
                                                        if (isRefresh && mUrl != null ) {
                                                            setCookiePersistent(mUrl);
                                                            mWebView.loadUrl(mUrl);

                                                        }

                                                        // The collect icon follows the server's hasCollect
                                                        // value on every load.
                                                        if (mResultForGetCaseInfoWithReplyBean.isHasCollect()) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mRightCollectImg.setImageResource(R.mipmap.collection_checked);
                                                                }
                                                            });
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mRightCollectImg.setImageResource(R.mipmap.collection_normal);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }

                                            // When a message opened the page (otherType 5), the
                                            // message is marked read with the type string
                                            // "document_reply". This happens whether the result
                                            // code is OK or not.
                                            if (otherType > 0 && otherType == 5 && mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "document_reply");
                                            }

                                        } else {
                                            if (otherType > 0 && otherType == 5 && mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "document_reply");
                                            }
                                            showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    //获取文章详情
    public void getPostInfoById(String postId) {
        // Fetches the full post into mPostInfoDetail, which the type 12 send button turns into a
        // SearchList. GenericsCallback parses the response into the declared RootResultBean type,
        // and a non-OK or empty result leaves the earlier value in place.
        if (!isNetWorkConnected()) {
            return;
        }
        if (postId == null) {
            showToastShort("未获取到参数");
            return;
        }

        // A GET request tagged with the activity, so onDestroy cancels it together with the rest.
        OkHttpUtils
                .get()
                .url("https://app.backcare.example:443/get_post_info_by_id")
                .addParams("post_id", postId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostInfoById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetPostInfoById> rootResultBean) {
                        // Only an OK code with a result updates the detail. Any other reply is
                        // ignored without a toast.
                        if (rootResultBean != null && rootResultBean.getErrorCode() != null && rootResultBean.getErrorCode().equals("OK")) {//文章详情
                            if (rootResultBean.getResult() == null) {
                                return;
                            }
                            mPostInfoDetail = rootResultBean.getResult().getPostInfo();
                        }
                    }
                });
    }

    //获取病例详情
    public void getMedicalCaseById(String caseId) {
        // Fetches the full case into mMedicalCaseBeanDetail, which the type 13 send buttons use. A
        // null id shows a toast, and a failed or empty reply leaves the earlier value.
        if (!isNetWorkConnected()) {
            return;
        }
        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }

        OkHttpUtils
                .get()
                .url("https://app.backcare.example:443/get_med_case_info_2")
                .addParams("case_id",caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> rootResultBean) {
                        if (rootResultBean != null && rootResultBean.getErrorCode() != null && rootResultBean.getErrorCode().equals("OK")) {//病例详情
                            if (rootResultBean.getResult() == null) {
                                return;
                            }
                            // Until this arrives, the send buttons find null and finish without
                            // posting anything.
                            mMedicalCaseBeanDetail = rootResultBean.getResult().getMedicalCase();
                        }
                    }
                });
    }

    //获取文章评论
    public void getPostInfoWithReply(int startIndex, int count, final boolean isRefresh) {
        // Article counterpart of getCaseInfo. It differs in four ways: the share address falls
        // back to "", the page reloads whenever mUrl is set (loading more comments too), cookies
        // are not copied first, and otherType 6 marks the message read with "case_reply".
        if (!isNetWorkConnected()) {
            return;
        }
        if (mPostInfoBean == null || mPostInfoBean.getId() == null) {
            showToastShort("未获取到参数");
            return;
        }

        // Requests the post with its replies as a hierarchy, with start_index and count sent as
        // strings, for example 1 and 15 on the first load.
        OkHttpUtils
                .get()
                .url("https://app.backcare.example:443/get_post_with_hierarchy_replys")
                .addParams("post_id", mPostInfoBean.getId())
                .addParams("start_index", "" + startIndex)
                .addParams("count", "" + count)

                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        if (!isFinishing()) {
                            if (mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onResponse(final String responseJson) {
                        if (responseJson != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RootResultBean<ResultForGetPostInfoWithReply> rootResultBean = null;
                                    try {
                                        rootResultBean = new Gson().fromJson(responseJson,
                                                new TypeToken<RootResultBean<ResultForGetPostInfoWithReply>>() {
                                                }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                    // A malformed body or a missing error code is dropped
                                    // silently; a non-OK code goes to showError.
                                    if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                                        if (rootResultBean.getErrorCode().equals("OK")) {
                                            if (rootResultBean.getResult() == null) {
                                                showToastShort("未获取到数据");
                                                return;
                                            }

                                            // Also supplies jsCode, which onPageFinished runs
                                            // until a praise payment succeeds.
                                            mResultForGetPostInfoWithReply = rootResultBean.getResult();
                                            Log.d("hb","toString = "+mResultForGetPostInfoWithReply.toString());
                                            // The list and address fields are assigned on the
                                            // worker thread, before the UI runnable rebinds the
                                            // adapter and loads the page.
                                            if (isRefresh) {
                                                mDatas = mResultForGetPostInfoWithReply.getCommentList();
                                                if (mDatas == null) {
                                                    mDatas = new ArrayList<>();
                                                }
                                                mUrl = mResultForGetPostInfoWithReply.getPostUrl();
                                                mShareUrl = mResultForGetPostInfoWithReply.getPostUrl() == null ? "" : mResultForGetPostInfoWithReply.getPostUrl();
                                            } else {
                                                List<CommentBean> commentBeans = mResultForGetPostInfoWithReply.getCommentList();
                                                if (commentBeans != null && mDatas != null) {
                                                    mDatas.addAll(commentBeans);
                                                }
                                            }

                                            if (!isFinishing()) {
                                                ForAdActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mDatas != null && mEvaluateAdapter != null) {
                                                            mEvaluateAdapter.notifyDataSetChanged();
                                                        }

                                                        // The page reloads on every successful reply from
                                                        // this request while a URL is known, so its view
                                                        // also refreshes after a reply is posted.
                                                        if (mUrl != null) {
                                                            mWebView.loadUrl(mUrl);
                                                        }

                                                        if (mResultForGetPostInfoWithReply.getHasCollect()) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mRightCollectImg.setImageResource(R.mipmap.collection_checked);
                                                                }
                                                            });
                                                        } else {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mRightCollectImg.setImageResource(R.mipmap.collection_normal);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }

                                            // For a message-opened article (otherType 6), the
                                            // message is marked read on both OK and error codes.
                                            if (otherType > 0 && otherType == 6 && mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }

                                        } else {
                                            if (otherType > 0 && otherType == 6 && mMessageBean != null) {
                                                readMessage(mMessageBean.getId(), "case_reply");
                                            }
                                            showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                                        }
                                    }

                                    OkHttpUtils.getInstance().getCookieStore().getCookies();
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Tells the base class to show its home button.
     */
    @Override
    protected boolean showHomeButton() {
        return true;
    }

    /**
     * Full detail beans filled by getMedicalCaseById and getPostInfoById. The type 12 and 13 send
     * buttons read them, and onDestroy sets them to null.
     */
    private MedicalCaseBean mMedicalCaseBeanDetail;
    private PostInfoBean mPostInfoDetail;


    /**
     * Object registered on the WebView under the name "activity_draw_act" in loadData, so page
     * scripts can call openPhotoOnAndroid.
     */
    class MyJavaScriptInterface {
        public MyJavaScriptInterface() {

        }

        /**
         * WebView calls this off the UI thread, so the work is posted to the UI thread. index must
         * be a decimal integer string, and jsonStr a JSON array of image objects that have a src
         * field.
         */
        @JavascriptInterface
        public void openPhotoOnAndroid(final String index, final String jsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Only the src of each image is kept. Example: index "1" with a three-image
                    // array opens ViewPagerActivity at START_INDEX 1 with three addresses in
                    // IMG_LIST.
                    ArrayList<ImageBean> imageBeans = gson.fromJson(jsonStr,
                            new TypeToken<ArrayList<ImageBean>>() {
                            }.getType());
                    Intent intent = new Intent(ForAdActivity.this, ViewPagerActivity.class);
                    // Integer.valueOf throws NumberFormatException when index is not a decimal
                    // integer.
                    intent.putExtra("START_INDEX", Integer.valueOf(index));
                    ArrayList<String> imageList = new ArrayList<String>();
                    for (int i = 0; i < imageBeans.size(); i++) {
                        ImageBean imageBean = imageBeans.get(i);
                        String src = imageBean.getSrc();
                        imageList.add(src);
                    }
                    intent.putStringArrayListExtra("IMG_LIST", imageList);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Copies each cookie from the OkHttpUtils cookie store into the WebView CookieManager for url,
     * so pages load with the same session as the app's HTTP calls. getCaseInfo calls it just
     * before loading the case page.
     */
    private void setCookiePersistent(String url) {
        Log.v("TAG", "setCookiePersistent:");
        List<Cookie> cookies = OkHttpUtils.getInstance().getCookieStore().getCookies();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // From Lollipop on, third-party cookies are switched on per WebView, and this page needs
        // them accepted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Each OkHttp Cookie's toString gives the Set-Cookie form, with its attributes, that
        // CookieManager.setCookie accepts.
        for (Cookie cookie : cookies) {
            Log.v("TAG", "cookie:" + cookie.name());
            cookieManager.setCookie(url, cookie.toString());
        }
    }

    private void syncCookie(Context context, String url) {
        try {
            Log.d("url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                Log.d("oldCookie", oldCookie);
            }
            cookieManager.setCookie(
                    url,
                    String.format("JSESSIONID=%s", "INPUT YOUR JSESSIONID STRING")
                            + String.format(";domain=%s", "INPUT YOUR DOMAIN STRING")
                            + String.format(";path=%s", "INPUT YOUR PATH STRING"));
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                Log.d(".newCookie", newCookie);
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
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(layoutParams);
                mHeaderView.setLayoutParams(layoutParams2);
                mEvaluateRecyclerView.setEnabled(true);
                mEvaluateRecyclerView.enableDefaultSwipeRefresh(true);
                mEvaluateRecyclerView.setVerticalScrollBarEnabled(true);
                mBottomInputLayout.setVisibility(View.VISIBLE);
                mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Shows a toast and closes the activity. loadData uses it when the intent lacks the model or
     * id an entry type needs.
     */
    private void onNoDataFinish() {
        showToastShort("未获取到数据");
        finish();
    }

    /**
     * Deletes the post. On an OK reply it shows a toast and finishes the activity; other codes go
     * to showError, and a cancelled call is ignored.
     */
    public void deletePost(String post_id) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/delete_post")
                .addParams("post_id",post_id)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBeanForPost) {
                        if (rootResultBeanForPost != null) {
                            if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                showToastShort("删除文章成功！");
                                finish();
                            } else {
                                showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Deletes a comment. The type parameter is the comment type string and shadows the activity's
     * type field here. position is the adapter position from onBindViewHolder; on OK the row is
     * removed through the adapter's remove with mDatas, and the list is rebound on the UI thread.
     */
    public void deleteComment(final String comment_id,final int position, String type) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/delete_comment")
                .addParams("comment_id",comment_id)
                .addParams("type",type)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBeanForPost) {
                        if (rootResultBeanForPost != null) {
                            if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                showToastShort("删除评论成功！");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEvaluateAdapter.remove(mDatas, position);
                                        mEvaluateAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Marks a message as read. An OK reply needs no action, other codes go to showError, and
     * network errors are ignored.
     */
    public void readMessage(String msg_id, String msg_type) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils
                .post()
                .url("https://app.backcare.example:443/read_message")
                .addParams("msg_id",msg_id)
                .addParams("msg_type",msg_type)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBeanForPost) {
                        if (rootResultBeanForPost != null) {
                            if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                            } else {
                                showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the screen from the intent, then starts loading, in this order: read user state, set
     * up the list with the WebView header, apply per-type views, configure the WebView and its
     * clients, start the type's requests while remapping type, and finally fetch case or post
     * details when an id is known. It needs findView and initMyToolbar to have set their fields,
     * and healthReceiver runs it again.
     */
    @Override
    protected void loadData() {
        Log.v("TAG","000000000000000000");
        isDoctor = LumbarUserManager.isDoctor();
        // The list is created only when absent, so a second run from healthReceiver keeps the
        // existing comments until the next refresh replaces them.
        if (mDatas == null) {
            mDatas = new ArrayList<CommentBean>();
        }

        // The signed-in user's id decides which comments show a delete button and whether the
        // more-operate menu appears.
        if (AppContext.getInstance().getUserMeta() != null && AppContext.getInstance().getUserMeta().getId() != null) {
            mUserId = AppContext.getInstance().getUserMeta().getId();
        }

        mEvaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // Inflated against the inner RecyclerView without attaching it, so it gets that parent's
        // layout params but is added only through setNormalHeader.
        mHeaderView = getLayoutInflater().inflate(R.layout.evaluate_header,mEvaluateRecyclerView.mRecyclerView,false);
        mWebView = (WebView) mHeaderView.findViewById(R.id.id_webview);
        mEvaluateAdapter = new EvaluateAdapter();
        mEvaluateRecyclerView.setAdapter(mEvaluateAdapter);
        // Adding the header shifts adapter positions by one, which onBindViewHolder accounts for.
        mEvaluateRecyclerView.setNormalHeader(mHeaderView);
        //分享
        mShareText = "伸腰";
        mShareTitle = "伸腰";
        mShareUrl = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int type1 = bundle.getInt(TYPE);
            type = type1;
            // getInt returns 0 when the TYPE extra is missing. A zero or negative type returns
            // here, before the WebView is configured or any request is made.
            if (type1 <= 0) {
                return;
            }

            switch (type1) {
                case CASE_DETAIL://案例
                    // Case entry: share text, share URL and mCaseId come from the case bean.
                    mMedicalCaseBean = (MedicalCaseBean) bundle.getParcelable(MODEL_BEAN);
                    mTitleTv.setText(getResources().getString(R.string.title_activity_evauate_detail));
                    mFromStr = bundle.getString("FROM");
                    if (mMedicalCaseBean != null) {
                        Log.v("TAG","11111111111111111111");
                        mShareText = mMedicalCaseBean.getTitle() == null ? "" : mMedicalCaseBean.getTitle();
                        mShareUrl = mMedicalCaseBean.getUrl()== null ? "" : mMedicalCaseBean.getUrl();
                        mCaseId = mMedicalCaseBean.getId();
                    }

                    // When opened from MyClinicsActivity, the comment input is replaced by an
                    // action bar whose label and colour follow the inquiry state. HAS_JUDGE brings
                    // the comment input back.
                    if (!TextUtils.isEmpty(mFromStr) && mFromStr.equals("MyClinicsActivity")) {
                        mBottomInputLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);

                        if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
                            // Doctors, and users whose stored title equals a fixed administrator
                            // string, get this branch.
                            if (isDoctor || AppContext.getPreferences().getUserInfoBean().getTitle().equals("管理员")) {//医生或管理员
                                Log.v("TAG","222222222222222222222");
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
                                        mBottomInputLayout.setVisibility(View.VISIBLE);
                                        mBottomLayout.setVisibility(View.GONE);
                                        break;
                                }

                                // After the state switch, this branch always hides share, collect
                                // and more, and shows the reject text, whatever the state.
                                mRightShareImg.setVisibility(View.GONE);
                                mRightCollectImg.setVisibility(View.GONE);
                                mMoreOperateImg.setVisibility(View.GONE);
                                mRejectTv.setVisibility(View.VISIBLE);
                            } else {
                                Log.v("TAG","3333333333333333333");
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
                                        mBottomInputLayout.setVisibility(View.VISIBLE);
                                        mBottomLayout.setVisibility(View.GONE);
                                        break;
                                }
                                // The pay entry appears only when has_pay is exactly the string
                                // "false". PayCaseActivity.create receives the case price and id.
                                if (mMedicalCaseBean.getHas_pay()!= null && mMedicalCaseBean.getHas_pay().equals("false")) {
                                    id_paycase_line_iv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PayCaseActivity.create(ForAdActivity.this, "用户支付", "用户支付", "inquiry", null, mMedicalCaseBean.getPrice(), mMedicalCaseBean.getId());
                                        }
                                    });
                                }
                            }
                        }
                    }
                    break;

                case ARTICLE_DETAIL://文章
                    // Article entry: share text, share URL and mPostId come from the post bean.
                    mPostInfoBean = (PostInfoBean) bundle.getParcelable(MODEL_BEAN);
                    mTitleTv.setText("文章详情");
                    if (mPostInfoBean != null) {
                        mShareText = mPostInfoBean.getTitle() == null ? "" : mPostInfoBean.getTitle();
                        mShareUrl = mPostInfoBean.getUrl()== null ? "" : mPostInfoBean.getUrl();
                        mPostId = mPostInfoBean.getId();
                    }
                    // When the signed-in user wrote the post, the edit and delete menu takes the
                    // place of the collect icon.
                    if (mPostInfoBean != null && mPostInfoBean.getUserMeta() != null && mPostInfoBean.getUserMeta().getId() != null) {
                        if (mUserId != null && mUserId.equals(mPostInfoBean.getUserMeta().getId())) {
                            mMoreOperateImg.setVisibility(View.VISIBLE);
                            mRightCollectImg.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 3://我的收藏
                    // Saved-item entry. Only the title is set here, and the load is chosen in the
                    // second switch.
                    mCollectionBean = (CollectionBean) bundle.getParcelable(MODEL_BEAN);
                    mTitleTv.setText("文章详情");
                    // Any post type other than lumbarDOC, doctorDOC and friendDOC is titled as a
                    // case. The second switch uses the same three values to pick an article load.
                    if (mCollectionBean.getPostType() != null) {
                        if (!mCollectionBean.getPostType().equals("lumbarDOC") && !mCollectionBean.getPostType().equals("doctorDOC") && !mCollectionBean.getPostType().equals("friendDOC")) {//病例
                            mTitleTv.setText("案例详情");
                        }
                    }
                    break;

                case 4: //首页推荐
                    // Recommendation entry: only the share text is taken from it. The more menu
                    // appears for the author, as for articles.
                    mRecommendBean = (RecommendBean) bundle.getParcelable(MODEL_BEAN);
                    mTitleTv.setText("文章详情");
                    if (mRecommendBean != null) {
                        mShareText = mRecommendBean.getTitle() == null ? "" : mRecommendBean.getTitle();
                    }
                    if (mRecommendBean != null && mRecommendBean.getUserMeta() != null && mRecommendBean.getUserMeta().getId() != null) {
                        if (mUserId != null && mUserId.equals(mRecommendBean.getUserMeta().getId())) {
                            mMoreOperateImg.setVisibility(View.VISIBLE);
                            mRightCollectImg.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 5:
                    // Message entry for a case: the message's related id becomes mCaseId. A null
                    // bean finishes at once and returns, so the WebView setup and requests are
                    // skipped.
                    mMessageBean = (MessageBean) bundle.getParcelable(MODEL_BEAN);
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
                    // otherType 5 makes getCaseInfo mark the message read. A "from" extra equal to
                    // "MyReceiver" turns this off.
                    otherType = 5;
                    if (bundle.getString("from") != null && bundle.getString("from").equals("MyReceiver")) {
                        otherType = -1;
                    }
                    mRightCollectImg.setVisibility(View.INVISIBLE);
                    mRightShareImg.setVisibility(View.INVISIBLE);

                    String messageType = mMessageBean.getType();
                    // User types above 1 get a diagnose button that opens DoctorInquiryActivity,
                    // plus the reject text. Other users get an edit button for new_medical_case
                    // messages and an evaluate button for all other messages.
                    if (LumbarUserManager.getUserType() > 1) {
                        mBottomInputLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mBottomTv.setText("立即诊断");
                        mBottomTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AppContext.isClickTooFast()) {
                                    return;
                                }
                                Intent intent = new Intent(ForAdActivity.this, DoctorInquiryActivity.class);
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
                    } else {

                        // For a new case the button opens InquiryMessageActivity, and a pay entry
                        // is added when the message's has_pay is "false".
                        if (messageType.equals("new_medical_case")) {
                            mBottomTv.setText("编辑");
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ForAdActivity.this, InquiryMessageActivity.class);
                                    intent.putExtra("CASE_ID",mCaseId);
                                    if (mCaseId != null) {
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        showToastShort("未获取到数据");
                                    }
                                }
                            });

                            if (mMessageBean.getHas_pay()!= null && mMessageBean.getHas_pay().equals("false")) {
                                id_paycase_line_iv.setVisibility(View.VISIBLE);
                                id_paycase_tv.setVisibility(View.VISIBLE);
                                id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PayCaseActivity.create(ForAdActivity.this, "用户支付", "用户支付", "inquiry", null, mMessageBean.getPrice(), mCaseId);
                                    }
                                });
                            }
                        } else {

                            // For other message types the button opens InquiryJudgeActivity with
                            // the related id, after the tap-rate check.
                            mBottomInputLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    Intent intent = new Intent(ForAdActivity.this, InquiryJudgeActivity.class);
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

                case 6:
                    // Message entry for a post: the related id becomes mPostId, and otherType 6
                    // makes getPostInfoWithReply mark the message read.
                    mMessageBean = (MessageBean) bundle.getParcelable(MODEL_BEAN);
                    if (mMessageBean != null) {
                        mTitleTv.setText("文章详情");
                        mPostId = mMessageBean.getRelated();
                    } else {
                        onNoDataFinish();
                    }

                    otherType = 6;
                    break;

                case 7:
                    // Case given by a main_id extra, with collect and share hidden. A missing id
                    // closes the activity.
                    mCaseId = bundle.getString("main_id");
                    if (mCaseId != null) {
                        mRightCollectImg.setVisibility(View.INVISIBLE);//去掉收藏和分享按钮
                        mRightShareImg.setVisibility(View.INVISIBLE);
                        // Doctors get the diagnose button; other users get the evaluate button
                        // that opens InquiryJudgeActivity.
                        if (isDoctor) {
                            mBottomInputLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mBottomTv.setText("立即诊断");
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    Intent intent = new Intent(ForAdActivity.this, DoctorInquiryActivity.class);
                                    intent.putExtra("CASE_ID", mCaseId);
                                    if (mCaseId == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            mBottomInputLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    Intent intent = new Intent(ForAdActivity.this, InquiryJudgeActivity.class);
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
                    } else {//没有数据时
                        onNoDataFinish();
                    }
                    break;

                case 8:
                    // Post given by a main_id extra. Its bottom bar is set up in the second
                    // switch, and a missing id closes the activity.
                    mPostId = bundle.getString("main_id");
                    if (mPostId != null) {

                    } else {//没有数据时
                        onNoDataFinish();
                    }
                    break;

                case 9:
                    // Case given by main_id, like type 7. Here the button is chosen by user type
                    // above 1 and by the typestr extra instead of isDoctor.
                    mCaseId = bundle.getString("main_id");
                    if (mCaseId != null) {
                        mRightCollectImg.setVisibility(View.INVISIBLE);//去掉收藏和分享按钮
                        mRightShareImg.setVisibility(View.INVISIBLE);
                        // A typestr of new_medical_case gives non-doctors the edit button and a
                        // possible pay entry; any other value gives the evaluate button.
                        String typeStr = getIntent().getStringExtra("typestr");
                        mBottomInputLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mRightCollectImg.setVisibility(View.INVISIBLE);
                        mRightShareImg.setVisibility(View.INVISIBLE);
                        if (LumbarUserManager.getUserType() >1) {
                            mBottomInputLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mBottomTv.setText("立即诊断");
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    Intent intent = new Intent(ForAdActivity.this, DoctorInquiryActivity.class);
                                    intent.putExtra("CASE_ID", mCaseId);
                                    if (mCaseId == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                        } else {
                            if (!TextUtils.isEmpty(typeStr) && typeStr.equals("new_medical_case")) {
                                mBottomTv.setText("编辑");
                                mBottomTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ForAdActivity.this, InquiryMessageActivity.class);
                                        intent.putExtra("CASE_ID",mCaseId);
                                        if (mCaseId != null) {
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            showToastShort("未获取到数据");
                                        }
                                    }
                                });

                                if (mMessageBean != null && mMessageBean.getHas_pay()!= null && mMessageBean.getHas_pay().equals("false")) {
                                    id_paycase_line_iv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PayCaseActivity.create(ForAdActivity.this, "用户支付", "用户支付", "inquiry", null, mMessageBean.getPrice(), mCaseId);
                                        }
                                    });
                                }
                            } else {

                                mBottomInputLayout.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.VISIBLE);
                                mBottomTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppContext.isClickTooFast()) {
                                            return;
                                        }
                                        Intent intent = new Intent(ForAdActivity.this, InquiryJudgeActivity.class);
                                        intent.putExtra("CASE_ID", mCaseId);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                mBottomTv.setText("立即评价");
                                mBottomTv.setBackgroundResource(R.color.app_main_color1);

                            }
                        }

                    } else {//没有数据时
                        onNoDataFinish();
                    }
                    break;

                case 10://教程
                    // Tutorial entry. The page comes from the url extra in the second switch, and
                    // both bottom bars are hidden there.
                    mTitleTv.setText("上传教程");
                    break;

                case 11://协议
                    // Agreement entry: all bars and toolbar icons are hidden and load-more is
                    // turned off, leaving only the web page in the list.
                    mBottomInputLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mTitleTv.setText("用户协议");

                    mMoreOperateImg.setVisibility(View.GONE);
                    mRightCollectImg.setVisibility(View.GONE);
                    mRightShareImg.setVisibility(View.GONE);
                    mEvaluateRecyclerView.disableLoadmore();
                    // Places the list directly below the toolbar, filling the rest of the screen,
                    // with a 12 dp bottom margin converted to pixels by DensityUtil.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
                    mEvaluateRecyclerView.setLayoutParams(layoutParams);

                    //淘宝展示区入口
                    boolean isFromShowAdActivity = getIntent().getBooleanExtra("fromShowAdActivity", false);
                    // onPageFinished sets the fromShowAdActivity extra when it sends an outside
                    // link here. In that case the url extra is shown and reloaded on refresh;
                    // otherwise the service agreement page is.
                    if (isFromShowAdActivity) {
                        mTitleTv.setText("展示区");
                        mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                            @Override
                            public void onRefresh() {
                                if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
                                    mWebView.loadUrl(getIntent().getStringExtra("url"));
                                }
                                if (mDatas != null && mEvaluateAdapter != null) {
                                    mEvaluateAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                            @Override
                            public void onRefresh() {
                                mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
                                if (mDatas != null && mEvaluateAdapter != null) {
                                    mEvaluateAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    break;

                case 12:
                    // Post given by main_id that can be sent to a chat. A missing id closes the
                    // activity.
                    mPostId = bundle.getString("main_id");
                    if (mPostId != null) {
                        // When isFromTab2 is true, the break keeps the default comment input, and
                        // only the article load in the second switch runs.
                        boolean isFromTab2 = getIntent().getBooleanExtra("isFromTab2",false);

                        if (isFromTab2 == true) {
                            break;
                        }
                        // Otherwise the bottom bar becomes a send button. It replaces any click
                        // listener that setListener put on mBottomLayout.
                        mBottomInputLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mBottomTv.setText("确定发送");
                        mBottomLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppContext.isClickTooFast()) {
                                    return;
                                }
                                SearchList searchList = new SearchList();

                                // The SearchList is built from the detail fetched by
                                // getPostInfoById. If that has not arrived yet nothing is posted,
                                // but the activity still finishes.
                                if (mPostInfoDetail != null) {

                                    // attr is the abstract, or the author's nickname when the
                                    // abstract is an empty string. Example: an abstract "" with
                                    // nickname "Li" gives attr "Li"; a null abstract leaves attr
                                    // unset.
                                    if (mPostInfoDetail.getAbstract1() != null) {
                                        searchList.setAttr(TextUtils.isEmpty(mPostInfoDetail.getAbstract1())?mPostInfoDetail.getUserMeta().getNickname():mPostInfoDetail.getAbstract1());

                                    }
                                    searchList.setClassify("post");
                                    if (mPostInfoDetail.getId() != null) {
                                        searchList.setId(mPostInfoDetail.getId());
                                    }

                                    if (mPostInfoDetail.getImage() != null) {
                                        if (mPostInfoDetail.getImage()!= null) {
                                            searchList.setImage(mPostInfoDetail.getImage());
                                        }
                                    }
                                    if (mPostInfoDetail.getUserMeta() != null) {
                                        searchList.setUserMeta(mPostInfoDetail.getUserMeta());
                                    }

                                    if (mPostInfoDetail.getTitle() != null) {
                                        searchList.setTitle(mPostInfoDetail.getTitle());
                                    }

                                    // EventBus delivers an EventSendSearchToChat carrying the
                                    // item, the classify "post" and true to its subscribers.
                                    EventBus.getDefault().post(new EventSendSearchToChat(searchList, "post", true));
                                }
                                // The page closes after the send, so control goes back to the
                                // screen that asked for the item.
                                finish();

                            }
                        });
                    } else {//没有数据时
                        onNoDataFinish();
                    }
                    break;

                case 13:
                    // Case version of type 12. It builds the SearchList from
                    // mMedicalCaseBeanDetail with classify "case" and is skipped the same way when
                    // isFromTab2 is true.
                    mCaseId = bundle.getString("main_id");
                    if (mCaseId != null) {
                        boolean isFromTab2 = getIntent().getBooleanExtra("isFromTab2",false);
                        if (isFromTab2 == true) {
                            break;
                        }
                        mRightCollectImg.setVisibility(View.INVISIBLE);//去掉收藏和分享按钮
                        mRightShareImg.setVisibility(View.INVISIBLE);
                        String typeStr = getIntent().getStringExtra("typestr");
                        mBottomInputLayout.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mRightCollectImg.setVisibility(View.INVISIBLE);
                        mRightShareImg.setVisibility(View.INVISIBLE);
                        // User types above 1 always get the send button. Other users also get it
                        // unless typestr is new_medical_case, which shows the edit button and a
                        // possible pay entry instead.
                        if (LumbarUserManager.getUserType() >1) {
                            mBottomInputLayout.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            mBottomTv.setText("确认发送");
                            mBottomTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (AppContext.isClickTooFast()) {
                                        return;
                                    }
                                    // attr uses the case description, or the author's nickname
                                    // when the description is empty. As with posts, a missing
                                    // detail still finishes without posting anything.
                                    if (mMedicalCaseBeanDetail != null) {
                                        SearchList searchList = new SearchList();

                                        if (mMedicalCaseBeanDetail.getDescription() != null) {
                                            searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription())?mMedicalCaseBeanDetail.getUserMeta().getNickname():mMedicalCaseBeanDetail.getDescription());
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

                        } else {
                            if (!TextUtils.isEmpty(typeStr) && typeStr.equals("new_medical_case")) {
                                mBottomTv.setText("编辑");
                                mBottomTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ForAdActivity.this, InquiryMessageActivity.class);
                                        intent.putExtra("CASE_ID",mCaseId);
                                        if (mCaseId != null) {
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            showToastShort("未获取到数据");
                                        }

                                    }
                                });

                                if (mMessageBean != null && mMessageBean.getHas_pay()!= null && mMessageBean.getHas_pay().equals("false")) {
                                    id_paycase_line_iv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setVisibility(View.VISIBLE);
                                    id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PayCaseActivity.create(ForAdActivity.this, "用户支付", "用户支付", "inquiry", null, mMessageBean.getPrice(), mCaseId);
                                        }
                                    });
                                }

                            } else {

                                mBottomInputLayout.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.VISIBLE);
                                mBottomTv.setText("确认发送");
                                mBottomTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppContext.isClickTooFast()) {
                                            return;
                                        }

                                        if (mMedicalCaseBeanDetail != null) {
                                            SearchList searchList = new SearchList();

                                            if (mMedicalCaseBeanDetail.getDescription() != null) {
                                                searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription())?mMedicalCaseBeanDetail.getUserMeta().getNickname():mMedicalCaseBeanDetail.getDescription());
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

                    } else {//没有数据时
                        onNoDataFinish();
                    }
                    break;
                // Any other positive type closes the activity after a toast.
                default://没有数据时
                    onNoDataFinish();
                    break;
            }
        }

        //初始化WebView
        final WebSettings webSetting = mWebView.getSettings();
        // JavaScript is needed for the activity_draw_act bridge and for the jsCode run in
        // onPageFinished.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom is on, while the on-screen zoom buttons are hidden from API 11 on.
        webSetting.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            webSetting.setDisplayZoomControls(false);
        }
        // The page is laid out at its viewport width and zoomed out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        // File access is off, including access from file URLs on API 16 and later.
        webSetting.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // Pages may use DOM storage, the app cache and web databases.
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so the text appears
        // before the images.
        webSetting.setBlockNetworkImage(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes MyJavaScriptInterface to page scripts under the name "activity_draw_act".
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "activity_draw_act");
        // Every load goes to the network instead of the cache, so a reload after payment or a
        // reply fetches the page again.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console messages are copied to logcat under the tag TAG.
                Log.v("TAG", "onConsoleMessage" + consoleMessage.message());
                deleteErWeiMa();
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 shows the loading dialog and 100 dismisses it; values in between
                // change nothing.
                if (newProgress == 0) {
                    showProgress("正在加载...");
                }
                if (newProgress == 100) {
                    dissmissProgress();
                }
            }
        });
        // Remote debugging of page content is turned on only for debuggable builds on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.requestFocus();
        // Handles page lifecycle and link clicks: it unblocks images, routes some finished URLs to
        // other screens, runs the article script, and keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("TAG","onPageStarted"+url);
                super.onPageStarted(view, url, favicon);
                deleteErWeiMa();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.v("TAG","onLoadResource"+url);
                super.onLoadResource(view, url);
                deleteErWeiMa();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Log.v("TAG","onPageCommitVisible");
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("TAG","onPageFinished"+url);
                super.onPageFinished(view, url);
                // Lifts the image block set during setup, now that the page has loaded.
                webSetting.setBlockNetworkImage(false);


                deleteErWeiMa();

             // A finished page on the app's host whose URL contains "id=" opens
             // TrainingProgramActivity and returns before the script step.
             if (url != null && url.contains("id=") && url.startsWith("https://app.backcare.example:443/")) {
                 Intent intent = new Intent(ForAdActivity.this, TrainingProgramActivity.class);
                 // course_id is the last 19 characters of the URL. Example: a 64-character URL
                 // gives substring(45, 64).
                 intent.putExtra("course_id", url.substring(url.length() - 19, url.length()));
                 startActivity(intent);
                 return;
             } else if (url != null && url.contains("https://s.click.taobao.com")){
                 Intent intent = new Intent(ForAdActivity.this, ForAdActivity.class);
                 intent.putExtra(ForAdActivity.TYPE, 11);
                 intent.putExtra("fromShowAdActivity", true);
                 intent.putExtra("url", url);
                 startActivity(intent);
             }
                Log.d("hb","loadFinished");
                // On article pages the server's jsCode runs after each load until praised becomes
                // true; prefixing it with "javascript:" runs it in the current page.
                if(mResultForGetPostInfoWithReply!=null&&!TextUtils.isEmpty(mResultForGetPostInfoWithReply.jsCode)&&!praised&&mWebView!=null){
                    mWebView.loadUrl("javascript:"+mResultForGetPostInfoWithReply.jsCode);
                    Log.d("hb","jscode = "+mResultForGetPostInfoWithReply.jsCode);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("TAG","shouldOverrideUrlLoading"+url);
                // Clicked links are routed here: praise links start payment, and the photo viewer
                // markers PhotoSwipe=open and photoSwipe=close are consumed (contains is
                // case-sensitive, so each is matched only as written).
                if (url.contains("action=praise")){
                    goPraise();
                    return true;
                }
                if (url.contains("PhotoSwipe=open")) {
                    return true;
                } else if (url.contains("photoSwipe=close")){
                    return true;
                }
                // Any other link loads in this same WebView. Returning true for every URL keeps
                // navigation inside the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

        });

        // Second switch: starts the first load and changes entry types into CASE_DETAIL or
        // ARTICLE_DETAIL, building a bean with only the id. Later handlers can then rely on type
        // together with mPostInfoBean or mMedicalCaseBean.
        switch (type) {
            case CASE_DETAIL://案例
                // Non-doctors load the first 15 case comments. Doctors load only when the case
                // bean has a URL, using mStartIndex and REQUEST_COUNT (1 and 10).
                if (!isDoctor) {
                    getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                } else {
                    if (mMedicalCaseBean != null && mMedicalCaseBean.getUrl() != null) {
                        getCaseInfo(mStartIndex, REQUEST_COUNT, true);
                    }
                }
                break;

            case ARTICLE_DETAIL://文章
                getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 3:
                //数据来自收藏
                if (mCollectionBean != null && mCollectionBean.getPostType() != null) {

                    // Example: a saved item with postType "doctorDOC" and main id X becomes an
                    // article with id X, type 2, and a 15-comment load. Any other post type
                    // becomes a case with that id.
                    if (mCollectionBean.getPostType().equals("lumbarDOC") || mCollectionBean.getPostType().equals("doctorDOC") || mCollectionBean.getPostType().equals("friendDOC")) {//文章
                        mPostInfoBean = new PostInfoBean();
                        mPostInfoBean.setId(String.valueOf(mCollectionBean.getMainId()));


                        type = ARTICLE_DETAIL;
                        mPostId = mCollectionBean.getMainId();
                        getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);

                    } else {//病例
                        mMedicalCaseBean = new MedicalCaseBean();
                        mMedicalCaseBean.setId(String.valueOf(mCollectionBean.getMainId()));

                        type = CASE_DETAIL;
                        mCaseId = mCollectionBean.getMainId();
                        getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                    }
                }
                break;

            case 4:
                //来自首页推荐
                if (mRecommendBean != null && mRecommendBean.getType() != null) {
                    // Only the three article types lead to a load. A recommendation of another
                    // type gets no request, and type stays 4.
                    if (mRecommendBean.getType().equals("lumbarDOC") || mRecommendBean.getType().equals("doctorDOC") || mRecommendBean.getType().equals("friendDOC")){//文章
                        mPostInfoBean = new PostInfoBean();
                        mPostInfoBean.setId(String.valueOf(mRecommendBean.getId()));

                        type = ARTICLE_DETAIL;

                        mPostId = mRecommendBean.getId();
                        getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                    }
                }
                break;

            // Message, main_id and send-to-chat case entries (5, 7, 9, 13) all become case pages
            // built from mCaseId.
            case 5:
                mMedicalCaseBean = new MedicalCaseBean();
                mMedicalCaseBean.setId(mCaseId);

                type = CASE_DETAIL;
                getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            // Message and main_id post entries (6, 8, 12) become article pages built from mPostId.
            case 6:
                mPostInfoBean = new PostInfoBean();
                mPostInfoBean.setId(mPostId);
                type = ARTICLE_DETAIL;

                getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 7:
                mMedicalCaseBean = new MedicalCaseBean();
                mMedicalCaseBean.setId(mCaseId);

                type = CASE_DETAIL;
                getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 8:
                // Type 8 also switches to the action bar labelled for sending before loading the
                // article.
                mPostInfoBean = new PostInfoBean();
                mPostInfoBean.setId(mPostId);
                type = ARTICLE_DETAIL;
                mBottomInputLayout.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomTv.setText("确定发送");
                mBottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 9:
                mMedicalCaseBean = new MedicalCaseBean();
                mMedicalCaseBean.setId(mCaseId);

                type = CASE_DETAIL;
                getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 10://教程
                // The tutorial page comes from the url extra, and nothing loads when that extra is
                // absent.
                String url = getIntent().getStringExtra("url");
                if (url != null) {
                    mWebView.loadUrl(url);
                }

                mRightShareImg.setVisibility(View.INVISIBLE);
                mRightCollectImg.setVisibility(View.INVISIBLE);
                mBottomInputLayout.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                break;

            // Shows the outside link from the url extra when fromShowAdActivity is set; otherwise
            // the service agreement page.
            case 11:
                if (getIntent().getBooleanExtra("fromShowAdActivity", false)) {
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
                        mWebView.loadUrl(getIntent().getStringExtra("url"));
                    }
                } else {
                    mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
                }
                break;

            case 12:
                mPostInfoBean = new PostInfoBean();
                mPostInfoBean.setId(mPostId);
                type = ARTICLE_DETAIL;
                getPostInfoWithReply(1, FIRST_REQUST_ITEM_COUNT, true);
                break;

            case 13:
                mMedicalCaseBean = new MedicalCaseBean();
                mMedicalCaseBean.setId(mCaseId);

                type = CASE_DETAIL;
                getCaseInfo(1, FIRST_REQUST_ITEM_COUNT, true);
                break;
        }

        // Whatever the type, a known id also fetches the full detail, which the send buttons of
        // types 12 and 13 read.
        if (!TextUtils.isEmpty(mCaseId)) {
            getMedicalCaseById(mCaseId);
        }
        if (!TextUtils.isEmpty(mPostId)) {
            getPostInfoById(mPostId);
        }
    }

    /**
     * Pauses the WebView along with the activity. The onPause method is looked up by reflection,
     * so a platform without it only prints NoSuchMethodException.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Method webPause = mWebView.getClass().getMethod("onPause");
            webPause.invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        // The tutorial type returns 101 on Back, while onFinish returns RESULT_OK for the same
        // type.
        if (type == 10) {
            setResult(101);
        }
        super.onBackPressed();
        // The popup is dismissed and dropped, so the next menu tap builds a new one.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        finish();
    }

    /**
     * Touches that no child view consumes close the popup before normal handling goes on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Closes the popup when the activity leaves the screen, but keeps the reference.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Clears the WebView's cache, including disk files because of the true argument, plus its
     * history and form data. It does nothing once the WebView is gone.
     */
    public void clerWebviewCache() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
        }
    }

    /**
     * Tears down in this order: the WebView cache is cleared, then the WebView is destroyed, then
     * references are dropped so late callbacks see null. After that the broadcast receiver is
     * unregistered and every request tagged with this activity is cancelled.
     */
    @Override
    protected void onDestroy() {
        clerWebviewCache();
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
        mEvaluateAdapter = null;
        mDatas = null;
        mUMImage = null;
        mMedicalCaseBeanDetail = null;
        mPostInfoDetail = null;
        super.onDestroy();
        unRegisterBroadcast();
        // Cancelled requests reach onError with isCanceled true, and each callback here returns
        // early in that case.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void deleteErWeiMa() {
    }

    /**
     * On the local action registered in registerBroadcast, it runs loadData again. That re-reads
     * the intent, attaches a new header and adapter, and requests the data once more.
     */
    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("hd","---");
            loadData();
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach
     * healthReceiver.
     */
    private void registerBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.moshangjian.success");
        lbm.registerReceiver(healthReceiver, intentFilter);
    }

    /**
     * Removes the receiver registered in onCreate; onDestroy calls this after the superclass's
     * onDestroy.
     */
    private void unRegisterBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(healthReceiver);
    }


}
