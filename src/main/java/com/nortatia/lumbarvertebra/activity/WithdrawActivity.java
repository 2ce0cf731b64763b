/*
 * Lets the user pick a payout option and start a withdrawal of the current balance. The balance
 * arrives as an intent extra from newInstance and is shown in mId_et_sum. On every onResume it is
 * replaced by the wallet value that getUserInfo fetches. The two check images act as a radio pair
 * through their view tags and record the choice in mCurrentWithDrawPayType. Either button then
 * hands the balance, withdrawal type and pay type to WithDrawRightNowActivity, and loadData needs
 * findView and setListener to have run first because it clicks a check image.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * @描述: 提现选择页面
 */

public class WithdrawActivity extends BaseActivity {

    /**
     * Starts from the intent extra, then holds the wallet value from the latest successful
     * getUserInfo; this is the amount forwarded to WithDrawRightNowActivity.
     */
    private float mBalance=0;//总金额

    /**
     * Set just before launching: 0 from mId_pay_button, 1 from mId_pay_button_timer.
     */
    private int mCurrentWithDrawType=0;

    /**
     * 0 when mId_alipay_gou_iv is the selected check image, 1 when mId_weixinpay_gou_iv is; the
     * initial 0 matches the default pick loadData makes while hasZFB is true.
     */
    private int mCurrentWithDrawPayType = 0;

    /**
     * Starts this screen with the balance stored under the "balance" extra, the same key loadData
     * reads back.
     */
    public static void newInstance(Activity activity,float balance) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra("balance", balance);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);


    }

    @Override
    protected void findView() {
        setTitle("余额提现");
        // The right action-bar button opens the withdrawal history screen.
        setActionbarRightButton("提现明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawHistoryActivity.newInstance(WithdrawActivity.this);
            }
        });
        mId_et_sum = (TextView) findViewById(R.id.id_et_sum);
        mId_tv_divide_line = (View) findViewById(R.id.id_tv_divide_line);
        mId_ll_yue = (LinearLayout) findViewById(R.id.id_ll_yue);
        mId_tv_tip11 = (TextView) findViewById(R.id.id_tv_tip11);
        mLiner3 = (RelativeLayout) findViewById(R.id.liner3);
        mId_alipay_iv = (ImageView) findViewById(R.id.id_alipay_iv);
        mId_alipay_tv = (TextView) findViewById(R.id.id_alipay_tv);
        mId_alipay_gou_iv = (ImageView) findViewById(R.id.id_alipay_gou_iv);
        mLiner4 = (RelativeLayout) findViewById(R.id.liner4);
        mId_weixin_iv = (ImageView) findViewById(R.id.id_weixin_iv);
        mId_weixin_tv = (TextView) findViewById(R.id.id_weixin_tv);
        mId_weixinpay_gou_iv = (ImageView) findViewById(R.id.id_weixinpay_gou_iv);
        mId_pay_button = (Button) findViewById(R.id.id_pay_button);
        mId_pay_button_timer = (Button) findViewById(R.id.id_pay_button_timer);
    }

    @Override
    protected void setListener() {

        // An empty tag means not selected; a view never tagged returns null, which
        // TextUtils.isEmpty also treats as empty, so the first click on either image selects it.
        mId_alipay_gou_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the image that is already selected does nothing, so once a choice is
                // made one option stays selected. Selecting this one clears the other's tag and
                // swaps its icon, text colour and check mark to the unselected look.
                if (TextUtils.isEmpty((String) mId_alipay_gou_iv.getTag())) {
                    mCurrentWithDrawPayType=0;
                    mId_alipay_gou_iv.setTag("choosed");
                    mId_weixinpay_gou_iv.setTag("");
                    mId_alipay_iv.setImageResource(R.mipmap.alipay);
                    mId_alipay_tv.setTextColor(ContextCompat.getColor(WithdrawActivity.this,R.color.gray_text_tixian));
                    mId_alipay_gou_iv.setImageResource(R.mipmap.xuanzhong);

                    mId_weixin_iv.setImageResource(R.mipmap.weixinhui);
                    mId_weixin_tv.setTextColor(ContextCompat.getColor(WithdrawActivity.this,R.color.gray_text));
                    mId_weixinpay_gou_iv.setImageResource(R.mipmap.weixuanzhong);

                }
            }
        });
        // Mirror of the handler above, setting pay type 1 and swapping which side is highlighted.
        mId_weixinpay_gou_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty((String) mId_weixinpay_gou_iv.getTag())) {
                    mCurrentWithDrawPayType=1;
                    mId_weixinpay_gou_iv.setTag("choosed");
                    mId_alipay_gou_iv.setTag("");
                    mId_alipay_iv.setImageResource(R.mipmap.zhifubaohui);
                    mId_alipay_tv.setTextColor(ContextCompat.getColor(WithdrawActivity.this,R.color.gray_text));
                    mId_alipay_gou_iv.setImageResource(R.mipmap.weixuanzhong);

                    mId_weixin_iv.setImageResource(R.mipmap.weixin);
                    mId_weixin_tv.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.gray_text_tixian));
                    mId_weixinpay_gou_iv.setImageResource(R.mipmap.xuanzhong);
                }
            }
        });

        //立即提现
        mId_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                // Both buttons open the same screen with the same balance and pay type and differ
                // only in this type value, 0 here and 1 for the timer button.
                mCurrentWithDrawType=0;
                WithDrawRightNowActivity.newInstance(WithdrawActivity.this, mBalance,mCurrentWithDrawType,mCurrentWithDrawPayType);
            }
        });

        //定时提现
        mId_pay_button_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                mCurrentWithDrawType=1;
                WithDrawRightNowActivity.newInstance(WithdrawActivity.this, mBalance,mCurrentWithDrawType,mCurrentWithDrawPayType);
            }
        });

    }

    @Override
    protected void loadData() {
        // Defaults to 0 when the extra is absent. String.valueOf uses Java float formatting, so
        // 12.5f shows as "12.5" and 10f as "10.0" inside the R.string.balance template.
        mBalance = getIntent().getFloatExtra("balance", 0f);
        mId_et_sum.setText(String.format(getResources().getString(R.string.balance), String.valueOf(mBalance)));

        // With both flags as initialised, the first image is clicked. performClick runs the
        // listener from setListener, so tags, images and mCurrentWithDrawPayType are set in one
        // place rather than duplicated here.
        if (hasZFB) {
            mId_alipay_gou_iv.performClick();
        } else if (hasWXPay) {
            mId_weixinpay_gou_iv.performClick();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from another screen shows the server's wallet
        // rather than the launch-time value.
        getUserInfo();
    }


    private void getUserInfo() {

        final String userId = AppContext.getInstance().getUserInfo().getUserMeta().getId();

        OkHttpUtils

                .get()
                .url("https://app.service.example:443/get_user_info_by_user")
                .addParams("userid", userId)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
                    // Failures are ignored; mBalance and the shown text keep their previous
                    // values.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetUserInfoById> response) {
                        if (response != null) {
                            // Only an "OK" code updates anything; other codes are dropped the same
                            // way as errors.
                            if (response.getErrorCode().equals("OK")) {
                                ResultForGetUserInfoById resultForGetUserInfoById = response.getResult();
                                String vipendtime = resultForGetUserInfoById.getUserInfo().getmemberendtime();
                                // These preference keys end with a space, and any reader of the
                                // values must pass the exact same strings.
                                ShareReferenceSaver.saveData(WithdrawActivity.this, "com.nortatia.lumbarvertebra.vipendtime ", vipendtime);

                                ShareReferenceSaver.saveData(WithdrawActivity.this, "com.nortatia.lumbarvertebra.member ", resultForGetUserInfoById.getUserInfo().getmember());

                                // Besides the balance, the response refreshes the stored member
                                // end time, member flag, user info bean and health points.
                                AppContext.getPreferences().setUserInfoBean(resultForGetUserInfoById.getUserInfo());
                                ShareReferenceSaver.saveData(WithdrawActivity.this, "com.nortatia.lumbarvertebra.healthpoint ", resultForGetUserInfoById.getUserInfo().getHealthy_point());
                                LumbarUserManager.saveHp(resultForGetUserInfoById.getUserInfo().getHealthy_point());

                                // Overwrites the intent balance, so later button presses forward
                                // the server figure.
                                mBalance = Float.valueOf(resultForGetUserInfoById.getUserInfo().getWallet());
                                mId_et_sum.setText(String.format(getResources().getString(R.string.balance), String.valueOf(mBalance)));


                            }
                        }
                    }
                });
    }


    private TextView mId_et_sum;
    private View mId_tv_divide_line;
    private LinearLayout mId_ll_yue;
    private TextView mId_tv_tip11;
    private RelativeLayout mLiner3;
    private ImageView mId_alipay_iv;
    private TextView mId_alipay_tv;
    private ImageView mId_alipay_gou_iv;
    private RelativeLayout mLiner4;
    private ImageView mId_weixin_iv;
    private TextView mId_weixin_tv;
    private ImageView mId_weixinpay_gou_iv;
    private Button mId_pay_button;
    private Button mId_pay_button_timer;


    private String mMoneySum;

    /**
     * Read only by loadData to pick the default option; if both were false, no image would be
     * selected and the pay type would stay 0 with neither check image highlighted.
     */
    boolean hasZFB=true;
    boolean hasWXPay=true;

}
