/*
 * A service-fee payment screen. It reads order data from its launch intent, shows the total split
 * into two amounts, and lets the user pick one of three payment icons. The pay button either
 * starts PayLoadingActivity or, for "case_v2" with a doctor level, only shows a warning toast. The
 * screen closes on a result code of 200 from a child, on a local broadcast, or on any
 * EventPayInquiryBean event. Every close goes through finish, which reports the last stored
 * resultCode to the caller.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventPayInquiryBean;
import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付服务费界面
 */
public class PayCaseActivity extends BaseActivity implements View.OnClickListener {

    private String payType;
    private String productId;
    private String totelFee;
    private String id;
    private String doctor_level_selected;
    private TextView id_masteradvace_tv;
    private TextView id_orderprice_tv;
    private ImageView id_alipay_gou_iv;
    private ImageView id_weixinpay_gou_iv;


    /**
     * Payment method code passed to PayLoadingActivity: 1 for the alipay icon (the default), 2 for
     * weixinpay and 3 for yuepay.
     */
    private int payWay = 1;

    private String titleStr;
    private String detaiDesStr;
    private TextView mMemberAgreement;
    /**
     * Read only if the intent carries SERVICE_PRICE. Neither factory method here sets it, so a
     * screen started through them keeps "0".
     */
    private String servicePrice = "0";
    private TextView rightView;
    private TextView leftView;
    public static final String SERVICE_PRICE = "service_price";

    /**
     * Puts the order fields into extras and starts the screen with request code 100, so the caller
     * gets this screen's result in its onActivityResult.
     */
    public static void create(Activity activity, String titleStr, String detaiDesStr, String payType, String productId, String totelFee, String id) {
        Intent intent = new Intent(activity, PayCaseActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("detaiDesStr", detaiDesStr);
        intent.putExtra("productId", productId);
        intent.putExtra("totelFee", totelFee);
        intent.putExtra("id", id);
        Log.d("hb", "PayCaseActivity");
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Same as create, plus doctor_level_selected. A non-null level together with payType "case_v2"
     * changes what the pay button does.
     */
    public static void createPayCase(Activity activity, String titleStr, String detaiDesStr, String payType, String productId, String totelFee, String id, String doctor_level_selected) {
        Intent intent = new Intent(activity, PayCaseActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("detaiDesStr", detaiDesStr);
        intent.putExtra("productId", productId);
        intent.putExtra("totelFee", totelFee);
        intent.putExtra("id", id);
        intent.putExtra("doctor_level_selected", doctor_level_selected);
        Log.d("hb", "PayCaseActivity");
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycaseactivity);

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole life of the activity.
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcast();
    }

    @Override
    protected void findView() {
        mId_rl_yue_pay = (RelativeLayout) findViewById(R.id.id_rl_yue_pay);
        mId_yue_iv = (ImageView) findViewById(R.id.id_yue_iv);
        mId_yue_tv = (TextView) findViewById(R.id.id_yue_tv);
        mId_yue_explan_tv = (TextView) findViewById(R.id.id_yue_explan_tv);
        mId_yuepay_gou_iv = (ImageView) findViewById(R.id.id_yuepay_gou_iv);
        id_masteradvace_tv = (TextView) findViewById(R.id.id_Masteradvace_tv);
        id_orderprice_tv = (TextView) findViewById(R.id.id_orderprice_tv);
        id_alipay_gou_iv = (ImageView) findViewById(R.id.id_alipay_gou_iv);
        id_weixinpay_gou_iv = (ImageView) findViewById(R.id.id_weixinpay_gou_iv);
        Button payButton = (Button) findViewById(R.id.id_pay_button);
        leftView = (TextView) findViewById(R.id.pay_case_left_money_tv);
        rightView = (TextView) findViewById(R.id.pay_case_right_money_tv);
        mMemberAgreement = (TextView) findViewById(R.id.id_tv_member_agreement);
        mId_yuepay_gou_iv.setOnClickListener(this);
        id_alipay_gou_iv.setOnClickListener(this);
        id_weixinpay_gou_iv.setOnClickListener(this);
        payButton.setOnClickListener(this);
        mMemberAgreement.setOnClickListener(this);
    }

    /**
     * Returned to the caller by finish. It stays 99 unless a child activity reports a result.
     */
    private int resultCode = 99;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores any child result code, so a later close passes it back up to this screen's
        // caller.
        this.resultCode = resultCode;
        Log.i("TAG", "requestCode:" + requestCode + ",resultCode:" + resultCode);
         // A child result of 200 closes this screen at once, forwarding 200 to the caller.
         if(resultCode==200){
             finish();
         }
    }

    @Override
    public void finish() {
        // Setting the result here means each closing path reports the stored resultCode: the back
        // key, the broadcast, the event and the 200 result.
        setResult(resultCode);
        super.finish();
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventPayInquiry(EventPayInquiryBean bean) {
        if (bean != null) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        // Each extra is copied only if present, so missing keys keep the field defaults (null, or
        // "0" for servicePrice).
        Intent intent = getIntent();
        if (intent.hasExtra("payType")) {
            payType = intent.getStringExtra("payType");
        }
        if (intent.hasExtra("productId")) {
            productId = intent.getStringExtra("productId");
        }
        if (intent.hasExtra("totelFee")) {
            totelFee = intent.getStringExtra("totelFee");

        }
        if (intent.hasExtra(SERVICE_PRICE)) {
            servicePrice = intent.getStringExtra(SERVICE_PRICE);
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("titleStr")) {
            titleStr = intent.getStringExtra("titleStr");
        }
        if (intent.hasExtra("detaiDesStr")) {
            detaiDesStr = intent.getStringExtra("detaiDesStr");
        }
        if (intent.hasExtra("doctor_level_selected")) {
            doctor_level_selected = intent.getStringExtra("doctor_level_selected");
        }
        rightView.setText(servicePrice);
        // Left amount is the total minus the service price, shown as a double string. For example,
        // totelFee "100" and servicePrice "30" give "70.0", and with the default "0" it gives
        // "100.0". Both values must parse as numbers or Double.parseDouble throws.
        String leftMoney = String.valueOf(Double.parseDouble(totelFee) - Double.parseDouble(servicePrice));
        leftView.setText(leftMoney);
        setTitle(titleStr);
        id_masteradvace_tv.setText(titleStr);
        id_orderprice_tv.setText(totelFee);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        // The three icon cases each mark their own icon as selected and reset the other two, so
        // exactly one looks chosen and payWay matches it.
        switch (v.getId()) {
            case R.id.id_yuepay_gou_iv:
                mId_yuepay_gou_iv.setImageResource(R.drawable.register_selected);
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_select);
                id_alipay_gou_iv.setImageResource(R.drawable.register_select);
                payWay = 3;
                break;
            case R.id.id_alipay_gou_iv:
                id_alipay_gou_iv.setImageResource(R.drawable.register_selected);
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_select);
                mId_yuepay_gou_iv.setImageResource(R.drawable.register_select);
                payWay = 1;
                break;
            case R.id.id_weixinpay_gou_iv:
                id_weixinpay_gou_iv.setImageResource(R.drawable.register_selected);
                id_alipay_gou_iv.setImageResource(R.drawable.register_select);
                mId_yuepay_gou_iv.setImageResource(R.drawable.register_select);
                payWay = 2;
                break;
            case R.id.id_pay_button:
                // payType must be non-null here, since equals is called on it.
                if (payType.equals("case_v2") && doctor_level_selected != null) {
                    if (payWay == 3) {
                        // With yuepay chosen, a confirm dialog comes first, and confirming only
                        // dismisses it and shows the warning toast. Any other choice shows the
                        // same toast directly. Neither path starts a payment.
                        new MaterialDialog.Builder(this)
                                .title("提示")
                                .content("确定使用余额支付吗？")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                        materialDialog.dismiss();
                                        ToastUtils.shortToast(R.string.text_pay_warning);
                                    }
                                })
                                .show();
                    } else {
                        ToastUtils.shortToast(R.string.text_pay_warning);
                    }
                } else {
                    // Hands the chosen payWay and the order fields to PayLoadingActivity, which is
                    // expected to produce the child result handled in onActivityResult.
                    PayLoadingActivity.createInstance(this, payWay, payType, productId, totelFee, id);
                }
                break;
            case R.id.id_tv_member_agreement:
                memberAgreement(v);
                break;
        }
    }

    private RelativeLayout mId_rl_yue_pay;
    private ImageView mId_yue_iv;
    private TextView mId_yue_tv;
    private TextView mId_yue_explan_tv;
    private ImageView mId_yuepay_gou_iv;
    /**
     * Any broadcast matching the registered filter closes the screen.
     */
    private BroadcastReceiver payCaseReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.moshangjian.success");
        localBroadcastManager.registerReceiver(payCaseReciver, filter);
    }

    /**
     * 广播注销
     */
    private void unRegisterBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(payCaseReciver);
    }

    /**
     * 会员协议
     */
    public void memberAgreement(View view) {
        // Opens EvaluateDetailActivity with TYPE 16 to show the member agreement.
        Intent intent = new Intent(this, EvaluateDetailActivity.class);
        intent.putExtra("TYPE", 16);
        startActivity(intent);
    }
}
