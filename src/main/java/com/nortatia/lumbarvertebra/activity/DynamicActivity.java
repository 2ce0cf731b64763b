/*
 * Shows a feed of posts in a list with pull-to-refresh and load-more, where the user can like or
 * dislike, share, delete, publish or unpublish a post, and open its details, images or author.
 * OkHttpUtils requests fill the shared mDatas list, and the inner DynamicAdapter binds it row by
 * row. Per-row click listeners read beans and views back from view tags and call the activity's
 * request methods. Those methods' callbacks then update the beans, the row views and mDatas. The
 * activity also loads and edits a scrolling notice banner, shows a statement dialog with a
 * countdown that is limited in how often it appears, and links Glide loading to the scroll state
 * through the isScrolling flag. Every request is tagged with the activity, so onDestroy can cancel
 * all of them with one cancelTag call.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.ResultForGetAlert;
import com.nortatia.lumbarvertebra.javabean.TimesAndTimeBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetAllDynamicBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetChatRoomNotice;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanNew;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.DatabaseUtil;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.MarqueeTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DynamicActivity extends BaseActivity{
    /**
     * 1-based index of the first post to request on the next load-more. loadMore sets it to
     * mDatas.size() + 1, so after 30 loaded posts the next page starts at 31.
     */
    protected int mStartIndex = 1;
    /**
     * Page size sent as count by refresh, load-more and the post-detail reload alike.
     */
    protected static final int REQUEST_COUNT = 30;
    protected static final int FIRST_REQUST_ITEM_COUNT = 30;
    /**
     * Posts currently bound. A refresh replaces the list, a load-more appends to it, and a delete
     * removes one item. DynamicAdapter reads it for every row. It is set to null in onDestroy, and
     * the adapter then reports zero items.
     */
    private List<DynamicBean> mDatas;
    private DynamicAdapter mDynamicAdapter;
    protected UltimateRecyclerView mUltimateRecycleView;
    protected View mHeaderView;
    private TextView mHeaderTv;

    /**
     * Id of the signed-in user, read in loadData. Rows whose author matches it get a visible
     * delete button, and tapping their avatar opens the user's own list rather than another user's
     * page.
     */
    private String mUserId;

    private RelativeLayout mToolbarRelativelayout;
    private FrameLayout mToolbar;
    private TextView mTitleTv;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    /**
     * Banner text: getChatroomNotice fills it, and a successful setChatroomNotice replaces it.
     */
    private MarqueeTextView marqueeText;
    /**
     * Clickable banner background. Tapping it opens one of the two notice dialogs, and it is
     * hidden when the stored ifShutdongtaiquan flag is true.
     */
    private View infoView;
    /**
     * Notice editor dialog for users of type 2 or above, with its builder. Both are set to null
     * when either button dismisses the dialog.
     */
    private MaterialDialog infomSetDialog;
    private MaterialDialog.Builder infomSetbuilder;

    /**
     * Confirmation dialog offered to other users, with its builder. Confirming hides the banner
     * and stores that choice.
     */
    private MaterialDialog infomSetCommonDialog;
    private MaterialDialog.Builder infomSetCommonbuilder;
    /**
     * Stored banner-closed flag, read once in loadData.
     */
    private boolean ifShut;

    /**
     * Share state recorded by the share button listener for the tapped post. mUMImage holds the
     * logo bitmap built in the adapter constructor.
     */
    private DynamicBean mCurrentShareDynamic;
    private String mShareTitle;
    private String mShareText;
    private UMImage mUMImage;
    private String mUrl;

//---------------------------------------------提示框
    MaterialDialog materialDialogTip;
    /**
     * Statement dialog built by showTipDialog, whose positive button label the postTimer ticks
     * rewrite every second.
     */
    MaterialDialog.Builder builder;
//---------------------------------------------提示框

    final SHARE_MEDIA[] displaylist= new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.ALIPAY,SHARE_MEDIA.DINGTALK};
    /**
     * displaylist above sets which platforms the share board lists, in order. This single listener
     * is passed for all five result slots. Only a successful share calls AddHealthyPoint.addPoint;
     * errors and cancels just show a toast naming the platform.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DynamicActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            Log.v("TAG", "分享成功");
            new AddHealthyPoint().addPoint(DynamicActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DynamicActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DynamicActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base toolbar and registers initMyToolbar as the callback that sets up this
        // screen's own toolbar.
        setmDefaultToolBar(false);
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }
        });
        setContentView(R.layout.activity_dynamic);

//---------------------------------------------弹出提示框逻辑(对于康复圈声明)
        TimesAndTimeBean timesAndTimeBean = AppContext.getPreferences().getTimesAndTimeForDynamic();
        // The statement dialog appears at most 10 times and at most once per 24 hours. The first
        // visit stores times=1 with the current time. Later visits raise the count only when more
        // than 86400000 ms have passed since lastTime. Example: times=4 with lastTime 25 hours ago
        // gives times=5, a new lastTime and a dialog. With lastTime 23 hours ago, nothing happens.
        if (timesAndTimeBean == null) {//如果比读取不到数据说明从未显示过提示框
            AppContext.getPreferences().setTimesAndTimeForDynamic(new TimesAndTimeBean(1,System.currentTimeMillis()));
            getBeginUseTip("dynamic");
        } else {
            if (timesAndTimeBean.times < 10) {//10次
                // The difference is in milliseconds, since both values come from
                // System.currentTimeMillis().
                if ((System.currentTimeMillis() - timesAndTimeBean.lastTime)> 86400000) {//24小时
                    timesAndTimeBean.times = timesAndTimeBean.times + 1;
                    timesAndTimeBean.lastTime = System.currentTimeMillis();
                    // The updated bean is saved before the request goes out, so a showing is
                    // counted even if the text never arrives.
                    AppContext.getPreferences().setTimesAndTimeForDynamic(timesAndTimeBean);
                    getBeginUseTip("dynamic");
                }
            }
        }
//---------------------------------------------弹出提示框逻辑
    }

    /**
     * Binds the custom toolbar inside toolbar_layout, shows the activity title and hides the right
     * icon. mLeftImg, set here, is used later by setListener for the back action and by postTimer
     * to post its ticks, so both need it to be non-null.
     */
    private void initMyToolbar() {
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (FrameLayout) mToolbarRelativelayout.findViewById(R.id.toolbar);
        if (null != mToolbar) {
            mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            if (null != mTitleTv) {
                mTitleTv.setText(getTitle());
            }
            mLeftImg = (ImageView) mToolbar.findViewById(R.id.toolbar_left_img);
            mRightImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img);
            mRightImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findView() {
        // Looks up the list, the marquee banner and its clickable background from the
        // activity_dynamic layout.
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.id_ultimaterecyclerview);
        marqueeText = (MarqueeTextView) findViewById(R.id.infom);
        infoView =  (View)findViewById(R.id.infom_background);
    }

    //--------------弹出提示框
    private void getBeginUseTip(String alert_type) {
        // Fetches the statement text for the given alert type. When the server answers OK with
        // non-null content, it shows the text in the countdown dialog under the statement title.
        // Other error codes go to showError, and failed or canceled calls show nothing.
        String urlString = "https://app.rehab.example:443/get_ugc_alert";
        OkHttpUtils.get()
                .url(urlString)
                .addParams("alert_type",alert_type)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetAlert>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetAlert> response) {
                        if (response != null) {
                            if (response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    if (response.getResult().content != null) {
                                        String content = response.getResult().content;
                                        showTipDialog(content, "康复圈声明", mUltimateRecycleView, DynamicActivity.this);
                                    }
                                } else {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a dialog that can't be closed by touching outside it or by cancelling. Its positive
     * button starts with a 3 in its label and is not clickable. postTimer then counts down and
     * re-enables the button and cancelling.
     */
    private void showTipDialog(String content, String title, View view, Context context) {
        builder = new MaterialDialog.Builder(context)
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .content(content)
                .positiveText("确定(3)")
                .canceledOnTouchOutside(false)
                .cancelable(false);
        materialDialogTip = builder.build();
        materialDialogTip.show();
        materialDialogTip.getActionButton(DialogAction.POSITIVE).setClickable(false);
        // Only the first event of a back key press, the one with repeat count 0, is consumed by
        // returning true. Repeats and other keys return false and get the dialog's normal
        // handling.
        materialDialogTip.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // swallow the back key while the countdown runs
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
     * Posts one tick per second on mLeftImg. Each tick either shows the remaining count and posts
     * the next tick, or, once timer is 0, allows cancelling and makes the button clickable with a
     * plain label. Starting from 3, the ticks at 1, 2 and 3 seconds show 3, 2 and 1, and the tick
     * at 4 seconds enables the button, leaving timer at -1.
     */
    public void postTimer() {
        // A new runnable is created for each tick and kept in mTimerRunnable, so onDestroy can
        // remove whichever tick is still pending.
        mTimerRunnable = new Runnable() {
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
        };
        mLeftImg.postDelayed(mTimerRunnable, 1000);
    }

     /**
      * Countdown value shared by every tick. Each run decrements it after updating the dialog.
      */
     int timer = 3;

    private Runnable mTimerRunnable;
    //---------------------------------------------------------------------

    @Override
    protected void setListener() {
        // The left toolbar icon closes the screen.
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Turns load-more on. The listener below works out the next 1-based start from the current
        // list size and asks for REQUEST_COUNT more posts as an append.
        mUltimateRecycleView.reenableLoadmore();//加载更多
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                if (mDatas != null) {
                    // When mDatas is null, the previous mStartIndex is sent unchanged.
                    mStartIndex = mDatas.size() + 1;
                }
                getAllDynamic(mStartIndex, REQUEST_COUNT, false);
            }
        });
        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh always requests the first page with isRefresh true, so the reply
                // replaces mDatas.
                getAllDynamic(1, REQUEST_COUNT, true);
            }
        });
        // Users of type 2 or above get the notice editor; everyone else gets the dialog that hides
        // the banner.
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LumbarUserManager.getUserType()>=2){
                    setInfomDialog();
                }else {
                    setInfomDialogCommon();
                }
            }
        });

        mUltimateRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //当RecyclerView的滚动状态变化时会回调此方法
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isScrolling is true while dragging and while settling. onBindViewHolder reads it
                // to defer image loads for media not yet marked as shown.
                isScrolling = newState!=RecyclerView.SCROLL_STATE_IDLE;
                switch (newState) {
                    // When scrolling stops, the whole list is rebound, so rows bound during the
                    // scroll get their images and listeners, and Glide resumes its requests.
                    case RecyclerView.SCROLL_STATE_IDLE://静止
                        // Each isFinishing() check skips the rebinding and the Glide calls once
                        // the activity is closing.
                        if(isFinishing()){
                        }else {
                            if(mDatas!=null&&mDynamicAdapter!=null){
                                mDynamicAdapter.notifyDataSetChanged();
                            }
                            Glide.with(DynamicActivity.this).resumeRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动
                        if(isFinishing()){

                        }else {
                            // Glide pauses while the finger drags the list and resumes when the
                            // list settles or stops.
                            Glide.with(DynamicActivity.this).pauseRequests();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        if(isFinishing()){

                        }else {
                            Glide.with(DynamicActivity.this).resumeRequests();
                        }
                        break;
                }
            }

            //当RecyclerView已经滚动过后会回调此方法
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide requests tied to this activity pause whenever it is paused.
        Glide.with(this).pauseRequests();
    }

    /**
     * Shows the notice editor prefilled with the current banner text. Confirm closes it and sends
     * the trimmed text through setChatroomNotice if the text is not empty. Empty text sends no
     * request and only sets the banner locally to the no-notice message.
     */
    private void setInfomDialog(){
        final View v = getLayoutInflater().inflate(R.layout.dialog_for_infom_set,null);
        final EditText editText = (EditText)v.findViewById(R.id.id_edit_text);
        Button confirmButton = (Button)v.findViewById(R.id.id_confirm_button);
        Button cancelButton = (Button)v.findViewById(R.id.id_cancel_button);
        editText.setText( marqueeText.getText());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the dialog and its builder are cleared, so the next banner tap builds fresh
                // ones.
                if (infomSetDialog != null && infomSetDialog.isShowing()) {
                    infomSetDialog.dismiss();
                    infomSetDialog = null;
                    infomSetbuilder = null;
                }

                String inforStr = editText.getText().toString().trim();
                if(!inforStr.equals("")){
                    setChatroomNotice("dongtaiquan",inforStr);
                }
                else {

                    marqueeText.setText("当前无公告");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infomSetDialog != null && infomSetDialog.isShowing()) {
                    infomSetDialog.dismiss();
                    infomSetDialog = null;
                    infomSetbuilder = null;
                }
            }
        });
        infomSetbuilder = new MaterialDialog.Builder(this);
        infomSetDialog = infomSetbuilder.customView(v, false).show();
    }
    /**
     * Shows a confirmation dialog to ordinary users. Confirming hides the banner and stores
     * ifShutdongtaiquan=true under configuration, so loadData hides it again on later visits.
     * Cancel only closes the dialog.
     */
    private void setInfomDialogCommon(){
        final View v = getLayoutInflater().inflate(R.layout.dialog_for_infom_set_common,null);
        Button confirmButton = (Button)v.findViewById(R.id.id_confirm_button);
        Button cancelButton = (Button)v.findViewById(R.id.id_cancel_button);



        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infomSetCommonDialog != null && infomSetCommonDialog.isShowing()) {
                    infomSetCommonDialog.dismiss();
                    infomSetCommonDialog = null;
                    infomSetCommonbuilder = null;
                }

                infoView.setVisibility(View.GONE);
                DatabaseUtil.writeBoolean(DynamicActivity.this, "configuration", "ifShutdongtaiquan", true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infomSetCommonDialog != null && infomSetCommonDialog.isShowing()) {
                    infomSetCommonDialog.dismiss();
                    infomSetCommonDialog = null;
                    infomSetCommonbuilder = null;
                }
            }
        });
        infomSetCommonbuilder = new MaterialDialog.Builder(this);
        infomSetCommonDialog = infomSetCommonbuilder.customView(v, false).show();
    }

    /**
     * Sends new notice text for a group. Without a connection it only shows the network toast. On
     * OK it shows a success toast and puts the new text in the banner; other codes pass the result
     * text to showError.
     */
    public void setChatroomNotice(final String group_id, final String content) {
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        String urlString = "https://app.rehab.example:443/set_chatroom_notice";
        OkHttpUtils.post()
                .url(urlString)
                .addParams("group_id", group_id)
                .addParams("content", content)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        // The failure path moves to the UI thread before showing the toast, and
                        // skips the toast if the activity is finishing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                showNetErrorToast();
                            }
                        });
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    Toast.makeText(DynamicActivity.this,"公告栏设置成功！",Toast.LENGTH_SHORT).show();
                                    marqueeText.setText(content);
                                } else {
                                    showError(response.getErrorCode(), response.getResult());
                                }
                            }
                        }
                    }
                });
    }



    /**
     * Sets up the list with a vertical layout and a new adapter, then requests the first page. It
     * applies the stored banner-closed flag and fetches the notice text. mDatas is created first
     * so a load-more append has a list to add to even before the first page arrives.
     */
    @Override
    protected void loadData() {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // mUserId stays null when there is no user meta or id. In that case equals never matches,
        // so no row counts as the user's own.
        if (AppContext.getInstance().getUserMeta() != null) {
            if (AppContext.getInstance().getUserMeta() != null) {
                if (AppContext.getInstance().getUserMeta().getId() != null) {
                    mUserId = AppContext.getInstance().getUserMeta().getId();
                }
            }
        }

        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Creating the adapter here is when it reads the user type and builds the share image.
        mDynamicAdapter =new DynamicAdapter();
        mUltimateRecycleView.setAdapter(mDynamicAdapter);

        getAllDynamic(1, REQUEST_COUNT, true);
        ifShut = DatabaseUtil.readBoolean(DynamicActivity.this, "configuration", "ifShutdongtaiquan", false);
        if(ifShut){
            infoView.setVisibility(View.GONE);
        }
        getChatroomNotice("dongtaiquan");

    }
    /**
     * Fetches a group's notice text and, if it is not empty, puts it in the banner on the UI
     * thread. A frozen account, no login or a timed-out session shows the error, opens the login
     * screen, posts EventFinishActivity on the default EventBus and closes this screen. Other
     * codes only show the error.
     */
    private void getChatroomNotice(final String group_id) {
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        String urlString = "https://app.rehab.example:443/get_chatroom_notice";
        OkHttpUtils.get()
                .url(urlString)
                .addParams("group_id", group_id)
                .tag(this)
                .build()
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
                        if (response != null) {
                            if (response.getErrorCode() != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    ResultForGetChatRoomNotice result = response.getResult();
                                    if (result != null) {
                                        final String content = result.getContent();
                                        if(!content.equals("")){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    marqueeText.setText(content);
                                                }
                                            });
                                        }
                                    }
                                } else if (response.getErrorCode().equals("E_ACCOUNT_FREEZE")
                                        || response.getErrorCode().equals("E_NOT_LOGIN")
                                        || response.getErrorCode().equals("E_SESSION_TIMEOUT")) {

                                    showError(response.getErrorCode(), response.getMessage());

                                    IntentUtil.toLoginActivity(DynamicActivity.this);
                                    EventBus.getDefault().post(new EventFinishActivity());
                                    finish();
                                } else {
                                    showError(response.getErrorCode(), response.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Requests count posts starting at the 1-based startIndex; isRefresh decides whether the reply
     * replaces mDatas or is appended to it. Every completed reply with a non-null result rebinds
     * the whole list, including replies whose error code is not OK.
     */
    public void getAllDynamic(int startIndex, int count, final boolean isRefresh) {
        String urlString = "https://app.rehab.example:443/get_all_dynamic_list";
        OkHttpUtils.get()
                .url(urlString)
                .addParams("start_index", startIndex + "")
                .addParams("count", count + "")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetAllDynamicBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        // A failed call that was not cancelled shows the network toast and rebinds
                        // the current list unchanged, unless the activity is finishing.
                        showNetErrorToast();
                        if(isFinishing()){
                        }else {
                            if(mDynamicAdapter!=null){
                                mDynamicAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetAllDynamicBean> response) {
                        if (response != null) {
                            // A reply without a result object changes nothing and rebinds nothing.
                            if ((response.getResult() != null)) {
                                if (response.getErrorCode() != null) {
                                    if (response.getErrorCode().equals("OK")) {
                                        // A refresh replaces the list with the server's list,
                                        // or an empty list when it sends none. A load-more
                                        // appends, and it shows a toast when the page is empty or
                                        // missing.
                                        if (isRefresh) {
                                            mDatas = response.getResult().getDynamicList();
                                            if (mDatas == null) {
                                                mDatas = new ArrayList<>();
                                            }
                                        } else {
                                            List<DynamicBean> addMore = response.getResult().getDynamicList();
                                            // An empty or missing page shows the no-more-data
                                            // toast. If mDatas is null, a non-empty page is not
                                            // added anywhere.
                                            if (addMore == null || addMore.size() == 0) {
                                                showToastShort("已经没有更多数据了！");
                                            }
                                            if (addMore != null && mDatas != null) {
                                                mDatas.addAll(addMore);
                                            }
                                        }
                                    } else {
                                        showError(response.getErrorCode(), response.getMessage());
                                    }
                                }
                                if(isFinishing()){

                                }else {
                                    if(mDatas!=null&&mDynamicAdapter!=null){
                                        mDynamicAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Toggles the like mark on the post stored as the tag of textView, the row's like count view.
     * The request sends mark useful when the post is unmarked or disliked, and an empty mark when
     * it is already liked. The four views belong to one row and reach this method through the view
     * tags read by mPraiseFramelayoutClickListener.
     */
    public void praiseDynamic(final TextView textView, final ImageView praiseImg, final TextView caiTv, final ImageView caiIv) {
        DynamicBean dynamicBean = (DynamicBean) textView.getTag();
        if(dynamicBean == null){return;}

        final String dynamic_id = dynamicBean.getId();
        final boolean isPraise;

        //如果没有评价，则赞，如果是赞则是取消赞，如果是踩，则取消踩并且赞
        if (TextUtils.isEmpty(dynamicBean.getMark()) || !dynamicBean.getMark().equals("useful")) {
            isPraise = true;
        } else {
            isPraise = false;
        }

        String urlString = "https://app.rehab.example:443/mark_ugc_content";
        OkHttpUtils.post()
                .url(urlString)
                .addParams("ugc_id", dynamic_id)
                .addParams("ugc_type", "dynamic")
                .addParams("mark", isPraise ? "useful" : "")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanNew>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        e.printStackTrace();
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanNew response) {
                        // The counts are read again from the row's text views when the reply
                        // arrives, with empty text counting as 0. The mark is read again from the
                        // bean, so the update starts from what the row shows at that moment.
                        if (response.getErrorCode().equals("OK")) {
                            int praiseCount = TextUtils.isEmpty(textView.getText()) ? 0 : Integer.valueOf(textView.getText().toString());
                            int caiCount = TextUtils.isEmpty(caiTv.getText()) ? 0 : Integer.valueOf(caiTv.getText().toString());
                            if (isPraise) {
                                // Switching from dislike to like also takes one off the dislike
                                // count, which cannot go below 0, and resets the dislike icon.
                                // Example: like 5, dislike 2 and mark useless become like 6,
                                // dislike 1 and mark useful.
                                if(dynamicBean.getMark()!=null && dynamicBean.getMark().equals("useless")){
                                    caiCount=caiCount-1;
                                    if(caiCount>=0){
                                    }else {
                                        caiCount=0;
                                    }
                                    dynamicBean.setUseless_num(String.valueOf(caiCount));
                                    caiTv.setText(String.valueOf(caiCount));
                                    caiIv.setImageResource(R.mipmap.cai);
                                }
                                praiseCount = praiseCount + 1;
                                dynamicBean.setMark("useful");
                                dynamicBean.setUseful_num(String.valueOf(praiseCount));
                                textView.setText(String.valueOf(praiseCount));
                                praiseImg.setImageResource(R.mipmap.zan);
                            } else {
                                // Removing a like takes one off the count, which cannot go below
                                // 0, so a count of 0 stays 0. The bean's mark becomes empty and
                                // the icon returns to the unliked image.
                                praiseCount = praiseCount - 1;
                                if(praiseCount>=0){

                                }else {
                                    praiseCount=0;
                                }

                                dynamicBean.setMark("");
                                dynamicBean.setUseful_num(String.valueOf(praiseCount));
                                textView.setText(String.valueOf(praiseCount));
                                praiseImg.setImageResource(R.mipmap.weizai);
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });

    }

    /**
     * Works like praiseDynamic, but for the dislike mark. Unmarked or liked posts are sent mark
     * useless, and posts already disliked are sent an empty mark. The bean is read from textView's
     * tag, and textView is the row's like count view, not the dislike count view.
     */
    public void caiDynamic(final TextView textView, final ImageView praiseImg, final TextView caiTv, final ImageView caiIv) {
        DynamicBean dynamicBean = (DynamicBean) textView.getTag();
        if(dynamicBean == null){return;}

        final String dynamic_id = dynamicBean.getId();
        final boolean  isCai;

        //如果没有评价，则踩，如果是踩则是取消踩，如果是赞，则取消赞并且踩
        if (TextUtils.isEmpty(dynamicBean.getMark()) || !dynamicBean.getMark().equals("useless")) {
            isCai = true;
        } else {
            isCai = false;
        }

        String urlString = "https://app.rehab.example:443/mark_ugc_content";
        OkHttpUtils.post()
                .url(urlString)
                .addParams("ugc_id", dynamic_id)
                .addParams("ugc_type", "dynamic")
                .addParams("mark", isCai ? "useless" : "")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanNew>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        e.printStackTrace();
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanNew response) {
                        if (response.getErrorCode().equals("OK")) {
                            int praiseCount = TextUtils.isEmpty(textView.getText()) ? 0 : Integer.valueOf(textView.getText().toString());
                            int caiCount = TextUtils.isEmpty(caiTv.getText()) ? 0 : Integer.valueOf(caiTv.getText().toString());
                            if (isCai) {
                                // Switching from like to dislike also takes one off the like
                                // count, which cannot go below 0, and resets the like icon.
                                // Example: like 3, dislike 0 and mark useful become like 2,
                                // dislike 1 and mark useless.
                                if(dynamicBean.getMark()!=null && dynamicBean.getMark().equals("useful")){
                                    praiseCount=praiseCount-1;
                                    if(praiseCount>=0){

                                    }else {
                                        praiseCount=0;
                                    }
                                    dynamicBean.setUseful_num(String.valueOf(praiseCount));
                                    textView.setText(String.valueOf(praiseCount));
                                    praiseImg.setImageResource(R.mipmap.weizai);
                                }
                                caiCount = caiCount + 1;
                                dynamicBean.setMark("useless");
                                dynamicBean.setUseless_num(String.valueOf(caiCount));
                                caiTv.setText(String.valueOf(caiCount));
                                caiIv.setImageResource(R.mipmap.huicai);

                            } else {
                                // Removing a dislike takes one off the count, which cannot go
                                // below 0, clears the mark and restores the plain dislike icon.
                                caiCount = caiCount - 1;
                                if(caiCount>=0){

                                }else {
                                    caiCount=0;
                                }
                                dynamicBean.setMark("");
                                dynamicBean.setUseless_num(String.valueOf(caiCount));
                                caiTv.setText(String.valueOf(caiCount));
                                caiIv.setImageResource(R.mipmap.cai);
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });

    }

    /**
     * Deletes a post on the server. It returns at once when isNetWorkConnected reports no network.
     * On OK it removes the item at position from mDatas through the adapter and rebinds the list.
     * position is the data index stored on the delete button at bind time, not the adapter
     * position.
     */
    public void deletDynamic(String dynamicId, final int position){
        if (!isNetWorkConnected()) {
            return;
        }
        String url = "https://app.rehab.example:443/delete_dynamic";
        OkHttpUtils.post()
                .url(url)
                .addParams("dynamic_id", dynamicId)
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
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("删除动态成功！");
                                mDynamicAdapter.remove(mDatas, position);
                                mDynamicAdapter.notifyDataSetChanged();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });

    }


    /**
     * Sets whether a post is public. On OK it updates the bean's flag, relabels tv with the
     * opposite action and rebinds the list. On a server error it shows a failure toast for the
     * requested direction, then the server's error. isPublic true asks for the post to be public.
     */
    public void publicDynamic(final DynamicBean dynamicBean,String dynamicId, final boolean isPublic, final TextView tv){
        if (!isNetWorkConnected()) {
            return;
        }
        String url = "https://app.rehab.example:443/set_dynamic_public";
        OkHttpUtils.post()
                .url(url)
                .addParams("dynamic_id", dynamicId)
                .addParams("public", String.valueOf(isPublic))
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
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if(isPublic){
                                    showToastShort("公开动态成功！");
                                    dynamicBean.setPublic(true);
                                }else {
                                    showToastShort("取消动态成功！");
                                    dynamicBean.setPublic(false);
                                }
                                if(isPublic){
                                    tv.setText("取消动态");
                                }else {
                                    tv.setText("公开动态");
                                }
                                if(mDynamicAdapter!=null){
                                    mDynamicAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if(isPublic){
                                    showToastShort("公开动态失败！");
                                }else {
                                    showToastShort("取消动态失败！");
                                }
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });

    }





    /**
     * Holds the views of one item_dynamic_new row. mContainer is the whole row, and tapping it
     * opens the detail screen.
     */
    static class MyDynamicViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mId_user_avatar;
        private TextView mId_title;
        private TextView mId_submit_time;
        private TextView mId_evaluate_Tv;
        private TextView mDeleteTv;
        private TextView id_tv_public;
        private TextView mSignatrue;
        private TextView mId_praise_Tv;

        private TextView id_tv_cai;
        private ImageView id_iv_cai;

        private FrameLayout evaluateFrameLayout;
        private View mContainer;
        private LinearLayout praiseFramelayout;
        private ImageView praiseImg;
        private LinearLayout id_fl_cai;

        private TextView mId_content_tv;
        /**
         * Grid of image views that onBindViewHolder reaches by child index, from 0 up to 5.
         */
        private GridLayout mGridlayout;
        private ImageView id_iv_share;

        public MyDynamicViewHolder(View view) {
            super(view);
            mId_user_avatar = (CircleImageView) view.findViewById(R.id.id_user_avatar);
            mId_title = (TextView) view.findViewById(R.id.id_user_name_tv);
            id_tv_public = (TextView)view.findViewById(R.id.id_tv_public);
            mId_submit_time = (TextView) view.findViewById(R.id.id_submit_time);
            mId_content_tv = (TextView) view.findViewById(R.id.id_content_tv);
            mGridlayout = (GridLayout) view.findViewById(R.id.gridlayout);
            mId_evaluate_Tv = (TextView) view.findViewById(R.id.id_evaluate_Tv);
            mDeleteTv = (TextView) view.findViewById(R.id.id_tv_delete);
            mSignatrue = (TextView) view.findViewById(R.id.id_tv_signatrue);
            evaluateFrameLayout = (FrameLayout) view.findViewById(R.id.id_evaluate_ll);
            id_iv_share= (ImageView)view.findViewById(R.id.id_iv_share);


            mContainer = view;
            praiseFramelayout = (LinearLayout) view.findViewById(R.id.id_praise_ll);
            praiseImg = (ImageView) view.findViewById(R.id.id_iv_praise);
            mId_praise_Tv = (TextView) view.findViewById(R.id.id_praise_Tv);
            id_fl_cai = (LinearLayout) view.findViewById(R.id.id_fl_cai);
            id_tv_cai = (TextView) view.findViewById(R.id.id_tv_cai);
            id_iv_cai = (ImageView) view.findViewById(R.id.id_iv_cai);

        }
    }
    /**
     * Adapter over the activity's mDatas that adds no header rows of its own. It reads the user
     * type once, when it is constructed, so a changed type shows only after loadData creates a new
     * adapter.
     */
    class DynamicAdapter extends UltimateViewAdapter {
        private int mUserType;

        public DynamicAdapter() {
            super();
            mUserType = LumbarUserManager.getUserType();
            // The share image is built once here from the logo resource and stored in the
            // activity's mUMImage.
            mUMImage = new UMImage(DynamicActivity.this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo)); //资源文件
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyDynamicViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyDynamicViewHolder(LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic_new, parent, false));
        }

        /**
         * Counts data items only; a null list counts as 0.
         */
        @Override
        public int getAdapterItemCount() {
            if (mDatas == null) {
                return  0;
            }
            return mDatas.size();
        }

        /**
         * Returns 0 for every row. The header hooks below bind nothing and create no holder.
         */
        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * Binds one post. With a custom header view, position 0 is skipped and the data index is
         * position - 1; without one, the data index is position. Example: with a header, adapter
         * position 1 shows mDatas.get(0). Positions past the data end return without binding.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (position >= getItemCount()) {
                return;
            }
            if (customHeaderView != null) {
                if (position > mDatas.size()) {
                    return;
                }
            } else {
                if (position >= mDatas.size()) {
                    return;
                }
            }
            if (customHeaderView != null) {
                if (position <= 0) {
                    return;
                }
            }
            int truePosition = customHeaderView == null ? position : position - 1;//custom start from 1
            DynamicBean dynamicBean = mDatas.get(truePosition);
            MyDynamicViewHolder holder = (MyDynamicViewHolder) viewHolder;
            if (dynamicBean == null) {
                return;
            }
            UserMeta userMeta = dynamicBean.getUserMeta();
            if (userMeta != null) {
                UserHelper.setUserAvatar(DynamicActivity.this, userMeta.getId(),userMeta.getImageThumb(),userMeta.getSex(),holder.mId_user_avatar);

                holder.mId_title.setText(! TextUtils.isEmpty(userMeta.getNickname()) ? userMeta.getNickname().trim() : "");
                holder.mSignatrue.setText(! TextUtils.isEmpty(userMeta.getSignatrue()) ? userMeta.getSignatrue() : "");


                holder.mId_user_avatar.setOnClickListener(mOnAvatarClickListener);
                holder.mId_user_avatar.setTag(userMeta);
                // The delete button shows for the user's own posts and for every post when the
                // user type is 2. Other rows keep it INVISIBLE, so it still takes up its space.
                // Its tags carry the bean and the data index.
                if ((userMeta.getId()!=null && userMeta.getId().equals(mUserId)) || mUserType == 2) {
                    if (holder.mDeleteTv.getVisibility() != View.VISIBLE) {
                        holder.mDeleteTv.setVisibility(View.VISIBLE);
                    }
                    holder.mDeleteTv.setOnClickListener(mDeleteTvClickListener);
                    holder.mDeleteTv.setTag(dynamicBean);
                    holder.mDeleteTv.setTag(R.id.view_tag_id1, truePosition);
                } else {
                    if (holder.mDeleteTv.getVisibility() != View.INVISIBLE) {
                        holder.mDeleteTv.setVisibility(View.INVISIBLE);
                    }
                }
                // Only type 2 users see the public toggle. Its label follows isPublic, and
                // mOpenDynamic reads the label back to choose which request to send.
                if (mUserType == 2) {
                    holder.id_tv_public.setVisibility(View.VISIBLE);
                    if(dynamicBean.isPublic()){
                        holder.id_tv_public.setText("取消公开");
                    }else {
                        holder.id_tv_public.setText("公开动态");
                    }

                    holder.id_tv_public.setTag(dynamicBean);
                    holder.id_tv_public.setOnClickListener(mOpenDynamic);
                }

            }
            // lastUpdate is parsed as a long and formatted by DateUtils.getMDHMS. An empty value
            // leaves the time blank.
            holder.mId_submit_time.setText(!TextUtils.isEmpty(dynamicBean.getLastUpdate()) ? DateUtils.getMDHMS(Long.valueOf(dynamicBean.getLastUpdate())) : "");
            holder.mId_content_tv.setText(!TextUtils.isEmpty(dynamicBean.getContent()) ? dynamicBean.getContent() : "");
            holder.mId_evaluate_Tv.setText(!TextUtils.isEmpty(dynamicBean.getReplyNum()) ? dynamicBean.getReplyNum() : "");
            holder.mId_praise_Tv.setText(!TextUtils.isEmpty(dynamicBean.getUseful_num()) ? dynamicBean.getUseful_num() : "");
            holder.id_tv_cai.setText(!TextUtils.isEmpty(dynamicBean.getUseless_num()) ? dynamicBean.getUseless_num() : "");

            // count is the number of grid children. Images at an index of count or more are not
            // shown.
            int count =holder.mGridlayout.getChildCount();
            final List<MediaPack> mediaPackList = dynamicBean.getMediaPackList();
            if (mediaPackList != null && mediaPackList.size() > 0) {
                holder.mGridlayout.setVisibility(View.VISIBLE);
                int length = mediaPackList.size();
                // The grid has six slots in two rows. More than three images sets all six to
                // INVISIBLE, so both rows keep their height. One to three images clears the first
                // row and sets the second to GONE. Example: 2 images show slots 0 and 1, slot 2
                // stays invisible, and slots 3 to 5 are gone.
                if (length > 3) {//大于三张图就要显示出两行，可能第一行和第二行是空白
                    for (int i = 0; i < 6; i++) {
                        holder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        ((ImageView) holder.mGridlayout.getChildAt(i)).setImageDrawable(null);
                    }
                } else if (length > 0) {//大于0张图显示一行
                    for (int i = 0; i < 3; i++) {
                        holder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                        ((ImageView) holder.mGridlayout.getChildAt(i)).setImageDrawable(null);
                    }
                    holder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                    holder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                    holder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                }
                // Each shown slot gets its thumbnail and three tags, its index, the row's whole
                // media list and its own MediaPack, which mOnImageViewClickListener reads.
                for (int i = 0; i < length; i++) {
                    if(i<count){
                        holder.mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                        ImageView imageView = (ImageView) holder.mGridlayout.getChildAt(i);
                        // While isScrolling, reaching a MediaPack that is not marked as shown
                        // returns from the whole bind. Later slots, mark icons and click listeners
                        // keep their earlier state until the idle-state rebind.
                        if(isScrolling){
                            //如果没加载完成，不允许加载其他的
                            MediaPack mediaPack= mediaPackList.get(i);
                            if(mediaPack!=null && mediaPack.isHasShow()){

                            }else {
                                return;
                            }
                        }
                        GlideUtils.setImageViewInListView(DynamicActivity.this,mediaPackList.get(i).getThumbnail(), imageView , truePosition);

                        imageView.setTag(R.id.view_tag_id1, i);
                        imageView.setTag(R.id.view_tag_id2, mediaPackList);
                        imageView.setTag(R.id.view_tag_id3, mediaPackList.get(i));
                        imageView.setOnClickListener(mOnImageViewClickListener);
                    }


                }
            } else {
                holder.mGridlayout.setVisibility(View.GONE);
                // With no images, a bind during scrolling returns here, so the rest of the row
                // waits for the idle-state rebind.
                if(isScrolling){
                    return;
                }

            }
            //如果点过赞或者是否，需要将原来的赞盖上去
            if (TextUtils.isEmpty(dynamicBean.getMark())) {
                holder.praiseImg.setImageResource(R.mipmap.weizai);
                holder.id_iv_cai.setImageResource(R.mipmap.cai);
            } else {
                if ("useful".equals(dynamicBean.getMark())) {
                    holder.praiseImg.setImageResource(R.mipmap.zan);
                    holder.id_iv_cai.setImageResource(R.mipmap.cai);
                } else if ("useless".equals(dynamicBean.getMark())) {
                    holder.id_iv_cai.setImageResource(R.mipmap.huicai);
                    holder.praiseImg.setImageResource(R.mipmap.weizai);
                }
            }

            // The like count view carries the bean. Both mark areas carry the same four views in
            // tags id1 to id4, and praiseDynamic and caiDynamic both read the bean from the first
            // of them.
            holder.mId_praise_Tv.setTag(dynamicBean);
            holder.praiseFramelayout.setTag(R.id.view_tag_id1, holder.mId_praise_Tv);
            holder.praiseFramelayout.setTag(R.id.view_tag_id2, holder.praiseImg);
            holder.praiseFramelayout.setTag(R.id.view_tag_id3, holder.id_tv_cai);
            holder.praiseFramelayout.setTag(R.id.view_tag_id4, holder.id_iv_cai);
            holder.praiseFramelayout.setOnClickListener(mPraiseFramelayoutClickListener);

            holder.id_tv_cai.setTag(dynamicBean);
            holder.id_fl_cai.setTag(R.id.view_tag_id1, holder.mId_praise_Tv);
            holder.id_fl_cai.setTag(R.id.view_tag_id2, holder.praiseImg);
            holder.id_fl_cai.setTag(R.id.view_tag_id3, holder.id_tv_cai);
            holder.id_fl_cai.setTag(R.id.view_tag_id4, holder.id_iv_cai);
            holder.id_fl_cai.setOnClickListener(mCaiFramelayoutClickListener);

            // The share icon, the row and the reply area all carry the bean. The row and the reply
            // area both open the detail screen.
            holder.id_iv_share.setTag(dynamicBean);
            holder.id_iv_share.setOnClickListener(mShareListener);
            holder.mContainer.setTag(dynamicBean);
            holder.mContainer.setOnClickListener(mContainerListener);
            holder.evaluateFrameLayout.setTag(dynamicBean);
            holder.evaluateFrameLayout.setOnClickListener(mEvaluateFrameLayout);

        }

        /**
         * Records the tapped post's text and share URL in activity fields. It then opens the share
         * board with displaylist, the same result listener in every slot and an extra
         * share_chatroom button.
         */
        public View.OnClickListener mShareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicBean bean = (DynamicBean) v.getTag();
                mCurrentShareDynamic = bean;
                mShareTitle = "伸腰";
                mShareText = TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent();
                mUrl =bean.getShare_url();
                ShareAction shareAction = new ShareAction(DynamicActivity.this).setDisplayList(displaylist )
                        .setListenerList(umShareListener, umShareListener, umShareListener, umShareListener, umShareListener)
                        .addButton("share_chatroom", "share_chatroom", "communicate_choosed", "communicate_normal")
                        .setShareboardclickCallback(shareBoardlistener);
                shareAction.open();
            }
        };

        /**
         * Opens the detail screen with request code 1001. onActivityResult reloads the first page
         * when that screen returns 1002 with needRefresh.
         */
        public View.OnClickListener mContainerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean = (DynamicBean) v.getTag();
                Intent intent = new Intent(DynamicActivity.this, DynamicDetailActivity.class);
                intent.putExtra("DYNAMIC_BEAN", dynamicBean);
                startActivityForResult(intent, 1001);
            }
        };

        /**
         * Same target and request code as tapping the row, used for the reply area.
         */
        public View.OnClickListener mEvaluateFrameLayout = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean = (DynamicBean) v.getTag();
                Intent intent = new Intent(DynamicActivity.this, DynamicDetailActivity.class);
                intent.putExtra("DYNAMIC_BEAN", dynamicBean);
                startActivityForResult(intent, 1001);
            }
        };

        /**
         * Takes the four row views from the tags set in onBindViewHolder and passes them to
         * praiseDynamic in the same order.
         */
        public View.OnClickListener mPraiseFramelayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseDynamic((TextView) v.getTag(R.id.view_tag_id1), (ImageView) v.getTag(R.id.view_tag_id2), (TextView) v.getTag(R.id.view_tag_id3), (ImageView) v.getTag(R.id.view_tag_id4));
            }
        };
        /**
         * Takes the same four views from the dislike area and passes them to caiDynamic.
         */
        public View.OnClickListener mCaiFramelayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caiDynamic((TextView) v.getTag(R.id.view_tag_id1), (ImageView) v.getTag(R.id.view_tag_id2), (TextView) v.getTag(R.id.view_tag_id3), (ImageView) v.getTag(R.id.view_tag_id4));
            }
        };
        /**
         * The label decides the direction: the publish label sends public=true, and any other
         * label, including the cancel label set at bind time, sends false.
         */
        public View.OnClickListener mOpenDynamic = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean= (DynamicBean)v.getTag();
                TextView tv=(TextView)v;
                if ("公开动态".equals(tv.getText().toString())) {
                    publicDynamic(dynamicBean,dynamicBean.getId(), true,tv);
                } else {
                    publicDynamic(dynamicBean,dynamicBean.getId(), false,tv);
                }

            }
        };


        /**
         * Ignores taps that AppContext.isClickTooFast reports as too fast, then asks for
         * confirmation before deleting. If the bean has no id, it only shows a toast.
         */
        public View.OnClickListener mDeleteTvClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppContext.isClickTooFast()){return;}
                final int position  = (int)v.getTag(R.id.view_tag_id1);
                final DynamicBean dynamicBean  = (DynamicBean) v.getTag();
                MaterialDialog dialog = new MaterialDialog.Builder(DynamicActivity.this)
                        .title("提示")
                        .content("确认删除该动态吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if(dynamicBean.getId()!=null){
                                    deletDynamic(dynamicBean.getId(),position);

                                } else {
                                    showToastShort("未获取到参数！");
                                }

                            }
                        })
                        .show();
            }
        };

        /**
         * Tapping your own avatar opens MyDynamicActivity. Any other author opens
         * HisSessionActivity, which receives the UserMeta.
         */
        public View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMeta userMeta = (UserMeta) v.getTag();
                if (userMeta.getId().equals(mUserId)) {
                    Intent intent = new Intent(DynamicActivity.this, MyDynamicActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DynamicActivity.this, HisSessionActivity.class);
                    intent.putExtra("USER_BEAN", userMeta);
                    startActivity(intent);
                }
            }
        };

        /**
         * Opens the image pager at the tapped index, passing the original-image URLs of every
         * MediaPack in the row in list order.
         */
        public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicActivity.this, ViewPagerActivity.class);
                intent.putExtra("START_INDEX", (int) v.getTag(R.id.view_tag_id1));
                List<MediaPack> list = (ArrayList<MediaPack>) v.getTag(R.id.view_tag_id2);
                ArrayList<String> imgList = new ArrayList<>();
                for (MediaPack mediaPack : list) {
                    imgList.add(mediaPack.getOrigin());
                }
                intent.putStringArrayListExtra("IMG_LIST", imgList);
                startActivity(intent);
            }
        };
    }

    private boolean isFirst = true;
    /**
     * Set by the scroll listener: true whenever the list is not idle.
     */
    private boolean isScrolling ;




    /**
     * Reloads the first page when the detail screen (request 1001) returns result 1002 with
     * needRefresh true. Every result, matching or not, is then forwarded to UMShareAPI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogUtils.v("requestCode:" + requestCode);
        MyLogUtils.v("resultCode:" + resultCode);
        MyLogUtils.v("data:" + data);

        if (requestCode == 1001) {
            if (resultCode == 1002) {
                if (data != null && data.getBooleanExtra("needRefresh", false)) {
                    MyLogUtils.v("needRefresh");
                    getAllDynamic(1, REQUEST_COUNT, true);
                }
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The adapter and the data are cleared before the base teardown, so callbacks that check
        // them for null skip their list updates.
        mDynamicAdapter = null;
        mDatas = null;
        super.onDestroy();
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        // Every request was tagged with this activity, so the cancelTag call above covers all of
        // them, and cancelled calls return early in onError. Removing the pending tick stops the
        // dialog countdown once the screen is gone.
        mLeftImg.removeCallbacks(mTimerRunnable);
    }

}
