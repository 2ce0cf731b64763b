/*
 * Checks two lists of short posts. The patient's own list, titled "动态交流" and reached from the home
 * screen's me tab, shows only the post the patient replied to. It shows neither the doctor's other
 * post nor the patient's own post. The doctor's page, opened through
 * IntentUtil.toHisSessionActivity, lists only that doctor's posts.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {

    @Test
    public void dynamicsIRepliedToAndAnotherUsersDynamicsOnHisPage() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Seeds two posts by doctor "d1" and one by patient "u1", in that order.
        for (String[] d : new String[][]{{"d1", "每天做十分钟小燕飞"}, {"d1", "久坐要起身活动"}, {"u1", "今天走了五千步"}}) {
            Posted.dynamic(d[0], d[1]);
        }
        // The reply targets the first stored dynamic, which is the doctor's first post as long as
        // Store.list keeps insertion order.
        Store.add("comment", Store.map("user_id", "u1", "type", "dynamic_reply", "target_id", Store.list("dynamic").get(0).get("id"),
                "parent_id", "", "content", "学到了", "last_update", String.valueOf(System.currentTimeMillis())));

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        // The me tab is opened and the looper idled so that its rows exist before the click.
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In this layout, the row with id me_my_case_rl is the one that starts MyDynamicActivity.
        home.findViewById(R.id.me_my_case_rl).performClick();
        MyDynamicActivity replied = Robolectric.buildActivity(MyDynamicActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("动态交流", ((android.widget.TextView) replied.findViewById(R.id.toolbar_title)).getText().toString());
        // Only the post that "u1" replied to appears.
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(replied, "每天做十分钟小燕飞")));
        assertFalse(ShownText.shows(replied, "久坐要起身活动"));
        assertFalse(ShownText.shows(replied, "今天走了五千步"));

        // The doctor's page lists his dynamics (DynamicFragment) and not the patient's.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity captures the intent that IntentUtil starts for doctor "d1".
        IntentUtil.toHisSessionActivity(caller, "d1");
        HisSessionActivity his = Robolectric.buildActivity(HisSessionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(his).containsAll(Arrays.asList("每天做十分钟小燕飞", "久坐要起身活动"))));
        // The patient's own post must not appear on the doctor's page.
        assertFalse(ShownText.shows(his, "今天走了五千步"));
    }
}
