/*
 * Profile screen for a logged-in user: shows avatar, nickname, sex, age, bound phone and whether
 * QQ, WEIXIN and SINA accounts are linked, and opens dialogs or screens to change each one.
 * initData loads the profile once from getUserInfo into userInfo and userMeta, and the edit
 * dialogs take their starting values from these. onResume reads getUserInfo again each time the
 * screen returns, so a phone or account bound elsewhere shows at once. Field edits run through
 * listener classes and updateUserInfo, a new avatar is uploaded in onPhotoTaken, and third-party
 * binding goes through ShareHelper and then BindThirdPartyRequest.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.upload.UploadImageRequest;
import com.nortatia.lumbarvertebra.api.user.BindThirdPartyRequest;
import com.nortatia.lumbarvertebra.api.user.UpdateUserInfoRequest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.social.ShareHelper;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;
import com.nortatia.lumbarvertebra.model.UserInfo;
import com.nortatia.lumbarvertebra.model.UserMeta;

import java.util.ArrayList;

public class UserInfoActivity extends AbsTakePhotoActivity {
    UserInfo userInfo;
    UserMeta userMeta;
    ImageView iconImage;
    TextView nicknameText;
    TextView sexText;
    TextView ageText;
    private TextView phoneSummaryText;

    ImageView qqIcon;
    ImageView weixinIcon;
    ImageView weiboIcon;

    /**
     * Created in initData; bindThirdParty uses it, so it must not run before initData.
     */
    private ShareHelper shareHelper;
    private String tempPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void initViews() {
        iconImage = (ImageView)findViewById(R.id.imageview_icon);
        nicknameText = (TextView)findViewById(R.id.textview_nickname);
        sexText = (TextView)findViewById(R.id.textview_sex);
        ageText = (TextView)findViewById(R.id.textview_age);
        phoneSummaryText = (TextView)findViewById(R.id.textview_phone_summary);

        qqIcon = (ImageView)findViewById(R.id.imageview_qq);
        weixinIcon = (ImageView)findViewById(R.id.imageview_weixin);
        weiboIcon = (ImageView)findViewById(R.id.imageview_weibo);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initData() {
        shareHelper = new ShareHelper(this);

        userInfo = getUserInfo();

        // userMeta holds nickname, sex and avatar thumbnail; the editNickname and editSex dialogs
        // read their starting values from it.
        userMeta = userInfo.getUsermeta();

        EditTextLimiter.loadIcon(iconImage, userMeta.getImageThumb());
        nicknameText.setText(userMeta.getNickname());
        sexText.setText(EnumData.Sex.getSexStr(userMeta.getSex()));
        ageText.setText(userInfo.getAge());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each call reads fresh user info instead of the cached userInfo, so bindings made after
        // initData still appear.
        String phone = getUserInfo().getBindPhone();
        phoneSummaryText.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        qqIcon.setImageResource(TextUtils.isEmpty(getUserInfo().getBindQQ())? R.drawable.bind_qq_no: R.drawable.bind_qq );
        weixinIcon.setImageResource(TextUtils.isEmpty(getUserInfo().getBindWeixin())? R.drawable.bind_wechat_no: R.drawable.bind_wechat);
        weiboIcon.setImageResource(TextUtils.isEmpty(getUserInfo().getBindWeibo())? R.drawable.bind_weibo_no: R.drawable.bind_weibo);
    }

    public void viewclick(View view){
        switch (view.getId()){
            case R.id.rlayout_setting_bind_phone: {
                Intent intent = new Intent(this,BindPhoneActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.imageview_qq:{
                bindThirdParty(SHARE_MEDIA.QQ);
                break;
            }
            case R.id.imageview_weixin:{
                bindThirdParty(SHARE_MEDIA.WEIXIN);
                break;
            }
            case R.id.imageview_weibo:{
                bindThirdParty(SHARE_MEDIA.SINA);
                break;
            }
            case R.id.rlayout_setting_modify_psw: {
                // Password change is offered only when a phone is bound; otherwise a long toast
                // explains why.
                if (TextUtils.isEmpty(getUserInfo().getBindPhone())) {
                    ToastUtils.showLong(this,"修改密码只针对手机登录，您尚未绑定手机号!");
                } else{
                    Intent intent = new Intent(this, ModifiedPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rlayout_setting_exit: {
                showExitDialog();
                break;
            }

            /*一下是内容编辑类的*/
            case R.id.rlayout_icon: {
                choosePhoto();
                break;
            }
            case R.id.rlayout_nickname: {
                editNickname();
                break;
            }
            case R.id.rlayout_sex: {
                editSex();
                break;
            }
            case R.id.rlayout_age: {
                editAge();
                break;
            }
        }
    }

    @Override
    protected void onPhotoTaken(Bitmap bitmap, String path) {
        showLoading();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        UploadImageRequest request = new UploadImageRequest(paths, EnumData.PicType.USER);
        request.send(new AvatarUploadHandler(this));
    }

    String tempText;

    private EnumData.Sex sex;

    private void editNickname() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_edittext,null);

        final EditText editText= (EditText) layout.findViewById(R.id.edittext_content);
        editText.setText(userMeta.getNickname());
        // Same 12-character nickname limit as at registration.
        EditTextLimiter.limitLength(this,editText,12,"昵称最多12个字");

        new AlertDialog.Builder(this)
                .setTitle("昵称")
                .setView(layout)
                .setPositiveButton("确定",new NicknameConfirmListener(this, editText))
                .setNegativeButton("取消",new NicknameCancelListener(this))
                .show();
    }

    private void editSex() {
        new AlertDialog.Builder(this).setTitle("性别")
                .setSingleChoiceItems(R.array.sex, userMeta.getSex().ordinal(),new SexChoiceListener(this))
                .show();
    }

    private void editAge() {
        final View layout = getLayoutInflater().inflate(R.layout.dialog_edittext,null);

        final EditText editText= (EditText) layout.findViewById(R.id.edittext_content);
        editText.setText(userInfo.getAge());
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The positive button gets no listener here because builder buttons always close the
        // dialog; its click listener is replaced after show, when getButton no longer returns
        // null, so AgeConfirmListener can check the input and close the dialog it is given only
        // when it chooses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("年龄")
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", new AgeCancelListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AgeConfirmListener(this, editText, dialog));
    }

    String avatarUrl;

    /**
     * Without a network it shows the network error with a retry handler and sends nothing;
     * otherwise all four values go in one request.
     */
    private void updateUserInfo(String nickname,EnumData.Sex sex, String age, String imageThumb) {
        if(!NetworkUtils.isNetworkAvailable()){
            showNetworkError(new NetworkErrorHandler(this));
        } else {
            UpdateUserInfoRequest request = new UpdateUserInfoRequest(nickname, sex, age, imageThumb);
            request.send(new UpdateUserInfoHandler(this));
        }
    }


    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(R.string.exit_message)
                .setPositiveButton(android.R.string.ok, new ExitConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new ExitCancelListener(this))
                .show();
    }

    /**
     * The auth listener is set before authorize so the callback reaches a ShareAuthListener that
     * knows which platform was asked.
     */
    private void bindThirdParty(SHARE_MEDIA thirdPartyType) {
        shareHelper.setAuthListener(new ShareAuthListener(this,thirdPartyType));
        shareHelper.authorize(thirdPartyType);
    }

    /**
     * The handler receives the platform and openId too, so it can act on that binding once the
     * server replies.
     */
    private void bindThirdPartyWithToken(SHARE_MEDIA thirdPartyType, String openId) {
        BindThirdPartyRequest request = new BindThirdPartyRequest(thirdPartyType,openId);
        request.send(new BindThirdPartyHandler(this,thirdPartyType,openId));
    }

    @Override
    protected void refreshBindInfo() {
        super.refreshBindInfo();
        String phone = getUserInfo().getBindPhone();
        phoneSummaryText.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
