package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account is closed: the button logs out and returns to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOff4ActivityTest {

    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    @Test
    public void returnsToTheHomeScreenLoggedOut() throws Exception {
        AppStart.agree();
        LogOff3Activity third = Robolectric.buildActivity(LogOff3Activity.class).setup().get();
        LogOff4Activity.newInstance(third);
        LogOff4Activity activity = Robolectric.buildActivity(LogOff4Activity.class,
                shadowOf(third).getNextStartedActivity()).setup().get();
        EventBus.getDefault().register(this);

        activity.findViewById(R.id.id_tv_log_off).performClick();
        assertEquals(1, logouts);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        EventBus.getDefault().unregister(this);
    }
}
