/*
 * Android screen for rejecting a medical case: the user picks one or more reasons from a
 * server-supplied list, may add a free-text remark, and submits. loadData reads the case id from
 * the intent and fetches the reason list; the response is turned into one tappable row per reason
 * inside the container bound in findView, so findView must have run before that response arrives.
 * Tapping a row toggles its text in mTagSelected and recolors it. Submit validates that list,
 * joins the reasons and remark into one comma-separated string, and posts it with verify "reject";
 * on success it sets result code 1001 and finishes.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.CourseBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.TagBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetReasonListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 问诊
 */
public class RejectInquiryActivity extends BaseActivity {
    /**
     * Container that receives one generated row per reject reason in setData.
     */
    private LinearLayout mId_ll_inquiry_tag;
    private EditText mDescription;
    private Button mId_submit;

    private MedicalCaseBean mMedicalCaseBean;
    private String mMedicalCaseId;
    private TagBean mTagBean;

    /**
     * Reasons currently picked by the user. It starts empty in loadData, is replaced in setData,
     * and is set to null in onDestroy.
     */
    private List<String> mTagSelected;
    private List<String> mVideoSelected;

    private EditText mResultText;
    private Toast mToast;
    private List<String> mRecipeList;
    private CourseBean mCourseBean;
    private FlowLayout mId_fl_case_tag;
    private FlowLayout mId_fl_course;
    private TextView mId_speech;
    private ImageView mId_add_new_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_inquiry);
    }

    @Override
    protected void findView() {
        mId_ll_inquiry_tag = (LinearLayout) findViewById(R.id.id_ll_inquiry_tag);
        mDescription = (EditText) findViewById(R.id.id_tv_description);
        mId_submit = (Button) findViewById(R.id.id_submit);
    }

    @Override
    protected void setListener() {
        mId_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown before validation. Every exit path dismisses it: checkData on
                // failure, and in rejectMedicalCase the no-network, missing-id, error and response
                // paths.
                showProgress("");
                if (checkData())
                    submitData();
            }
        });
    }

    private void submitData() {
        // Builds the reason string by skipping null entries and comma-joining the rest. Selections
        // "A","B" with remark "C" give "A,B,C".
        StringBuilder stringBuilder = new StringBuilder();
        if (mTagSelected != null) {
            for (String select : mTagSelected) {
                if (select == null)
                    continue;
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(select);
            }
        }
        String remark = mDescription.getText().toString();
        // The remark is appended after a comma only when non-empty, so an empty remark adds
        // nothing.
        if (!TextUtils.isEmpty(remark)) {
            stringBuilder.append(",").append(remark);
        }
        rejectMedicalCase(mMedicalCaseId, stringBuilder.toString(), "reject");
    }

    private boolean checkData() {
        // At least one tapped reason is required. The remark alone cannot satisfy this check.
        if (mTagSelected == null || mTagSelected.size() <= 0) {
            dissmissProgress();
            showToastShort("至少添加一个驳回理由");
            return false;
        }
        return true;
    }

    @Override
    protected void loadData() {
        // The plain id extra is read first. When a case bean is also passed, its id overrides the
        // extra.
        mMedicalCaseId = getIntent().getStringExtra("CASE_ID");
        mMedicalCaseBean = getIntent().getParcelableExtra("CASE_BEAN");
        if (mMedicalCaseBean != null)
            mMedicalCaseId = mMedicalCaseBean.getId();
        // Lists are created before the fetch, so taps and checkData never see null while the
        // screen is alive.
        mTagSelected = new ArrayList<>();
        mVideoSelected = new ArrayList<>();
        getRejectReason();
    }

    /**
     * Only tag is read here. For each non-null entry of its tag list, one row is appended to
     * mId_ll_inquiry_tag.
     */
    public void setData(List<String> recipe, CourseBean courseBean, TagBean tag) {
        List<String> rejectReason;
        if (tag != null && tag != null) {
            rejectReason = tag.getTagList();

            // Replaces the list created in loadData with the bean's own selection, or with a new
            // empty list when the bean has none.
            mTagSelected = tag.getSelected();

            if (mTagSelected == null)
                mTagSelected = new ArrayList<>();

            if (rejectReason != null) {
                for (String item : rejectReason) {
                    if (item == null)
                        continue;
                    mId_ll_inquiry_tag.addView(getInquiryTagView(item));
                }
            }
        }

    }

    /**
     * Builds a full-width row, 42dp tall, with 12/10/12/5 dp margins (left/top/right/bottom). The
     * reason text is stored as the view's tag, so the shared click listener can tell which reason
     * was tapped.
     */
    public View getInquiryTagView(String item) {
        TextView inquiryTagView = new TextView(this);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 42));
        layoutParams.setMargins(DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 12), DensityUtil.dp2px(this, 5));
        inquiryTagView.setLayoutParams(layoutParams);
        inquiryTagView.setTextColor(ContextCompat.getColor(this, R.color.white));
        inquiryTagView.setBackgroundResource(R.color.app_main_color1);
        inquiryTagView.setGravity(Gravity.CENTER);
        // A null or empty item shows as blank text, while the tag still holds the original value.
        inquiryTagView.setText(TextUtils.isEmpty(item) ? "" : item);
        inquiryTagView.setTag(item);
        inquiryTagView.setOnClickListener(onTagClickListener);
        return inquiryTagView;
    }

    /**
     * Toggles the tapped reason. If it is already selected, it is removed and the row returns to
     * the main color; otherwise it is added and the row turns red. Membership uses String
     * equality, so two rows with the same text share one entry.
     */
    private View.OnClickListener onTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    private void getRejectReason() {
        // Without a network nothing is requested, so no rows appear and checkData cannot pass.
        if (!isNetWorkConnected())
            return;
        // Tagging the request with this activity lets it be cancelled by tag. Cancelled calls
        // return early in onError without a toast.
        OkHttpUtils
                .get()
                .url("https://api.backend.example:443/get_reject_reason_for_case")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetReasonListBean>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled())
                            return;
                        showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetReasonListBean> rootResultBean) {
                        // A null body or a null error code is ignored silently and leaves the
                        // reason list empty.
                        if (rootResultBean == null || rootResultBean.getErrorCode() == null)
                            return;
                        if (rootResultBean.getErrorCode().equals("OK")) {
                            ResultForGetReasonListBean result = rootResultBean.getResult();
                            if (result == null)
                                return;
                            mTagBean = new TagBean();
                            mTagBean.setTagList(result.getReasonList());
                            // Rows are not added once the activity is finishing.
                            if (!isFinishing())
                                setData(mRecipeList, mCourseBean, mTagBean);
                        } else {
                            showError(rootResultBean.getErrorCode(), rootResultBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the case id, the joined reason string and the verify value as form parameters.
     */
    public void rejectMedicalCase(String caseId, String reason, String verify) {
        if (!isNetWorkConnected()) {
            dissmissProgress();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // A missing case id ends the request locally with a toast, without any network call.
        if (caseId == null) {
            showToastShort("未获取到ID");
            dissmissProgress();
            return;
        }
        params.put("case_id", caseId);
        params.put("reason", reason);
        params.put("verify", verify);
        OkHttpUtils
                .post()
                .params(params)
                .url("https://api.backend.example:443/verify_medical_case_2")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call returns early, without dismissing progress or showing a
                        // toast.
                        if (call.isCanceled())
                            return;
                        dissmissProgress();
                        if (!call.isCanceled())
                            showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootResultBean) {
                        // Progress is dismissed before any check, so it also goes away on a null
                        // or malformed body.
                        dissmissProgress();
                        if (rootResultBean == null || rootResultBean.getErrorCode() == null)
                            return;
                        if (rootResultBean.getErrorCode().equals("OK")) {
                            showToastShort("驳回成功");
                            // Result code 1001 tells the caller that the rejection succeeded
                            // before this screen closes.
                            setResult(1001);
                            finish();
                        } else {
                            // On failure the post result's payload is passed as the error message.
                            showError(rootResultBean.getErrorCode(), rootResultBean.getResult());
                        }
                    }
                });
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    @Override
    protected void onDestroy() {
        // Drops the list references once the activity is destroyed.
        super.onDestroy();
        mRecipeList = null;
        mTagSelected = null;
        mVideoSelected = null;
    }
}
