/*
 * A Robolectric test that starts AddVideoInfoActivity with a type of 1 and a list of two entries,
 * then checks the toolbar title and the rows that were built. It adds a row, types into that row
 * and submits. The test object subscribes to the default EventBus only around the submit click, so
 * the EventAddVideoInfo the activity posts lands in a field the assertions read afterwards.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAddVideoInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Editing one detail list of a custom plan, opened from a section of the plan's detail tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVideoInfoActivityTest {

    /**
     * The last event delivered to onInfo. It stays null until the submit click posts an event
     * while this object is registered.
     */
    private EventAddVideoInfo posted;

    @Subscribe
    public void onInfo(EventAddVideoInfo event) {
        posted = event;
    }

    @Test
    public void showsTheEntriesAndSubmitsTheFilledRows() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVideoInfoActivity.class);
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("放松腰肌", "改善血液循环")));
        AddVideoInfoActivity activity = Robolectric.buildActivity(AddVideoInfoActivity.class, intent).setup().get();

        assertEquals("训练效果", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.id_ll_input_container);
        // Three children for two list entries, so the row added next sits at index 3.
        assertEquals(3, rows.getChildCount());

        activity.findViewById(R.id.id_add_new_input).performClick();
        ((EditText) rows.getChildAt(3).findViewById(R.id.input_edit)).setText("增强核心力量");
        // Registering only around the submit click catches just that click's event, and
        // unregistering keeps this instance off the shared default bus for later tests.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.id_submit).performClick();
        EventBus.getDefault().unregister(this);

        assertEquals(1, posted.getType());
        // The row typed into is appended after the two entries passed in, so the order of the
        // posted list follows the rows.
        assertEquals(Arrays.asList("放松腰肌", "改善血液循环", "增强核心力量"), posted.getmInfoList());
        assertTrue(activity.isFinishing());
    }
}
