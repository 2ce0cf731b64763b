/*
 * Shows the phone-number binding layout and keeps references to its phone and code inputs, the
 * timer text and the next-step button.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

public class BindPhoneNumActivity extends BaseActivity {

  private EditText mId_et_phone_num;
  private EditText mId_et_validate_code;
  private TextView mId_iv_validate_timer;
  private Button mId_button_next_step;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bind_phone_num);
  }

  @Override protected void findView() {
    // The views are looked up by id in the layout set in onCreate, so setContentView must have run
    // before this method.
    mId_et_phone_num = (EditText) findViewById(R.id.id_et_phone_num);
    mId_et_validate_code = (EditText) findViewById(R.id.id_et_validate_code);
    mId_iv_validate_timer = (TextView) findViewById(R.id.id_iv_validate_timer);
    mId_button_next_step = (Button) findViewById(R.id.id_button_next_step);
  }

  @Override protected void setListener() {

  }

  @Override protected void loadData() {

  }
}
