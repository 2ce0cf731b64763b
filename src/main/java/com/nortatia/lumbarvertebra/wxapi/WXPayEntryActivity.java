/*
 * Receives WeChat SDK callbacks through the IWXAPI handler. For a pay response, it passes the
 * error code on as a broadcast within this package and then closes. Both onCreate and onNewIntent
 * give the current intent to the API, which calls back onResp.
 */
package com.nortatia.lumbarvertebra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Action of the broadcast sent from onResp; receivers read the int extra "result", which holds
     * the response errCode.
     */
    public static final String WX_PAY_SUCCESS = "com.ld.game.wx_pay_success";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent matched to the latest delivery before the API parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if(resp.getType() == 5){
            Intent intent = new Intent();
            intent.setAction(WX_PAY_SUCCESS);
            // Limiting the broadcast to this package means other apps do not receive the pay
            // result.
            intent.setPackage(getPackageName());
            Bundle b = new Bundle();
            b.putInt("result", resp.errCode);
            intent.putExtras(b);
            sendBroadcast(intent);
            // The activity closes only after a pay response; other response types leave it open.
            finish();
        }

    }
}
