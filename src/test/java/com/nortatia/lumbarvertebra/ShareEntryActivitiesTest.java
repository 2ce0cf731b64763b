/*
 * Resolves five intents through the PackageManager, as another app would send them, and checks
 * that each resolves to the expected share entry activity and that this activity is exported. The
 * Weibo call is an action narrowed to the app's package, while the other four name a class
 * directly, so matching by intent filter and matching by class name are both covered.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.nortatia.lumbarvertebra.apshare.ShareEntryActivity;
import com.nortatia.lumbarvertebra.ddshare.DDShareActivity;
import com.nortatia.lumbarvertebra.douyinapi.DouYinEntryActivity;
import com.nortatia.lumbarvertebra.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share SDKs' callback entries, which the app has no code of its own in: each SDK's app
 * reaches its entry in this package, Weibo by its action, the others by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivitiesTest {

    @Test
    public void eachShareSdkReachesItsEntryFromOutside() {
        String app = "com.nortatia.lumbarvertebra";
        Intent[] calls = {new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(app),
                new Intent().setClassName(app, app + ".wxapi.WXEntryActivity"),
                new Intent().setClassName(app, app + ".apshare.ShareEntryActivity"),
                new Intent().setClassName(app, app + ".ddshare.DDShareActivity"),
                new Intent().setClassName(app, app + ".douyinapi.DouYinEntryActivity")};
        // Kept in the same order as calls: entry i is the activity that call i must resolve to.
        Class<?>[] entries = {WBShareActivity.class, WXEntryActivity.class, ShareEntryActivity.class,
                DDShareActivity.class, DouYinEntryActivity.class};
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (int i = 0; i < calls.length; i++) {
            // If resolveActivity finds no match for a call, this line throws a
            // NullPointerException instead of failing an assertion.
            ActivityInfo entry = packages.resolveActivity(calls[i], 0).activityInfo;
            assertEquals(entries[i].getName(), entry.name);
            // The activity name is passed as the assertion message, so a failure names the entry
            // that is not exported.
            assertTrue(entry.name, entry.exported);
        }
    }
}
