package com.nortatia.lumbarvertebra.apshare;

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
 * Alipay's share callback entry: Alipay starts it by class name in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Test
    public void theSdkReachesItAndItClosesAtOnce() {
        Intent intent = new Intent().setClassName("com.nortatia.lumbarvertebra", "com.nortatia.lumbarvertebra.apshare.ShareEntryActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = info.activityInfo;
        assertEquals(ShareEntryActivity.class.getName(), activityInfo.name);
        assertTrue(activityInfo.exported);

        ShareEntryActivity activity = Robolectric.buildActivity(ShareEntryActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
