package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.socialize.ShareAction;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostInfoWithReply;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class EvaluateDetailActivity extends BaseActivity {

    /**
     * Static, so the value is shared by every instance of this screen and survives between
     * launches. The collect, refresh, submit and bottom-bar handlers all branch on it: 1 is a
     * medical case, 2 is a post, and 10 and 14 are handled only in refresh and finish. Any value
     * of 0 or below makes refresh do nothing.
     */
    public static int type = -1;
    private RelativeLayout mToolbarRelativelayout;
    private RelativeLayout mToolbar;
    private ImageView mMoreOperateImg;
    private TextView mTitleTv;
    private ImageView mLeftImg;
    private ImageView mRightShareImg;
    private ImageView mRightCollectImg;
    private UltimateRecyclerView mEvaluateRecyclerView;
    private View mBottomLayout;
    private View mBottomInputLayout;
    private ImageView mSubmit;
    private TextView mBottomTv;
    private ScrollWebView mWebView;
    private RelativeLayout mId_rl_book_container;
    private ImageView mId_iv_last;
    private ImageView mId_iv_pre;
    private ImageView mId_iv_next;
    private EvaluateAdapter mEvaluateAdapter;
    private EditText mEvaluateInput;
    private ImageView mInputMethdImg;
    private String mUrl;
    private String mFromStr;//是谁传递过来的这个页面，后期方便处理bottom的事件
    private boolean isPostCollect = false;
    private boolean isDoctor = false;
    private PostInfoBean mPostInfoBean;
    private ResultForGetPostInfoWithReply mResultForGetPostInfoWithReply;
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;

    private int currentPosition = -1;
    private String mPostId;
    private String mLastReplyContent;
    private String mReplyId;
    private MedicalCaseBean mMedicalCaseBean;

    private String mCaseId;
    private TextView mRejectTv;
    private ImageView id_paycase_line_iv;
    private TextView id_paycase_tv;
    String mCurrentBookContent;

    /**
     * Sets up the toolbar: back closes the screen, share hides the keyboard and opens the share
     * board, and collect toggles the saved state of the current post or case.
     */
    private void initMyToolbar() {
        //toolbar
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        // Looked up inside the toolbar layout, not the whole window.
        mToolbar = (RelativeLayout) mToolbarRelativelayout.findViewById(R.id.toolbar);
        mTitleTv = (TextView) findViewById(R.id.toolbar_title);
        // Guarded in case the layout has no title view.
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
        mRightShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the share board opens over it.
                InputMethodUtils.hiddenKeyboard(mEvaluateInput, EvaluateDetailActivity.this);//分享的时候，把软件盘给隐藏了
                new ShareAction(EvaluateDetailActivity.this).setDisplayList(displaylist)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });
        mRightCollectImg = (ImageView) findViewById(R.id.toolbar_right_img);//收藏
        mRightCollectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that come in too quickly after the previous one.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                if (isPostCollect) {
                    showToastShort("正在发送请求中，请稍后再点击");
                } else {
                    // The flag is set on the first tap that gets past the isClickTooFast throttle.
                    isPostCollect = true;//如果没有发送网络请求，那么可以发送网络请求
                }
                boolean collect;
                switch (type) {
                    case 2://收藏帖子
                        // The toggle reads the current state from the reply result, so it needs
                        // that result as well as the id.
                        if (mPostInfoBean == null || mPostInfoBean.getId() == null || mResultForGetPostInfoWithReply == null) {
                            showToastShort("未获取到参数");
                            return;
                        }
                        // Sends the opposite of the current server state. If hasCollect is true,
                        // false is sent, which removes the item from the collection.
                        collect = !mResultForGetPostInfoWithReply.getHasCollect();
                        collectPost(mPostInfoBean.getId(), collect);
                        break;
                    case 1://收藏病例
                        if (mMedicalCaseBean == null || mMedicalCaseBean.getId() == null || mResultForGetCaseInfoWithReplyBean == null) {
                            showToastShort("未获取到参数");
                            return;
                        }
                        collect = !mResultForGetCaseInfoWithReplyBean.isHasCollect();
                        collectMedicalCase(mMedicalCaseBean.getId(), collect);
                        break;
                }
            }
        });
    }


    @Override
    public void findView() {
        mRejectTv = (TextView) findViewById(R.id.toolbar_tv_post); // 拒绝申请
        mEvaluateRecyclerView = (UltimateRecyclerView) findViewById(R.id.id_evaluate_recycleview);
        mEvaluateInput = (EditText) findViewById(R.id.edittext_comment);//输入框
        mSubmit = (ImageView) findViewById(R.id.img_comment_submit);//提交
        mBottomInputLayout = findViewById(R.id.id_bottom_input_layout);
        mBottomLayout = findViewById(R.id.id_bottom_layout);
        // These bottom views are looked up inside mBottomLayout, so they must be children of it.
        mBottomTv = (TextView) mBottomLayout.findViewById(R.id.id_bottom_tv);
        mBottomTv.setText("回复");
        id_paycase_line_iv = (ImageView) mBottomLayout.findViewById(R.id.id_paycase_line_iv);
        id_paycase_tv = (TextView) mBottomLayout.findViewById(R.id.id_paycase_tv);
        mInputMethdImg = (ImageView) findViewById(R.id.id_input_img);//输入键盘与表情
        mId_rl_book_container = (RelativeLayout) findViewById(R.id.id_rl_book_container);
        mId_iv_last = (ImageView) findViewById(R.id.id_iv_last);
        mId_iv_pre = (ImageView) findViewById(R.id.id_iv_pre);
        mId_iv_next = (ImageView) findViewById(R.id.id_iv_next);
    }

    @Override
    public void onFinish(View view) {
        // Result code 101 is set only for type 10, and it must come before finish so the caller
        // receives it.
        if (type == 10) {
            setResult(101);
        }
        finish();
    }

    @Override
    public void setListener() {

        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluateDetailActivity.this, RejectInquiryActivity.class);
                intent.putExtra("CASE_ID", mCaseId);
                startActivity(intent);
            }
        });

        mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type <= 0) {
                    return;
                }
                switch (type) {
                    case 1:
                        // A doctor viewing a case reloads the web page from mUrl. Anyone else
                        // refetches the case data.
                        if (isDoctor) {
                            if (mUrl == null) {
                                return;
                            }
                            mWebView.loadUrl(mUrl);
                            if (mEvaluateAdapter != null) {
                                mEvaluateAdapter.notifyDataSetChanged();
                            }
                        } else {
                            getCaseInfo(1, 15, true);
                        }
                        break;
                    case 10:
                        mEvaluateAdapter.notifyDataSetChanged();
                        break;
                    case 14:
                        // Re-renders the stored HTML with a null base URL, without fetching
                        // anything.
                        mWebView.loadDataWithBaseURL(null, mCurrentBookContent, "text/html", "utf-8", null);
                        if (mEvaluateAdapter != null) {
                            mEvaluateAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2://帖子
                        // Cleared so a refresh never keeps a position picked for a nested reply.
                        currentPosition = -1;//重置一下点击标识，只有在回复下半部的回复的时候才能赋值
                        getPostInfoWithReply(1, 15, true);
                        break;
                }
            }
        });
        mInputMethdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // When the input method is active, the keyboard is closed and focus goes back to
                // the comment box. Otherwise the keyboard is hidden.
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
                String string = mEvaluateInput.getText().toString();
                // Empty input is rejected before any request is built.
                if (TextUtils.isEmpty(string)) {
                    showToastShort("不能回复空信息");
                    return;
                }
                // The duplicate check compares only with the last successful reply. An earlier
                // text can be sent again once a different reply has succeeded.
                if (!TextUtils.isEmpty(mLastReplyContent) && string.equals(mLastReplyContent)) {
                    showToastShort("不能回复重复信息");
                    return;
                }
                if (!TextUtils.isEmpty(string)) {
                    // Disabled to stop a second submit while the request is in flight. For type 1,
                    // both callbacks in replyMedicalCase turn it back on.
                    mSubmit.setClickable(false);
                    String caseId;
                    switch (type) {
                        case 1://回复病例
                            if (mMedicalCaseBean != null && mMedicalCaseBean.getId() != null) {
                                caseId = mMedicalCaseBean.getId();
                                replyMedicalCase(caseId, string);
                            }
                            break;
                        case 2://回复post
                            if (mPostInfoBean != null && mPostInfoBean.getId() != null) {
                                String postId = mPostInfoBean.getId();
                                replyPost(postId, string);
                            }
                            break;
                    }
                }
            }
        });
        //回复框
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MyClinicsActivity caller routes by inquiry state. Every other caller routes
                // by type.
                if (!TextUtils.isEmpty(mFromStr) && mFromStr.equals("MyClinicsActivity")) {//我的诊所列表页面
                    mBottomInputLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
                        // Treated as a patient only when neither isDoctor is set nor the user type
                        // is 2.
                        if (!isDoctor && LumbarUserManager.getUserType() != 2) {//病人
                            switch (mMedicalCaseBean.getInquiryState()) {
                                case EDIT://重新编辑问诊单
                                    Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
                                    intent.putExtra("CASE_ID", mMedicalCaseBean.getId());
                                    if (mMedicalCaseBean.getId() == null) {
                                        showToastShort("未获取到数据");
                                    } else {
                                        startActivity(intent);
                                        // Finishing after the start removes this screen from the
                                        // back stack. The visibility lines below still run, and
                                        // they run even when the id is null and nothing was
                                        // started.
                                        finish();
                                    }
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
                                    // The doctor's NO_JUDGE path hands over the whole bean rather
                                    // than just CASE_ID.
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
                    switch (type) {
                        case 1://回复评论
                            if (mMedicalCaseBean != null || mCaseId != null) {
                                // Request kind 3 is for cases and 2 is for posts. The id comes
                                // from the bean when it is present, otherwise from mCaseId.
                                PostDynamicActivity.newInstance(EvaluateDetailActivity.this, 3, "https://app.backend.example:443/reply_medical_case_2", null, null, mMedicalCaseBean != null ? mMedicalCaseBean.getId() : mCaseId);
                            }
                            break;

                        case 2:
                            currentPosition = -1;//重置一下点击标识，只有在回复下半部的回复的时候才能赋值
                            // The id comes from mPostInfoBean when it is present, otherwise from
                            // mPostId.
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
        mBottomInputLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomTv.setText("回复");
        // This replaces the bottom-bar listener installed in setListener, because a view keeps
        // only its last click listener. Once this runs, the MyClinicsActivity inquiry-state
        // routing is gone and only the type-based reply routing remains, now throttled by
        // isClickTooFast.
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
        // Returns silently with no network. For type 1 the submit button was already disabled
        // before this call.
        if (!isNetWorkConnected()) {
            return;
        }
        if (caseId == null) {
            showToastShort("caseId不能为空");
            return;
        }
        // Normalised to an empty string so the replyid parameter is always sent as a string.
        if (mReplyId == null) {
            mReplyId = "";
        }
        // Tagged with this activity so its requests can be cancelled together. onError uses
        // isCanceled to tell that apart from a failure.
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
                        // Re-enabled before the cancel check, so a cancelled request still leaves
                        // the button usable.
                        mSubmit.setClickable(true);
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        // Reached only for real failures, not cancellations, so a cancelled
                        // request keeps any reply target.
                        mReplyId = "";//出错之后将ID置为空字符串
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        mSubmit.setClickable(true);
                        // A null response is dropped with no toast. The button has already been
                        // re-enabled above.
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                mReplyId = "";
                                mEvaluateInput.setText("");
                                showToastShort("回复成功！");
                                // Set only after an OK response, so the duplicate check at submit
                                // blocks resending a reply that succeeded. A reply that failed can
                                // be sent again unchanged.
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


}
