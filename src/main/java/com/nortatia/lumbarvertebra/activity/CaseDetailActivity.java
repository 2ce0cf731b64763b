package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chaychan.library.ExpandableLinearLayout;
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
import com.nortatia.lumbarvertebra.fragment.DoctorInquiryNewFragment;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.DiagnosisInfo;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PurchaseResult;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;
import com.nortatia.lumbarvertebra.javabean.TipBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventBackPayRefresh;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCaseInfoWithReplyBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMedicalCaseById;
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
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.nortatia.lumbarvertebra.views.view.StaticLayoutView;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 案例详情页面
 */

public class CaseDetailActivity extends BaseActivity {
    public static final int TYPE_FROM_CASEHALL = 0;

    public static final int TYPE_FROM_MYCLINICFRAGMENT = 1;


    private RelativeLayout mToolbar;
    private ImageView mLeftImg;
    private ImageView mRightCollectImg;
    private ImageView mRightShareImg;
    private TextView mTitleTv;
    private TextView mConfirmTv;
    private TextView mRejectTv;
    private int mType = 0;
    private List<CommentBean> mDatas;
    private List<CommentBean> mCommentDatas;
    private TestAdapter mAdapter;
    RecyclerView mImgRecyclerView;
    private String mUrl;
    private List<MediaPack> mImgDatas;
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置
    InquiryInfoBean inquiryInfoBean;
    public ArrayList<DiagnosisInfo> diagnosisInfoList;
    public ArrayList<CommentBean> commentInfoList;
    ArrayList<DoctorInquiryNewFragment> fragmentList;
    private List<QuestionBean> mQuestionDatas;
    private QuestionAdapter mQuestionAdapter;
    RecyclerView mQuestionRecyclerView;
    private String mCaseId;
    private ResultForGetCaseInfoWithReplyBean mResultForGetCaseInfoWithReplyBean;
    //收藏post请求标志位
    private boolean isPostCollect = false;
    //诊断结果是否已添加
    private boolean isDiagnosisShown = false;
    private int mCurrentFromType = 1;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareText;
    private CircleImageView mId_user_avatar;
    private TextView mBottomTv;
    private TextView mId_nick_name;
    private ImageView mSexView;
    private TextView mId_content_tv;
    private TextView id_tv_see_evaluate;
    private AppCompatRatingBar mId_ratingbar;
    private TextView mId_tv_replycount_pracount;
    private CommentAdapter mCommentAdapter1;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private TextView mEditTv;
    private TextView mDeleteTv;
    RecyclerView mCommentRecyclerview;
    private ImageView mMoreOperateImg;
    private TextView id_paycase_tv;
    private ImageView id_paycase_line_iv;
    private LinearLayout mUserInfoView;
    private TextView mUserAgeView;
    private TextView mUserHeightView;
    private TextView mUserWeightView;
    private TextView mUserLocationView;
    private LinearLayout id_ll_watch_evaluate;//查看评价
    private UMImage mUMImage;
    private String mUserId;
    private int mUserType;
    private ScrollView id_scrollview;
    LinearLayout id_ll_fragment_container;
    ExpandableLinearLayout ellProduct;
    TextView tvTip;
    private View lineView1;
    private View lineView2;
    private View lineView3;
    private ImageView id_iv_reject_reason;
    private TextView id_tv_reject_reason;
    private String fsm_state;
    private String message_type;
    private String mMsgId;
    private ResultForGetMedicalCaseById resultForGetMedicalCaseById;
    LinearLayoutManager commentLayoutManager;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    FragmentManager fm;
    FragmentTransaction ft;
    private LinearLayout id_ll_bottom_container;


    /**
     * The extras set here are read back in loadData; type becomes mType.
     */
    public static void newInstance(Activity mActivity, int type, String case_id, String fsm_state) {
        Intent mIntent = new Intent(mActivity, CaseDetailActivity.class);
        mIntent.putExtra("type", type);
        mIntent.putExtra("fsm_state", fsm_state);
        mIntent.putExtra("case_id", case_id);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题处是否显示返回按钮
        setmDefaultToolBar(false);
        //使用自定义标题栏
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }

        });
        setContentView(R.layout.activity_case_detail);

    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // From 5.0 the layout extends under the status bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            } else {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android4.4后可以将状态栏背景色设置成透明
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent flag is OR-ed in, so the window's existing flags are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        //6.0后可以设置状态栏文字和图标的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏为暗色
            View decorView = getWindow().getDecorView();
            // This call replaces every flag set above. From 6.0 on, LAYOUT_STABLE is dropped,
            // leaving LIGHT_STATUS_BAR with LAYOUT_FULLSCREEN; the light flag draws dark icons on
            // the white status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    private void initMyToolbar() {
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar_layout).findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            if (mTitleTv != null) {
                mTitleTv.setText("案例详情");
            }

            mLeftImg = (ImageView) mToolbar.findViewById(R.id.toolbar_left_img);
            mLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mRightShareImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img2);
            // Share and collect start hidden; loadData shows collect only for type 2.
            mRightShareImg.setVisibility(View.GONE);
            mMoreOperateImg = (ImageView) mToolbar.findViewById(R.id.id_iv_operate);

            //分享
            mRightShareImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //分享+添加自定义按钮
                    new ShareAction(CaseDetailActivity.this).setDisplayList(displaylist)
                            .addButton("share_chatroom", "share_chatroom", "communicate_choosed", "communicate_normal")
                            .setListenerList(umShareListener,umShareListener,umShareListener,umShareListener,umShareListener,umShareListener)
                            .setShareboardclickCallback(shareBoardlistener)
                            .open();
                }
            });


            mRightCollectImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img);
            mRightCollectImg.setVisibility(View.GONE);
            mRightCollectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }

                    // isPostCollect marks a collect request in flight. It is cleared in onResponse
                    // and in onError, except when the call was canceled.
                    if (isPostCollect) {
                        showToastShort("正在发送请求中，请稍后再点击");
                        return;
                    } else {
                        isPostCollect = true;
                    }
                    if ((mCaseId != null) && (resultForGetMedicalCaseById != null)) {
                        // Sends the opposite of the stored collect state. It needs both the case
                        // id and the reply result, so it works only after
                        // getMedicalCaseInfoWithReply has succeeded.
                        collectMedicalCase(inquiryInfoBean.getId(), !resultForGetMedicalCaseById.isHasCollect());
                        return;
                    } else {
                        isPostCollect = false;
                        showToastShort("未获取到参数");
                    }


                }
            });
        }
    }

    public void getMedicalCaseById(String caseId) {
        if (!isNetWorkConnected()) {
            return;
        }
        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_med_case_info_2")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A canceled call is not reported as a network error.
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        showNetErrorToast();

                    }


                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> responseBean) {
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            return;
                        }
                        // Any non-OK code is dropped here without a message.
                        if (responseBean.getErrorCode().equals("OK")) {

                            if (responseBean.getResult() == null) {
                                return;
                            }

                            if (responseBean.getResult() != null) {
                                inquiryInfoBean = responseBean.getResult().getInquiry_info();
                                diagnosisInfoList = (ArrayList<DiagnosisInfo>) responseBean.getResult().getDiagnosis_info_list();
                                if (inquiryInfoBean != null && inquiryInfoBean.getFsm_state() != null) {
                                    // fsm_state is taken from the response before setBottomTvData
                                    // runs, so the label follows the server state rather than the
                                    // one passed in the intent.
                                    fsm_state = inquiryInfoBean.getFsm_state().name();
                                }
                            }
                            // This request never sets resultForGetMedicalCaseById. setUIData gets
                            // whatever the reply request stored earlier, and when that is null the
                            // reply and praise count line is hidden.
                            setUIData(inquiryInfoBean, 1, resultForGetMedicalCaseById);
                            setBottomTvData();

                        }
                    }

                    @Override
                    public void onSuccess(RootResultBean<ResultForGetMedicalCaseById> responseBean) {
                    }
                });

    }

    public void getMedicalCaseInfoWithReply(String caseId) {

        if (!isNetWorkConnected()) {
            return;
        }
        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_case_info_with_hierarchy_replys")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        showNetErrorToast();

                    }


                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> responseBean) {
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            return;
                        }
                        if (responseBean.getErrorCode().equals("OK")) {

                            if (responseBean.getResult() == null) {
                                return;
                            }
                            // Stored for later use: the collect click reads its collect state, and
                            // setUIData reads the reply and praise counts. The collect icon is set
                            // from the server state.
                            resultForGetMedicalCaseById = responseBean.getResult();
                            //根据收藏状态设置收藏图标
                            if (resultForGetMedicalCaseById != null) {
                                if (resultForGetMedicalCaseById.isHasCollect()) {
                                    mRightCollectImg.setImageResource(R.drawable.button_collected);
                                } else {
                                    mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                }
                                inquiryInfoBean = responseBean.getResult().getInquiry_info();
                                diagnosisInfoList = (ArrayList<DiagnosisInfo>) responseBean.getResult().getDiagnosis_info_list();
                                // Comments are kept but not shown yet. showDiaglose and the 立即评价
                                // branch bind them once the diagnoses are displayed.
                                mCommentDatas = responseBean.getResult().getComment_list();
                            }
                            setUIData(inquiryInfoBean, 2, resultForGetMedicalCaseById);

                        } else {
                            //解析错误原因
                            showError(responseBean.getErrorCode(), responseBean.getMessage());
                        }
                    }
                });

    }

    public void refreshMedicalCaseInfoWithReply(String caseId) {

        if (!isNetWorkConnected()) {
            return;
        }
        if (caseId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils.get()
                .url("https://app.backend.example:443/get_case_info_with_hierarchy_replys")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetMedicalCaseById>>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        showNetErrorToast();

                    }


                    @Override
                    public void onResponse(RootResultBean<ResultForGetMedicalCaseById> responseBean) {
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            return;
                        }
                        if (responseBean.getErrorCode().equals("OK")) {

                            if (responseBean.getResult() == null) {
                                return;
                            }

                            if (responseBean.getResult() != null) {
                                inquiryInfoBean = responseBean.getResult().getInquiry_info();
                                diagnosisInfoList = (ArrayList<DiagnosisInfo>) responseBean.getResult().getDiagnosis_info_list();
                                // Only the comments are refreshed; setUIData is not called again.
                                mCommentDatas = responseBean.getResult().getComment_list();
                            }

                            //刷新comment的数据源
                            if ((mCommentDatas != null) && (mCommentAdapter1 != null)) {
                                // The adapter reads the mCommentDatas field on every call, so
                                // replacing the list and notifying is enough. If the adapter was
                                // never created, the new list is only stored.
                                mCommentAdapter1.notifyDataSetChanged();
                            }
                        } else {
                            //解析错误原因
                            showError(responseBean.getErrorCode(), responseBean.getMessage());
                        }
                    }
                });

    }

    @Override
    protected void findView() {
        id_ll_watch_evaluate = (LinearLayout) findViewById(R.id.id_ll_watch_evaluate);
        id_paycase_line_iv = (ImageView) findViewById(R.id.id_paycase_line_iv);
        id_paycase_tv = (TextView) findViewById(R.id.id_paycase_tv);
        id_iv_reject_reason = (ImageView) findViewById(R.id.id_iv_reject_reason);
        id_tv_reject_reason = (TextView) findViewById(R.id.id_tv_reject_reason);
        mRejectTv = (TextView) findViewById(R.id.toolbar_tv_post);
        mConfirmTv = (TextView) findViewById(R.id.toolbar_tv_confirm);
        id_scrollview = (ScrollView) findViewById(R.id.id_scrollview);
        mId_user_avatar = (CircleImageView) findViewById(R.id.id_user_avatar);
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);
        id_ll_bottom_container = (LinearLayout) findViewById(R.id.id_ll_bottom_container);
        mId_nick_name = (TextView) findViewById(R.id.id_nick_name);
        mUserInfoView = (LinearLayout) findViewById(R.id.case_detail_user_info_ll);
        mSexView = (ImageView) findViewById(R.id.case_detail_user_sex_iv);
        mId_content_tv = (TextView) findViewById(R.id.id_content_tv);
        id_tv_see_evaluate = (TextView) findViewById(R.id.id_tv_see_evaluate);
        mId_ratingbar = (AppCompatRatingBar) findViewById(R.id.id_ratingbar);
        mId_tv_replycount_pracount = (TextView) findViewById(R.id.id_tv_replycount_pracount);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        mImgRecyclerView = (RecyclerView) findViewById(R.id.id_img_recyclerview);
        mQuestionRecyclerView = (RecyclerView) findViewById(R.id.id_question_answer_recyclerview);
        mCommentRecyclerview = (RecyclerView) findViewById(R.id.ultimate_recycler_view);
        id_ll_fragment_container = (LinearLayout) findViewById(R.id.id_ll_fragment_container);
        ellProduct = (ExpandableLinearLayout) findViewById(R.id.ell_product);
        mUserAgeView = (TextView) findViewById(R.id.user_age_tv);
        mUserHeightView = (TextView) findViewById(R.id.user_height_tv);
        mUserWeightView = (TextView) findViewById(R.id.user_weight_tv);
        mUserLocationView = (TextView) findViewById(R.id.user_location_tv);
        lineView1 = findViewById(R.id.line1);
        lineView2 = findViewById(R.id.line2);
        lineView3 = findViewById(R.id.line3);
    }

    @Override
    protected void setListener() {
        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaseId != null) {
                    PostDynamicActivity.newInstance(CaseDetailActivity.this, 4, mCaseId);
                } else {
                    ToastUtils.shortToast("未获取到数据");
                }
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCaseId != null) {
                    CasePassActivity.newInstance(CaseDetailActivity.this, mCaseId);
                } else {
                    ToastUtils.shortToast("未获取到数据");
                }
            }
        });
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mBottomTv.getText().toString();
                if (content.equals("回复")) {
                    if (mCaseId != null) {
                        PostDynamicActivity.newInstance(CaseDetailActivity.this, 3, "https://app.backend.example:443/reply_medical_case_2", null, null, mCaseId);
                    } else {
                        ToastUtils.shortToast("未获取到数据");
                    }


                } else if (content.equals("立即诊断")) {//去诊断
                    if (mCaseId != null) {
                        DoctorInquiryNewActivity.newInstance(CaseDetailActivity.this, false, mCaseId, inquiryInfoBean.getMedia_ct_info(), (UserMeta) mId_user_avatar.getTag());
                    } else {
                        ToastUtils.shortToast("未获取到数据");
                    }

                } else if (content.equals("修改诊断结果")) {
                    if (mCaseId != null) {
                        DoctorInquiryNewActivity.newInstance(CaseDetailActivity.this, false, mCaseId, inquiryInfoBean.getMedia_ct_info(), (UserMeta) mId_user_avatar.getTag());
                    } else {
                        ToastUtils.shortToast("未获取到数据");
                    }

                } else if (content.equals("编辑")) { //切换到编辑界面
                    InquiryMessageNewActivity.newInstance(CaseDetailActivity.this, mCaseId, null);
                } else if (content.equals("立即评价")) {
                    // Needs the case, its purchase and the diagnosis list; if any is missing the
                    // tap does nothing.
                    if ((inquiryInfoBean == null) || !inquiryInfoBean.isHas_consumed() || ((inquiryInfoBean != null) && (diagnosisInfoList == null))) {
                        return;
                    }
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    // Same slot filling as showDiaglose: up to four diagnoses, committed on the
                    // last one.
                    int count = 0;
                    int n = Math.min(diagnosisInfoList.size(), 4);
                    for (DiagnosisInfo d : diagnosisInfoList) {
                        count++;
                        switch (count) {
                            case 1:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id1, n == count);
                                break;
                            case 2:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id2, n == count);
                                break;
                            case 3:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id3, n == count);
                                break;
                            case 4:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id4, n == count);
                                break;
                            default:
                                break;
                        }

                    }

                    if (mCommentDatas != null) {
                        setCommentRecyclerViewData(mCommentDatas);
                    }

                    //滚动到诊断结果位置
                    id_scrollview.postDelayed(new Runnable() {
                        public void run() {

                            int[] location = new int[2];
                            id_ll_fragment_container.getLocationInWindow(location);
                            id_scrollview.smoothScrollBy(0, location[1] - mToolbarRelativelayout.getHeight());
                            // The label becomes 回复 so the next tap opens the reply screen.
                            mBottomTv.setText("回复");
                        }
                    }, 200);
                } else if (content.equals("退款")) {
                    MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                            .title("提示")
                            .content("确定退款吗？")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    if (mCaseId != null) {
                                        applyRefund("balance", "case_v2", mCaseId) ;
                                    } else {
                                        ToastUtils.shortToast("未获取到数据");
                                    }

                                }
                            })
                            .show();
                } else if (content.equals("待审核")) {
                    ToastUtils.shortToast("点击右上角通过或驳回审核");
                } else if (content.equals("查看诊断结果")) {

                    //展示自己的诊断结果
                    if ((inquiryInfoBean == null) || (diagnosisInfoList == null)) {
                        return;
                    }
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    for (DiagnosisInfo d : diagnosisInfoList) {
                        // Shows only diagnoses written by the signed-in user, each committed
                        // straight away into the first slot.
                        if ((d != null) && (d.getUserMeta() != null) && (d.getUserMeta().getId() != null) && (d.getUserMeta().getId().equals(mUserId))) {
                            if ((d != null) && (d.getUserMeta() != null) && (d.getUserMeta().getId() != null) && (d.getUserMeta().getId().equals(mUserId))) {
                                ft = fm.beginTransaction();
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id1, true);
                            }
                        }
                    }


                    //滚动到诊断结果位置
                    id_scrollview.postDelayed(new Runnable() {
                        public void run() {
                            int[] location = new int[2];
                            id_ll_fragment_container.getLocationInWindow(location);
                            id_scrollview.smoothScrollBy(0, location[1] - mToolbarRelativelayout.getHeight());
                            // Once the user's own diagnosis is shown, the bottom bar is removed
                            // entirely.
                            mBottomTv.setVisibility(View.GONE);
                            id_ll_bottom_container.setVisibility(View.GONE);

                        }
                    }, 200);

                }
            }
        });
        mUMImage = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));

        registerBroadcast();
        mId_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    HisSessionActivity.newInstance(CaseDetailActivity.this, ((UserMeta) v.getTag()).getId());
                } else {
                    ToastUtils.shortToast("未获取到用户id");
                }
            }
        });

        id_tv_see_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((inquiryInfoBean != null) && inquiryInfoBean.isHas_consumed()) {
                    showDiaglose();
                } else {//需要花健康点进行购买
                    if ((inquiryInfoBean != null) && (inquiryInfoBean.getId() != null)) {
                        MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                                .title("提示")
                                .content("您将花费" + inquiryInfoBean.getDiagnosis_healthy_point() + "个健康点购买此诊断？")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The price shown in the dialog is the same value sent as
                                        // healthy_point.
                                        purchaseComment1(inquiryInfoBean, inquiryInfoBean.getId(), "case_v2_diagnosis", inquiryInfoBean.getDiagnosis_healthy_point());

                                    }
                                })
                                .show();

                    } else {
                        ToastUtils.shortToast("未获取到参数");
                    }

                }
            }
        });

    }

    private void showDiaglose() {
        if ((inquiryInfoBean == null) || (diagnosisInfoList == null)) {
            return;
        }
        if (isDiagnosisShown) {
            return;
        }
        isDiagnosisShown = true;
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        int count = 0;
        int n = Math.min(diagnosisInfoList.size(), 4);
        for (DiagnosisInfo d : diagnosisInfoList) {
            count++;
            // Diagnoses fill four fixed container ids in list order. The transaction commits on
            // the entry whose count equals the list size, capped at four. Three diagnoses use ids 1 to 3 and
            // commit on the third. An empty list adds nothing and commits nothing.
            switch (count) {
                case 1:
                    addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id1, n == count);
                    break;
                case 2:
                    addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id2, n == count);
                    break;
                case 3:
                    addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id3, n == count);
                    break;
                case 4:
                    addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id4, n == count);
                    break;
                default:
                    break;
            }
        }
        if (mCommentDatas != null) {
            setCommentRecyclerViewData(mCommentDatas);
        }

        //滚动到诊断结果位置
        id_scrollview.postDelayed(new Runnable() {
            public void run() {
                // Runs 200 ms later so the new containers have been laid out before their window
                // position is read. The scroll distance is the container's y in the window minus
                // the toolbar height, which brings it up just under the toolbar. Example: a
                // container at 1200px with a 150px toolbar scrolls 1050px.
                int[] location = new int[2];
                id_ll_fragment_container.getLocationInWindow(location);
                id_scrollview.smoothScrollBy(0, location[1] - mToolbarRelativelayout.getHeight());
                // The click handler in setListener dispatches on this exact text, so the next tap
                // on the bottom bar opens the reply screen.
                mBottomTv.setText("回复");
                mBottomTv.setVisibility(View.VISIBLE);
                id_ll_bottom_container.setVisibility(View.VISIBLE);

            }
        }, 200);
    }


    public void applyRefund(String refund_type, String service, String case_id) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post()
                .addParams("case_id", case_id)
                .addParams("refund_type", refund_type)
                .addParams("service", service)
                .url("https://app.backend.example:443/apply_refund")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<TipBean>>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        if (!call.isCanceled()) {
                            showNetErrorToast();
                        }
                    }


                    @Override
                    public void onResponse(RootResultBean<TipBean> responseBean) {
                        dissmissProgress();
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            return;
                        }
                        // On OK a tip dialog is shown. EventBackPayRefresh is posted and the
                        // screen closed only after the user taps 知道了.
                        if (responseBean.getErrorCode().equals("OK")) {
                            showToastShort("退款申请成功");
                            //展示弹窗信息 给出确定按钮
                            MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                                    .title("提示")
                                    .content("" + responseBean.getResult().tip)
                                    .positiveText("知道了")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            EventBackPayRefresh eventBackPayRefresh = new EventBackPayRefresh();
                                            EventBus.getDefault().post(eventBackPayRefresh);
                                            finish();
                                        }
                                    })
                                    .show();
                        } else {
                            showError(responseBean.getErrorCode(), responseBean.getMessage());
                        }
                    }
                });
    }

    public void rejectMedicalCase(String caseId, String reason, String verify) {
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Without a case id nothing is sent; the progress is dismissed and a toast shown.
        if (caseId != null) {
            map.put("case_id", caseId);
        } else {
            showToastShort("未获取到ID");
            dissmissProgress();
            return;
        }

        map.put("reason", reason);
        map.put("verify", verify);
        OkHttpUtils.post()
                .params(map)
                .url("https://app.backend.example:443/verify_medical_case_2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        dissmissProgress();
                        if (!call.isCanceled()) {
                            showNetErrorToast();
                        }
                    }


                    @Override
                    public void onResponse(RootResultBeanForPost responseBean) {
                        dissmissProgress();
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            return;
                        }
                        if (responseBean.getErrorCode().equals("OK")) {
                            showToastShort("审核通过");
                            finish();
                        } else {
                            showError(responseBean.getErrorCode(), responseBean.getResult());
                        }
                    }
                });
    }

    /**
     * On the local broadcast, the diagnosis is marked as bought and shown without a new request.
     */
    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.i("hd", "healthReceiver");
            ToastUtils.shortToast("healthReceiver");
            if (inquiryInfoBean != null) {
                inquiryInfoBean.setHas_consumed(true);
            }
            showDiaglose();
        }
    };

    private void registerBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.moshangjian.success");
        // Registered from setListener and released in onDestroy; the two calls stay paired.
        broadcastManager.registerReceiver(healthReceiver, intentFilter);
    }

    private void unRegisterBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(healthReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hb", "文章页面外，支付成功回调");
        Log.d("hb", "requestCode：" + requestCode);
        Log.d("hb", "resultCode：" + resultCode);
        //支付成功回调
        if (requestCode == 100 && resultCode == 200) {
            Log.d("hb", "文章页面，支付成功回调");
            showToastShort("支付成功回调onActivityResult");
        }

        //从评论详情返回后刷新评论数据
        if (requestCode == 333 && resultCode == 444) {
            // Request code 333 is the one toDetailListener passes when opening the reply list.
            // Results 444 and 1002 both reload the comments.
            if (mCaseId != null) {
                refreshMedicalCaseInfoWithReply(mCaseId);
            }

        }
        if (requestCode == 333 && resultCode == 1002) {
            if (mCaseId != null) {
                refreshMedicalCaseInfoWithReply(mCaseId);
            }
        }
        // Result 1001 for request 1000 closes this screen as well.
        if (requestCode == 1000 && resultCode == 1001) {
            finish();
        }

    }

    public void setViewGone(View mView) {
        // Skips the call when the view is already GONE.
        if (mView.getVisibility() != View.GONE) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For user type 2 opened as type 1 or 3, the case is fetched again on every resume. State
        // changed on the pass, reject or edit screens opened from here then shows up on return.
        if (LumbarUserManager.getUserType() == 2) {
            if (mType == 1 || mType == 3) {//其他页面返回时，刷新数据
                getMedicalCaseById(mCaseId);
            }
        }

    }

    @Override
    protected void loadData() {
        if ((AppContext.getInstance().getUserMeta() != null) && (AppContext.getInstance().getUserMeta().getId() != null)) {
            mUserId = AppContext.getInstance().getUserMeta().getId();
        }
        // newInstance sets only "type", "fsm_state" and "case_id". message_id, message_type and
        // content stay null when launched through it, so readMessage is then skipped.
        mType = getIntent().getIntExtra("type", 0);
        fsm_state = getIntent().getStringExtra("fsm_state");
        mCaseId = getIntent().getStringExtra("case_id");
        mMsgId = getIntent().getStringExtra("message_id");
        message_type = getIntent().getStringExtra("message_type");

        mUserType = LumbarUserManager.getUserType();
        //评分条不可点击
        mId_ratingbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the rating bar only displays its value.
                return true;
            }
        });
        // Types 1 and 3 use getMedicalCaseById and hide the rating and evaluation views. Type 2
        // uses the reply request, which brings comments, and shows the collect icon. Type 0,
        // TYPE_FROM_CASEHALL, matches no branch, so no case data is requested.
        if (mType == 1) {
            mRightShareImg.setVisibility(View.GONE);
            mRightCollectImg.setVisibility(View.GONE);
            setViewGone(id_ll_watch_evaluate);
            setViewGone(mId_ratingbar);
            getMedicalCaseById(mCaseId);
        } else if (mType == 2) {
            mBottomTv.setVisibility(View.GONE);
            mRightShareImg.setVisibility(View.GONE);
            id_ll_bottom_container.setVisibility(View.GONE);
            mRightCollectImg.setVisibility(View.VISIBLE);
            getMedicalCaseInfoWithReply(mCaseId);
        } else if (mType == 3) {
            mRightShareImg.setVisibility(View.GONE);
            mRightCollectImg.setVisibility(View.GONE);
            setViewGone(id_ll_watch_evaluate);
            setViewGone(mId_ratingbar);
            String content = getIntent().getStringExtra("content");
            getMedicalCaseById(mCaseId);
            // Decided from the intent's fsm_state, because the fetch started just above has not
            // returned yet.
            if (!TextUtils.isEmpty(fsm_state) && fsm_state.equals("rejected")) {

                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("病历被驳回，驳回原因：" + content)
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            if (mMsgId != null) {
                readMessage(mMsgId, message_type);
            }
        }
        id_scrollview.smoothScrollBy(0, 0);

    }

    //打开详情 将该消息置为已读
    public void readMessage(String msgId, String msgType) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post()
                .url("https://app.backend.example:443/read_message")
                .addParams("msg_id", msgId)
                .addParams("msg_type", msgType)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }

                    }


                    @Override
                    public void onResponse(RootResultBeanForPost responseBean) {
                        // Every outcome other than a non-OK code is ignored here.
                        if (responseBean != null) {
                            if (responseBean.getErrorCode().equals("OK")) {

                            } else {
                                showError(responseBean.getErrorCode(), responseBean.getResult());
                            }
                        }

                    }
                });
    }

    /**
     * 根据fsm状态设置底部tv数据
     */
    public void setBottomTvData() {
        // The bottom label set here is the text the click handler in setListener compares against,
        // so each label must match one of those strings verbatim. Labels with no match there, such
        // as 已公开 or 已驳回, do nothing when tapped.
        if (fsm_state == null) {
            return;
        }
        if (LumbarUserManager.getUserType() == 2) {
            // fsm_state is upper-cased to the enum constant name, so "wait_verify" becomes
            // WAIT_VERIFY. A state with no matching constant makes Enum.valueOf throw
            // IllegalArgumentException.
            EnumData.FSMState status = Enum.valueOf(EnumData.FSMState.class, fsm_state.toUpperCase());

            switch (status) {
                case PUBLIC://已公开
                    mBottomTv.setText("已公开");
                    break;
                case WAIT_VERIFY://待审核
                    mBottomTv.setText("待审核");
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    break;
                case REJECTED://已驳回
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("已驳回");
                    //展示驳回理由
                    id_tv_reject_reason.setVisibility(View.VISIBLE);
                    id_tv_reject_reason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转至动态详情
                            DynamicDetailActivity.newInstance(CaseDetailActivity.this, mCaseId, 1);
                        }
                    });
                    break;
                case DIAGNOSIS_UNDERWAY://诊断中
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("立即诊断");
                    break;
                case JUDGE_UNFINISHED://未评价
                    mBottomTv.setText("未评价");
                    mBottomTv.setBackgroundResource(R.color.app_main_color1);
                    break;
                case ABANDON://已废弃
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("已废弃");
                    break;
                default:
                    break;
            }
            // User type 2 always gets the reject and confirm toolbar actions, whatever the state.
            // They open the reject post screen and the pass screen.
            mRejectTv.setVisibility(View.VISIBLE);
            mConfirmTv.setVisibility(View.VISIBLE);
        } else if (LumbarUserManager.getUserType() == 3) {
            EnumData.FSMState status = Enum.valueOf(EnumData.FSMState.class, fsm_state.toUpperCase());
            switch (status) {
                case PUBLIC://已公开
                    mBottomTv.setText("查看诊断结果");
                    break;
                case WAIT_VERIFY://待审核
                    mBottomTv.setText("待审核");
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    break;
                case REJECTED://已驳回
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("已驳回");
                    break;
                case DIAGNOSIS_UNDERWAY://诊断中
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("立即诊断");
                    break;
                case JUDGE_UNFINISHED://未评价
                    mBottomTv.setText("修改诊断结果");
                    break;
                case ABANDON://已废弃
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("已废弃");
                    break;
                default:
                    break;
            }
        } else {

            //首先刷新按钮显示信息
            EnumData.FSMState status = Enum.valueOf(EnumData.FSMState.class, fsm_state.toUpperCase());
            switch (status) {
                case WAIT_VERIFY:
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("编辑");
                    id_paycase_line_iv.setVisibility(View.VISIBLE);
                    id_paycase_tv.setVisibility(View.VISIBLE);
                    id_paycase_tv.setText("退款");
                    id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                                    .title("提示")
                                    .content("确定退款吗？")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            if (mCaseId != null) {
                                                applyRefund("balance", "case_v2", mCaseId);
                                            } else {
                                                ToastUtils.shortToast("未获取到数据");
                                            }

                                        }
                                    })
                                    .show();
                        }
                    });
                    break;
                case JUDGE_UNFINISHED:
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("立即评价");
                    break;
                case REJECTED:
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("编辑");
                    id_tv_reject_reason.setVisibility(View.VISIBLE);
                    id_iv_reject_reason.setVisibility(View.VISIBLE);

                    id_paycase_line_iv.setVisibility(View.VISIBLE);
                    id_paycase_tv.setVisibility(View.VISIBLE);
                    id_paycase_tv.setText("退款");
                    id_paycase_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                                    .title("提示")
                                    .content("确定退款吗？")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            if (mCaseId != null) {
                                                applyRefund("balance", "case_v2", mCaseId);
                                            } else {
                                                ToastUtils.shortToast("未获取到数据");
                                            }

                                        }
                                    })
                                    .show();
                        }
                    });

                    //展示驳回理由
                    id_tv_reject_reason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转至动态详情
                            DynamicDetailActivity.newInstance(CaseDetailActivity.this, mCaseId, 1);
                        }
                    });
                    break;
                case DIAGNOSIS_UNDERWAY:
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("退款");
                    mBottomTv.setBackgroundResource(R.color.app_main_color1);
                    break;
                case ABANDON:
                    mId_ratingbar.setVisibility(View.GONE);
                    id_ll_watch_evaluate.setVisibility(View.GONE);
                    mBottomTv.setText("已废弃");
                    break;
                case PUBLIC:
                    mBottomTv.setText("已公开");
                    //查看诊断结果
                    if ((inquiryInfoBean == null) || (!inquiryInfoBean.isHas_consumed()) || ((inquiryInfoBean != null) && (diagnosisInfoList == null))) {
                        return;
                    }
                    // Reached only when the diagnosis is bought and the list is loaded. Otherwise
                    // the return above ends the method and the label stays 已公开.
                    fm = getSupportFragmentManager();
                    ft = fm.beginTransaction();
                    int count = 0;
                    int n = Math.min(diagnosisInfoList.size(), 4);
                    for (DiagnosisInfo d : diagnosisInfoList) {
                        count++;
                        switch (count) {
                            case 1:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id1, n == count);
                                break;
                            case 2:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id2, n == count);
                                break;
                            case 3:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id3, n == count);
                                break;
                            case 4:
                                addNewFragment(id_ll_fragment_container, DoctorInquiryNewFragment.newInstance(true, d, inquiryInfoBean.getId()), R.id.fragment_id4, n == count);
                                break;
                            default:
                                break;
                        }
                    }


                    int[] location = new int[2];
                    id_ll_fragment_container.getLocationInWindow(location);
                    id_scrollview.smoothScrollBy(0, location[1] - mToolbarRelativelayout.getHeight());
                    mBottomTv.setVisibility(View.GONE);
                    id_ll_bottom_container.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }

    }

    //设置页面数据
    private void setUIData(InquiryInfoBean inquiryInfo, int sourcetype, ResultForGetMedicalCaseById resultForGetMedicalCaseById) {
        if (inquiryInfo != null) {
            UserMeta userMeta = inquiryInfo.getUserMeta();
            if (userMeta != null) {
                UserHelper.setUserAvatar(this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), mId_user_avatar);
            }
            // The tag holds the author's UserMeta, which may be null. The avatar click and the
            // diagnose launch read it back.
            mId_user_avatar.setTag(userMeta);
            if (!TextUtils.isEmpty(inquiryInfo.getName())) {
                mId_nick_name.setText(inquiryInfo.getName());
            } else {
                mId_nick_name.setText("");
            }

            if ("female".equals(inquiryInfo.getSex())) {
                mSexView.setImageResource(R.drawable.icon_female);
            } else {
                mSexView.setImageResource(R.drawable.icon_male);
            }

            initUserAgeInfo();

            setContentTvUrl(mId_content_tv, inquiryInfo.getTitle(), inquiryInfo.getDescription());
            setImgRecyclerViewData();
            setQuestionRecyclerViewData(inquiryInfo.getQuestionList());
            if (null != inquiryInfo.getDiagnosis_healthy_point()) {
                mId_ratingbar.setProgress((int) Math.round((Float.valueOf(inquiryInfo.getDiagnosis_healthy_point()) * 1.0 / 2)));
            }

            //展示赞数和评论数
            if (resultForGetMedicalCaseById != null) {
                mId_tv_replycount_pracount.setText(String.format(getResources().getString(R.string.case_praise_tip), "" + resultForGetMedicalCaseById.getReply_num(), "" + resultForGetMedicalCaseById.getPraise_num()));
            } else {
                mId_tv_replycount_pracount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 解析用户年龄，身高和体重等信息
     */
    private void initUserAgeInfo() {
        // Reads the inquiryInfoBean field, not setUIData's argument. setUIData is always given
        // that same field, so the field must be assigned before it is called.
        String age = inquiryInfoBean.getAge();
        String height = inquiryInfoBean.getHeight();
        String weight = inquiryInfoBean.getWeight();
        String live = inquiryInfoBean.getLive();
        //隐藏空数据
        if (TextUtil.isValidate(age)) {
            mUserAgeView.setText(String.format("%s岁", age));
        } else {
            // A missing age is not hidden; only lineView1's left margin is cleared.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lineView1.getLayoutParams();
            lp.leftMargin = 0;
            lineView1.setLayoutParams(lp);
        }
        if (TextUtil.isValidate(height)) {
            mUserHeightView.setText(String.format("%scm", height));
        } else {
            lineView1.setVisibility(View.GONE);
            mUserHeightView.setVisibility(View.GONE);
        }
        if (TextUtil.isValidate(weight)) {
            mUserWeightView.setText(String.format("%skg", weight));
        } else {
            lineView2.setVisibility(View.GONE);
            mUserWeightView.setVisibility(View.GONE);
        }

        if (TextUtil.isValidate(live)) {
            mUserLocationView.setText(live);
        } else {
            lineView3.setVisibility(View.GONE);
            mUserLocationView.setVisibility(View.GONE);
        }
    }

    private void setContentTvUrl(TextView tv, String title, String description) {
        // The title is wrapped in parentheses and followed by a line break, and the span covers
        // exactly that part. Title "abc" gives "(abc)\n" with end 6, so black covers characters 0
        // to 5 and the description keeps the default color. A null title or description prints as
        // "null" through string concatenation.
        String str = "(" + title + ")\n";
        int end = str.length();
        SpannableString spanStr2 = new SpannableString(str + description);

        //标题文字颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
        spanStr2.setSpan(span, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spanStr2);
    }

    /**
     * Adds one FrameLayout with the given id to the container and queues the fragment into it on
     * the shared transaction ft. ft must be started with beginTransaction before the first call.
     * It is committed only on the call with isPublic true, so callers pass true for the last
     * fragment only. commitAllowingStateLoss lets the commit run even after state has been saved,
     * and that change is then not part of the saved state.
     */
    public void addNewFragment(LinearLayout container, DoctorInquiryNewFragment fragment, int viewId, boolean isPublic) {
        FrameLayout frameLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(params);
        frameLayout.setId(viewId);
        container.addView(frameLayout);
        // The FrameLayout is attached first so the fragment manager can find the id in the
        // activity's views when the transaction runs.
        ft.add(viewId, fragment);
        if (isPublic) {
            ft.commitAllowingStateLoss();
        }
    }

    ArrayList<MediaPack> toViewPagerList = null;

    protected void initData(
            ArrayList<MediaPack> totalImageList,
            ArrayList<MediaPack> horizontalImageList,
            ArrayList<MediaPack> sagittalImageList,
            ArrayList<MediaPack> coronaImageList) {
        /**
         * 1.分类全部，水平，矢状，冠状
         * 2.每个添加一条空数据，并补全5张
         */
        if (mImgDatas == null) {
            mImgDatas = new ArrayList<>();
        } else {
            mImgDatas.clear();
        }
        if (toViewPagerList == null) {
            toViewPagerList = new ArrayList<>();
        } else {
            toViewPagerList.clear();
        }
        // These copies must be taken before generateData runs below, because generateData inserts
        // the title blank and the padding into these same list objects. Copied now,
        // toViewPagerList holds only the real images, and that is the list handed to the
        // large-image viewer.
        toViewPagerList.addAll(totalImageList);
        toViewPagerList.addAll(horizontalImageList);
        toViewPagerList.addAll(sagittalImageList);
        if (coronaImageList != null) {
            toViewPagerList.addAll(coronaImageList);
        }
        mImgDatas.addAll(generateData(totalImageList));
        mImgDatas.addAll(generateData(horizontalImageList));
        mImgDatas.addAll(generateData(sagittalImageList));
        // 有可能没有冠状图数据
        if (coronaImageList != null && (coronaImageList == null || coronaImageList.size() > 0)) {
            mImgDatas.addAll(generateData(coronaImageList));
        } else {
            // Reached when the list is null or empty. The fourth block is left out of mImgDatas
            // and the grid height is fixed at 333dp for the three remaining blocks.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgRecyclerView.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(this, 333);
            mImgRecyclerView.setLayoutParams(layoutParams);
        }

        /**
         * 重新排序index
         */
        int i = 1;
        // Only entries with an origin are numbered, so title cells and padding blanks get no
        // index. For a block of title, two images and two blanks, the images get "1" and "2", and
        // the next block carries on from "3". The count runs across all blocks in order.
        for (MediaPack d : mImgDatas) {
            if (d != null && d.getOrigin() != null) {
                d.setIndex(String.valueOf(i));
                i++;
            }
        }
    }

    /**
     * Turns one image category into a five-entry block for the grid. A blank MediaPack goes in at
     * index 0 as the category title cell, then blanks pad the end. With two images: title plus two
     * gives 3 entries, spaceCount is 2, and the block ends with five. With four or more images
     * spaceCount is zero or less, so nothing is padded. The list passed in is changed in place and
     * returned.
     */
    public ArrayList<MediaPack> generateData(ArrayList<MediaPack> list) {
        if (null != list) {
            list.add(0, new MediaPack());
            int spaceCount = 5 - list.size();
            // 补齐至5个item
            for (int i = 0; i < spaceCount; i++) {
                list.add(new MediaPack());
            }
        } else {
            for (int i = 0; i < 5; i++) {
                list.add(new MediaPack());
            }
        }
        return list;
    }

    public void setImgRecyclerViewData() {
        initData(inquiryInfoBean.getMedia_ct_info().getTotal_image_list(),
                inquiryInfoBean.getMedia_ct_info().getHorizontal_image_list(),
                inquiryInfoBean.getMedia_ct_info().getSagittal_image_list(),
                inquiryInfoBean.getMedia_ct_info().getCorona_image_list());
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //这里根据position判断当前位置是否为分类
                Log.v("TAG", "position:" + position);
                Log.v("TAG", "position % 5:" + position % 5);
                // Positions 0, 5, 10 and 15 are category titles and take all four spans, so each
                // title sits on its own row and the four slots after it share the next row. This
                // lines up only while every block in mImgDatas is exactly five entries long.
                return position % 5 == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        ViewGroup.LayoutParams lp = mImgRecyclerView.getLayoutParams();
        lp.width = DensityUtil.dip2px(304);
        mImgRecyclerView.setLayoutParams(lp);
        mImgRecyclerView.setLayoutManager(gridLayoutManager);
        mImgRecyclerView.setHasFixedSize(true);//Item 大小固定，提高RecyclerView 的性能
        mImgRecyclerView.setItemAnimator(new DefaultItemAnimator());  //添加动画的效果
        mImgRecyclerView.setAdapter(mAdapter = new TestAdapter());

    }

    protected void initQuestionData(List<QuestionBean> mDatas) {
        mQuestionDatas = mDatas;

    }

    public void setQuestionRecyclerViewData(List<QuestionBean> mDatas) {

        this.mQuestionDatas = mDatas;
        // 清空view
        ellProduct.removeAllViews();

        // The views were cleared just above, so calling this again does not double the rows.
        if (mQuestionDatas != null && mQuestionDatas.size() > 0) {
            // 添加数据
            int size = mQuestionDatas.size();
            for (int i = 0; i < size; i++) {
                ellProduct.addItem(getQuestionItem(i + 1, mQuestionDatas.get(i)));
            }
            //添加完数据后 如果问题个数不超过10个 隐藏tvtip
            if (mQuestionDatas.size() <= 10) {
                // The expand tip is needed only for more than ten questions.
                tvTip.setVisibility(View.GONE);
            }

        } else {
            //设置为空数据
            mQuestionDatas = new ArrayList<>();
        }

        ellProduct.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean open) {
                if (open) {
                    tvTip.setText("点击收起");
                } else {
                    tvTip.setText("点击展开");
                }
            }
        });

        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换
                ellProduct.toggle();
            }
        });

    }

    private View getQuestionItem(int position, QuestionBean questionBean) {
        View view = LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.item_question, null, false);
        TextView id_tv_index, id_tv_question, id_tv_answer, id_tv_description;
        id_tv_index = (TextView) view.findViewById(R.id.id_tv_index);
        id_tv_question = (TextView) view.findViewById(R.id.id_tv_question);
        id_tv_answer = (TextView) view.findViewById(R.id.id_tv_answer);
        id_tv_description = (TextView) view.findViewById(R.id.id_tv_description);
        if (questionBean != null) {
            // The answer is an option index kept as a string: "2" selects getOptionList().get(2).
            // Only a non-numeric answer is caught, and the row then keeps the text set before that
            // point.
            try {
                //题号
                id_tv_index.setText(String.format(Locale.getDefault(), "%d，", position));
                //题目
                id_tv_question.setText(questionBean.getContent());
                //答案 选项
                id_tv_answer.setText(questionBean.getOptionList().get(Integer.valueOf(questionBean.getAnswer())));
                //解析
                if (TextUtils.isEmpty(questionBean.getDescription())) {
                    id_tv_description.setVisibility(View.GONE);
                } else {
                    id_tv_description.setVisibility(View.VISIBLE);
                    id_tv_description.setText(questionBean.getDescription());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return view;
    }


    public void setCommentRecyclerViewData(List<CommentBean> mDatas) {
        initCommentData((ArrayList<CommentBean>) mDatas);
        commentLayoutManager = new LinearLayoutManager(CaseDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        mCommentRecyclerview.setBackgroundColor(ContextCompat.getColor(this, R.color.colorF2F3F4));
        mCommentRecyclerview.setLayoutManager(commentLayoutManager);
        mCommentRecyclerview.setItemAnimator(new DefaultItemAnimator());  //添加动画的效果
        mCommentRecyclerview.setAdapter(mCommentAdapter1 = new CommentAdapter());


    }

    /**
     * 初始化评论数据
     */
    private void initCommentData(ArrayList<CommentBean> mDatas) {

        // A null list is replaced by an empty one, so later positions resolve against a real list.
        mCommentDatas = mDatas;
        if (null == mCommentDatas) {
            mCommentDatas = new ArrayList<>();
        }
    }

    public void deleteComment(String commentId, final int position, String commentType) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post()
                .url("https://app.backend.example:443/delete_comment")
                .addParams("comment_id", commentId)
                .addParams("type", "case_v2_reply")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        if (!CaseDetailActivity.this.isFinishing()) {
                            showNetErrorToast();
                        }
                    }


                    @Override
                    public void onResponse(RootResultBeanForPost responseBean) {
                        if (responseBean != null) {
                            if (responseBean.getErrorCode().equals("OK")) {
                                showToastShort("删除评论成功！");
                                // Removing the item and then notifying the range from position
                                // onward makes later rows rebind. That way the positions stored in
                                // their delete-button tags shift down by one together with the
                                // data.
                                mCommentDatas.remove(position);
                                mCommentAdapter1.notifyItemRemoved(position);
                                //将删除后原有索引位置都刷新
                                mCommentAdapter1.notifyItemRangeChanged(position, mCommentAdapter1.getItemCount());

                            } else {
                                showError(responseBean.getErrorCode(), responseBean.getResult());
                            }
                        }


                    }

                });

    }

    public void purchaseComment(final CommentBean replyBean, String comment_id, String comment_type, String healthy_point, String message_id, final TextView id_bottom_tv) {
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("comment_id", comment_id);
        mHashMap.put("comment_type", "case_v2_comment");
        mHashMap.put("healthy_point", healthy_point);
        OkHttpUtils.post().url("https://app.backend.example:443/purchase_comment")
                .params(mHashMap)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> bean) {
                        if (bean != null) {
                            if (bean.getErrorCode().equals("OK")) {
                                //更新剩余健康点值
                                LumbarUserManager.saveHp(bean.getResult().getMy_healthy_point());
                                id_bottom_tv.setVisibility(View.GONE);
                                replyBean.setHas_consumed(true);

                            } else {
                                showError(bean.getErrorCode(), bean.getMessage());
                            }
                        }

                    }

                });

    }

    public void purchaseComment1(final InquiryInfoBean currentInquiryInfoBean, String comment_id, String comment_type, String healthy_point) {
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        Map<String, String> mHashMap = new HashMap<>();
        mHashMap.put("comment_id", comment_id);
        mHashMap.put("comment_type", "case_v2_diagnosis");
        mHashMap.put("healthy_point", healthy_point);
        OkHttpUtils.post().url("https://app.backend.example:443/purchase_comment")
                .params(mHashMap)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<PurchaseResult>>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<PurchaseResult> bean) {
                        if (bean != null) {
                            // On OK the stored healthy-point balance is updated and the diagnoses
                            // are revealed at once. E_POINT_NOT_ENOUGH sends the user to the
                            // top-up screen, and any other code goes to showError.
                            if (bean.getErrorCode().equals("OK")) {
                                //更新剩余健康点值
                                LumbarUserManager.saveHp(bean.getResult().getMy_healthy_point());
                                currentInquiryInfoBean.setHas_consumed(true);
                                showDiaglose();

                            } else if (bean.getErrorCode().equals("E_POINT_NOT_ENOUGH")) {
                                // 提示用户并引导到充值界面
                                ToastUtils.shortToast(bean.getMessage());
                                // 跳转健康点充值界面
                                Intent intent = new Intent(CaseDetailActivity.this, HealthPointPayActivity.class);
                                startActivity(intent);
                            } else {
                                showError(bean.getErrorCode(), bean.getMessage());
                            }
                        }

                    }

                });

    }

    public void praiseItemDynamic(final TextView id_praise_Tv) {
        CommentBean commentBean = (CommentBean) id_praise_Tv.getTag();
        if (commentBean == null) {
            return;
        }
        String caseId = commentBean.getCaseId();
        // The request sends the opposite of the current state, so each tap toggles the praise.
        final boolean isPraised = !commentBean.isPraised();
        final String praiseNum = commentBean.getPraiseNum();

        DataController.postPraiseReply(this, "case_v2_reply", caseId, isPraised, new ResponseCallback() {
            @Override
            public void onSuccess(Object newInfo) {
                // praiseNum is the count captured before the request. It is parsed with
                // Integer.parseInt and moved by one toward the new state: "12" becomes "13" when
                // praising and "11" when removing.
                int praiseNumInt = TextUtil.isValidate(praiseNum) ? Integer.parseInt(praiseNum) : 0;
                commentBean.setPraised(isPraised);
                if (isPraised) {
                    commentBean.setPraiseNum(String.valueOf(++praiseNumInt));
                } else {
                    commentBean.setPraiseNum(String.valueOf(--praiseNumInt));
                }
                // Adapter positions run one ahead of list indexes when a header view is set.
                int position = mCommentDatas.indexOf(commentBean);
                //刷新自身
                if (mCommentAdapter1.getCustomHeaderView() != null) {
                    position += 1;
                }
                mCommentAdapter1.notifyItemChanged(position);
            }

            @Override
            public void onError(String errorMsg) {
                showToastShort(errorMsg);
            }
        });

    }

    public void collectMedicalCase(String case_id, final boolean isCollect) {
        if (!isNetWorkConnected()) {
            isPostCollect = false;
            return;
        }

        // The collect flag is sent as the text "true" or "false".
        String desc = isCollect ? "true" : "false";
        OkHttpUtils.post()
                .url("https://app.backend.example:443/collect_medical_case_v2")
                .addParams("case_id", case_id)
                .addParams("collect", desc)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(final Call call, Exception e) {
                        if (call.isCanceled()) {//正常关闭
                            return;
                        }
                        isPostCollect = false;
                        if (!CaseDetailActivity.this.isFinishing()) {
                            showNetErrorToast();
                        }

                    }


                    @Override
                    public void onResponse(RootResultBeanForPost responseBean) {
                        isPostCollect = false;
                        // A null body or a null code counts as a failure.
                        if (responseBean == null || responseBean.getErrorCode() == null) {
                            if (isCollect) {
                                showToastShort("收藏失败！");
                            } else {
                                showToastShort("取消收藏失败！");
                            }
                            if (responseBean != null) {
                                showError(responseBean.getErrorCode(), responseBean.getResult());
                            }

                        } else {
                            if ("OK".equals(responseBean.getErrorCode())) {
                                if (isCollect) {
                                    showToastShort("收藏成功！");
                                    mRightCollectImg.setImageResource(R.drawable.button_collected);
                                } else {
                                    showToastShort("取消收藏成功！");
                                    mRightCollectImg.setImageResource(R.drawable.essay_button_collect);
                                }
                                //更改数据源
                                if (resultForGetMedicalCaseById != null) {
                                    // The stored state changes only on OK, so the next tap again
                                    // sends its opposite.
                                    resultForGetMedicalCaseById.setHasCollect(isCollect);
                                }


                            }

                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    /**
     * 公用ViewHolder
     */

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView userHeader;
        private TextView evaluateNum;       //评价数
        private TextView userName;          //用户名称
        private TextView submitTime;       //提交时间
        private TextView evaluateContent;   //评价内容

        private LinearLayout praiseFramelayout;
        private ImageView praiseImg;
        private TextView mId_praise_Tv;
        private TextView id_iv_huifu;
        private GridLayout mGridlayout;

        private RelativeLayout itemLayout;

        private TextView mId_tv_delete;
        private RelativeLayout replyLayout;
        private StaticLayoutView comment_slv_1;
        private StaticLayoutView comment_slv_2;
        private StaticLayoutView comment_slv_more;
        private TextView mId_tv_cover;      //付费评论的遮罩

        public MyViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.id_item_evaluate_layout);
            userHeader = (CircleImageView) view.findViewById(R.id.id_evaluate_civ);
            evaluateNum = (TextView) view.findViewById(R.id.id_evaluate_num_tv);
            userName = (TextView) view.findViewById(R.id.id_user_name_tv);
            submitTime = (TextView) view.findViewById(R.id.id_evaluate_time_tv);
            evaluateContent = (TextView) view.findViewById(R.id.id_evaluate_content_tv);
            mId_tv_delete = (TextView) view.findViewById(R.id.id_tv_delete);
            praiseFramelayout = (LinearLayout) view.findViewById(R.id.id_praise_ll);
            praiseImg = (ImageView) view.findViewById(R.id.id_iv_praise);
            mId_praise_Tv = (TextView) view.findViewById(R.id.id_praise_Tv);
            id_iv_huifu = (TextView) view.findViewById(R.id.id_iv_huifu);
            mGridlayout = (GridLayout) view.findViewById(R.id.gridlayout);
            replyLayout = (RelativeLayout) view.findViewById(R.id.dynamic_comment_root_rl);
            comment_slv_1 = (StaticLayoutView) view.findViewById(R.id.comment_slv_1);
            comment_slv_2 = (StaticLayoutView) view.findViewById(R.id.comment_slv_2);
            comment_slv_more = (StaticLayoutView) view.findViewById(R.id.comment_slv_more);
            mId_tv_cover = (TextView) view.findViewById(R.id.id_tv_cover);

        }

    }

//------------------------------------------------------------------------------------------------------------------

    class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return position % 5 == 0 ? 0 : 1;
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionViewHolder(LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.item_question, parent, false));
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return mQuestionDatas.size();
        }
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public QuestionViewHolder(View itemView) {
            super(itemView);
        }
    }

//------------------------------------------------------------------------------------------------------------------

    class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The image grid adapter. mImgDatas holds blocks of five entries in order: a title
         * followed by four slots.
         */
        public View.OnClickListener onContainerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position, which counts the title cell. One is subtracted
                // and the result clamped at zero. Position 1, the first slot under the first
                // title, opens index 0 in toViewPagerList.
                int position = (int) v.getTag();
                if (null != toViewPagerList) {                  //跳转至查看大图
                    ViewPagerActivity.newInstanceFromCaseDetail(CaseDetailActivity.this, Math.max((position - 1), 0), toViewPagerList, false);
                } else {
                    showToastShort("未获取到数据");
                }
            }
        };

        @Override
        public int getItemViewType(int position) {
            // Same five-entry rhythm as the span lookup: type 0 is a title row and type 1 an image
            // slot.
            return position % 5 == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                return new TextViewHolder(LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.item_text, parent, false));
            } else if (viewType == 1) {
                return new ImageViewHolder(LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.item_img_without_cont, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Title text follows block order: 0 is 全图, 5 水平图, 10 矢状图, 15 冠状图.
            if (getItemViewType(position) == 0) { //分类 全图 水平图 矢状图 冠状图
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                if (position == 0) {
                    textViewHolder.tv.setText("全图");
                } else if (position == 5) {
                    textViewHolder.tv.setText("水平图");
                } else if (position == 10) {
                    textViewHolder.tv.setText("矢状图");
                } else if (position == 15) {
                    textViewHolder.tv.setText("冠状图");
                }

            } else {  //图片
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // The adapter position is also the index into mImgDatas, because titles and blanks
                // are entries there too.
                GlideUtils.setImageViewInListView(CaseDetailActivity.this, mImgDatas.get(position).getThumbnail(), imageViewHolder.img, position);
                imageViewHolder.container.setTag(position);
                imageViewHolder.container.setOnClickListener(onContainerClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return mImgDatas.size();
        }


        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            FrameLayout container;

            public ImageViewHolder(View itemView) {
                super(itemView);
                img = (ImageView)itemView.findViewById(R.id.id_iv);
                container = (FrameLayout) itemView;
            }
        }


        class TextViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public TextViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.id_tv_title);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    class CommentAdapter extends UltimateViewAdapter {

        /**
         * The comment list adapter reads the mCommentDatas field directly, so a replaced list is
         * picked up on the next notify.
         */
        private View.OnClickListener toDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentBean info = (CommentBean) v.getTag();
                String caseId = info.getCaseId();
                String type = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();
                // Opens the reply list with request code 333, which onActivityResult uses to
                // reload comments.
                IntentUtil.toReplyDetailListActivity(getActivity(), caseId, type, 333, inquiryInfoBean.getId());
            }
        };

        public View.OnClickListener onAvatarClickedListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HisSessionActivity.newInstance(CaseDetailActivity.this, (String) v.getTag());
            }
        };

        //付费评论：确认后扣健康点购买，健康点不足时提示充值
        public View.OnClickListener onCoverClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final CommentBean replyBean = (CommentBean) v.getTag();
                new MaterialDialog.Builder(CaseDetailActivity.this)
                        .title("提示")
                        .content("您将花费" + replyBean.getHealthy_point() + "个健康点来查看此消息，是否确认购买？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (LumbarUserManager.payHealthPoint(Integer.valueOf(replyBean.getHealthy_point()))) {
                                    purchaseComment(replyBean, replyBean.getCommentId(), "case_v2_comment", replyBean.getHealthy_point(), replyBean.getContent(), (TextView) v);
                                } else {
                                    new MaterialDialog.Builder(CaseDetailActivity.this)
                                            .title("提示")
                                            .content("健康点不足，是否充值？")
                                            .positiveText("确定")
                                            .negativeText("取消")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    startActivity(new Intent(CaseDetailActivity.this, HealthPointPayActivity.class));
                                                }
                                            })
                                            .show();
                                }
                            }
                        })
                        .show();
            }
        };

        public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至查看大图界面
                ViewPagerActivity.newInstanceFromCaseDetail(CaseDetailActivity.this, (int) v.getTag(R.id.view_tag_id1), (ArrayList<MediaPack>) v.getTag(R.id.view_tag_id2), true);
            }
        };

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(CaseDetailActivity.this).inflate(R.layout.item_doctor_evaluate, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        @Override
        public int getAdapterItemCount() {
            // Number of comment rows; zero before any list is set.
            return (mCommentDatas == null ? 0 : mCommentDatas.size());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
            // Maps adapter positions onto comment indexes. With a header view, position 0 is
            // skipped and positions 1 to size are comments. Without one, positions 0 to size-1 are
            // used. Example: header plus three comments, so positions 1, 2 and 3 read indexes 0, 1
            // and 2.
            if ((position1 < getItemCount()) && (((customHeaderView != null) ? position1 <= mCommentDatas.size() : (position1 < mCommentDatas.size()))) && ((customHeaderView == null) || ((position1 > 0)))) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                int position = (customHeaderView != null) ? position1 - 1 : position1;

                final CommentBean info = mCommentDatas.get(position);


                // Only the first comment row shows the count line, and every other row hides it
                // explicitly, because holders are recycled between rows. The count text is written
                // on every bind of that row, and only when there is no header.
                if ((customHeaderView == null) && (position1 == 0)) {

                    if (myViewHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                        myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
                    }
                    myViewHolder.evaluateNum.setText(String.format(CaseDetailActivity.this.getResources().getString(R.string.evaluate_num), "" + mCommentDatas.size()));
                } else if ((customHeaderView != null) && (position1 == 1)) {
                    if (myViewHolder.evaluateNum.getVisibility() != View.VISIBLE) {
                        myViewHolder.evaluateNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (myViewHolder.evaluateNum.getVisibility() != View.GONE) {
                        myViewHolder.evaluateNum.setVisibility(View.GONE);
                    }
                }


                if (info != null) {
                    //展示回复列表
                    if (TextUtil.isValidate(info.getDemoReplies())) {
                        myViewHolder.replyLayout.setVisibility(View.VISIBLE);
                        displayComment(myViewHolder, info);
                    } else {
                        myViewHolder.replyLayout.setVisibility(View.GONE);
                    }


                    final int childCount = myViewHolder.mGridlayout.getChildCount();
                    //多图九宫格
                    List<MediaPack> imageList = info.getMedia_pack_list();
                    if ((imageList != null) && (imageList.size() > 0)) {
                        myViewHolder.mGridlayout.setVisibility(View.VISIBLE);
                        int imageCount = imageList.size();
                        // The grid needs at least six cells, in two rows of three. More than three
                        // images reserve all six cells as INVISIBLE. One to three images reserve
                        // the first row and collapse the second with GONE. The loop below then
                        // makes one cell visible per image. Two images: cells 0 and 1 visible,
                        // cell 2 invisible, cells 3 to 5 gone. Five images: cells 0 to 4 visible,
                        // cell 5 invisible.
                        if (imageCount > 3) {
                            for (int i = 0; i < 6; i++) {
                                myViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        } else if (imageCount > 0) {
                            for (int i = 0; i < 3; i++) {
                                myViewHolder.mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                            // 隐藏不需要的
                            myViewHolder.mGridlayout.getChildAt(3).setVisibility(View.GONE);
                            myViewHolder.mGridlayout.getChildAt(4).setVisibility(View.GONE);
                            myViewHolder.mGridlayout.getChildAt(5).setVisibility(View.GONE);
                        }
                        for (int i = 0; i < imageCount; i++) {
                            // Images beyond the grid's child count are not shown.
                            if (i < childCount) {
                                myViewHolder.mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                                ImageView imageView = (ImageView) myViewHolder.mGridlayout.getChildAt(i);
                                GlideUtils.setImageViewInListView(CaseDetailActivity.this, imageList.get(i).getThumbnail(), imageView, position);
                                // mOnImageViewClickListener reads these two tags back: the index
                                // of the tapped image and the full list opened in the viewer.
                                imageView.setTag(R.id.view_tag_id1, i);
                                imageView.setTag(R.id.view_tag_id2, imageList);
                                imageView.setOnClickListener(mOnImageViewClickListener);
                            }
                        }
                    } else {
                        myViewHolder.mGridlayout.setVisibility(View.GONE);
                    }


                    UserMeta userMeta = info.getUserMeta();
                    if (userMeta != null) {
                        UserHelper.setUserAvatar(CaseDetailActivity.this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(), myViewHolder.userHeader);
                        myViewHolder.userHeader.setTag(userMeta.getId());
                        myViewHolder.userHeader.setOnClickListener(onAvatarClickedListener);
                        if (!TextUtils.isEmpty(userMeta.getNickname())) {
                            myViewHolder.userName.setText(userMeta.getNickname());
                        } else {
                            myViewHolder.userName.setText("");
                        }

                        //删除评论
                        if (userMeta.getId() != null && userMeta.getId().equals(mUserId)) {
                            // Delete is offered only on the signed-in user's own comments. mUserId
                            // stays null when no user meta is loaded, and then no row offers it.
                            myViewHolder.mId_tv_delete.setVisibility(View.VISIBLE);
                            myViewHolder.mId_tv_delete.setTag(info);
                            // This is the comment index after the header shift, not the adapter
                            // position. deleteComment removes from mCommentDatas by this value.
                            myViewHolder.mId_tv_delete.setTag(R.id.view_tag_id1, position);
                            myViewHolder.mId_tv_delete.setOnClickListener(onDeleteClickedListener);
                        } else {
                            myViewHolder.mId_tv_delete.setVisibility(View.GONE);
                        }
                    }


                    if (!TextUtils.isEmpty(info.getContent())) {
                        myViewHolder.evaluateContent.setText(info.getContent());
                    } else {
                        myViewHolder.evaluateContent.setText("");
                    }
                    if (!TextUtils.isEmpty(info.getLastUpdate())) {
                        myViewHolder.submitTime.setText(DateUtils.getMDHMS(Long.valueOf(info.getLastUpdate())));
                    } else {
                        myViewHolder.submitTime.setText("");
                    }

                    myViewHolder.itemLayout.setTag(info);
                    myViewHolder.itemLayout.setOnClickListener(toDetailListener);

                    //是否点赞
                    if (info.isPraised()) {
                        myViewHolder.praiseImg.setImageResource(R.drawable.health_zan);
                    } else {
                        myViewHolder.praiseImg.setImageResource(R.drawable.health_zan_unselect);
                    }
                    String praiseNum = info.getPraiseNum();
                    if (TextUtil.isValidate(praiseNum)) {
                        myViewHolder.mId_praise_Tv.setText(praiseNum);
                    } else {
                        myViewHolder.mId_praise_Tv.setText("0");
                    }


                    //未购买且设置了查看所需健康点
                    if (!info.isHas_consumed() && info.isOpen_hp_set() && (!TextUtils.isEmpty(info.getHealthy_point())) && !info.getHealthy_point().equals("0")) {
                        // Reached for a paid comment: not yet bought, point pricing switched on,
                        // and a price that is neither empty nor "0".
                        myViewHolder.evaluateContent.setText(TextUtils.isEmpty(info.getContent()) ? "" : info.getContent());
                        myViewHolder.evaluateContent.setTag(info);

                        int rowNum = Math.round((myViewHolder.evaluateContent.getText().length() + 10) / 20);
                        int rows = myViewHolder.evaluateContent.getLineHeight() * rowNum;
                        int imageHeight = 0;
                        if ((imageList != null) && (imageList.size() > 0)) {
                            int imgCount = imageList.size();
                            if (imgCount > 0 && imgCount < 3) {
                                imageHeight = DensityUtil.dp2px(CaseDetailActivity.this, 114);
                            }
                            if (imgCount > 3) {
                                imageHeight = DensityUtil.dp2px(CaseDetailActivity.this, 212);
                            }
                        }
                        //计算评论高度
                        int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                        int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                        myViewHolder.evaluateContent.measure(w, h);
                        FrameLayout.LayoutParams locParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rows + imageHeight, Gravity.BOTTOM);
                        locParams.setMargins(0, myViewHolder.evaluateContent.getLineHeight() + 3, 0, 0);
                        myViewHolder.mId_tv_cover.setLayoutParams(locParams);
                        myViewHolder.mId_tv_cover.setText("尊重知识及劳动，需" + info.getHealthy_point() + "个健康点查看此评论！");
                        myViewHolder.mId_tv_cover.setVisibility(View.VISIBLE);
                        myViewHolder.mId_tv_cover.setTag(info);
                        myViewHolder.mId_tv_cover.setOnClickListener(onCoverClickedListener);
                        // Paid rows format the time with DateUtils.getTime; the time written above
                        // for other rows uses getMDHMS.
                        myViewHolder.submitTime.setText(!TextUtils.isEmpty(info.getLastUpdate()) ? DateUtils.getTime(Long.valueOf(info.getLastUpdate())) : "");
                    } else {
                        myViewHolder.evaluateContent.setText(info.getContent());
                        myViewHolder.mId_tv_cover.setVisibility(View.GONE);
                    }

                    myViewHolder.mId_praise_Tv.setTag(info);
                    myViewHolder.praiseFramelayout.setTag(R.id.view_tag_id1, myViewHolder.mId_praise_Tv);
                    myViewHolder.praiseFramelayout.setTag(R.id.view_tag_id2, myViewHolder.praiseImg);
                    myViewHolder.praiseFramelayout.setOnClickListener(mPraiseItemClickListener);

                    myViewHolder.id_iv_huifu.setTag(info);
                    myViewHolder.id_iv_huifu.setOnClickListener(onReplyClicked);
                }
            }

        }

        public View.OnClickListener onReplyClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至 postDynamicActivity
                CommentBean bean = (CommentBean) v.getTag();
                // The reply is addressed to this comment's author by nickname.
                PostDynamicActivity.newInstance(CaseDetailActivity.this, 3, "https://app.backend.example:443/reply_medical_case_2", bean.getCaseId(), bean.getUserMeta().getNickname(), mCaseId);

            }
        };

        public View.OnClickListener mPraiseItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseItemDynamic((TextView) v.getTag(R.id.view_tag_id1));
            }
        };

        View.OnClickListener onDeleteClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                final CommentBean commentBean = (CommentBean) v.getTag();
                final int position = (int) v.getTag(R.id.view_tag_id1);
                // 显示AlertDialog
                MaterialDialog dialog = new MaterialDialog.Builder(CaseDetailActivity.this)
                        .title("提示")
                        .content("确认删除该条评论吗？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                if (commentBean.getCommentId() != null) {
                                    String commentType = EnumData.CommentType.CASE_REPLY.toString().toLowerCase();
                                    deleteComment(commentBean.getCommentId(), position, commentType);
                                } else {
                                    showToastShort("未获取到参数！");
                                }
                            }
                        })
                        .show();
            }
        };

        /**
         * Fills the up to two reply previews under a comment. Callers already check the demo
         * replies, so the GONE branch at the end runs only when they are empty.
         */
        private void displayComment(MyViewHolder myViewHolder, CommentBean info) {
            List<DynamicCommentBean> demoReplies = info.getDemoReplies();
            if (TextUtil.isValidate(demoReplies)) {
                myViewHolder.replyLayout.setVisibility(View.VISIBLE);
                String descendantReplyNum = info.getDescendantReplyNum();
                int demoReplySize = demoReplies.size();
                StaticLayoutView[] staticLayouts = new StaticLayoutView[]{myViewHolder.comment_slv_1, myViewHolder.comment_slv_2};
                // descendantReplyNum goes through Integer.parseInt, so a null or non-numeric count
                // throws NumberFormatException.
                if (Integer.parseInt(descendantReplyNum) >= 3) {
                    if (demoReplySize >= 2) {
                        myViewHolder.comment_slv_more.setVisibility(View.VISIBLE);
                        myViewHolder.comment_slv_more.setLayout(info.getMoreCommentLayout());
                        // With three or more descendant replies and at least two demo replies, the
                        // first and the last demo reply are shown above the "more" line. For the
                        // first slot pick starts at size-2 and is reset to 0; the second slot
                        // takes size-1. With four demo replies the slots show indexes 0 and 3;
                        // with two, 0 and 1.
                        for (int i = 0; i < 2; i++) {
                            int pick = demoReplySize - 2 + i;
                            if (pick == demoReplySize - 2) {
                                pick = 0;
                            }

                            staticLayouts[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean demoReply = demoReplies.get(pick);
                            if (TextUtil.isValidate(demoReply.getMediaPackList())) {
                                staticLayouts[i].setLayout(demoReply.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                staticLayouts[i].setLayout(demoReply.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        }
                    } else {
                        for (int i = 0; i < 2; i++) {
                            if (i < demoReplySize) {
                                staticLayouts[i].setVisibility(View.VISIBLE);
                                DynamicCommentBean demoReply = demoReplies.get(i);
                                if (TextUtil.isValidate(demoReply.getMediaPackList())) {
                                    staticLayouts[i].setLayout(demoReply.getCommentLayoutWithIcon(getActivity()));
                                } else {
                                    staticLayouts[i].setLayout(demoReply.getCommentLayoutWithoutIcon(getActivity()));
                                }
                            } else {
                                staticLayouts[i].setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    myViewHolder.comment_slv_more.setVisibility(View.GONE);
                    // Fewer than three descendant replies: up to two demo replies in order, unused
                    // slots GONE, and no "more" line.
                    for (int i = 0; i < 2; i++) {
                        if (i < demoReplySize) {
                            staticLayouts[i].setVisibility(View.VISIBLE);
                            DynamicCommentBean demoReply = demoReplies.get(i);
                            if (TextUtil.isValidate(demoReply.getMediaPackList())) {
                                staticLayouts[i].setLayout(demoReply.getCommentLayoutWithIcon(getActivity()));
                            } else {
                                staticLayouts[i].setLayout(demoReply.getCommentLayoutWithoutIcon(getActivity()));
                            }
                        } else {
                            staticLayouts[i].setVisibility(View.GONE);
                        }

                    }
                }

            } else {
                myViewHolder.replyLayout.setVisibility(View.GONE);
            }
        }
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Platforms shown on the share board, in this order.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WXWORK,
            SHARE_MEDIA.ALIPAY,
            SHARE_MEDIA.DINGTALK
    };

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A successful share also adds healthy points.
            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            AddHealthyPoint addHealthyPoint = new AddHealthyPoint();
            addHealthyPoint.addPoint(CaseDetailActivity.this);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getApplicationContext(), "分享失败!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), "取消了分享", Toast.LENGTH_SHORT).show();
        }
    };
    private void shareTo(SnsPlatform platform, SHARE_MEDIA share_media){
    }

    private ShareBoardlistener shareBoardlistener =  new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            // The custom share_chatroom button added to the share board is excluded here.
            if (!snsPlatform.mKeyword.equals("share_chatroom")) {
                shareTo(snsPlatform, share_media);
            }
        }
    } ;


}
