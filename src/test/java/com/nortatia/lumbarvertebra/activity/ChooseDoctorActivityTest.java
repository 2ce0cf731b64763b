/*
 * Opens the doctor chooser directly by intent, with no agree or login step. It checks that the
 * list has a header and holds fifteen doctors. It also checks that tapping the right-hand area of
 * a row starts DoctorDetailsActivity.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The doctor chooser. Nothing in the app opens it; the manifest joins it to the home screen and it
 * is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDoctorActivityTest {

    @Test
    public void listsFifteenDoctorsAndTheCallAreaOpensTheDoctor() {
        ChooseDoctorActivity activity = Robolectric.buildActivity(ChooseDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseDoctorActivity.class)).setup().get();
        // The rows live in the inner RecyclerView of the UltimateRecyclerView. The header check,
        // however, goes through the outer view.
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        assertNotNull(Screens.header(activity.findViewById(R.id.ultimate_recycler_view)));

        // The count comes from UltimateViewAdapter.getAdapterItemCount on the inner list's
        // adapter.
        assertEquals(15, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
        // The click goes to the id_right_layout area inside the list's second child view. The next
        // started activity must be the details screen.
        list.getChildAt(1).findViewById(R.id.id_right_layout).performClick();
        assertEquals(DoctorDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
