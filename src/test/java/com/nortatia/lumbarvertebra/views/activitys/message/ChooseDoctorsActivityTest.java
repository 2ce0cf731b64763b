package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The doctor chooser, opened as the counsel tab's "专家咨询" row opens it (choose_type "professor").
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDoctorsActivityTest {

    @Test
    public void failedDoctorListStaysEmptyAndPullingRefreshesIt() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDoctorsActivity.class);
        intent.putExtra("choose_type", "professor");
        ChooseDoctorsActivity activity = Robolectric.buildActivity(ChooseDoctorsActivity.class, intent).setup().get();

        assertEquals("选择医生", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.base_list_rv)).getAdapter();
        // The user pulls the list to try again.
        activity.onRefresh();
        assertTrue(AppStart.idleUntil(() -> "刷新中...".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, adapter.getData().size());
    }
}
