package com.nortatia.lumbarvertebra.douyinapi;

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
 * Douyin's share callback entry: Douyin starts it by class name in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    @Test
    public void theSdkReachesItAndItClosesAtOnce() {
        Intent intent = new Intent().setClassName("com.nortatia.lumbarvertebra", "com.nortatia.lumbarvertebra.douyinapi.DouYinEntryActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = info.activityInfo;
        assertEquals(DouYinEntryActivity.class.getName(), activityInfo.name);
        assertTrue(activityInfo.exported);

        DouYinEntryActivity activity = Robolectric.buildActivity(DouYinEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
