/*
 * Tests the aid chooser opened from the treatment form's aid row with a stored health record. The
 * add-others label must show, and confirming must post an UpdateInstrumentInfoEvent whose first
 * aid is the record's, then finish the screen. The test subscribes on the default EventBus only
 * around the confirm tap and collects events in the events list.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.UpdateInstrumentInfoEvent;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.info.HealthInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing aids, opened from the treatment form's aid row with the chosen aids and time units.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentListActivityTest {

    /**
     * Filled by onInstruments only while registered; JUnit makes a new instance for each test, so
     * the list starts empty.
     */
    private final List<UpdateInstrumentInfoEvent> events = new ArrayList<>();

    @Subscribe
    public void onInstruments(UpdateInstrumentInfoEvent event) {
        events.add(event);
    }

    @Test
    public void returnsTheChosenAids() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = AppStart.healthRecord();
        HealthInfoActivity form = Robolectric.buildActivity(HealthInfoActivity.class,
                new android.content.Intent().putExtra("user_info_and_health", info)).setup().get();
        form.findViewById(R.id.health_info_auxiliary_device_rl).performClick();
        InstrumentListActivity activity = Robolectric.buildActivity(InstrumentListActivity.class,
                Screens.parcelled(shadowOf(form).getNextStartedActivity())).setup().get();
        // Lets pending requests run so the chooser's list is loaded before it is read.
        AppStart.idleRequests();

        assertEquals("添加其他器械", ((TextView) activity.findViewById(R.id.add_others_drug_instrument_tv)).getText().toString());
        // Registering only for this tap keeps any earlier posts out of the list.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.title_notify_tv).performClick();
        EventBus.getDefault().unregister(this);
        // The first aid returned is the one already in the record, which the treatment form's aid
        // row also shows first.
        assertEquals("护腰", events.get(0).getInstrumentInfoList().get(0).getInstrumentName());
        assertTrue(activity.isFinishing());
    }
}
