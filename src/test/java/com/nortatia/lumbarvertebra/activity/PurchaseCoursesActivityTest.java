package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A course's buy page, opened from a course list (IntentUtil.toPurchaseCoursesActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCoursesActivityTest {

    @Test
    public void showsTheBookAndBuyingGoesToMembership() throws Exception {
        AppStart.agree();
        AppStart.login();
        BookInfo book = new Gson().fromJson("{\"book_id\":\"b1\",\"name\":\"腰椎康复\",\"desc\":\"十二周课程\","
                + "\"book_lvp\":1,\"detail\":\"课程详情\",\"price\":{\"title\":\"198元/年\"}}", BookInfo.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toPurchaseCoursesActivity(host, book);
        PurchaseCoursesActivity activity = Robolectric.buildActivity(PurchaseCoursesActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();

        assertEquals("腰椎康复", text(activity, R.id.id_video_title));
        assertEquals("中级", text(activity, R.id.id_tv_lever));
        assertEquals("198", text(activity, R.id.id_tv_money));
        assertEquals("元/年", text(activity, R.id.course_price_right_tv));
        assertEquals("课程详情", text(activity, R.id.id_tv_description));
        AppStart.idleUntil(() -> false);

        // The buy state never came: the catalogue stays closed, and buying asks for membership.
        activity.findViewById(R.id.course_left_button_tv).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.id_bottom_tv).performClick();
        assertEquals(PayMemberActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
