package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.ChooseTimeFragment;
import com.nortatia.lumbarvertebra.javabean.RoomBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSetStartAndEndTime;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * One live room, opened from the room list (a room under "roomInfo") or from its "create" header
 * (build=true).
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineLiveDetailActivityTest {

    private static View row(OnLineLiveDetailActivity activity) {
        Screens.layout(activity.getWindow().getDecorView());
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        return list.getChildAt(0);
    }

    @Test
    public void createModeAsksForTheFieldsAndTakesTheTimesFromThePicker() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineLiveDetailActivity.class);
        intent.putExtra("build", true);
        OnLineLiveDetailActivity activity = Robolectric.buildActivity(OnLineLiveDetailActivity.class, intent).setup().get();

        View row = row(activity);
        Button create = (Button) row.findViewById(R.id.onlinelive_button_detail_bt);
        assertEquals("创建直播间", create.getText().toString());
        create.performClick();
        assertTrue(AppStart.idleUntil(() -> "请输入最大人数".equals(ShadowToast.getTextOfLatestToast())));

        // The time row opens the picker, whose confirm posts both times back.
        row.findViewById(R.id.id_ll_start_end_time).performClick();
        assertEquals(ChooseTimeFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new EventSetStartAndEndTime("2020-05-01 09:00:00", "2020-05-01 10:30:00"));
        row = row(activity);
        String begin = DateUtils.getTime("2020-05-01 09:00:00");
        String end = DateUtils.getTime("2020-05-01 10:30:00");
        assertEquals(DateUtils.getNowDate(Long.valueOf(begin), Long.valueOf(end)),
                ((TextView) row.findViewById(R.id.onlinelive_time_detail_tv)).getText().toString());
    }

    @Test
    public void anOpenRoomOffersToApply() throws Exception {
        AppStart.agree();
        AppStart.login();
        RoomBean room = new Gson().fromJson("{\"room_id\":\"r1\",\"room_name\":\"腰椎康复\",\"speaker_id\":\"d1\","
                + "\"speaker_name\":\"王医生\",\"begin_time\":\"1588294800\",\"end_time\":\"1588300200\","
                + "\"maxusers\":\"100\",\"status\":\"open\",\"has_apply\":\"false\",\"price\":\"10\"}", RoomBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineLiveDetailActivity.class);
        intent.putExtra("roomInfo", room);
        OnLineLiveDetailActivity activity = Robolectric.buildActivity(OnLineLiveDetailActivity.class,
                Screens.parcelled(intent)).setup().get();

        View row = row(activity);
        assertEquals("腰椎康复", ((TextView) row.findViewById(R.id.onlinelive_title_tv)).getText().toString());
        assertEquals("王医生", ((TextView) row.findViewById(R.id.onlinelive_doctor_tv)).getText().toString());
        assertEquals("申请进入直播间", ((Button) row.findViewById(R.id.onlinelive_button_detail_bt)).getText().toString());
    }
}
