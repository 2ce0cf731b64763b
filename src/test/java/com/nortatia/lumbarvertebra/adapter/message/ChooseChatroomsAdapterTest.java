/*
 * One Robolectric test puts the chooser's adapter in a RecyclerView inside a bare host. It feeds
 * in two rooms parsed from JSON, one joined and one not, and taps each row's container. Each tap
 * must flip that room's is_join flag in the given list and move mChoosedCount by one, starting
 * from the number of joined rooms.
 */
package com.nortatia.lumbarvertebra.adapter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.testutil.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat room chooser's rows: the count of chosen rooms that its confirm button checks, and the
 * join flags whose group ids it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseChatroomsAdapterTest {

    @Test
    public void tappingARowTogglesItsJoinFlagAndTheCount() {
        // The JSON keys groupname, groupid and is_join map onto ClassifyMetaList, and only the
        // first room starts joined.
        List<ClassifyMetaList> rooms = new Gson().fromJson("[{\"groupname\":\"一群\",\"groupid\":\"g1\",\"is_join\":true},"
                + "{\"groupname\":\"二群\",\"groupid\":\"g2\",\"is_join\":false}]", new TypeToken<List<ClassifyMetaList>>() {
        }.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        // Starts with a null list; the rooms arrive through setNewData after the adapter is
        // attached.
        ChooseChatroomsAdapter adapter = new ChooseChatroomsAdapter(R.layout.item_choose_chatrooms, null);
        list.setAdapter(adapter);
        adapter.setNewData(rooms);
        // A forced layout pass makes the RecyclerView bind both rows, so getChildAt below finds
        // views.
        Screens.layout(host.getWindow().getDecorView());
        // The count starts at 1, matching the one joined room.
        assertEquals(1, adapter.mChoosedCount);

        View second = list.getChildAt(1);
        second.findViewById(R.id.id_rl_container).performClick();
        // The tap changes the bean inside the caller's list, so the flag is read from rooms
        // directly.
        assertTrue(rooms.get(1).isIs_join());
        assertEquals(2, adapter.mChoosedCount);
        // A row that is now joined shows its checkbox.
        assertEquals(View.VISIBLE, second.findViewById(R.id.id_answer_checkbox).getVisibility());

        // Unjoining the first room brings the count from 2 back to 1.
        list.getChildAt(0).findViewById(R.id.id_rl_container).performClick();
        assertFalse(rooms.get(0).isIs_join());
        assertEquals(1, adapter.mChoosedCount);
    }
}
