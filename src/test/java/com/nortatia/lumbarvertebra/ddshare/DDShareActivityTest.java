package com.nortatia.lumbarvertebra.ddshare;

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
 * DingTalk's share callback entry: DingTalk starts it by class name in the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    @Test
    public void theSdkReachesItAndItClosesAtOnce() {
        Intent intent = new Intent().setClassName("com.nortatia.lumbarvertebra", "com.nortatia.lumbarvertebra.ddshare.DDShareActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = info.activityInfo;
        assertEquals(DDShareActivity.class.getName(), activityInfo.name);
        assertTrue(activityInfo.exported);

        DDShareActivity activity = Robolectric.buildActivity(DDShareActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
