// Stand-in for Umeng U-Share (com.umeng.socialize): the WeChat share callback activity the app's entry
// activity extends. No WeChat SDK is here to call back, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
