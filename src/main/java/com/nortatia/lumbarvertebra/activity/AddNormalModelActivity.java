/*
 * Hosts a screen for writing a titled text entry with an image grid, which is saved as a template
 * or, depending on the extras it is started with, used as a reference text, a report, a profile
 * section edit or a reply. The static newInstance helpers pack extras that onCreate and loadData
 * read back into fields. initMyToolbar wires the save button, which validates the input, screens
 * it against a word list fetched at start and posts a form. Picked images flow from the picker
 * through onActivityResult into mMediaPackList and then to displayPictures. Sticky upload events
 * drive postDynamic, which chooses the report, profile, reply or plain save path by which field is
 * set, and onDestroy stops the started service, stores the draft for profile edits and cancels
 * tagged requests.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.IllExperienceBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.MedicalExperience;
import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshDynamicBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSharePoint;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfo;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.realrequest.GetFilterWordsRequest;
import com.nortatia.lumbarvertebra.request.realrequestcallback.GetFilterWordsCallBack;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity whose mode is fixed at launch by extras: an int "type" for reference mode,
 * "templetInfo" to prefill, "editType" for profile sections, "mReplyType" for replies and a string
 * "type" for reports.
 */
public class AddNormalModelActivity extends BaseActivity {

    /**
     * Values of the int "type" extra. TYPE_REFERENCE hides the toolbar save text and shows the
     * bottom confirm text instead.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_REFERENCE = 2;

    private EditText id_et_title;
    private TextView mBottomTv;
    private EditText mEditText;
    private UMImage mUMImage;
    private ImageView mAddImg;
    private TextView mTitleTv;
    private TextView mPostTv;
    private String mReportType;
    private UserInfoBean mUserInfo;
    private Intent mServiceIntent;
    private String mInputStr;
    private String text;
    private String title;
    /**
     * Profile section being edited, taken from the "editType" extra. Values 1, 2 or 3 select the
     * toolbar title, the classify value sent by postDynamic and the preference slot written in
     * onDestroy. -1 means this is not a section edit.
     */
    private int mCurrentEditType = -1;
    private ImageView mLeftImg, mRightImg;
    /**
     * Reply target kind, taken from "mReplyType". Values 1, 2 or 3 pick the parent id key that
     * postDynamic sends, and values above 1 also prefix the content with the quoted text. -1 means
     * this is not a reply.
     */
    private int mReplyType = -1;
    private String mReplyUrl = null;
    private String mReplyChildId = null;
    private String mReplyContent = null;
    private String mReplyParentId = null;
    private boolean needRefresh = false;
    /**
     * Local paths last returned by the picker. They are passed back as its default selection so
     * earlier picks stay checked, and a path is removed here when its local image is deleted from
     * the grid.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Every pack shown in the grid: packs from mStartList first, then one pack per picked path.
     */
    private ArrayList<MediaPack> mMediaPackList = new ArrayList<>();
    /**
     * Request code for the image picker. The storage permission request uses 88 instead.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Set from "formStartTraining". Together with a "title" extra, it prefills the body in
     * findView.
     */
    private boolean isFromStartTraining = false;
    private Toolbar mToolbar;
    private RelativeLayout mToolbarRelativelayout;
    private TempletInfo templetInfo;
    /**
     * Static, so the mode last read by any instance's loadData stays visible until the next launch
     * overwrites it. It falls back to TYPE_NORMAL when the extra is absent.
     */
    public static int TYPE = TYPE_NORMAL;
    private TextView mDynamicTv;
    private GridLayout mGridLayout;

    /**
     * Starts a blank editor in normal mode with no result expected.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, AddNormalModelActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the editor with the body prefilled. loadData applies "content" after the template, so
     * this text wins over a template body.
     */
    public static void newInstance(Activity activity, String content) {
        Intent intent = new Intent(activity, AddNormalModelActivity.class);
        intent.putExtra("content",content);
        activity.startActivity(intent);
    }

    /**
     * Starts the editor prefilled from a template. The template's id is later sent as temp_id by
     * submitData.
     */
    public static void newInstance(Activity activity, TempletInfo templetInfo){
        Intent intent = new Intent(activity, AddNormalModelActivity.class);
        intent.putExtra("templetInfo",templetInfo);
        activity.startActivity(intent);
    }

    /**
     * Starts the editor for a result under request code 1001. With TYPE_REFERENCE, the bottom text
     * returns the body through the event bus with RESULT_OK instead of saving it on the server.
     */
    public static void newInstance(Activity activity, TempletInfo templetInfo, int type ){
        Intent intent = new Intent(activity, AddNormalModelActivity.class);
        intent.putExtra("templetInfo",templetInfo);
        intent.putExtra("type",type);
        activity.startActivityForResult(intent,1001);
    }

    /**
     * Starts a reply editor for a result under request code 333. On success, replyAll sets result
     * code 444 for reply types other than 1.
     */
    public static void newInstance(Activity activity,int replyType,String replyUrl, String replyChildId, String replyContent, String replyParentId) {
        Intent intent = new Intent(activity, AddNormalModelActivity.class);
        intent.putExtra("mReplyType", replyType);
        intent.putExtra("replyUrl", replyUrl);
        intent.putExtra("mReplyChildId", replyChildId);
        intent.putExtra("mReplyContent", replyContent);
        intent.putExtra("mReplyParentId", replyParentId);
        activity.startActivityForResult(intent,333);
    }


    /**
     * Packs treated as already stored. Deleting one from the grid moves it into mDeleteList, and
     * each picker result re-adds the remaining ones ahead of the new picks.
     */
    private ArrayList<MediaPack> mStartList;
    /**
     * Stored packs the user deleted. When a profile section is edited, postDynamic appends them
     * after the uploaded images with a delete description and their media ids.
     */
    private ArrayList<MediaPack> mDeleteList;
    /**
     * Packs made from the latest picker result only. The list is rebuilt on every result and
     * shrinks when a local image is deleted.
     */
    private ArrayList<MediaPack> mAddList;
    private boolean isEditProfile = false;

    private String mShareTitle;
    private String mShareText;
    private String mUrl;
    private String media;
    /**
     * Target user for a report, from "report_user_id". postDynamic refuses a report that has no
     * target user.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmDefaultToolBar(false);
        // The string "type" extra marks report mode. loadData reads the same key as an int, and a
        // Bundle returns null from getStringExtra when the stored value is an int, so an int type
        // never turns on report mode.
        mReportType = getIntent().getStringExtra("type");
        mUserId = getIntent().getStringExtra("report_user_id");
        isFromStartTraining = getIntent().getBooleanExtra("formStartTraining", false);
        mShareTitle = getIntent().getStringExtra("title");
        mShareText = getIntent().getStringExtra("text");
        mUrl = getIntent().getStringExtra("mUrl");
        media = getIntent().getStringExtra("media");
        mCurrentEditType = getIntent().getIntExtra("editType", -1);
        mReplyType = getIntent().getIntExtra("mReplyType", -1);
        mReplyUrl = getIntent().getStringExtra("replyUrl");
        mReplyChildId = getIntent().getStringExtra("mReplyChildId");
        mReplyContent = getIntent().getStringExtra("mReplyContent");
        mReplyParentId = getIntent().getStringExtra("mReplyParentId");

        // Toolbar setup is registered as a callback before setContentView instead of running here.
        // loadData and the save button depend on the views it assigns, such as mPostTv and
        // mTitleTv.
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }
        });
        setContentView(R.layout.activity_add_normal_model);
        // The service runs for the lifetime of this screen and is stopped in onDestroy.
        mServiceIntent = new Intent(this, MultiMediaOperateService.class);
        startService(mServiceIntent);
        // Fetches the sensitive word list asynchronously. Until the list arrives, canSend lets
        // every text through.
        getWordFilter();
    }


    @Override
    protected void findView() {
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);
        id_et_title = (EditText) findViewById(R.id.id_et_title);
        mEditText = (EditText) findViewById(R.id.id_edit_message);
        mAddImg = (ImageView) findViewById(R.id.id_add_img);
        mGridLayout = (GridLayout) findViewById(R.id.gridlayout);
        // The prefill applies only when the screen comes from training and a title extra is
        // present.
        if (isFromStartTraining && mShareTitle != null) {
            mEditText.setText(mShareTitle);
        }
    }

    @Override
    protected void setListener() {
        onKeyBoardListener = new OnKeyBoardListener() {
            @Override
            public void onKeyBoardHidden() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardHidden");
            }

            @Override
            public void onKeyBoardShow() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardShow");
            }
        };
        // Used in reference mode. It sends the current body as a TempletInfo bus event, returns
        // RESULT_OK and closes without contacting the server.
        mBottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new TempletInfo(mEditText.getText().toString()));
                setResult(RESULT_OK);
                finish();
            }
        });
        mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage read permission is checked before the picker opens. Request code 88
                // routes the outcome to onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(AddNormalModelActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    //不具有权限
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(AddNormalModelActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                        new MaterialDialog.Builder(AddNormalModelActivity.this)
                                .title("提示")
                                .content("请打开外部存储读权限以读取照片来添加封面图片")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        ActivityCompat.requestPermissions(AddNormalModelActivity.this,new String[] {
                                                Manifest.permission.READ_EXTERNAL_STORAGE},88);
                                    }
                                }).show();
                    }else{
                        ActivityCompat.requestPermissions(AddNormalModelActivity.this,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},88);
                    }
                }else{
                    //具有权限
                    requestReadSDCardSuccess1();
                }
            }
        });
    }

    /**
     * Opens the multi image picker with room for six images in total. Packs without an origin are
     * counted apart because they come back through default_list; only packs with an origin take
     * fixed slots. Example: five packs, two of them without an origin, gives 6 - (5 - 2) = 3
     * selectable images.
     */
    private void requestReadSDCardSuccess1() {
        if (mMediaPackList == null) {
            mMediaPackList = new ArrayList<>();
        }
        int count = 0;
        for (MediaPack mediaPack : mMediaPackList) {
            if (TextUtils.isEmpty(mediaPack.getOrigin())) {
                ++count;
            }
        }
        count = 6 - (mMediaPackList.size() - count);
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // Earlier picks are passed back so the picker shows them checked. Its result then replaces
        // the whole local selection.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 88 is the storage request from the add image button. A grant continues straight
        // into the picker, while a denial only shows a dialog that points to system settings.
        if(requestCode==88){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestReadSDCardSuccess1();
            }else{
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("未授权外部存储写权限，不能进行下载，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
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
        }else if(requestCode==66){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {}

        }
    }

    @Override
    protected void loadData() {
        // Read here as an int, unlike the string "type" read in onCreate. Reference mode touches
        // mPostTv, so initMyToolbar must have run before this method.
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);

        if(TYPE == TYPE_REFERENCE){
            mPostTv.setVisibility(View.GONE);
            mBottomTv.setVisibility(View.VISIBLE);
        }
        // A template prefills both title and body. A "content" extra checked below then overrides
        // the body.
        templetInfo = getIntent().getParcelableExtra("templetInfo");
        if (templetInfo != null){
            id_et_title.setText(templetInfo.getTempletTitle());
            mEditText.setText(templetInfo.getTempletContent());
        }

        String stringExtra = getIntent().getStringExtra("content");
        if (stringExtra!=null){
            mEditText.setText(stringExtra);
        }
    }

    /**
     * Binds the custom toolbar and sets its title in a fixed order: the activity title, then the
     * section title for edit types 1 to 3, then the reply title for reply types 1 to 3, and last
     * the report title. A later match overrides an earlier one. The method also wires the back
     * image, the dynamic text and the save text.
     */
    private void initMyToolbar() {
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (Toolbar) mToolbarRelativelayout.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            ///////设置title///////
            if (mTitleTv != null) {//
                mTitleTv.setText(getTitle());
            }
            if (mCurrentEditType > 0) {
                switch (mCurrentEditType) {
                    case 1:
                        mTitleTv.setText("编辑简历");
                        break;
                    case 2:
                        mTitleTv.setText("病情介绍");
                        break;
                    case 3:
                        mTitleTv.setText("康复经历");
                        break;
                }
            }
            if (mReplyType > 0) {
                switch (mReplyType) {
                    case 1:
                        mTitleTv.setText("回复动态");
                        break;
                    case 2:
                        mTitleTv.setText("回复文章");
                        break;
                    case 3:
                        mTitleTv.setText("回复案例");
                        break;
                }
            }

            ///////设置LeftImg//////////
            mLeftImg = (ImageView) mToolbar.findViewById(R.id.toolbar_left_img);
            mLeftImg.setImageResource(R.mipmap.left_go);
            mDynamicTv = (TextView) mToolbar.findViewById(R.id.toolbar_tv_dynamic);
            mDynamicTv.setVisibility(View.VISIBLE);

            mPostTv = (TextView) mToolbar.findViewById(R.id.toolbar_tv_post);
            mPostTv.setVisibility(View.VISIBLE);
            mPostTv.setText("保存");
            //////设置RightImg/////////
            mRightImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img);
            mRightImg.setVisibility(View.GONE);
            /////对各个图片的点击事件设置/////
            mDynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                    finish();
                }
            });

            mLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mPostTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come within the app's click interval are dropped, so one form is
                    // not posted twice.
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (checkData()) {
                        // Title and body are checked separately against the same word pattern. A
                        // hit in either one blocks the save.
                        if (!canSend(id_et_title.getText().toString()) || !canSend(mEditText.getText().toString())) {
                            showToastShort("内容包含敏感词，请修改后再保存");
                            return;
                        }
                        submitData();
                    }
                }
            });
            if (!TextUtils.isEmpty(mReportType)) {
                mTitleTv.setText("举报");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /** 分享成功后请求领取健康点并提示结果*/
    public void shareAndGetHealthyPoint() {
        // Called after a share succeeds. Without a connection nothing is requested and the screen
        // stays open.
        if (!isNetWorkConnected()) {
            return;
        }
        String url = "https://app.service.example:443/share_and_get_healthy_point";
        OkHttpUtils.post().url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetSharePoint>>() {
                    @Override
                    public void onResponse(RootResultBean<ResultForGetSharePoint> response) {
                        // An OK reply or the daily limit code closes the screen after a toast. Any
                        // other code goes to showError and the screen stays open.
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (!isFinishing()) {
                                    showToastShort("分享成功，获取" + response.getResult().getHealthyPoint() + "健康点");
                                }
                                finish();
                            } else if (response.getErrorCode().equals("E_COUNT_OFF_LIMIT")) {
                                if (!isFinishing()) {
                                    showToastShort("分享次数超出当日范围！");
                                }
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A canceled call, such as one canceled by tag in onDestroy, is ignored
                        // silently.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }
                });
    }


    /**
     * Strips from mMediaPackList every pack whose origin matches a pack in mStartList, which
     * leaves only new packs. tempList is the same list object, not a copy, so the field itself
     * shrinks. Example: start origins {a, b} and a list of {a, local c, b} leaves {local c}. Packs
     * with a null origin are never removed, and nothing happens when either list is null or empty.
     */
    public void willUploadMediaPack() {

        if (mStartList == null || mStartList.size() == 0 || mMediaPackList == null || mMediaPackList.size() == 0) {
            return;
        }
        List<MediaPack> tempList = mMediaPackList;
        int length = mStartList.size();
        for (int i = 0; i < length; i++) {
            MediaPack oldMediaPack = mStartList.get(i);
            // An Iterator is used so that removing items during the scan does not throw
            // ConcurrentModificationException.
            for (Iterator<MediaPack> iterator = tempList.iterator(); iterator.hasNext(); ) {
                MediaPack mediaPack = iterator.next();
                if (mediaPack != null && mediaPack.getOrigin() != null && oldMediaPack != null && oldMediaPack.getOrigin() != null && mediaPack.getOrigin().equals(oldMediaPack.getOrigin())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Builds the template form from the two fields, always with temp_type normal. temp_id is added
     * only when a template was passed in at launch.
     */
    private void submitData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("title",id_et_title.getText().toString());
        map.put("content",mEditText.getText().toString());
        map.put("temp_type","normal");
        if (templetInfo != null){
            map.put("temp_id",templetInfo.getTempletId());
        }
        postMyDynamic(map);
    }

    /**
     * Stays null until the request succeeds. A failed request leaves it null, so filtering stays
     * off.
     */
    private ArrayList<String> wordFilter;
    public void getWordFilter(){
        new GetFilterWordsRequest().getFilterWord(new GetFilterWordsCallBack() {
            @Override
            public void onRequstSuccess(ArrayList<String> words) {
                wordFilter = words;
            }

            @Override
            public void onRequestFailed(String errorCode, String msg) {

            }
        });
    }





    /**
     * Pattern text built from wordFilter on the first canSend call that sees a non-empty list,
     * then reused. Changes to the list after that are not reflected.
     */
    String regx = null;

    /**
     * Returns false when any filter word occurs anywhere in the text. The words are joined as
     * alternatives inside ^.*?( ... ).*?$ and compiled with DOTALL, so line breaks do not stop a
     * match. Words are inserted as written, so regex characters in them act as syntax. Example:
     * words [x, y] give ^.*?(x|y).*?$, and any text containing x or y finds a match and is
     * refused.
     */
    private boolean canSend(String result) {
        if (wordFilter == null || wordFilter.size() == 0) {
            return true;
        }
        if(regx == null){
            int length = wordFilter.size();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("^.*?(");
            for (String word: wordFilter){
                stringBuilder.append(word).append("|");
            }
            // Drops the trailing | left by the loop.
            stringBuilder.deleteCharAt(stringBuilder.toString().length()-1);
            stringBuilder.append(").*?$");
            regx = stringBuilder.toString();
        }
        // Compiled again on every call; only the pattern text is cached.
        Pattern pattern = Pattern.compile(regx, Pattern.DOTALL);

        Matcher m = pattern.matcher(result);
        int count = 0;
        while (m.find()) {
            count++;
        }
        if (count > 0) {
            return false;
        }
        return true;
    }


    /**
     * Requires a non-empty title and body, checked in that order, and shows only the first
     * failure. Whitespace-only input passes because the text is not trimmed.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(id_et_title.getText().toString())) {
            showToastShort("输入标题不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            showToastShort("输入内容不能为空");
            return false;
        }
        return true;
    }


    /**
     * Share callbacks. Only a successful share goes on to claim health points, and that request
     * then closes the screen.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AddNormalModelActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            shareAndGetHealthyPoint();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AddNormalModelActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            Log.v("TAG", "share failed error:" + t.getMessage());
            t.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.v("TAG", " onCancel");
            Toast.makeText(AddNormalModelActivity.this, platform + " 取消了分享", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first so its callbacks fire. Only then is the
        // picker result handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The picker returns the full selection, so the list is rebuilt from scratch
                // instead of appended to: stored packs first, then one new image pack per path.
                mSelectPath = data.getStringArrayListExtra("select_result");
                mMediaPackList.clear();
                if (mAddList == null) {
                    mAddList = new ArrayList<>();
                } else {
                    mAddList.clear();
                }
                if (mStartList != null) {
                    mMediaPackList.addAll(mStartList);
                }
                for (String path : mSelectPath) {
                    MediaPack mediaPack = new MediaPack();
                    mediaPack.setLocalPath(path);
                    mediaPack.setmPicType(EnumData.PicType.MEDICAL);
                    mediaPack.setMediaType(EnumData.MediaType.IMAGE);
                    mMediaPackList.add(mediaPack);
                    mAddList.add(mediaPack);
                }
                displayPictures(mMediaPackList, mGridLayout);
            }
        }
    }

    /**
     * Fills the grid's ImageViews in order with the packs that have a local path or an origin, and
     * prefers the local path. Grid index j advances only for packs that are shown, while finalI
     * keeps the pack's index in images. Example: packs [empty, A, B] put A in cell 0 with a viewer
     * start index of 1.
     */
    private void displayPictures(final ArrayList<MediaPack> images, GridLayout gridLayout) {
        int length = images == null ? 0 : images.size();
        if (gridLayout != null) {
            int cCount = gridLayout.getChildCount();
            // Every cell's bitmap is cleared first, so a shorter list does not leave old images on
            // screen.
            for (int i = 0; i < cCount; i++) {
                ((ImageView) gridLayout.getChildAt(i)).setImageBitmap(null);
            }
        }
        int j = 0;
        for (int i = 0; i < length; i++) {
            final MediaPack mediaPack = images.get(i);
            if (!TextUtils.isEmpty(mediaPack.getLocalPath()) || !TextUtils.isEmpty(mediaPack.getOrigin())) {
                ImageView imageView = (ImageView) gridLayout.getChildAt(j);
                if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                    GlideUtils.setImageViewInListView(this, mediaPack.getLocalPath(), imageView, j);
                } else {
                    GlideUtils.setImageViewInListView(this, mediaPack.getOrigin(), imageView, j);
                }
                imageView.setVisibility(View.VISIBLE);
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The viewer receives the origin of every pack in images, not the local
                        // paths, together with the tapped pack's index in that list.
                        Intent intent = new Intent(AddNormalModelActivity.this, ViewPagerActivity.class);
                        intent.putExtra("START_INDEX", finalI);
                        ArrayList<String> imgList = new ArrayList<>();
                        for (MediaPack data : images) {
                            imgList.add(data.getOrigin());
                        }
                        intent.putStringArrayListExtra("IMG_LIST", imgList);
                        startActivity(intent);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new android.support.v7.app.AlertDialog.Builder(AddNormalModelActivity.this)
                                .setTitle("提示")
                                .setMessage("确定要删除吗")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A stored pack is recorded in mDeleteList so postDynamic
                                        // can send its media id for deletion. It is also removed
                                        // from mStartList so later picker results do not re-add
                                        // it.
                                        if (mStartList != null && mStartList.size() > 0 && mStartList.contains(mediaPack)) {
                                            if (mDeleteList == null) {
                                                mDeleteList = new ArrayList<>();
                                            }
                                            mDeleteList.add(mediaPack);
                                            mStartList.remove(mediaPack);
                                        }
                                        // A local pick is removed from the picker selection, the
                                        // new-pick list and the grid list. The break ends the loop
                                        // right after the removal, before the for-each iterator
                                        // could fail on the changed list.
                                        if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                                            for (String path : mSelectPath) {
                                                if (TextUtils.equals(path, mediaPack.getLocalPath())) {
                                                    mSelectPath.remove(path);
                                                    break;
                                                }
                                            }
                                            if (mAddList != null && mAddList.contains(mediaPack)) {
                                                mAddList.remove(mediaPack);
                                            }
                                            if (mMediaPackList != null && mMediaPackList.contains(mediaPack)) {
                                                mMediaPackList.remove(mediaPack);
                                            }

                                        } else if (!TextUtils.isEmpty(mediaPack.getOrigin())) {
                                            if (mMediaPackList != null && mMediaPackList.contains(mediaPack)) {
                                                mMediaPackList.remove(mediaPack);
                                            }
                                        }
                                        // Redraws the grid from the updated list.
                                        displayPictures(mMediaPackList, mGridLayout);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        return false;
                    }
                });
                j++;
            }
        }
    }


    /**
     * Sticky, so an upload result posted before this screen subscribed is still delivered. Only
     * events marked as coming from a dynamic post are handled. State 1 means the upload finished
     * and the form is sent; any other state shows the event's tip and closes the progress
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventUploadStateBean eventUploadStateBean) {
        if (eventUploadStateBean != null) {
            if (!eventUploadStateBean.isFromPostDynamic()) {
                return;
            }
            if (eventUploadStateBean.getmState() == 1) {
                postDynamic(eventUploadStateBean);
            } else {
                if (!isFinishing()) {
                    showToastShort(eventUploadStateBean.getmTipString());
                    dissmissProgress();
                }
            }
        }


    }

    /**
     * Builds the final form from the body text and the uploaded image urls, then routes it. The
     * form goes to report when mReportType is set, to a profile section update when
     * mCurrentEditType is positive, to a reply when mReplyType is positive, and otherwise to a
     * template save. The checks run in that order, so a report wins over every other mode.
     */
    public void postDynamic(EventUploadStateBean eventUploadStateBean) {
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content", mEditText.getText().toString());
        List<String> urlList = null;
        // The uploaded url list is read only when the event carries a non-empty list. Otherwise
        // urlList stays null and no image keys are added.
        if (eventUploadStateBean != null && eventUploadStateBean.getmHasUploadList() != null && eventUploadStateBean.getmHasUploadList().size() > 0) {
            urlList = eventUploadStateBean.getmHasUploadList();
            if (urlList != null && urlList.size() > 0) {
                for (int i = 0; i < urlList.size(); i++) {
                    String url = urlList.get(i);
                    // Each uploaded url becomes a numbered pair of media_pack keys. Example: two
                    // urls give indices 0 and 1, each with media_type set to the lower-cased IMAGE
                    // name and origin set to the url.
                    hashMap.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    hashMap.put("media_pack-" + i + "-origin", url);
                }
            }
        }
        // A report needs a target user. Without one, the form is dropped with a toast.
        if (!TextUtils.isEmpty(mReportType)) {
            if (TextUtils.isEmpty(mUserId)) {
                showToastShort("缺少用户ID");
                return;
            }
            hashMap.put("type", mReportType);
            hashMap.put("report_user_id", mUserId);
            report(hashMap);
            return;
        }
        if (mCurrentEditType > 0) {
            switch (mCurrentEditType) {
                case 1:
                    hashMap.put("classify", "medical_experience");
                    break;
                case 2:
                    hashMap.put("classify", "ill_experience");
                    break;
                case 3:
                    hashMap.put("classify", "recover_experience");
                    break;
            }
            // Deleted stored images are numbered after the uploaded ones. Example: 2 urls and 3
            // deletions give count 5, so i runs from 2 to 4 and reads mDeleteList at i - 2, that
            // is 0 to 2. Each entry is sent with its origin, its media id and a delete
            // description.
            if (mCurrentEditType > 0 && mDeleteList != null) {
                int count = urlList == null ? 0 : urlList.size();
                count += mDeleteList.size();
                for (int i = count - mDeleteList.size(); i < count; i++) {
                    hashMap.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    hashMap.put("media_pack-" + i + "-origin", mDeleteList.get(i - count + mDeleteList.size()).getOrigin());
                    hashMap.put("media_pack-" + i + "-media_id", mDeleteList.get(i - count + mDeleteList.size()).getMediaId());
                    hashMap.put("media_pack-" + i + "-description", "删除图片");
                }
            }
            appendUserOtherInfo(hashMap);
        } else if (mReplyType > 0) {
            // Each reply kind names its parent id key differently. Case 3 sets content here, but
            // the prefix step below replaces it because 3 is greater than 1.
            switch (mReplyType) {
                case 1:
                    hashMap.put("dynamicid", mReplyParentId);
                    break;
                case 2:
                    hashMap.put("post_id", mReplyParentId);
                    break;
                case 3:
                    hashMap.put("case_id", mReplyParentId);
                    hashMap.put("content", mEditText.getText().toString());
                    break;
            }
            // replyid is sent only when the reply answers a specific child.
            if (mReplyChildId != null) {
                hashMap.put("replyid", mReplyChildId);
            }
            // For reply types 2 and 3, the body is prefixed with the quoted text being answered.
            // Type 1 sends the body alone.
            if (mReplyType > 1) {
                hashMap.put("content", "回复 " + mReplyContent + ":" + mEditText.getText().toString());
            }
            replyAll(mReplyUrl, hashMap);
        } else {
            postMyDynamic(hashMap);
        }
    }

    /**
     * Posts the reply form to the url given by the caller, with 30 second connect, read and write
     * timeouts. On success it shows a toast and closes: type 1 sets no result, and other types
     * return result code 444.
     */
    public void replyAll(String url, HashMap<String, String> hashMap) {
        OkHttpUtils.post().url(url)
                .params(hashMap)
                .tag(this)
                .build()
                .connTimeOut(30 * 1000)
                .readTimeOut(30 * 1000)
                .writeTimeOut(30 * 1000)
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // The progress indicator is closed before the reply is inspected, so it
                        // goes away on every response.
                        dissmissProgress();
                        if (response != null) {
                            if (response != null) {
                                if (response.getErrorCode().equals("OK")) {
                                    showToastShort("回复成功！");
                                    if (mReplyType == 1) {
                                        finish();
                                    } else {
                                        AddNormalModelActivity.this.setResult(444);
                                        AddNormalModelActivity.this.finish();
                                    }
                                } else {
                                    showError(response.getErrorCode(), response.getResult());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        dissmissProgress();
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        OkHttpUtils.getInstance().cancelTag(this);
                    }

                });
    }

    /**
     * Sends the template form. On OK it shows a toast, returns RESULT_OK and closes. Other codes
     * go to showError and the screen stays open, and a canceled call is ignored.
     */
    private void postMyDynamic(Map<String, String> params) {
        String url = "https://app.service.example:443/insert_case_templet_info";
        OkHttpUtils.post().params(params)
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onResponse(RootResultBeanForPost rootNetBean) {
                        if (rootNetBean != null) {
                            if (rootNetBean.getErrorCode().equals("OK")) {
                                showToastShort("保存成功");
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                AddNormalModelActivity.this.setResult(RESULT_OK);
                                finish();
                            } else {
                                showError(rootNetBean.getErrorCode(), rootNetBean.getResult());
                            }
                        }
                    }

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
                });
    }

    /**
     * Saves a profile section. On OK it shows the message for the edit type, clears the body and
     * reloads user info, which then closes the screen. Because the body is cleared first,
     * onDestroy stores empty content for that section.
     */
    private void appendUserOtherInfo(Map<String, String> params) {
        String url = "https://app.service.example:443/append_user_other_info";
        OkHttpUtils.post().params(params)
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {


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
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                switch (mCurrentEditType) {
                                    case 1:
                                        showToastShort("编辑简历成功!");
                                        break;
                                    case 2:
                                        showToastShort("更新病情介绍成功!");
                                        break;
                                    case 3:
                                        showToastShort("更新康复经历成功!");
                                        break;
                                }
                                mEditText.setText("");
                                //用于存储上传成功的用户数据改变了
                                getUserInfo();

                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    private void getUserInfo() {
        // Expects a signed-in user; each getter in this chain must return a non-null value.
        String userId = AppContext.getInstance().getUserInfo().getUserMeta().getId();
        String url = "https://app.service.example:443/get_user_info_by_user";
        // Refetches the signed-in user. An error also closes the screen, but a non-OK reply leaves
        // it open.
        OkHttpUtils.get()
                .url(url)
                .addParams("userid", userId)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        if (response != null && response.getErrorCode().equals("OK")) {
                            ResultForGetUserInfoById result = response.getResult();
                            String vipEndTime = result.getUserInfo().getmemberendtime();
                            // On success it stores the membership end time, the member flag, the
                            // whole user bean and the health points before closing. The preference
                            // keys are written exactly as given, including the trailing space, so
                            // readers must use the same strings.
                            ShareReferenceSaver.saveData(AddNormalModelActivity.this, "com.nortatia.lumbarvertebra.vipendtime ", vipEndTime);
                            ShareReferenceSaver.saveData(AddNormalModelActivity.this, "com.nortatia.lumbarvertebra.member ", result.getUserInfo().getmember());
                            AppContext.getPreferences().setUserInfoBean(result.getUserInfo());
                            ShareReferenceSaver.saveData(AddNormalModelActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", result.getUserInfo().getHealthy_point());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                        finish();
                    }
                });
    }

    /**
     * Posts the report form. On OK it asks subscribers to refresh the dynamic list and closes;
     * other codes go to showError. A failed call only closes the progress indicator, with no
     * toast.
     */
    private void report(Map<String, String> params) {
        String url = "https://app.service.example:443/report";
        OkHttpUtils.post().params(params)
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {


                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("举报成功");
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Tears down in order: stops the service, releases the base class registration and saves the
     * body as a draft for the edited profile section. Last, it cancels the requests tagged with
     * this activity so their callbacks do not act on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        }
        if (unregistrar != null) {
            unregistrar.unregister();
        }
        // Whitespace is trimmed before saving. For section edits, an empty body is stored as well.
        String trim = mEditText.getText().toString().trim();
        if (trim != null) {
            if (mCurrentEditType > 0) {
                switch (mCurrentEditType) {
                    case 1:
                        MedicalExperience medicalExperience = new MedicalExperience();
                        medicalExperience.setContent(trim);
                        AppContext.getPreferences().setMedicalExperience(medicalExperience);
                        break;
                    case 2:
                        IllExperienceBean illExperienceBean = new IllExperienceBean();
                        illExperienceBean.setContent(trim);
                        AppContext.getPreferences().setIllExperienceBean(illExperienceBean);
                        break;
                    case 3:
                        RecoverExperience recoverExperience = new RecoverExperience();
                        recoverExperience.setContent(trim);
                        AppContext.getPreferences().setRecoverExperience(recoverExperience);
                        break;
                }
            }
        }
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
