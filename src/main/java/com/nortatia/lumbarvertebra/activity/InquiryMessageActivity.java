/*
 * Collects a consultation case (patient name, sex, age, height, weight, whether the patient was
 * treated in hospital, a title, a description and a set of images) and passes it as a
 * PostMedicalCaseBean to InquiryQuestionActivity. When the intent carries no case id, loadData
 * restores a saved draft from preferences. When a case id is known, from the intent or from the
 * draft, it fetches that case from the server and fills the form. Image state is spread over
 * several lists: mStartList holds images the server already has, mAddList holds new local picks,
 * mDeleteList holds removed server images, and mMediaPackList holds everything shown.
 * displayPictures redraws the six-slot grid from mMediaPackList after each change, and a
 * FinishInquiryMessageBean event on EventBus closes the screen.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.GuideImageBean;
import com.nortatia.lumbarvertebra.javabean.GuideImgeList;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.FinishInquiryMessageBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InquiryMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a parcelable list of tutorial images. When the extra is present,
     * loadData also saves the list to preferences, so a later launch without it can reuse the
     * saved copy.
     */
    public static final String GET_GUIDEIMG_DATA = "GET_GUIDEIMG_DATA";
    private EditText mTitleInput;
    /**
     * Paths of the displayed images. They are passed as the picker's default selection for a new
     * case and as the image list for the full-screen viewer. displayPictures adds local paths and
     * downloaded cache files to it, and each picker result replaces it.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_IMAGE = 2;
    private TextView mId_inquiry_person_tv;

    private TextView mId_sex_tv;
    private TextView mId_age_tv;
    private TextView mId_height_tv;
    private TextView mId_weight_tv;
    private TextView mId_if_inquiry_tv;
    /**
     * Every image in the form. It holds the server images from mStartList first, followed by newly
     * picked ones. Its order decides which grid slot shows each image, and checkData rejects the
     * form while it is empty.
     */
    private ArrayList<MediaPack> mMediaPackList = new ArrayList<>();


    private GridLayout mGridlayout;
    private CustomDialogHelper mCustomerDialogHelper;
    private RelativeLayout mId_inquiry_person_layout;
    private RelativeLayout mId_sex_layout;
    private RelativeLayout mId_age_layout;
    private RelativeLayout mId_height_layout;
    private RelativeLayout mId_weight_layout;
    private RelativeLayout mId_if_inquiry_layout;
    private EditText mId_inquiry_message_edit;
    private ImageView mAddImageView;
    private TextView mBottomTv;
    private EditText mDescriptEditText;
    private LinearLayout mBottomLayout;
    private TextView mName;
    private ArrayList<GuideImageBean> mGuideImgList;
    /**
     * Id of the case being edited; null means a new case. It can come from the intent or from the
     * saved draft. It is reset to null when the server reports that the case no longer exists.
     */
    private String mCaseId;
    /**
     * Case details fetched from the server. Its question list is copied into the post bean only in
     * edit mode.
     */
    private InquiryInfoBean mInquiryInfo;
    /**
     * Source for the name, sex and age shown by setUserInfoUI. A restored draft fills it first, so
     * draft values win over the stored profile.
     */
    private UserMeta mUserMeta;
    /**
     * Limits the upload tutorial to one showing per activity instance. The persisted counter in
     * preferences also caps it at three showings overall.
     */
    private boolean hasShowAddImgGuide = false;

    /**
     * Built or refreshed by checkData and handed to InquiryQuestionActivity by startIntentTo.
     */
    private PostMedicalCaseBean mPostMedical;
    /**
     * Images the server already holds for the edited case. It shrinks as the user deletes them,
     * and its size lowers the picker limit: with 2 server images the picker allows 4 more.
     */
    private List<MediaPack> mStartList;
    /**
     * Server images the user removed. They are sent along in the post bean so the next step can
     * tell which images to drop.
     */
    private List<MediaPack> mDeleteList;
    /**
     * MediaPacks created from the latest picker result. In edit mode their paths are the picker's
     * default selection.
     */
    private List<MediaPack> mAddList;
    private TextView mTeachUrlTv;
    private GridLayout mTeachGrid;

    /**
     * Opens the screen to edit the case with the given id. A null id opens a new case, although
     * loadData may still take a case id from a saved draft.
     */
    public static void newInstance(Activity activity,String caseId){
        Intent intent = new Intent(activity,InquiryMessageActivity.class);
        intent.putExtra("CASE_ID",caseId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inquiry_message);
        setActionBarRightImgGone();

    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails, returning
     * false. Only when every check passes does it copy the form into mPostMedical, creating the
     * bean if needed. The caller must therefore start the next screen only after a true result.
     */
    private boolean checkData(){

        if(TextUtils.isEmpty(mId_inquiry_person_tv.getText().toString())){
            showToastShort("请填写咨询人名称");
            return false;
        }

        if(TextUtils.isEmpty(mId_sex_tv.getText().toString())){
            showToastShort("请选择性别");
            return false;
        }

        if(TextUtils.isEmpty(mId_age_tv.getText().toString())){
            showToastShort("请选择年龄");
            return false;
        }

        if(TextUtils.isEmpty(mId_height_tv.getText().toString())){
            showToastShort("请选择身高");
            return false;
        }
        if(TextUtils.isEmpty(mId_weight_tv.getText().toString())){
            showToastShort("请选择体重");
            return false;
        }
        if(TextUtils.isEmpty(mId_if_inquiry_tv.getText().toString())){
            showToastShort("请选择是否到医院咨询");
            return false;
        }
        // Titles of 1 to 20 characters pass; a 21-character title is rejected.
        if(TextUtils.isEmpty(mTitleInput.getText().toString()) || mTitleInput.getText().toString().length() > 20 || mTitleInput.getText().toString().length() < 1){
            showToastShort("症状标题不能为空，且为1-20个字");
            return false;
        }
        if(TextUtils.isEmpty(mDescriptEditText.getText().toString())){
            showToastShort("请填写症状描述");
            return false;
        }
        // The description needs at least 10 characters, so a 9-character text shows this toast.
        if(mDescriptEditText.getText().toString().length() < 10){
            showToastShort("症状描述至少10个字");
            return false;
        }
        if(mMediaPackList == null || mMediaPackList.size() == 0){
            showToastShort("请添加影像");
            return false;
        }

        // Reusing an existing bean keeps whatever a restored draft had already put in it. Only the
        // fields set below are overwritten.
        if(mPostMedical == null){
            mPostMedical = new PostMedicalCaseBean();
        }

        mPostMedical.setName(mId_inquiry_person_tv.getText().toString());
        // The displayed sex label is mapped back to its EnumData.Sex value, and the value's
        // lowercase name is stored.
        mPostMedical.setSex(EnumData.Sex.getSexByValue(mId_sex_tv.getText().toString()).toString().toLowerCase());
        // Age, height and weight are parsed with Integer.valueOf, so these text views must hold
        // plain digits. Any other text throws NumberFormatException here.
        mPostMedical.setAge(Integer.valueOf(mId_age_tv.getText().toString()));
        mPostMedical.setHeight(Integer.valueOf(mId_height_tv.getText().toString()));
        mPostMedical.setWeight(Integer.valueOf(mId_weight_tv.getText().toString()));

        // Only the exact label "否" means not treated in hospital; any other non-empty label counts
        // as treated.
        if(mId_if_inquiry_tv.getText().toString().equals("否")){
            mPostMedical.setTreat_in_hostpital(false);
        }else{
            mPostMedical.setTreat_in_hostpital(true);
        }
        mPostMedical.setTitle(mTitleInput.getText().toString());
        mPostMedical.setDescription(mDescriptEditText.getText().toString());
        // The full list, the start list and the delete list together let the next screen tell
        // kept, new and removed images apart.
        mPostMedical.setmAllMediaPackList(mMediaPackList);
        mPostMedical.setmStartList(mStartList);
        mPostMedical.setmDeleteList(mDeleteList);
        // The fetched question list is attached only when editing a case whose details have
        // arrived from the server.
        if(mCaseId != null && mInquiryInfo != null ){
            mPostMedical.setmQuestionList(mInquiryInfo.getQuestionList());
        }
        return true;
    }

    @Override
    protected void findView() {
        // mDescriptEditText and mId_inquiry_message_edit are bound to the same view id, so both
        // fields refer to one description editor.
        mDescriptEditText = (EditText) findViewById(R.id.id_inquiry_message_edit);
        mName = (TextView)findViewById(R.id.id_inquiry_person_name);
        // Focus goes to the name label, presumably so neither the title nor the description editor
        // takes focus when the screen opens.
        mName.requestFocus();
        mBottomLayout = (LinearLayout)findViewById(R.id.id_bottom_layout);
        mBottomTv = (TextView)mBottomLayout.findViewById(R.id.id_bottom_tv);
        mGridlayout = (GridLayout) findViewById(R.id.gridlayout);
        mAddImageView = (ImageView)findViewById(R.id.id_add_img);
        mId_inquiry_person_layout = (RelativeLayout) findViewById(R.id.id_inquiry_person_layout);
        mId_inquiry_person_tv = (TextView) findViewById(R.id.id_inquiry_person_tv);
        mId_sex_layout = (RelativeLayout) findViewById(R.id.id_sex_layout);
        mId_sex_tv = (TextView) findViewById(R.id.id_sex_tv);
        mId_age_layout = (RelativeLayout) findViewById(R.id.id_age_layout);
        mId_age_tv = (TextView) findViewById(R.id.id_age_tv);
        mId_if_inquiry_layout = (RelativeLayout) findViewById(R.id.id_if_inquiry_layout);
        mId_if_inquiry_tv = (TextView) findViewById(R.id.id_if_inquiry_tv);
        mId_inquiry_message_edit = (EditText) findViewById(R.id.id_inquiry_message_edit);
        mId_height_layout = (RelativeLayout) findViewById(R.id.id_height_layout);
        mId_height_tv = (TextView) findViewById(R.id.id_height_tv);
        mId_weight_layout = (RelativeLayout) findViewById(R.id.id_weight_layout);
        mId_weight_tv = (TextView) findViewById(R.id.id_weight_tv);
        mTitleInput = (EditText) findViewById(R.id.id_et_input_title);
        mTeachUrlTv = (TextView)findViewById(R.id.id_post_article);
        mTeachGrid = (GridLayout)findViewById(R.id.id_grid_teach);

    }

    /**
     * Fills name, sex and age from mUserMeta, which is read from the stored user profile here
     * unless a draft already set it. Does nothing if the preferences or the profile are missing.
     */
    private void setUserInfoUI() {

        if(AppContext.getPreferences() == null){
            return;
        }
        if(mUserMeta == null){
            mUserMeta = AppContext.getPreferences().getUserMeta();
        }
        if(mUserMeta == null){
            return;
        }

        // Sex is stored as an enum value and converted to its display label here. Height and
        // weight are not filled by this method.
        mId_inquiry_person_tv.setText(TextUtils.isEmpty(mUserMeta.getNickname())?"":mUserMeta.getNickname());
        mId_sex_tv.setText(TextUtils.isEmpty(mUserMeta.getSex())?"": EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(mUserMeta.getSex())));
        mId_age_tv.setText(!TextUtils.isEmpty(mUserMeta.getAge())?mUserMeta.getAge():"");
    }

    /**
     * 根据ListView的适配器中Item总高度来设置ListView的总高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Each item is measured with an unspecified size, and the dividers between items are
        // added. For example, 3 items of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // If the adapter returns a null item view, the method stops without changing the
            // ListView's height.
            if(listItem == null){
                System.out.println("listItem为空");
                return;
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // The name row opens a text-entry dialog. The other rows pass an index to
        // showPickerDialog: 1 for sex, 2 for age, 3 for the hospital question, 4 for height and 5
        // for weight.
        switch (view.getId()){
            case R.id.id_inquiry_person_layout:
                showCustomerDialog();
                break;
            case R.id.id_sex_layout:
                showPickerDialog(1);
                break;
            case R.id.id_age_layout:
                showPickerDialog(2);
                break;
            case R.id.id_if_inquiry_layout:
                showPickerDialog(3);
                break;
            case R.id.id_height_layout:
                showPickerDialog(4);
                break;
            case R.id.id_weight_layout:
                showPickerDialog(5);
                break;

        }

    }

    @Override
    protected void setListener() {
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds to the question screen only after checkData has validated the form and
                // filled mPostMedical.
                if(!checkData())return;

                startIntentTo();
            }
        });
        mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本次未显示过，且添加照片次数小于3时显示上传教程
                if(!hasShowAddImgGuide && AppContext.getPreferences() != null && AppContext.getPreferences().getTimesAddInquiryImg() < 3){
                    // The persisted counter is raised before the tutorial opens, so it counts
                    // showings rather than completed viewings. The tutorial is started with
                    // request code 100, and onActivityResult opens the picker when it returns
                    // result 101.
                    AppContext.getPreferences().setTimesAddInquiryImg(AppContext.getPreferences().getTimesAddInquiryImg() + 1);
                    Intent intent = new Intent(InquiryMessageActivity.this,EvaluateDetailActivity.class);
                    intent.putExtra("TYPE",10);
                    intent.putExtra("url", "http://test.spinecare.example/v2/upload_tutorial");
                    startActivityForResult(intent,100);
                    hasShowAddImgGuide = true;
                }else{
                    // A missing storage-read permission is requested with code 44, which
                    // onRequestPermissionsResult handles. If the system wants a rationale, a
                    // dialog explains the need first and requests only when the user confirms.
                    int readExternalStoragePermission = ContextCompat.checkSelfPermission(InquiryMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        //没有权限
                        // 请求权限
                        if (ActivityCompat.shouldShowRequestPermissionRationale(InquiryMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(InquiryMessageActivity.this)
                                    .title("提示")
                                    .content("请打开外部存储读写权限以加载图片，不然无法获取图片")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            ActivityCompat.requestPermissions(InquiryMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
                                        }
                                    }).show();

                        } else {
                            // 无需解释，直接请求权限
                            ActivityCompat.requestPermissions(InquiryMessageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
                        }
                    } else {
                        //有权限，直接执行读取系统图片方法
                        requestReadSDCardSuccess();
                    }
                }
            }
        });
        mId_inquiry_person_layout.setOnClickListener(this);
        mId_sex_layout.setOnClickListener(this);
        mId_age_layout.setOnClickListener(this);
        mId_if_inquiry_layout.setOnClickListener(this);
        mId_height_layout.setOnClickListener(this);
        mId_weight_layout.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求结果
        if (requestCode == 44) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // the same as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许请求
                requestReadSDCardSuccess();
            } else {//拒绝权限
                //缺少权限，无法获取图片
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("您拒绝了获取图片权限，不能获取到图片，请到设置->应用管理->伸腰->权限管理(不同手机可能有差异)打开读写存储权限！")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }

    /**
     * 已获得读取sd卡的权限，打开图片选择器
     */
    public void requestReadSDCardSuccess() {
        if(mMediaPackList == null){
            mMediaPackList = new ArrayList<>();
        }
        if(mStartList == null){
            mStartList = new ArrayList<>();
        }
        // Only new picks count against the limit of six; server images in mStartList take up the
        // remaining slots.
        int maxSelectCount = 6 - mStartList.size();// 图片最大选择张数
        // 启动图片选择器
        Intent intent = new Intent(InquiryMessageActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 最大可选择图片数量:
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxSelectCount);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // 默认已经选择图片。
        if(mCaseId != null){
            // In edit mode, the default selection holds only the paths of new local picks, because
            // server images have no local path. For a new case, the previously selected paths are
            // reused instead.
            ArrayList<String> addPaths = new ArrayList<>();
            if(mAddList != null){
                for(MediaPack pack:mAddList){
                    addPaths.add(pack.getLocalPath());
                }
            }
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, addPaths);
        }else if(mSelectPath !=null && mSelectPath.size() > 0){
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
        }

        // The picker's result arrives in onActivityResult under REQUEST_IMAGE.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    public void onEventFinish(FinishInquiryMessageBean finishInquiryMessageBean){
        if(finishInquiryMessageBean != null){
            finish();
        }
    }

    public void startIntentTo() {
        // mPostMedical must already have been filled by checkData, because the bean is passed as
        // it stands.
        Intent intent = new Intent(InquiryMessageActivity.this,InquiryQuestionActivity.class);
        intent.putExtra("POST_MEDICAL_CASE_DATA",mPostMedical);//上传的病例列表数据
        intent.putExtra("CASE_ID",mCaseId);//进行修改的病例id
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        // Set-up order matters here. The tutorial list and case id are read first, then the draft
        // is restored before setUserInfoUI and displayPictures, so those two use the draft's
        // values.
        mBottomTv.setText(getResources().getText(R.string.bottom_tv_next_type));
        mGuideImgList = getIntent().getParcelableArrayListExtra(GET_GUIDEIMG_DATA);
        if(mGuideImgList != null){
            AppContext.getPreferences().setGuideImgeList(new GuideImgeList(mGuideImgList));
        }
        mCaseId = getIntent().getStringExtra("CASE_ID");
        setTeachImgData();
        setTeachTvUrl();
        //无病例id时，从本地保存的上传信息恢复
        if(mCaseId == null ){
            // Restores the images, case id and form fields saved in the preferences draft.
            EventUploadInquriyInfoBean eventUploadInquriyInfoBean = AppContext.getPreferences().getEventUploadInquriyInfoBean();
            if(eventUploadInquriyInfoBean != null ){
                mMediaPackList = (ArrayList<MediaPack>) eventUploadInquriyInfoBean.getmAddMediaPackList();
                mCaseId = eventUploadInquriyInfoBean.getmCaseId();
                mPostMedical = eventUploadInquriyInfoBean.getmPostMedicalCaseBean();
                if(mPostMedical != null){
                    // Filling mUserMeta here stops setUserInfoUI from loading the stored profile,
                    // so the draft's name, sex and age are shown instead.
                    if(mUserMeta == null){
                        mUserMeta = new UserMeta();
                    }
                    mUserMeta.setNickname(mPostMedical.getName());
                    mUserMeta.setAge(String.valueOf(mPostMedical.getAge()));
                    mUserMeta.setSex(mPostMedical.getSex());

                    mTitleInput.setText(TextUtils.isEmpty(mPostMedical.getTitle())?"":mPostMedical.getTitle());
                    mDescriptEditText.setText(!TextUtils.isEmpty(mPostMedical.getDescription())?mPostMedical.getDescription():"");
                }
            }
        }
        setUserInfoUI();
        displayPictures(mMediaPackList,mGridlayout);
        //编辑状态下影像从网络获取
        if(mCaseId != null){
            // Empty start and delete lists are prepared before the fetch, so deletions made in
            // edit mode can be tracked.
            mStartList = new ArrayList<>();
            mDeleteList = new ArrayList<>();
            getInquiryInfoById(mCaseId);
        }else{
            if(mGuideImgList == null){
                // For a new case opened without the intent extra, the tutorial images saved from
                // an earlier launch are shown.
                mGuideImgList = AppContext.getPreferences().getGuideImgeList().getmGuideImgList();
                if(mGuideImgList != null){
                    setTeachImgData();
                }
            }
        }
    }
    /**
     * 根据病例id获取病例信息
     * @param caseId
     */
    private void getInquiryInfoById(String caseId) {
        // Without a network connection no request is made and the form keeps whatever loadData
        // already set.
        if(!isNetWorkConnected()){
            return;
        }

        OkHttpUtils
                .get()
                .url("https://api.spinecare.example:443/get_case_inquiry_info_2")
                .addParams("case_id",caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetInquiryInfoBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if(call != null){
                            if(!call.isCanceled()){
                                showNetErrorToast();
                            }
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetInquiryInfoBean> response) {
                        if(response == null){
                            return;
                        }
                        if(response.getErrorCode() == null){
                            return;
                        }
                        // Only the error code "OK" counts as success; a null response or a null
                        // code is ignored silently.
                        if(response.getErrorCode().equals("OK")){
                            ResultForGetInquiryInfoBean resultForGetInquiryInfoBean = response.getResult();
                            if(resultForGetInquiryInfoBean == null){
                                return;
                            }
                            mInquiryInfo = resultForGetInquiryInfoBean.getInquiryInfo();
                            if(mGuideImgList != null){
                                setTeachImgData();
                                AppContext.getPreferences().setGuideImgeList(new GuideImgeList(mGuideImgList));
                            }
                            if(mInquiryInfo == null){
                                return;
                            }
                            // The server's images become both the start list and the displayed
                            // list, replacing any images restored from the draft.
                            mStartList = mInquiryInfo.getMediaPackList();
                            if(mMediaPackList == null){
                                mMediaPackList = new ArrayList<>();
                            }
                            mMediaPackList.clear();
                            if(mStartList != null){
                                mMediaPackList.addAll(mStartList);
                            }
                            displayPictures(mMediaPackList,mGridlayout);
                            mId_inquiry_person_tv.setText(TextUtils.isEmpty(mInquiryInfo.getName()) ? "" : mInquiryInfo.getName());
                            mId_sex_tv.setText(TextUtils.isEmpty(mInquiryInfo.getSex()) ? "" : EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(mInquiryInfo.getSex())));
                            mId_age_tv.setText(TextUtils.isEmpty(mInquiryInfo.getAge()) ? "" : mInquiryInfo.getAge());
                            // A missing height or weight, or the text "None", is shown as 170 or
                            // 65 respectively, so checkData can still parse a number.
                            mId_height_tv.setText(TextUtils.isEmpty(mInquiryInfo.getHeight()) || mInquiryInfo.getHeight().equals("None") ? "170" : mInquiryInfo.getHeight());
                            mId_weight_tv.setText(TextUtils.isEmpty(mInquiryInfo.getWeight()) || mInquiryInfo.getWeight().equals("None") ? "65" : mInquiryInfo.getWeight());
                            mTitleInput.setText(TextUtils.isEmpty(mInquiryInfo.getTitle()) ? "" : mInquiryInfo.getTitle());
                            mDescriptEditText.setText(!TextUtils.isEmpty(mInquiryInfo.getDescription()) ? mInquiryInfo.getDescription() : "");
                            // Writes the same "是"/"否" labels that checkData reads back.
                            mId_if_inquiry_tv.setText(mInquiryInfo.getTreatInHospital() ? "是" : "否");
                        }else{
                            // When the server reports that the case does not exist, the screen
                            // switches to new-case mode. It also deletes the saved draft so a
                            // later launch does not ask for that case again.
                            if(response.getMessage() != null && response.getMessage().equals("获取的病历不存在")){
                                mCaseId = null;
                                AppContext.getPreferences().removeEventUploadInquriyInfoBean();
                                return;
                            }
                            showError(response.getErrorCode(),response.getMessage());
                        }
                    }
                });
    }

    private void setTeachTvUrl(){
        // The span range 10 to 14 covers the last four characters of this 14-character text. That
        // part is underlined, made bold-italic and made clickable to open the upload tutorial
        // page.
        SpannableString sp = new SpannableString("上传教程,详细说明请点击此处");
        //设置下划线文字
        sp.setSpan(new UnderlineSpan(),10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字的单击事件
        sp.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(InquiryMessageActivity.this,EvaluateDetailActivity.class);
                intent.putExtra("TYPE",10);
                intent.putExtra("url", "http://test.spinecare.example/v2/upload_tutorial");
                startActivity(intent);
            }
        },10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字粗斜体
        sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTeachUrlTv.setText(sp);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        mTeachUrlTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Original-size URLs of the tutorial images, handed to the image viewer when a tutorial
     * thumbnail is tapped.
     */
    private ArrayList<String> mImgUrlList = new ArrayList<>();
    /**
     * 设置上传教程图例
     */
    private void setTeachImgData() {
        // Slot i of mTeachGrid shows entry i of the list, so the grid must have at least as many
        // children as the list has entries. The thumbnail is loaded into the slot, while the
        // original URL is kept for the viewer.
        if(mTeachGrid == null || mGuideImgList == null){
            return;
        }
        mImgUrlList.clear();
        int listSize = mGuideImgList.size();
        for(int i = 0;i < listSize;i++){
            if(mGuideImgList.get(i) != null){
                mImgUrlList.add(mGuideImgList.get(i).getOrigin());
                mTeachGrid.getChildAt(i).setVisibility(View.VISIBLE);
                mTeachGrid.getChildAt(i).setTag(i);
                mTeachGrid.getChildAt(i).setOnClickListener(mOnImageViewClickListener);
                GlideUtils.setImageViewInListView(this,mGuideImgList.get(i).getThumbnail(),(ImageView) mTeachGrid.getChildAt(i),i);
            }
        }
    }

    private void showCustomerDialog(){
        // The dialog helper is built once and reused, so text typed earlier is still there the
        // next time it opens.
        if(mCustomerDialogHelper == null){
            mCustomerDialogHelper = new CustomDialogHelper(InquiryMessageActivity.this);
            mCustomerDialogHelper.setDialogTitle(getResources().getString(R.string.set_nick_name));

            if(mCustomerDialogHelper.getDialogContentTv() != null){
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }

            if(mCustomerDialogHelper.getmEditText() != null){
                mCustomerDialogHelper.getmEditText().setVisibility(View.VISIBLE);
            }

            mCustomerDialogHelper.setConfirmButtonContent("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored and the dialog stays open. Any other text becomes the
                    // patient name.
                    if(!TextUtils.isEmpty(mCustomerDialogHelper.getmEditText().getText().toString())){
                        mId_inquiry_person_tv.setText(mCustomerDialogHelper.getmEditText().getText().toString());
                        mCustomerDialogHelper.dismissDialog();
                    }

                }
            });

            mCustomerDialogHelper.setBottomCancelButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomerDialogHelper.dismissDialog();
                }
            });
        }

        mCustomerDialogHelper.showMateriaDialog();
    }
    private void showPickerDialog(int index){

    }

    public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(InquiryMessageActivity.this,ViewPagerActivity.class);
            // The viewer opens at the tapped slot's index, which setTeachImgData stored as the
            // slot's tag.
            if(view.getTag() == null){
                intent.putExtra("START_INDEX",0);
            }else{
                intent.putExtra("START_INDEX",(int)view.getTag());
            }
            intent.putStringArrayListExtra("IMG_LIST",mImgUrlList);
            startActivity(intent);

        }
    };

    /**
     * Every child of the grid must be an ImageView, and the grid must have at least six children.
     */
    private void displayPictures(final ArrayList<MediaPack> mediaPacks, final GridLayout gridLayout){

        int imgCount = mediaPacks == null ? 0 : mediaPacks.size();
        // With 1 to 3 images, the first row's slots become invisible so they keep their space, and
        // the second row is removed from layout. With more than 3 images, all six slots start
        // invisible. Then the first imgCount slots are shown and tagged with their index; for
        // example, 2 images show slots 0 and 1, hide slot 2, and remove slots 3 to 5.
        if(imgCount > 0){
            mGridlayout.setVisibility(View.VISIBLE);
            if(imgCount > 0 && imgCount <= 3){
                for(int i =0; i<3; i++){
                    mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                mGridlayout.getChildAt(3).setVisibility(View.GONE);
                mGridlayout.getChildAt(4).setVisibility(View.GONE);
                mGridlayout.getChildAt(5).setVisibility(View.GONE);
            }
            if(imgCount > 3){
                for(int i =0; i<6; i++){
                    mGridlayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
            for(int i =0; i<imgCount; i++){
                if(mGridlayout.getChildAt(i) != null){
                    mGridlayout.getChildAt(i).setVisibility(View.VISIBLE);
                    mGridlayout.getChildAt(i).setTag(i);
                }

            }

        }else{
            mGridlayout.setVisibility(View.GONE);
        }

        // Every slot's bitmap is cleared before reloading, so a deleted image does not stay
        // visible in a slot that is now empty.
        if(gridLayout != null){
            int childCount = gridLayout.getChildCount();
            for (int k = 0; k < childCount; k++){
                ((ImageView) gridLayout.getChildAt(k)).setImageBitmap(null);
            }
        }
        // pictureIndex advances only for packs that have a local path or an original URL. Packs
        // with neither are skipped without taking a slot.
        int pictureIndex = 0;
        for(int i = 0; i<imgCount; i++){
            final MediaPack mediaPack = mediaPacks.get(i);
            if(TextUtils.isEmpty(mediaPack.getLocalPath()) && TextUtils.isEmpty(mediaPack.getOrigin())){
                continue;
            }
            final ImageView pic = (ImageView) gridLayout.getChildAt(pictureIndex);
            // Local images load straight from their path. A remote thumbnail is downloaded on a
            // background thread, because the Glide downloadOnly(...).get() call blocks. The cached
            // file is then loaded on the UI thread through pic.post, and its path is added to
            // mSelectPath so the viewer can show it.
            if(!TextUtils.isEmpty(mediaPack.getLocalPath())){
                GlideUtils.setImageDefault(this,mediaPack.getLocalPath(), R.mipmap.default_square, pic);
                if(mSelectPath == null){
                    mSelectPath = new ArrayList<>();
                }
                if(!mSelectPath.contains(mediaPack.getLocalPath()))
                    mSelectPath.add(mediaPack.getLocalPath());
            }else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File cacheFile = Glide.with(AppContext.getContext())
                                    .load(mediaPack.getThumbnail())
                                    .downloadOnly(pic.getWidth(),pic.getHeight())
                                    .get();
                            if(cacheFile != null){
                                pic.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
                                        Glide.with(InquiryMessageActivity.this.getApplicationContext())
                                                .load(cacheFile.getAbsolutePath())
                                                .apply(options)
                                                .into(pic);
                                        if(mSelectPath == null){
                                            mSelectPath = new ArrayList<>();
                                        }
                                        if(!mSelectPath.contains(cacheFile.getAbsolutePath()))
                                            mSelectPath.add(cacheFile.getAbsolutePath());
                                    }
                                });

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // A tap opens the viewer at this slot's tag, using mSelectPath as the image list.
            // Nothing opens while that list is empty.
            pic.setVisibility(View.VISIBLE);
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mSelectPath != null && mSelectPath.size() > 0){
                        Intent intent = new Intent(InquiryMessageActivity.this,ViewPagerActivity.class);
                        if(view.getTag() == null){
                            intent.putExtra("START_INDEX",0);
                        }else{
                            intent.putExtra("START_INDEX",(int)view.getTag());
                        }
                        intent.putStringArrayListExtra("IMG_LIST",mSelectPath);
                        startActivity(intent);
                    }
                }
            });
            pic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new AlertDialog.Builder(InquiryMessageActivity.this).setTitle("提示")
                            .setMessage("确定要删除吗")
                            .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting a server image moves it from mStartList to
                                    // mDeleteList. This frees one picker slot and records the
                                    // removal for the post bean.
                                    if(mStartList != null && mStartList.size() > 0 && mStartList.contains(mediaPack)){
                                        if(mDeleteList == null){
                                            mDeleteList = new ArrayList<>();
                                        }
                                        mDeleteList.add(mediaPack);
                                        mStartList.remove(mediaPack);
                                    }
                                    // An image with only a remote URL is removed from the
                                    // displayed list. A local image is also removed from the
                                    // selected paths and from the new picks.
                                    if(TextUtils.isEmpty(mediaPack.getLocalPath())){
                                        if(!TextUtils.isEmpty(mediaPack.getOrigin())){
                                            if(mMediaPackList != null && mMediaPackList.contains(mediaPack)){
                                                mMediaPackList.remove(mediaPack);
                                            }
                                        }
                                    }else{
                                        for(String path:mSelectPath){
                                            if(TextUtils.equals(path,mediaPack.getLocalPath())){
                                                mSelectPath.remove(path);
                                                // Stopping right after the removal avoids a
                                                // ConcurrentModificationException from continuing
                                                // the for-each loop over a list that was just
                                                // changed.
                                                break;
                                            }
                                        }
                                        if(mAddList != null && mAddList.contains(mediaPack)){
                                            mAddList.remove(mediaPack);
                                        }
                                        if(mMediaPackList != null && mMediaPackList.contains(mediaPack)){
                                            mMediaPackList.remove(mediaPack);
                                        }
                                    }
                                    // The grid is redrawn from the updated list so the remaining
                                    // images close the gap left by the deleted one.
                                    displayPictures(mMediaPackList,mGridlayout);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();


                    // Returning true consumes the long press, so this slot's click listener does
                    // not run when the finger lifts.
                    return true;
                }
            });
            pictureIndex++;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from the tutorial (request 100) continues straight into the image picker.
        if(resultCode == 101 && requestCode == 100){
            requestReadSDCardSuccess();
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            mMediaPackList.clear();
            if(mAddList == null){
                mAddList = new ArrayList<>();
            }else{
                mAddList.clear();
            }
            mMediaPackList.addAll(mStartList);

            for(String path:mSelectPath){
                MediaPack mediaPack = new MediaPack();
                mediaPack.setLocalPath(path);
                mediaPack.setmPicType(EnumData.PicType.MEDICAL);

                mediaPack.setMediaType(EnumData.MediaType.IMAGE);
                mMediaPackList.add(mediaPack);
                // mAddList is rebuilt alongside the displayed list, so it always matches the
                // latest picker result.
                mAddList.add(mediaPack);
            }

            displayPictures(mMediaPackList,mGridlayout);
        }
    }

    @Override
    protected void onDestroy() {
        mSelectPath = null;
        mMediaPackList = null;
        mGuideImgList = null;
        mStartList = null;
        mDeleteList = null;
        mAddList = null;
        // Cancels pending requests tagged with this activity; their onError callbacks then see a
        // cancelled call and show no toast.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
