/*
 * Checks the monthly training ranking screen. The first test seeds two trainings for u1 and
 * expects every stored user ranked, u1's 腰友小王 first with 2 and the rest with 0, and a row tap
 * opening that user's page. The second test adds thirteen users so the list has more than one
 * page, then starts a load-more and a pull-to-refresh together. After the delayed work settles,
 * the adapter must hold only the refreshed first page.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The month's training ranking, opened from a chat room's "排行" (a plain intent): users by their
 * trainings of the month, a row opening the user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class TodaySortListActivityTest {

    @Test
    public void ranksTheMonthsTrainingsAndOpensAUser() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Two trainings of different courses for u1 give it a count of 2; no other user gets one.
        Store.add("train", Store.map("user_id", "u1", "course_id", "c1"));
        Store.add("train", Store.map("user_id", "u1", "course_id", "c2"));
        TodaySortListActivity activity = Robolectric.buildActivity(TodaySortListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodaySortListActivity.class)).setup().get();
        View list = activity.findViewById(R.id.base_list_rv);

        assertEquals("排行榜", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        // Seven rows, one per stored user, including those with no training.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).size() == 7));
        // 腰友小王, the user with two trainings, leads; the six users with zero keep the order shown
        // here.
        assertEquals(Arrays.asList("腰友小王", "李医生", "管理员小周", "康复达人老张", "腰友阿梅", "张医生", "王医生"),
                Rows.texts(list, R.id.id_tv_nick_name));
        // Counts are shown as text in id_tv_time, one per row, aligned with the names above.
        assertEquals(Arrays.asList("2", "0", "0", "0", "0", "0", "0"), Rows.texts(list, R.id.id_tv_time));

        Rows.row(list, R.id.id_tv_nick_name, "李医生").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisSessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", next.getStringExtra("user_id"));
    }

    @Test
    public void aPullWhileMoreIsAwaitedShowsOnlyTheRefreshedPage() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Thirteen extra users on top of the seven stored make twenty, enough for a second page of
        // ten.
        for (int i = 0; i < 13; i++) {
            Store.add("user", Store.map("id", "x" + i, "user_meta", Store.map("id", "x" + i, "nickname", "腰友" + i)));
        }
        TodaySortListActivity activity = Robolectric.buildActivity(TodaySortListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodaySortListActivity.class)).setup().get();
        // The first page holds ten rows of the twenty, so the list can ask for more.
        assertTrue(AppStart.idleUntil(() -> activity.mTodaySortListAdapter.getData().size() == 10));

        // The list's end asks for more, and the user pulls to refresh before that page is asked for.
        List<?> shown = activity.mTodaySortListAdapter.getData();
        // Load-more is asked first and refresh right after, before the load-more's page request
        // has gone out.
        activity.onLoadMoreRequested();
        activity.onRefresh();
        // Advances the main looper a second so posted or delayed refresh work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Compared by identity, so this passes once the adapter holds a new list, meaning the
        // refresh has landed.
        assertTrue(AppStart.idleUntil(() -> activity.mTodaySortListAdapter.getData() != shown));
        // Two more seconds let any delayed load-more run before the final count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppStart.idleRequests();
        // Ten rows, not twenty: the refreshed first page is shown and the awaited second page was
        // not appended to it.
        assertEquals(10, activity.mTodaySortListAdapter.getData().size());
    }
}
