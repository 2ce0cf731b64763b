/*
 * Shows a modal confirmation screen whose title, body and two button labels come from the starting
 * Intent, along with a case id and price that are forwarded to the payment screen. Touching
 * outside and the back key are both blocked, so the screen is left through its buttons or through
 * the notice shown after a result code of 200. A local broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;

public class DialogActivity extends Activity implements View.OnClickListener{
    /**
     * Case id and price are read from the pay_caseid and pay_price extras. They stay null if those
     * extras are absent and are passed unchanged to PayCaseActivity.create.
     */
    private String pay_caseid;
    private String pay_price;

    /**
     * 屏蔽广播
     */
    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
        // The body is empty, so a com.moshangjian.success broadcast is received and ignored while
        // this activity exists.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.dialog_activity);
        // findView must run after setContentView, because it looks views up in that layout. It
        // must also run before the setText calls below, which use the fields it fills.
        findView();
        registerBroadcast();

        //点击外部不会消失
        setFinishOnTouchOutside(false);

        dialog_title_tv.setText(intent.getStringExtra("title"));
        // Eight leading spaces indent the body text. If the content extra is missing, Java string
        // concatenation puts the text null after the spaces.
        dialog_content_tv.setText("        "+intent.getStringExtra("content"));

        dialog_cancle_tv.setText(intent.getStringExtra("canclebutton"));
        dialog_positive_tv.setText(intent.getStringExtra("positivebutton"));

        pay_caseid = intent.getStringExtra("pay_caseid");
        pay_price = intent.getStringExtra("pay_price");
    }

    /**
     * Returning true for KEYCODE_BACK consumes the key, so the activity stays open. Every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * This is left empty so that a back press reaching this method does nothing instead of
     * finishing the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.moshangjian.success");
        localBroadcastManager.registerReceiver(healthReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unRegisterBroadcast() {
        // This uses the same LocalBroadcastManager instance and receiver object as
        // registerBroadcast, so the two calls must stay matched.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(healthReceiver);
    }

    private TextView dialog_title_tv;
    private TextView dialog_content_tv;
    private TextView dialog_cancle_tv;
    private TextView dialog_positive_tv;

    /**
     * View Binding
     */
    protected void findView() {
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        dialog_cancle_tv = (TextView) findViewById(R.id.dialog_cancle_tv);
        dialog_positive_tv = (TextView) findViewById(R.id.dialog_positive_tv);

        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        dialog_cancle_tv.setOnClickListener(this);
        dialog_positive_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancle_tv:
                // The cancel-labelled view starts the case payment flow with the price and case id
                // read in onCreate. This activity is not finished here.
                PayCaseActivity.create(DialogActivity.this,"病例支付","病例支付","inquiry",null,pay_price,pay_caseid);
                break;
            case R.id.dialog_positive_tv:
                // The positive-labelled view opens InquiryMessageActivity, and this screen stays
                // open underneath it.
                DialogActivity.this.startActivity(new Intent(DialogActivity.this,InquiryMessageActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 200 is handled. After the user confirms the notice, finish closes
        // this screen, which is the way out here because back and outside touches are blocked.
        if(resultCode ==200){
            new MaterialDialog.Builder(DialogActivity.this)
                    .title("提示")
                    .titleColor(Color.BLACK)
                    .content("病历已提交，等待医生诊断，可在 我的->我的病历 中查看或者重新编辑病历！")
                    .contentColor(Color.BLACK)
                    .backgroundColor(Color.WHITE)
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }


}
