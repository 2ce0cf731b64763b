/*
 * Checks the training history chart built from the stored train_record rows: the counts, minutes
 * and average pain for a day, the first list row, the month tab, the same chart inside a patient's
 * profile opened by a doctor, and a cancelled drag that must still leave the chart resting on a
 * whole day. Records are written straight into the store before the screens load, so every
 * expected value follows from the rows added in each test.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.LineFragment;
import com.nortatia.lumbarvertebra.fragment.UserScanUserFragment;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.ChartView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.Store;

/**
 * Job 4: the training history chart, opened as IntentUtil.toLineActivity opens it, and the chart
 * on a user's profile page (LineFragment), from the finished trainings in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class LineActivityTest {

    /** A finished training as finish_once_train1 keeps it. */
    private static void finished(String userId, String courseId, String name, long at, int seconds, int pain) {
        // Every value is stored as a string, and train_day is always "1".
        Store.add("train_record", Store.map("user_id", userId, "course_id", courseId, "train_name", name,
                "create_time", String.valueOf(at), "train_time", String.valueOf(seconds), "pain_index", String.valueOf(pain),
                "train_day", "1"));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFinishedTrainingsByDayAndMonthAndOnTheProfile() throws Exception {
        AppStart.agree();
        AppStart.login();
        // finished trainings over two months, stored as finish_once_train1 stores them: one finished
        // on the training screen takes a real minute and is dated now (AllTrainCourseActivityTest)
        long now = System.currentTimeMillis();
        // Only the first two rows count for today's view: 2 trainings, (600 + 300) / 60 = 15
        // minutes and (3 + 5) / 2 = 4.0 average pain. The row from 40 days back and d1's row are
        // left out.
        finished("u1", "c1", "腰背肌入门", now - 1000, 600, 3);
        finished("u1", "c2", "核心稳定进阶", now, 300, 5);
        finished("u1", "c1", "腰背肌入门", now - 40L * 86400000L, 1200, 4);
        finished("d1", "c1", "腰背肌入门", now, 900, 2);
        LineActivity activity = Robolectric.buildActivity(LineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineActivity.class)).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The chart loads asynchronously, so the count is polled before the other fields are read
        // directly.
        assertTrue(AppStart.idleUntil(() -> "2".equals(text(screen, R.id.line_train_number))));
        assertEquals("15", text(screen, R.id.line_time));
        assertEquals("4.0", text(screen, R.id.line_train_t));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.line_des_list);
        Screens.layout(screen);
        // The row at position 0 exists only after the layout pass on the line above.
        View day = list.getLayoutManager().findViewByPosition(0);
        assertEquals("腰背肌入门", text(day, R.id.view_workout_name_tv));

        activity.findViewById(R.id.line_month).performClick();
        // The month view reloads, and the progress view going away marks the end of that load; the
        // count stays at 2, so the row from 40 days back is not in the month view either.
        assertTrue(AppStart.idleUntil(() -> activity.findViewById(R.id.line_progress).getVisibility() == View.GONE));
        assertEquals("2", text(screen, R.id.line_train_number));

        // the doctor opens the patient's profile page, which holds the patient's chart
        AppStart.login(AppStart.DOCTOR);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // This row is added after the doctor's login and before the profile fragment loads its
        // data.
        finished("u1", "c1", "腰背肌入门", now, 120, 6);
        // commitNow attaches the fragment at once, but its views and data arrive later, so the
        // poll first waits for the view to exist.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserScanUserFragment.newInstance("u1", "")).commitNow();
        View profile = host.getWindow().getDecorView();
        assertTrue(AppStart.idleUntil(() -> profile.findViewById(R.id.line_train_number) != null
                && "1".equals(text(profile, R.id.line_train_number))));
        // The chart is the first child fragment inside the profile fragment.
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0) instanceof LineFragment);
    }

    @Test
    public void theProfileChartListsTheTrainingsOfItsFirstPeriod() throws Exception {
        AppStart.agree();
        AppStart.login();
        finished("u1", "c1", "腰背肌入门", System.currentTimeMillis(), 600, 3);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UserScanUserFragment.newInstance("u1", "")).commitNow();
        View profile = host.getWindow().getDecorView();
        assertTrue(AppStart.idleUntil(() -> profile.findViewById(R.id.line_train_number) != null
                && "1".equals(text(profile, R.id.line_train_number))));
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.line_des_list);
        Screens.layout(profile);
        assertEquals("腰背肌入门", text(list.getLayoutManager().findViewByPosition(0), R.id.view_workout_name_tv));
    }

    @Test
    public void aDragThePageTakesOverStillLeavesTheChartOnADay() throws Exception {
        AppStart.agree();
        AppStart.login();
        long now = System.currentTimeMillis();
        finished("u1", "c1", "腰背肌入门", now - 86400000L, 600, 3);
        finished("u1", "c2", "核心稳定进阶", now, 300, 5);
        LineActivity activity = Robolectric.buildActivity(LineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> activity.findViewById(R.id.line_progress).getVisibility() == View.GONE));
        Screens.layout(activity.getWindow().getDecorView());
        ChartView chart = (ChartView) activity.findViewById(R.id.line_chart);
        // slot is a fifth of the chart width, and the scroll must come to rest on a multiple of
        // it; with a width of 500, slot is 100.
        int slot = chart.getWidth() / 5;
        // The drag is 2/5 of a slot, less than half, and its direction depends on whether the
        // chart is already scrolled: for slot 100, dx is 40 when scrollX is above 0 and -40
        // otherwise.
        int dx = chart.getScrollX() > 0 ? slot * 2 / 5 : -slot * 2 / 5;
        // the finger drags the chart part of a day, then the page takes the gesture over (cancel)
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 100, 0));
        // CANCEL rather than UP, as when the page takes the gesture over.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 300 + dx, 100, 0));
        // 100 frames of 20 ms run two seconds of looper time, and computeScroll is called on every
        // frame so the scroll advances without a draw pass.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            chart.computeScroll();
        }
        assertEquals(0, chart.getScrollX() % slot);
    }
}
