/*
 * Posts three dynamics in turn from my dynamics: an empty one that is refused, a text-only one,
 * and one with two pictures that first sends the user to membership. The test then checks what
 * Store kept and what both lists show. A second test uses the same screen as a report form, chosen
 * by report_user_id and type extras, and checks the stored reason.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting dynamics, one with pictures (for members; uploaded through MultiMediaOperateService),
 * from my dynamics, which then lists them, as does the dynamics list.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDynamicActivityTest {

    @Test
    public void postedDynamicsShowInMyDynamicsAndTheList() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        // The me tab is selected and the looper idled before the my-dynamics row is tapped.
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_my_dynamic_rl).performClick();
        ActivityController<MyDynamicActivity> mine = Robolectric.buildActivity(MyDynamicActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();

        // The empty text comes first. Only the two later texts are stored, which the count of 2
        // below relies on.
        for (String text : new String[]{"", "今天走了五千步", "腰不疼了"}) {
            Screens.header(mine.get().findViewById(R.id.id_ultimaterecyclerview)).findViewById(R.id.id_iv_img_fl).performClick();
            // mine is paused while the post screen is in front and resumed at the end of each
            // pass.
            mine.pause();
            ActivityController<PostDynamicActivity> screen = Robolectric.buildActivity(PostDynamicActivity.class,
                    shadowOf(mine.get()).getNextStartedActivity()).setup();
            PostDynamicActivity post = screen.get();
            ((EditText) post.findViewById(R.id.id_edit_message)).setText(text);
            ServiceController<MultiMediaOperateService> upload = null;
            if (text.equals("腰不疼了")) {
                // Pictures are for members: the others are sent to membership.
                post.findViewById(R.id.id_add_img).performClick();
                // Without membership, the add-picture button starts PayMemberActivity instead of
                // the selector.
                assertEquals(PayMemberActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
                Grants.give("member", "vip");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                // After membership and read permission are granted, the same button opens the
                // image selector.
                post.findViewById(R.id.id_add_img).performClick();
                Intent selector = shadowOf(post).getNextStartedActivity();
                assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
                shadowOf(post).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT,
                        new ArrayList<>(Arrays.asList(InquiryQuestionActivityTest.picture("d1.jpg"), InquiryQuestionActivityTest.picture("d2.jpg")))));
                // The host runs the upload service the screen started.
                upload = Robolectric.buildService(MultiMediaOperateService.class, shadowOf(post).getNextStartedService()).create().startCommand(0, 1);
            }
            // Clears earlier toasts so that waitForToast cannot match one left over from the
            // previous pass.
            ShadowToast.reset();
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            post.findViewById(R.id.toolbar_tv_post).performClick();
            // Empty text gets the empty-content toast; any other text gets the success toast.
            String expected = text.isEmpty() ? "输入内容不能为空" : "发表动态成功";
            assertEquals(expected, AppStart.waitForToast(expected));
            // The screen finishes itself only after a successful post. The next line finishes it
            // in either case, so every pass tears down the same way.
            assertEquals(!text.isEmpty(), post.isFinishing());
            post.finish();
            screen.pause().stop().destroy();
            if (upload != null) {
                upload.destroy();
            }
            mine.resume();
        }
        // Two, not three: the empty attempt stored nothing. u1 is the logged-in user's id.
        assertEquals(2, Store.where("dynamic", "user_id", "u1").size());
        // The pictures are stored as uploaded and served back at their addresses.
        List<?> pictures = (List<?>) Store.where("dynamic", "content", "腰不疼了").get(0).get("media_pack_list");
        // Both picked files became entries in media_pack_list, each with an origin address.
        assertEquals(2, pictures.size());
        for (Object picture : pictures) {
            assertTrue(new URL((String) ((Map<?, ?>) picture).get("origin")).openStream().readAllBytes().length > 0);
        }
        // 2张图片 is the picture count shown on the row of the two-picture dynamic.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(mine.get()).containsAll(Arrays.asList("腰不疼了", "2张图片", "今天走了五千步"))));

        DynamicActivity all = Robolectric.buildActivity(DynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().get();
        // The all-dynamics list shows 腰友小王 as well as both texts.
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
        // With report_user_id set, the screen becomes a report form titled 举报.
        assertEquals("举报", ((TextView) report.findViewById(R.id.toolbar_title)).getText().toString());
        // The empty reason is refused and leaves the form open for the second try.
        for (String text : new String[]{"", "一直发广告"}) {
            ((EditText) report.findViewById(R.id.id_edit_message)).setText(text);
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            report.findViewById(R.id.toolbar_tv_post).performClick();
            String expected = text.isEmpty() ? "输入内容不能为空" : "举报成功";
            assertEquals(expected, AppStart.waitForToast(expected));
        }
        // Only the successful report finishes the screen.
        assertTrue(report.isFinishing());
        // The stored reason is the type extra, a colon and a space, then the typed text:
        // "advertise" with "一直发广告" gives "advertise: 一直发广告".
        assertEquals("advertise: 一直发广告", Store.where("report", "target_id", "d1").get(0).get("reason"));
    }
}
