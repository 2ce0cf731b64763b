/*
 * Creates a WeChat order through the app server and hands it to the WeChat SDK. A lazily built
 * singleton keeps the IWXAPI, the last order with its out_trade_no, and one result listener.
 * regisiterWx must run before pay's response arrives so that sendWx has an API to send with. pay
 * builds a query string from the order fields, parses the JSON answer into WxPayResult, copies
 * pay_id into PayLoadingActivity and sends a PayReq; every failure is reported through the
 * listener's payError. destory clears the singleton so the next caller starts fresh.
 */
package com.nortatia.lumbarvertebra.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortatia.lumbarvertebra.AppContext;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WxPayHelper {

    /**
     * Cleared by destory; the next getInstance then creates an instance with no API, order or
     * listener.
     */
    private static WxPayHelper wxPayHelper;
    private IWXAPI msgApi;

    private WxPayHelper() {
    }

    public static WxPayHelper getInstance() {
        if (wxPayHelper == null) {
            wxPayHelper = new WxPayHelper();
        }
        return wxPayHelper;
    }

    public void regisiterWx(){
        // Creates and registers a new API object on each call; sendWx uses this msgApi, so this
        // call must come first.
        msgApi = WXAPIFactory.createWXAPI(AppContext.getContext(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void destory(){
        wxPayHelper = null;
    }

    /**
     * 向商家服务器请求后台下单
     */
    public void pay(String payType, String productId, String totelFee, String id,String doctor_level_selected) {
        // Parameter rules match the PayTask order request: product_id when given, otherwise
        // total_fee; customer_id only for vip; id under a name chosen by payType. praise_chat and
        // purchasecourse send no id.
        String url = "https://app.example:443/wxpay_get_buyinfo?buy_type=" + payType;
        if (TextUtils.isEmpty(productId)) {
            url += "&total_fee=" + totelFee;
        } else {
            url += "&product_id=" + productId;
        }
        if (!TextUtils.isEmpty(id)) {
            if (payType.equals("vip")) {
                url += "&customer_id=" + id;
            }
        }

        if (payType.equals("inquiry")) {
            url += "&case_id=" + id;
        } else if (payType.equals("praise")) {
            url += "&post_id=" + id;
        } else if (payType.equals("praise_chat")){
        } else if (payType.equals("purchasecourse")) {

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

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                callbackError("网络异常，请检查网络");
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Log.d("hb", "onResponse = " + response);
                    WxPayResult wxPayResult;
                    try {
                        wxPayResult = JSON.parseObject(response, WxPayResult.class);
                    } catch (Exception e) {
                        callbackError("网络异常，请检查网络");
                        return;
                    }
                    // pay_id is copied to PayLoadingActivity whenever the result has an appid,
                    // before error_code is checked; app_id is kept as well.
                    if (wxPayResult != null && wxPayResult.payResultInfo != null && wxPayResult.payResultInfo.app_id != null) {
                        app_id =  wxPayResult.payResultInfo.app_id;
                        String pay_id =  wxPayResult.payResultInfo.pay_id;
                        if (!TextUtils.isEmpty(pay_id)) {
                            PayLoadingActivity.pay_id = pay_id;
                        }

                    }
                    // OK with a result stores the order and its out_trade_no, which the activity
                    // later sends to wx_check_order, then opens WeChat. Any other answer, a parse
                    // failure or a transport error reports the network message.
                    if (wxPayResult != null && wxPayResult.payResultInfo != null && TextUtils.equals(wxPayResult.error_code, "OK")) {
                        // 下单成功，调起微信支付
                        Log.d("hb", "OK");

                        mPayResultInfo = wxPayResult.payResultInfo;
                        out_trade_no = mPayResultInfo.out_trade_no;
                        sendWx(wxPayResult.payResultInfo);
                    } else {
                        callbackError("网络异常，请检查网络");
                    }
                } else {
                    callbackError("网络异常，请检查网络");
                }
            }
        });
    }

    private PayResultInfo mPayResultInfo;
    private String app_id;
    /**
     * Public because the activity's server check reads it; it stays null until an order succeeds.
     */
    public String out_trade_no;

    /**
     * 发起微信支付
     */
    private void sendWx(PayResultInfo payResult) {
        Log.d("hb", "payResult = " + payResult.toString());
        // Copies the server's signed fields one to one into a PayReq. If sendReq returns false,
        // the failure is reported with the order details appended.
        PayReq req = new PayReq();
        req.appId = payResult.app_id;
        req.partnerId = payResult.mch_id;
        req.prepayId = payResult.prepay_id;
        req.packageValue = payResult.packageName;
        req.nonceStr = payResult.nonce_str;
        req.timeStamp = payResult.timestamp;
        req.sign = payResult.sign;

        boolean ret = msgApi.sendReq(req);
        if (!ret) {
            callbackError("支付出错,请重试!" + payResult.toString());
        }
        Log.d("hb", "sendWx = " + ret);
    }

    private void callbackError(String error) {
        // Failures are dropped when no listener is set.
        if (wxResultListener != null) {
            wxResultListener.payError(error);
        }
    }

    /**
     * 微信支付下单返回参数
     */
    public static class WxPayResult {
        /**
         * JSONField maps the server keys, so the result object fills payResultInfo.
         */
        @JSONField(name = "error_code")
        public String error_code;
        @JSONField(name = "result")
        public PayResultInfo payResultInfo;
        @JSONField(name = "timestamp")
        public String timestamp;
    }

    public static class PayResultInfo {
        @JSONField(name = "appid")
        public String app_id;
        @JSONField(name = "mch_id")
        public String mch_id;
        @JSONField(name = "nonce_str")
        public String nonce_str;
        /**
         * The server key package is a Java keyword, hence the renamed field.
         */
        @JSONField(name = "package")
        public String packageName;
        @JSONField(name = "prepay_id")
        public String prepay_id;
        @JSONField(name = "sign")
        public String sign;
        @JSONField(name = "timestamp")
        public String timestamp;
        @JSONField(name = "out_trade_no")
        public String out_trade_no;
        @JSONField(name = "pay_id")
        public String pay_id;

        /**
         * Leaves out pay_id; used in the logs and in the sendReq failure message.
         */
        @Override
        public String toString() {
            return "PayResultInfo{" +
                    "app_id='" + app_id + '\'' +
                    ", mch_id='" + mch_id + '\'' +
                    ", nonce_str='" + nonce_str + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", prepay_id='" + prepay_id + '\'' +
                    ", sign='" + sign + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", out_trade_no='" + out_trade_no + '\'' +
                    '}';
        }
    }

    /**
     * Wx 回调接口
     */
    public interface WxResultListener {

        void paySuccess(String pay_id);

        void payError(String error);
    }

    private WxResultListener wxResultListener;

    /**
     * Keeps only one listener, replacing any earlier one.
     */
    public void setWxResultListener(WxResultListener wxResultListener) {
        this.wxResultListener = wxResultListener;
    }
}
