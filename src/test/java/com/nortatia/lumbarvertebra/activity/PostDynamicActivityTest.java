package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDynamicActivityTest {

    @Test
    public void replyToADynamicNeedsTextAndEndsInTheNetworkToast() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As DynamicDetailActivity opens it to reply to a dynamic.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostDynamicActivity.newInstance(host, 1, "https://api.server.example:443/reply_dynamic", null, null, "d1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PostDynamicActivity activity = Robolectric.buildActivity(PostDynamicActivity.class, intent).setup().get();
        assertEquals("回复动态", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        ShadowToast.reset();
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        activity.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.id_edit_message)).setText("谢谢分享");
        Thread.sleep(1100);
        activity.findViewById(R.id.toolbar_tv_post).performClick();
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
