// Stand-in for TalkingData analytics (com.tendcloud.tenddata), which no registry serves. Nothing is
// recorded or sent.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
