// Stand-in for Umeng U-Share (com.umeng.socialize): the Weibo share callback activity
// WBShareCallBackActivity that WBShareActivity extends. No Weibo SDK is here to call back, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
