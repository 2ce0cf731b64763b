/*
 * Checks HisSessionActivity, the page of one user. The helper open builds it as IntentUtil
 * addresses it; on another user's page the right toolbar text is a report button, and the
 * logged-in user's own id shows the stored nickname without the ask button. Opened from a chat
 * room by a doctor, the same text becomes a mute action whose dialog needs a minute count and
 * writes a ban end time into the room in the Store.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's page (IntentUtil.toHisSessionActivity, or from a chat room with "from" chatroom and
 * the room's id): report, and for a doctor in a chat room, muting the user there.
 */
@RunWith(RobolectricTestRunner.class)
public class HisSessionActivityTest {

    /**
     * Builds a plain caller, lets IntentUtil start the page for the user id, and builds
     * HisSessionActivity from the intent it started, so each test opens the page as the app does.
     */
    private static HisSessionActivity open(String userId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHisSessionActivity(caller, userId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(HisSessionActivity.class, intent).setup().get();
    }

    @Test
    public void theReportButtonOpensTheReportForThatUser() {
        AppStart.agree();
        AppStart.login();
        HisSessionActivity activity = open("d1");

        TextView report = (TextView) activity.findViewById(R.id.his_message_right_tv);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseReportTypeActivity.class.getName(), next.getComponent().getClassName());
        // The reported user travels in "report_user_id", so the report screen knows whom it
        // concerns.
        assertEquals("d1", next.getStringExtra("report_user_id"));
    }

    @Test
    public void ownProfileShowsTheStoredUserAndNoAskButton() {
        AppStart.agree();
        AppStart.login();
        // u1 is the id the plain login uses, so this is the user's own page.
        HisSessionActivity activity = open("u1");

        assertEquals("腰友小王", ((TextView) activity.findViewById(R.id.id_nick_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bt_start_ask).getVisibility());
    }

    @Test
    public void aDoctorMutesAMemberOfTheChatRoom() throws Exception {
        AppStart.agree();
        // Logged in as the doctor, since the mute action is tested from the doctor's side.
        AppStart.login(AppStart.DOCTOR);
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisSessionActivity.class);
        intent.putExtra("user_id", "u1");
        intent.putExtra("from", "chatroom");
        intent.putExtra("chatroomid", "g1");
        HisSessionActivity activity = Robolectric.buildActivity(HisSessionActivity.class, intent).setup().get();
        TextView mute = (TextView) activity.findViewById(R.id.his_message_right_tv);
        // With "from" chatroom and a room id, the view that reads as report above becomes the mute
        // button.
        assertEquals("对TA禁言", mute.getText().toString());

        mute.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_confirm_button).performClick();
        // Confirming with no number typed is refused with a missing data toast.
        assertEquals("缺少数据！", AppStart.waitForToast("缺少数据！"));

        // The dialog object from the first tap is reused below, so the second tap must show that
        // same instance again.
        mute.performClick();
        ((EditText) dialog.findViewById(R.id.id_edit)).setText("5");
        dialog.findViewById(R.id.id_confirm_button).performClick();
        assertEquals("从直播间移除用户成功", AppStart.waitForToast("从直播间移除用户成功"));
        long until = ((Number) ((Map<?, ?>) Store.find("chatroom", "g1").get("banned")).get("u1")).longValue();
        // Five typed minutes is 5 × 60 × 1000 = 300000 ms, so the ban must end about 300000 ms
        // from now; one minute of slack covers the time the test takes.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 5 * 60 * 1000) < 60 * 1000);
    }
}
