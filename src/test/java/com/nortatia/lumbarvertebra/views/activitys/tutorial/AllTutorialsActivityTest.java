/*
 * Checks the all-tutorials screen titles itself 全部教程 and lists the server's three programs, read
 * from the adapter as RecommendCourseInfo items once they load.
 */
package com.nortatia.lumbarvertebra.views.activitys.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * All tutorials, opened from the add button of my exercises (IntentUtil.toAllTutorialsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AllTutorialsActivityTest {

    @Test
    public void listsTheProgramsOfTheServer() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTutorialsActivity.class);
        AllTutorialsActivity activity = Robolectric.buildActivity(AllTutorialsActivity.class, intent).setup().get();

        assertEquals("全部教程", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.base_list_rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The list loads asynchronously, so the count is waited for before any item is read.
        assertTrue(AppStart.idleUntil(() -> adapter.getData().size() == 3));
        // Position 2 is the last of the three, so server order is kept.
        assertEquals("术后康复计划", ((RecommendCourseInfo) adapter.getData().get(2)).getName());
    }
}
