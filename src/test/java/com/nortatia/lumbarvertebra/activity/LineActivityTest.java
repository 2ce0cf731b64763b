package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The training history chart, opened as IntentUtil.toLineActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LineActivityTest {

    @Test
    public void failedLoadHidesTheProgressAndATabReloads() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity.class);
        LineActivity activity = Robolectric.buildActivity(LineActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.line_progress);

        assertEquals(activity.getString(R.string.title_exercise_history),
                ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_info_close_iv).getVisibility());
        assertTrue(AppStart.idleUntil(() -> progress.getVisibility() == View.GONE));

        TextView week = (TextView) activity.findViewById(R.id.line_week);
        week.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.color00D2), week.getCurrentTextColor());
        assertTrue(AppStart.idleUntil(() -> progress.getVisibility() == View.GONE));
    }
}
