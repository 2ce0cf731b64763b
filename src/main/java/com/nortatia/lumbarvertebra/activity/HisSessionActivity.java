/*
 * Shows another user's profile page: a header with avatar, nickname, title, signature, age, sex,
 * follow count and VIP line, and above a tab strip, a pager of that user's content. loadData takes
 * the target id from the launching Intent (a parcelled UserMeta, "user_id" or "main_id") and fills
 * the header early when a UserMeta is already known. It then fetches full user info, and the reply
 * sets mUserInfoBean and mUserMeta, refreshes the header and builds the pager. The title-bar right
 * button is chosen from the "from" extra and the signed-in user's type: mute dialog, report
 * screen, or a management popup that can freeze the account. Every network request is tagged with
 * the activity so onDestroy can cancel them together.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivityCurrent;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.fragment.AllArticlesCotainerFragment;
import com.nortatia.lumbarvertebra.fragment.CustomeVideoFragment;
import com.nortatia.lumbarvertebra.fragment.DynamicFragment;
import com.nortatia.lumbarvertebra.fragment.MyClinicsFragment;
import com.nortatia.lumbarvertebra.fragment.UserScanDocFragment;
import com.nortatia.lumbarvertebra.fragment.UserScanUserFragment;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicBean;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class HisSessionActivity extends BaseActivityCurrent {

    private Button mStartTraining;
    private TextView mStartAsk;
    private ImageView mBackView;
    private TextView mReportView;//举报
    private RelativeLayout mTitleLayoutView;
    private FrameLayout mAvatarLayoutView;

    private RelativeLayout mId_rl_header_part;
    private TextView mId_tv_sex, mId_tv_age;

    /**
     * Id of the profile being shown; every request and child fragment is keyed by it.
     */
    private String mUserId;
    /**
     * Basic data of the shown user. It is set from the Intent, from the local profile when viewing
     * oneself, or from the fetch reply, and updateHeaderUI dereferences it without a null check.
     */
    private UserMeta mUserMeta;
    /**
     * Intent extra key under which a caller may pass a parcelled UserMeta.
     */
    private static final String USER_BEAN = "USER_BEAN";

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mArticleViewPager;
    private List<String> mArticleTypeTitleList;
    private List<Fragment> mPagerList;
    private TextView mId_nick_name;
    private CircleImageView mId_user_avatar;
    private TextView mFollowStateView;
    private TextView mFollowCountView;
    private TextView mId_tv_signatrue;
    private TextView mId_tv_title1;
    /**
     * Full info from the server. It stays null until getUserInfoByUserId succeeds, so the follow
     * and VIP parts of the header and followDaRen wait on it.
     */
    private UserInfoBean mUserInfoBean;

    private RelativeLayout mParent;
    private TextView id_tv_vip;
    private TextView id_go_to_buy_vip;

    MaterialDialog.Builder builder;
    MaterialDialog materialDialog;

    /**
     * Chat room id from the "chatroomid" extra, needed only by the mute dialog.
     */
    private String mChatroomId;

    /**
     * Current management popup. It is replaced on each open and set to null once dismissed.
     */
    private PopupWindow mPopupWindow;

    private MaterialDialog authoritySetCommonDialog;
    private MaterialDialog.Builder authoritySetCommonbuilder;

    /**
     * One listener is shared by all three items of the management popup.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_tv_single_chat:
                    if (mUserId == null || mUserMeta == null || mUserMeta.getNickname() == null) {
                        showToastShort("未获取到用户数据");
                    }
                    break;

                case R.id.id_tv_cancel:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        // Nulling the field here makes the shared dismiss block below skip a
                        // second dismiss.
                        mPopupWindow = null;
                    }
                    break;

                case R.id.id_tv_fobbiden:
                    //封号
                    freezeUser(mUserId);
                    break;
            }

            // This runs after every branch, so choosing freeze or single chat also closes the
            // popup, while the freeze request continues on its own.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    };

    /**
     * Only "user_id" is passed, so mUserMeta stays null until the fetch reply unless the id is the
     * signed-in user's own.
     */
    public static void newInstance(Activity activity, String userId) {
        Intent intent = new Intent(activity, HisSessionActivity.class);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_message);
    }

    @Override
    protected void findView() {
        // mParent is the anchor the management popup is shown against.
        mParent =(RelativeLayout) findViewById(R.id.id_ll_container);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        mArticleViewPager = (ViewPager) findViewById(R.id.id_article_recommend_viewpager);

        mId_rl_header_part =(RelativeLayout) findViewById(R.id.id_rl_header_part);
        mId_user_avatar = (CircleImageView) findViewById(R.id.id_user_avatar);
        mId_nick_name = (TextView) findViewById(R.id.id_nick_name);
        id_go_to_buy_vip =(TextView) findViewById(R.id.id_go_to_buy_vip);
        id_tv_vip =(TextView) findViewById(R.id.id_tv_vip);
        mId_tv_signatrue = (TextView) findViewById(R.id.id_tv_signatrue);
        mId_tv_title1 = (TextView) findViewById(R.id.id_tv_title1);
        mId_tv_sex = (TextView) findViewById(R.id.id_tv_sex);
        mId_tv_age = (TextView) findViewById(R.id.id_tv_age);
        mStartTraining = (Button)findViewById(R.id.id_confirm_button1);
        mStartAsk= (TextView) findViewById(R.id.id_bt_start_ask);

        mFollowStateView = (TextView)findViewById(R.id.his_message_follow_state_tv);
        mFollowCountView = (TextView)findViewById(R.id.his_message_follow_count_tv);
        mAvatarLayoutView = (FrameLayout)findViewById(R.id.id_user_avatar_rl);
        mTitleLayoutView = (RelativeLayout) findViewById(R.id.his_message_title);
        mBackView = (ImageView) findViewById(R.id.his_message_back_view);
        mReportView = (TextView) findViewById(R.id.his_message_right_tv);

        // This must follow the lookup of mTitleLayoutView, which it reads.
        resetViewLayout();
    }

    /**
     * Pushes the title bar below the status bar by giving it a top margin equal to the status bar
     * height, for example 72 px gives topMargin 72. The cast assumes the title view sits in a
     * RelativeLayout.
     */
    private void resetViewLayout() {
        int statuBarHeight = DensityUtil.getStateBarHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleLayoutView.getLayoutParams();
        params.topMargin = statuBarHeight;
        mTitleLayoutView.setLayoutParams(params);
    }

    @Override
    protected void setListener() {
        id_go_to_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toPayMemberActivityWithId(HisSessionActivity.this, mUserMeta.getId());
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFollowStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // followDaRen rewrites this count view. It returns without doing anything until
                // the profile fetch has filled mUserInfoBean.
                followDaRen(mFollowCountView);
            }
        });
        // The tab strip holds the pager listener here, and selecting a tab moves the pager to the
        // same index.
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mArticleViewPager.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mStartAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the previous one are ignored.
                if (AppContext.isClickTooFast()) {
                    return;
                }

                if (mUserMeta == null){
                    ToastUtils.shortToast("未获取到数据");
                    return;
                }
            }
        });

        //头像
        mAvatarLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMeta == null) {
                    return;
                }
                // Opens the thumbnail as a one-image gallery through showImg.
                showImg(mUserMeta.getImageThumb());
            }
        });
    }

    @Override
    protected void loadData() {
        mUserId = getIntent().getStringExtra("user_id");
        // A parcelled UserMeta, when present, takes priority: its id replaces the "user_id" extra.
        mUserMeta = getIntent().getParcelableExtra(USER_BEAN);

        if (mUserMeta != null) {
            mUserId = mUserMeta.getId();

            //加载头部数据
            updateHeaderUI();
        } else {

            mUserId = getIntent().getStringExtra("user_id");

            if (mUserId == null) {
                // "main_id" is a second key some callers use for the same id.
                mUserId = getIntent().getStringExtra("main_id");
            }

            if (mUserId !=null) {
                //查看的是自己
                UserMeta userMeta = AppContext.getInstance().getUserMeta();
                // Only when viewing oneself is the locally stored UserMeta used and the ask button
                // hidden. For anyone else the header waits on the network reply.
                if (userMeta != null && userMeta.getId().equals(mUserId)){
                    mUserMeta = AppContext.getInstance().getUserMeta();
                    mStartAsk.setVisibility(View.GONE);
                    //设置用户头像，昵称，标题，简介
                    updateHeaderUI();
                }
            } else {
                showToastShort("未获取到数据");
                // finish() does not stop this method. The fetch below then returns at once because
                // the id is null.
                finish();
            }
        }

        //根据user_id查询用户信息
        getUserInfoByUserId(mUserId);

        String from = getIntent().getStringExtra("from");
        mChatroomId = getIntent().getStringExtra("chatroomid");
        mActionbarRight = (TextView) findViewById(R.id.his_message_right_tv);
        //　由聊天室转来
        if (from != null && from.equals("chatroom")) {
            //如果是管理员，点击可对其禁言
            if (LumbarUserManager.getUserType() > 1 ){
                forbiddenSpeak();
            } else {
                //举报
                juBao();
            }
        } else if (LumbarUserManager.getUserType() == 2) {
            authorityManage();
        } else {
            //举报
            juBao();
        }

        //来自搜索界面
        if (!TextUtils.isEmpty(from) && from.equals("search_fragment")){
            //给Ta推荐
            mStartTraining.setVisibility(View.VISIBLE);
            // Packs the shown user into a SearchList and posts it as EventSendSearchToChat on the
            // EventBus for a chat screen to use. The activity finishes even when mUserMeta is null
            // and nothing was posted.
            mStartTraining.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SearchList searchList = new SearchList();
                    if (mUserMeta != null){
                        if (mUserMeta.getNickname() !=null){
                            // The attribute line is the user's title, or a default recommendation
                            // text when the title is empty. It is set only when a nickname is
                            // known.
                            searchList.setAttr(TextUtils.isEmpty(mUserMeta.getTitle())? "给你推荐一个好友": mUserMeta.getTitle());
                        }
                        searchList.setClassify("user");
                        if (mUserMeta.getId() != null){
                            searchList.setId(mUserMeta.getId());
                        }
                        if (mUserMeta.getImageThumb() != null){
                            searchList.setImage(mUserMeta.getImageThumb());
                        }
                        if (mUserMeta != null){
                            searchList.setUserMeta(mUserMeta);
                        }
                        if (mUserMeta.getNickname() != null){
                            searchList.setTitle(mUserMeta.getNickname());
                        }

                        EventBus.getDefault().post(new EventSendSearchToChat(searchList,"user",true));
                    }

                    finish();
                }
            });
        }

        // This runs after the search branch, so "isFromTab2" hides the button even when coming
        // from search.
        if (getIntent().getBooleanExtra("isFromTab2",false)){
            mStartTraining.setVisibility(View.GONE);
        }

        mPagerSlidingTabStrip.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Mute entry for admins reached from a chat room; the button opens the duration dialog.
     */
    private void forbiddenSpeak() {
        setActionbarRightButton("对TA禁言", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbiddenUser();
            }
        });
    }

    /**
     * The dialog is built once and cached in materialDialog. Later taps reopen the same instance,
     * so the last typed duration stays in the field.
     */
    private void forbiddenUser() {
        if (materialDialog ==null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_for_inquiry, null);
            final EditText editText = (EditText) contentView.findViewById(R.id.id_edit);
            editText.setVisibility(View.VISIBLE);
            editText.setHint("禁言时长：分钟");
            // The keypad allows a decimal point, but the digits-only check below turns down input
            // such as "1.5".
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            View tv_content = contentView.findViewById(R.id.id_custom_dialog_content);
            tv_content.setVisibility(View.GONE);
            Button confirmButton = (Button) contentView.findViewById(R.id.id_confirm_button);
            Button cancelButton = (Button) contentView.findViewById(R.id.id_cancel);
            builder = new MaterialDialog.Builder(this)
                    .customView(contentView,false);
            materialDialog = builder.build();
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the dialog even when validation below fails.
                    if (materialDialog.isShowing()) {
                        materialDialog.dismiss();
                    }

                    //请求网络
                    if (TextUtils.isEmpty(editText.getText().toString()) || TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mChatroomId)) {
                        showToastShort("缺少数据！");
                            return;
                        }

                        if (!TextUtils.isDigitsOnly(editText.getText().toString())) {
                            showToastShort("请检查数据是否为数字");
                            return;
                        }
                        long minutes;
                        try {
                            // Digits too long for a long still fail to parse. MAX_VALUE sends them
                            // into the too-long branch below.
                            minutes = Long.parseLong(editText.getText().toString());
                        } catch (NumberFormatException e) {
                            minutes = Long.MAX_VALUE;
                        }
                        // The limit is Integer.MAX_VALUE / 60000 = 35791 minutes by integer
                        // division. So 35791 minutes gives 2,147,460,000 ms, which still fits the
                        // int product computed below.
                        if (minutes > Integer.MAX_VALUE / (60 * 1000)) {
                            showToastShort("禁言时长过长");
                            return;
                        }
                        // The server receives the duration in milliseconds, for example 30 minutes
                        // gives 1,800,000.
                        banUserPost(mUserId, mChatroomId,
                                (int) minutes * 60 * 1000);

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (materialDialog.isShowing()){
                        materialDialog.dismiss();
                    }
                }
            });
            materialDialog.show();
        } else {
            materialDialog.show();
        }
    }

    /**
     * Report button that opens the report-type screen for the shown user id.
     */
    private void juBao() {
        setActionbarRightButton("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                if (mUserId == null) {
                    showToastShort("缺少用户ID");
                    return;
                }
                Intent intent = new Intent(HisSessionActivity.this, ChooseReportTypeActivity.class);
                intent.putExtra("report_user_id", mUserId);
                startActivity(intent);
            }
        });
    }

    /**
     * Management button for type 2 users. It needs a known user id before it opens the popup.
     */
    private void authorityManage() {
        setActionbarRightButton("权限管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }

                if (mUserId == null) {
                    showToastShort("缺少用户ID");
                    return;
                }

                showChooseTypePopupWindow();
            }
        });
    }

    /**
     * Inflates a new popup on each call and wires all three items to mClickListener. The popup is
     * full width, sits at the bottom of mParent, and closes on an outside touch.
     */
    private void showChooseTypePopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.choose_manage_type, null);
        TextView fobbiden = (TextView) view.findViewById(R.id.id_tv_fobbiden);
        TextView singleChat = (TextView) view.findViewById(R.id.id_tv_single_chat);
        TextView cancel = (TextView) view.findViewById(R.id.id_tv_cancel);

        fobbiden.setOnClickListener(mClickListener);
        singleChat.setOnClickListener(mClickListener);
        cancel.setOnClickListener(mClickListener);


        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 根据user_id查询用户信息
     * @param userId
     */
    private void getUserInfoByUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        OkHttpUtils.get().url("https://api.example:443/get_user_info_by_user").addParams("userid", userId)
                .tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                if (response != null) {
                    // Only error code "OK" counts as success. If any of result, user info or its
                    // UserMeta is missing, the reply is ignored with no message.
                    if (response.getErrorCode().equals("OK")) {
                        ResultForGetUserInfoById result = response.getResult();
                        if (result != null && result.getUserInfo() != null &&
                                result.getUserInfo().getUserMeta() != null) {

                            mUserInfoBean = result.getUserInfo();
                            mUserMeta = result.getUserInfo().getUserMeta();

                            // mUserMeta now comes from the server, replacing any parcelled or
                            // local copy.
                            updateHeaderUI();

                            //初始化viewpager
                            initialViewpager();
                        }

                    } else {
                        showError(response.getErrorCode(), response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The tab titles come from a string array resource and must have at least as many entries as
     * pages, because getPageTitle indexes it by pager position. Only the first page depends on the
     * two users' types, and 3 is treated as doctor: for example a doctor viewing a non-doctor gets
     * MyClinicsFragment(4, id, true, false).
     */
    private void initialViewpager() {
        //1.设置标题
        mArticleTypeTitleList = new ArrayList<>();
        mArticleTypeTitleList = Arrays.asList(getResources().getStringArray(R.array.ta_session));

        //2.添加 fragment
        mPagerList = new ArrayList<>();

        if (LumbarUserManager.getUserType() != 3) { 	// 当前不是医生用户
            if (LumbarUserManager.getOtherUserType(mUserInfoBean) != 3) {  // 对方不是医生
                mPagerList.add(UserScanUserFragment.newInstance(mUserId, ""));
            } else {
                mPagerList.add(UserScanDocFragment.newInstance(mUserId,""));// 对方是医生
            }
        } else { 										// 当前是医生用户
            if (LumbarUserManager.getOtherUserType(mUserInfoBean) != 3) {  // 对方不是医生
                mPagerList.add(MyClinicsFragment.newInstanceWithUserName(4, mUserId,true,false));
            } else { 											// 对方是医生
                mPagerList.add(MyClinicsFragment.newInstanceWithUserName(4, mUserId,false,true));
            }
        }
        // The other three pages are the same for everyone: dynamics, videos and articles.
        mPagerList.add(DynamicFragment.newInstance(mUserId,2));
        mPagerList.add(CustomeVideoFragment.newInstance(mUserId,""));
        mPagerList.add(AllArticlesCotainerFragment.newInstance(mUserId,2));

        // With four pages, a limit of 3 keeps every page alive once created.
        mArticleViewPager.setOffscreenPageLimit(3);
        mArticleViewPager.setAdapter(new HisSessionAdapter(getSupportFragmentManager()));

        //3.使PagerTab绑定ViewPager
        mPagerSlidingTabStrip.setViewPager(mArticleViewPager);
    }

    /**
     * 设置年龄
     * @param mId_tv_age
     * @param user_age
     */
    public void setUserAge(TextView mId_tv_age, String user_age) {
        if (TextUtils.isEmpty(user_age)) {
            user_age = "";
        }

        int age = 0;

        try {
            age = Integer.valueOf(user_age);

            if (age == 0) {
                mId_tv_age.setText("保密");
            } else {
                mId_tv_age.setText(user_age);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Swaps text, text colour and background between the followed and not-followed looks.
     */
    private void displayFollowState(boolean isFollowed) {
        if (isFollowed){
            mFollowStateView.setText(getString(R.string.button_followed));
            mFollowStateView.setTextColor(getResources().getColor(R.color.color00D2));
            mFollowStateView.setBackground(getResources().getDrawable(R.drawable.bg_white_25_circular));
        }else {
            mFollowStateView.setText(getString(R.string.button_follow));
            mFollowStateView.setTextColor(getResources().getColor(R.color.color_white));
            mFollowStateView.setBackground(getResources().getDrawable(R.drawable.bg_white_15_circular_hollow_out));
        }
    }
    /**
     * 设置用户头像，昵称，简介
     */
    private void updateHeaderUI() {
        String follows = "";
        // 更新 UI
        if (mUserInfoBean != null) {

            follows = mUserInfoBean.getFollow_num();
            long count;
            // An empty follow_num counts as 0, and other values are parsed as an int before
            // TextUtil formats them for display.
            if("".equals(follows)){
                count = 0;
            } else {
                count = Integer.parseInt(follows);
            }
            String followCountDisplay = TextUtil.getDisplayCount(count);
            mFollowCountView.setText(String.format(getResources().getString(R.string.text_followed_count), followCountDisplay));

            boolean isFollowed = mUserInfoBean.isFollowed();
            displayFollowState(isFollowed);


            // VIP users show the badge and a renew-for-them line with the member end time, parsed
            // as a long and formatted by DateUtils. Others get a buy-for-them line. In both cases
            // an empty nickname is replaced by a generic placeholder.
            if ( "vip".equals(mUserInfoBean.getMember())){
                //会员
                id_tv_vip.setVisibility(View.VISIBLE);
                id_go_to_buy_vip.setVisibility(View.VISIBLE);
                String memberendtime= DateUtils.getTimeForYMD(Long.valueOf(mUserInfoBean.getmemberendtime()));
                id_go_to_buy_vip.setText(String.format(getResources().getString(R.string.keep_vip_for_him), TextUtils.isEmpty(mUserMeta.getNickname())? "此人" : mUserMeta.getNickname(), TextUtils.isEmpty(memberendtime) ? "" : memberendtime));
            } else {
                //非会员
                id_tv_vip.setVisibility(View.GONE);
                id_go_to_buy_vip.setVisibility(View.VISIBLE);
                id_go_to_buy_vip.setText(String.format(getResources().getString(R.string.buy_vip_for_him), TextUtils.isEmpty(mUserMeta.getNickname())? "此人" : mUserMeta.getNickname()));
            }
        }


        // A reply that arrives after finish() leaves the avatar and text views untouched.
        if (isFinishing()) {
            return;
        }
        UserHelper.setUserAvatar(this,mUserMeta.getId(),mUserMeta.getImageThumb(), mUserMeta.getSex(), mId_user_avatar);

        mId_nick_name.setText(!TextUtils.isEmpty(mUserMeta.getNickname()) ?  mUserMeta.getNickname() : "");

        setSignatrue(mId_tv_signatrue,mUserInfoBean);
        setTitle1(mId_tv_title1,mUserInfoBean);

        setUserAge(mId_tv_age,mUserMeta.getAge());
        // An empty sex value shows the unknown-sex label; otherwise the value is mapped through
        // EnumData.Sex.
        mId_tv_sex.setText(TextUtils.isEmpty(mUserMeta.getSex())? "未知性别": EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(mUserMeta.getSex())));
    }

    /**
     * 设置用户标签，
     * @param textView
     * @param mUserInfoBean
     */
    public void setTitle1(TextView textView,UserInfoBean mUserInfoBean){
        //是否是专家
        String tvTitle = LumbarUserManager.isProfessor(mUserInfoBean) ? "达人" : "";

        // For any type other than 1 the server title replaces the professor label. An empty server
        // title then falls back to the default label below.
        if (mUserInfoBean != null) {
            int type = LumbarUserManager.getOtherUserType(mUserInfoBean);
            if (type != 1){ //不是普通用户
                tvTitle = mUserInfoBean.getTitle();
            }
        }


        if (!TextUtils.isEmpty(tvTitle)) {
            textView.setText(tvTitle);
        } else {
            textView.setText("腰友");
        }

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the signature from the info bean's UserMeta, not from mUserMeta, and shows a fixed
     * placeholder line when it is empty or the bean is null.
     */
    public void setSignatrue(TextView textView,UserInfoBean mUserInfoBean){
        //简介
        String tvSignatrue = null;
        if (mUserInfoBean != null && mUserInfoBean.getUserMeta() != null) {
            tvSignatrue = mUserInfoBean.getUserMeta().getSignatrue();
        }

        if (TextUtils.isEmpty(tvSignatrue)) {
            textView.setText("腰有点痛忘了填签名档");
        }else {
            textView.setText(tvSignatrue);
        }

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the gallery screen with a one-item list starting at index 0.
     */
    public void showImg(String imgUrl){
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("START_INDEX",0);
        ArrayList<String> img_list = new ArrayList<>();
        img_list.add(imgUrl);
        intent.putStringArrayListExtra("IMG_LIST", img_list);
        startActivity(intent);
    }

    /**
     * 关闭activity，取消网络请求
     */
    @Override
    protected void onDestroy() {
        // Cancelling by tag stops every request this activity issued. Their onError callbacks see
        // isCanceled and return quietly.
        super.onDestroy();
        //根据tag取消请求
        OkHttpUtils.getInstance().cancelTag(this);
    }


    //禁言
    private void banUserPost(String userId, String chatRoomid, int time) {
        //检查网络是否可用
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }

        OkHttpUtils.post().url("https://api.example:443/ban_user_post").addParams("chatroom_id", String.valueOf(chatRoomid))
                .addParams("user_id", String.valueOf(userId))
                .addParams("expires",String.valueOf(time))
                .tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetErrorToast();

                    }
                });
            }

            @Override
            public void onResponse(RootResultBeanForPost response) {
                if (response != null) {
                    if (response.getErrorCode().equals("OK")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HisSessionActivity.this,"从直播间移除用户成功",Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        // On failure the result field, not a message field, is passed as the error
                        // text.
                        showError(response.getErrorCode(), response.getResult());
                    }
                }
            }
        });
    }

    //封号
    public void freezeUser(String userId) {
        //检查网络是否可用
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }

        OkHttpUtils.post().url("https://api.example:443/freeze_user")
                .addParams("user_id", userId)
                .tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {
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
            public void onResponse(RootResultBeanForPost response) {
                // A null error code is ignored instead of being compared.
                if (response != null && response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("OK")) {
                        Toast.makeText(HisSessionActivity.this,"封号成功！",Toast.LENGTH_SHORT).show();

                    } else {
                        showError(response.getErrorCode(), response.getResult());
                    }
                }
            }
        });
    }
    /**
     * Holds the requested follow state across the async reply, because the callback reads it
     * instead of a final local.
     */
    boolean isFollowed = false;
    String daren_id =null;
    public void followDaRen(final TextView textView){
        if (mUserInfoBean == null){
            return;
        }

        daren_id = mUserInfoBean.getUserMeta().getId();
        // The request asks for the inverse of the current flag, so a followed user is unfollowed.
        isFollowed = !mUserInfoBean.isFollowed();
        DataController.postFollowUser(this, daren_id, isFollowed, new ResponseCallback<BasicBean>() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onSuccess(BasicBean basicBean) {
                int follows = 0;
                // The new count comes from the bean's last value: "10" with a follow gives 11, and
                // "0" with an unfollow stays 0.
                follows = TextUtils.isEmpty(mUserInfoBean.getFollow_num()) ? 0 : Integer.parseInt(mUserInfoBean.getFollow_num());
                if (isFollowed) {
                    follows++;
                } else {
                    follows--;
                    if (follows < 0) {
                        follows = 0;
                    }
                }

                UserInfoBean infoBean = AppContext.getPreferences().getUserInfoBean();
                // The signed-in user's own follow count, stored in preferences, moves by one too
                // when that bean is valid, as the other follow buttons do.
                if (TextUtil.isValidate(infoBean)) {
                    int mine = TextUtils.isEmpty(infoBean.getFollow_num()) ? 0 : Integer.parseInt(infoBean.getFollow_num());
                    // For example, a stored "5" becomes "6" on follow, and "0" stays "0" on
                    // unfollow.
                    infoBean.setFollow_num(String.valueOf(isFollowed ? mine + 1 : Math.max(mine - 1, 0)));
                    AppContext.getPreferences().setUserInfoBean(infoBean);
                }

                // Writing the new flag back makes the next tap send the opposite request.
                mUserInfoBean.setFollowed(isFollowed);
                mUserInfoBean.setFollow_num(String.valueOf(follows));
                textView.setText(String.format(getResources().getString(R.string.text_followed_count),
                    TextUtils.isEmpty(mUserInfoBean.getFollow_num()) ? "0" : (mUserInfoBean.getFollow_num())));
                displayFollowState(isFollowed);
            }
        });
    }

    /**
     * Pages and titles are read from the activity's lists when asked for. The adapter is created
     * only in initialViewpager, after both lists are filled.
     */
    class HisSessionAdapter extends FragmentPagerAdapter{

        public HisSessionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArticleTypeTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mPagerList.get(position);
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }
    }
}
