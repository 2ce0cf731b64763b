/*
 * Lets a user compose an article, either as rich original content or as a reprint made of a link
 * and a description, pick a cover image, and publish it as a new post or as an update of an
 * existing one. A draft is saved to preferences in onPause, and loadData restores it when no
 * post_id extra is given; with a post_id, the content is fetched from the server instead.
 * Publishing goes from the action bar button through a confirm dialog, a category popup and, for
 * some users, an options dialog. It then runs checkData, an EventBus upload of the cover followed
 * by the editor images, and finally a create or update request carrying the uploaded URLs.
 * CURRENT_POST_TYPE selects which layout is shown, which inputs are validated and which endpoints
 * are called. Single shared images and picked cover images both end in loadCoverImage.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.AbsTakePhotoActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.ArticleCacheBean;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.javabean.LinkBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.RichEditorVideoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventNeedRefreshUserArticleBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetClassify;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetCourseMapListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostContentByIdBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.InputMethodUtils;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.PermissionUtil;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.richeditor.RichTextEditor;
import com.nortatia.lumbarvertebra.views.viewhelper.CustomDialogHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostArticlesActivity extends AbsTakePhotoActivity {
    /**
     * Title text read from mTitleET by checkData or collectData, or restored from the draft cache
     * by loadData; it is sent as the title param.
     */
    private String mTitleStr;
    /**
     * Read from mId_et_abstract by checkData in reprint mode and sent as post_abstract, but only
     * to the two by_url2 endpoints.
     */
    private String mAbstractStr;//摘要内容
    private String mTranslateStr; //转载链接
    /**
     * Local file path of the cover. checkData refuses to publish while it is empty, uploadTitlImg
     * uploads it and onPause stores it in the draft. It becomes null when the cover is deleted or
     * a post succeeds.
     */
    private String mTitleImgStr;
    /**
     * Request codes given to the image selector. onActivityResult sends REQUEST_IMAGE (1023) to an
     * inline editor image and COVER_IMAGE (0x400, which is 1024) to the cover, so the two values
     * must stay distinct.
     */
    private static final int REQUEST_IMAGE = 1023;
    private static final int COVER_IMAGE = 0x400;
    private EditText mTitleET;
    private ImageView mHideSoftInput;
    /**
     * Static, so one mode value is shared by every instance of this activity. The radio group
     * listener and getContentByPostId set it to SELF_CREATE or TRANSLATE, and setData, checkData
     * and onImgsUploadSuccess read it.
     */
    private static int CURRENT_POST_TYPE = 1;
    private static int SELF_CREATE =1;
    private static int TRANSLATE = 2;
    private ImageView mAddImg;
    private ImageView mCoverPictureDelete;
    /**
     * Editor images snapshotted by checkData. When non-empty, they are uploaded after the cover,
     * and their URLs replace the img_url values in editData.
     */
    private ArrayList<MediaPack> mediaPacks;
    /**
     * Asset name of the divider image. requestWriteSDCardSuccess copies it to external storage the
     * first time it is needed and then inserts it like any other image.
     */
    private String divideImgName = "point.9.png";
    private ImageView mCoverPicture;
    private TextView mAddCoverTv;
    private ImageView mAddDivideLine;
    private ImageView mAddLink;
    private FrameLayout mCoverContainer;
    private LinearLayout mAddCoverContainer;
    private ImageView mVideoAction;
    /**
     * Tells onEventMainThread which upload an EventUploadStateBean reports: false means the cover,
     * true means the editor images. checkData resets it to false before each attempt.
     */
    private boolean isTitileImgUploadSuccess = false;
    private RelativeLayout mParentView;
    private RadioButton mId_tv_self_create;
    private RadioButton mId_tv_translate;
    private EditText mId_et_tranlate;
    private EditText mId_et_abstract;
    private TextView mBottomTv;
    private RadioGroup mRadioGroup;
    private TextView mContentTitleView;
    private TextView mLinkTitleView;
    private RelativeLayout mTypeContainer;
    private FrameLayout mAddCoverPicture;
    private FrameLayout mRichEditorContainer;
    private ScrollView mScrollView;
    private RichTextEditor editor;
    /**
     * Taken from the launch intent, or from the server's post type when an existing post is
     * loaded; it is sent as type, and also as post_type on create.
     */
    private String article_type;
    private Intent intent;
    private String msgToArticle;
    private ArrayList<HashMap<String, String>> mUploadArticle;
    HashMap<String, String> mUpData;
    boolean isOpened = false;
    /**
     * Set by the switches in initToggleView. isOpenPraise adds be_praise=true to the request, and
     * isOpenSetMoneySum allows moneySum to be sent as healthy_points.
     */
    private boolean isOpenPraise;
    private boolean isOpenSetMoneySum;

    /**
     * Starts MultiMediaOperateService, which onDestroy stops through the same mServiceIntent. When
     * the launch intent carries msg_to_article and article_type is doctorDOC, lumbarDOC, friendDOC
     * or myDOC, that list is loaded straight into the editor. onIntentCome(null) then reads the
     * launch intent to pick the starting mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_articles);
        setActionBarRightImgGone();
        mServiceIntent = new Intent(PostArticlesActivity.this, MultiMediaOperateService.class);
        startService(mServiceIntent);
        mUploadArticle = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("msg_to_article");
        article_type = getIntent().getStringExtra("article_type");
        if (mUploadArticle != null) {
            if (article_type != null && (article_type.equals("doctorDOC") || article_type.equals("lumbarDOC") || article_type.equals("friendDOC") || article_type.equals("myDOC"))) {
                editor.setData(mUploadArticle);
            }
        }
        onIntentCome(null);
    }

    /**
     * Binds every view field. The ids id_tv_invite_expert and id_tv_invite_user are the
     * self-create and reprint radio buttons, matching the cases in the RadioGroup listener.
     */
    @Override
    protected void findView() {
        mScrollView = findViewById(R.id.id_scrollview);
        mBottomTv = findViewById(R.id.id_bottom_tv);
        editor = findViewById(R.id.richEditor);
        mAddImg = findViewById(R.id.id_add_img);
        mRichEditorContainer = findViewById(R.id.id_richeditor_container);
        mTypeContainer = findViewById(R.id.id_add_type);
        mAddCoverPicture = findViewById(R.id.id_add_cover_picture);
        mHideSoftInput = findViewById(R.id.id_keyboard);
        mAddDivideLine = findViewById(R.id.id_add_divide_line);
        mAddLink = findViewById(R.id.id_link);
        mCoverPicture = findViewById(R.id.id_cover_picture);
        mCoverPictureDelete = findViewById(R.id.id_cover_picture_delete);
        mAddCoverTv = findViewById(R.id.id_tv_add_cover);
        mCoverContainer = findViewById(R.id.id_fl_cover);
        mAddCoverContainer = findViewById(R.id.id_ll_add_cover);
        mTitleET = findViewById(R.id.id_et_title);
        mVideoAction = findViewById(R.id.id_tv_video_action);
        mParentView = findViewById(R.id.id_parent_view);
        mId_tv_self_create = findViewById(R.id.id_tv_invite_expert);
        mId_tv_translate = findViewById(R.id.id_tv_invite_user);
        mId_et_tranlate = findViewById(R.id.id_et_tranlate);
        mId_et_abstract = findViewById(R.id.id_et_abstract);
        mRadioGroup = findViewById(R.id.post_articles_rg);
        mContentTitleView = findViewById(R.id.post_articies_item_content_tv);
        mLinkTitleView = findViewById(R.id.post_articles_reprint_tv);
    }

    /**
     * A share delivered to an instance that already exists goes through the same handling as the
     * launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onIntentCome(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * An intent with both an action and a MIME type counts as a share and checks the reprint
     * button; any other intent checks self-create. Checking a button in the group runs the
     * RadioGroup listener from setListener, which sets CURRENT_POST_TYPE and the layout. A single
     * text share fills the reprint fields, a single image share becomes the cover and a multiple
     * image share goes to handleSendMultiImage.
     */
    private void onIntentCome(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (action != null && type != null) {
            mId_tv_translate.setChecked(true);
            if (action.equals(Intent.ACTION_SEND)) { //处理单条分享
                if (type.equals("text/plain")) {
                    handleSendText(intent);
                } else if (type.startsWith("image/")) {
                    handleSendImage(intent);
                }
            } else if (action.equals(Intent.ACTION_SEND_MULTIPLE) && type.startsWith("image/")) {
                handleSendMultiImage(intent);
            }
        } else {
            mId_tv_self_create.setChecked(true);
        }
    }

    /**
     * Fills the reprint fields from shared text. If the find call inside the condition succeeds,
     * the matched text goes into the link field. The shared text is then split using that match as
     * a regular expression, and the pieces are joined with nothing between them to form the
     * description. Without a match, the whole text fills both fields. A non-empty shared subject
     * becomes the title.
     */
    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        String sharedSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(sharedText)) {
            String regex = "/(?:([A-Za-z]+):)?(/{0,3})([0-9.\\-A-Za-z]+)(?::(\\d+))?(?:/([^?#]*))?(?:\\?([^#]*))?(?:#(.*))?/\n";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(sharedText);
            matcher.find();
            if (matcher.find()) {
                MyLogUtils.v("matcher.group():" + matcher.group());

                mId_et_tranlate.setText(matcher.group());
                String[] strings = sharedText.split(matcher.group());
                StringBuilder stringBuilder = new StringBuilder();
                if (strings != null) {
                    for (String s : strings) {
                        stringBuilder.append(s);
                    }
                }
                mId_et_abstract.setText(stringBuilder.toString());
            } else {
                mId_et_tranlate.setText(sharedText);
                mId_et_abstract.setText(sharedText);
            }
        }

        if (!TextUtils.isEmpty(sharedSubject)) {
            mTitleET.setText(sharedSubject);
        }
    }

    /**
     * A shared stream URI becomes the cover only when it is non-null and isOutsideAppData accepts
     * it; onGetPicture receives it with no bitmap.
     */
    private void handleSendImage(Intent intent) {
        Log.v("TAG", "handleSendImage");
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null && isOutsideAppData(imageUri)) {
            onGetPicture(null, imageUri);
        }
    }

    /**
     * Returns false for URIs with this app's own FileProvider authority. It also returns false for
     * file URIs whose canonical path is the app data directory or lies beneath it. Every other URI
     * returns true, including content URIs from other providers. Canonical paths resolve dot
     * segments and symbolic links before the comparison.
     */
    private boolean isOutsideAppData(Uri uri) {
        if ((getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
            return false;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            try {
                String filePath = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // The separator in the prefix matters. With the data directory /data/data/app, the
                // path /data/data/app2/x does not start with /data/data/app/, so it counts as
                // outside, while /data/data/app/files/x counts as inside.
                return !filePath.equals(dataDir) && !filePath.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    private void handleSendMultiImage(Intent intent) {
        Log.v("TAG", "handleSendMultiImage");
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            imageUris.size();
        }
    }

    /**
     * Fetches the article categories and, when the popup view exists, rebuilds it with one row for
     * each category that has a title. The request is tagged with this activity, so onDestroy can
     * cancel it. Offline calls return silently, and a non-OK error code goes to showError.
     */
    private void getAllClassify() {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.example:443/get_all_classify")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetClassify>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetClassify> result) {
                        if (result != null && result.getErrorCode() != null) {
                            if ("OK".equals(result.getErrorCode())) {
                                ResultForGetClassify resultForGetClassify = result.getResult();
                                if (null != resultForGetClassify) {
                                    mArticleClassify = (ArrayList<ClassifyMetaList>) resultForGetClassify.getClassifyMetaList();
                                    if (containerView != null && mArticleClassify != null) {
                                        // Old rows are removed first, so each opening of
                                        // showPopupWindow, which calls this again, does not
                                        // duplicate the list.
                                        containerView.removeAllViews();
                                        for (ClassifyMetaList metaList : mArticleClassify) {
                                            if (metaList != null && metaList.getTitle() != null) {
                                                addTextView(metaList.getTitle(), metaList.getClassifyId());
                                            }
                                        }
                                    }
                                }
                            } else {
                                showError(result.getErrorCode(), result.getMessage());
                            }
                        }
                    }
                });
    }

    private CustomDialogHelper mCustomerDialogHelper;
    /**
     * The one of the title, link and description fields that most recently gained focus, recorded
     * by the listener in setListener; onKeyBoardShow measures its position to decide how far to
     * scroll.
     */
    public EditText mLastFocusEditText;
    private LinearLayout containerView;
    /**
     * Category id picked in the popup. Only createPost sends it, as classify_id.
     */
    private String mChoosedType;// 选择的类型
    /**
     * Raw text from the points field of initToggleView; parsePoints decides whether it is sent.
     */
    private String moneySum;

    /**
     * Adds one centered category row, 42 dp tall, to containerView. Tapping it stores the row's id
     * in mChoosedType and continues publishing through addToggleButton. The row titled 全部 clears
     * the choice instead, so no classify_id is sent. The popup stays open until submitData closes
     * it after checkData passes.
     */
    public void addTextView(final String title, final String id) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this, 42)));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChoosedType = id;
                if (title.equals("全部")) {
                    mChoosedType = null;
                }
                addToggleButton();
            }
        });
        containerView.addView(tv);
    }

    /**
     * Shows the category chooser anchored at the bottom of mParentView. The content view is
     * inflated once and reused, while a new PopupWindow is built on every call and stored in
     * mPopupWindow. getAllClassify then refills the rows.
     */
    public void showPopupWindow() {
        if (containerView == null) {
            containerView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_for_choose_article_type, null);
        }
        mPopupWindow = new PopupWindow(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        getAllClassify();
    }

    /**
     * When LumbarUserManager.isProfessor is false and getUserType is not 3, the user goes straight
     * to validation and submission with the progress dialog shown. All other users first get the
     * options dialog from initToggleView, whose confirm button runs the same steps. If checkData
     * fails, the progress dialog is dismissed; checkData has already shown a toast for a missing
     * cover, title or content.
     */
    public void addToggleButton() {
        if (!LumbarUserManager.isProfessor()&&LumbarUserManager.getUserType()!=3) {
            showProgress("正在处理数据...");
            if (checkData()) {
                submitData();
            } else {
                dissmissProgress();
            }
        } else {
            initToggleView();
        }
    }

    /**
     * Builds the publish options dialog. The first switch sets isOpenPraise. The second sets
     * isOpenSetMoneySum and shows or hides the points row. Confirm copies the points text into
     * moneySum whatever the second switch says, closes the dialog and runs checkData and
     * submitData; createPost and updatePost decide whether the value is sent. Cancel only closes
     * the dialog, so nothing is submitted.
     */
    public void initToggleView() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_for_create_article, null);
        TextView titleTv = view.findViewById(R.id.id_custom_dialog_title);
        SwitchButton switchButton1 = view.findViewById(R.id.switch_button1);
        SwitchButton switchButton2 = view.findViewById(R.id.switch_button2);
        LinearLayout linearLayoutNum = view.findViewById(R.id.id_jiankangdian_ll);
        EditText et = view.findViewById(R.id.id_et_num);
        switchButton1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenPraise = isChecked;
            }
        });
        switchButton2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenSetMoneySum = isChecked;
                if (isChecked) {
                    linearLayoutNum.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutNum.setVisibility(View.GONE);
                }
            }
        });
        Button cancleBtn = view.findViewById(R.id.id_cancel);
        Button confirmBtn = view.findViewById(R.id.id_confirm_button);
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .build();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneySum = et.getText().toString();
                if (materialDialog.isShowing())
                    materialDialog.dismiss();
                showProgress("正在处理数据...");
                if (checkData()) {
                    submitData();
                } else {
                    dissmissProgress();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });
        materialDialog.show();
    }

    /**
     * Applies the layout for CURRENT_POST_TYPE. Reprint mode shows the link and description fields
     * and hides the rich editor and its toolbar; self-create mode does the reverse and changes the
     * content label. It reads the static field, so callers set CURRENT_POST_TYPE first.
     */
    public void setData() {
        if (CURRENT_POST_TYPE == TRANSLATE) {
            mContentTitleView.setVisibility(View.VISIBLE);
            mContentTitleView.setText("转载描述");
            mLinkTitleView.setVisibility(View.VISIBLE);
            mId_et_tranlate.setVisibility(View.VISIBLE);
            mId_et_abstract.setVisibility(View.VISIBLE);

            mRichEditorContainer.setVisibility(View.GONE);
            mTypeContainer.setVisibility(View.GONE);
        } else {
            mContentTitleView.setVisibility(View.VISIBLE);
            mContentTitleView.setText("文章内容");
            mLinkTitleView.setVisibility(View.GONE);
            mId_et_tranlate.setVisibility(View.GONE);
            mId_et_abstract.setVisibility(View.GONE);
            mRichEditorContainer.setVisibility(View.VISIBLE);
            mTypeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires every control. The upload button leads to a confirmation dialog and then to the
     * category popup, where a row tap continues the publish flow through addToggleButton.
     */
    @Override
    protected void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_tv_invite_expert:
                        CURRENT_POST_TYPE = SELF_CREATE;
                        setData();
                        break;
                    case R.id.id_tv_invite_user:
                        CURRENT_POST_TYPE = TRANSLATE;
                        setData();
                        break;
                }
            }
        });
        // Only gaining focus is recorded; losing focus leaves mLastFocusEditText unchanged, so it
        // keeps the last field that was focused.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusEditText = (EditText) v;
                }
            }
        };
        mTitleET.setOnFocusChangeListener(onFocusChangeListener);
        mId_et_tranlate.setOnFocusChangeListener(onFocusChangeListener);
        mId_et_abstract.setOnFocusChangeListener(onFocusChangeListener);

        // Consumes down, up and move touches on the bottom bar so they do not reach the views
        // underneath; other actions, such as cancel, are not consumed.
        mBottomTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        //返回true, 停止事件传递
                        return true;
                    default:
                        return false;
                }
            }
        });

        // isClickTooFast drops rapid repeat taps before the keyboard is hidden. Confirming the
        // dialog opens the category popup rather than posting directly.
        setActionbarRightButton(getResources().getString(R.string.button_upload_content), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                InputMethodUtils.hiddenKeyboard(editor, PostArticlesActivity.this);
                new MaterialDialog.Builder(PostArticlesActivity.this)
                        .title("提示")
                        .content("确认上传")
                        .contentGravity(GravityEnum.CENTER)
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                showPopupWindow();
                            }
                        })
                        .show();

            }
        });
        // Deleting the cover clears the picture and mTitleImgStr, so checkData rejects publishing
        // until a new cover is picked. The cover frame itself stays visible.
        mCoverPictureDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverPicture.setImageBitmap(null);
                mTitleImgStr = null;
            }
        });
        mHideSoftInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hiddenKeyboard(editor, PostArticlesActivity.this);
            }
        });
        // Tapping the area around the editor focuses its field and opens the keyboard. This
        // happens only while the editor has exactly one child layout holding exactly one child,
        // which is cast to EditText.
        mRichEditorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor.getChildCount() == 1) {
                    LinearLayout childView = (LinearLayout) editor.getChildAt(0);
                    if (childView.getChildCount() == 1) {
                        childView.getChildAt(0).requestFocus();
                        editor.performClick();
                        InputMethodUtils.openKeybord((EditText) childView.getChildAt(0), PostArticlesActivity.this);
                    }
                }
            }
        });
        // The cover picker checks through PermissionUtil. Its request code 105 is answered in
        // onRequestPermissionsResult, either by opening the cover selector or by offering the
        // settings screen.
        mAddCoverPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.verifyReadExternalPermission()) {
                    requestReadSDCardSuccess1();
                } else {
                    requestReadPermission();
                }
            }
        });
        // The inline image picker checks the read permission directly and uses request code 77. A
        // grant opens the selector that returns under REQUEST_IMAGE.
        mAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PostArticlesActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new MaterialDialog.Builder(PostArticlesActivity.this)
                            .title("提示")
                            .content("请允许外部存储的读权限，不然无法选择图片")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(PostArticlesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 77);
                                }
                            }).show();
                } else {
                    requestReadSDCardSuccess2();
                }
            }
        });
        // Inserts the bundled divider image into the editor through requestWriteSDCardSuccess.
        mAddDivideLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWriteSDCardSuccess();
            }
        });
        mAddLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerDialog();
            }
        });
        // The video list popup opens first, then the keyboard is hidden.
        mVideoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseVideoPopupWindow();
                InputMethodUtils.hiddenKeyboard(editor, PostArticlesActivity.this);
            }
        });
    }

    /**
     * Explains why storage access is needed. On confirm it requests READ_EXTERNAL_STORAGE with
     * code 105; cancelling requests nothing.
     */
    private void requestReadPermission() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("请允许外部存储的读权限，不然无法选择图片")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                            List<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            String[] permission = permissions.toArray(new String[permissions.size()]);
                            ActivityCompat.requestPermissions(PostArticlesActivity.this, permission, 105);

                    }
                }).show();
    }

    /**
     * Code 77 opens the inline image selector when the first result is granted. Code 105 walks
     * every returned permission. A granted READ_EXTERNAL_STORAGE opens the cover selector. A
     * denied one offers this app's system details screen, started with request code 1116, which
     * has no branch in onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 66:
                if (grantResults.length > 0) {
                    int grantResult = 0;
                    grantResult = grantResults[0];
                }
                break;
            case 77:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestReadSDCardSuccess2();
                    }
                }
                break;
        }

        if (requestCode == 105) {
            for (int index = 0,n= permissions.length; index < n ; index++) {
                if ((Manifest.permission.READ_EXTERNAL_STORAGE).equals(permissions[index])) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        requestReadSDCardSuccess1();
                    } else {
                        new MaterialDialog.Builder(PostArticlesActivity.this)
                                .title("提示")
                                .content("请在设置中打开文件存储权限以使用该功能！")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, 1116);
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the divider's external path from Common.APP_EXTERNAL_BASE_PATH, Common.PICTURE_PATH
     * and divideImgName. The asset is copied only when no file exists there, so later calls reuse
     * the copy. The path is then inserted into the editor like any picked image.
     */
    public void requestWriteSDCardSuccess() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Common.APP_EXTERNAL_BASE_PATH);
        stringBuilder.append(Common.PICTURE_PATH);
        stringBuilder.append(divideImgName);
        File pointPic = new File(stringBuilder.toString());
        if (!pointPic.exists()) {
            copyFilesFassets(this, divideImgName, stringBuilder.toString());
        }
        // copyFilesFassets only logs its errors, so the file is checked again before the path is
        // inserted.
        if (!pointPic.exists()) {
            return;
        }
        editor.insertImage(stringBuilder.toString());
    }

    /**
     * Opens the selector in single mode, limited to one image and with the camera option shown.
     * The result returns under COVER_IMAGE and becomes the cover.
     */
    public void requestReadSDCardSuccess1() {
        // 启动MultiImageSelectorActivity
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, COVER_IMAGE);
    }

    /**
     * Same selector settings as requestReadSDCardSuccess1, but the result returns under
     * REQUEST_IMAGE and is inserted into the editor instead.
     */
    public void requestReadSDCardSuccess2() {
        Intent intent = new Intent(PostArticlesActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void showCustomerDialog() {
        if (mCustomerDialogHelper == null) {
            mCustomerDialogHelper = new CustomDialogHelper(this);
            mCustomerDialogHelper.setDialogTitle(getResources().getString(R.string.add_url));
            if (mCustomerDialogHelper.getDialogContentTv() != null) {
                mCustomerDialogHelper.getDialogContentTv().setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mCustomerDialogHelper.mEditText != null) {
                mCustomerDialogHelper.mEditText.setMinimumHeight(10);
                mCustomerDialogHelper.mEditText.setMinHeight(10);
                mCustomerDialogHelper.mEditText.setVisibility(View.VISIBLE);
                mCustomerDialogHelper.mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mCustomerDialogHelper.mEditText.setHint("链接地址");
                mCustomerDialogHelper.mEditText.setLayoutParams(layoutParams);
                mCustomerDialogHelper.mEditText.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 5));
                mCustomerDialogHelper.mEditText.setText("http://");
                mCustomerDialogHelper.mEditText.setTextSize(16);
            }
            if (mCustomerDialogHelper.mEditText1 != null) {
                mCustomerDialogHelper.mEditText1.setVisibility(View.VISIBLE);
                mCustomerDialogHelper.mEditText1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mCustomerDialogHelper.mEditText1.setLayoutParams(layoutParams);
                mCustomerDialogHelper.mEditText1.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 20));
                mCustomerDialogHelper.mEditText1.setHint("链接名称");
                mCustomerDialogHelper.mEditText1.setTextSize(16);
                mCustomerDialogHelper.mEditText1.setMinHeight(10);
            }

            mCustomerDialogHelper.setConfirmButtonContent("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mCustomerDialogHelper.mEditText.getText().toString();
                    String linkName = mCustomerDialogHelper.mEditText1.getText().toString();
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(linkName)) {
                        showToastShort("链接或描述不能为空");
                    } else {
                        if (editor != null) {
                            editor.insertLinkOrVideo(new LinkBean(linkName, url));
                        }
                    }
                    mCustomerDialogHelper.dismissDialog();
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
        if (!TextUtils.isEmpty(mCustomerDialogHelper.mEditText.getText()) && mCustomerDialogHelper.mEditText.getText().toString().contains("http://")) {
            mCustomerDialogHelper.mEditText.setSelection(7);
        }
    }

    /**
     * An alternative link dialog built from add_url_to_post, with a fresh view each call. Positive
     * inserts a LinkBean of description and URL when both are filled, otherwise it shows a toast;
     * negative only closes the dialog.
     */
    private void addLinkDialog() {
        View view = getLayoutInflater().inflate(R.layout.add_url_to_post, null);
        final EditText editText_url = view.findViewById(R.id.id_et_url);
        final EditText editText_discription = view.findViewById(R.id.id_et_description);

        new MaterialDialog.Builder(this)
                .customView(view, false)
                .positiveText("确定")
                .negativeText("取消")
                .contentGravity(GravityEnum.CENTER)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String url =  editText_url.getText().toString();
                        String discription =  editText_discription.getText().toString();
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(discription)) {
                            showToastShort("链接或描述不能为空");
                        } else {
                            if (editor != null) {
                                editor.insertLinkOrVideo(new LinkBean(discription, url));
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                }).show();
    }

    /**
     * Fetches the course video names into mVideoNameList, which showChooseVideoPopupWindow reuses
     * so later openings skip the request. Rows are appended to container only when it exists, so
     * before any video popup has been opened, only the list is filled. Offline calls return
     * silently.
     */
    private void getCourseMapList() {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.example:443/get_course_map_list")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetCourseMapListBean> >() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetCourseMapListBean> rootResultBean) {
                        if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                            if (rootResultBean.getErrorCode().equals("OK")) {
                                ResultForGetCourseMapListBean resultForGetCourseMapListBean = rootResultBean.getResult();
                                if (null != resultForGetCourseMapListBean) {
                                    mVideoNameList = resultForGetCourseMapListBean.getCourseMapList();
                                    if (container != null) {
                                        for (String videoName : mVideoNameList) {
                                            addVideoItemView(container, videoName);
                                        }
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
     * Appends a centered row, 45 dp tall, followed by a 1 px gray line. The row's tag holds the
     * raw name, which chooseClickListener inserts as a video; a null name shows empty text and
     * carries a null tag.
     */
    public void addVideoItemView(LinearLayout container, String videoName) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setText(videoName == null ? "" : videoName);
        tv.setTag(videoName);
        View line = new View(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this, 45)));
        tv.setOnClickListener(chooseClickListener);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1));
        line.setBackgroundColor(getResources().getColor(R.color.gray1));
        container.addView(tv);
        container.addView(line);
    }

    private LinearLayout mPopupRootView;
    /**
     * Shared by the category popup and the video popup, so submitData and chooseClickListener
     * dismiss whichever of the two was shown last.
     */
    private PopupWindow mPopupWindow;
    private TextView cancel;
    /**
     * Row container inside mPopupRootView, found once and cleared on every later opening.
     */
    private LinearLayout container;
    private List<String> mVideoNameList;
    private ArrayList<ClassifyMetaList> mArticleClassify;
    private Intent mServiceIntent;
    ArrayList<HashMap<String, String>> mEditData;
    /**
     * Cover value returned by the first successful upload event; it is sent as the image param.
     */
    private String mTitleImgStrTmp;

    /**
     * Inserts the tapped row's tag as a RichEditorVideoBean, then dismisses the popup and drops
     * the reference, so the next opening builds a new one. A row with a null tag inserts nothing
     * but still closes the popup.
     */
    View.OnClickListener chooseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                if (editor != null) {
                    editor.insertLinkOrVideo(new RichEditorVideoBean((String) v.getTag()));
                }
            }
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        }
    };

    /**
     * Reuses the inflated root and its container, clearing old rows so they are not duplicated. If
     * mVideoNameList is already loaded, the rows are refilled from it at once. Otherwise
     * getCourseMapList fills them when its response arrives, after the popup is already on screen.
     * The cancel listener is set again on every call, and the popup fills the whole screen.
     */
    private void showChooseVideoPopupWindow() {
        if (mPopupRootView == null) {
            mPopupRootView = (LinearLayout) getLayoutInflater().inflate(R.layout.choose_video_for_post, null);
        }
        if (container == null) {
            container = mPopupRootView.findViewById(R.id.id_ll_container);
        } else {
            container.removeAllViews();
        }
        if (cancel == null) {
            cancel = mPopupRootView.findViewById(R.id.id_tv_cancel);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                }
            }
        });
        if (mVideoNameList != null) {
            for (String videoName : mVideoNameList) {
                addVideoItemView(container, videoName);
            }
        } else {
            getCourseMapList();
        }
        mPopupWindow = new PopupWindow(mPopupRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes whichever popup mPopupWindow holds, normally the category chooser, and starts the
     * upload chain, which continues in onEventMainThread.
     */
    private void submitData() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
        dealEditData();
    }

    /**
     * Validates the inputs and copies them into fields. A cover path and a title are required in
     * both modes. Self-create mode snapshots editData and mediaPacks from the editor and needs at
     * least one block. Reprint mode needs non-empty link and description text, but fails there
     * without a toast. isTitileImgUploadSuccess is reset first, so the next upload event is read
     * as the cover result.
     */
    private boolean checkData() {
        isTitileImgUploadSuccess = false;
        if (TextUtils.isEmpty(mTitleImgStr)) {
            ToastUtils.longToast("请添加封面");
            return false;
        }
        mTitleStr =  mTitleET.getText().toString();
        if (TextUtils.isEmpty(mTitleStr)) {
            ToastUtils.longToast("请添加标题");
            return false;
        }
        if (CURRENT_POST_TYPE == SELF_CREATE) {
            editData = editor.getEditorData();
            mediaPacks = editor.getImgList();
            if (editData != null) {
                if (editData.size() == 0) {
                    ToastUtils.longToast("请填写内容");
                    return false;
                }
            } else {
                ToastUtils.longToast("请填写内容");
                return false;
            }
        } else {
            mTranslateStr = mId_et_tranlate.getText().toString();
            if (TextUtils.isEmpty(mTranslateStr)) {
                return false;
            }
            mAbstractStr = mId_et_abstract.getText().toString();
            if (TextUtils.isEmpty(mAbstractStr)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike checkData, it validates nothing and works in either mode, so onPause can save a
     * partial draft.
     */
    private void collectData() {
        // collectData runs from onPause.
        mTitleStr = mTitleET.getText().toString();
        editData = editor.getEditorData();
        mediaPacks = editor.getImgList();
    }

    /**
     * Copies one asset, or a whole asset directory tree, to newPath. AssetManager.list returns the
     * child names for a directory and an empty array for a plain file, and that choice picks the
     * branch. For a directory, newPath is created and each child is copied recursively with /name
     * appended to both paths. Any exception is printed and ends the copy without reaching the
     * caller.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length > 0) {
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {
                try (InputStream is = context.getAssets().open(oldPath)) {
                // Splits off the file name so its parent directory can be created. For example,
                // /a/b/point.9.png gives realName point.9.png; its length of 16, minus the 11
                // characters of the name and one slash, leaves dirPath /a/b.
                String[] realNames = newPath.split("/");
                String realName = realNames[realNames.length - 1];
                String  dirPath = newPath.substring(0,newPath.length()-realName.length()-1);
                File fileDir = new File(dirPath);
                if (!fileDir.exists())
                    fileDir.mkdirs();
                File file = new File(fileDir, realName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
                // streams even when a write fails.
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the cover path in a single MediaPack marked PicType.DOCUMENT and posts it on EventBus.
     * onEventMainThread handles the EventUploadStateBean that reports the result.
     */
    public void uploadTitlImg() {
        EventUploadBean eventUploadBean = new EventUploadBean();
        MediaPack mediaPack = new MediaPack();
        mediaPack.setLocalPath(mTitleImgStr);
        mediaPack.setmPicType(EnumData.PicType.DOCUMENT);
        ArrayList<MediaPack> arrayList = new ArrayList<>();
        arrayList.add(mediaPack);
        eventUploadBean.setmMediaPackList(arrayList);
        EventBus.getDefault().post(eventUploadBean);
    }

    /**
     * Posts the editor images snapshotted by checkData as one upload event. In this class it runs
     * only after the cover upload succeeds, and only when the list is non-empty.
     */
    public void uploadEditImgs() {
        EventUploadBean eventUploadBean = new EventUploadBean();
        eventUploadBean.setmMediaPackList(mediaPacks);
        EventBus.getDefault().post(eventUploadBean);
    }

    /**
     * The chain always starts with the cover, and the editor images wait until onEventMainThread
     * has the cover's URL.
     */
    private void dealEditData() {
        uploadTitlImg();
    }

    /**
     * Drives the two-step upload on the main thread. With state 1 and a non-empty list, the first
     * event stores the cover value and either uploads the editor images or posts at once; the next
     * event stores the image URLs and posts. Example: a draft with two images receives [cover]
     * first and then [u1, u2]. Any other state clears the flag, shows a failure toast and hides
     * the progress dialog; a null bean only hides it.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean bean) {
            if (bean != null) {
                if (bean.getmState() == 1) {
                    List<String> hasUploadList = bean.getmHasUploadList();
                    // A success event with an empty list changes nothing, so the flag and the
                    // progress dialog stay as they were.
                    if (hasUploadList != null && hasUploadList.size() > 0) {
                        if (!isTitileImgUploadSuccess) {
                            mTitleImgStrTmp = hasUploadList.get(0);
                            isTitileImgUploadSuccess = true;
                            if (mediaPacks != null&&mediaPacks.size()>0) {
                                uploadEditImgs();
                            } else {
                                onImgsUploadSuccess(mTitleImgStrTmp);
                            }
                        } else {
                            mUploadedImgUrls = hasUploadList;
                            onImgsUploadSuccess(mTitleImgStrTmp);
                        }
                    }
                } else {
                    if (isTitileImgUploadSuccess) {
                        isTitileImgUploadSuccess = false;
                    }
                    showToastShort("上传失败");
                    dissmissProgress();
                }
            } else {
                dissmissProgress();
            }
    }

    /**
     * URLs of the editor images in upload order; onImgsUploadSuccess consumes them from the front.
     */
    List<String> mUploadedImgUrls;
    List<HashMap<String, String>> editData;
    List<HashMap<String, String>> mPostData = null;
    /**
     * Taken from the post_id extra in loadData; a non-null value selects the update endpoints.
     */
    private String mPostId = null;

    /**
     * Picks the endpoint from the mode and mPostId: create_post or update_post for self-create,
     * and the by_url2 variants for reprints. Only self-create mode swaps local img_url values for
     * uploaded URLs; both modes send editData serialised by Gson as json_format.
     */
    private void onImgsUploadSuccess(String uploadedImg) {
        if (CURRENT_POST_TYPE == SELF_CREATE) {
            // Each map that has an img_url takes the next uploaded URL, in editor order. Example:
            // editData has a text block, an image block and another image block, and
            // mUploadedImgUrls is [u1, u2]. The first image block gets u1 and the second gets u2.
            // If the list runs out, the remaining img_url values keep their local paths.
            for (HashMap<String, String> map : editData) {
                if (map != null && map.keySet().contains("img_url")) {
                    if (mUploadedImgUrls != null && mUploadedImgUrls.size() > 0) {
                        map.remove("img_url");
                        // Removing from the front keeps images and URLs in step: the nth image map
                        // gets the nth uploaded URL.
                        map.put("img_url", mUploadedImgUrls.remove(0));
                    }
                }
            }
            if (mPostId != null) {
                updatePost("https://api.example:443/update_post",mPostId, mTitleStr, uploadedImg, article_type, new Gson().toJson(editData), null, isOpenPraise, isOpenSetMoneySum, moneySum);

            } else {
                createPost("https://api.example:443/create_post", mTitleStr, uploadedImg, article_type, new Gson().toJson(editData), null, isOpenPraise, isOpenSetMoneySum, moneySum);
            }
        } else {
            if (mPostId != null) {
                updatePost("https://api.example:443/update_post_by_url2",mPostId,mTitleStr, uploadedImg, article_type, new Gson().toJson(editData), null, isOpenPraise, isOpenSetMoneySum, moneySum);

            } else {
                createPost("https://api.example:443/create_post_by_url2", mTitleStr, uploadedImg, article_type, new Gson().toJson(editData), null, isOpenPraise, isOpenSetMoneySum, moneySum);
            }
        }
    }

    /**
     * Parses a decimal integer and maps anything unparsable to 0, including null, empty text and
     * values outside the int range. Examples: 20 gives 20, -5 gives -5, and 2.5 or abc give 0.
     */
    private static int parsePoints(String points) {
        try {
            return Integer.parseInt(points);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds the form params from non-null arguments only, sending type as both type and
     * post_type. The reprint endpoint also receives post_abstract and url from the fields read by
     * checkData, and a chosen category adds classify_id. Offline, it hides the progress dialog and
     * returns. The request is tagged with this activity, so a call cancelled by onDestroy returns
     * without a toast.
     */
    public void createPost( String url, String title, final String image, String type, String jsonFormat, String extra, boolean isOpenPraise, boolean isSetMoneySum, String healthyPoints) {
        Log.v("TAG", "jsonFormat:" + jsonFormat);
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        if (title != null) {
            params.put("title", title);
        }
        if (image != null) {
            params.put("image", image);
        }
        if (type != null) {
            params.put("type", type);
            params.put("post_type", type);
        }
        if (jsonFormat != null) {
            params.put("json_format", jsonFormat);
        }

        // Reprint handling is keyed on the exact URL string, so it must match the one passed from
        // onImgsUploadSuccess.
        if (url.equals("https://api.example:443/create_post_by_url2")) {
            params.put("post_abstract", mAbstractStr);
            params.put("url", mTranslateStr);
        }
        if (mChoosedType != null) {
            params.put("classify_id", mChoosedType);
        }
        if (isOpenPraise) {
            params.put("be_praise", "true");
        }
        // When isSetMoneySum is true, healthyPoints is sent only if it is a decimal integer above
        // zero. Empty, non-numeric, zero or negative values are not sent.
        if (isSetMoneySum&&parsePoints(healthyPoints)>0) {
            params.put("healthy_points", healthyPoints);
        }
        OkHttpUtils
                .post()
                .params(params)
                .url(url)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                        dissmissProgress();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBeanForPost) {
                            if (rootResultBeanForPost != null) {
                                if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                    showToastShort("创建文章成功");
                                    // The fields and the editor are cleared and the draft cache is
                                    // removed before finish, because onPause saves a draft
                                    // whenever the title, cover or editor data is non-empty. Two
                                    // events are posted for subscribers elsewhere to refresh.
                                    if (!isFinishing()) {
                                        dissmissProgress();
                                    }
                                    mTitleET.requestFocus();
                                    InputMethodUtils.closeKeybord(mTitleET, PostArticlesActivity.this);
                                    mTitleImgStr = null;
                                    mTitleET.setText("");
                                    mTitleStr = null;
                                    editData = null;
                                    AppContext.getPreferences().removeArticleCacheBean();
                                    editor.clearEditor();
                                    EventBus.getDefault().post(new EventNeedRefreshUserArticleBean());
                                    EventBus.getDefault().post(new UpdateDataEvent());
                                    finish();
                                } else {
                                    // On a non-OK code, the result text is passed to showError as
                                    // the message and the progress dialog closes, so the user can
                                    // retry.
                                    showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                                    dissmissProgress();
                                }
                            }
                        }
                });
    }

    /**
     * Builds the same form as createPost with post_id added, but sends no post_type and no
     * classify_id. The by_url2 variant also gets post_abstract and url. Without a postId, nothing
     * is sent and only a toast is shown.
     */
    public void updatePost( String url, String postId, String title, final String image, String type, String jsonFormat, String extra, boolean isOpenPraise, boolean isSetMoneySum, String healthyPoints) {
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        if (postId != null) {
            params.put("post_id", postId);
            if (title != null) {
                params.put("title", title);
            }
            if (image != null) {
                params.put("image", image);
            }
            if (type != null) {
                params.put("type", type);
            }
            if (jsonFormat != null) {
                params.put("json_format", jsonFormat);
            }
            if (isOpenPraise) {
                params.put("be_praise", "true");
            }
            if (url.equals("https://api.example:443/update_post_by_url2")) {
                params.put("post_abstract", mAbstractStr);
                params.put("url", mTranslateStr);
            }
            // This applies the same rule for healthyPoints as createPost.
            if (isSetMoneySum&&parsePoints(healthyPoints)>0) {
                params.put("healthy_points", healthyPoints);
            }

            OkHttpUtils
                    .post()
                    .params(params)
                    .url(url)
                    .tag(this)
                    .build()
                    .execute(new GenericsCallback<RootResultBeanForPost>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            if (call.isCanceled()) {
                                return;
                            }
                            showNetErrorToast();
                            dissmissProgress();
                        }

                        @Override
                        public void onResponse(RootResultBeanForPost rootResultBeanForPost) {
                            if (rootResultBeanForPost != null) {
                                if (rootResultBeanForPost.getErrorCode().equals("OK")) {
                                    showToastShort("更新文章成功");
                                    if (!isFinishing()) {
                                        dissmissProgress();
                                    }
                                    // Besides what createPost clears, a successful update also
                                    // empties the reprint fields and their strings, and only
                                    // EventNeedRefreshUserArticleBean is posted.
                                    mTitleET.requestFocus();
                                    InputMethodUtils.closeKeybord(mTitleET, PostArticlesActivity.this);
                                    mTitleImgStr = null;
                                    mTitleET.setText("");
                                    mTitleStr = null;
                                    editData = null;
                                    mId_et_abstract.setText("");
                                    mId_et_tranlate.setText("");
                                    mAbstractStr = null;
                                    mTranslateStr = null;
                                    AppContext.getPreferences().removeArticleCacheBean();
                                    editor.clearEditor();
                                    EventBus.getDefault().post(new EventNeedRefreshUserArticleBean());
                                    finish();
                                } else {
                                    showError(rootResultBeanForPost.getErrorCode(), rootResultBeanForPost.getResult());
                                    dissmissProgress();
                                }
                            }
                        }
                    });
        } else {
            showToastShort("未获取到文章ID");

        }
    }

    /**
     * With a post_id extra, the post is loaded from the server for editing. Otherwise a saved
     * draft, if any, restores the title, cover path and editor blocks. The video list is
     * prefetched either way. A keyboard listener is then installed: when the keyboard hides, it
     * hides the bottom bar and shows the editor toolbar only in self-create mode.
     */
    @Override
    protected void loadData() {
        mPostId = getIntent().getStringExtra("post_id");
        if (mPostId != null) {
            getContentByPostId(mPostId);
        } else {
            ArticleCacheBean cacheBean = AppContext.getPreferences().getArticleCacheBean();
            if (cacheBean != null) {
                mTitleStr = cacheBean.getmTitleStr();
                mTitleImgStr = cacheBean.getmTitleImgUrl();
                editData = cacheBean.getmEditData();
                setInitData();
            }
        }
        getCourseMapList();

        onKeyBoardListener = new BaseActivity.OnKeyBoardListener() {

            @Override
            public void onKeyBoardHidden() {
                MyLogUtils.v(" onKeyBoardHidden");
                mBottomTv.setVisibility(View.GONE);
                if (CURRENT_POST_TYPE == TRANSLATE) {
                    mTypeContainer.setVisibility(View.GONE);
                } else {
                    mTypeContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyBoardShow() {
                MyLogUtils.v(" onKeyBoardShow");
                // Example: screen 2000 px, visible frame bottom 1200, toolbar 100 px.
                // heightDifference is 800, above the 15 percent threshold of 300, so the keyboard
                // counts as open, and height is 2000 - 800 - 100 = 1100. A focused field ending at
                // y 900 gives offset -200 and scrollBy(0, -200). One ending at 1300 exceeds the
                // toolbar height, so the view scrolls to the field's bottom plus 100.
                int typeContainerHeight = mTypeContainer.getHeight();
                View rootView = findViewById(android.R.id.content);
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                int height = screenHeight -heightDifference-typeContainerHeight;
                if (heightDifference > screenHeight * 0.15) {
                    // 键盘已弹起
                    int[] location = new int[2];
                    mLastFocusEditText.getLocationOnScreen(location);
                    final int lastPosY = location[1] + mLastFocusEditText.getHeight();
                    final int offset = lastPosY - height;
                    mScrollView.post(() -> {
                        if (lastPosY < height) {
                            mScrollView.scrollBy(0, offset);
                        } else if (lastPosY > typeContainerHeight) {
                            mScrollView.smoothScrollTo(0, mLastFocusEditText.getBottom() + typeContainerHeight);
                        }
                    });
                } else {
                    // 键盘已关闭
                    mScrollView.post(() -> mScrollView.scrollTo(0,0));
                }
            }
        };
    }

    /**
     * Smooth-scrolls down by one line height of the given field; the scroll is posted to the
     * scroll view's queue.
     */
    public void scrollByOneLine(EditText editText) {
        int lineHeight = editText.getLineHeight();
        mScrollView.post(() -> mScrollView.smoothScrollBy(0, lineHeight));
    }

    /**
     * Restores a cached draft. An empty title becomes empty text. A cover path shows the cover
     * frame and loads the file with Glide's memory and disk caches off, so it is read from disk
     * each time. The editor blocks are handed to setDataForCache.
     */
    private void setInitData() {
        mTitleET.setText(TextUtils.isEmpty(mTitleStr) ? "" : mTitleStr);
        if (mTitleImgStr != null) {
            if (mCoverContainer != null) {
                mCoverContainer.setVisibility(View.VISIBLE);
            }
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            Glide.with(this).load(mTitleImgStr)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mCoverPicture);
        }
        editor.setDataForCache(editData);
    }

    /**
     * Loads an existing post for editing. The response is processed on a new thread because
     * FutureTarget.get blocks until Glide has downloaded the cover; view changes go through
     * runOnUiThread. Offline calls return silently, a null id only shows a toast, and a cancelled
     * call shows nothing.
     */
    public void getContentByPostId(String postId) {
        if (!isNetWorkConnected()) {
            return;
        }
        if (postId == null) {
            showToastShort("未获取到参数");
            return;
        }
        OkHttpUtils
                .get()
                .url("https://api.example:443/get_post_content_by_id")
                .addParams("post_id", postId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostContentByIdBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(final RootResultBean<ResultForGetPostContentByIdBean> rootResultBean) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (rootResultBean != null && rootResultBean.getErrorCode() != null) {
                                    if (rootResultBean.getErrorCode().equals("OK")) {
                                        final ResultForGetPostContentByIdBean resultForGetPostContentByIdBean = rootResultBean.getResult();
                                        if (null == resultForGetPostContentByIdBean) {
                                            showToastShort("未获取到数据！");
                                            return;
                                        }
                                        // mPostData and article_type are set on the background
                                        // thread; article_type is later sent with the update.
                                        mPostData = resultForGetPostContentByIdBean.getContent();
                                        article_type = resultForGetPostContentByIdBean.getPostType();
                                        PostArticlesActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ((resultForGetPostContentByIdBean.getTitle()) != null) {
                                                    mTitleET.setText(resultForGetPostContentByIdBean.getTitle());
                                                }
                                                if (mUpData != null) {
                                                    mPostData.add(mUpData);
                                                }
                                                if (editor != null) {
                                                    editor.setData(mPostData);
                                                }
                                                String html5Content = resultForGetPostContentByIdBean.getHtml5Content();
                                                // An empty html5Content marks a reprint. The link
                                                // and abstract fill their fields, the mode becomes
                                                // TRANSLATE and the self-create button is hidden, so
                                                // the type cannot be switched while editing. Any
                                                // other value, null included, keeps self-create and
                                                // hides the reprint button.
                                                if ("".equals(html5Content)) {
                                                    String url = resultForGetPostContentByIdBean.getUrl();
                                                    String abstraction = resultForGetPostContentByIdBean.getAbstraction();
                                                    if (url != null) {
                                                        mId_et_tranlate.setText(url);
                                                    }
                                                    if (abstraction != null) {
                                                        mId_et_abstract.setText(abstraction);
                                                    }
                                                    CURRENT_POST_TYPE = TRANSLATE;
                                                    setData();
                                                    mId_tv_self_create.setChecked(false);
                                                    mId_tv_self_create.setVisibility(View.GONE);
                                                    mId_tv_translate.setChecked(true);
                                                    mId_tv_translate.setVisibility(View.VISIBLE);
                                                } else {
                                                    mId_tv_self_create.setChecked(true);
                                                    mId_tv_self_create.setVisibility(View.VISIBLE);
                                                    mId_tv_translate.setChecked(false);
                                                    mId_tv_translate.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        // The cover is downloaded into Glide's cache so that
                                        // mTitleImgStr can hold a local file path for the upload
                                        // chain, while the view loads the URL with full disk
                                        // caching. If the download fails, the error is printed and
                                        // the cover stays unset, so checkData asks for one.
                                        final String titleImg = resultForGetPostContentByIdBean.getImage();
                                        if (titleImg != null) {
                                            try {
                                                FutureTarget<File> future =
                                                        Glide.with(AppContext.getContext())
                                                                .load(titleImg)
                                                                .downloadOnly(ScreenUtils.getScreenWidth(PostArticlesActivity.this), mCoverPicture.getHeight());
                                                final File cacheFile = future.get();
                                                if (cacheFile != null) {
                                                    PostArticlesActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCoverContainer != null) {
                                                                mCoverContainer.setVisibility(View.VISIBLE);
                                                            }
                                                            Glide
                                                                    .with(getApplicationContext())
                                                                    .load(titleImg)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                    .into(mCoverPicture);

                                                            mTitleImgStr = cacheFile.getAbsolutePath();
                                                        }
                                                    });
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e1) {
                                                e1.printStackTrace();

                                            }
                                        }
                                    } else {
                                        showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                                    }
                                }
                            }
                        }).start();
                    }
                });
    }


    /**
     * Any result other than RESULT_OK is ignored. REQUEST_IMAGE inserts the first selected path
     * into the editor. COVER_IMAGE turns the first path into a content URI of this app's
     * FileProvider and passes it to loadCoverImage, which tries getRealFilePath on it first.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    insertBitmap(paths.get(0));
                }
            }
        } else if (requestCode == COVER_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    File file = new File(paths.get(0));
                    Uri photoUri = FileProvider.getUriForFile(PostArticlesActivity.this, getPackageName() + ".fileprovider", file);
                    loadCoverImage(photoUri);
                }
            }
        }
    }

    /**
     * Shows the cover frame, clears the old image and sets mTitleImgStr from getRealFilePath. When
     * that gives null, a background thread downloads the URI through Glide and sets mTitleImgStr
     * to the cached file's path once the download completes. The visible image loads from the real
     * path when known and from the URI otherwise, with Glide's caches off.
     */
    private void loadCoverImage(final Uri imageUri) {
        if (mCoverContainer != null) {
            mCoverContainer.setVisibility(View.VISIBLE);
        }
        mCoverPicture.setImageDrawable(null);
        mTitleImgStr = getRealFilePath(imageUri);
        Log.v("TAG", "onGetPicture mTitleImgStr" + mTitleImgStr);

        if (mTitleImgStr == null) {
            Log.v("TAG", "onGetPicture mTitleImgStr" + mTitleImgStr);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FutureTarget<File> future =
                                Glide.with(AppContext.getContext())
                                        .load(imageUri)
                                        .downloadOnly(ScreenUtils.getScreenWidth(PostArticlesActivity.this), DensityUtil.dp2px(PostArticlesActivity.this, 197));
                        File cacheFile = future.get();
                        if (cacheFile != null) {
                            // 文章PICTURE
                            mTitleImgStr = cacheFile.getAbsolutePath();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        }
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        String realPath = getRealFilePath(imageUri);
        Glide.with(this).load(realPath != null ? (Object) realPath : imageUri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverPicture);
    }

    @Override
    protected void onGetPicture(Bitmap bitmap, final Uri uri) {
        // Pictures arriving here, accepted shares included, become the cover; the bitmap argument
        // is not used.
        loadCoverImage(uri);
    }

    /**
     * Uses the document-aware lookup from API 19, where DocumentsContract first exists, and a
     * plain _data query below it.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) { // api >= 19
            return getRealPathFromUriAboveApi19(context, uri);
        } else { // api < 19
            return getRealPathFromUriBelowAPI19(context, uri);
        }
    }

    /**
     * 适配api19以下(不包括api19),根据uri获取图片的绝对路径
     */
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19及以上,根据uri获取图片的绝对路径
     */
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // A downloads document id is parsed as a long and appended to the public downloads
                // URI before the _data query. Document URIs from other providers leave filePath
                // null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        // URIs of any scheme other than content or file return null.
        return filePath;
    }

    /**
     * 获取数据库表中的_data 列，返回Uri对应的文件路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Reads the _data column from the first row only. No row, a missing column or any query
        // exception all give null, and the finally block closes the cursor in every case.
        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri the Uri to check
     * @return Whether the Uri authority is DownloadsProvider
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private void insertBitmap(String path) {
        editor.insertImage(path);
    }

    /**
     * Saves the draft on every pause. When there is no cover path, the title is empty and there
     * are no editor blocks, the cache is removed instead. Otherwise the title, cover path and
     * blocks are stored for loadData to restore when no post_id is given. The check ignores
     * mPostId, so an existing post being edited is cached the same way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        collectData();
        if (mTitleImgStr == null && TextUtils.isEmpty(mTitleStr) && (editData == null || (editData != null && editData.size() == 0))) {
            AppContext.getPreferences().removeArticleCacheBean();
        } else {
            ArticleCacheBean bean = new ArticleCacheBean();
            bean.setmEditData(editData);
            bean.setmTitleStr(mTitleStr);
            bean.setmTitleImgUrl(mTitleImgStr);
            AppContext.getPreferences().setArticleCacheBean(bean);
        }
    }

    /**
     * Closes the input method, then finishes the activity.
     */
    @Override
    public void onFinish(View v) {
        InputMethodUtils.closeInputMethod(this);
        finish();
    }

    /**
     * Stops the service started in onCreate, drops the upload state and cancels every request
     * tagged with this activity. The handlers that check isCanceled then return without showing
     * toasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        }
        mPostData = null;
        mediaPacks = null;
        mUploadedImgUrls=null;
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
