/*
 * Opens the chat room list as ChatListActivity.newInstance would start it from another screen. It
 * then checks that the pager ends up with three tabs and that the second tab carries the expected
 * type title. That tab's room list must show two rooms, in order, each with its member count over
 * the maximum.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat rooms by type (ChatListActivity.newInstance): a tab for each group type the server
 * holds, each listing its rooms with members out of the maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    @Test
    public void showsATabPerTypeWithItsRooms() throws Exception {
        AppStart.agree();
        AppStart.login();
        // A bare Activity acts as the caller so that the intent newInstance starts can be taken
        // from its shadow and replayed into a real ChatListActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatListActivity.newInstance(caller, null, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);

        // The adapter may be set or filled after setup, so the test idles until three pages exist
        // before it reads any title.
        assertTrue(AppStart.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals("腰椎聊天室", pager.getAdapter().getPageTitle(1));
        // instantiateItem returns the fragment for page 1, and the fragment's view holds the room
        // list whose rows Rows.texts reads by view id.
        View rooms = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.ultimate_recycler_view);
        assertEquals(Arrays.asList("腰突康复交流群", "术后康复群"), Rows.texts(rooms, R.id.id_tv_nick_name));
        assertEquals(Arrays.asList("1/200", "1/100"), Rows.texts(rooms, R.id.id_tv_person_num));
    }
}
