package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A course's catalogue, opened from its buy page (IntentUtil.toMainCoursesActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MainCoursesActivityTest {

    @Test
    public void aFailedLoadLeavesTheCatalogueEmpty() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMainCoursesActivity(host, "b1", false);
        MainCoursesActivity activity = Robolectric.buildActivity(MainCoursesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("目录", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        AppStart.idleUntil(() -> false);
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
        assertFalse(activity.isFinishing());
    }
}
