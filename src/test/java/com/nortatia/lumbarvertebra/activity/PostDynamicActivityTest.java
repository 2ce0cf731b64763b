package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import java.util.Arrays;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting dynamics (text only: their pictures go up through P2's get_image_sign) from my
 * dynamics, which then lists them, as does the dynamics list.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDynamicActivityTest {

    @Test
    public void postedDynamicsShowInMyDynamicsAndTheList() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_my_dynamic_rl).performClick();
        ActivityController<MyDynamicActivity> mine = Robolectric.buildActivity(MyDynamicActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();

        for (String text : new String[]{"", "今天走了五千步", "腰不疼了"}) {
            Screens.header(mine.get().findViewById(R.id.id_ultimaterecyclerview)).findViewById(R.id.id_iv_img_fl).performClick();
            mine.pause();
            PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class,
                    shadowOf(mine.get()).getNextStartedActivity()).setup().get();
            ((EditText) post.findViewById(R.id.id_edit_message)).setText(text);
            ShadowToast.reset();
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            post.findViewById(R.id.toolbar_tv_post).performClick();
            String expected = text.isEmpty() ? "输入内容不能为空" : "发表动态成功";
            assertEquals(expected, AppStart.waitForToast(expected));
            assertEquals(!text.isEmpty(), post.isFinishing());
            post.finish();
            mine.resume();
        }
        assertEquals(2, Store.where("dynamic", "user_id", "u1").size());
        assertTrue(AppStart.idleUntil(() -> ShownText.of(mine.get()).containsAll(Arrays.asList("腰不疼了", "今天走了五千步"))));

        DynamicActivity all = Robolectric.buildActivity(DynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(all).containsAll(Arrays.asList("腰友小王", "腰不疼了", "今天走了五千步"))));
    }

    @Test
    public void reportingAUserNeedsAReasonTextAndIsStored() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As ChooseReportTypeActivity opens it for the reason "advertise" on the doctor's page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDynamicActivity.class);
        intent.putExtra("report_user_id", "d1");
        intent.putExtra("type", "advertise");
        PostDynamicActivity report = Robolectric.buildActivity(PostDynamicActivity.class, intent).setup().get();
        assertEquals("举报", ((TextView) report.findViewById(R.id.toolbar_title)).getText().toString());
        for (String text : new String[]{"", "一直发广告"}) {
            ((EditText) report.findViewById(R.id.id_edit_message)).setText(text);
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            report.findViewById(R.id.toolbar_tv_post).performClick();
            String expected = text.isEmpty() ? "输入内容不能为空" : "举报成功";
            assertEquals(expected, AppStart.waitForToast(expected));
        }
        assertTrue(report.isFinishing());
        assertEquals("advertise: 一直发广告", Store.where("report", "target_id", "d1").get(0).get("reason"));
    }
}
