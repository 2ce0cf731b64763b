/*
 * The test subscribes itself on the default EventBus and presses the picker's confirm button
 * twice. With both times empty, it expects a toast and the screen left open. With a start and an
 * end time typed into the two fields, it expects an EventSetStartAndEndTime carrying them and the
 * screen finishing.
 */
package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSetStartAndEndTime;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The live room's time picker (an activity despite its name), opened as the room screen's time row
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTimeFragmentTest {

    /**
     * Holds the event the subscriber received, read after the second confirm.
     */
    private EventSetStartAndEndTime posted;

    @Subscribe
    public void onTimes(EventSetStartAndEndTime event) {
        posted = event;
    }

    @Test
    public void confirmNeedsBothTimesThenPostsThemAndCloses() throws Exception {
        ChooseTimeFragment activity = Robolectric.buildActivity(ChooseTimeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseTimeFragment.class)).setup().get();
        // Registering after setup means only events from the clicks are seen. The finally block
        // unregisters so the default bus keeps no reference to this test.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.id_confirm_button).performClick();
            // Toasts are polled for with idleUntil rather than read at once.
            assertTrue(AppStart.idleUntil(() -> "请选择时间".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(activity.isFinishing());

            ((TextView) activity.findViewById(R.id.id_edit)).setText("2020-05-01 09:00:00");
            ((TextView) activity.findViewById(R.id.id_edit1)).setText("2020-05-01 10:30:00");
            // @Subscribe delivers on the posting thread by default, so the event arrives during
            // this click and can be read straight away.
            activity.findViewById(R.id.id_confirm_button).performClick();
            assertEquals("2020-05-01 09:00:00", posted.getmStartTime());
            assertEquals("2020-05-01 10:30:00", posted.getmEndTimme());
            // Finishing happens together with the post, on the same confirm.
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
