package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @Test
    public void dynamicFailsToLoadRefusesAnEmptyReplyAndReportsNoChange() throws Exception {
        AppStart.agree();
        AppStart.login();
        UserMeta author = new UserMeta();
        author.setId("u2");
        author.setNickname("腰友");
        DynamicBean bean = new DynamicBean();
        bean.setId("d1");
        bean.setContent("今天走了五千步");
        bean.setUserMeta(author);
        // As the recovery tab opens a dynamic.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toDynamicDetailActivity(host, bean);
        Intent intent = Screens.parcelled(shadowOf(host).getNextStartedActivity());
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();

        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // The list's header holds the dynamic the caller handed over.
        TextView content = Screens.header(activity.findViewById(R.id.id_ultimaterecyclerview)).findViewById(R.id.id_content_tv);
        assertEquals("今天走了五千步", content.getText().toString());

        ShadowToast.reset();
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        activity.findViewById(R.id.img_comment_submit).performClick();
        assertEquals("不能回复空信息", ShadowToast.getTextOfLatestToast());

        activity.finish();
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("needRefresh", true));
    }
}
