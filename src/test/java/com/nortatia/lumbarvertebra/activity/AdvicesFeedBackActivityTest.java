/*
 * An end-to-end test of the feedback screen, reached the way the Me page reaches it: IntentUtil
 * builds the intent from a host activity and Robolectric records it as the host's next started
 * activity. The test checks that the contact field is filled from the stored phone number. It then
 * shows that an empty submit only raises a toast, and that a filled submit shows a success toast,
 * finishes the screen and leaves one feedback row in the server Store under the logged-in user
 * "u1".
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback, opened from the Me page (IntentUtil.toAdvicesFeedBackActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvicesFeedBackActivityTest {

    @Test
    public void needsTextAndSendsItToTheServer() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Set before the screen is built, so the contact field can be filled from preferences on
        // creation (checked below).
        AppContext.getPreferences().setPhoneNum("13800138000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toAdvicesFeedBackActivity(host);
        AdvicesFeedBackActivity activity = Robolectric.buildActivity(AdvicesFeedBackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.id_et_contact)).getText().toString());
        TextView submit = activity.findViewById(R.id.id_submit);
        tap(submit);
        // Runs the main looper's pending work so the validation toast is shown before ShadowToast
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());

        EditText advice = activity.findViewById(R.id.id_edit_advice);
        advice.setText("训练视频希望能离线看");
        tap(submit);
        // The send is asynchronous, so the test waits for that exact toast instead of reading the
        // latest one at once.
        assertEquals("提交建议成功！", AppStart.waitForToast("提交建议成功！"));
        assertTrue(activity.isFinishing());
        // The first feedback row stored for "u1", the user AppStart.login() signs in, holds the
        // text and the contact the screen sent.
        Map<String, Object> feedback = Store.where("feedback", "user_id", "u1").get(0);
        assertEquals("训练视频希望能离线看", feedback.get("content"));
        assertEquals("13800138000", feedback.get("contact"));
    }

    /**
     * Sends the view a down event and then an up event with the same timestamp at point (1, 1),
     * with no meta state. The tap goes through dispatchTouchEvent rather than performClick, so the
     * view's own touch handling decides whether a click results.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
