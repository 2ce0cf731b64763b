/*
 * Collects the details of a consultation request and hands them to InquiryUploadCTActivityNew: the
 * person's name, sex, age, height and weight, whether they want hospital treatment, a symptom
 * title and description, and images. loadData either restores a draft saved under a null case id
 * or, when a case id is known, fetches that case from the server and fills the form; onPause saves
 * whatever has been entered as a draft through SaveCaseInfoHelper. Images are tracked in
 * package-private lists shared with the listener classes: mStartList for the case's own images,
 * mAddList for the latest picks, mDeleteList for removed case images, mMediaPackList for
 * everything shown, and mSelectPath for the paths given to the picker and the pager. Tapping the
 * bottom button runs checkData, which validates the form and builds mPostMedical, and then
 * startIntentTo, which shows a guide page first when guide data carries a URL.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.GuideImageBean;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.FinishInquiryMessageBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InquiryMessageNewActivity extends BaseActivity implements View.OnClickListener {


    public static final String GET_GUIDEIMG_DATA = "GET_GUIDEIMG_DATA";
    private String mGuide_img_url;
    private GuideImageBean mGuideImage;
    private EditText mDescriptEditText;
    private TextView mName;
    private TextView mBottomTv;

    private RadioGroup mSexGroup;
    private EditText mTitleInput;
    private TextView mTeachUrlTv;
    /**
     * Package-private, like the lists below, so DeleteClickListener, ImageClickListener and
     * ThumbnailSetter can read and change them directly; displayPictures treats every child of
     * this grid as an ImageView, and the child count caps how many images are shown.
     */
    GridLayout mGridlayout;
    /**
     * Images that already belong to the case being edited; created when loadData finds a case id
     * or when the picker is first opened, and always placed before new picks in mMediaPackList.
     * The picker limit is six minus its size, so with two case images at most four more can be
     * chosen.
     */
    List<MediaPack> mStartList;
    /**
     * Case images removed by the delete dialog are moved here from mStartList.
     */
    List<MediaPack> mDeleteList;
    /**
     * MediaPacks built from the most recent picker result; onActivityResult rebuilds it from
     * scratch, and in edit mode its paths become the picker's preselection.
     */
    List<MediaPack> mAddList;
    /**
     * 患者信息
     */
    private UserMeta mUserMeta;
    /**
     * Created on the first tap on the name row and reused afterwards, together with its button
     * listeners.
     */
    private CustomDialogHelper mCustomerDialogHelper;
    private InquiryInfoBean mInquiryInfo;
    /**
     * Null for a new inquiry; set from the intent or from the restored draft, and set back to null
     * when the server reports that the case no longer exists. Many branches test it to tell
     * editing from creating.
     */
    private String mCaseId;

    /**
     * Request code that ties the picker's result to its branch in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Local paths from the last picker result, plus the absolute paths of thumbnail files added by
     * ThumbnailSetter; ImageClickListener passes it to the pager, and for a new inquiry it is the
     * picker's preselection. onActivityResult replaces the whole list.
     */
    ArrayList<String> mSelectPath = new ArrayList<>();

    /**
     * Every image shown in the grid, in grid order; checkData stores this list into mPostMedical
     * and saveDataToPreference stores it into the draft.
     */
    ArrayList<MediaPack> mMediaPackList = new ArrayList<>();

    private RadioGroup mWantToHospital;

    /**
     * Limits the upload tutorial to one showing per activity instance, on top of the stored
     * counter that stops it after three showings overall.
     */
    private boolean hasShowAddImgGuide = false;

    int[] location = new int[2];

    private ArrayList<String> mImgUrlList = new ArrayList<>();

    private ImageView mAddImageView;

    private RelativeLayout midInquiryPersonLayout;
    private TextView midInquiryPersonTv;
    private RelativeLayout midAgeLayout;
    private TextView midAgeTv;
    private RelativeLayout midHeightLayout;
    private TextView midHeightTv;
    private RelativeLayout midWeightLayout;
    private TextView midWeightTv;
    private RelativeLayout idInquiryPerson;
    private ScrollView idScrollview;

    /**
     * Built or refreshed by checkData, or restored from the draft in loadData; startIntentTo and
     * onActivityResult hand it to the next screen.
     */
    private PostMedicalCaseBean mPostMedical;
    /**
     * One picker is reused for age, height and weight; each showPickerDialog call replaces its
     * items, title, default index and listener.
     */
    private OptionsPickerView pvOptions;

    /**
     * Backing list of the current picker, read by index in the select listener, so it must be the
     * list last given to setPicker.
     */
    private ArrayList<String> options1Items;
    private FrameLayout mRootLayout;

    /**
     * 点击图片后查看大图
     */
    public View.OnClickListener mOnImageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(InquiryMessageNewActivity.this, ViewPagerActivity.class);
            // The tag is the Integer grid index; an untagged view opens the pager at the first
            // image.
            if(v.getTag() == null){
                intent.putExtra("START_INDEX", 0);
            }else {
                intent.putExtra("START_INDEX", ((Integer) v.getTag()).intValue());
            }
            intent.putStringArrayListExtra("IMG_LIST", mImgUrlList);
            startActivity(intent);
        }
    };

    /**
     * Starts this screen. caseId may be null for a new inquiry; loadData reads both extras back
     * under the same "CASE_ID" and "guide_data" keys, the latter into rfgip.
     */
    public static void newInstance(Activity context,String caseId,ResultForGetInquiryPermissionBean guideData){
        Intent intent = new Intent(context,InquiryMessageNewActivity.class);
        intent.putExtra("CASE_ID",caseId);
        intent.putExtra("guide_data",guideData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookup, listeners and data loading are done in the
        // findView, setListener and loadData overrides.
        setContentView(R.layout.activity_inquiry_message_new);
        setActionBarRightImgGone();
    }


    /**
     * Validates the form field by field in screen order, showing a toast for the first problem and
     * returning false. Only when every check passes does it copy the values into mPostMedical and
     * return true, which is what lets startIntentTo rely on mPostMedical being set.
     */
    private boolean checkData(){
        if(TextUtils.isEmpty(midInquiryPersonTv.getText().toString())){
            showToastShort("请填写咨询人名称");
            return false;
        }
        if(TextUtils.isEmpty(getSelectRadioButton(mSexGroup))){
            showToastShort("请选择性别");
            return false;
        }
        if(TextUtils.isEmpty(midAgeTv.getText().toString())){
            showToastShort("请选择年龄");
            return false;
        }

        if(TextUtils.isEmpty(midHeightTv.getText().toString())){
            showToastShort("请选择身高");
            return false;
        }

        if(TextUtils.isEmpty(midWeightTv.getText().toString())){
            showToastShort("请选择体重");
            return false;
        }
        if(TextUtils.isEmpty(getSelectRadioButton(mWantToHospital))){
            showToastShort("请选择是否到医院咨询");
            return false;
        }

        // The title must have 1 to 20 characters: an empty title fails isEmpty, and a 21-character
        // one fails the length test.
        if(TextUtils.isEmpty(mTitleInput.getText().toString()) || mTitleInput.getText().toString().length() > 20
                || mTitleInput.getText().toString().length() < 1){
            showToastShort("症状标题不能为空，且为1-20个字");
            return false;
        }
        if(TextUtils.isEmpty(mDescriptEditText.getText().toString())){
            showToastShort("请填写症状描述");
            return false;
        }
        // A description of 9 characters is rejected; one of 10 is accepted.
        if(mDescriptEditText.getText().toString().length() < 10){
            showToastShort("症状描述至少10个字");
            return false;
        }

        // Reusing the existing bean keeps fields this method does not overwrite, such as those
        // restored from the draft.
        if(mPostMedical == null){
            mPostMedical = new PostMedicalCaseBean();
        }

        if(mCaseId != null){
            mPostMedical.setmCaseId(mCaseId);
        }
        mPostMedical.setName(midInquiryPersonTv.getText().toString());
        String sexText = getSelectRadioButton(mSexGroup);
        // The sex is stored as the lowercased name of the enum constant matched from the radio
        // button's label.
        mPostMedical.setSex(EnumData.Sex.getSexByValue(sexText).toString().toLowerCase());

        // Age, height and weight are parsed from the row texts, e.g. "22" becomes 22.
        mPostMedical.setAge(Integer.valueOf(midAgeTv.getText().toString()));
        mPostMedical.setHeight(Integer.valueOf(midHeightTv.getText().toString()));
        mPostMedical.setWeight(Integer.valueOf(midWeightTv.getText().toString()));

        // Only the label "否" (no) means no hospital treatment; any other selected label records
        // true.
        if("否".equals(getSelectRadioButton(mWantToHospital))){
            mPostMedical.setTreat_in_hostpital(false);
        }else {
            mPostMedical.setTreat_in_hostpital(true);
        }
        mPostMedical.setTitle(mTitleInput.getText().toString());
        mPostMedical.setDescription(mDescriptEditText.getText().toString());
        mPostMedical.setmAllMediaPackList(mMediaPackList);

        // The question list is carried only when editing a case whose details have been loaded
        // from the server.
        if(mCaseId != null && mInquiryInfo != null){
            mPostMedical.setmQuestionList(mInquiryInfo.getQuestionList());
        }
        return true;
    }

    /**
     * Returns the label of the first checked child, or the empty string when none is checked,
     * which the callers treat as "not chosen". Every child of the group must be a RadioButton for
     * the cast to succeed.
     */
    private String getSelectRadioButton(RadioGroup radioGroup){
        String value = "";
        int childCount = radioGroup.getChildCount();
        RadioButton child;
        for(int i  = 0;  i<childCount;i++){
            child = (RadioButton) radioGroup.getChildAt(i);
            if(child.isChecked()){
                value = child.getText().toString();
                break;
            }
        }
        return  value;
    }

    /**
     * Saves the form as a draft keyed by mCaseId, which is null for a new inquiry. Unlike
     * checkData it accepts partial input: an empty sex, age, height or weight is skipped, so the
     * value already in the stored bean for that field is kept, while name, title, description and
     * the image list are always written.
     */
    public void saveDataToPreference(){
        EventUploadInquriyInfoBean bean;
        bean = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
        if(bean == null){
            bean = new EventUploadInquriyInfoBean();
        }
        PostMedicalCaseBean caseBean = null;
        if(bean != null){
            caseBean = bean.getmPostMedicalCaseBean();
        }
        if(caseBean == null){
            caseBean = new PostMedicalCaseBean();
        }

        if(mCaseId != null){
            caseBean.setmCaseId(mCaseId);
        }
        caseBean.setName(midInquiryPersonTv.getText().toString());
        String sexText = getSelectRadioButton(mSexGroup);
        if(!TextUtils.isEmpty(sexText)){
            caseBean.setSex(EnumData.Sex.getSexByValue(sexText).toString().toLowerCase());
        }

        if(!TextUtils.isEmpty(midAgeTv.getText().toString())){
            caseBean.setAge(Integer.valueOf(midAgeTv.getText().toString()));
        }
        if(!TextUtils.isEmpty(midHeightTv.getText().toString())){
            caseBean.setHeight(Integer.valueOf(midHeightTv.getText().toString()));
        }
        if(!TextUtils.isEmpty(midWeightTv.getText().toString())){
            caseBean.setWeight(Integer.valueOf(midWeightTv.getText().toString()));
        }
        // With neither hospital option checked the label is empty, so the draft records true.
        if("否".equals(getSelectRadioButton(mWantToHospital))){
            caseBean.setTreat_in_hostpital(false);
        }else {
            caseBean.setTreat_in_hostpital(true);
        }

        caseBean.setTitle(mTitleInput.getText().toString());
        caseBean.setDescription(mDescriptEditText.getText().toString());
        caseBean.setmAllMediaPackList(mMediaPackList);

        bean.setmPostMedicalCaseBean(caseBean);
        SaveCaseInfoHelper.saveEventUploadInquiryInfo(mCaseId,bean);
    }

    /**
     * Binds the views used throughout the class; loadData and setListener dereference these
     * fields, so they must be bound first.
     */
    @Override
    protected void findView() {

        mDescriptEditText = (EditText) findViewById(R.id.id_inquiry_message_edit);
        mName = (TextView) findViewById(R.id.id_inquiry_person_name);
        mName.requestFocus();
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);

        mGridlayout = (GridLayout) findViewById(R.id.gridlayout );
        mAddImageView = (ImageView)findViewById(R.id.id_add_img);
        mRootLayout = (FrameLayout) findViewById(R.id.root_layout);

        midInquiryPersonLayout = (RelativeLayout) findViewById(R.id.id_inquiry_person_layout);
        idInquiryPerson = (RelativeLayout) findViewById(R.id.id_inquiry_person);
        midInquiryPersonTv = (TextView) findViewById(R.id.id_inquiry_person_tv);
        midAgeLayout = (RelativeLayout) findViewById(R.id.id_age_layout);
        midAgeTv = (TextView) findViewById(R.id.id_age_tv);
        midHeightLayout = (RelativeLayout) findViewById(R.id.id_height_layout);
        midHeightTv = (TextView) findViewById(R.id.id_height_tv);
        midWeightLayout = (RelativeLayout) findViewById(R.id.id_weight_layout);
        midWeightTv = (TextView) findViewById(R.id.id_weight_tv);


        mTitleInput = (EditText) findViewById(R.id.id_et_input_title);
        mTeachUrlTv = (TextView) findViewById(R.id.id_post_article);
        GridLayout tmp = (GridLayout)findViewById(R.id.id_grid_teach);
        idScrollview = (ScrollView) findViewById(R.id.id_scrollview);
        mSexGroup = (RadioGroup) findViewById(R.id.sex_radio_rg);

        mWantToHospital = (RadioGroup) findViewById(R.id.choose_radio_rg);

    }

    /**
     * Fills name, sex and age from mUserMeta. When loadData has already built mUserMeta from a
     * draft, those values are used; otherwise the profile stored in preferences is read. Height
     * and weight are not handled here and are set separately.
     */
    private void setUserInfoUI() {
        //设置姓名、性别和年龄
        if(AppContext.getPreferences() != null){
            if(mUserMeta == null){
                mUserMeta  = AppContext.getPreferences().getUserMeta();
            }
            if(mUserMeta != null){
                midInquiryPersonTv.setText(TextUtils.isEmpty(mUserMeta.getNickname()) ? "" : mUserMeta.getNickname());

                if(TextUtils.isEmpty(mUserMeta.getSex())){
                    mSexGroup.clearCheck();
                }else {
                  // The stored value is normalised through the enum and compared with the male
                  // label "男"; any other non-empty value checks the female button.
                  String  sex = EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(mUserMeta.getSex()));
                    if("男".equals(sex)){
                        mSexGroup.check(R.id.inquiry_sex_male);
                    }else {
                        mSexGroup.check(R.id.inquiry_sex_female);
                    }
                }
                midAgeTv.setText(TextUtils.isEmpty(mUserMeta.getAge()) ? "" : mUserMeta.getAge());
            }
        }

    }


    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Sums each row's measured height and adds one divider per gap: three 100 px rows with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A null row view ends the method without changing the list's height.
            if (listItem == null) {
                System.out.println("listItem为空");
                return;
            }
            // Zero measure specs are UNSPECIFIED, so each row reports the height it wants rather
            // than one limited by the parent.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Handles the four rows registered in setListener; the numbers passed are the picker types
        // documented on showPickerDialog.
        switch (view.getId()){
            case R.id.id_inquiry_person_layout:
                // 咨询人
                showCustomerDialog();
                break;
            case R.id.id_age_layout:
                // 年龄
                showPickerDialog(2);
                break;
            case R.id.id_height_layout:
                // 身高
                showPickerDialog(4);
                break;
            case R.id.id_weight_layout:
                // 体重
                showPickerDialog(5);
                break;
            default:
                break;
        }
    }

    /**
     * @param type 1 性别，2 年龄，3 是否到医院咨询，4 身高，5 体重
     */
    private void showPickerDialog(final int type) {

        if(pvOptions == null){
            pvOptions = new OptionsPickerView(this);
        }
        String title = null;
        // For the numeric types the existing list is cleared and refilled in place, while types 1
        // and 3 replace it with a new list from resources; either way the field ends up holding
        // the list given to setPicker.
        if(options1Items == null){
            options1Items = new ArrayList<>();
        }else {
            options1Items.clear();
        }
        switch (type){
            case 1:
                options1Items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sex)));
                title = getResources().getString(R.string.choose_sex_type);
                pvOptions.setPicker(options1Items);
                pvOptions.setSelectOptions(0);
                break;
            case 2:
                // Ages 0 to 119, 120 entries; the default index 22 shows "22".
                for(int i = 0; i < 120; i++){
                    options1Items.add(String.valueOf(i));
                }
                title = getResources().getString(R.string.choose_age);
                pvOptions.setPicker(options1Items);
                pvOptions.setSelectOptions(22);
                break;
            case 3:
                options1Items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.if_go_to_hospital)));
                title = getResources().getString(R.string.choose_if_inquiry);
                pvOptions.setPicker(options1Items);
                pvOptions.setSelectOptions(0);
                break;

            case 4:
                // Heights 100 to 219; the default index 66 shows "166".
                for(int i = 100; i < 220; i++){
                    options1Items.add(String.valueOf(i));
                }
                title = getResources().getString(R.string.choose_height);
                pvOptions.setPicker(options1Items);
                pvOptions.setSelectOptions(66);
                break;

            case 5:
                // Weights 10 to 99; the default index 60 shows "70".
                for(int i = 10; i < 100; i++){
                    options1Items.add(String.valueOf(i));
                }
                title = getResources().getString(R.string.choose_weight);
                pvOptions.setPicker(options1Items);
                pvOptions.setSelectOptions(60);
                break;
        }

        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);

        // A new listener is set on every call so that it captures the current type; it writes only
        // the age, height and weight rows, so a choice made under type 1 or 3 changes nothing on
        // screen.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the chosen index into options1Items; index 66 in the height list
                // gives "166".
                String tx = options1Items.get(options1);
                if(!TextUtils.isEmpty(tx)){
                    switch (type){
                        case 2:
                            midAgeTv.setText(tx);
                            break;
                        case 4:
                            midHeightTv.setText(tx);
                            break;
                        case 5:
                            midWeightTv.setText(tx);
                            break;
                    }
                }
            }
        });
        pvOptions.show();
    }

    /**
     * 键盘出来后
     * @param view
     */
    public void onKeyboardShowUp(View view){

        int[] tmpArry = new int[]{0,0};
        view.getLocationOnScreen(tmpArry);
        int x = tmpArry[0];
        int y = tmpArry[1];
        // Scrolls by the view's vertical position on screen less an offset that DensityUtil.dp2px
        // computes from the person header's height, moving the view up toward the top of the
        // scroll area.
        idScrollview.smoothScrollBy(0, y - DensityUtil.dp2px(this,idInquiryPerson.getHeight()));
    }

    public void onKeyboardShowDown(){

    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        mDescriptEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Acts only when the finger is lifted, and only while the label reads "下一步" (next).
        // loadData switches the label while the keyboard is shown, so a release at that time does
        // nothing. Down, up and move are consumed by returning true; other actions return false.
        mBottomTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        if(mBottomTv.getText().equals("下一步")){
                            // Repeated taps within AppContext.isClickTooFast's window are
                            // swallowed, so the next screen is not started twice.
                            if(AppContext.isClickTooFast()){
                                return true;
                            }

                            // 进入下一页前判断数据是否正确
                            if(checkData()){
                                // startIntentTo runs only after checkData has built mPostMedical.
                                startIntentTo();
                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // For the first three taps counted in preferences, and at most once per screen, shows the
        // upload tutorial instead of the picker. The tutorial is started with request code 100,
        // and onActivityResult opens the picker when it returns result code 101.
        mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择图片，前几次先展示教程页
                if(!hasShowAddImgGuide && AppContext.getPreferences() != null && AppContext.getPreferences().getTimesAddInquiryImg() < 3){
                    // The counter is raised before the tutorial opens: with a stored count of 2
                    // this tap shows it and stores 3, and later taps go straight to the permission
                    // check.
                    AppContext.getPreferences().setTimesAddInquiryImg(AppContext.getPreferences().getTimesAddInquiryImg() + 1);
                    Intent intent = new Intent(InquiryMessageNewActivity.this, EvaluateDetailActivity.class);
                    intent.putExtra("TYPE",10);
                    intent.putExtra("url","http://test.example/v2/upload_tutorial");
                    startActivityForResult(intent,100);
                    hasShowAddImgGuide = true;
                }else {
                    // With storage read permission granted the picker opens at once. Otherwise
                    // permission is requested with code 44, first through an explanatory dialog
                    // when the system says a rationale should be shown, and
                    // onRequestPermissionsResult opens the picker on grant.
                    if (ContextCompat.checkSelfPermission(InquiryMessageNewActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(InquiryMessageNewActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(InquiryMessageNewActivity.this)
                                    .title("提示")
                                    .content("请打开外部存储读写权限以加载图片，不然无法获取图片")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();

                                            ActivityCompat.requestPermissions(InquiryMessageNewActivity.this,
                                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                    44);
                                        }
                                    }).show();

                        } else {
                            ActivityCompat.requestPermissions(InquiryMessageNewActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    44); //自定义的code

                        }

                    }else {
                        requestReadSDCardSuccess();
                    }
                }

            }
        });
        // These rows all route through this activity's onClick(View).
        midInquiryPersonLayout.setOnClickListener(this);
        midAgeLayout.setOnClickListener(this);
        midHeightLayout.setOnClickListener(this);
        midWeightLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 44 comes from the add-image button: a grant opens the picker, and a refusal shows a
        // dialog pointing to the app's settings. Code 66 does nothing here.
        switch (requestCode) {
            case 44:{
                // grantResults is empty when the request was interrupted, which is treated like a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //选择了“始终允许”
                    requestReadSDCardSuccess();
                } else {
                    // 未获得权限时提示去设置中打开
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
            break;
            case 66:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //选择了“始终允许”
                }
                break;
        }
    }

    /**
     * Opens the multi-image selector without the camera option, allowing six images minus the
     * case's existing ones, so two case images leave four slots. The lists are created first
     * because onActivityResult adds mStartList into mMediaPackList.
     */
    public void requestReadSDCardSuccess() {
        if(mMediaPackList == null){
            mMediaPackList = new ArrayList<>();
        }

        if(mStartList == null){
            mStartList = new ArrayList<>();
        }

        int maxImgSize = 6 - mStartList.size();
        // 启动图片选择界面
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxImgSize);
        // 选择模式：多选
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

        // When editing, the selector starts with the images picked so far (mAddList). The case's
        // own images stay in mStartList.
        if(mCaseId != null){
            // 二次编辑时
            ArrayList<String> addPaths = new ArrayList<>();
            if(mAddList != null){
                for(MediaPack pack : mAddList){
                    addPaths.add(pack.getLocalPath());
                }
            }
            intent.putExtra("default_list", addPaths);
        }else {
            // For a new inquiry the previous selection is preselected, so the picker returns the
            // whole set again rather than only the new images.
            if(mSelectPath != null && mSelectPath.size() > 0){
                // 默认选择
                intent.putExtra("default_list", mSelectPath);
            }
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    /**
     * Any non-null FinishInquiryMessageBean posted on the event bus closes this screen; it is
     * delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventFinish(FinishInquiryMessageBean bean) {
        if(bean != null){
            finish();
        }
    }

    /**
     * Guide data passed in through newInstance, or built by startIntentTo from the server's guide
     * image; when it carries a guide image URL, the next step shows that page first.
     */
    ResultForGetInquiryPermissionBean rfgip;

    /**
     * With a guide URL, opens the guide page under request code 1234, and onActivityResult
     * continues to InquiryUploadCTActivityNew. Without one it goes on directly, but only when
     * editing a case whose details have loaded; otherwise a toast says no data was obtained. It is
     * called only after checkData succeeds, so mPostMedical is set.
     */
    public void startIntentTo(){

        if(rfgip != null && rfgip.getGuide_image_url() != null){
            Intent intent = new Intent(InquiryMessageNewActivity.this, EvaluateDetailActivity.class);
            intent.putExtra("TYPE",10);
            intent.putExtra("url",rfgip.getGuide_image_url());
            startActivityForResult(intent,1234);
        }else{
            if(mCaseId != null && mInquiryInfo != null){
                mPostMedical.setGuideImage(mGuideImage);
                mPostMedical.setMedia_ct_info(mInquiryInfo.getMedia_ct_info());
                mPostMedical.setmQuestionList(mInquiryInfo.getQuestionList());
                // The guide data built here keeps the server's guide URL, so if that URL is
                // non-null the next tap on the button goes through the guide page.
                rfgip = new ResultForGetInquiryPermissionBean();
                rfgip.setGuideImage(mGuideImage);
                rfgip.setGuide_image_url(mGuide_img_url);
                InquiryUploadCTActivityNew.newInstance(InquiryMessageNewActivity.this,rfgip,mPostMedical);
            }else {
                ToastUtils.shortToast("未获取到数据");
            }
        }

    }

    /**
     * Reads the extras, restores a draft when no case id was passed, fills the person fields,
     * starts the server fetch when a case id is known, and wires the keyboard listener. It uses
     * views bound in findView.
     */
    @Override
    protected void loadData() {
        rfgip = getIntent().getParcelableExtra("guide_data");
        mBottomTv.setText(getResources().getText(R.string.bottom_tv_next_type));
        mCaseId = getIntent().getStringExtra("CASE_ID");
        if(mCaseId == null){
            // With mCaseId still null, this reads the draft saved for a new inquiry; that draft
            // may carry a case id, which then triggers the fetch below.
            EventUploadInquriyInfoBean bean = SaveCaseInfoHelper.getEventUploadInquiryInfo(mCaseId);
            if(bean != null){

                mCaseId = bean.getmCaseId();
                mPostMedical = bean.getmPostMedicalCaseBean();
                if(mPostMedical != null){
                    mMediaPackList = mPostMedical.getmAllMediaPackList();
                    displayPictures(mMediaPackList, mGridlayout);
                    // The draft's name, age and sex go into mUserMeta, so setUserInfoUI below
                    // shows them instead of the stored profile.
                    if(mUserMeta == null){
                        mUserMeta = new UserMeta();
                    }
                    mUserMeta.setNickname(mPostMedical.getName());
                    // An age of 0 or less becomes empty, leaving the age row blank so checkData
                    // asks for it.
                    mUserMeta.setAge(mPostMedical.getAge() > 0 ? mPostMedical.getAge()+"" : "");
                    mUserMeta.setSex(mPostMedical.getSex());
                    // Height and weight are shown only when positive, since setUserInfoUI does not
                    // set them.
                    if(mPostMedical.getHeight() > 0){
                        midHeightTv.setText(String.valueOf(mPostMedical.getHeight()));
                    }
                    if(mPostMedical.getWeight() > 0){
                        midWeightTv.setText(String.valueOf(mPostMedical.getWeight()));
                    }

                    mTitleInput.setText(TextUtils.isEmpty(mPostMedical.getTitle()) ? "" : mPostMedical.getTitle());
                    mDescriptEditText.setText(TextUtils.isEmpty(mPostMedical.getDescription()) ? "" : mPostMedical.getDescription());
                }
            }
        }
        setUserInfoUI();

        // Edit mode starts with empty start and delete lists, so the picker allows six images
        // until case images are added to mStartList.
        if(mCaseId != null){
            mStartList = new ArrayList<>();
            mDeleteList = new ArrayList<>();
            getInquiryInfoById(mCaseId);
        }


        // 键盘显示/隐藏时切换底部按钮文字
        onKeyBoardListener = new OnKeyBoardListener() {
            @Override
            public void onKeyBoardHidden() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardHidden");
                mBottomTv.setText("下一步");
            }

            @Override
            public void onKeyBoardShow() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardShow");
                mBottomTv.setText(getResources().getString(R.string.text_input_text));
            }
        };

        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // Visibility changes that arrive while AppContext.isClickTooFast reports a recent
                // click are ignored, and the label keeps its current text.
                if(AppContext.isClickTooFast()){
                    return;
                }
                if(isOpen == true){
                    if(onKeyBoardListener != null){
                        onKeyBoardListener.onKeyBoardShow();
                    }
                }else{
                    if(onKeyBoardListener != null){
                        onKeyBoardListener.onKeyBoardHidden();
                    }
                }
            }
        });
    }

    // 根据病例ID获取问诊信息
    private void getInquiryInfoById(String caseId) {

        // Without a network the fetch is skipped silently, and the form keeps whatever the draft
        // or profile filled in.
        if(!isNetWorkConnected()){
            return;
        }

        // The request is tagged with this activity so onDestroy can cancel it; a cancelled call
        // reaches onError without showing the network toast.
        OkHttpUtils.get()
                .url("https://app.example:443/get_case_inquiry_info_2")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetInquiryInfoBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if(call != null && !call.isCanceled()){
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetInquiryInfoBean> response) {
                        if(response != null){
                            if(response.getErrorCode() != null){
                                // A successful reply overwrites the form with the server's values,
                                // including any draft values already on screen.
                                if(response.getErrorCode().equals("OK")){
                                    ResultForGetInquiryInfoBean result = response.getResult();
                                    if(result != null){

                                        mGuide_img_url = result.getGuide_image_url();
                                        mGuideImage = result.getGuideImage();
                                        mInquiryInfo = result.getInquiryInfo();
                                        if(mInquiryInfo != null){

                                            midInquiryPersonTv.setText(TextUtils.isEmpty(mInquiryInfo.getName()) ? "" : mInquiryInfo.getName());
                                            if(TextUtils.isEmpty(mInquiryInfo.getSex())){
                                                mSexGroup.clearCheck();
                                            }else {
                                                String  sex = EnumData.Sex.getSexStr(EnumData.Sex.getSexByValue(mInquiryInfo.getSex()));
                                                if("男".equals(sex)){
                                                    mSexGroup.check(R.id.inquiry_sex_male);
                                                }else {
                                                    mSexGroup.check(R.id.inquiry_sex_female);
                                                }
                                            }
                                            midAgeTv.setText(TextUtils.isEmpty(mInquiryInfo.getAge()) ? "" : mInquiryInfo.getAge());
                                            // A missing height or the text "None" falls back to
                                            // 170, and a missing weight falls back to 65.
                                            midHeightTv.setText(TextUtils.isEmpty(mInquiryInfo.getHeight()) || mInquiryInfo.getHeight().equals("None") ? "170" : mInquiryInfo.getHeight());

                                            midWeightTv.setText(TextUtils.isEmpty(mInquiryInfo.getWeight()) || mInquiryInfo.getWeight().equals("None") ? "65" : mInquiryInfo.getWeight());

                                            mTitleInput.setText(TextUtils.isEmpty(mInquiryInfo.getTitle()) ? "" : mInquiryInfo.getTitle());
                                            mDescriptEditText.setText(TextUtils.isEmpty(mInquiryInfo.getDescription()) ? "" : mInquiryInfo.getDescription());
                                            if(mInquiryInfo.getTreatInHospital()){
                                                mWantToHospital.check(R.id.inquiry_hospital_yes);
                                            }else {
                                                mWantToHospital.check(R.id.inquiry_hospital_no);
                                            }

                                        }

                                    }
                                }else {
                                    //防止为删除了的病例
                                    if(response.getMessage() != null && response.getMessage().equals("获取的病历不存在")){
                                        // For a deleted case the stored draft is removed and the
                                        // case id dropped, so the screen behaves as a new inquiry
                                        // and later drafts are saved under the null key; no error
                                        // is shown.
                                        SaveCaseInfoHelper.removeEventUploadInquiryInfo(mCaseId);
                                        mCaseId = null;
                                        return;
                                    }

                                    // Every other failure code is reported through showError with
                                    // the server's message.
                                    showError(response.getErrorCode(),response.getMessage());
                                }
                            }
                        }

                    }
                });
    }

    //链接
    private void setTeachTvUrl(){
        // The text has 14 characters, and the spans cover indices 10 to 13, the last four
        // characters ("点击此处", click here), which are underlined, set bold italic and open the
        // tutorial when tapped.
        SpannableString spannableString = new SpannableString("上传教程" + "," + "详细说明请点击此处");
        spannableString.setSpan(new UnderlineSpan(), 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转至教程页
                Intent intent = new Intent(InquiryMessageNewActivity.this, EvaluateDetailActivity.class);
                intent.putExtra("TYPE",10);
                intent.putExtra("url","http://test.example/v2/upload_tutorial");
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTeachUrlTv.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mTeachUrlTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void showCustomerDialog(){

        // The dialog is built once, with the content text hidden and the input shown, and reused
        // on later taps.
        if(mCustomerDialogHelper == null){
            mCustomerDialogHelper = new CustomDialogHelper(this);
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
                    // Empty input leaves the dialog open and the name unchanged.
                    if(!TextUtils.isEmpty(mCustomerDialogHelper.getmEditText().getText().toString())){
                        midInquiryPersonTv.setText(mCustomerDialogHelper.getmEditText().getText().toString());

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

    final void displayPictures(ArrayList<MediaPack> data, GridLayout gridlayout) {
        // Cell i shows data[i]: a tap opens the pager at i, a long press asks to delete it. Cells
        // beyond the list are hidden, so a redraw after a delete leaves no stale image.
        for (int i = 0; i < gridlayout.getChildCount(); i++) {
            ImageView pic = (ImageView) gridlayout.getChildAt(i);
            MediaPack mediaPack = data != null && i < data.size() ? data.get(i) : null;
            pic.setVisibility(mediaPack == null ? View.GONE : View.VISIBLE);
            if (mediaPack == null) {
                continue;
            }
            pic.setTag(i);
            // New listeners are attached on every redraw, so each one captures the pack now at
            // this index.
            pic.setOnClickListener(new ImageClickListener(this));
            pic.setOnLongClickListener(new LongClickDeleteListener(this, mediaPack));
            // A local file is loaded directly. An image known only by its origin is fetched on a
            // ThumbnailLoader thread, which also adds its cached path to mSelectPath. A pack with
            // neither stays visible but gets no image.
            if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                Glide.with(this).load(mediaPack.getLocalPath()).into(pic);
            } else if (!TextUtils.isEmpty(mediaPack.getOrigin())) {
                new Thread(new ThumbnailLoader(this, mediaPack, pic)).start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The guide page returns here under 1234 whatever its result code. With rfgip present, the
        // stored mPostMedical is forwarded; otherwise, when editing, the guide image, CT info and
        // questions are copied from the loaded case first.
        if(requestCode == 1234){
            if(rfgip != null){
                InquiryUploadCTActivityNew.newInstance(InquiryMessageNewActivity.this,rfgip,mPostMedical);
            }else if(mCaseId != null){
                mPostMedical.setGuideImage(mGuideImage);
                mPostMedical.setMedia_ct_info(mInquiryInfo.getMedia_ct_info());
                mPostMedical.setmQuestionList(mInquiryInfo.getQuestionList());
                rfgip = new ResultForGetInquiryPermissionBean();
                rfgip.setGuideImage(mGuideImage);
                InquiryUploadCTActivityNew.newInstance(InquiryMessageNewActivity.this,rfgip,mPostMedical);
            }else {
                ToastUtils.shortToast("未获取到数据");
            }
        }

        if(resultCode == 101 && requestCode == 100){

            requestReadSDCardSuccess();
        }
        // The selector returns the full selection, including preselected paths, so the added
        // images are rebuilt rather than appended: with two case images and three picks,
        // mMediaPackList becomes the two followed by three new packs, and mAddList holds the
        // three.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取选择结果
            mSelectPath = data.getStringArrayListExtra("select_result");
            // Cleared and refilled in place, so any holder of this same list object sees the new
            // contents.
            mMediaPackList.clear();
            if(mAddList == null){
                mAddList = new ArrayList<>();
            }else {
                mAddList.clear();
            }
            mMediaPackList.addAll(mStartList);
            for(String path : mSelectPath){
                MediaPack mediaPack = new MediaPack();
                mediaPack.setLocalPath(path);
                // Each pick becomes a medical image MediaPack with only a local path, which
                // displayPictures loads with Glide directly.
                mediaPack.setmPicType(EnumData.PicType.MEDICAL);
                mediaPack.setMediaType(EnumData.MediaType.IMAGE);
                // 将添加的图片合并起来
                mMediaPackList.add(mediaPack);
                mAddList.add(mediaPack);
            }
            displayPictures(mMediaPackList, mGridlayout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A draft is saved each time the screen is paused, including when the next screen or the
        // picker opens over it.
        saveDataToPreference();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectPath = null;
        mMediaPackList = null;
        mGuideImage = null;
        mStartList = null;
        mDeleteList = null;
        mAddList = null;
        // Cancels requests tagged in getInquiryInfoById so their callbacks do not run against this
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
