package com.nortatia.lumbarvertebra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.AdvicesFeedBackActivity;
import com.nortatia.lumbarvertebra.activity.EditProfileActivity;
import com.nortatia.lumbarvertebra.activity.LineActivity;
import com.nortatia.lumbarvertebra.activity.MyAccountActivity;
import com.nortatia.lumbarvertebra.activity.MyArticlesActivity;
import com.nortatia.lumbarvertebra.activity.MyClinicsActivity;
import com.nortatia.lumbarvertebra.activity.MyCollectionActivity;
import com.nortatia.lumbarvertebra.activity.MyDynamicActivity;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNewMessageCount;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.AddHealthyPoint;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import okhttp3.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                    SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.WXWORK,
                    SHARE_MEDIA.ALIPAY,
                    SHARE_MEDIA.DINGTALK
            };
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private CircleImageView mId_user_avatar;
    private TextView mId_nick_name;
    private TextView mId_edit_person_message;
    private RelativeLayout mId_rl_my_article;
    private TextView mId_tv_my_article_bage;
    private TextView mId_tv_my_clinics_bage;
    private RelativeLayout mId_rl_my_clinics;
    private RelativeLayout mId_rl_my_collection;
    private RelativeLayout mId_rl_dynamic;
    private TextView mId_rl_product_advice;
    private TextView mId_recommend_app;
    private RelativeLayout id_rl_my_health;
    private TextView mId_my_health_point_sum;
    private TextView mId_tv_my_dynamic_bage;

    private OnFragmentInteractionListener mListener;
    private UserMeta mUserMeta;
    private String mShareTitle;
    private String mShareText;
    private String mUrl;
    private UMImage mUMImage;
    private TextView id_tv_signatrue;
    private RelativeLayout id_rl_my_account;

    public MineFragment() {
    }

    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mId_user_avatar = (CircleImageView) view.findViewById(R.id.id_user_avatar);
        mId_nick_name = (TextView) view.findViewById(R.id.id_nick_name);
        mId_edit_person_message = (TextView) view.findViewById(R.id.id_edit_person_message);
        mId_rl_my_article = (RelativeLayout) view.findViewById(R.id.id_rl_my_article);
        mId_tv_my_article_bage = (TextView) view.findViewById(R.id.id_tv_my_article_bage);
        mId_tv_my_clinics_bage = (TextView) view.findViewById(R.id.id_my_clinics_bage);
        id_tv_signatrue = (TextView) view.findViewById(R.id.id_tv_signatrue);
        mId_rl_my_clinics = (RelativeLayout) view.findViewById(R.id.id_rl_my_clinics);
        mId_rl_my_collection = (RelativeLayout) view.findViewById(R.id.id_rl_my_collection);
        mId_rl_dynamic = (RelativeLayout) view.findViewById(R.id.id_rl_dynamic);
        mId_tv_my_dynamic_bage = (TextView) view.findViewById(R.id.id_tv_my_dynamic_bage);
        mId_rl_product_advice = (TextView) view.findViewById(R.id.id_rl_product_advice);
        mId_recommend_app = (TextView) view.findViewById(R.id.id_recommend_app);
        id_rl_my_health = (RelativeLayout) view.findViewById(R.id.id_rl_my_health);
        id_rl_my_account = (RelativeLayout) view.findViewById(R.id.id_rl_my_account);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mId_edit_person_message.setOnClickListener(this);
        mId_user_avatar.setOnClickListener(this);
        mId_rl_my_article.setOnClickListener(this);
        mId_rl_my_clinics.setOnClickListener(this);
        mId_rl_my_collection.setOnClickListener(this);
        mId_rl_dynamic.setOnClickListener(this);
        mId_rl_product_advice.setOnClickListener(this);
        mId_recommend_app.setOnClickListener(this);
        id_rl_my_health.setOnClickListener(this);
        id_rl_my_account.setOnClickListener(this);

        mShareTitle = "伸腰-专为40岁以下年轻人服务";
        mShareText = "互动锻炼+战友交流+实时专家咨询";
        mUrl = "http://app.backhealth.example/share.html";
        mUMImage = new UMImage(MineFragment.this.getActivity(),
                BitmapFactory.decodeResource(MineFragment.this.getResources(),
                        R.mipmap.logo));
        setSignatrue(id_tv_signatrue, AppContext.getPreferences().getUserInfoBean());


    }

    public void setSignatrue(TextView id_tv_signatrue, UserInfoBean userInfoBean) {
        String signatrue = null;
        if (userInfoBean != null && userInfoBean.getUserMeta() != null) {
            signatrue = userInfoBean.getUserMeta().getSignatrue();
        }
        String title = "";
        if (LumbarUserManager.isProfessor(userInfoBean)) {
            title = "达人";
        }
        if (userInfoBean != null && LumbarUserManager.getOtherUserType(userInfoBean) != 1)
            title = userInfoBean.getTitle();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(signatrue)) {
            id_tv_signatrue.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(signatrue)) {
            id_tv_signatrue.setText(signatrue);
        } else if (TextUtils.isEmpty(signatrue) && !TextUtils.isEmpty(title)) {
            id_tv_signatrue.setText(title);
        } else {
            id_tv_signatrue.setText(signatrue + "  " + title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppContext.getPreferences() != null)
            mUserMeta = AppContext.getInstance().getUserMeta();
        if (mUserMeta != null) {
            UserHelper.setUserAvatar(this, mUserMeta.getId(),mUserMeta.getImageThumb(),mUserMeta.getSex(), mId_user_avatar);
            mId_nick_name.setText(mUserMeta.getNickname());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");
        postRequest();
        if (AppContext.getPreferences() != null && AppContext.getPreferences().getUserMeta() != null) {
            UserHelper.setUserAvatar(this, AppContext.getPreferences().getUserMeta().getId(), AppContext.getPreferences().getUserMeta().getImageThumb(),AppContext.getPreferences().getUserMeta().getSex(), mId_user_avatar);
            mId_nick_name.setText(AppContext.getPreferences().getUserMeta().getNickname());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postRequest();
        }
    }

    private void getNewMessageCount(String url, final TextView messageCount) {
        if (!isNetWorkConnected())
            return;

        OkHttpUtils
                .get()
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetNewMessageCount>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {

                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetNewMessageCount> response) {
                        if (response == null || response.getErrorCode() == null)
                            return;
                        if (response.getErrorCode().equals("OK")) {
                            if (response.getResult() != null) {
                                int count = response.getResult().getCount();
                                if (count > 0) {
                                    if (messageCount.getVisibility() != View.VISIBLE)
                                        messageCount.setVisibility(View.VISIBLE);
                                    messageCount.setText(String.valueOf(count));
                                } else {
                                    if (messageCount.getVisibility() != View.INVISIBLE)
                                        messageCount.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }


                });
    }

    public void notifyNewMessageCome() {
        if (isAdded() && isVisible()) {
            postRequest();
        }
    }
    public void postRequest() {
        getNewMessageCount("https://app.backhealth.example:443/get_case_v2_new_message_count", mId_tv_my_clinics_bage);
        getNewMessageCount("https://app.backhealth.example:443/get_document_new_message_count", mId_tv_my_article_bage);
        getNewMessageCount("https://app.backhealth.example:443/get_dynamic_new_message_count", mId_tv_my_dynamic_bage);

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentMineCallBack(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDataChangeOperator");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_user_avatar:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
            case R.id.id_edit_person_message:
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
                break;
            case R.id.id_rl_my_article:
                startActivity(new Intent(getActivity(), MyArticlesActivity.class));
                break;
            case R.id.id_rl_my_clinics:
                startActivity(new Intent(getActivity(), MyClinicsActivity.class));
                break;
            case R.id.id_rl_my_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.id_rl_dynamic:
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;
            case R.id.id_rl_product_advice:
                startActivity(new Intent(getActivity(), AdvicesFeedBackActivity.class));
                break;
            case R.id.id_recommend_app:
                new ShareAction(MineFragment.this.getActivity()).setDisplayList(displaylist)
                        .setListenerList(umShareListener, umShareListener, umShareListener, umShareListener, umShareListener)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
                break;
            case R.id.id_rl_my_health:
                startActivity(new Intent(getActivity(), LineActivity.class));
                break;
            case R.id.id_rl_my_account:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(MineFragment.this.getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MineFragment.this.getActivity(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
            Log.v("TAG", "分享成功");
            new AddHealthyPoint().addPoint(getActivity());
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MineFragment.this.getActivity(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            t.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MineFragment.this.getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消http请求
        OkHttpUtils.getInstance().cancelTag(this);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentMineCallBack(Uri uri);
    }
}
