/*
 * A test of BlockListActivity for chat room "g1" as seen by the doctor "d1". It waits for the
 * Tencent IM login to finish, then edits the room in the fake server Store: it adds the patient
 * "u1" as a member and records a ban on "u1" that expires an hour from now. It then opens the
 * screen with that room id and waits until the list adapter holds exactly one item.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import appserver.Store;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.tencent.imsdk.TIMManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat room's block list (its "chat_id"): the members the room's doctor muted, as Tencent IM
 * lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    @Test
    public void listsTheMutedMembersOfTheRoom() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // The block list is read through the IM SDK, so the test waits until the SDK reports "d1"
        // as the logged-in user.
        assertTrue(AppStart.idleUntil(() -> "d1".equals(TIMManager.getInstance().getLoginUser())));
        // The patient is in the room and was muted there for an hour (as ban_user_post keeps it).
        Map<String, Object> room = Store.find("chatroom", "g1");
        ((Map<String, Object>) room.get("members")).put("u1", 1714525200L);
        // The ban value is an expiry time in milliseconds: now plus 3,600 × 1,000 = 3,600,000 ms.
        room.put("banned", Store.map("u1", System.currentTimeMillis() + 3600 * 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class);
        intent.putExtra("chat_id", "g1");
        BlockListActivity activity = Robolectric.buildActivity(BlockListActivity.class, intent).setup().get();

        assertEquals("黑名单", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view);
        // The list loads asynchronously. A count of 1 means only the muted "u1" is listed.
        assertTrue(AppStart.idleUntil(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 1));
    }
}
