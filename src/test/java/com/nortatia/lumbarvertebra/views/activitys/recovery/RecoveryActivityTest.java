package com.nortatia.lumbarvertebra.views.activitys.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recovery experts grid, opened as IntentUtil.toRecoveryActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryActivityTest {

    @Test
    public void loadsTheFirstPageIntoAnEmptyGrid() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryActivity.class);
        RecoveryActivity activity = Robolectric.buildActivity(RecoveryActivity.class, intent).setup().get();

        assertEquals("康复达人", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.base_list_rv);
        // The first page is on its way: pull-to-refresh waits for it.
        assertFalse(activity.findViewById(R.id.fresh_data_srl).isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((BaseQuickAdapter) grid.getAdapter()).getData().isEmpty());
        assertTrue(grid.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
    }
}
