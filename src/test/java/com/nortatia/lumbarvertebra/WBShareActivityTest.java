package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Weibo's share callback entry: the Weibo SDK starts it by its action in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class WBShareActivityTest {

    @Test
    public void theSdkReachesItAndItClosesAtOnce() {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage("com.nortatia.lumbarvertebra");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = info.activityInfo;
        assertEquals(WBShareActivity.class.getName(), activityInfo.name);
        assertTrue(activityInfo.exported);

        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
