package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat room's block list. Only the chat room screen (kept out of the build) opens it; the
 * manifest joins it to that screen and it is opened by the intent that screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    @Test
    public void opensWithTheTitleAndAnEmptyList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class);
        intent.putExtra("chat_id", "room1");
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class, intent).setup().get();

        assertEquals("黑名单", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
    }
}
