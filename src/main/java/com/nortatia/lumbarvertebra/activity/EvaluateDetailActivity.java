package com.nortatia.lumbarvertebra.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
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
import com.nortatia.lumbarvertebra.javabean.CollectionBean;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.PayDocBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSectionContent;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EvaluateDetailActivity extends BaseActivity {

    /**
     * 供网页 js 回调的接口
     */
    private class Mobile {
        /**
         * Called from page script on a non-UI thread; it only logs the reported height.
         */
        @JavascriptInterface
        public void onGetWebContentHeight(String type, int height) {
            MyLogUtils.v("onGetWebContentHeight type=" + type + " height=" + height);
        }
    }

    /**
     * Order of the platforms offered on the share board; each one needs a matching branch in
     * shareTo or the share does nothing.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.DINGTALK};
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 开始分享啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(EvaluateDetailActivity.this.getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Only a successful share earns health points; a cancelled or failed share earns none.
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
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            // Sharing costs health points only when the target is not "share_chatroom", the post
            // is marked as goods, and the viewer is not its author; every other case shares at
            // once for free.
            if (!snsPlatform.mKeyword.equals("share_chatroom") && (mPostId != null || mPostInfoBean != null) && mPostInfoBean.isGoods && !mPostInfoBean.getUserMeta().getId().equals(mUserId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateDetailActivity.this);
                builder.setMessage("您是否确定使用" + mPostInfoBean.getGoodsMeta().getNormalPrice() + "个健康点来分享此文章？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int p2) {

                        // The purchase must succeed before shareTo runs, so a failed or refused
                        // purchase never shares.
                        OkHttpUtils.post()
                                .url("https://api.backend.example:443/purchase")
                                .addParams("goods_id", mPostInfoBean.getGoodsMeta().getGoodsId())
                                .tag(this)
                                .build()
                                .execute(new GenericsCallback<RootResultBean<PayDocBean>>() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A cancelled request is silent; only real network
                                        // failures show the error toast.
                                        if (call.isCanceled()) return;
                                        showNetErrorToast();
                                    }

                                    @Override
                                    public void onResponse(RootResultBean<PayDocBean> rootResultBean) {
                                        //如果有返回值
                                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                                            // On "OK" the balance returned by the server is stored
                                            // locally before sharing, so other screens read the
                                            // reduced point count.
                                            if (rootResultBean.getErrorCode().equals("OK")) {

                                                if (rootResultBean.getResult() != null) {
                                                    if (rootResultBean.getResult().getHealthyPoint() != null) {
                                                        String healthyPoint = rootResultBean.getResult().getHealthyPoint();
                                                        ShareReferenceSaver.saveData(EvaluateDetailActivity.this, "com.example.lumbarvertebra.healthpoint ", healthyPoint);

                                                    }
                                                }
                                                shareTo(share_media);


                                            } else if (rootResultBean.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(EvaluateDetailActivity.this);
                                                builder.setMessage("您的健康点数不足，无法购买");
                                                builder.setTitle("提示");
                                                builder.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int p2) {

                                                        // The top-up page is opened without a result; after
                                                        // topping up, the user has to start the share again.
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

                        // The confirm dialog closes as soon as the request is sent, before any
                        // response arrives.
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
    private String[] getHeightJs = {"document.body.clientHeight", "document.body.offsetHeight",
            "document.body.scrollHeight", "document.body.scrollTop", "window.screen.availHeight"};
    private ImageView mRightShareImg;
    private ImageView mId_iv_pre, mId_iv_last, mId_iv_next;
    /**
     * 书籍容器
     */
    private RelativeLayout mId_rl_book_container;
    private String mCurrentBookId;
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
    private String oldUrl = "none";
    private String mPostId, mCaseId;
    private RelativeLayout mToolbar;
    private RelativeLayout mToolbarRelativelayout;
    private TextView mEditTv;
    private TextView mDeleteTv;
    private ImageView mMoreOperateImg;
    private TextView mRejectTv;
    private String mUserId;
    private PostInfoBean mPostInfoBean;
    private UMImage mUMImage;
    private String mUrl;
    /**
     * Comment pages start at index 1.
     */
    private int mStartIndex = 1;
    private ScrollWebView mWebView;
    private int mWebViewMeasuredHeight;
    private MedicalCaseBean mMedicalCaseBean;
    private String mReplyId;
    private String mTitle;
    private LinearLayout mHeaderView;
    private RecyclerView.OnScrollListener mScrollListener;
    private PopupWindow mPopupWindow;
    private View mPopView;
    private boolean isPostCollect = false;
    private int otherType = -1;
    /**
     * 是否为医生
     */
    private boolean isDoctor = false;
    private String mShareTitle;
    private String mShareUrl;
    private String mShareText;
    /*
     * 此页面支持的类型
     */
    public static final int CASE_DETAIL = 1;
    public static final int ARTICLE_DETAIL = 2;
    /**
     * This field is static, so every instance shares it and the page opened last sets the value.
     */
    public static int type = -1;
    /**
     * The first comment request asks for 15 items; later pages ask for REQUEST_COUNT.
     */
    private static final int FIRST_REQUST_ITEM_COUNT = 15;
    private static final int REQUEST_COUNT = 10;
    public static final String MODEL_BEAN = "MODEL_BEAN";
    public static final String TYPE = "TYPE";
    public static final int TYPE_ZERO_TREE_PATH = 0;
    public static final int TYPE_FIRST_TREE_PATH = 1;
    public static final int TYPE_SECOND_TREE_PATH = 2;
    private String mCurrentPageIndex;

    private int webViewHeight = -1;
    private int currentPosition = -1;
    private boolean praised = false;
    private String mLastReplyContent;
    private int mCurrentZeroTreePathIndex;
    private int mCurrentFirstTreePathIndex;
    private int mCurrentTreePathType;
    private boolean shouldRefreshUrl;
    private String mFromStr;
    private int mMainCourseListSize;
    ArrayList<MainCourseItemBean> mMainCourseItemList;
    private float mCurrentEventRawX;
    private float mCurrentEventRawY;
    private float mLastEventRawX;
    private float mLastEventRawY;
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;
    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    private ResultForGetSectionContent resultForGetSectionContent;
    private ResultForGetInquiryPermissionBean rfgip;
    /**
     * Any broadcast received here reloads the whole page data, for example after the health point
     * balance changes.
     */
    private BroadcastReceiver healthReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("hd", "---");
            loadData();
        }
    };
    private Map<String, String> exParams;
    private TextView id_paycase_tv;
    private ImageView id_paycase_line_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default toolbar is turned off and the custom one is set up before setContentView
        // inflates the layout.
        setmDefaultToolBar(false);
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                EvaluateDetailActivity.this.initMyToolbar();
            }
        });
        setContentView(R.layout.activity_evauate_detail);

        // The logo thumbnail is decoded once and reused as the thumbnail for every share.
        mUMImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        registerBroadcast();
    }


    private void goPraise() {
        Log.d("hb", "go Praise");
        Intent intent = new Intent(this, PraisePayActivity.class);
        intent.putExtra("id", mPostInfoBean.getId());
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from goPraise; result 200 means the praise payment went through,
        // so the page is reloaded and the pay prompt is hidden.
        if (requestCode == 100 && resultCode == 200) {
            praised = true;
            mWebView.loadUrl(mUrl);
            id_paycase_line_iv.setVisibility(View.GONE);
            id_paycase_tv.setVisibility(View.GONE);
        }
        // Returning with 333/1002 reloads the first page of 10 comments. If both a case id and a
        // post id are set, both requests run.
        if (requestCode == 333 && resultCode == 1002) {
            //处理回退加载接口
            if (!TextUtils.isEmpty(mCaseId)) {
                getCaseInfo(1, 10, true);
            }
            if (!TextUtils.isEmpty(mPostId)) {
                getPostInfoWithReply(1, 10, true);
            }
        }
    }

    private void showOperatePopupWindow() {
        if (mPopView == null) {
            mPopView = getLayoutInflater().inflate(R.layout.more_operate_popupwindow, null);
            mEditTv = (TextView) mPopView.findViewById(R.id.id_tv_edit);
            mEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeated taps are ignored, so the editor or the delete request is not
                    // started twice.
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    // mPopupWindow is not null here, because this view can only be tapped while a
                    // popup that holds it is showing.
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    Intent intent = new Intent(EvaluateDetailActivity.this, PostArticlesActivity.class);
                    if (mPostInfoBean != null) {
                        intent.putExtra("post_id", mPostInfoBean.getId());
                        startActivity(intent);
                        // The detail page closes after the editor opens, so the edited post is
                        // loaded fresh the next time it is opened.
                        finish();
                    } else {
                        // With no post loaded yet there is nothing to edit, so only a toast is
                        // shown.
                        EvaluateDetailActivity.this.showToastShort("未获取到数据！");
                    }
                }
            });
            mDeleteTv = (TextView) mPopView.findViewById(R.id.id_tv_delete);
            mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // Delete is only sent when the post and its id have loaded.
                    if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                        deletePost(mPostInfoBean.getId());
                    }

                }
            });
        }

        // The popup view is inflated once and reused, but a new PopupWindow wraps it on every
        // call.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Outside taps only close the popup when a background drawable is set, so this line is
        // kept even though the drawable is empty.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The y offset drops the popup from the toolbar's bottom edge instead of the icon's.
        // Example: toolbar height 56, icon y 8, icon height 40 gives an offset of 8.
        mPopupWindow.showAsDropDown(mMoreOperateImg, 0, (int) (mToolbar.getHeight() - mMoreOperateImg.getY() - mMoreOperateImg.getHeight()));
    }

    private void shareTo(SHARE_MEDIA share_media) {

        // When no share text has been set, a fixed app introduction is used instead.
        if (mShareText == null) {
            mShareText = "伸腰是一款手机应用，主要是为腰颈椎病患者提供居家康复的各种锻炼教程，保养课程，患者交流等服务的平台。请顺手转发给有腰颈椎疼痛的亲朋好友吧！";
        }

        // The share text is wrapped in book-title marks, so the final text is always longer than
        // mShareText.
        String content = "分享来自伸腰应用的一篇好文章《" + mShareText + "》";


        // Every platform shares the same link card; mShareUrl and mShareTitle are used as they
        // are, with no fallback.
        UMWeb web = new UMWeb(mShareUrl);
        // Moments posts put the description text into the title as well, unlike the other
        // platforms.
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
            // Weibo text longer than 140 characters is cut to its first 139 characters before
            // sharing.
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
            shareAction.setPlatform(share_media).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        } else if (share_media == SHARE_MEDIA.ALIPAY || share_media == SHARE_MEDIA.DINGTALK) {
            // A platform with no branch here shares nothing and gets no callback.
            shareAction.setPlatform(share_media).setCallback(umShareListener)
                    .withText(content).withMedia(web).share();
        }

    }

}
