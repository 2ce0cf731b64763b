/*
 * Tests the drug chooser through two entries: the treatment form's drug row with a stored health
 * record, and IntentUtil with a null first argument and two empty lists. In both, the test
 * subscribes on the default EventBus only around the confirm tap. The events list therefore holds
 * just what that tap posts, and the screen must be finishing afterwards.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.UpdateDrugInfoEvent;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.info.HealthInfoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing drugs, opened from the treatment form's drug row with the chosen drugs and units.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugListActivityTest {

    /**
     * Filled by onDrugs; JUnit makes a new instance for each test method, so the two tests never
     * share it.
     */
    private final List<UpdateDrugInfoEvent> events = new ArrayList<>();

    @Subscribe
    public void onDrugs(UpdateDrugInfoEvent event) {
        events.add(event);
    }

    @Test
    public void listsTheChosenDrugsChecksANewOneAndReturnsTheChoice() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = AppStart.healthRecord();
        HealthInfoActivity form = Robolectric.buildActivity(HealthInfoActivity.class,
                new android.content.Intent().putExtra("user_info_and_health", info)).setup().get();
        form.findViewById(R.id.health_info_drug_name_rl).performClick();
        DrugListActivity activity = Robolectric.buildActivity(DrugListActivity.class,
                Screens.parcelled(shadowOf(form).getNextStartedActivity())).setup().get();
        // Lets pending requests run so the list is filled before its item count is read.
        AppStart.idleRequests();

        RecyclerView list = activity.findViewById(R.id.drug_recycler_view);
        assertTrue(list.getAdapter().getItemCount() >= 1);

        // A drug added by hand needs a name.
        activity.findViewById(R.id.drug_add_others).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the form fades in
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_drug_bg_view).getVisibility());
        // Confirming while the name field is still empty must only show the name-required toast;
        // idleMainLooper lets the toast be posted before it is read.
        activity.findViewById(R.id.add_drug_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入药品名称", ShadowToast.getTextOfLatestToast());
        // The add form is dismissed before the title's confirm button is tapped.
        activity.findViewById(R.id.add_drug_cancel_tv).performClick();

        // Registering only for this one tap keeps events posted during setup out of the list.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.title_notify_tv).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        // The first returned drug is the one already in the health record, so the preselected
        // choice comes back through the confirm.
        assertEquals("布洛芬", events.get(0).getDrugInfoList().get(0).getDrugName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completesWhenNoDrugWasChosenBefore() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike the first test, no record is passed: a null first argument and two empty lists.
        IntentUtil.toDrugListActivity(host, null, new ArrayList<>(), new ArrayList<>());
        DrugListActivity activity = Robolectric.buildActivity(DrugListActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();
        AppStart.idleRequests();

        EventBus.getDefault().register(this);
        activity.findViewById(R.id.title_notify_tv).performClick();
        EventBus.getDefault().unregister(this);
        // Even with nothing chosen an event is posted, carrying an empty list rather than nothing.
        assertTrue(events.get(0).getDrugInfoList().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
