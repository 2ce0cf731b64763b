/*
 * Follows one free book from the all-courses list to my courses. It waits for two books, opens the
 * first one's purchase screen and enters the course, which writes one book_read row to the Store.
 * It then opens the catalogue, reads a chapter and goes back to a fresh catalogue that marks the
 * earlier chapter read, then opens that chapter again. At the end my courses lists one book. Each
 * screen is built from the intent the previous one started, read through
 * shadowOf(...).getNextStartedActivity(). AppStart.idleUntil is asserted true wherever loading is
 * asynchronous.
 */
package com.nortatia.lumbarvertebra.views.activitys.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.MainCoursesActivity;
import com.nortatia.lumbarvertebra.activity.PurchaseCoursesActivity;
import com.nortatia.lumbarvertebra.activity.webview.BrowserActivity;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * All courses, opened from the home tab's course entry (IntentUtil.toAllCourseActivity): the
 * data file's books; a free one is read, its catalogue opens and marks what was read, and it joins
 * my courses.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

    @Test
    public void aFreeBookIsReadAndBecomesMyCourse() throws Exception {
        AppStart.agree();
        AppStart.login();
        // A bare activity serves only as the caller for IntentUtil and as the place where started
        // intents are captured; it is used again for my courses at the end.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toAllCourseActivity(host);
        AllCourseActivity all = Robolectric.buildActivity(AllCourseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView books = all.findViewById(R.id.base_list_rv);
        // The adapter fills asynchronously, so the test waits for exactly two books before laying
        // out.
        assertTrue(AppStart.idleUntil(() -> books.getAdapter().getItemCount() == 2));
        Screens.layout(all.getWindow().getDecorView());
        // getChildAt needs laid-out rows; child 0 is the first book.
        assertEquals("腰椎康复入门", ((TextView) books.getChildAt(0).findViewById(R.id.course_title)).getText().toString());

        books.getChildAt(0).findViewById(R.id.course_root_cv).performClick();
        PurchaseCoursesActivity book = Robolectric.buildActivity(PurchaseCoursesActivity.class,
                Screens.parcelled(shadowOf(all).getNextStartedActivity())).setup().get();
        TextView bottom = book.findViewById(R.id.id_bottom_tv);
        // The bottom button reading 进入课程 is the loaded state for a book that can be entered
        // without buying.
        assertTrue(AppStart.idleUntil(() -> "进入课程".equals(bottom.getText().toString())));
        // Cleared so the wait below is satisfied only by what the bottom click starts.
        shadowOf(book).clearNextStartedActivities();
        bottom.performClick();
        assertTrue(AppStart.idleUntil(() -> shadowOf(book).peekNextStartedActivity() != null));
        // Entering the book writes exactly one book_read row for user u1.
        assertEquals(1, Store.where("book_read", "user_id", "u1").size());
        Intent catalogue = shadowOf(book).getNextStartedActivity();
        assertEquals(MainCoursesActivity.class.getName(), catalogue.getComponent().getClassName());
        MainCoursesActivity chapters = Robolectric.buildActivity(MainCoursesActivity.class, catalogue).setup().get();
        UltimateRecyclerView list = chapters.findViewById(R.id.ultimate_recycler_view);
        // getAdapterItemCount counts the two chapters; the header row is not included in it.
        assertTrue(AppStart.idleUntil(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 2));
        // Chapter two (page 3, the row after the list's header and chapter one) is read; back in the
        // catalogue, chapter one before it counts as read.
        Screens.layout(chapters.getWindow().getDecorView());
        list.mRecyclerView.getChildAt(2).findViewById(R.id.text).performClick();
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
        // The reader's id_iv_pre control leads to a new catalogue instance instead of returning to
        // the first one.
        page.findViewById(R.id.id_iv_pre).performClick();
        assertTrue(AppStart.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        MainCoursesActivity again = Robolectric.buildActivity(MainCoursesActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        UltimateRecyclerView marked = again.findViewById(R.id.ultimate_recycler_view);
        assertTrue(AppStart.idleUntil(() -> ((UltimateViewAdapter) marked.getAdapter()).getAdapterItemCount() == 2));
        Screens.layout(again.getWindow().getDecorView());
        // Row 1 here is chapter one, and its tag bean reports read_progress "100".
        assertEquals("100", ((MainCourseItemBean) marked.mRecyclerView.getChildAt(1).findViewById(R.id.text).getTag()).getRead_progress());
        // There a chapter opens the reader again, as in the catalogue the book opened.
        marked.mRecyclerView.getChildAt(1).findViewById(R.id.text).performClick();
        // The latest toast must not be the not-purchased message, which would mean the chapter tap
        // was refused.
        assertNotEquals("您尚未购买该课程", ShadowToast.getTextOfLatestToast());
        BrowserActivity reader = Robolectric.buildActivity(BrowserActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // The reader stays open after setup instead of finishing immediately.
        assertFalse(reader.isFinishing());

        IntentUtil.toMyCourseActivity(host);
        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView myBooks = mine.findViewById(R.id.base_list_rv);
        // My courses now holds the one book that was entered.
        assertTrue(AppStart.idleUntil(() -> myBooks.getAdapter().getItemCount() == 1));
    }
}
