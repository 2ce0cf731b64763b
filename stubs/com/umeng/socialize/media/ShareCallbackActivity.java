// Stand-in for Umeng U-Share (com.umeng.socialize): the Alipay share callback activity the app's entry
// activity extends. No Alipay SDK is here to call back, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
