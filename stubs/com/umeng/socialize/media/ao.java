// Stand-in for Umeng U-Share (com.umeng.socialize): the Weibo share callback activity, under the
// obfuscated name `ao` that WBShareActivity extends. No Weibo SDK is here to call back, so it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ao extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
