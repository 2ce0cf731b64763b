/*
 * Runs the screen where a doctor reviews one medical case and submits a diagnosis with marked-up
 * images, tags, suggested videos and written advice. loadData reads the case id and
 * getRecipeByCase fetches the case's images, earlier advice, video and tag choices, then setData
 * builds the views from them on the UI thread. Editing an image opens DrawAct, and the edit comes
 * back as a DrawActPositionBean event that swaps the grid entry and records it in mAddList,
 * mDeleteList and mStartList. On submit, checkData validates the form. If edited images exist,
 * uploadImgs posts them on the EventBus and the diagnosis is sent only once an
 * EventUploadStateBean of type 3 reports state 1; otherwise diagnosisMedicalCase posts at once.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ServiceForInquiry;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.adapter.DoctorInquiryImgAdapter;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.CourseBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.TagBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.DrawActPositionBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetRecipeByCaseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.camera.DrawAct;
import com.nortatia.lumbarvertebra.views.camera.RectPath;
import com.nortatia.lumbarvertebra.views.rvhelper.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the working state of one diagnosis session, filled in by the server fetch, the selection
 * listeners and the image-edit events, and read back at submit time.
 */
public class DoctorInquiryActivity extends BaseActivity {

    /**
     * Index into mPatientImgList of the image named by the latest DrawActPositionBean event; -1
     * until the first one arrives.
     */
    private int mImgPosition = -1;

    /**
     * Set by the action-bar text button to the advice field that had focus at that moment; keeps
     * its earlier value if no field had focus.
     */
    private EditText mResultText;

    private ImageView mId_add_new_input;

    private Button mId_submit;

    private FlowLayout mId_fl_case_tag;

    private FlowLayout mId_fl_course;

    private LinearLayout mId_ll_input_container;

    private LinearLayout mId_ll_inquiry_tag;

    private LinearLayout mId_ll_inquiry_video;

    private RecyclerView mRecyclerView;

    /**
     * Images shown in the grid: replaced wholesale by the server list, then edited entries are
     * swapped in place by onEventDrawActPositionBean.
     */
    private List<MediaPack> mPatientImgList;

    /**
     * Starts as the advice returned by the server; checkData clears it and refills it with the
     * current field texts, which are what diagnosisMedicalCase posts.
     */
    private List<String> mRecipeList;

    private CourseBean mCourseBean;

    private TagBean mTagBean;

    private String mMedicalCaseId;

    /**
     * Tag labels the doctor has chosen: empty at first, replaced by the server's selected list in
     * setData, then toggled by onTagClickListener.
     */
    private List<String> mTagSelected;

    /**
     * Video labels chosen, kept the same way as mTagSelected but toggled by onVideoClickListener.
     */
    private List<String> mVideoSelected;

    private Intent mServiceIntent;

    private DoctorInquiryImgAdapter mInquiryImgAdapter;

    private MedicalCaseBean mMedicalCaseBean;

    /**
     * Packs created by image edits; whether it is non-empty decides if submitData uploads first.
     */
    private List<MediaPack> mAddList;

    /**
     * Replaced packs whose origin contains "upaiyun"; handed to the upload event so those server
     * images can be listed for removal.
     */
    private List<MediaPack> mDeleteList;
    /**
     * Server packs not yet edited; filled in getRecipeByCase and shrunk by each edit event.
     */
    private List<MediaPack> mStartList;

    /**
     * One Toast instance reused by showTip, which only swaps its text before each show.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_inquiry);
        // Created with empty text; showTip sets the real message later.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 文字输入：记住当前获得焦点的输入框
        setActionbarRightButton(getResources().getString(R.string.text_input_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the advice rows and stops at the first one whose field has focus.
                int childCount = mId_ll_input_container.getChildCount();
                View child;
                EditText textResult;
                for(int i =0 ;i < childCount;i++){
                    child= mId_ll_input_container.getChildAt(i);
                    // Each row comes from getRecipeView, whose layout holds an input_edit field,
                    // so the cast holds for every child.
                    textResult  = (EditText) child.findViewById(R.id.input_edit);
                    if(textResult.hasFocus()){
                        mResultText = textResult;
                        break;
                    }
                }
            }
        });
        // Started alongside the screen and stopped in onDestroy.
        mServiceIntent = new Intent(this, ServiceForInquiry.class);
        startService(mServiceIntent);
    }

    @Override
    protected void findView() {
        mId_ll_input_container = (LinearLayout) findViewById(R.id.id_ll_input_container);
        mId_ll_inquiry_tag = (LinearLayout) findViewById(R.id.id_ll_inquiry_tag);
        mId_ll_inquiry_video = (LinearLayout) findViewById(R.id.id_ll_inquiry_video);
        mId_add_new_input = (ImageView) findViewById(R.id.id_add_new_input);
        mId_submit = (Button) findViewById(R.id.id_submit);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_rv_patient_img);
    }

    /**
     * Builds a new three-column adapter over the given list on every call;
     * onEventDrawActPositionBean calls it again after swapping an entry, so the grid is rebuilt
     * rather than notified.
     */
    public void initRv(final List<MediaPack> patientImgList) {
        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);

        mInquiryImgAdapter = new DoctorInquiryImgAdapter(this, R.layout.doctor_inquiry_img_item, patientImgList);
        mRecyclerView.setAdapter(mInquiryImgAdapter);
        mInquiryImgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Opens DrawAct with the image's origin, its previous mark image (other) and its
                // rectangles, so earlier marks can be shown again.
                Intent intent = new Intent(DoctorInquiryActivity.this, DrawAct.class);
                intent.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
                // onEventDrawActPositionBean treats the returned position as an index into
                // mPatientImgList, so the list given to initRv must be that same list, as it is in
                // both callers.
                intent.putExtra("img_position", position);
                intent.putExtra("img_position", position);
                intent.putExtra("file_uri", patientImgList.get(position).getOrigin());
                intent.putExtra("before_mark", patientImgList.get(position).getOther());
                intent.putExtra("rectpaths", patientImgList.get(position).getRectPaths());
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                return false;
            }
        });
    }

    @Override
    protected void setListener() {


        mId_add_new_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends a blank row that shows the "add more advice" hint.
                mId_ll_input_container.addView(getRecipeView(""));
            }
        });

        mId_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress goes up before validation; every failing branch of checkData takes it
                // down, and on success it stays until the diagnosis callback or the upload-state
                // event takes it down.
                showProgress("");
                if (checkData()) {
                    submitData();
                }
            }
        });
    }

    /**
     * With edited images, the upload goes first and the diagnosis continues in onEventMainThread;
     * otherwise it posts at once with a null map, which diagnosisMedicalCase replaces with a new
     * one.
     */
    private void submitData() {
        if (mAddList != null && mAddList.size() > 0) {
            uploadImgs();
        } else {
            diagnosisMedicalCase(mRecipeList, mMedicalCaseId, mVideoSelected, mTagSelected, null);
        }
    }

    /**
     * Checks in order: every pending image is marked, at least one tag, at least one video, each
     * non-empty advice of 10 or more chars, at least three advice entries. For rows of 12, 0, 15
     * and 20 chars the empty one is skipped and three entries pass; one row of 9 chars fails the
     * whole check.
     */
    private boolean checkData() {
        if (checkIfHasnotMarked()) {
            dissmissProgress();
            return false;
        }
        if (mTagSelected == null || mTagSelected.size() <= 0) {
            dissmissProgress();
            showToastShort("至少添加一个标签");
            return false;
        }
        if (mVideoSelected == null || mVideoSelected.size() <= 0) {
            dissmissProgress();
            showToastShort("至少建议一个视频");
            return false;
        }
        int childCount = mId_ll_input_container.getChildCount();
        View v;
        EditText textResult;

        // Clearing drops the server's advice, so only what the fields show now is posted.
        if (mRecipeList != null) {
            mRecipeList.clear();
        } else {
            mRecipeList = new ArrayList<>();
        }

        for (int i = 0; i < childCount; i++) {
            v = mId_ll_input_container.getChildAt(i);
            textResult = (EditText) v.findViewById(R.id.input_edit);
            if (TextUtils.isEmpty(textResult.getText().toString())) {
                continue;
            }
            // String.length counts UTF-16 units, so ten Chinese characters meet the minimum.
            if (textResult.getText().toString().length() < 10) {
                dissmissProgress();
                showToastShort("每条建议至少10个字");
                return false;
            }
            mRecipeList.add(textResult.getText().toString());
        }

        if (mRecipeList != null && mRecipeList.size() < 3) {
            dissmissProgress();
            showToastShort("至少添加三条建议");
            return false;
        }
        return true;
    }

    /**
     * Returns true, after a long toast, at the first pack in mAddList or mStartList that has no
     * rectangles; null entries are skipped, and two empty or null lists give false.
     */
    private boolean checkIfHasnotMarked() {
        if (mAddList != null && mAddList.size() > 0) {
            for (MediaPack mediaPack : mAddList) {
                if (mediaPack == null) {
                    continue;
                }
                if (mediaPack.getRectPaths() == null || mediaPack.getRectPaths().size() == 0) {
                    ToastUtils.longToast("每张图片都需要添加标注!");
                    return true;
                }
            }
        }
        if (mStartList != null && mStartList.size() > 0) {
            for (MediaPack mediaPack : mStartList) {
                if (mediaPack == null) {
                    continue;
                }
                if (mediaPack.getRectPaths() == null || mediaPack.getRectPaths().size() == 0) {
                    ToastUtils.longToast("每张图片都需要添加标注!");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void loadData() {
        // A parcelable CASE_BEAN, when present, overrides the id passed as CASE_ID.
        mMedicalCaseId = getIntent().getStringExtra("CASE_ID");
        mMedicalCaseBean = getIntent().getParcelableExtra("CASE_BEAN");
        if (mMedicalCaseBean != null) {
            mMedicalCaseId = mMedicalCaseBean.getId();
        }
        // Created empty before the fetch, so the lists exist even if the server reply never
        // arrives.
        mTagSelected = new ArrayList<>();
        mVideoSelected = new ArrayList<>();
        mPatientImgList = new ArrayList<>();
        // Without an id the screen closes; with one, getRecipeByCase still returns silently when
        // offline.
        if (mMedicalCaseId != null) {
            getRecipeByCase(mMedicalCaseId);
        } else {
            showToastShort("缺少数据");
            finish();
        }
    }

    /**
     * Builds the form from fetched data: the image grid only for a non-empty list, one advice row
     * per non-null server entry plus a blank row, or three topic rows when there is no advice,
     * then video rows and tag rows.
     */
    public void setData(List<MediaPack> patientImgList, List<String> recipeList, CourseBean courseBean, TagBean tagBean) {


        if (patientImgList != null && patientImgList.size() > 0) {
            initRv(patientImgList);
        }

        if (recipeList != null && recipeList.size() > 0) {
            for (String recipe : recipeList) {
                if (recipe == null) {
                    continue;
                }
                mId_ll_input_container.addView(getRecipeView(recipe));
            }
            mId_ll_input_container.addView(getRecipeView(""));
        } else {
            // "-1", "-2" and "-3" are codes that getRecipeView turns into three topic hints; they
            // never become field text.
            mId_ll_input_container.addView(getRecipeView("-1"));
            mId_ll_input_container.addView(getRecipeView("-2"));
            mId_ll_input_container.addView(getRecipeView("-3"));
        }


        if (courseBean != null) {
            List<String> courseList = courseBean.getCourseList();
            // The selected lists are set before the child views are built, because
            // getInquiryVideoChildView and getInquiryTagView read them to pick each view's colour.
            mVideoSelected = courseBean.getSelected();
            if (courseList != null) {
                int size = courseList.size();
                int k;
                // 每行放两个视频
                for (int i = 0; i < size; i++) {
                    k = i + 1;
                    if (k < size) {
                        mId_ll_inquiry_video.addView(getInquiryVideoView(courseList.get(i), courseList.get(k)));
                    } else {
                        mId_ll_inquiry_video.addView(getInquiryVideoView(courseList.get(i), ""));
                    }
                    i = k;
                }
            }
        }

        if (tagBean != null) {
            List<String> tagList = tagBean.getTagList();
            // Set before the loop for the same colouring reason as mVideoSelected.
            mTagSelected = tagBean.getSelected();
            if (tagList != null) {
                for (String tag : tagList) {
                    if (tag == null) {
                        continue;
                    }
                    mId_ll_inquiry_tag.addView(getInquiryTagView(tag));
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDrawActPositionBean(DrawActPositionBean event) {
        if (event == null) {
            return;
        }
        mImgPosition = event.getPosition();
        String localPath = event.getLocalPath();
        // Size is read before the loop; the remove and insert below keep the length the same, so
        // it stays valid.
        int size = mPatientImgList.size();
        String mediaId;
        String thumb;
        // The edited image no longer counts as a starting image, so the pack currently at that
        // position in mPatientImgList is taken out of mStartList.
        if (mStartList != null && mImgPosition >= 0 && mImgPosition < size) {
            mStartList.remove(mPatientImgList.get(mImgPosition));
        }
        for (int i = 0; i < size; i++) {
            if (i == mImgPosition) {
                if (mDeleteList == null) {
                    mDeleteList = new ArrayList<>();
                }

                mediaId = mPatientImgList.get(i).getMediaId();
                // Keeps the old media id and the thumbnail (its mark image, or its origin if none)
                // for the replacement pack.
                thumb = TextUtils.isEmpty(mPatientImgList.get(i).getOther()) ? mPatientImgList.get(i).getOrigin() : mPatientImgList.get(i).getOther();
                // The old pack goes into mDeleteList only when its origin contains "upaiyun"; a
                // pack from an earlier local edit is simply dropped.
                if (!mPatientImgList.get(i).getOrigin().contains("upaiyun")) {
                    mPatientImgList.remove(i);
                } else {
                    mDeleteList.add(mPatientImgList.remove(i));
                }

                // The new pack uses the local edited file as origin and local path, the kept
                // thumbnail as other, and is put back at the same index so grid order holds.
                MediaPack mediaPack = new MediaPack();
                mediaPack.setOrigin(localPath);
                mediaPack.setOther(thumb);
                mediaPack.setLocalPath(localPath);
                if (mediaId != null) {
                    mediaPack.setMediaId(mediaId);
                }

                if (event.getRectPaths() != null) {
                    mediaPack.setRectPaths(event.getRectPaths());
                }
                mediaPack.setmPicType(EnumData.PicType.MEDICAL);
                mPatientImgList.add(i, mediaPack);

                if (mAddList == null) {
                    mAddList = new ArrayList<>();
                }
                //删除重名或同类标记
                Iterator<MediaPack> it = mAddList.iterator();
                MediaPack mp;
                while (it.hasNext()) {
                    mp = it.next();
                    // Re-editing the same image: the first edit's pack has other = T, so the
                    // second edit reads thumb T and removes that first pack here, leaving one
                    // entry per image.
                    if (!TextUtils.isEmpty(mp.getOther()) && mp.getOther().equals(mediaPack.getOther())) {
                        it.remove();
                    }
                }

                // Inserts at i when mAddList already has at least i entries, else appends: size 3
                // with i = 2 inserts at 2, size 1 with i = 3 appends at index 1.
                if (mAddList.size() >= i) {
                    mAddList.add(i, mediaPack);
                } else {
                    mAddList.add(mediaPack);
                }


            }
            Log.e("hhhhhhhh", mPatientImgList.get(i).getOrigin());
        }
        // Rebuilds the grid so it shows the new pack.
        initRv(mPatientImgList);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2235) {
            if (data == null) {
                return;
            }
            String output = data.getStringExtra("key_image_path");
            if (TextUtils.isEmpty(output)) {
                return;
            }
            Log.e("-----", output);
        }
    }

    /**
     * Content codes: "-1", "-2", "-3" pick a topic hint, "" the add-more hint, any other text
     * fills the field, and null leaves it blank with no hint.
     */
    public View getRecipeView(final String content) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12dp margin on the sides and top, none at the bottom, so the rows stack with 12dp gaps.
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 0));

        View rootView = LayoutInflater.from(this).inflate(R.layout.item_doctor_priscribe, null);
        rootView.setLayoutParams(layoutParams);

        EditText mCommentEt = (EditText) rootView.findViewById(R.id.input_edit);
        if (content != null) {

            if (content.equals("-1")) {
                mCommentEt.setHint("请给出病痛判定方面的建议");
            } else if (content.equals("-2")) {
                mCommentEt.setHint("请给出是否需要手术及何种手术方式的建议");
            } else if (content.equals("-3")) {
                mCommentEt.setHint("请给出康复保养方面的建议");
            } else if (TextUtils.isEmpty(content)) {
                mCommentEt.setHint("添加更多的建议");
            } else {
                mCommentEt.setText(TextUtils.isEmpty(content) ? "" : content);
            }
        }
        return rootView;
    }

    /**
     * Full-width 42dp label coloured red when already chosen; its view tag holds the label that
     * onTagClickListener toggles.
     */
    public View getInquiryTagView(String content) {

        TextView tv = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 42));
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 5));
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv.setBackgroundResource(R.color.app_main_color1);

        if (mTagSelected != null) {
            if (mTagSelected.contains(content)) {
                tv.setBackgroundResource(R.color.app_main_red_color);
            } else {
                tv.setBackgroundResource(R.color.app_main_color1);
            }
        }
        tv.setGravity(Gravity.CENTER);
        tv.setText(TextUtils.isEmpty(content) ? "" : content);
        tv.setTag(content);
        tv.setOnClickListener(onTagClickListener);
        return tv;
    }

    /**
     * INVISIBLE, not GONE, for empty content, so the blank cell keeps its half of the row and a
     * lone last video keeps the same width as the others; weight 1 splits the row between the two
     * cells.
     */
    public View getInquiryVideoChildView(final String content) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) - DensityUtil.dp2px(this, 48), DensityUtil.dp2px(this, 60));
        layoutParams.setMargins(DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8), 0);
        layoutParams.weight = 1;
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv.setBackgroundResource(R.color.app_main_color1);
        if (mVideoSelected != null) {
            if (mVideoSelected.contains(content)) {
                tv.setBackgroundResource(R.color.app_main_red_color);
            } else {
                tv.setBackgroundResource(R.color.app_main_color1);
            }
        }
        tv.setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(content)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setText(content);
        }
        tv.setTag(content);
        tv.setOnClickListener(onVideoClickListener);
        return tv;
    }


    /**
     * One horizontal row of two cells; setData passes "" as the second when the course count is
     * odd.
     */
    public View getInquiryVideoView(String content, String content2) {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 4));
        ll.addView(getInquiryVideoChildView(content));
        ll.addView(getInquiryVideoChildView(content2));

        return ll;
    }

    private View.OnClickListener onTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips both the list entry and the colour together, so the colour always matches
            // membership.
            String tag = (String) v.getTag();
            if (mTagSelected.contains(tag)) {
                v.setBackgroundResource(R.color.app_main_color1);
                mTagSelected.remove(tag);
            } else {
                v.setBackgroundResource(R.color.app_main_red_color);
                mTagSelected.add(tag);
            }
        }
    };


    private View.OnClickListener onVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // Cells whose tag is null are ignored.
            if (tag != null) {
                if (!mVideoSelected.contains(tag)) {
                    v.setBackgroundResource(R.color.app_main_red_color);
                    mVideoSelected.add(tag);
                } else {
                    v.setBackgroundResource(R.color.app_main_color1);
                    mVideoSelected.remove(tag);
                }
            }
        }
    };

    /**
     * Fetches the case data; tagged with the activity so onDestroy's cancelTag can cancel it, and
     * a canceled call skips the error toast. Offline returns with no message.
     */
    private void getRecipeByCase(String caseId) {
        if (!isNetWorkConnected()) {
            return;
        }
        OkHttpUtils.get()
                .url("https://api.service.example:443/get_recipe_by_case")
                .addParams("case_id", caseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetRecipeByCaseBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetRecipeByCaseBean> response) {
                        if (response == null) {
                            return;
                        }
                        // A reply that is null or has no error code is ignored and the form stays
                        // empty.
                        if (response.getErrorCode() == null) {
                            return;
                        }
                        if (response.getErrorCode().equals("OK")) {
                            ResultForGetRecipeByCaseBean resultForGetRecipeByCaseBean = response.getResult();
                            if (resultForGetRecipeByCaseBean != null) {
                                mCourseBean = resultForGetRecipeByCaseBean.getCourseBean();
                                mTagBean = resultForGetRecipeByCaseBean.getTagBean();
                                mRecipeList = resultForGetRecipeByCaseBean.getRecipe();
                                mPatientImgList = resultForGetRecipeByCaseBean.getMedia_pack_list();
                                if (mPatientImgList != null) {
                                    ArrayList<RectPath> list;
                                    for (MediaPack mediaPack : mPatientImgList) {
                                        if (mediaPack == null) {
                                            continue;
                                        }
                                        // Saved marks arrive as JSON and are parsed into RectPath
                                        // lists, so already-marked server images pass
                                        // checkIfHasnotMarked and open in DrawAct with their
                                        // rectangles.
                                        if (!TextUtils.isEmpty(mediaPack.android_mark_params)) {
                                            list = new Gson().fromJson(mediaPack.android_mark_params, new TypeToken<ArrayList<RectPath>>() {
                                            }.getType());
                                            mediaPack.setRectPaths(list);
                                        }
                                    }
                                }
                                if (mPatientImgList != null) {
                                    if (mStartList == null) {
                                        mStartList = new ArrayList<>();
                                    }
                                    // Every server pack starts as unedited; edit events take them
                                    // out again.
                                    mStartList.addAll(mPatientImgList);
                                }
                                if (!isFinishing()) {
                                    // Posted to the main thread so views are built there whatever
                                    // thread runs the callback, and skipped if the screen is
                                    // closing.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setData(mPatientImgList, mRecipeList, mCourseBean, mTagBean);
                                        }
                                    });
                                }
                            }
                        } else {
                            showError(response.getErrorCode(), response.getMessage());
                        }
                    }
                });
    }

    /**
     * Bundles new, starting and removed packs into one event for whichever EventBus subscriber
     * uploads them; the result comes back as an EventUploadStateBean.
     */
    public void uploadImgs() {
        //采用 EventBus 调用异步上传
        EventUploadInquriyInfoBean eventUploadInquriyInfoBean = new EventUploadInquriyInfoBean();
        eventUploadInquriyInfoBean.setDoctorInquriy(true);
        eventUploadInquriyInfoBean.setmAddMediaPackList(mAddList);
        PostMedicalCaseBean mPostMedicalCaseBean = new PostMedicalCaseBean();
        mPostMedicalCaseBean.setmStartList(mStartList);
        mPostMedicalCaseBean.setmDeleteList(mDeleteList);
        eventUploadInquriyInfoBean.setmPostMedicalCaseBean(mPostMedicalCaseBean);
        EventBus.getDefault().post(eventUploadInquriyInfoBean);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadStateBean event) {
        // Only type 3 events belong to this flow; any other type just takes the progress down.
        if (event == null || event.getmType() != 3) {
            dissmissProgress();
            return;
        }
        if (event.getmState() == 1) {
            // On state 1 the event's parameters become the starting map, so upload results are
            // posted together with the form fields.
            diagnosisMedicalCase(mRecipeList, mMedicalCaseId, mVideoSelected, mTagSelected, event.parameters);
        } else {
            showToastShort("上传失败");
            dissmissProgress();
        }
    }

    /**
     * Flattens the form into POST fields case_id, course-N, tag-N and advise-N. Nulls are skipped
     * before the counter moves, so numbering has no gaps: courses ["A", null, "B"] give course-0 =
     * A and course-1 = B.
     */
    public void diagnosisMedicalCase(List<String> advise, String caseId,
                                     List<String> courses, List<String> tags, Map<String, String> params) {
        // Offline submission takes the progress down and stops with no message.
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        if (caseId == null) {
            showToastShort("未获取到ID");
            dissmissProgress();
            return;
        }
        // The given map is written into directly, so any keys from the upload are kept unless they
        // use these names.
        params.put("case_id", caseId);

        if (courses != null) {
            int count = -1;
            for (String s : courses) {
                if (s == null) {
                    continue;
                }
                count++;
                params.put("course-" + count, s);
            }
        }

        if (tags != null) {
            int count = -1;
            for (String s : tags) {
                if (s == null) {
                    continue;
                }
                count++;
                params.put("tag-" + count, s);
            }
        }

        int count = -1;
        if (advise != null) {
            for (String s : advise) {
                if (s == null) {
                    continue;
                }
                count++;
                params.put("advise-" + count, s);
            }
        }

        Log.v("TAG", "diagnosisMedicalCase params:" + params.toString());
        OkHttpUtils.post()
                .params(params)
                .url("https://api.service.example:443/diagnosis_medical_case_2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A canceled call returns before taking the progress down.
                        if (call.isCanceled()) {
                            return;
                        }
                        dissmissProgress();
                        if (!call.isCanceled()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // Progress comes down for every reply; an OK reply closes the screen.
                        dissmissProgress();
                        if (response == null) {
                            return;
                        }
                        if (response.getErrorCode() == null) {
                            return;
                        }
                        if (response.getErrorCode().equals("OK")) {
                            showToastShort("诊断成功");
                            finish();
                        } else {
                            showError(response.getErrorCode(), response.getResult());
                        }

                    }
                });

    }

    public void setParam() {

    }

    private void showTip(final String str) {
        // Reuses mToast so each tip replaces the text of the one toast.
        mToast.setText(str);
        mToast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in onCreate and cancels any request still pending under this
        // activity's tag; canceled calls return early in their onError.
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
        }
        OkHttpUtils.getInstance().cancelTag(this);
        mRecipeList = null;
        mTagSelected = null;
        mVideoSelected = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
