package com.nortatia.lumbarvertebra.views.activitys.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * All courses, opened from the home tab (IntentUtil.toAllCourseActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

    @Test
    public void aFailedLoadLeavesTheListEmptyAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toAllCourseActivity(host);
        AllCourseActivity activity = Robolectric.buildActivity(AllCourseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("全部课程", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gray_bg_View).getVisibility());
        AppStart.idleUntil(() -> false);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.base_list_rv)).getAdapter().getItemCount());

        activity.findViewById(R.id.base_list_title_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
