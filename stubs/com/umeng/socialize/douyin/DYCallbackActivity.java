// Stand-in for Umeng U-Share (com.umeng.socialize): the Douyin share callback activity the app's entry
// activity extends. No Douyin SDK is here to call back, so it just closes.
package com.umeng.socialize.douyin;

import android.app.Activity;
import android.os.Bundle;

public class DYCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
