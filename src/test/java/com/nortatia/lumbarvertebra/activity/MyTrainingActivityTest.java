/*
 * Opens MyTrainingActivity directly by intent, with the agreement accepted but no login. It checks
 * that a first-use tip dialog shows the first_training_tip text, dismisses the tip, and taps the
 * first plan row, which must start TrainingProgramActivity.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My training plans. Nothing in the app opens it; the manifest makes it a child of the home screen
 * and it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTrainingActivityTest {

    @Test
    public void showsTheTipAndARowOpensTheTrainingPlan() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTrainingActivity.class);
        MyTrainingActivity activity = Robolectric.buildActivity(MyTrainingActivity.class, intent).setup().get();

        // The tip is the latest dialog shown during setup and must be a MaterialDialog with a
        // custom view.
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.first_training_tip),
                ((TextView) tip.getCustomView().findViewById(R.id.id_custom_dialog_content)).getText().toString());
        tip.dismiss();

        // The inner RecyclerView of UltimateRecyclerView is reached through its mRecyclerView
        // field.
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Idling the looper lets the adapter lay out its rows, so findViewByPosition returns
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        // The first plan row (below the list's header when there is one).
        View row = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.id_item_recovery_video);
        // If position 0 is a header without id_item_recovery_video, the lookup returns null, and
        // position 1 then holds the first plan row.
        if (row == null) {
            row = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.id_item_recovery_video);
        }
        row.performClick();
        assertEquals(TrainingProgramActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
