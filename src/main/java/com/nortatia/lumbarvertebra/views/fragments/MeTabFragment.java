/*
 * Drives the "me" tab. It reads the cached user record from app preferences and fills the
 * ButterKnife-bound views with the name, avatar, follow and collect counts, wallet and health
 * points, and VIP state, then sends taps on those views to other screens. On every resume it first
 * draws from the cache. It then asks the server for fresh user info by the cached id, writes the
 * result back to preferences and draws again. When logged in, it also loads the new-message count
 * into the badge. EventBus registration spans onViewCreated to onDestroyView, so a LogoutEvent
 * arriving in that window switches the screen to its logged-out state.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CaseDiscussProtocolActivity;
import com.nortatia.lumbarvertebra.activity.NewServiceActivity;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.javabean.TimesAndTimeBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.exericise.SingleExerciseData;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.view.MeTabMoneyView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, so setListener can point most bound views at the single onClick
 * switch keyed on view id.
 */
public class MeTabFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.me_avatar_root_rl)
    RelativeLayout mAvatarRootView;
    @BindView(R.id.me_avatar_iv)
    SimpleDraweeView mAvatarView;
    @BindView(R.id.id_tv_vip)
    TextView id_tv_vip;
    //名字
    @BindView(R.id.me_mine_nickname_tv)
    TextView mNameView;
    //vip到期时间
    @BindView(R.id.id_tv_vip_end_date)
    TextView id_tv_vip_end_date;
    //vip背景
    @BindView(R.id.id_fl_vip)
    FrameLayout id_fl_vip;
    //开通vip FrameLayout
    @BindView(R.id.id_fl_open_vip)
    FrameLayout mOpenVip;
    @BindView(R.id.me_signatrue_tv)
    TextView id_tv_signatrue;

    @BindView(R.id.me_mine_top_rl)
    RelativeLayout mTitleRootView;

    @BindView(R.id.me_notify_iv)
    ImageView notifyView;
    @BindView(R.id.me_setup_iv)
    ImageView mSettingView;
    //badgeView 小红点
    @BindView(R.id.id_tab_my_bottom_badge)
    View badgeView;

    @BindView(R.id.me_money_root_ll)
    LinearLayout mMoneyRootView;

    @BindView(R.id.me_money_view)
    MeTabMoneyView mMoneyView;

    @BindView(R.id.me_health_money_view)
    MeTabMoneyView mHealthMoneyView;

    @BindView(R.id.me_money_divider_view)
    View mMoneyLineView;

    @BindView(R.id.me_follow_count_tv)
    TextView mFollowCountView;

    @BindView(R.id.me_collect_tv)
    TextView mCollectCountView;

    @BindView(R.id.me_ll_collect)
    LinearLayout me_ll_collect;

    @BindView(R.id.message_setting_iv)
    ImageView mMessageSettingView;

    @BindView(R.id.my_course_rl)
    RelativeLayout myCourseButtonView;

    @BindView(R.id.me_my_case_rl)
    RelativeLayout mMyCaseView;

    @BindView(R.id.me_my_dynamic_rl)
    RelativeLayout mMyDynamicView;

    @BindView(R.id.me_my_article_rl)
    RelativeLayout mMyArticleView;

    @BindView(R.id.me_my_health_rl)
    RelativeLayout mMyHealthView;

    @BindView(R.id.me_feed_back_rl)
    RelativeLayout mFeedbackView;

    @BindView(R.id.me_contact_service_rl)
    RelativeLayout mContactServiceView;

    @BindView(R.id.me_settings_rl)
    RelativeLayout mSettingsView;

    @BindView(R.id.me_about_me_rl)
    RelativeLayout mAboutMeView;

    @BindView(R.id.me_app_rating_rl)
    RelativeLayout mRatingView;

    @BindView(R.id.me_system_log_rl)
    RelativeLayout mSystemLogView;

    @BindView(R.id.my_exercise_rl)
    RelativeLayout myExerciseView;

    @BindView(R.id.me_customer_iv)
    ImageView myCustomerView;

    @BindView(R.id.me_mine_invite_rl)
    RelativeLayout myInviteView;

    @BindView(R.id.me_headerbar_login_iv)
    ImageView mLoginImg;

    /**
     * Path handed to the avatar loader. It is cleared on every path that shows the login prompt,
     * so a previous user's avatar is not reloaded.
     */
    private String avatarPath = "";
    private String userName;
    /**
     * Counts are kept as strings from the user record and shown as they are. "0" is the value used
     * while logged out.
     */
    private String mFollowCount = "0";
    private String mCollectCount = "0";
    private String wallet;
    private String healthyPoint;

    /**
     * User meta from the latest initViewData. If it is null on a logged-in redraw, the user is
     * sent to the login screen.
     */
    private UserMeta userInfo;


    /**
     * Attaches an empty arguments Bundle. Nothing in this class reads arguments.
     */
    public static MeTabFragment getInstance() {
        MeTabFragment fragment = new MeTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_tab,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because resetTitleLayout and setListener both dereference bound
        // views.
        ButterKnife.bind(this, view);
        resetTitleLayout();
        setListener();
        // Registers only after the views are bound, because onEvent redraws them. The matching
        // unregister in onDestroyView stops logout events from touching views that have been torn
        // down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Every view listed here reports to onClick. mMoneyView is not listed; it gets its own
     * listener in setUserMoney.
     */
    private void setListener() {
        notifyView.setOnClickListener(this);
        myCustomerView.setOnClickListener(this);
        myExerciseView.setOnClickListener(this);
        mMoneyRootView.setOnClickListener(this);
        myCourseButtonView.setOnClickListener(this);
        mFollowCountView.setOnClickListener(this);
        mCollectCountView.setOnClickListener(this);
        mMessageSettingView.setOnClickListener(this);
        mAvatarRootView.setOnClickListener(this);
        mMyCaseView.setOnClickListener(this);
        mMyDynamicView.setOnClickListener(this);
        mMyArticleView.setOnClickListener(this);
        mMyHealthView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        me_ll_collect.setOnClickListener(this);
        myInviteView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mContactServiceView.setOnClickListener(this);
        mSettingsView.setOnClickListener(this);
        mAboutMeView.setOnClickListener(this);
        mRatingView.setOnClickListener(this);
        mSystemLogView.setOnClickListener(this);
        mOpenVip.setOnClickListener(this);
        id_fl_vip.setOnClickListener(this);
    }

    /**
     * INVISIBLE hides the dot but keeps its layout space, unlike GONE.
     */
    public void clearBadge(){
        badgeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from the cache at once so the screen is never blank. getUserInfo then refreshes
        // asynchronously and calls initViewData again on success, so one resume can draw twice.
        initViewData();
        getUserInfo();//获取userInfo,设置vip是否过期
        if (isLogin()) {
            // The badge is bound as a plain View but cast to TextView here, so the layout must
            // declare it as a TextView or this cast throws ClassCastException.
            DataController.getAllNewMessageCountAndSetBadge(this,
                    "https://api.backend.example:443/get_all_new_message_count_2",
                    (TextView) badgeView);
        }
    }

    /**
     * Takes the id from the cached UserInfoBean and then its UserMeta. If either level fails
     * TextUtil.isValidate, the id keeps its initial value and the isValidate(id) guard below
     * decides whether any request is sent.
     */
    private void getUserInfo() {
        String id = "";
        UserInfoBean userInfo = AppContext.getPreferences().getUserInfoBean();
        if(TextUtil.isValidate(userInfo)) {
            UserMeta userMeta = userInfo.getUserMeta();
            if(TextUtil.isValidate(userMeta)) {
                id = userMeta.getId();
            }
        }
        if (TextUtil.isValidate(id)){
            // Final copy of the id so the anonymous callback can include it in its log line.
            final String uid = id;
            DataController.getUserInfo(getActivity(), id, new ResponseCallback<RootResultBean<ResultForGetUserInfoById>>() {
                @Override
                public void onSuccess(RootResultBean<ResultForGetUserInfoById> userInfoBeanRootResultBean) {
                    // The cache is overwritten and the screen redrawn only when both the result
                    // and its user info are non-null. Otherwise the screen keeps what was drawn
                    // from the old cache.
                    if (userInfoBeanRootResultBean.getResult() != null
                            && userInfoBeanRootResultBean.getResult().getUserInfo() != null) {
                        UserInfoBean userInfoBean = userInfoBeanRootResultBean.getResult().getUserInfo();
                        if (userInfoBean != null) {
                            // Stores the whole bean and, separately, its meta, so readers of
                            // either preference see the new data. Meta is written only when
                            // present, so an older stored meta survives a response without one.
                            AppContext.getPreferences().setUserInfoBean(userInfoBean);
                            if (userInfoBean.getUserMeta() != null) {
                                AppContext.getPreferences().setUserMeta(userInfoBean.getUserMeta());
                            }
                        }
                        initViewData();
                    }
                }

                @Override
                public void onError(String s) {
                    // Failure only logs the id and message; the views keep the cached values.
                    Log.d("我的页面",String.format("获取用户ID=%s数据失败:%s",uid,s));
                }
            });
        }
    }

    private boolean isLogin(){
        return AppContext.getPreferences().isLogin();
    }

    /**
     * Has three outcomes. Logged out, it applies fixed defaults. Logged in with an invalid record
     * or null meta, it shows the login prompt and returns early. Otherwise it reads every field
     * from the record. The shared tail at the end then pushes name, counts, money and avatar into
     * the views.
     */
    private void initViewData(){
        if(isLogin()){
            UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
            // This early return skips the shared tail, so the name, counts and avatar views keep
            // whatever they showed before.
            if (!TextUtil.isValidate(userInfoBean)){
                mLoginImg.setVisibility(View.VISIBLE);
                id_tv_vip.setVisibility(View.GONE);
                avatarPath = "";
                IntentUtil.toLoginActivity(getActivity());
                return;
            }

            wallet = userInfoBean.getWallet();
            healthyPoint = userInfoBean.getHealthy_point();
            mFollowCount = userInfoBean.getFollow_num();
            mCollectCount = userInfoBean.getCollectNum();
            userInfo = userInfoBean.getUserMeta();
            if(TextUtil.isValidate(userInfo)) {
                userName = userInfo.getNickname();
                avatarPath = userInfo.getImageThumb();
            }
            // The login icon is hidden before the meta null check; the branch below shows it again
            // if meta is missing.
            mLoginImg.setVisibility(View.GONE);
            if (userInfo == null) {
                mLoginImg.setVisibility(View.VISIBLE);
                id_tv_vip.setVisibility(View.GONE);
                avatarPath = "";
                IntentUtil.toLoginActivity(getActivity());
                return;
            }

            //vip设置
            if (userInfoBean.getMember().equals("vip")){
                // Reached only when the member value equals "vip" exactly (case-sensitive). It
                // shows the VIP badge and frame and hides the open-VIP entry.
                id_tv_vip.setVisibility(View.VISIBLE);
                id_fl_vip.setVisibility(View.VISIBLE);
                mOpenVip.setVisibility(View.GONE);

                // The end time is parsed with Long.valueOf and formatted by
                // DateUtils.getTimeForYMD, so a non-numeric value throws NumberFormatException. An
                // empty value leaves the end-date view at whatever visibility it had before.
                if (!TextUtils.isEmpty(userInfoBean.getmemberendtime())){
                    id_tv_vip_end_date.setText("会员时限:"+DateUtils.getTimeForYMD(Long.valueOf(userInfoBean.getmemberendtime())));
                    id_tv_vip_end_date.setVisibility(View.VISIBLE);
                }
            }else{
                // Non-VIP branch. It also hides the end date, which the VIP branch does not do
                // when the end time is empty.
                id_tv_vip.setVisibility(View.GONE);
                id_fl_vip.setVisibility(View.GONE);
                mOpenVip.setVisibility(View.VISIBLE);
                id_tv_vip_end_date.setVisibility(View.GONE);
            }
        } else {
            // Logged-out defaults: a placeholder name from resources, zero counts and money, login
            // icon shown, all VIP parts hidden, open-VIP entry shown.
            userName = getResources().getString(R.string.unlogin_user_name);
            mFollowCount = "0";
            mCollectCount = "0";
            wallet = "0";
            healthyPoint = "0";
            mLoginImg.setVisibility(View.VISIBLE);
            id_tv_vip.setVisibility(View.GONE);
            avatarPath = "";
            id_tv_vip_end_date.setVisibility(View.GONE);
            id_fl_vip.setVisibility(View.GONE);
            mOpenVip.setVisibility(View.VISIBLE);
            // The host is cast to HomeTabActivity to clear every tab badge. The null check covers
            // a detached fragment, for example a logout event arriving after detach.
            if (getActivity() != null) {
                ((HomeTabActivity) getActivity()).clearAllBadge();
            }
        }
        // Shared tail, reached by the logged-out path and by the complete logged-in path.
        mNameView.setText(userName);
        displayFollowCount();
        displayCollectCount();
        setUserMoney();
        loadUserAvatar();
    }

    private void displayFollowCount() {
        mFollowCountView.setText(mFollowCount);

    }

    private void displayCollectCount() {
        mCollectCountView.setText(mCollectCount);
    }

    /**
     * Builds a Fresco controller through AppPhotoConfig with a no-op BaseControllerListener, so
     * load results are not observed here.
     */
    private void loadUserAvatar() {
        mAvatarView.setController(AppPhotoConfig.getMainPhotoConfig(avatarPath, mAvatarView,
                new BaseControllerListener<>()));
    }

    private void resetTitleLayout() {
        // Pushes the title bar down by the status-bar height so it sits below the status bar. The
        // cast requires the bar's parent to be a RelativeLayout.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleRootView.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitleRootView.setLayoutParams(params);
    }

    private void setUserMoney(){
        // Runs on every initViewData, so the money view's listener is replaced each time rather
        // than added to.
        mMoneyView.setViewDisplay(MeTabMoneyView.Type.TYPE_MONEY, wallet);
        mMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toMyAccountActivity(getActivity());
            }
        });
        mHealthMoneyView.setViewDisplay(MeTabMoneyView.Type.TYPE_HEALTH, healthyPoint);
        // post defers until after a layout pass so the measured height is real. For example, if
        // the health view measures 120 px, both the divider and the money row are set to 120 px.
        mHealthMoneyView.post(new Runnable() {
            @Override
            public void run() {
                int height = mHealthMoneyView.getMeasuredHeight();
                mMoneyLineView.getLayoutParams().height = height;
                mMoneyRootView.getLayoutParams().height = height;
            }
        });
    }

    /*
        click
     */
    @Override
    public void onClick(View v) {
        // Lists the only four ids (about, feedback, contact service, rating) that work while
        // logged out. Every other tap opens the login screen instead.
        boolean clickAllow = false;
        switch (v.getId()) {
            case R.id.me_about_me_rl:
            case R.id.me_feed_back_rl:
            case R.id.me_contact_service_rl:
            case R.id.me_app_rating_rl:
                clickAllow = true;
                break;
        }
        if (!isLogin() && !clickAllow) {
            IntentUtil.toLoginActivity(getActivity());
            return;
        }
        switch (v.getId()) {
            // The VIP frame and the open-VIP entry lead to the same payment screen; only one of
            // them is visible at a time.
            case R.id.id_fl_vip:
                IntentUtil.toPayMemberActivity(getActivity());
                break;
            case R.id.id_fl_open_vip:
                IntentUtil.toPayMemberActivity(getActivity());
                break;
            case R.id.me_avatar_root_rl:
                IntentUtil.toEditProfileActivity(getActivity());
                break;
            case R.id.me_notify_iv:
                IntentUtil.toMessageActivity(getActivity());
                break;
            case R.id.me_follow_count_tv:
                IntentUtil.toUserFollowingActivity(getActivity());
                break;
            case R.id.me_ll_collect:
                IntentUtil.toMyCollectionActivity(getActivity());
                break;
            case R.id.me_collect_tv:
                IntentUtil.toMyCollectionActivity(getActivity());
                break;
            case R.id.me_setup_iv:
                IntentUtil.toSettingActivity(getActivity());
                break;
            case R.id.message_setting_iv:
                IntentUtil.toSetWordsPointsActivity(getActivity());
                break;
            case R.id.me_money_root_ll:
                IntentUtil.toMyAccountActivity(getActivity());
                break;
            case R.id.my_course_rl:
                IntentUtil.toMyCourseActivity(getActivity());
                break;
            case R.id.my_exercise_rl:
                // Shows the progress indicator before the request. Every exit path below posts
                // false to hide it again, including errors and an empty list.
                EventBus.getDefault().post(new DisplayNetworkProgressEvent(true));
                DataController.getMyTrainCourseList(getActivity(), 1, 10, new ResponseCallback<ArrayList<ExerciseEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<ExerciseEntity> exerciseEntities) {
                        if(TextUtil.isValidate(exerciseEntities)) {
                            // Only the first entity's treatment flag decides the route. With it
                            // set, the list goes straight to the exercise screen.
                            if (exerciseEntities.get(0).isTreatmentFilledIn()) {
                                EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                                IntentUtil.toMyExerciseActivity(getActivity(), exerciseEntities);
                            } else {
                                // Without that flag, the health-plan info is fetched first. The
                                // list is then kept in the SingleExerciseData singleton rather
                                // than passed to the prompt screen.
                                DataController.getHealthPlanInfo(getActivity(), new ResponseCallback<HealthBean>() {
                                    @Override
                                    public void onSuccess(HealthBean healthBean) {
                                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                                        HealthInfo result = healthBean.getResult();
                                        SingleExerciseData.getInstance().setExerciseEntities(exerciseEntities);
                                        IntentUtil.toHealthManagerPromptActivity(getActivity(), result, "exercise_home");
                                    }

                                    @Override
                                    public void onError(String s) {
                                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                                    }
                                });


                            }
                        }else {
                            // An invalid or empty list only hides the progress indicator; no
                            // screen opens.
                            EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                        }

                    }

                    @Override
                    public void onError(String s) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));

                    }
                });
                break;
            case R.id.me_my_case_rl:
                // The case and dynamic entries share one activity and differ only by the mode
                // argument, 2 or 1. The article and health entries below do the same.
                IntentUtil.toMyDynamicActivity(getActivity(), 2);
                break;
            case R.id.me_my_dynamic_rl:
                IntentUtil.toMyDynamicActivity(getActivity(), 1);
                break;
            case R.id.me_my_article_rl:
                IntentUtil.toMyArticlesActivity(getActivity(), 1);
                break;
            case R.id.me_my_health_rl:
                IntentUtil.toMyArticlesActivity(getActivity(), 2);
                break;
            case R.id.me_mine_invite_rl:
                // The invite entry and the customer icon both open the same chat-with-service
                // list.
                IntentUtil.toChatWithServiceListActivity(getActivity());
                break;
            case R.id.me_feed_back_rl:
                NewServiceActivity.newInstance(getActivity());
                break;
            case R.id.me_contact_service_rl:
                // Feedback and contact service are both allowed while logged out. Contact service
                // leaves the app through the WeChat SDK.
                jumpToWeixinCustomerService();
                break;
            case R.id.me_settings_rl:
                IntentUtil.toSettingActivity(getActivity());
                break;
            case R.id.me_about_me_rl:
                IntentUtil.toAboutActivity(getActivity());
                break;
            case R.id.me_system_log_rl:
                IntentUtil.toMyLogActivity(getActivity());
                break;
            case R.id.me_app_rating_rl:
                IntentUtil.toMarket(getActivity());
                break;
            case R.id.me_customer_iv:
                IntentUtil.toChatWithServiceListActivity(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * GET request tagged with this fragment, so OkHttpUtils can cancel it by tag. Errors are
     * silently ignored.
     */
    private void getInquiryPermiss(){
        OkHttpUtils.get()
                .url("https://api.backend.example:443/get_doctor_protocol")
                .tag(this)
                .build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetInquiryPermissionBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(RootResultBean<ResultForGetInquiryPermissionBean> response) {
                        // Requires the error code to equal "OK" before reading the result.
                        if (response != null && response!= null && response.getErrorCode()!= null && response.getErrorCode().equals("OK")){
                            // The first success with no stored record saves a count of 1 with the
                            // current time and opens the protocol screen. Any later success goes
                            // straight to the clinics screen.
                            if(AppContext.getPreferences().getTimesAndTimeFoDocInquiry() == null){
                                AppContext.getPreferences().setTimesAndTimeForDocInquiry(new TimesAndTimeBean(1,System.currentTimeMillis()));
                                CaseDiscussProtocolActivity.newInstance(getActivity(),response.getResult(),true);
                            }else {
                                IntentUtil.toMyClinicsActivity(getActivity(),response.getResult());
                            }
                        }
                    }
                });

    }

    /**
     * Delivered on the main thread because it redraws views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Clears the login flag before redrawing, so initViewData takes the logged-out branch and
        // clears the host's badges.
        AppContext.getPreferences().setLogin(false);
        initViewData();
    }

    /**
     * 微信客服跳转
     */
    private void jumpToWeixinCustomerService(){
        String wxSetCorpid = "YOUR_CORP_ID"; //企业ID
        String wxSetUrl = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; //客服链接url
        String wxAppId = "YOUR_WX_APP_ID"; //微信app签名对应的appid
        // Creates the WeChat API with signature checking enabled, using the app id above.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), wxAppId, true);
        // The installed WeChat's reported API level is compared against this threshold. The
        // customer-service chat request is sent only when the level is at or above it.
        final int CUSTOMER_SERVICE_SUPPORTED_VERSION = 0x2800073A;
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= CUSTOMER_SERVICE_SUPPORTED_VERSION) {
            // The request carries only the corp id and the customer-service url; the response is
            // not handled in this class.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = wxSetCorpid; // 企业ID
            req.url = wxSetUrl; // 客服URL
            api.sendReq(req);
        } else {
            // When the level is below the threshold, the user sees a toast and the same text goes
            // to standard output; nothing is sent.
            ToastUtils.shortToast("当前版本微信SDK不支持微信客服");
            System.out.println("当前版本微信SDK不支持微信客服"); //微信版本过低，不支持微信客服跳转。
        }

    }

}
