package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.IllExperienceBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.MedicalExperience;
import com.nortatia.lumbarvertebra.javabean.PostReplySuccess;
import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshDynamicBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSharePoint;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.realrequest.GetFilterWordsRequest;
import com.nortatia.lumbarvertebra.request.realrequestcallback.GetFilterWordsCallBack;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.fragments.DataController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDynamicActivity extends BaseActivity {

    private String mInputStr;

    //topbar
    private RelativeLayout mToolbarRelativelayout;
    private FrameLayout mToolbar;
    private TextView mTitleTv;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private TextView mDynamicTv;
    private TextView mPostTv;
    private TextView mBottomTv;
    private FrameLayout mAddImg;//+图片

    private EditText mEditText;
    private GridLayout mGridLayout;

    private Intent mServiceIntent;


    /**
     * Must stay distinct from 188, the request code used by PictureSelector, since
     * onActivityResult tells them apart by code.
     */
    private static final int REQUEST_IMAGE = 2;


    private UMImage mUMImage;

    private String mReportType;
    private String mUserId;
    private boolean isFromStartTraining;

    private String mShareTitle;
    private String mShareText;
    private String mUrl;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    /**
     * 编辑类型  1 简历 2 病情介绍 3 康复经历
     */
    private int mCurrentEditType = -1;
    //默认是没有的
    private int mReplyType = -1; // 1 动态  2 文章  3 案例  4 驳回病历  5 驳回回复

    private String mReplyUrl = null;
    private String mReplyChildId = null;
    private String mReplyContent = null;
    private String mReplyParentId = null;

    private boolean needRefresh = false;

    /**
     * Opens the editor for profile section 1, 2 or 3 without expecting a result.
     */
    public static void newInstance(Activity activity, int editType) {
        Intent intent = new Intent(activity, PostDynamicActivity.class);
        intent.putExtra("editType", editType);
        activity.startActivity(intent);
    }

    /**
     * Opens the editor to reject a case. The caller gets its result under request code 1000.
     */
    public static void newInstance(Activity activity, int replyType ,String caseId) {
        Intent intent = new Intent(activity, PostDynamicActivity.class);
        intent.putExtra("mReplyType", replyType);
        intent.putExtra("caseId", caseId);
        activity.startActivityForResult(intent,1000);
    }
    /**
     * Opens the editor as a reply. replyUrl is where replyAll posts, and the parent and child ids
     * become the ids sent with the reply. The caller gets its result under request code 333.
     */
    public static void newInstance(Activity activity, int replyType, String replyUrl,
                                   String replyChildId,String replyContent, String replyParentId) {
        Intent intent = new Intent(activity, PostDynamicActivity.class);
        intent.putExtra("mReplyType", replyType);
        intent.putExtra("replyUrl", replyUrl);
        intent.putExtra("mReplyChildId", replyChildId);
        intent.putExtra("mReplyContent", replyContent);
        intent.putExtra("mReplyParentId", replyParentId);
        activity.startActivityForResult(intent,333);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //是否需要默认topbar
        setmDefaultToolBar(false);

        // Extras are read before setInitMyToolBar because initMyToolbar reads mCurrentEditType,
        // mReplyType and mReportType to choose the title and button text.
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
        mCaseId = getIntent().getStringExtra("caseId");
        setInitMyToolBar(new InitOwnToolBar() {
            @Override
            public void initMyToolBar() {
                initMyToolbar();
            }
        });
        setContentView(R.layout.activity_post_dynamic);

        //启动服务
        mServiceIntent = new Intent(this, MultiMediaOperateService.class);
        // Stopped again in onDestroy.
        startService(mServiceIntent);

        // The word list loads asynchronously; text sent before it arrives is not filtered.
        getWordFilter();


    }

    @Override
    protected void findView() {
        mBottomTv = (TextView) findViewById(R.id.id_bottom_tv);
        mEditText = (EditText)findViewById(R.id.id_edit_message);
        mAddImg = (FrameLayout) findViewById(R.id.id_add_img);
        mGridLayout = (GridLayout)findViewById(R.id.gridlayout);

        // Coming from training, the share title prefills the text.
        if(isFromStartTraining) {
            if(mShareTitle != null) {
                mEditText.setText(mShareTitle);
            }
        }
    }

    @Override
    protected void setListener() {
        onKeyBoardListener = new OnKeyBoardListener() {
            @Override
            public void onKeyBoardHidden() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardHidden");
                // The bottom text is hidden whenever the keyboard closes.
                mBottomTv.setVisibility(View.GONE);
            }

            @Override
            public void onKeyBoardShow() {
                MyLogUtils.v("InquiryMessageNewActivity onKeyBoardShow");
            }
        };
        mBottomTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // Returning true on ACTION_DOWN keeps the MOVE and UP events coming to this
                    // listener, so the pressed colour is reset on release.
                    case MotionEvent.ACTION_DOWN: {
                        //改变背景颜色
                        mBottomTv.setBackgroundColor(ContextCompat.getColor(PostDynamicActivity.this, R.color.color00D2));
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        return true;

                    }
                    case MotionEvent.ACTION_UP: {
                        //改变背景颜色
                        mBottomTv.setBackgroundColor(ContextCompat.getColor(PostDynamicActivity.this, R.color.gray_text));
                        return true;
                    }

                }
                return false;
            }
        });
        /**
         * "+"添加图片
         */
        mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否为会员
                if (!LumbarUserManager.isMember()) {
                    // 非会员跳转到付费页面
                    IntentUtil.toPayMemberActivity(PostDynamicActivity.this);
                    return;
                }
                if (ContextCompat.checkSelfPermission(PostDynamicActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the system shows no rationale (the first request, or "don't ask
                    // again"), this dialog explains the need before asking. Otherwise the system
                    // prompt appears straight away.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(PostDynamicActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new MaterialDialog.Builder(PostDynamicActivity.this)
                                .title("提示")
                                .content("请打开外部存储的读权限以读取照片来添加封面图片")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // Request code 88 must match the one checked in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(PostDynamicActivity.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 88);
                                    }
                                })
                                .show();

                    } else {
                        ActivityCompat.requestPermissions(PostDynamicActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 88);
                    }
                } else {
                    requestReadSDCardSuccess1();

                }

            }
        });
    }

    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Results come back under request code 188 and go to handleSelectedImages. selectList is
     * passed so earlier successful picks appear already selected.
     */
    private void openPictureSelector(int maxSelectNum ) {
        PictureSelector.create(PostDynamicActivity.this)
                .openGallery(PictureMimeType.ofImage())// 只显示图片
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false  true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false  true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(188);//结果回调onActivityResult code
    }


    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Upper limit on images per post, counting the section's existing images.
     */
    private final int maxSelectfiles = 6;

    /**
     * Reached only once read permission is granted. It opens MultiImageSelectorActivity, whose
     * result comes back under REQUEST_IMAGE.
     */
    private void requestReadSDCardSuccess1() {
        requestReadSDCardSuccess1_Multi_Umage_Selector();
    }

    private void requestReadSDCardSuccess1_Picture_Selector(){
        if(null == mMediaPackList){
            mMediaPackList = new ArrayList<>();
        }
        int noOriginCount = 0;
        for(MediaPack pack: mMediaPackList){
            if(TextUtils.isEmpty(pack.getOrigin())){
                noOriginCount ++;
            }
        }
        // Same quota as the multi-selector: 6 minus the packs that already have an origin. For
        // example, 4 packs with 1 lacking an origin gives 3.
        openPictureSelector(maxSelectfiles - mMediaPackList.size() + noOriginCount );
    }

    private void requestReadSDCardSuccess1_Multi_Umage_Selector() {

        if (mMediaPackList == null) {
            mMediaPackList = new ArrayList<>();
        }
        int noOriginCount = 0;
        for (MediaPack pack : mMediaPackList) {
            if (TextUtils.isEmpty(pack.getOrigin()) && pack != mTrainingPack) {
                noOriginCount++;
            }
        }
        // Worked example: with 4 packs, of which 1 has no origin, the quota is 6 - 4 + 1 = 3.
        // Packs without an origin are local picks that the selector result replaces, so they are
        // handed back as selectable instead of holding a slot. Packs with an origin and the
        // training image keep theirs.
        int max_select_count = maxSelectfiles - mMediaPackList.size() + noOriginCount;
        Intent intent = new Intent(PostDynamicActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, max_select_count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);

        // 默认选择
        if (mSelectPath != null && mSelectPath.size()>0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of request 88 opens the picker. A denial shows a dialog pointing to the
        // system settings.
        if (requestCode == 88) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestReadSDCardSuccess1();
            } else {
                //没有获取权限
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
        } else if (requestCode == 66) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    private String media = null;
    private String text;
    private UserInfoBean mUserInfo;

    /**
     * Images in display order: starting packs first, then new picks.
     */
    private ArrayList<MediaPack> mMediaPackList = new ArrayList<>();

    /**
     * Packs loaded from the saved user info for the section being edited. Those the user deletes
     * move to mDeleteList.
     */
    private ArrayList<MediaPack> mStartList;
    private ArrayList<MediaPack> mAddList;

    private ArrayList<MediaPack> mDeleteList;

    /**
     * The downloaded training image pack, or null.
     */
    private MediaPack mTrainingPack;

    private boolean isEditProfile = false;

    @Override
    protected void loadData() {

        if(mReplyType > 0) {
            if (mReplyType == 4) {
                mTitleTv.setText("驳回病历");
                mEditText.setHint("驳回原因：");
            }
            if (mReplyType == 5) {
                mTitleTv.setText("驳回回复");
            }

            if(mReplyType == 4) {
                mEditText.setHint("驳回原因：");
            }else if(mReplyContent != null) {
                mEditText.setHint("回复:"+mReplyContent);
            }else {
                mEditText.setHint("请输入回复内容...");
            }
        }

        if(mCurrentEditType > 0) {
            // The saved text and images of the chosen section prefill the editor. A null section
            // leaves it empty.
            mUserInfo = AppContext.getPreferences().getUserInfoBean();
            switch (mCurrentEditType) {
                case 1:

                    MedicalExperience medicalExperience = mUserInfo.getMedical_experience();
                    if(medicalExperience != null) {
                        String text = medicalExperience.getContent();
                        if(text != null) {
                            mEditText.setText(text);
                        }
                        mStartList = medicalExperience.getMedia_pack_list();

                    }
                    break;

                case 2:
                    IllExperienceBean illExperienceBean = mUserInfo.getIll_experience();
                    if(illExperienceBean != null) {

                        String text = illExperienceBean.getContent();

                        if(text != null) {
                            mEditText.setText(text);
                        }

                        mStartList = illExperienceBean.getMedia_pack_list();
                    }
                    break;
                case 3:
                    RecoverExperience recoverExperience = mUserInfo.getRecover_experience();

                    if(recoverExperience != null) {

                        String text = recoverExperience.getContent();

                        if(text != null) {
                            mEditText.setText(text);
                        }

                        mStartList = (ArrayList<MediaPack>) recoverExperience.getMediaPackList();
                    }
                    break;
            }


            if(mMediaPackList == null) {
                mMediaPackList = new ArrayList<>();
            }
            // The starting packs are the same objects in mStartList and mMediaPackList. This is
            // what lets contains and remove in the delete dialog find them in both lists.
            if(mStartList != null) {
                mMediaPackList.addAll(mStartList);
            }
            displayPictures(mStartList, mGridLayout);


        }

        if(isFromStartTraining) {
            // The first grid child is shown to hold the downloaded training image.
            final ImageView imageView = (ImageView)mGridLayout.getChildAt(0);
            imageView.setVisibility(View.VISIBLE);
            if(media != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's get() blocks until the download finishes, so it runs on a new
                        // thread. The list is extended and redrawn on the UI thread.
                        try {
                            File file = Glide.with(AppContext.getContext())
                                    .load(media)
                                    .downloadOnly(imageView.getWidth(), imageView.getHeight())
                                    .get();
                            if(file != null) {
                                final String path = file.getAbsolutePath();

                                //转换
                                final UMImage umImage = new UMImage(PostDynamicActivity.this, BitmapFactory.decodeFile(path));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // media switches from the given source to the downloaded local
                                        // path.
                                        media = path;
                                        mUMImage = umImage;
                                        if(mMediaPackList == null) {
                                            mMediaPackList = new ArrayList<>();
                                        }
                                        MediaPack mediaPack = new MediaPack();
                                        mediaPack.setLocalPath(media);
                                        mediaPack.setmPicType(EnumData.PicType.DYNAMIC);
                                        mMediaPackList.add(mediaPack);
                                        mTrainingPack = mediaPack;
                                        displayPictures(mMediaPackList, mGridLayout);
                                    }
                                });
                            }

                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();


            }

        }

    }



    /**
     * 初始化
     */
    private void initMyToolbar() {
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mToolbar = (FrameLayout) mToolbarRelativelayout.findViewById(R.id.toolbar);
        if(mToolbar != null) {

            mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);
            if(mTitleTv != null){
                mTitleTv.setText(getTitle());
            }

            if(mCurrentEditType > 0) {
                switch (mCurrentEditType) {
                    case 2:
                        mTitleTv.setText("病情介绍");
                        break;
                    case 1:
                        mTitleTv.setText("编辑简历");
                        break;
                    case 3:
                        mTitleTv.setText("康复经历");
                        break;
                }
            }

            if(mReplyType > 0) {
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

            mLeftImg = (ImageView) mToolbar.findViewById(R.id.toolbar_left_img);

            mDynamicTv = (TextView) mToolbar.findViewById(R.id.toolbar_tv_dynamic);
            mDynamicTv.setVisibility(View.VISIBLE);
            mPostTv = (TextView) mToolbar.findViewById(R.id.toolbar_tv_post);
            mPostTv.setVisibility(View.VISIBLE);

            mRightImg = (ImageView) mToolbar.findViewById(R.id.toolbar_right_img);
            mRightImg.setVisibility(View.GONE);

            mDynamicTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other screens are told to refresh when leaving through this button.
                    EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                    finish();
                }
            });

            mLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (mReplyType == 4) {
                mPostTv.setText("驳回");
            }

            mPostTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps that come too quickly are ignored, so a double tap does not submit
                    // twice.
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    if (checkData()) {
                        submitData();
                    }
                }
            });

            // Set last, so the report title overrides any edit or reply title chosen above.
            if(!TextUtils.isEmpty(mReportType)) {
                mTitleTv.setText("举报");
            }
        }
    }

    @Override
    public void finish() {
        // Every plain finish returns result code 1002, with needRefresh true only after
        // postMyDynamic succeeded.
        Intent intent = new Intent();
        if(needRefresh){
            intent.putExtra("needRefresh", true);
        }else {
            intent.putExtra("needRefresh", false);
        }
        setResult(1002, intent);
        super.finish();
    }
    /**
     * Returns the given code with no data and without the needRefresh extra. It is used with 1001
     * after rejecting a case or replying to a rejected record.
     */
    public void finish(int request) {
        setResult(request, null);
        super.finish();
    }

    public void shareAndGetHealthyPoint() {


        // With no network this returns without sending anything.
        if (!isNetWorkConnected())
            return;

        OkHttpUtils.post()
                .url("https://app.backcare.example:443/share_and_get_healthy_point")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetSharePoint>>() {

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
                    public void onResponse(RootResultBean<ResultForGetSharePoint> rootBean) {
                        if (rootBean != null) {
                            // OK and E_COUNT_OFF_LIMIT both close the screen. Any other code shows
                            // an error and the screen stays.
                            if (rootBean.getErrorCode().equals("OK")) {
                                //提示
                                if (!isFinishing()) {
                                    showToastShort("分享成功，获取" + rootBean.getResult().getHealthyPoint() + "健康点");
                                }
                                finish();

                            } else if (rootBean.getErrorCode().equals("E_COUNT_OFF_LIMIT")) {
                                if (!isFinishing()) {
                                    showToastShort("分享次数超出当日范围！");
                                }
                                finish();
                            } else {
                                showError(rootBean.getErrorCode(), rootBean.getMessage());
                            }
                        }
                    }
                });
    }

    public void willUploadMediaPack(){
        // Nothing is filtered unless both the starting list and the current list are non-empty.
        if(mStartList == null || mStartList.size() == 0 || mMediaPackList == null || mMediaPackList.size() == 0) {
            return;
        }

        List<MediaPack> reList = null;
        reList = mMediaPackList;

        int startSize = mStartList.size();

        // reList is the same list object as mMediaPackList, so removals here change the field
        // itself. Every pack whose origin equals the origin of a starting pack is dropped, leaving
        // only new picks for upload. A null origin on either side never matches.
        for(int i=0; i<startSize; i++) {
            MediaPack startPack = mStartList.get(i);

            Iterator<MediaPack> it = reList.iterator();

            while(it.hasNext()) {
                MediaPack pack = it.next();
                if(pack != null && pack.getOrigin() != null && startPack != null && startPack.getOrigin() != null) {
                    String origin1 = pack.getOrigin();
                    String origin2 = startPack.getOrigin();
                    if(origin1.equals(origin2)) {
                        it.remove();
                    }
                }
            }

        }

    }

    private void submitData() {
        //先上传图片.
        if(mCurrentEditType > 0) {
            // After this call, mMediaPackList holds only packs that were not in the starting list,
            // so images the section already had are not uploaded again.
            willUploadMediaPack();//这里避免重复上传
        }
        List<MediaPack> upload = mMediaPackList;
        if(upload != null && upload.size() > 0) {
            ToastUtils.shortToast("正在处理数据...");
            EventUploadBean eventUploadBean = new EventUploadBean();
            eventUploadBean.setFromPostDynamic(true);
            //设置图片类型,
            for(MediaPack mediaPack : upload) {
                if(mediaPack != null) {
                    mediaPack.setmPicType(EnumData.PicType.DYNAMIC);
                }
            }
            eventUploadBean.setmMediaPackList(mMediaPackList);
            // The upload outcome returns as an EventUploadStateBean handled in onEventMainThread,
            // which then sends the text. setFromPostDynamic(true) is what lets that handler accept
            // the event.
            EventBus.getDefault().post(eventUploadBean);

        }else {

            // Without media, the text goes out at once with no upload state. The branch order
            // matches onEventMainThread: 4 rejects a case, 5 replies to a rejected record, and
            // anything else goes through postDynamic.
            if(mReplyType == 4) {
                rejectCase(mCaseId ,null);
            }else if(mReplyType == 5) {
                replyRejectRecord(mReplyParentId,mReplyChildId ,null);
            }else {
                postDynamic(null);
            }
        }

    }

    private ArrayList<String> wordFilter;
    String regx=null;
    private String mCaseId;
    public void getWordFilter() {
        new GetFilterWordsRequest().getFilterWord(new GetFilterWordsCallBack() {
            @Override
            public void onRequstSuccess(ArrayList<String> data) {
                // On failure wordFilter stays null, which lets every text through canSend.
                wordFilter = data;

            }

            @Override
            public void onRequestFailed(String errorCode, String errorMessage) {
            }
        });
    }


    /**
     * 检查输入的文字是否包含敏感字眼
     *
     * @param s 文字
     * @return true 不包含敏感字眼，可以发送
     */
    private boolean canSend(String s) {
        // Until getWordFilter has returned a non-empty list, every text passes.
        if (wordFilter == null || wordFilter.size() == 0) {
            return true;
        }

        // The pattern is built once and cached in regx, so later changes to wordFilter do not
        // rebuild it. For the words "a" and "b" it becomes ^.*?(a|b).*?$.
        if(regx == null) {
            int size  = wordFilter.size();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("^.*?(");
            for(String word: wordFilter) {
                stringBuilder.append(word).append("|");
            }
            // Drops the trailing "|" left by the loop. The list is non-empty here, so there is
            // always one to drop.
            stringBuilder.deleteCharAt(stringBuilder.toString().length()-1);
            stringBuilder.append(").*?$");
            regx = stringBuilder.toString();
        }

        Pattern pattern = Pattern.compile(regx, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(s);
        int count = 0;
        while(matcher.find())
            count++;
        // A single match is enough to block sending.
        if (count > 0) {
            return false;
        }
        return true;
    }

    /**
     * 检查用户数据
     */
    private boolean checkData() {

        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            showToastShort("输入内容不能为空");
            return false;
        }
        //过滤
        if(!canSend(mEditText.getText().toString()))
        {
            ToastUtils.shortToast("包含敏感字符，请修改后发送");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the share SDK receives its own callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // data must be present when the result is OK. The list is rebuilt as starting
                // packs, the training image and this selection, so earlier picks that were
                // deselected disappear.
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                mMediaPackList.clear();
                if(null == mAddList){
                    mAddList  = new ArrayList<>();
                }else{
                    mAddList.clear();
                }
                if (mStartList != null)
                    mMediaPackList.addAll(mStartList);
                if (mTrainingPack != null)
                    mMediaPackList.add(mTrainingPack);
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
        }else if(requestCode == 188) {
            // Handled whatever the result code is.
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            handleSelectedImages(result);
        }
    }

    /**
     * 处理从 PictureSelector 返回的结果
     * @param result 选择的媒体列表
     */
    private void handleSelectedImages(List<LocalMedia> result) {
        // An empty result leaves every list unchanged.
        if (result == null || result.isEmpty()) {
            Toast.makeText(this, "没有选择任何图片", Toast.LENGTH_SHORT).show();
            return;
        }

        List<MediaPack> newAddedMediaPacks = new ArrayList<>();
        List<String> newlyProcessedPaths = new ArrayList<>();
        List<LocalMedia> newSelectList = new ArrayList<>();
        // 1. 遍历并复制图片到持久化目录
        for (LocalMedia media : result) {
            String sourcePath = null;
            File tempFile = null;

            // 确定源文件路径 (优先级: 裁剪 > 压缩 > 原始)
            if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
                sourcePath = media.getCutPath();
            } else if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                sourcePath = media.getCompressPath();
            } else if (!TextUtils.isEmpty(media.getPath())) {
                sourcePath = media.getPath();
            } else {
                Log.e("PostDynamicActivity", "选择的媒体没有有效的原始路径: " + media.toString());
                continue; // 跳过这个媒体项
            }

            tempFile = new File(sourcePath);
            if (!tempFile.exists() || !tempFile.isFile()) {
                Log.e("PostDynamicActivity", "用于复制的源文件不存在或不是文件: " + sourcePath);
                continue;
            }

            // 定义持久化目录
            // getExternalFilesDir 在应用卸载时会自动清理，且不需要额外权限
            File persistentDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "my_app_images");
            if (!persistentDir.exists()) {
                if (!persistentDir.mkdirs()) {
                    Log.e("PostDynamicActivity", "创建持久化存储目录失败: " + persistentDir.getAbsolutePath());
                    Toast.makeText(this, "无法创建图片存储目录", Toast.LENGTH_SHORT).show();
                    continue; // 跳过这个文件的处理
                }
            }

            // 持久化文件名: 时间戳+原文件名
            String persistentFileName = System.currentTimeMillis() + "_" + tempFile.getName();
            File persistentFile = new File(persistentDir, persistentFileName);

            try {
                // 复制文件本身
                copyFile(tempFile, persistentFile);
                Log.d("PostDynamicActivity", "文件已从: " + sourcePath + " 复制到: " + persistentFile.getAbsolutePath());
                String persistentPath = persistentFile.getAbsolutePath();

                MediaPack newPack = new MediaPack();
                newPack.setLocalPath(persistentPath);
                newPack.setmPicType(EnumData.PicType.MEDICAL);
                newPack.setMediaType(EnumData.MediaType.IMAGE);
                newPack.setOriginalSelectorMedia(media);
                newAddedMediaPacks.add(newPack);
                newlyProcessedPaths.add(persistentPath);
                newSelectList.add(media);


            } catch (IOException e) {
                Log.e("PostDynamicActivity", "复制文件失败: " + sourcePath, e);
                Toast.makeText(this, "保存选中图片失败: " + tempFile.getName(), Toast.LENGTH_SHORT).show();
                // 跳过此文件
            }
        }
        // selectList now holds only the media copied successfully, so the next selector opening
        // preselects exactly those.
        selectList.clear();
        selectList.addAll(newSelectList);

        // 更新内部数据结构
        // 清空新添加的图片包裹列表
        if (mAddList == null) {
            mAddList = new ArrayList<>();
        } else {
            mAddList.clear();
        }
        mAddList.addAll(newAddedMediaPacks);

        // 清空整体的媒体包裹列表
        mMediaPackList.clear();

        // 添加开始列表中的图片
        if (mStartList != null) {
            mMediaPackList.addAll(mStartList);
        }

        // 添加新处理的图片
        mMediaPackList.addAll(newAddedMediaPacks);

        // mSelectPath 包含开始列表中的本地路径和新的持久化路径
        if (mSelectPath == null) {
            mSelectPath = new ArrayList<>();
        }
        // Rebuilt from scratch: local paths of starting packs first, then this round's copies.
        mSelectPath.clear(); // 清空旧的
        if (mStartList != null) { // 重新添加 startList 中的路径（如果它们是局部路径）
            for(MediaPack mp : mStartList) {
                if(!TextUtils.isEmpty(mp.getLocalPath())) {
                    mSelectPath.add(mp.getLocalPath());
                }
            }
        }
        mSelectPath.addAll(newlyProcessedPaths); // 添加新处理的路径


        // 更新UI
        displayPictures(mMediaPackList, mGridLayout);
        Toast.makeText(this, "选择了 " + selectList.size() + " 张图片", Toast.LENGTH_SHORT).show();
    }

    /**
     * 辅助方法：复制文件
     * @param sourceFile 源文件
     * @param destFile 目标文件
     * @throws IOException
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {

        // The parent directory and an empty destination file are created first. FileOutputStream
        // then truncates any existing content.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes starting at position 0 of the destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }


    /**
     * 显示已选择的图片
     */
    private void displayPictures(final ArrayList<MediaPack> images, GridLayout gridLayout) {
        // A null list is drawn as empty.
        int size = images == null ? 0 : images.size();
        if (gridLayout != null) {
            int count = gridLayout.getChildCount();
            // Every child is cleared and hidden first, so slots left from a longer previous list
            // show nothing and react to no taps. Every child of the grid must be an ImageView.
            for (int i = 0; i < count; i++) {
                ImageView child = (ImageView) gridLayout.getChildAt(i);
                child.setImageBitmap(null);
                child.setVisibility(View.GONE);
                child.setOnClickListener(null);
                child.setOnLongClickListener(null);
            }
        }
        // 跳过的空图片数, 使显示位置连续
        int removeCount = 0;
        for (int i = 0; i < size; ++i) {

            final MediaPack mediaPack = images.get(i);
            if(TextUtils.isEmpty(mediaPack.getLocalPath()) && TextUtils.isEmpty(mediaPack.getOrigin())) {
                removeCount++;
                continue;
            }

            // The slot index is i minus the empty packs skipped so far, so visible images stay
            // contiguous. For [A, empty, B], A goes to slot 0 and B to slot 1. The grid must hold
            // at least as many ImageView children as there are non-empty packs.
            ImageView childAt = (ImageView) gridLayout.getChildAt(i - removeCount);
            if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                GlideUtils.setImageViewInListView(this, mediaPack.getLocalPath(), childAt, i - removeCount);
            } else {
                GlideUtils.setImageViewInListView(this, mediaPack.getOrigin(), childAt, i - removeCount);
            }
            childAt.setVisibility(View.VISIBLE);
            // finalI is the index in the full images list, skipped empty packs included. This
            // matches imgList below, which is built from every pack, so the viewer opens on the
            // tapped image.
            final int finalI = i;
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PostDynamicActivity.this, ViewPagerActivity.class);
                    intent.putExtra("START_INDEX", finalI);

                    List<String> imgList = new ArrayList<>();
                    for (MediaPack mediaPack : images) {
                        if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                            imgList.add(mediaPack.getLocalPath());
                        } else {
                            imgList.add(mediaPack.getOrigin());
                        }
                    }
                    intent.putStringArrayListExtra("IMG_LIST", (ArrayList<String>) imgList);
                    startActivity(intent);
                }
            });

            childAt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new android.support.v7.app.AlertDialog.Builder(PostDynamicActivity.this)
                            .setTitle("提示")
                            .setMessage("确定要删除吗")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // Removing a starting pack records it in mDeleteList, which
                                    // postDynamic sends as deleted media. New picks are only
                                    // dropped locally.
                                    if (mStartList != null && mStartList.size() > 0 && mStartList.contains(mediaPack)) {

                                        if(mDeleteList == null) {
                                            mDeleteList = new ArrayList<>();
                                        }
                                        mDeleteList.add(mediaPack);
                                        mStartList.remove(mediaPack);

                                    }

                                    if (!TextUtils.isEmpty(mediaPack.getLocalPath())) {
                                        // Only the first matching path is removed. The break right
                                        // after the removal ends the for-each before it can throw
                                        // a ConcurrentModificationException.
                                        for (String i : mSelectPath) {
                                            if (TextUtils.equals(i, mediaPack.getLocalPath())) {
                                                mSelectPath.remove(i);
                                                break;
                                            }
                                        }
                                        LocalMedia originalMediaForSelectList = mediaPack.getOriginalSelectorMedia();
                                        if (originalMediaForSelectList != null) {
                                            // Matched against the LocalMedia stored when the pack
                                            // was created; a miss is only logged.
                                            boolean removedFromSelectList = selectList.remove(originalMediaForSelectList);
                                            if (removedFromSelectList) {
                                                Log.d("PostDynamicActivity", "已从 selectList 移除 LocalMedia: " + originalMediaForSelectList.getPath());
                                            } else {
                                                Log.w("PostDynamicActivity", "未能通过对象实例从 selectList 移除 LocalMedia。路径: " + originalMediaForSelectList.getPath());
                                            }
                                        } else {
                                            // 如果 mediaPack.getOriginalSelectorMedia() 为 null，说明这个MediaPack可能不是通过PictureSelector添加的，
                                            // 或者在设置时出了问题。这种情况下，它也不应该存在于 selectList 中。
                                            Log.w("PostDynamicActivity", "要删除的 MediaPack 没有关联的 originalSelectorMedia。路径: " + mediaPack.getLocalPath());
                                        }

                                        File fileToDelete = new File(mediaPack.getLocalPath()); // mediaPack.getLocalPath() 应该是 PostDynamicActivity 中存储的复制后的文件路径
                                        if (fileToDelete.exists()) {
                                            if (fileToDelete.delete()) {
                                                Log.d("PostDynamicActivity", "已删除复制的文件: " + fileToDelete.getAbsolutePath());
                                            } else {
                                                Log.w("PostDynamicActivity", "删除复制的文件失败: " + fileToDelete.getAbsolutePath());
                                            }
                                        } else {
                                            Log.w("PostDynamicActivity", "尝试删除的复制文件不存在: " + fileToDelete.getAbsolutePath());
                                        }

                                        if (mAddList != null && mAddList.contains(mediaPack)) {
                                            mAddList.remove(mediaPack);
                                        }
                                        if (mediaPack == mTrainingPack) {
                                            mTrainingPack = null;
                                        }
                                        if (mMediaPackList != null && mMediaPackList.contains(mediaPack))
                                            mMediaPackList.remove(mediaPack);
                                    } else if (!TextUtils.isEmpty(mediaPack.getOrigin())) {
                                        if (mMediaPackList != null && mMediaPackList.contains(mediaPack))
                                            mMediaPackList.remove(mediaPack);
                                    }
                                    // Redrawn from mMediaPackList, which now reflects the
                                    // deletion.
                                    displayPictures(mMediaPackList, mGridLayout);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                    return false;
                }
            });
        }
    }
    /**
     * 根据位置删除图片
     * @param position 要删除的图片在 mMediaPackList 中的位置
     */
    private void deleteImageAtPosition(int position) {
        // position indexes mMediaPackList; an out-of-range value is only logged.
        if (position >= 0 && position < mMediaPackList.size()) {
            MediaPack mediaPackToRemove = mMediaPackList.get(position);
            LocalMedia originalMediaToRemove = mediaPackToRemove.getOriginalSelectorMedia();

            // 1. 从 mMediaPackList 移除
            mMediaPackList.remove(position);

            // 2. 从 mAddList 移除 (如果存在且相同)
            if (mAddList != null) {
                mAddList.remove(mediaPackToRemove);
            }

            // 3. 从 mSelectPath 移除对应的已保存路径
            if (mSelectPath != null) {
                // remove(Object) drops the first equal path string.
                mSelectPath.remove(mediaPackToRemove.getLocalPath());
            }

            // 4. 从 selectList 移除对应的 LocalMedia
            if (originalMediaToRemove != null) {
                boolean removed = selectList.remove(originalMediaToRemove);
                if (removed) {
                    Log.d("PostDynamicActivity", "已从 selectList 移除 LocalMedia: " + originalMediaToRemove.getPath());
                } else {
                    Log.w("PostDynamicActivity", "未能通过对象实例从 selectList 移除 LocalMedia。路径: " + originalMediaToRemove.getPath());
                }
            } else {
                Log.w("PostDynamicActivity", "要删除的 MediaPack 没有关联的 originalSelectorMedia。路径: " + mediaPackToRemove.getLocalPath());
            }

            // 5. 删除复制的文件
            File fileToDelete = new File(mediaPackToRemove.getLocalPath());
            if (fileToDelete.exists()) {
                if (fileToDelete.delete()) {
                    Log.d("PostDynamicActivity", "已删除复制的文件: " + fileToDelete.getAbsolutePath());
                } else {
                    Log.w("PostDynamicActivity", "删除复制的文件失败: " + fileToDelete.getAbsolutePath());
                }
            } else {
                Log.w("PostDynamicActivity", "尝试删除的复制文件不存在: " + fileToDelete.getAbsolutePath());
            }

            // 6. 刷新图片显示
            displayPictures(mMediaPackList, mGridLayout);
            Toast.makeText(this, "图片已删除", Toast.LENGTH_SHORT).show();
        } else {
            Log.w("PostDynamicActivity", "尝试删除无效位置的图片: " + position);
        }
    }


    /**
     * Runs on the main thread, so views and toasts can be used directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean eventUploadStateBean) {
        if (eventUploadStateBean != null) {
            // Upload states not started from this screen are ignored. The subscription is sticky,
            // so a state posted before this screen subscribed can still arrive.
            if(!eventUploadStateBean.isFromPostDynamic())
                return;
            // State 1 means the media are uploaded and the text can be sent. Any other state shows
            // its tip and dismisses the progress dialog without sending.
            if (eventUploadStateBean.getmState() == 1) {
                //成功后.发送给服务器
                if(mReplyType == 4) {
                    rejectCase(mCaseId, eventUploadStateBean);
                }else if(mReplyType == 5) {
                    replyRejectRecord(mReplyParentId, mReplyChildId, eventUploadStateBean);
                }else {
                    postDynamic(eventUploadStateBean);
                }

            } else {
                //这里写监听的信息
                if (!isFinishing()) {
                    showToastShort(eventUploadStateBean.getmTipString());
                    dissmissProgress();
                }
            }

        }
    }


    public void postDynamic(EventUploadStateBean eventUploadStateBean) {

        if (!NetUtils.isConnected(PostDynamicActivity.this)) {

            showNetErrorToast();
            return;
        }
        HashMap<String, String> mPostMessageParams = new HashMap<String, String>();
        mPostMessageParams.put("content", mEditText.getText().toString());

        List<String> mHasMedia = null;
        // A null state, or one with an empty upload list, adds no media fields.
        if(eventUploadStateBean != null && eventUploadStateBean.getmHasUploadList() != null
                && eventUploadStateBean.getmHasUploadList().size() > 0) {
            mHasMedia = eventUploadStateBean.getmHasUploadList();
            if(mHasMedia != null && mHasMedia.size() > 0) {
                for (int i=0; i<mHasMedia.size(); i++) {
                    String mediaPackOrigin = mHasMedia.get(i);
                    // Uploaded origins are numbered from 0, in the order of the upload list.
                    mPostMessageParams.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    mPostMessageParams.put("media_pack-" + i + "-origin", mediaPackOrigin);
                }
            }
        }

        // Reporting takes priority. When a report type was passed in, the edit and reply branches
        // below are never reached. A missing user id stops the request with a toast.
        if(!TextUtils.isEmpty(mReportType)) {
            if(TextUtils.isEmpty(mUserId)) {
                showToastShort("缺少用户ID");
                return;
            }else {
                mPostMessageParams.put("type", mReportType);
                mPostMessageParams.put("report_user_id", mUserId);
                report(mPostMessageParams);
                return;
            }

        }

        // Profile edits are checked before replies. The classify value tells the server which of
        // the three sections is being saved.
        if(mCurrentEditType > 0) {
            switch (mCurrentEditType) {
                case 1:
                    mPostMessageParams.put("classify", "medical_experience");
                    break;
                case 2:
                    mPostMessageParams.put("classify", "ill_experience");
                    break;
                case 3:
                    mPostMessageParams.put("classify", "recover_experience");
                    break;
            }

            if(mCurrentEditType > 0) {
                //删除媒体文件
                if(mDeleteList != null) {
                    // start is the number of uploaded media, or 0 when nothing was uploaded in
                    // this submit.
                    int start = mHasMedia == null ? 0 : mHasMedia.size();
                    int end = start + mDeleteList.size();
                    // Deletions are numbered after the uploaded media so their indices never
                    // collide. With 2 uploaded images and 3 deleted ones, uploads use media_pack-0
                    // and media_pack-1, and deletions use media_pack-2 to media_pack-4. Each
                    // deletion carries its origin, media id and a deletion description.
                    for (int i = start, p = 0; i<end ; i++,p++) {
                        mPostMessageParams.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                        mPostMessageParams.put("media_pack-" + i + "-origin", mDeleteList.get(p).getOrigin());
                        mPostMessageParams.put("media_pack-" + i + "-media_id", mDeleteList.get(p).getMediaId());
                        mPostMessageParams.put("media_pack-" + i + "-description", "删除图片");
                    }
                }
            }
            appendUserOtherInfo(mPostMessageParams);
            return;
        }else {

            if(mReplyType > 0) {

                switch (mReplyType) {
                    case 1:
                        mPostMessageParams.put("dynamicid", mReplyParentId);
                        break;
                    case 2:
                        mPostMessageParams.put("post_id", mReplyParentId);
                        break;
                    case 3:
                        mPostMessageParams.put("case_id", mReplyParentId);
                        mPostMessageParams.put("content", mEditText.getText().toString());
                        break;
                }

                if(mReplyChildId != null) {
                    // Replies of type 1 or 5 send the child id as "replyid"; every other type
                    // sends it as "reply_id".
                    if(mReplyType == 1 || mReplyType == 5){
                        mPostMessageParams.put("replyid", mReplyChildId);
                    }else {
                        mPostMessageParams.put("reply_id", mReplyChildId);
                    }
                }

                if(mReplyType > 1) {
                    mPostMessageParams.put("content", mEditText.getText().toString());
                }


                replyAll(mReplyUrl,mPostMessageParams);
            }else {

                postMyDynamic(mPostMessageParams);
            }



        }
    }

    public void replyAll(String url , HashMap<String, String> mPostMessageParams) {

        // The connect, read and write timeouts are each 30 seconds.
        OkHttpUtils.post().url(url)
                .params(mPostMessageParams)
                .tag(PostDynamicActivity.this)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        arg1.printStackTrace();
                        dissmissProgress();
                        if (arg0.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        OkHttpUtils.getInstance().cancelTag(this);
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        dissmissProgress();
                        if (response != null) {
                            if (response.getErrorCode().equals("OK")) {
                                showToastShort("回复成功！");
                                // Type 1 replies announce themselves through PostReplySuccess
                                // before closing.
                                if (mReplyType == 1) {
                                    EventBus.getDefault().post(new PostReplySuccess());
                                    finish();
                                } else {
                                    setResult(444);
                                    finish();
                                }
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }


    /**
     * @param mPostMessageParams
     */
    private void postMyDynamic(Map<String, String> mPostMessageParams) {

        OkHttpUtils.post().params(mPostMessageParams).url("https://app.backcare.example:443/post_dynamic")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (arg0.isCanceled()) {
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
                                needRefresh = true;
                                showToastShort("发表动态成功");
                                //这里判断是否来自校正训练
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }

                                if(isFromStartTraining) {//这里弹出分享
                                    // Coming from training, a successful post opens a WeChat
                                    // Moments share instead of closing. The share listener closes
                                    // the screen once the health-point request succeeds.
                                    UMWeb web = new UMWeb(mUrl);
                                    web.setTitle(mShareTitle);//标题
                                    web.setDescription(mShareText);//描述
                                    web.setThumb( new UMImage(PostDynamicActivity.this, R.mipmap.logo));  //本地缩略图

                                    if(mShareListener == null) {
                                        // Created once and reused for later shares.
                                        mShareListener = new CustomShareListener(PostDynamicActivity.this);
                                    }
                                    if(mShareAction == null) {
                                        mShareAction = new ShareAction(getActivity());
                                    }
                                    mShareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                                    mShareAction.withText(mShareText);
                                    mShareAction.withMedia(web);
                                    mShareAction.setCallback(mShareListener);
                                    mShareAction.share();

                                }else {
                                    // Other screens are told to refresh before this one closes.
                                    EventBus.getDefault().post(new EventNeedRefreshDynamicBean());
                                    finish();
                                }
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    private void rejectCase(String caseId ,EventUploadStateBean eventUploadStateBean) {


        if (!NetUtils.isConnected(PostDynamicActivity.this)) {
            showNetErrorToast();
            return;
        }
        HashMap<String, String> mPostMessageParams = new HashMap<String, String>();
        mPostMessageParams.put("content", mEditText.getText().toString());
        mPostMessageParams.put("case_id", caseId);

        if(eventUploadStateBean != null && eventUploadStateBean.getmHasUploadList() != null
                && eventUploadStateBean.getmHasUploadList().size() > 0) {
            List<String> mHasMedia = eventUploadStateBean.getmHasUploadList();
            if(mHasMedia != null && mHasMedia.size() > 0) {
                for (int i=0; i<mHasMedia.size(); i++) {
                    String mediaPackOrigin = mHasMedia.get(i);
                    mPostMessageParams.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    mPostMessageParams.put("media_pack-" + i + "-origin", mediaPackOrigin);
                }
            }
        }

        OkHttpUtils.post().params(mPostMessageParams).url("https://app.backcare.example:443/reject_medical_case_v2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (arg0.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if ("OK".equals(response.getErrorCode())) {
                                needRefresh = true;
                                showToastShort("驳回病历成功");
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                finish(1001);

                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }


    private void replyRejectRecord(String recordId ,String replyId,
                                   EventUploadStateBean eventUploadStateBean) {


        if (!NetUtils.isConnected(PostDynamicActivity.this)) {
            showNetErrorToast();
            return;
        }
        HashMap<String, String> mPostMessageParams = new HashMap<String, String>();
        mPostMessageParams.put("content", mEditText.getText().toString());
        mPostMessageParams.put("record_id", recordId);
        if(replyId != null) {
            mPostMessageParams.put("reply_id", replyId);
        }

        if(eventUploadStateBean != null && eventUploadStateBean.getmHasUploadList() != null
                && eventUploadStateBean.getmHasUploadList().size() > 0) {
            List<String> mHasMedia = eventUploadStateBean.getmHasUploadList();
            if(mHasMedia != null && mHasMedia.size() > 0) {
                for (int i=0; i<mHasMedia.size(); i++) {
                    String mediaPackOrigin = mHasMedia.get(i);
                    mPostMessageParams.put("media_pack-" + i + "-media_type", EnumData.MediaType.IMAGE.toString().toLowerCase());
                    mPostMessageParams.put("media_pack-" + i + "-origin", mediaPackOrigin);
                }
            }
        }

        OkHttpUtils.post().params(mPostMessageParams).url("https://app.backcare.example:443/reply_reject_record")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (arg0.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {
                            if ("OK".equals(response.getErrorCode())) {
                                needRefresh = true;
                                showToastShort("回复驳回病历成功");
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                finish(1001);

                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }






    /**
     * 分享监听
     */
    private static class CustomShareListener implements UMShareListener {

        /**
         * Held weakly, so a share callback that arrives late does not keep a finished activity in
         * memory.
         */
        private WeakReference<PostDynamicActivity> mActivity;

        private CustomShareListener(PostDynamicActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PostDynamicActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            //拿服务器端宝箱
            DataController.getShareAndGetHealthyPoint(activity, new ResponseCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    PostDynamicActivity current = mActivity.get();
                    if (current != null) {
                        current.finish();
                    }
                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String errorMsg = t != null ? t.getMessage() : null;
            // Falls back to a generic message when the throwable is null or has an empty message.
            if (errorMsg == null || errorMsg.length() == 0) {
                errorMsg = String.format("%s 分享失败", platform);
            }

            Toast.makeText(mActivity.get(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    private void appendUserOtherInfo(  Map<String, String> mPostMessageParams) {

        OkHttpUtils.post().params(mPostMessageParams).url("https://app.backcare.example:443/append_user_other_info")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (arg0.isCanceled()) {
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
                            if ("OK".equals(response.getErrorCode())) {
                                if (!isFinishing()) {
                                    dissmissProgress();
                                }
                                //这里显示我_编辑过的数据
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

                                // The field is cleared before finishing because onDestroy stores
                                // the remaining text as this section's draft. After a successful
                                // save, the stored draft is therefore empty.
                                mEditText.setText("");

                                // The screen closes when the refreshed user info comes back OK,
                                // or after a network error is shown if that request fails.
                                getUserInfo();

                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    private void getUserInfo() {

        String userId = AppContext.getInstance().getUserInfo().getUserMeta().getId();

        OkHttpUtils.get().url("https://app.backcare.example:443/get_user_info_by_user")
                .addParams("userid", userId)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (!isFinishing()) {
                            showNetErrorToast();
                            finish();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        if(response != null) {
                            if(response.getErrorCode().equals("OK")) {
                                ResultForGetUserInfoById resultForGetUserInfoById = response.getResult();
                                String endTime = resultForGetUserInfoById.getUserInfo().getmemberendtime();
                                ShareReferenceSaver.saveData(PostDynamicActivity.this, "com.nortatia.lumbarvertebra.vipendtime ", endTime);

                                ShareReferenceSaver.saveData(PostDynamicActivity.this, "com.nortatia.lumbarvertebra.member ", resultForGetUserInfoById.getUserInfo().getmember());
                                AppContext.getPreferences().setUserInfoBean(resultForGetUserInfoById.getUserInfo());
                                ShareReferenceSaver.saveData(PostDynamicActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", resultForGetUserInfoById.getUserInfo().getHealthy_point());
                                // The new member end time, membership and health points are stored
                                // before the screen closes.
                                finish();
                            }
                        }
                    }
                });
    }

    private void report(Map<String, String> mPostMessageParams) {

        OkHttpUtils.post().params(mPostMessageParams).url("https://app.backcare.example:443/report")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        if (arg0.isCanceled()) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mServiceIntent != null) {
            stopService(mServiceIntent);
        }
        if (unregistrar != null) {
            unregistrar.unregister();
        }

        // For profile edits, the trimmed text is written to the preferences as that section's
        // draft. Only the content is stored; the media list is not.
        String save = mEditText.getText().toString().trim();

        if(mCurrentEditType > 0) {
            switch (mCurrentEditType) {
                case 2:
                    IllExperienceBean illExperienceBean = new IllExperienceBean();
                    illExperienceBean.setContent(save);
                    AppContext.getPreferences().setIllExperienceBean(illExperienceBean);
                    break;
                case 1:
                    MedicalExperience experience = new MedicalExperience();
                    experience.setContent(save);
                    AppContext.getPreferences().setMedicalExperience(experience);
                    break;
                case 3:
                    RecoverExperience recoverExperience = new RecoverExperience();
                    recoverExperience.setContent(save);
                    AppContext.getPreferences().setRecoverExperience(recoverExperience);
                    break;
            }
        }
        // Cancels every request tagged with this activity. getUserInfo sets no tag, so it is not
        // cancelled here.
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

    private Activity getActivity() {
        return this;
    }

    private String title;

}
