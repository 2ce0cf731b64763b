package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A chat room's highlights. Only the chat room screen (kept out of the build) opens it; the
 * manifest joins it to that screen and it is opened by the intent that screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueableActivityTest {

    private static ValueableActivity open(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValueableActivity.class);
        intent.putExtra("targetId", targetId);
        return Robolectric.buildActivity(ValueableActivity.class, intent).setup().get();
    }

    @Test
    public void failedLoadEndsInTheToast() throws Exception {
        ValueableActivity activity = open("room1");
        assertEquals("聊天室精华", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutARoomNothingIsAsked() throws Exception {
        open(null);
        assertTrue(AppStart.idleUntil(() -> "未获取到聊天室ID".equals(ShadowToast.getTextOfLatestToast())));
    }
}
