/*
 * Follows the path from a doctor-choosing screen's toolbar left image to the messages screen, and
 * checks that its list shows a service row that starts the service chat. The intent the host
 * starts is built into a real LumbarMessageActivity, so the test uses the same navigation the app
 * uses.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The messages entry, opened as a screen's toolbar left image (BaseActivity.onLeftImgClick) opens
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class LumbarMessageActivityTest {

    @Test
    public void showsTheServiceRowThatOpensTheServiceChats() {
        ChooseDoctorActivity host = Robolectric.buildActivity(ChooseDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseDoctorActivity.class)).setup().get();
        // The view argument is null, which works as long as the handler never reads it; the
        // started intent is then taken from the host's shadow.
        host.onLeftImgClick(null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LumbarMessageActivity activity = Robolectric.buildActivity(LumbarMessageActivity.class, intent).setup().get();
        // The inner mRecyclerView is read directly because child indexes below count the header
        // row as well as the data rows.
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        assertNotNull(Screens.header(activity.findViewById(R.id.ultimate_recycler_view)));

        // Child 0 is the header asserted just above, so the first real row, the service row, is
        // expected at child 1.
        View row = list.getChildAt(1);
        assertEquals("客服信息", ((TextView) row.findViewById(R.id.id_tv_nick_name)).getText().toString());
        row.performClick();
        assertEquals(ChatWithServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

}
