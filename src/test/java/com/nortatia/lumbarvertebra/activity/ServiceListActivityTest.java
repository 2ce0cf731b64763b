/*
 * Seeds one user, u9, whose invite field is the logged-in patient, and opens ServiceListActivity
 * the way IntentUtil does. The test then checks the row shown for u9, the intent that row starts,
 * and the toolbar button leading to the invite screen.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The users the user invited (IntentUtil.toChatWithServiceListActivity): those who registered with
 * the user's invitation, a row opening the user's page; the toolbar invites more.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    @Test
    public void listsTheInvitedUsersAndInvitesMore() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Registered with the patient's phone as the invitation, as registration keeps it.
        Store.add("user", Store.map("id", "u9", "phone", "13800000009", "invite", AppStart.PATIENT, "title", "病友",
                "user_meta", Store.map("id", "u9", "nickname", "新腰友", "sex", "female", "title", "病友", "age", "28",
                        "register_time", "2024-06-01 10:00:00")));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toChatWithServiceListActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ServiceListActivity activity = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.ultimate_recycler_view);

        // The list fills asynchronously, so the test waits until it holds exactly one nickname,
        // the seeded user's.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).equals(Collections.singletonList("新腰友"))));
        // The row's content ends with the registration time shown to the minute; the seconds of
        // the stored value are dropped.
        assertTrue(Rows.texts(list, R.id.id_tv_content).get(0).endsWith("注册：2024-06-01 10:00"));
        // Rows.row finds the row by its nickname, and the tap goes to that row's container.
        Rows.row(list, R.id.id_tv_nick_name, "新腰友").findViewById(R.id.id_rl_container).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisSessionActivity.class.getName(), user.getComponent().getClassName());
        // The row opens HisSessionActivity with the invited user's id.
        assertEquals("u9", user.getStringExtra("user_id"));

        // The right toolbar button starts ReCommendActivity, the invite screen.
        activity.findViewById(R.id.toolbar_right1).performClick();
        assertEquals(ReCommendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
