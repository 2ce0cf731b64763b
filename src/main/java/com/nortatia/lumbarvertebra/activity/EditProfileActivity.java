/*
 * Shows and edits the signed-in user's profile. Saved user info is read from preferences into the
 * rows, and a tap on a row opens a picker or text dialog. Height, weight, nickname, sex, birth
 * date and the avatar image go to the update endpoint; its reply replaces the stored user info and
 * redraws the rows. Signature and the doctor fields go as classify/content pairs to the append
 * endpoint, whose success callback patches the in-memory bean and saves it. A new avatar is
 * cropped, posted on the EventBus for upload, and the single uploaded address comes back as a
 * sticky event and is sent on as the image field.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.AbsTakePhotoActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.DoctorIntroduceInfo;
import com.nortatia.lumbarvertebra.javabean.resultbean.HospitalBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetHospitalBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForUpdateUserInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.UserHelper;
import com.nortatia.lumbarvertebra.utils.ViewUtils;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Doctor rows appear for user type 3 or when opened from registration. The one option picker and
 * the one text-dialog helper are shared by all rows, so each caller fully reconfigures them before
 * showing.
 */
public class EditProfileActivity extends AbsTakePhotoActivity implements View.OnClickListener {
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on the same
     * two values to pick the follow-up action.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_READ = 11;
    /**
     * Tappable rows; setListener routes most of them to onClick, and loadData hides or shows the
     * doctor rows and the avatar row.
     */
    private RelativeLayout mId_rl_nick_name, mId_rl_avatar, mId_rl_sex, mId_rl_age, mId_rl_profile, mId_rl_recovery, mId_rl_bingqing, mId_rl_name, mId_rl_level, mId_rl_hospital, mId_rl_goodat;
    /**
     * Value labels inside the rows; some are set optimistically before the server answers, and
     * some only in success callbacks.
     */
    private TextView mId_tv_nick_name, mId_tv_sex, mId_tv_age, mId_tv_profile, mId_tv_recovery, mId_tv_bingqing, mId_tv_name, mId_tv_level, mId_tv_hospital, mId_tv_goodat;
    private TextView mId_tv_signatrue, id_bottom_tv;
    private TextView mHeightView;
    private TextView mWeightView;
    View heightLayout;
    View weightLayout;
    /**
     * Integer values behind the height/weight picker; the picker reports an index, which is mapped
     * back through this list, so it must not change while the picker is open.
     */
    private ArrayList<Integer> mHeightOrWeightList;
    /**
     * Non-null only while the avatar source popup is on screen; mClickListener dismisses it and
     * clears the field after any button.
     */
    private PopupWindow mPopupWindow;
    private CircleImageView mId_user_avatar;
    /**
     * One picker shared by the height/weight, hospital, age and sex dialogs; each caller resets
     * items, title, selection and listener, because the last configuration wins.
     */
    private OptionsPickerView pvOptions;
    /**
     * Items for the hospital, age and sex pickers; listeners read this field at selection time, so
     * it must still hold the list of the dialog that is showing.
     */
    private ArrayList<String> options1Items;
    /**
     * Read from LumbarUserManager in findView; value 3 is handled as a doctor, any other value as
     * an ordinary user.
     */
    private int mUserType;
    /**
     * Text-input dialog shared by six edit rows; built only when null, and each confirm or cancel
     * handler sets it back to null so the next tap builds a fresh one.
     */
    private CustomDialogHelper mCustomerDialogHelper;
    /**
     * FrameLayout found four levels above the avatar row; the dim overlay is added to it and the
     * avatar popup is anchored to it.
     */
    private FrameLayout mParent;
    /**
     * Paths handed to the image selector as preselected items; created empty on first use.
     */
    private ArrayList<String> mDefaultList;
    /**
     * Full-size tinted view shown under the avatar popup and hidden again in the popup's dismiss
     * override.
     */
    private View mBackgroundView;
    /**
     * User info read from preferences in loadData; append-success callbacks edit it and write it
     * back, so it holds local edits made on this screen.
     */
    private UserInfoBean userInfoBean;
    /**
     * Meta part of the user info; replaced by the server copy after a successful update and used
     * by updateUserInfoUI.
     */
    private UserMeta userMeta;
    /**
     * Hospitals from the last successful fetch; the hospital picker maps the chosen name back to
     * an id through this list.
     */
    private ArrayList<HospitalBean> hospitalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void findView() {
        mHeightView = ((TextView) findViewById(R.id.id_tv_height));
        mWeightView = (TextView) findViewById(R.id.id_tv_weight);
        heightLayout = findViewById(R.id.id_rl_height);
        weightLayout = findViewById(R.id.id_rl_weight);
        mId_rl_bingqing = (RelativeLayout) findViewById(R.id.id_rl_bingqing);
        mId_tv_bingqing = (TextView) findViewById(R.id.id_tv_bingqing);
        mId_rl_recovery = (RelativeLayout) findViewById(R.id.id_rl_recovery);
        mId_tv_recovery = (TextView) findViewById(R.id.id_tv_recovery);
        mId_rl_profile = (RelativeLayout) findViewById(R.id.id_rl_profile);
        mId_tv_profile = (TextView) findViewById(R.id.id_tv_profile);
        mId_rl_name = (RelativeLayout) findViewById(R.id.id_rl_name);
        mId_tv_name = (TextView) findViewById(R.id.id_tv_name);
        mId_rl_level = (RelativeLayout) findViewById(R.id.id_rl_level);
        mId_tv_level = (TextView) findViewById(R.id.id_tv_level);
        mId_rl_hospital = (RelativeLayout) findViewById(R.id.id_rl_hospital);
        mId_tv_hospital = (TextView) findViewById(R.id.id_tv_hospital);
        id_bottom_tv = (TextView) findViewById(R.id.id_bottom_tv);
        mId_rl_goodat = (RelativeLayout) findViewById(R.id.id_rl_goodat);
        mId_tv_goodat = (TextView) findViewById(R.id.id_tv_goodat);
        // Type 3 hides the profile row; any other type hides the condition and recovery rows
        // instead.
        mUserType = LumbarUserManager.getUserType();
        if (mUserType != 3) { //普通用户
            mId_rl_profile.setVisibility(View.GONE);
        } else { //医生
            mId_rl_bingqing.setVisibility(View.GONE);
            mId_rl_recovery.setVisibility(View.GONE);
        }
        mId_rl_avatar = (RelativeLayout) findViewById(R.id.id_rl_avatar);
        mId_user_avatar = (CircleImageView) findViewById(R.id.id_user_avatar);
        mId_rl_nick_name = (RelativeLayout) findViewById(R.id.id_rl_nick_name);
        mId_tv_nick_name = (TextView) findViewById(R.id.id_tv_nick_name);
        mId_tv_signatrue = (TextView) findViewById(R.id.id_tv_signatrue);
        mId_rl_sex = (RelativeLayout) findViewById(R.id.id_rl_sex);
        mId_tv_sex = (TextView) findViewById(R.id.id_tv_sex);
        mId_rl_age = (RelativeLayout) findViewById(R.id.id_rl_age);
        mId_tv_age = (TextView) findViewById(R.id.id_tv_age);
        // Climbs four parents from the avatar row; the cast assumes that ancestor is a
        // FrameLayout, so changing the layout nesting changes what this finds.
        mParent = (FrameLayout) mId_rl_avatar.getParent().getParent().getParent().getParent(); //获得View背景，防止popupWindow动画时，背景未模糊
        mBackgroundView = new View(this);
        // Overlay fills the parent and starts hidden; showChangeAvatarPopupWindow makes it visible
        // just before the popup appears.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mBackgroundView.setLayoutParams(layoutParams);
        mBackgroundView.setBackgroundResource(R.color.popup_window_up_background);
        mParent.addView(mBackgroundView);
        mBackgroundView.setVisibility(View.GONE);
    }

    /**
     * Shows the doctor rows and labels but leaves the bottom submit button as loadData sets it.
     */
    public void setDoctorInfoVisible() {
        setViewVisible(mId_rl_name);
        setViewVisible(mId_tv_name);
        setViewVisible(mId_rl_level);
        setViewVisible(mId_tv_level);
        setViewVisible(mId_rl_hospital);
        setViewVisible(mId_tv_hospital);
        setViewVisible(mId_rl_goodat);
        setViewVisible(mId_tv_goodat);
    }

    /**
     * Unlike setDoctorInfoVisible, also hides the bottom submit button, since it only applies to
     * doctors.
     */
    public void setDoctorInfoGone() {
        setViewGone(mId_rl_name);
        setViewGone(mId_tv_name);
        setViewGone(mId_rl_level);
        setViewGone(mId_tv_level);
        setViewGone(mId_rl_hospital);
        setViewGone(mId_tv_hospital);
        setViewGone(mId_rl_goodat);
        setViewGone(mId_tv_goodat);
        setViewGone(id_bottom_tv);
    }

    public void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    public void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        mId_rl_avatar.setOnClickListener(this);
        mId_rl_nick_name.setOnClickListener(this);
        mId_rl_sex.setOnClickListener(this);
        mId_rl_age.setOnClickListener(this);
        id_bottom_tv.setOnClickListener(this);
        mId_rl_name.setOnClickListener(this);
        mId_rl_level.setOnClickListener(this);
        mId_rl_hospital.setOnClickListener(this);
        mId_rl_goodat.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Extra set by the registration flow; absent means false.
        boolean isFromRegisterSecondActivity = getIntent().getBooleanExtra("isFromRegisterSecondActivity", false);
        if ((isFromRegisterSecondActivity) || (LumbarUserManager.getUserType() == 3)) {
            //如果是医生，则显示医生信息，否则信息为空
            setDoctorInfoVisible();
            setViewGone(mId_rl_avatar);
            //不是从注册流程进入时，隐藏底部的提交按钮
            if (!isFromRegisterSecondActivity) {
                setViewGone(id_bottom_tv);
            }
        } else {
            setDoctorInfoGone();
        }
        // Without preferences or a valid saved bean the rows keep their layout defaults.
        if (AppContext.getPreferences() != null) {
            userInfoBean = AppContext.getPreferences().getUserInfoBean();
            if (TextUtil.isValidate(userInfoBean)) {
                final String mHeightInfo = userInfoBean.getHeight();
                ViewUtils.setViewText(mHeightView, mHeightInfo, "");
                final String mWeightInfo = userInfoBean.getWeight();
                ViewUtils.setViewText(mWeightView, mWeightInfo, "");
                DoctorIntroduceInfo doctorIntroduceInfo = userInfoBean.getDoctor_introduce_info();
                if (TextUtil.isValidate(doctorIntroduceInfo)) {
                    //显示头像姓名等
                    mId_tv_name.setText(doctorIntroduceInfo.getName());
                    mId_tv_level.setText(doctorIntroduceInfo.getTitle());
                    mId_tv_goodat.setText(doctorIntroduceInfo.getStrong());
                    // Other-hospital text is written first and a non-empty linked hospital name
                    // overwrites it, so the linked name wins when both exist.
                    if (!TextUtils.isEmpty(doctorIntroduceInfo.getOther_hospital())) {
                        mId_tv_hospital.setText(doctorIntroduceInfo.getOther_hospital());
                    }
                    if ((doctorIntroduceInfo.getHospital() != null) && (!TextUtils.isEmpty(doctorIntroduceInfo.getHospital().getName()))) {
                        mId_tv_hospital.setText(doctorIntroduceInfo.getHospital().getName());
                    }
                }
                // The meta rows are drawn only when a valid meta object was saved; otherwise their
                // labels stay empty.
                userMeta = userInfoBean.getUserMeta();
                if (TextUtil.isValidate(userMeta)) {
                    updateUserInfoUI();
                }
            }
        }
    }

    /**
     * Redraws signature, avatar, nickname, sex and age from userMeta; called after load, after a
     * successful update and after a failed one.
     */
    private void updateUserInfoUI() {
        if (userMeta != null) {
            mId_tv_signatrue.setText(TextUtils.isEmpty(userMeta.getSignatrue()) ? "" : userMeta.getSignatrue());
            UserHelper.setUserAvatar(this, userMeta.getId(), userMeta.getImageThumb(), userMeta.getSex(),
                    mId_user_avatar);
            // An empty nickname shows a hint so the row is not left blank.
            if (TextUtils.isEmpty(userMeta.getNickname())) {
                mId_tv_nick_name.setHint("请输入昵称");
            } else {
                mId_tv_nick_name.setText(userMeta.getNickname());
            }

            // The stored sex value is mapped through EnumData.Sex to its display string; an empty
            // value shows nothing.
            mId_tv_sex.setText(TextUtils.isEmpty(userMeta.getSex()) ? "" : EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(userMeta.getSex())));
            mId_tv_age.setText(!TextUtils.isEmpty(userMeta.getAge()) ? userMeta.getAge() : "");
        }
    }


    /**
     * Picked avatar images waiting for upload; cleared each time the popup opens and appended to
     * by onGetPicture.
     */
    ArrayList<MediaPack> mMediaPackList;

    /**
     * Marks each non-null pack as a user picture and posts the whole list; the upload runs outside
     * this class and its outcome returns through onEventMainThread.
     */
    private void submitData() {
        EventUploadBean event = new EventUploadBean();
        for (MediaPack mediaPack : mMediaPackList) {
            if (null != mediaPack) {
                mediaPack.setmPicType(EnumData.PicType.USER);
            }
        }
        event.setmMediaPackList(mMediaPackList);
        EventBus.getDefault().post(event);
    }

    /**
     * Sticky, so a result posted while this screen was not subscribed is still delivered once it
     * is. State 1 with exactly one uploaded address sends that address as the image; a list of
     * zero or several addresses does nothing, and any other state shows the tip and ends the
     * progress indicator.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean eventUploadStateBean) {
        //接收头像上传状态的粘性事件，上传成功后把图片地址提交到后台
        if(!isNetWorkConnected())return;
        if (null != eventUploadStateBean) {
                // Uploads started by dynamic posting share this event type and are left to that
                // screen.
                if (eventUploadStateBean.isFromPostDynamic())//来自于动态发布，则不在此处响应消息
                    return;
                if (eventUploadStateBean.getmState() == 1) {
                    List<String> list = eventUploadStateBean.getmHasUploadList();
                    if (null != list && list.size() == 1) {
                        updateUserInfo(null, null, null, list.get(0), null);
                    }
                } else {
                    if(!isFinishing()) {
                        showToastShort(eventUploadStateBean.getmTipString());
                        dissmissProgress();
                    }
                }
        }
    }

    /**
     * Called only after the append endpoint replies with error code OK; it carries the
     * field-specific local update.
     */
    public interface AppendUserOtherInfoSuccess {
        void onAppendUserOtherInfoSuccess();
    }

    /**
     * Posts one classify/content pair. Cancelled calls end silently; other failures close progress
     * and show a network error. OK shows a toast and runs the callback; any other code goes to
     * showError. A null reply does nothing.
     */
    private void appendUserOtherInfo(Map<String, String> params, final AppendUserOtherInfoSuccess onAppendSuccess) {
        OkHttpUtils.post().params(params).
                url("https://api.example:443/append_user_other_info").
                tag(this).
                build().execute(new GenericsCallback<RootResultBeanForPost>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                if (!isFinishing()) {
                    dissmissProgress();
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBeanForPost rootResultBean) {
                if (null != rootResultBean) {
                    if (rootResultBean.getErrorCode().equals("OK")) {
                        showToastShort("发布成功!");
                        if (onAppendSuccess != null) onAppendSuccess.onAppendUserOtherInfoSuccess();
                    } else {
                        showError(rootResultBean.getErrorCode(), rootResultBean.getResult());
                    }
                }
            }
        });
    }

    /**
     * Handles the three buttons of the avatar popup; whatever branch runs, the popup is closed at
     * the end.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doOnclick(v);
        }

        private void doOnclick(View v) {
            switch (v.getId()) {
                // Granted camera permission starts capture at once. When the system would not show
                // a rationale, which is the case on a first request, an explanation dialog is
                // shown and the request is made from its positive button; otherwise the permission
                // is requested directly.
                case R.id.id_tv_take_phone_from_camera:
                    //相机拍摄图像；
                    if (ContextCompat.checkSelfPermission(EditProfileActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(EditProfileActivity.this,
                                Manifest.permission.CAMERA)) {
                            new MaterialDialog.Builder(EditProfileActivity.this)
                                    .title("温馨提示")
                                    .content("请允许打开手机摄像头权限及文件读写权限用来拍照保存并剪裁照片，用来添加或更换用户头图")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            ActivityCompat.requestPermissions(EditProfileActivity.this,
                                                    new String[]{Manifest.permission.CAMERA},
                                                    MY_PERMISSIONS_REQUEST_CAMERA);
                                        }
                                    })
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(EditProfileActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    } else {
                        // Permission has already been granted
                        requestCameraSuccess();
                    }
                    break;

                // Same flow as the camera case for external-storage read permission, ending in the
                // gallery picker.
                case R.id.id_tv_take_phone_from_album:
                    if (ContextCompat.checkSelfPermission(EditProfileActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(EditProfileActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(EditProfileActivity.this)
                                    .title("温馨提示")
                                    .content("请允许打开相册读权用来拍照保存并剪裁照片，用来添加或更换用户头图")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            ActivityCompat.requestPermissions(EditProfileActivity.this,
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    MY_PERMISSIONS_REQUEST_EXTERNAL_READ);
                                        }
                                    })
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(EditProfileActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_EXTERNAL_READ);
                        }
                    } else {
                        // Permission has already been granted
                        requestChoosePhotoFromAlbumSuccess();
                    }
                    break;

                // Cancel needs no action of its own; the shared dismiss below closes the popup.
                case R.id.id_tv_cancel:
                    break;

                default:
                    break;
            }
            // Dismiss goes through the popup's override, which also hides the dim overlay;
            // clearing the field lets a later tap build a new popup.
            if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
    };

    /**
     * Sends height alone; every other field is passed as null and so left out of the request.
     */
    public void updateHeightInfo(String height) {
        updateUserInfo(null, null, null, null, null, height, null);
    }

    /**
     * Sends weight alone, in the same way as updateHeightInfo.
     */
    public void updateWeightInfo(String weight) {
        updateUserInfo(null, null, null, null, null, null, weight);
    }

    /**
     * Overload for the five profile fields; height and weight are passed as null.
     */
    public void updateUserInfo(String nickname, String sex, String birth, String image, String signatrue) {
        updateUserInfo(nickname, sex, birth, image, signatrue, null, null);
    }

    /**
     * Builds the body from the non-empty arguments only, so null or empty values leave server
     * fields unchanged. For example, updateHeightInfo("175") posts just height=175. Offline, it
     * returns before any request, with no message from this method.
     */
    public void updateUserInfo(String nickname, String sex, String birth, String image, String signatrue, final String height, final String weight) {
        if (!isNetWorkConnected()) return;
        HashMap<String, String> body = new HashMap<>();
        if (!TextUtils.isEmpty(nickname)) {
            body.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(sex)) {
            body.put("sex", sex);
        }
        if (!TextUtils.isEmpty(birth)) {
            body.put("birth", birth);
        }
        if (!TextUtils.isEmpty(image)) {
            body.put("image", image);
        }
        if (!TextUtils.isEmpty(signatrue)) {
            body.put("signatrue", signatrue);
        }
        if (!TextUtils.isEmpty(height)) {
            body.put("height", height);
        }
        if (!TextUtils.isEmpty(weight)) {
            body.put("weight", weight);
        }
        OkHttpUtils.post().params(body).
                url("https://api.example:443/update_user_info").
                tag(this).
                build().execute(new GenericsCallback<RootResultBean<ResultForUpdateUserInfoBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                // A call cancelled through its tag ends here without touching the UI. Other errors
                // end the progress indicator, show a network error and redraw the saved values.
                if (call.isCanceled()) {
                    return;
                }
                dissmissProgress();
                showNetErrorToast();
                showSavedUserInfo(height, weight);
            }

            // On OK, stores the returned user info app-wide and, when it carries meta, copies that
            // meta into the saved bean and redraws. Any other code shows the error and restores
            // the saved values for the field being changed.
            @Override
            public void onResponse(RootResultBean<ResultForUpdateUserInfoBean> rootResultBean) {
                if (null != rootResultBean) {
                    if (rootResultBean.getErrorCode().equals("OK")) {
                        showToastShort("更改个人信息成功");
                        if (!isFinishing()) {
                            dissmissProgress();
                        }
                        //当目前登录人信息变化时，需要同步客户端和服务器
                        if (rootResultBean.getResult() != null) {
                            if (rootResultBean.getResult().getUserInfo() != null) {
                                AppContext.getInstance().setUserInfo(rootResultBean.getResult().getUserInfo());
                                if (rootResultBean.getResult().getUserInfo().getUserMeta() != null) {
                                    userMeta = rootResultBean.getResult().getUserInfo().getUserMeta();
                                    // The saved bean is read again here instead of using the
                                    // field, and only its meta is replaced before it is written
                                    // back.
                                    UserInfoBean userInfoBean1 = AppContext.getPreferences().getUserInfoBean();
                                    userInfoBean1.setUserMeta(userMeta);
                                    AppContext.getPreferences().setUserInfoBean(userInfoBean1);
                                    updateUserInfoUI();
                                }
                            }
                        }
                    } else {
                        showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                        showSavedUserInfo(height, weight);
                    }
                }
            }
        });
    }

    /**
     * Redraws the rows from the last saved values after a failed update. A successful update
     * stores the server's user info, so the stored bean, not the one read at load, is current.
     */
    private void showSavedUserInfo(String height, String weight) {
        // Meta rows are redrawn from userMeta, which a failed call has not changed.
        updateUserInfoUI();
        UserInfoBean saved = AppContext.getPreferences() != null ? AppContext.getPreferences().getUserInfoBean() : null;
        if (saved != null) {
            // Only the field that was being changed is reset, so a failed height update leaves the
            // weight label as it was.
            if (!TextUtils.isEmpty(height)) {
                ViewUtils.setViewText(mHeightView, saved.getHeight(), "");
            }
            if (!TextUtils.isEmpty(weight)) {
                ViewUtils.setViewText(mWeightView, saved.getWeight(), "");
            }
        }
    }

    /**
     * Fills the shared picker with whole numbers: type 0 is height 130 to 230 cm (101 items), type
     * 1 is weight 30 to 200 kg (171 items). The chosen value is shown with its unit before the
     * request is sent; a failed request puts the saved value back through showSavedUserInfo.
     */
    private void editHeightOrWeight(final TextView heightOrWeightView, String title, final int type) {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(this);
        }
        // The list is reused and cleared rather than replaced, so the picker and its listener keep
        // referring to the same object.
        if (this.mHeightOrWeightList == null) {
            this.mHeightOrWeightList = new ArrayList<>();
        } else {
            this.mHeightOrWeightList.clear();
        }
        int min = 0, max = 0;
        if (type == 0) {
            min = 130;
            max = 230;
        } else if (type == 1) {
            min = 30;
            max = 200;
        }
        for (int i = min; i <= max; i++) {
            this.mHeightOrWeightList.add(i);
        }
        pvOptions.setPicker(this.mHeightOrWeightList);
        // Start positions are indexes, not values: index 40 is 130 + 40 = 170 cm and index 30 is
        // 30 + 30 = 60 kg. The current saved value is not used.
        if (type == 0) {
            pvOptions.setSelectOptions(40);
        } else if (type == 1) {
            pvOptions.setSelectOptions(30);

        }
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = "";
                if (type == 0) {
                    // The index maps back through the list: index 45 for height gives 175, shown
                    // as "175cm" and sent as "175".
                    tx = String.format(Locale.getDefault(), "%dcm", mHeightOrWeightList.get(options1));
                    updateHeightInfo(String.valueOf(mHeightOrWeightList.get(options1)));

                } else if (type == 1) {
                    tx = String.format(Locale.getDefault(), "%dkg", mHeightOrWeightList.get(options1));
                    updateWeightInfo(String.valueOf(mHeightOrWeightList.get(options1)));
                }
                if (!TextUtils.isEmpty(tx)) {
                    heightOrWeightView.setText(tx);
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Tries the app's own details page, then the application settings list, then general settings;
     * only when all three fail does it show a long toast with manual steps.
     */
    private void openSystemSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception exx) {
                    Toast.makeText(this, "华为等手机如遇卡死致无法创建教程，请手动进入 设置->应用启动管理（或电源管理/耗电详情->启动管理）->关闭自动管理，允许自启动+关联启动+后台活动", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * @description 是否打开通知权限
     */
    public boolean hasNotificationPermission() {
        // On API 33 and above the notification permission is checked by its string name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// Android13
            // 得到当前权限状态
            return ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }
        // From API 26 up to 32, the NotificationManager answers whether notifications are enabled;
        // below that the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android8
            return getSystemService(NotificationManager.class).areNotificationsEnabled();
        }
        return true;
    }

    /**
     * @description 通知渠道是否打开
     */
    public boolean isNotificationChannelEnabled(String notificationId) {
        // A channel whose importance is IMPORTANCE_NONE is blocked, so it reports false, as does
        // an id with no channel. Before API 26 there are no channels, so it reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android8渠道
            NotificationChannel notificationChannel = getSystemService(NotificationManager.class).getNotificationChannel(notificationId);
            if (notificationChannel != null) {
                return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            } else {// 未创建或注册这个渠道ID
                return false;
            }
        }
        return true;
    }

    private static final String CHANNEL_ID = "multimedia-ForegroundServiceChannel";

    /**
     * Makes sure the media service runs in the foreground before the avatar popup opens. With the
     * saved preference on, the service is started if needed and the popup is shown. With it off
     * and the service in the background, a dialog asks: confirm starts the service, stores true
     * and opens the popup; cancel stores false and opens nothing, so the next tap asks again.
     */
    protected void showDialogAndBeginService() {
        if(AppContext.getContext().isPubMultiMediaForeground()) {
            if(!MultiMediaOperateService.isServiceForeground()){
                AppContext.getContext().beginForegroundService();
                showChangeAvatarPopupWindow();
            }else{
                showChangeAvatarPopupWindow();
            }
        } else {
            if(!MultiMediaOperateService.isServiceForeground()){
                new MaterialDialog.Builder(this)
                        .title("温馨提示")
                        .content("为避免自定义动作/文章/动态/图片等发布时被异常干扰，将发布服务提升为前台高优先级，发布后将自动恢复原状")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                AppContext.getContext().beginForegroundService();
                                AppContext.getContext().setPubMultiMediaForeground(true);
                                dialog.dismiss();
                                showChangeAvatarPopupWindow();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppContext.getContext().setPubMultiMediaForeground(false);
                        dialog.dismiss();
                    }
                }).canceledOnTouchOutside(false).show();
            }else{
                showChangeAvatarPopupWindow();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_height://用户修改身高
                editHeightOrWeight(mHeightView, "请选择身高（cm）", 0);
                break;
            case R.id.id_rl_weight://用户修改体重
                editHeightOrWeight(mWeightView, "请选择体重（kg）", 1);
                break;
            case R.id.id_rl_avatar://修改头像
                showDialogAndBeginService();
                break;
            case R.id.id_rl_sex://修改性别
                showPickSexDialog();
                break;
            case R.id.id_rl_nick_name://修改昵称
                showCustomerDialog();
                break;
            case R.id.id_rl_age://生日
                showDatePickerDialog();
                break;
            case R.id.id_rl_signatrue://编辑签名
                showEditSignatrueDialog();
                break;
            case R.id.id_rl_profile:
                //args入参：1为医生简介、2为医生治疗患者、3为医生康复期指导
                PostDynamicActivity.newInstance(this, 1);
                break;
            case R.id.id_rl_recovery:
                PostDynamicActivity.newInstance(this, 3);
                break;
            case R.id.id_rl_bingqing:
                PostDynamicActivity.newInstance(this, 2);
                break;
            case R.id.id_rl_name:
                showEditNameDialog();
                break;
            case R.id.id_rl_level:
                showEditLevelDialog();
                break;
            case R.id.id_rl_hospital:
                //获取可选的医院列表
                getOptionalHospital();
                break;
            case R.id.id_rl_goodat:
                showEditGoodAtDialog();
                break;
            case R.id.id_bottom_tv:
                //如果个人信息填写完整，则弹出确定对话框，然后提交到main页面，否则提示补充完整
                startIntentToMain();
                break;
        }
    }

    /**
     * True only when name, title and specialty are non-empty and either the linked hospital has a
     * name or the other-hospital text is set. It reads userInfoBean, so edits saved on this screen
     * count. For example, no linked hospital but other-hospital text present still passes.
     */
    public boolean checkDoctorIntroduceInfo() {
        if (userInfoBean == null || userInfoBean.getDoctor_introduce_info() == null)
            return false;
        DoctorIntroduceInfo doctorIntroduceInfo = userInfoBean.getDoctor_introduce_info();
        return !(TextUtils.isEmpty(doctorIntroduceInfo.getName())
                || TextUtils.isEmpty(doctorIntroduceInfo.getTitle())
                || TextUtils.isEmpty(doctorIntroduceInfo.getStrong())
                || !((doctorIntroduceInfo.getHospital() != null && !TextUtils.isEmpty(doctorIntroduceInfo.getHospital().getName()))
                || (!TextUtils.isEmpty(doctorIntroduceInfo.getOther_hospital()))));
    }

    /**
     * With complete details, a confirmation opens the home tab screen and finishes this one; the
     * negative button leaves the user here. Incomplete details only show a long toast.
     */
    private void startIntentToMain() {
        if (checkDoctorIntroduceInfo()) {
            new MaterialDialog.Builder(this)
                    .title("提交审核")
                    .titleGravity(GravityEnum.CENTER)
                    .content("您的申请已提交审核，审核结果将以短信形式发送到您手机，审核通过之前，您将以普通用户的身份登录。")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(EditProfileActivity.this, HomeTabActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                }
            }).show();
        } else {
            ToastUtils.longToast("请将姓名、职称、医院和擅长领域补充完整！");
        }
    }

    /**
     * Fetches the hospital list. On OK with a non-empty list, the names that are not null become
     * picker items, with the other option added last. An empty list shows nothing; an error code
     * goes to showError; a reply without an error code is ignored.
     */
    public void getOptionalHospital() {
        OkHttpUtils.get().
                url("https://api.example:443/get_optional_hospital").
                tag(this).
                build().execute(new XHttpCallback<RootResultBean<ResultForGetHospitalBean>>() {
            @Override
            public void onSuccess(RootResultBean<ResultForGetHospitalBean> rootResultBean) {
                if (null != rootResultBean && null != rootResultBean.getErrorCode()) {
                    if (rootResultBean.getErrorCode().equals("OK")) {
                        ResultForGetHospitalBean bean = rootResultBean.getResult();
                        if (bean != null && bean.getHospitalBeans() != null) {
                            hospitalList = bean.getHospitalBeans();
                            if (hospitalList.size() > 0) {
                                ArrayList<String> optionalHospial = new ArrayList<>();
                                for (HospitalBean hospialBean : hospitalList) {
                                    if (hospialBean != null && hospialBean.getName() != null)
                                        optionalHospial.add(hospialBean.getName());
                                }
                                // The picker listener compares the chosen label with this same
                                // string to open the free-text hospital dialog, so both must stay
                                // equal.
                                optionalHospial.add("其它");
                                showPickHospitalDialog(optionalHospial);
                            }
                        }
                    } else {
                        showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shows the hospital names. A name is mapped back to its id by scanning hospitalList rather
     * than by index, because entries with null names were left out of the picker. If names repeat,
     * the last match gives the id.
     */
    private void showPickHospitalDialog(final ArrayList<String> optionalHospial) {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(EditProfileActivity.this);
        }
        options1Items = optionalHospial;
        pvOptions.setPicker(options1Items);
        pvOptions.setTitle("请选择医院");
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                final String tx = options1Items.get(options1);
                if (mId_tv_hospital != null && !TextUtils.isEmpty(tx)) {
                    // The trailing other option opens the free-text dialog, which saves under
                    // other_hospital instead of hospital_id.
                    if (tx.equals("其它")) {
                        showEditHospitalDialog();
                    } else {
                        String hospitalId = null;
                        for (HospitalBean bean : hospitalList) {
                            if (bean != null && bean.getName() != null && tx.equals(bean.getName()))
                                hospitalId = bean.getId();
                        }
                        if (!TextUtils.isEmpty(tx)) {
                            Map<String, String> params = new HashMap<>();
                            // The id found above is sent as the content of classify hospital_id.
                            params.put("classify", "hospital_id");
                            params.put("content", hospitalId);
                            appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                @Override
                                public void onAppendUserOtherInfoSuccess() {
                                    // The chosen name is shown only on success. The stored
                                    // hospital is then replaced by a new bean that holds only the
                                    // name.
                                    mId_tv_hospital.setText(tx);
                                    if (userInfoBean != null && userInfoBean.getDoctor_introduce_info() != null) {
                                        HospitalBean hospitalBean = new HospitalBean();
                                        hospitalBean.setName(tx);
                                        userInfoBean.getDoctor_introduce_info().setHospital(hospitalBean);
                                    }
                                    userInfoBean.setUserMeta(userMeta);
                                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                    AppContext.getInstance().setUserMeta(userMeta);
                                    if (!isFinishing()) {
                                        dissmissProgress();
                                    }
                                }
                            });
                        } else {
                            showToastShort("请输入医院");
                        }
                    }
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Opens a date picker that starts thirty years before today and is limited to dates from
     * January 1 a hundred years back up to now. A chosen date becomes yyyyMMdd: year Y, month
     * index 4, day 7 gives Y followed by "0507". It is sent as birth, and the age label changes
     * only when the server's reply is redrawn.
     */
    public void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // 月份从0开始，所以需要加1
                        String selectedDate = year + String.format("%02d%02d", month + 1, dayOfMonth);
                        if (isValidBirthDate(year, month, dayOfMonth)) {
                            updateUserInfo(null, null, selectedDate, null, null);
                        } else {
                            Toast.makeText(EditProfileActivity.this, "请选择有效的出生日期", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, year - 30, month, day); // 默认显示30年前的今天

        // 限制日期在当前日期之前
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.set(year - 100, Calendar.JANUARY, 1); // year - 100代表100年前的1月1日
        datePicker.setMinDate(minDateCalendar.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Age is the year difference, less one if this year's birthday has not come yet. For example,
     * a birthday in month index 5 checked in month index 3 of a year thirty years later gives 30 -
     * 1 = 29. Ages from 0 to 120 pass.
     */
    private boolean isValidBirthDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);

        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

        if (now.get(Calendar.MONTH) < cal.get(Calendar.MONTH) ||
                (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age >= 0 && age <= 120; // 检查年龄是否在0到120岁之间
    }

    /**
     * Fills the shared picker with "0" to "119" (120 items) and starts on index 22, which is "22".
     * The chosen number is shown as the age and sent in the birth field.
     */
    private void showPickAgeDialog() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(EditProfileActivity.this);
        }
        if (this.options1Items == null) {
            this.options1Items = new ArrayList<>();
        } else {
            this.options1Items.clear();
        }
        for (int i = 0; i < 120; i++) {
            this.options1Items.add(String.valueOf(i));
        }

        pvOptions.setPicker(options1Items);
        pvOptions.setSelectOptions(22);
        pvOptions.setTitle(getResources().getString(R.string.choose_age));
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                if (!TextUtils.isEmpty(tx)) {
                    mId_tv_age.setText(tx);
                    updateUserInfo(null, null, tx, null, null);
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Items come from the sex string array. The chosen label is shown at once, then mapped through
     * EnumData.Sex and sent as the lowercase enum name.
     */
    private void showPickSexDialog() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerView(EditProfileActivity.this);
        }
        options1Items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sex)));


        pvOptions.setPicker(options1Items);
        pvOptions.setTitle(getResources().getString(R.string.choose_sex_type));
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(false);
        pvOptions.setSelectOptions(0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1);
                if (mId_tv_sex != null && !TextUtils.isEmpty(tx)) {
                    mId_tv_sex.setText(tx);
                    updateUserInfo(null, EnumData.Sex.getSexByValue(tx).toString().toLowerCase(), null, null, null);
                }
            }
        });
        pvOptions.show();
    }

    /**
     * Nickname dialog. The helper is built and wired only when the field is null. A non-empty
     * entry is shown, the dialog is closed and the update is sent; an empty entry shows a toast.
     * Both confirm branches and the cancel button clear the field, so the next tap builds a new
     * helper.
     */
    private void showCustomerDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle(getResources().getString(R.string.set_nick_name));
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mId_tv_nick_name.setText(str);
                                mCustomerDialogHelper.dismissDialog();
                                updateUserInfo(str, null, null, null, null);
                            } else {
                                showToastShort("请输入新昵称");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Signature dialog, limited to 12 characters. A non-empty entry is shown at once and sent as
     * classify personal_sign; on success it is written into userMeta and the saved bean. Confirm
     * and cancel clear the shared helper as in the nickname dialog.
     */
    private void showEditSignatrueDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle("设置签名档");
            mCustomerDialogHelper.getmEditText().setHint("请输入1-12个汉字");
            mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Over 12 characters the text is cut back and the cursor moved to the end. The
                    // setText call runs this watcher again, but the length is then 12, so it stops
                    // there.
                    if (editable.toString().length() > 12) {
                        mCustomerDialogHelper.getmEditText().setText(editable.toString().substring(0, 12));
                        mCustomerDialogHelper.getmEditText().setSelection(12);
                        ToastUtils.shortToast("不能大于12个汉字！");
                    }
                }
            });
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomerDialogHelper.getmEditText() == null) return;
                            final String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mId_tv_signatrue.setText(str);
                                mCustomerDialogHelper.dismissDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put("classify", "personal_sign");
                                params.put("content", str);
                                appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                    @Override
                                    public void onAppendUserOtherInfoSuccess() {
                                        mId_tv_signatrue.setText(str);
                                        userMeta.setSignatrue(str);
                                        userInfoBean.setUserMeta(userMeta);
                                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                        AppContext.getInstance().setUserMeta(userMeta);
                                        if (!isFinishing()) {
                                            dissmissProgress();
                                        }
                                    }
                                });
                            } else {
                                showToastShort("请输入新签名");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Doctor name dialog, limited to 10 characters and sent as classify name. Unlike the
     * signature, the label changes only in the success callback, so a failed request leaves the
     * old name shown.
     */
    private void showEditNameDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle("设置姓名");
            mCustomerDialogHelper.getmEditText().setHint("请输入姓名");
            mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same truncate-and-reset pattern as the signature watcher, with a limit of
                    // 10.
                    if (editable.toString().length() > 10) {
                        mCustomerDialogHelper.getmEditText().setText(editable.toString().substring(0, 10));
                        mCustomerDialogHelper.getmEditText().setSelection(10);
                        ToastUtils.shortToast("不能大于10个汉字！");
                    }
                }
            });
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomerDialogHelper.getmEditText() == null) return;
                            final String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mCustomerDialogHelper.dismissDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put("classify", "name");
                                params.put("content", str);
                                appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                    @Override
                                    public void onAppendUserOtherInfoSuccess() {
                                        mId_tv_name.setText(str);
                                        // The name is written into the doctor info that
                                        // checkDoctorIntroduceInfo reads, so a saved name counts
                                        // toward enabling submission.
                                        if (userInfoBean != null && userInfoBean.getDoctor_introduce_info() != null) {
                                            userInfoBean.getDoctor_introduce_info().setName(str);
                                        }
                                        userInfoBean.setUserMeta(userMeta);
                                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                        AppContext.getInstance().setUserMeta(userMeta);
                                        if (!isFinishing()) {
                                            dissmissProgress();
                                        }
                                    }
                                });
                            } else {
                                showToastShort("请输入姓名");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Doctor title dialog, limited to 20 characters and sent as classify title; the label and the
     * saved bean change only after the server accepts it.
     */
    private void showEditLevelDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle("设置职称");
            mCustomerDialogHelper.getmEditText().setHint("请输入职称");
            mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 20) {
                        mCustomerDialogHelper.getmEditText().setText(editable.toString().substring(0, 20));
                        mCustomerDialogHelper.getmEditText().setSelection(20);
                        ToastUtils.shortToast("不能大于20个汉字！");
                    }
                }
            });
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomerDialogHelper.getmEditText() == null) return;
                            final String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mCustomerDialogHelper.dismissDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put("classify", "title");
                                params.put("content", str);
                                appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                    @Override
                                    public void onAppendUserOtherInfoSuccess() {
                                        mId_tv_level.setText(str);
                                        if (userInfoBean != null && userInfoBean.getDoctor_introduce_info() != null) {
                                            // The saved title counts toward the completeness check
                                            // in checkDoctorIntroduceInfo.
                                            userInfoBean.getDoctor_introduce_info().setTitle(str);
                                        }
                                        userInfoBean.setUserMeta(userMeta);
                                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                        AppContext.getInstance().setUserMeta(userMeta);
                                        if (!isFinishing()) {
                                            dissmissProgress();
                                        }
                                    }
                                });
                            } else {
                                showToastShort("请输入职称");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Specialty dialog, limited to 20 characters and sent as classify strong; the label and saved
     * bean change only on success.
     */
    private void showEditGoodAtDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle("设置擅长领域");
            mCustomerDialogHelper.getmEditText().setHint("请输入擅长领域");
            mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 20) {
                        mCustomerDialogHelper.getmEditText().setText(editable.toString().substring(0, 20));
                        mCustomerDialogHelper.getmEditText().setSelection(20);
                        ToastUtils.shortToast("不能大于20个汉字！");
                    }
                }
            });
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomerDialogHelper.getmEditText() == null) return;
                            final String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mCustomerDialogHelper.dismissDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put("classify", "strong");
                                params.put("content", str);
                                appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                    @Override
                                    public void onAppendUserOtherInfoSuccess() {
                                        mId_tv_goodat.setText(str);
                                        if (userInfoBean != null && userInfoBean.getDoctor_introduce_info() != null) {
                                            // The saved specialty counts toward the completeness
                                            // check in checkDoctorIntroduceInfo.
                                            userInfoBean.getDoctor_introduce_info().setStrong(str);
                                        }
                                        userInfoBean.setUserMeta(userMeta);
                                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                        AppContext.getInstance().setUserMeta(userMeta);
                                        if (!isFinishing()) {
                                            dissmissProgress();
                                        }
                                    }
                                });
                            } else {
                                showToastShort("请输入擅长领域");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Free-text hospital dialog, reached from the other option, limited to 40 characters and sent
     * as classify other_hospital. After a reload, loadData shows a non-empty linked hospital name
     * in preference to this text.
     */
    private void showEditHospitalDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle("设置医院");
            mCustomerDialogHelper.getmEditText().setHint("请输入医院");
            mCustomerDialogHelper.getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() > 40) {
                        mCustomerDialogHelper.getmEditText().setText(editable.toString().substring(0, 40));
                        mCustomerDialogHelper.getmEditText().setSelection(40);
                        ToastUtils.shortToast("不能大于40个汉字！");
                    }
                }

            });
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }
            if (mCustomerDialogHelper.getmEditText() != null) {
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }
            mCustomerDialogHelper.setConfirmButtonContent("",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCustomerDialogHelper.getmEditText() == null) return;
                            final String str = mCustomerDialogHelper.getmEditText().getText().toString();
                            if (!TextUtils.isEmpty(str)) {
                                mCustomerDialogHelper.dismissDialog();

                                Map<String, String> params = new HashMap<>();
                                params.put("classify", "other_hospital");
                                params.put("content", str);
                                appendUserOtherInfo(params, new AppendUserOtherInfoSuccess() {
                                    @Override
                                    public void onAppendUserOtherInfoSuccess() {
                                        mId_tv_hospital.setText(str);
                                        if (userInfoBean != null && userInfoBean.getDoctor_introduce_info() != null) {
                                            // This text by itself satisfies the hospital part of
                                            // checkDoctorIntroduceInfo.
                                            userInfoBean.getDoctor_introduce_info().setOther_hospital(str);
                                        }
                                        userInfoBean.setUserMeta(userMeta);
                                        AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                        AppContext.getInstance().setUserMeta(userMeta);
                                        if (!isFinishing()) {
                                            dissmissProgress();
                                        }
                                    }
                                });
                            } else {
                                showToastShort("请输入医院");
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
            mCustomerDialogHelper.setBottomCancelButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtil.isValidate(mCustomerDialogHelper)) {
                                mCustomerDialogHelper.dismissDialog();
                            }
                            mCustomerDialogHelper = null;
                        }
                    });
        }
        mCustomerDialogHelper.showMateriaDialog();
    }

    /**
     * Builds the avatar source popup and shows it at the bottom of mParent over the dim overlay.
     * The media list is reset here, so the one picture chosen through this popup is the only entry
     * submitData sends.
     */
    private void showChangeAvatarPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.choose_avatar_type, null);
        TextView cameraLayout = (TextView) view.findViewById(R.id.id_tv_take_phone_from_camera);
        TextView id_tv_take_phone_from_album = (TextView) view.findViewById(R.id.id_tv_take_phone_from_album);
        TextView id_tv_cancel = (TextView) view.findViewById(R.id.id_tv_cancel);
        cameraLayout.setOnClickListener(mClickListener);
        id_tv_take_phone_from_album.setOnClickListener(mClickListener);
        id_tv_cancel.setOnClickListener(mClickListener);

        if(mMediaPackList == null)
            mMediaPackList = new ArrayList<MediaPack>();
        else
            mMediaPackList.clear();

        mPopupWindow = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                false) {
            // Every dismissal, whether from a button or an outside tap, passes through here, so
            // the overlay never stays visible after the popup closes.
            @Override
            public void dismiss() {
                mBackgroundView.setVisibility(View.GONE);
                super.dismiss();
            }
        };// 声明一个弹出框
        // Focusable and outside-touchable, so a tap outside the popup dismisses it through the
        // override above.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mBackgroundView.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);// 显示PopupWindow
    }

    /**
     * Sets a 300 by 300 output size for the crop, then opens any app that can return an image.
     * Request code 3 is shared with takePhotoFromAlbum.
     */
    public void requestChoosePhotoFromAlbumSuccess() {
        setOutputWightAndHeight(300, 300);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 3);
    }

    /**
     * Captures into a temporary file exposed through FileProvider; the authority built here must
     * match the provider declared for the app. The URI is handed to the base class before launch
     * so the result can be found. With no camera app, the exception is printed and nothing else
     * happens.
     */
    public void requestCameraSuccess() {
        setOutputWightAndHeight(300, 300);
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = createTempFile("tmp_avatar_photo.jpg");
        Uri mOutPutFileUri = FileProvider.getUriForFile(this, this.getApplicationContext().
                getPackageName() + ".fileprovider", f);//通过FileProvider创建一个content类型的Uri
        // When no URI is produced, a toast is shown and capture is abandoned.
        if (null == mOutPutFileUri) {
            showToastShort("获取图片内容的Uri路径错误！退出拍照");
            return;
        }
        setImageCaptureUri(mOutPutFileUri);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        try {
            startActivityForResult(getImageByCamera, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the cropped picture. It shows the picture right away, resolves a local path, and
     * queues one user pack for upload. A URI that cannot be resolved to a path is first copied to
     * the cache.
     */
    @Override
    protected void onGetPicture(Bitmap bitmap, Uri uri) {
        mId_user_avatar.setImageURI(uri);
        MediaPack pack = new MediaPack();
        pack.setmPicType(EnumData.PicType.USER);
        String filePath = getPath(this, uri);
        if (null == filePath || filePath.equals("")) {//无法解析出本地路径时，先保存到缓存
            filePath = saveCacheGetPath(uri);
        }
        pack.setLocalPath(filePath);
        // Normally the list was created when the popup opened; this guard covers a picture
        // delivered without that step.
        if (mMediaPackList == null) mMediaPackList = new ArrayList<>();    //将裁剪后的图像path传入后台
        mMediaPackList.add(pack);
        submitData();
    }

    /**
     * Opens the in-app selector in single mode with at most one pick and the camera tile shown;
     * mDefaultList is passed as the preselection.
     */
    public void takePhotoFromAlbum() {
        Intent intent = new Intent(EditProfileActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true); // 显示拍照
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        if (mDefaultList == null) {
            mDefaultList = new ArrayList<String>();
        }
        intent.putStringArrayListExtra("default_list", mDefaultList);
        startActivityForResult(intent, 3);
    }

    /**
     * If the media service is still in the foreground when this screen closes, it is moved out of
     * the foreground here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(MultiMediaOperateService.isServiceForeground()){//如果修改信息接收到了消息就退出修改信息页面前将服务恢复
            AppContext.getContext().endForegroundService();
        }
    }

    /**
     * Continues the flow started in mClickListener: a grant runs the capture or gallery step. A
     * denial, including an empty result array, shows a dialog pointing to the system permission
     * settings; its positive button only closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestCameraSuccess();
                } else {
                    //向用户提示需要授权的意义。
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("未授权相机权限，不能进行拍照，请到设置->应用管理->伸腰->权限管理打开权限")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                return;
            }
            // Same handling for storage read; a grant opens the gallery picker.
            case MY_PERMISSIONS_REQUEST_EXTERNAL_READ: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestChoosePhotoFromAlbumSuccess();
                } else {
                    //向用户提示需要授权的意义。
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("未授权外部存储读权限，不能选择照片，请到设置->应用管理->伸腰->权限管理打开权限")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                return;
            }

        }
    }
}
