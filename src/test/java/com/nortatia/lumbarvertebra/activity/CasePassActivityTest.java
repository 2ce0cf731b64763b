/*
 * An end-to-end test of CasePassActivity for case "c2" as the doctor. It picks an image-type radio
 * button and submits, which shows a success toast. The server Store then holds the case in
 * "diagnosis_underway" with the chosen image type and three assigned doctors. The screen then
 * lists those doctors. A second submit is refused because the case is no longer waiting for
 * review.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CasePassActivityTest {

    @Test
    public void passingACaseDispatchesItToTheDoctorsAndListsThem() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // "通过" on the case detail screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CasePassActivity.newInstance(caller, "c2");
        CasePassActivity activity = Robolectric.buildActivity(CasePassActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ((RadioButton) activity.findViewById(R.id.id_rg_hcgz)).setChecked(true);
        // Submitting with the radio button checked sends that image type, which is stored as
        // "nmri".
        activity.findViewById(R.id.id_bottom_tv).performClick();
        assertEquals("审核通过", AppStart.waitForToast("审核通过"));
        Map<String, Object> stored = Store.find("case", "c2");
        assertEquals("diagnosis_underway", stored.get("fsm_state"));
        assertEquals("nmri", stored.get("image_type"));
        // The pass assigns the case to "d1", "d2" and "d3", in that order.
        assertEquals(Arrays.asList("d1", "d2", "d3"), stored.get("doctor_ids"));
        // The assigned doctors are loaded after the pass, so the test polls with a layout on each
        // try until a doctor's name shows.
        assertTrue(AppStart.idleUntil(() -> {
            Screens.layout(activity.getWindow().getDecorView());
            return ChooseHistoryInputActivityTest.findText(activity.getWindow().getDecorView(), "李医生") != null;
        }));

        // A case is passed once.
        activity.findViewById(R.id.id_bottom_tv).performClick();
        // The server rejects the second pass because the case has left the waiting-for-review
        // state.
        assertEquals("该病历不在待审核状态", AppStart.waitForToast("该病历不在待审核状态"));
    }
}
