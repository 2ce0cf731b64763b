// Stand-in for the Huawei HMS Agent (com.huawei.android.hms.agent; source apps copy in, never
// published). No HMS is here: init does nothing.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {

    public static void init(Application app) {
    }
}
