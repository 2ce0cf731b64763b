/*
 * Robolectric tests of CaseDiscussProtocolActivity, started three ways through its newInstance
 * overloads. With a permission bean it lists the bean's reminders and counts down 20 seconds
 * before enabling agreement, which leads to InquiryMessageNewActivity. With the extra true flag it
 * counts 10 seconds and leads to MyClinicsActivity. With a plain string list it shows the
 * invitation rules with no agreement button. The countdown is advanced by moving the main looper's
 * clock, and real sleeps only clear the click-throttle window.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseDiscussProtocolActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * A new caller is built for each test, since JUnit creates a fresh instance of this class per
     * test method.
     */
    private Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTheRulesAndUnlocksAgreementAfterTheCountdown() throws Exception {
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();
        // Two reminders in the bean give a list of two entries.
        rfgip.setRemind(new ArrayList<>(Arrays.asList("规则一", "规则二")));
        CaseDiscussProtocolActivity.newInstance(caller, rfgip);
        CaseDiscussProtocolActivity activity = Robolectric.buildActivity(CaseDiscussProtocolActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("病情研讨协议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.id_remind_lv)).getAdapter().getCount());
        TextView agree = activity.findViewById(R.id.id_bottom_tv);
        // The button starts disabled with 20 seconds left, shown in brackets.
        assertEquals("我已阅读,并同意(20)", agree.getText().toString());
        assertFalse(agree.isEnabled());

        // Moving the looper clock 10 seconds runs the countdown's pending ticks, leaving 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("我已阅读,并同意(10)", agree.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 20 seconds in all the count reaches zero, the button is enabled and the bracket is
        // gone.
        assertTrue(agree.isEnabled());
        assertEquals("我已阅读,并同意", agree.getText().toString());

        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        agree.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryMessageNewActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing opens the inquiry screen and closes the protocol.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doctorAgreementCountsTenSecondsAndOpensTheClinics() throws Exception {
        // The extra true argument selects a 10-second countdown and the clinics screen as the next
        // step.
        CaseDiscussProtocolActivity.newInstance(caller, new ResultForGetInquiryPermissionBean(), true);
        CaseDiscussProtocolActivity activity = Robolectric.buildActivity(CaseDiscussProtocolActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView agree = activity.findViewById(R.id.id_bottom_tv);
        assertEquals("我已阅读,并同意(10)", agree.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1100);
        agree.performClick();
        assertEquals(MyClinicsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regulationListHidesTheAgreement() {
        // The string-list overload shows rules only: a different title, one list entry and the
        // agreement button hidden.
        CaseDiscussProtocolActivity.newInstance(caller, new ArrayList<>(Arrays.asList("邀请一次得十点")));
        CaseDiscussProtocolActivity activity = Robolectric.buildActivity(CaseDiscussProtocolActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("邀请规则", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bottom_tv).getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(R.id.id_remind_lv)).getAdapter().getCount());
    }
}
