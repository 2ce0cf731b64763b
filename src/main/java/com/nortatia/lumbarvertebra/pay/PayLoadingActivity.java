/*
 * Runs one payment for each launch of this screen. onCreate reads the order details from the
 * Intent extras and picks a channel from payWay. With 1 it fetches a signed order string and runs
 * PayTask on a worker thread; with 2 it hands the order to WxPayHelper and waits for a broadcast;
 * with 3 it posts a balance payment. Most outcomes reach success, which records the pay id,
 * updates the cached VIP flag when needed, posts EventBus events and a local PAY_RESULT broadcast,
 * then finishes. Failures go through error and payError, which post a failed PayResult, set result
 * code 99 and finish. The static pay_id is shared with WxPayHelper, which writes it when a WeChat
 * order is created.
 */
package com.nortatia.lumbarvertebra.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventPayInquiryBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.PayResult;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultForBalancePay;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayLoadingActivity extends AppCompatActivity {

    /**
     * Last payment id known to the app. It is written by the balance and order-info responses, by
     * WxPayHelper when a WeChat order comes back, and by success, and it is read when the events
     * are posted. Being static, it outlives the activity and carries over from one payment to the
     * next.
     */
    public static String pay_id;
    private static final int SDK_PAY_FLAG = 1;
    public static final boolean sendBroadcast = true;
    /**
     * Action of the local broadcast sent after a successful payment; only receivers registered
     * through LocalBroadcastManager for this action get it.
     */
    public static final String PAY_RESULT = "com.moshangjian.success";

    private String totelFee;
    private String payType;
    private String doctor_level_selected;
    private String id;
    private String productId;
    /**
     * 1 selects the order-info plus PayTask flow, 2 the WeChat flow and 3 balance pay; any other
     * value starts no payment.
     */
    private int payWay;

    /**
     * Chat message fields, set only when launched through createInstance1. A non-null text makes
     * success post them in a PayResult instead of showing a toast.
     */
    private String msg_id;
    private String author_id;
    private String chat_type;
    private String target_id;
    private String text;

    private WXPayReceiver mWXPayReceiver;

    /**
     * Launch for paid chat messages: it passes the order fields plus the message fields. All three
     * launchers use request code 100, and the caller sees result code 99 when the payment fails or
     * is backed out of.
     */
    public static void createInstance1(Activity context, int payWay, String payType, String productId, String totelFee, String id, String msg_id, String author_id, String chat_type, String target_id, String text) {
        Intent intent = new Intent(context, PayLoadingActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("payWay", payWay);
        intent.putExtra("productId", productId);
        intent.putExtra("totelFee", totelFee);
        intent.putExtra("id", id);

        intent.putExtra("msg_id", msg_id);
        intent.putExtra("author_id", author_id);
        intent.putExtra("chat_type", chat_type);
        intent.putExtra("target_id", target_id);
        intent.putExtra("text", text);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Plain launch with order fields only; doctor_level_selected and the chat fields stay null.
     */
    public static void createInstance(Activity context, int payWay, String payType, String productId, String totelFee, String id) {
        Intent intent = new Intent(context, PayLoadingActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("payWay", payWay);
        intent.putExtra("productId", productId);
        intent.putExtra("totelFee", totelFee);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Launch that also carries doctor_level_selected, which the request builders send only when
     * payType is case_v2.
     */
    public static void createInstancePayCase(Activity context, int payWay, String payType, String productId, String totelFee, String id,String doctor_level_selected) {
        Intent intent = new Intent(context, PayLoadingActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("payWay", payWay);
        intent.putExtra("productId", productId);
        intent.putExtra("totelFee", totelFee);
        intent.putExtra("id", id);
        intent.putExtra("doctor_level_selected", doctor_level_selected);
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent intent = getIntent();


        // Each extra is read only if present, so fields the chosen launcher did not pass stay null
        // and payWay stays 0.
        if (intent.hasExtra("msg_id")) { msg_id = intent.getStringExtra("msg_id"); }
        if (intent.hasExtra("author_id")) { author_id = intent.getStringExtra("author_id"); }
        if (intent.hasExtra("chat_type")) { chat_type = intent.getStringExtra("chat_type"); }
        if (intent.hasExtra("target_id")) { target_id = intent.getStringExtra("target_id"); }
        if (intent.hasExtra("text")) { text = intent.getStringExtra("text"); }



        if (intent.hasExtra("payType")) {
            payType = intent.getStringExtra("payType");
        }
        if (intent.hasExtra("productId")) {
            productId = intent.getStringExtra("productId");
        }
        if (intent.hasExtra("totelFee")) {
            totelFee = intent.getStringExtra("totelFee");
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("payWay")) {
            payWay = intent.getIntExtra("payWay", 1);
        }
        if (intent.hasExtra("doctor_level_selected")) {
            doctor_level_selected = intent.getStringExtra("doctor_level_selected");
        }
        // An id equal to this literal overrides the passed payType with praise_chat, whose request
        // branches add no id parameter.
        if (!TextUtils.isEmpty(id)) {
            if (id.equals("000000000")) {
                payType ="praise_chat";
            }
        }
        // With payWay outside 1 to 3 nothing starts, and the screen stays until back is pressed.
        if (payWay == 1) {
            startZFBPay();
        } else if (payWay == 2) {
            startWXPay();
        } else if (payWay == 3) {
            startYUEPay();
        }
        // Paired with the unregister in onDestroy. Registration needs at least one @Subscribe
        // method, which onEventMainThread provides.
        EventBus.getDefault().register(this);
    }

    /**
     * Pays from the account balance with one POST. Unlike getPayInfo, total_fee is always sent and
     * product_id is added when present. For example, payType book with id 42 sends buy_type=book,
     * total_fee and book_id=42.
     */
    private void startYUEPay() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("buy_type", payType);
        params.put("total_fee", totelFee);
        if (!TextUtils.isEmpty(id)) {
            // customer_id is added only for vip purchases with a non-empty id.
            if (payType.equals("vip")){
                params.put("customer_id", id);
            }
        }
        if (!TextUtils.isEmpty(productId)) {
            params.put("product_id", productId);
        }
        // Each payType sends id under a different parameter name; praise_chat and unknown types
        // send none.
        if (payType.equals("inquiry")) {
            params.put("case_id", id);
        } else if (payType.equals("praise")) {
            params.put("post_id", id);
        } else if (payType.equals("praise_chat")) {
        } else if (payType.equals("book")) {
            params.put("book_id", id);
        } else if (payType.equals("book_upgrade")) {
            params.put("book_id", id);
        }

        // case_v2 matches none of the branches above, so it adds case_id and the doctor level here
        // on its own.
        if (payType.equals("case_v2")) {
            params.put("case_id", id);
            params.put("doctor_level_selected", doctor_level_selected);
        }

        // Tagged with the activity and given 30 s connect, read and write timeouts;
        // GenericsCallback parses the body into RootResultBean.
        OkHttpUtils.post().url("https://app.example:443/balance_pay").
                params(params)
                .tag(this).build()
                .connTimeOut(30000L)
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .execute(new GenericsCallback<RootResultBean<RootResultForBalancePay>>() {

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                // A cancelled call ends quietly, with no toast and no finish.
                if (call.isCanceled()) {
                    return;
                }
                OkHttpUtils.getInstance().cancelTag(this);
                error("支付失败");
            }

            @Override
            public void onResponse(RootResultBean<RootResultForBalancePay> result) {
                if (result == null) {
                    // 数据异常， fail
                    error("支付失败");
                } else {
                    if (result != null) {
                        // OK means the balance was charged: the pay id goes to the static field
                        // and to success. Otherwise the server message is shown as the failure.
                        if (result.getErrorCode().equals("OK")) {
                            pay_id = result.getResult().getPay_id();
                            success(pay_id);
                        } else {
                            error(result.getMessage());
                        }

                    }
                }
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void startZFBPay() {
        getPayInfo();
    }

    /**
     * Registers the success receiver before ordering, then asks WxPayHelper to create the order
     * and open WeChat. The listener is set right after pay() starts its asynchronous request.
     */
    private void startWXPay() {
        initWXPayReceiver();
        Log.d("hb", "startWxPay");
        WxPayHelper.getInstance().regisiterWx();
        WxPayHelper.getInstance().pay(payType, productId, totelFee, id, doctor_level_selected);
        // payError shows the install hint and ends as a failed payment; paySuccess goes to success
        // with the given id.
        WxPayHelper.getInstance().setWxResultListener(new WxPayHelper.WxResultListener() {
            @Override
            public void payError(String error) {
                ToastUtils.longToast("支付出错，请检查是否已经安装微信！");
                PayLoadingActivity.this.payError();
            }

            @Override
            public void paySuccess(String pay_id) {
                MyLogUtils.v("startWXPay setWxResultListener paySuccess pay_id:" + pay_id);
                success(pay_id);
            }
        });
    }

    /**
     * Common failure exit: posts PayResult(false), sets result code 99 for the launcher and
     * finishes.
     */
    private void payError() {
        EventBus.getDefault().post(new com.nortatia.lumbarvertebra.javabean.eventbean.PayResult(false));
        this.setResult(99);
        finish();
    }

    /**
     * Reacts only to the wx_pay_success action, and then asks the server to confirm the order
     * instead of treating the broadcast as payment.
     */
    private class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.ld.game.wx_pay_success")) {
                //微信成功回调
                checkoutWxPay();
            }
        }
    }

    private void initWXPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ld.game.wx_pay_success");
        // Registered as a context receiver with priority 1000 and unregistered in onDestroy.
        intentFilter.setPriority(1000);
        mWXPayReceiver = new WXPayReceiver();
        registerReceiver(mWXPayReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //解除微信支付注册广播
        WxPayHelper.getInstance().destory();
        if (mWXPayReceiver != null) {
            unregisterReceiver(mWXPayReceiver);
        }
    }

    /**
     * 核验服务器支付结果
     */
    private void checkoutWxPay() {
        // Without a network the check is skipped with a toast, and the activity stays open,
        // neither succeeding nor failing.
        if (!NetUtils.isConnected(this)) {
            ToastUtils.shortToast("网络异常，请检查网络");
            return;
        }

        // Looks up the order state by the out_trade_no that WxPayHelper stored when the order was
        // created.
        OkHttpUtils.post()
                .url("https://app.example:443/wx_check_order")
                .addParams("out_trade_no", WxPayHelper.getInstance().out_trade_no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        error("支付失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = JSON.parseObject(response);
                            String error_code = object.getString("error_code");
                            // Only error_code OK with trade_state SUCCESS counts as paid. Any
                            // other state, another error_code or a transport error fails, and an
                            // empty response does nothing.
                            if (TextUtils.equals(error_code, "OK")) {
                                JSONObject result = object.getJSONObject("result");
                                String tradeState =  result.getString("trade_state");
                                if (TextUtils.equals(tradeState, "SUCCESS")) {
                                    // Passes the static pay_id that WxPayHelper set from the order
                                    // response.
                                    success(pay_id);
                                } else {
                                    String tradeStateDesc =  result.getString("trade_state_desc");
                                    error("支付失败");
                                }
                            } else {
                                error("支付失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Backing out counts as a failed payment with result code 99.
        payError();
    }


    /**
     * Fetches a signed order string for PayTask, and productId takes precedence over totelFee. For
     * example, buy_type vip with no product, fee 30 and id 7 gives
     * ?buy_type=vip&total_fee=30&customer_id=7.
     */
    private void getPayInfo() {
        String url = "https://app.example:443/alipay_get_buyinfo?buy_type=" + payType;
        if (TextUtils.isEmpty(productId)) {
            url += "&total_fee=" + totelFee;
        } else {
            url += "&product_id=" + productId;
        }
        if (!TextUtils.isEmpty(id)) {
            if (payType.equals("vip")){
                url += "&customer_id=" + id;
            }

        }

        if (payType.equals("inquiry")) {
            url += "&case_id=" + id;
        } else if (payType.equals("praise")) {
            url += "&post_id=" + id;
        } else if (payType.equals("praise_chat")) {
        } else if (payType.equals("book")) {
            url += "&book_id=" + id;
        } else if (payType.equals("book_upgrade")) {
            url += "&book_id=" + id;
        }

        if (payType.equals("case_v2")) {
            url += "&case_id=" + id;
            url += "&doctor_level_selected=" + doctor_level_selected;
        }

        Log.d("hb", "pay url = " + url);

        OkHttpUtils.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d("hb", "onResponse error ");
                        error("支付失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("hb", "onResponse = " + response);
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = JSON.parseObject(response);
                            String error_code = object.getString("error_code");
                            if (TextUtils.equals(error_code, "OK")) {
                                JSONObject result = object.getJSONObject("result");
                                // On OK the pay id is kept in the static field and buystr goes to
                                // sendZFB; otherwise the server message becomes the failure toast.
                                pay_id = result.getString("pay_id");
                                sendZFB(new String(result.getString("buystr").toCharArray()));
                            } else {
                                String message = object.getString("message");
                                error(message);
                            }
                        } else {
                            error("支付失败");
                        }
                    }
                });


    }

    /**
     * PayTask.payV2 blocks until the user leaves the payment screen, so it runs on a new thread
     * and its result map is sent to mHandler for the main thread.
     */
    private void sendZFB(final String buyInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("hb", "buyInfo = " + buyInfo);
                PayTask alipay = new PayTask(PayLoadingActivity.this);
                Map<String, String> result = alipay.payV2(buyInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Built on the main thread along with the activity, so handleMessage runs there and may show
     * toasts and finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String memo = result.get("memo");
                    String payResult = result.get("resultStatus");
                    Log.d("hb", "payResult = " + result.toString());
                    Log.d("hb","result = " + memo.toString() + " payResult = " + result.toString());

                    // resultStatus 9000 is paid. 8000 only shows a pending toast and leaves the
                    // activity open, and every other code fails.
                    if (TextUtils.equals(payResult, "9000")) {
                        success(pay_id);
                    } else {
                        // “8000”：支付结果待确认
                        if (TextUtils.equals(payResult, "8000")) {
                            Toast.makeText(PayLoadingActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            error("支付失败");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    private void success(String pay_id) {


        // For vip purchases, the cached user is marked as a member and saved back.
        if (payType.equals("vip")) {
            UserInfoBean userInfoBean = AppContext.getPreferences().getUserInfoBean();
            if (userInfoBean != null) {
                userInfoBean.setmember("vip");
            }
            AppContext.getPreferences().setUserInfoBean(userInfoBean);
        }

        // A non-empty argument replaces the static pay_id; an empty one keeps the earlier value.
        if (!TextUtils.isEmpty(pay_id)) {
            this.pay_id = pay_id;
        }

        // Chat payments (text set) post a PayResult carrying the message fields; other payments
        // show a toast. Both then post EventPayInquiryBean and the PAY_RESULT broadcast before
        // finishing.
        if (text != null) {
            EventBus.getDefault().post(new com.nortatia.lumbarvertebra.javabean.eventbean.PayResult(author_id,chat_type,true,msg_id,PayLoadingActivity.pay_id,target_id,text));
        } else {
            Toast.makeText(AppContext.getContext(), "支付成功", Toast.LENGTH_LONG).show();
        }
        EventPayInquiryBean payInquiryBean = new EventPayInquiryBean();
        payInquiryBean.pay_id = PayLoadingActivity.pay_id;
        EventBus.getDefault().post(payInquiryBean);

        sendBroadcast();

        finish();
    }

    private void error(String error) {
        // Shows the given message, which may come from the server, then exits through payError.
        Toast.makeText(PayLoadingActivity.this, error, Toast.LENGTH_SHORT).show();
        this.payError();
    }

    private void sendBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PayLoadingActivity.this);
        Intent intent = new Intent();
        intent.setAction(PAY_RESULT);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Empty subscriber that lets EventBus registration in onCreate succeed; it also receives the
     * PayResult events this activity posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResult event) {
    }
}
