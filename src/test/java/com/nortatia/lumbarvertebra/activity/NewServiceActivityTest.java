package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The product suggestions screen, opened as the me tab's feedback row (NewServiceActivity.newInstance)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewServiceActivityTest {

    @Test
    public void failedQrCodeLoadLeavesNothingToCopy() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewServiceActivity.newInstance(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NewServiceActivity activity = Robolectric.buildActivity(NewServiceActivity.class, intent).setup().get();

        assertEquals("产品建议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        // The code shows its toast on every tap but copies only what the server sent.
        activity.findViewById(R.id.id_tv_copy).performClick();
        assertTrue(AppStart.idleUntil(() -> "复制客服微信账号成功！".equals(ShadowToast.getTextOfLatestToast())));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }
}
