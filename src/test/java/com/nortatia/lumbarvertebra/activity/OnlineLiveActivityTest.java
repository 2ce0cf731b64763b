/*
 * Seeds two live rooms on the test server, opens the room list with a plain intent and checks the
 * titles and the first row's time text. It then clicks a row and checks that the detail screen is
 * started with that room.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.RoomBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live rooms list (a plain intent): the rooms the server holds with their times and sign-ups;
 * a row opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLiveActivityTest {

    @Test
    public void listsTheRoomsAndOpensOne() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The two rooms differ only in name and in the second argument. The list shows them in the
        // reverse of this seeding order.
        OnLineLiveDetailActivityTest.room("腰突康复直播", "open", "0");
        OnLineLiveDetailActivityTest.room("术后康复直播", "wait", "0");
        OnlineLiveActivity activity = Robolectric.buildActivity(OnlineLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineLiveActivity.class)).setup().get();
        View list = activity.findViewById(R.id.id_onlinelive_lv);

        // idleUntil returns whether the condition came true, so the test fails here if two titles
        // are never bound.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_roomlivetitle_tv).size() == 2));
        assertEquals(Arrays.asList("术后康复直播", "腰突康复直播"), Rows.texts(list, R.id.id_roomlivetitle_tv));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // The time text is the start time and the end time formatted with the pattern and joined
        // by a dash. The two values are 3,600,000 ms apart, which is one hour.
        assertEquals(format.format(1893456000000L) + "-" + format.format(1893459600000L),
                Rows.texts(list, R.id.id_roomlivesetime_tv).get(0));

        ListView rooms = (ListView) list;
        // The titles read [术后康复直播, 腰突康复直播], so the clicked row sits at position 1. The id passed
        // is also 1.
        rooms.performItemClick(Rows.row(list, R.id.id_roomlivetitle_tv, "腰突康复直播"), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnLineLiveDetailActivity.class.getName(), next.getComponent().getClassName());
        // The room travels whole, as a Serializable RoomBean under the roomInfo key.
        assertEquals("腰突康复直播", ((RoomBean) next.getSerializableExtra("roomInfo")).getRoom_name());
    }
}
