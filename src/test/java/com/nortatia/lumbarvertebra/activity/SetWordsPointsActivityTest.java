/*
 * Two doctor tests open the screen through open(), which replays the intent that IntentUtil
 * builds. The first is refused an empty count, then saves 5 points with charging on and reopens
 * the screen to see both shown again. The second is refused a count too large to be a number, and
 * the stored 0 stays.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.suke.widget.SwitchButton;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The charge for one-to-one chats, opened from the me tab (IntentUtil.toSetWordsPointsActivity):
 * shows the doctor's stored setting and updates it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWordsPointsActivityTest {

    /**
     * Starts a bare caller, lets IntentUtil start the screen from it, and builds the activity from
     * the captured intent. Each call therefore builds a new screen that shows the setting stored
     * at that moment.
     */
    private static SetWordsPointsActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSetWordsPointsActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SetWordsPointsActivity.class, intent).setup().get();
    }

    @Test
    public void updatesTheDirectChatChargeAfterRefusingAnEmptyOne() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        SetWordsPointsActivity activity = open();
        EditText points = (EditText) activity.findViewById(R.id.id_et_point_sum_singlechat);
        SwitchButton charge = (SwitchButton) activity.findViewById(R.id.sb_open_praise_singlechat);
        // The doctor's setting starts at zero points with charging off.
        assertEquals("0", points.getText().toString());
        assertFalse(charge.isChecked());

        points.setText("");
        activity.findViewById(R.id.toolbar_right).performClick();
        // An empty count is refused before anything is stored.
        assertEquals("请填写单聊字数", AppStart.waitForToast("请填写单聊字数"));

        points.setText("5");
        // toggle flips the switch from off to on, and the stored open_praise_set becomes true.
        charge.toggle(false);
        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals("设置成功", AppStart.waitForToast("设置成功"));
        Map<?, ?> stored = (Map<?, ?>) Store.find("user", "d1").get("direct_chat_set");
        // The count is stored as the string "5", not as a number.
        assertEquals("5", stored.get("healthy_point"));
        assertEquals(true, stored.get("open_praise_set"));

        SetWordsPointsActivity again = open();
        assertEquals("5", ((EditText) again.findViewById(R.id.id_et_point_sum_singlechat)).getText().toString());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_open_praise_singlechat)).isChecked());
    }

    @Test
    public void refusesACountTooLargeForANumber() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        SetWordsPointsActivity activity = open();
        ((EditText) activity.findViewById(R.id.id_et_point_sum_singlechat)).setText("99999999999");
        // Eleven nines lie above the largest int, 2147483647, and the screen refuses the count
        // instead of storing it.
        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals("请填写正确的健康点数", AppStart.waitForToast("请填写正确的健康点数"));
        // The stored count is still "0", so nothing was written.
        assertEquals("0", ((Map<?, ?>) Store.find("user", "d1").get("direct_chat_set")).get("healthy_point"));
    }
}
