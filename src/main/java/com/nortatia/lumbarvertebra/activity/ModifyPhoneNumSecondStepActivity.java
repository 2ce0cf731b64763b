/*
 * Shows the activity_modify_phone_num_first_step layout and does nothing else: the view, data and
 * listener hooks are empty, so no view is looked up and no input is handled.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

public class ModifyPhoneNumSecondStepActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_num_first_step);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {

    }
}
