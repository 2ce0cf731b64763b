/*
 * Shows an invite code, a QR image and a download link, lets the user copy either to the
 * clipboard, and shares a web link through the UMeng share board. loadData sets default share
 * texts, reads the user type and requests invite data; a successful response is stored in
 * inviteInfoBean and setData writes it into the views, the view tags and the share fields. The
 * copy listeners read those view tags, and the share board reads mUrl, mShareTitle and mShareText
 * when a platform is tapped, so both reflect whatever was written last. Share outcomes arrive at
 * CustomShareListener, and onActivityResult forwards results to UMShareAPI.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.InviteInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.ClipboardUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Implements View.OnClickListener for the back button and the rule link registered in findView;
 * the other views get their own anonymous listeners.
 */
public class ReCommendActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mId_ll_container;
    private LinearLayout id_ll_er_container;
    private TextView mId_tv_invite_user;
    private TextView mId_tv_tip;
    private ImageView mId_iv_erweima;
    private TextView mId_tv_invite_code;
    private TextView mId_tv_share;
    private TextView mId_tv_invite_cote_expire;
    private CustomShareListener mShareListener;
    private ShareAction mShareAction;
    private InviteInfoBean inviteInfoBean;
    /**
     * Static, so the value is shared by every instance of this activity and survives it; it
     * chooses the branch in setData and is compared against INVITE_USER and INVITE_DOCTOR.
     */
    private static int CURRENT_INVITE_TYPE = 1;
    private LinearLayout id_ll_invite_container;
    /**
     * User type read from LumbarUserManager in loadData; the code tests it against 1 and against
     * greater than 1 to choose texts, visibility and which rule list to open.
     */
    private int mCurrentUserType1;
    private static int INVITE_USER = 1;
    private static int INVITE_DOCTOR = 2;

    /**
     * Read at share time as the web description, and also folded into the title for WEIXIN_CIRCLE.
     */
    private String mShareText;
    private String mUrl;
    private String mShareTitle;
    private UMImage mUMImage;
    private String mStartShareText;
    private View recommend_title_rl;

    /**
     * Starts the activity from the given one without extras, so all content comes from loadData
     * and the network request.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, ReCommendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

    }

    @Override
    protected void setStatusBar() {
        // Needs recommend_title_rl, which is assigned in findView, so findView must run before
        // this or the view passed in is null.
        StatusBarUtil.setTranslucentStatusForMeTabFragment(this, recommend_title_rl);
    }

    @Override
    protected void findView() {
        recommend_title_rl = findViewById(R.id.recommend_title_rl);
        mId_ll_container = ((LinearLayout) findViewById(R.id.id_ll_container));
        id_ll_er_container = ((LinearLayout) findViewById(R.id.id_ll_er_container));
        id_ll_invite_container = ((LinearLayout) findViewById(R.id.id_ll_invite_container));
        mId_tv_invite_user = ((TextView) findViewById(R.id.id_tv_invite_user));
        mId_tv_tip = ((TextView) findViewById(R.id.id_tv_tip));
        mId_iv_erweima = ((ImageView) findViewById(R.id.id_iv_erweima));
        mId_tv_invite_code = ((TextView) findViewById(R.id.id_tv_invite_code));
        mId_tv_share = ((TextView) findViewById(R.id.id_tv_share));
        mId_tv_invite_cote_expire = ((TextView) findViewById(R.id.id_tv_invite_code_expire));
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.commend_rule_tv).setOnClickListener(this);
        // Pushes the title bar down by the status bar height so it sits below the translucent
        // status bar; the cast requires the title bar's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommend_title_rl.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        recommend_title_rl.setLayoutParams(layoutParams);
        // Builds mShareAction here, so it exists before the share button listener from setListener
        // can call open on it.
        initShareListener();
    }

    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WXWORK,
            SHARE_MEDIA.ALIPAY,
            SHARE_MEDIA.DINGTALK};

    private void initShareListener() {
        mShareListener = new CustomShareListener(this);
        // The board lists eight platforms; tapping one does not share by itself but calls the
        // callback below, which builds the content.
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WXWORK, SHARE_MEDIA.ALIPAY,
                SHARE_MEDIA.DINGTALK)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // An entry whose show word is share_chatroom only shows a toast and shares
                        // nothing.
                        if ("share_chatroom".equals(snsPlatform.mShowWord)) {
                            ToastUtils.shortToast("聊天室被点击了");
                        } else {
                            // The UMWeb is built on every tap from the current fields, so a share
                            // made before the invite data arrives uses the defaults from loadData.
                            UMWeb web = new UMWeb(mUrl);
                            // Only WEIXIN_CIRCLE gets a title of title, a space, then the text;
                            // the other platforms get the title alone, and every platform gets the
                            // text as the description.
                            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                web.setTitle(mShareTitle + " " + mShareText);//标题
                            } else {
                                web.setTitle(mShareTitle);//标题
                            }
                            web.setDescription(mShareText);//描述
                            UMImage image = new UMImage(ReCommendActivity.this, R.mipmap.logo);
                            web.setThumb(image);  //缩略图
                            new ShareAction(ReCommendActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });
    }

    /**
     * Does nothing while inviteInfoBean is null, which is the case for the call made from loadData
     * before any response; it fills the QR image, the code and the expiry, sets the tags read by
     * the copy listeners, and sets the share texts.
     */
    public void setData(boolean isRefresh) {
        if (inviteInfoBean == null) {
            return;
        }
        mUrl = inviteInfoBean.getShare_download_link();
        if (CURRENT_INVITE_TYPE == INVITE_DOCTOR) {
            GlideUtils.setImageDefault(this, inviteInfoBean.getQc_doctor_code(), R.mipmap.default_square, mId_iv_erweima);
            // The QR view's tag holds the download link, not the image URL; the QR copy listener
            // copies this tag.
            mId_iv_erweima.setTag(inviteInfoBean.getShare_download_link());
            mId_tv_invite_code.setText(inviteInfoBean.getInvite_doctor_code());
            mId_tv_invite_code.setTag(inviteInfoBean.getInvite_doctor_code());
            mId_tv_invite_cote_expire.setText(String.format("有效期至:%s", inviteInfoBean.getInvite_code_expiration()));

            // In the doctor branch, share texts and the tip are set only when the user type is not
            // 1; for type 1 the texts set earlier stay in place.
            if (mCurrentUserType1 != 1) {
                mShareText = "邀请码：" +
                        inviteInfoBean.getInvite_doctor_code() + "；下载地址：" +
                        inviteInfoBean.getShare_download_link() + "；" +
                        inviteInfoBean.getDoctorInviteDoctorAd();
                mStartShareText = "邀请码：" +
                        inviteInfoBean.getInvite_doctor_code() + "；" +
                        inviteInfoBean.getDoctorInviteDoctorAd();
                mId_tv_tip.setText(inviteInfoBean.getDoctorInviteDoctorAd());
                mId_tv_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CaseDiscussProtocolActivity.newInstance(ReCommendActivity.this,(ArrayList)inviteInfoBean.getDoctorInviteRule());
                    }
                });
            }
        } else {
            GlideUtils.setImageDefault(this, inviteInfoBean.getQc_user_code(), R.mipmap.default_square, mId_iv_erweima);
            mId_iv_erweima.setTag(inviteInfoBean.getShare_download_link());
            mId_tv_invite_code.setText(inviteInfoBean.getInvite_user_code());
            mId_tv_invite_code.setTag(inviteInfoBean.getInvite_user_code());
            mId_tv_invite_cote_expire.setText(String.format("有效期至:%s", inviteInfoBean.getInvite_code_expiration()));
            mId_tv_invite_user.setBackgroundColor(ContextCompat.getColor(this, R.color.app_main_color));
            // This value is overwritten by String.format in both branches below, and the two
            // branches produce the same text.
            mShareText = "邀请码：" + inviteInfoBean.getInvite_user_code();
            if (mCurrentUserType1 == 1) {
                mId_tv_tip.setText(inviteInfoBean.getUserInviteUserAd());
                // The doubled %% prints a single percent sign; for example, code A1 with expiry X
                // gives the text starting 邀请码:A1,有效期X,福利+200%.
                mStartShareText = mShareText = String.format("邀请码:%s,有效期%s,福利+200%%,互相转发,帮助亲友!", inviteInfoBean.getInvite_user_code(), inviteInfoBean.getInvite_code_expiration());
            } else {
                mId_tv_tip.setText(inviteInfoBean.getUserInviteUserAd());
                mStartShareText = mShareText = String.format("邀请码:%s,有效期%s,福利+200%%,互相转发,帮助亲友!", inviteInfoBean.getInvite_user_code(), inviteInfoBean.getInvite_code_expiration());
            }
            // The listener reads inviteInfoBean when tapped, so it opens the rule list of the
            // latest stored data; types above 1 get the doctor rules, any other type the user
            // rules.
            mId_tv_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrentUserType1 > 1) {
                        CaseDiscussProtocolActivity.newInstance(ReCommendActivity.this,(ArrayList)inviteInfoBean.getDoctorInviteRule());
                    }else {
                        CaseDiscussProtocolActivity.newInstance(ReCommendActivity.this,(ArrayList)inviteInfoBean.getUserInviteRule());
                    }
                }
            });
        }
    }

    @Override
    protected void setListener() {
        id_ll_er_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is copied or shown until a tag has been set.
                if (mId_iv_erweima.getTag() == null) {
                    return;
                }
                ToastUtils.shortToast("复制二维码链接成功！");
                ClipboardUtils.copy((String) mId_iv_erweima.getTag(), ReCommendActivity.this);
            }
        });
        // Copies the invite code from the view's tag, which setData sets to the same code it
        // displays.
        id_ll_invite_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mId_tv_invite_code.getTag() == null) {
                    return;
                }
                // The toast is shown before the copy call runs.
                ToastUtils.shortToast("复制邀请码成功！");
                ClipboardUtils.copy((String) mId_tv_invite_code.getTag(), ReCommendActivity.this);
            }
        });
        mId_tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareAction.open();
            }
        });
    }

    @Override
    protected void loadData() {
        // Defaults used for sharing until a successful response lets setData replace the URL and
        // the share text; the title is never replaced in the code shown.
        mShareTitle="伸腰-腰颈椎居家康复神器";
        mShareText="互动锻炼+战友交流+实时专家咨询";
        mUrl="http://app.example/share.html";
        mUMImage = new UMImage(ReCommendActivity.this, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
        mCurrentUserType1 = LumbarUserManager.getUserType();
        // Only types above 1 show mId_ll_container; both branches select INVITE_USER and highlight
        // the user tab.
        if (mCurrentUserType1 > 1) {
            mId_ll_container.setVisibility(View.VISIBLE);
            mId_tv_invite_user.setBackgroundColor(ContextCompat.getColor(this, R.color.app_main_color));
            CURRENT_INVITE_TYPE = INVITE_USER;
            setData(false);
        } else {
            mId_tv_invite_user.setBackgroundColor(ContextCompat.getColor(this, R.color.app_main_color));
            CURRENT_INVITE_TYPE = INVITE_USER;
            setData(false);
        }
        // An empty string means no refresh parameter is sent, so the server is asked for the
        // current code.
        getRecommendData("");
    }

    /**
     * Passing invite_code adds refresh=invite_code to the query; any other value sends no
     * parameters, and a null value throws when equals is called on it.
     */
    private void getRecommendData(String refresh) {
        // Without a connection, no request is made and only an error toast is shown.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (refresh.equals("invite_code")) {
            params.put("refresh", "invite_code");
        }

        // Tagging the request with this activity lets it be cancelled by tag, and cancelled calls
        // are passed over in onError so they show no toast.
        OkHttpUtils.get().
                url("https://app.example:443/get_invite_code").
                params(params).
                tag(this).
                build().execute(new GenericsCallback<RootResultBean<InviteInfoBean>>() {
            @Override
            public void onError(Call request, Exception e) {
                if (request.isCanceled()) {
                    return;
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBean<InviteInfoBean> response) {
                // A null response or a null error code is ignored with no message; only OK stores
                // the result, and any other code goes to showError.
                if (response != null) {
                    if (response.getErrorCode() != null) {
                        String errorCode = response.getErrorCode();
                        if (errorCode.equals("OK")) {
                            // When OK comes with a null result, inviteInfoBean becomes null and
                            // setData is not called, so the views keep what they showed before
                            // while the copy tags keep their old values.
                            inviteInfoBean = response.getResult();
                            if (inviteInfoBean != null) {
                                setData(false);
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that shares finished in another app can reach
        // mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commend_rule_tv:
                // The rule link does nothing until invite data has arrived.
                if (inviteInfoBean == null) {
                    return;
                }
                // An empty or missing regulation list blocks the link; otherwise type 1 opens the
                // user rule list and every other type the doctor rule list.
                if (inviteInfoBean.getInvite_regulation_list() != null && inviteInfoBean.getInvite_regulation_list().size() > 0) {
                    if (mCurrentUserType1 == 1) {
                        CaseDiscussProtocolActivity.newInstance(this, (ArrayList)inviteInfoBean.getUserInviteRule());
                    }else {
                        CaseDiscussProtocolActivity.newInstance(this, (ArrayList)inviteInfoBean.getDoctorInviteRule());
                    }
                }
                break;
        }
    }

    public void userProtocol(View view) {
    }

    /**
     * Static with a WeakReference, so the share SDK holding this listener does not keep the
     * activity from being collected.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<ReCommendActivity> mActivity;

        private CustomShareListener(ReCommendActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // After a successful share, points are added through the application context, so the
            // call does not depend on the weakly held activity.
            Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            //添加积分
            new AddHealthyPoint().addPoint(AppContext.getContext());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel only show a toast naming the platform; no points are added.
            Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }


}
