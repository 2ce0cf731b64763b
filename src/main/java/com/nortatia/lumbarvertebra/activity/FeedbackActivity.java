/*
 * Collects feedback text and optional contact details and sends them in a FeedbackRequest from a
 * right-side submit button. submitFeedback refuses empty feedback before it checks the network,
 * and it does not check the contact field.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.feedback.FeedbackRequest;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;

/**
 * 用户意见反馈页
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Required feedback text; submitFeedback refuses an empty value.
     */
    private EditText contentEdit;
    /**
     * Optional contact field, sent as is, even when empty.
     */
    private EditText contactEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.edittext_content);
        contactEdit = (EditText) findViewById(R.id.edittext_contact);
    }

    @Override
    public void initListeners() {
        setRightButton(getString(R.string.submit), new FeedbackSubmitListener(this));
    }

    @Override
    protected void initData() {
    }

    /**
     * 提交反馈意见
     */
    final void submitFeedback() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        // An empty field is reported before the network is checked, so a user offline with a blank
        // form sees the empty-input message first.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入您的建议或反馈");
        } else if (!NetworkUtils.isAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else {
            FeedbackRequest request = new FeedbackRequest(content, contact);
            request.execute(new FeedbackCallback(this));
        }
    }

    @Override
    protected boolean isPaged() {
        return true;
    }
}
