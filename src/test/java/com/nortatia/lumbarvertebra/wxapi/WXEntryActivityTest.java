package com.nortatia.lumbarvertebra.wxapi;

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
 * WeChat's share/login callback entry: WeChat starts it by class name in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theSdkReachesItAndItClosesAtOnce() {
        Intent intent = new Intent().setClassName("com.nortatia.lumbarvertebra", "com.nortatia.lumbarvertebra.wxapi.WXEntryActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = info.activityInfo;
        assertEquals(WXEntryActivity.class.getName(), activityInfo.name);
        assertTrue(activityInfo.exported);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
