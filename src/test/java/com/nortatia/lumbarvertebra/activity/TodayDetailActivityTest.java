/*
 * Seeds a praise of u1's training by d1 and one unread document message, then opens the screen
 * through newInstance. It keeps the ActivityController so that pause and resume can replay a
 * return to the screen. The list must show the praiser and the badge 1. After a second message the
 * badge must read 2, and once all of u1's messages are marked read it must hide. The right image
 * then opens the message list with a TYPE extra of 2.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Today's praise, opened from the ranking's "今日详情" button: who praised the user's training
 * today, and the badge of unread document messages, which follows the store on each return.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayDetailActivityTest {

    @Test
    public void listsTodaysPraisersAndCountsTheUnreadMessages() throws Exception {
        AppStart.agree();
        AppStart.login();
        Store.add("praise", Store.map("user_id", "d1", "type", "user_train", "target_id", "u1"));
        // The helper from the message screen's test stores a message for u1 of the given kind with
        // this text.
        MessageActivityTest.message("u1", "document", "回复了你的文献");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TodayDetailActivity.newInstance(caller, "");
        // The controller is kept, not just the activity, so that pause().resume() can run the
        // resume path again later.
        ActivityController<TodayDetailActivity> controller = Robolectric.buildActivity(TodayDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        TodayDetailActivity activity = controller.get();
        View list = activity.findViewById(R.id.ultimate_recycler_view);
        TextView badge = (TextView) activity.findViewById(R.id.id_tv_bage);

        assertEquals("今日详情", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).equals(Collections.singletonList("李医生"))));
        assertTrue(AppStart.idleUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE));

        // A second message arrives, then both are read: the badge follows on each return.
        MessageActivityTest.message("u1", "document", "又回复了你的文献");
        // The badge is reloaded on resume, so the new message shows only after this cycle.
        controller.pause().resume();
        assertTrue(AppStart.idleUntil(() -> "2".equals(badge.getText().toString())));
        // Marking the Store rows read directly stands in for reading them on the message screen.
        Store.where("message", "user_id", "u1").forEach(m -> m.put("read", true));
        controller.pause().resume();
        // With nothing unread the badge is made invisible, not gone, which this check pins.
        assertTrue(AppStart.idleUntil(() -> badge.getVisibility() == View.INVISIBLE));

        activity.findViewById(R.id.id_iv_right_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("TYPE", 0));
    }
}
