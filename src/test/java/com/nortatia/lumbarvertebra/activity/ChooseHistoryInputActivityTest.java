/*
 * Opens the history chooser with a data list of two lines, finds the second line's text on screen,
 * and taps it. The tap must post EventGetHIstroyMsg carrying that text and close the screen. A
 * nested Chat subscriber plays the chat screen's part on the event bus. findText, a depth-first
 * search of the view tree by exact text, is also used by ChooseReportTypeActivityTest.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.javabean.eventbean.EventGetHIstroyMsg;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseHistoryInputActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * Registered on the default bus only while the line is tapped. chosen keeps the text of the
     * last EventGetHIstroyMsg it received.
     */
    public static class Chat {
        String chosen;

        @Subscribe
        public void onEvent(EventGetHIstroyMsg event) {
            chosen = event.getChoosedMsg();
        }
    }

    @Test
    public void listsTheHistoryAndHandsTheTappedLineToTheChat() {
        // Joined to the chat screen by the manifest; opened by intent with its "data" list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHistoryInputActivity.class);
        // The lines travel as a String ArrayList extra under data, in display order.
        intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("腰痛三年", "左腿发麻")));
        ChooseHistoryInputActivity activity = Robolectric.buildActivity(ChooseHistoryInputActivity.class, intent).setup().get();
        // Draining the main looper lets any posted list setup run before the view tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();

        TextView line = findText(activity.getWindow().getDecorView(), "左腿发麻");
        assertNotNull("history line shown", line);
        Chat chat = new Chat();
        EventBus.getDefault().register(chat);
        // Unregistering in finally keeps the subscriber off the default bus even if the click
        // throws, so later tests see no leftover subscriber.
        try {
            line.performClick();
        } finally {
            EventBus.getDefault().unregister(chat);
        }
        assertEquals("左腿发麻", chat.chosen);
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first TextView whose text equals text exactly, checking each view before its
     * children and children in index order, or null if none matches. For example, with rows for
     * the two data lines, searching the second line walks past the first row's subtree and returns
     * the second row's TextView.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
