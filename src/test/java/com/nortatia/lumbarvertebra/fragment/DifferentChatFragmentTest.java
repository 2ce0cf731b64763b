/*
 * One test adds the room-list page to a plain host with no types handed over. It waits until the
 * in-memory server's answer fills the list, then checks that only the room of type ct3 appears,
 * with its text, and that the header is hidden.
 */
package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One type's rooms, as the chat containers' pages show it; without the types handed over
 * (AllChatCotainerFragment's pages) it asks the server for them itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DifferentChatFragmentTest {

    @Test
    public void withoutTheTypesItAsksForThemAndShowsOnlyItsOwnRooms() throws Exception {
        AppStart.agree();
        AppStart.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Arguments are position 0, user u1, 1 and type ct3, and the trailing null leaves the
        // types out.
        DifferentChatFragment page = DifferentChatFragment.newInstance(0, "u1", 1, "ct3", null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View rooms = page.getView().findViewById(R.id.ultimate_recycler_view);

        // Rows.texts reads each bound row's nickname view. Polling stops only when the list is
        // exactly the one room, so rooms of any other type would keep it waiting and fail.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(rooms, R.id.id_tv_nick_name).equals(Collections.singletonList("产品意见反馈群"))));
        assertEquals(Collections.singletonList("说说您对应用的建议"), Rows.texts(rooms, R.id.id_tv_content));
        // mHeaderTv is read straight from the fragment and must be gone in this setup.
        assertEquals(View.GONE, page.mHeaderTv.getVisibility());
    }
}
