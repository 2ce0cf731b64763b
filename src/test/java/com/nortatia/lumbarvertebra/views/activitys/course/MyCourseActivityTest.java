/*
 * Opens my courses through IntentUtil from a bare host and checks the title text. It checks that
 * the right-hand text starts AllCourseActivity and that the list holds no rows once pending
 * requests are drained. Finally it checks that the back icon finishes the activity.
 */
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
 * My courses, opened from the Me tab (IntentUtil.toMyCourseActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    @Test
    public void aFailedLoadLeavesTheListEmptyAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMyCourseActivity(host);
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("我的课程", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        TextView all = activity.findViewById(R.id.base_list_right_tv);
        all.performClick();
        assertEquals(AllCourseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The requests are drained before counting; counting earlier could pass even if a load
        // later filled the list.
        AppStart.idleRequests();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.base_list_rv)).getAdapter().getItemCount());

        activity.findViewById(R.id.base_list_title_back_iv).performClick();
        // isFinishing is true right after the click, so back closes the screen directly.
        assertTrue(activity.isFinishing());
    }
}
