package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's profile, opened as IntentUtil.toHisSessionActivity opens it (from a dynamic, a reply,
 * the invited users, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class HisSessionActivityTest {

    private static HisSessionActivity open(String userId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHisSessionActivity(caller, userId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(HisSessionActivity.class, intent).setup().get();
    }

    @Test
    public void anotherUsersProfileFailsToLoadAndTheReportButtonOpensTheReport() throws Exception {
        AppStart.agree();
        AppStart.login();
        HisSessionActivity activity = open("u2");

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        TextView report = (TextView) activity.findViewById(R.id.his_message_right_tv);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseReportTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("report_user_id"));
    }

    @Test
    public void ownProfileShowsTheStoredUserAndNoAskButton() {
        AppStart.agree();
        AppStart.login();
        HisSessionActivity activity = open("u1");

        assertEquals("腰友小王", ((TextView) activity.findViewById(R.id.id_nick_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bt_start_ask).getVisibility());
    }
}
