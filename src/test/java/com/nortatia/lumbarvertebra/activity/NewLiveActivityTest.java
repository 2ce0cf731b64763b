/*
 * Checks that a doctor signed in as AppStart.DOCTOR gets a header in the live room list. Clicking
 * that header must start OnLineLiveDetailActivity with the build extra set to true, the create
 * mode that the room detail tests use.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live rooms ("直播间", a plain intent); a doctor gets the "create a room" header.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLiveActivityTest {

    @Test
    public void aDoctorCanStartANewRoom() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        NewLiveActivity activity = Robolectric.buildActivity(NewLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLiveActivity.class)).setup().get();

        // The room list's header view is reached through Screens.header and clicked directly.
        Screens.header(activity.findViewById(R.id.ultimate_recycler_view)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnLineLiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // Because the extra is read with a default of false, it must be present and true.
        assertTrue(next.getBooleanExtra("build", false));
    }
}
