/*
 * Lets the user rate a finished consultation with stars and a text remark, then posts both to the
 * server. newInstance puts the case and diagnosis ids into the intent, and loadData reads them
 * back, closing the screen if the case id is missing. Tapping the bottom bar rounds the rating and
 * calls postInquiryJudgement. An "OK" reply shows a success toast and closes the screen; any other
 * code goes to showError.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 问诊评价
 */

public class InquiryJudgeActivity extends BaseActivity {

    private RatingBar mRatingBar;
    private EditText mDescriptionTv;

    private TextView mSubmitTv;
    private View mBottomLayout;

    /**
     * These hold the values last read from the form on submit and are passed on to the request.
     */
    private String mDescriptionStr;
    private String mMedicalCaseId;
    private String diagnosis_id;
    private int grade;

    /**
     * The extra keys here must match those read in loadData, or the screen closes for lack of a
     * case id.
     */
    public static void newInstance(Activity activity, String mMedicalCaseId, String diagnosis_id) {
        Intent intent = new Intent(activity, InquiryJudgeActivity.class);
        intent.putExtra("CASE_ID", mMedicalCaseId);
        intent.putExtra("diagnosis_id", diagnosis_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_judge);
    }

    @Override
    protected void findView() {
        mRatingBar = (RatingBar) findViewById(R.id.id_ratingbar);
        mDescriptionTv = (EditText) findViewById(R.id.id_tv_desease_description);
        mBottomLayout = findViewById(R.id.id_bottom_layout);
        // The label lives inside the bottom layout, while the click listener is set on the whole
        // layout.
        mSubmitTv = (TextView) mBottomLayout.findViewById(R.id.id_bottom_tv);
    }

    @Override
    protected void setListener() {
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too close together, which stops duplicate submissions.
                if (AppContext.isClickTooFast()) {
                    return;
                }
                mDescriptionStr = mDescriptionTv.getText().toString();
                // Math.round rounds half up, so 3.5 stars becomes 4 and 2.4 becomes 2.
                grade = Math.round(mRatingBar.getRating());
                postInquiryJudgement(grade, mDescriptionStr,diagnosis_id);
            }
        });
    }

    @Override
    protected void loadData() {
        mMedicalCaseId = getIntent().getStringExtra("CASE_ID");
        diagnosis_id = getIntent().getStringExtra("diagnosis_id");
        // Only the case id is checked, so a null diagnosis_id still reaches the request. finish()
        // does not return from this method, so the label below is still set.
        if (mMedicalCaseId == null) {
            showToastShort("缺少数据");
            finish();
        }
        mSubmitTv.setText("提交");
    }

    public void postInquiryJudgement(int grade, String description, String diagnosis_id) {
        // When isNetWorkConnected reports no connection, nothing is sent.
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.post()
                .addParams("case_id", mMedicalCaseId)
                .addParams("diagnosis_id",diagnosis_id)
                .addParams("appraise_grade", "" + grade)
                .addParams("description", description)
                .url("https://app.spinecare.example:443/appraise_diagnosis")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!call.isCanceled()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        dissmissProgress();
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                //提交评价成功
                                showToastShort("评价成功");
                                finish();
                            } else {
                                // The error text shown comes from the reply's result field.
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }
}
