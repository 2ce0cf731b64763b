package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

/**
 * Shows the user_protocol_activity layout. Only the text view is looked up; no listeners or data
 * are loaded.
 */
public class UserProtocolActivity extends BaseActivity {

    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_activity);
    }

    @Override
    protected void findView() {
        textView= (TextView) findViewById(R.id.id_tv);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
    }
}
