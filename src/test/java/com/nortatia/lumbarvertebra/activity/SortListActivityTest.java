/*
 * Opens the training ranking through SortListActivity.newInstance from a bare caller and reads the
 * day list on the first of three pager pages. The first test seeds one training for d1 today. It
 * expects seven users, d1 first with a count of 1, and then checks the heart both on the row and
 * as one praise row in Store. The second test starts with u1's praise of d1 and taps the hearts of
 * two rows before either answer arrives. It checks that d1's count still drops to 0. Both tests
 * wait for every request before tapping, since a late page answer would redraw the rows and detach
 * the views they hold.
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
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The training ranking (day, week, month), opened from the training record's header
 * (SortListActivity.newInstance): users by their trainings, each praised with the heart.
 */
@RunWith(RobolectricTestRunner.class)
public class SortListActivityTest {

    @Test
    public void todaysRankingPutsTheMostTrainedFirstAndTheHeartPraises() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The doctor trained once today (the training screens keep it as a "train" record).
        Store.add("train", Store.map("user_id", "d1", "course_id", "c1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // newInstance only starts the intent; the caller's shadow keeps it for building the real
        // activity.
        SortListActivity.newInstance(caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SortListActivity activity = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_article_recommend_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.ultimate_recycler_view);

        // The list fills after the server answers, so the test waits for all seven rows first.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).size() == 7));
        assertEquals(Arrays.asList("李医生", "腰友小王", "管理员小周", "康复达人老张", "腰友阿梅", "张医生", "王医生"),
                Rows.texts(list, R.id.id_tv_nick_name));
        // Only d1 has a training today, so only the first row shows 1 and the rest show 0.
        assertEquals(Arrays.asList("1", "0", "0", "0", "0", "0", "0"), Rows.texts(list, R.id.id_tv_content));

        // Every page has loaded (its later answers would redraw the rows) before the user taps.
        AppStart.idleRequests();
        // The row is found by its nickname, not by its position, and is looked up only after the
        // requests have settled.
        View first = Rows.row(list, R.id.id_tv_nick_name, "李医生");
        first.findViewById(R.id.id_iv_praise).performClick();
        TextView count = (TextView) first.findViewById(R.id.id_tv_praise_count);
        assertTrue(AppStart.idleUntil(() -> "1".equals(count.getText().toString())));
        // The tap must leave exactly one praise row from u1 to d1 in Store.
        assertEquals(1, Store.where("praise", p -> "u1".equals(p.get("user_id")) && "d1".equals(p.get("target_id"))).size());

        // The toolbar's right button opens today's details.
        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals(TodayDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoQuickTapsEachPraiseTheirOwnRow() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The patient praised the doctor earlier today.
        Store.add("praise", Store.map("user_id", "u1", "type", "user_train", "target_id", "d1"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SortListActivity.newInstance(caller, "");
        SortListActivity activity = Robolectric.buildActivity(SortListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_article_recommend_viewpager);
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.ultimate_recycler_view);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).size() == 7));
        AppStart.idleRequests();
        View doctor = Rows.row(list, R.id.id_tv_nick_name, "李医生");
        TextView doctorCount = (TextView) doctor.findViewById(R.id.id_tv_praise_count);
        assertEquals("1", doctorCount.getText().toString());

        // The doctor's praise is taken back and the administrator praised before either answer.
        doctor.findViewById(R.id.id_iv_praise).performClick();
        // This tap comes right after the first one, with no idle in between, so both requests are
        // in flight together.
        Rows.row(list, R.id.id_tv_nick_name, "管理员小周").findViewById(R.id.id_iv_praise).performClick();
        AppStart.idleRequests();
        // If the administrator's answer had been applied to d1's row, the count would not read 0
        // here.
        assertEquals("0", doctorCount.getText().toString());
    }
}
