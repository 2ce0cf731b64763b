/*
 * Two Robolectric tests of the reader opened in book mode (TYPE 14) for a bought book. The first
 * pages back and forward through the lessons, waiting on the toolbar title each time. It then
 * checks the progress row the in-memory server stored and that the book's purchase screen resumes
 * at that page. The second ends the server session while a page is open and checks that the next
 * page turn sends the reader to log in.
 */
package com.nortatia.lumbarvertebra.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import appserver.Store;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PurchaseCoursesActivity;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void readingABookPageByPageSavesTheProgress() throws Exception {
        // Agreeing and logging in as u1 come first, because the saved progress is looked up by
        // that user id.
        AppStart.agree();
        AppStart.login();
        // As PurchaseCoursesActivity opens a bought book at the last read page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        // The page index and progress go in as strings, and isHasBought marks the book as owned.
        intent.putExtra("TYPE", 14);
        intent.putExtra("page_index", "2");
        intent.putExtra("page_progress", "40");
        intent.putExtra("book_id", "b1");
        intent.putExtra("isHasBought", true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        // Pages load asynchronously, so idleUntil polls until the title shows the lesson for
        // page_index 2.
        assertTrue(AppStart.idleUntil(() -> "第二课 正确坐姿".equals(title.getText().toString())));

        activity.findViewById(R.id.id_iv_last).performClick();
        assertTrue(AppStart.idleUntil(() -> "第一课 认识腰椎".equals(title.getText().toString())));
        activity.findViewById(R.id.id_iv_last).performClick();
        // On the first page, a back press only shows a toast.
        assertEquals("已经是第一页了！", AppStart.waitForToast("已经是第一页了！"));

        // The next page saves how far this one was read, in the user's reading of the book.
        activity.findViewById(R.id.id_iv_next).performClick();
        assertTrue(AppStart.idleUntil(() -> "第二课 正确坐姿".equals(title.getText().toString())));
        // This second forward turn leaves page 2 for page 3, so it saves page 2.
        activity.findViewById(R.id.id_iv_next).performClick();
        assertTrue(AppStart.idleUntil(() -> "第三课 日常锻炼".equals(title.getText().toString())));
        // Two forward turns leave a single row for u1, holding page 2: the page that was left on
        // the last turn, not the page now shown.
        List<Map<String, Object>> progress = Store.where("book_read", "user_id", "u1");
        assertEquals(1, progress.size());
        assertEquals("b1", progress.get(0).get("book_id"));
        assertEquals("2", progress.get(0).get("page_index"));

        // The book's page goes on reading (继续阅读) where the user left.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A Gson round trip turns the stored book map into a BookInfo, and IntentUtil builds the
        // purchase screen's intent from a plain host.
        IntentUtil.toPurchaseCoursesActivity(host, new Gson().fromJson(new Gson().toJson(Store.find("book", "b1")), BookInfo.class));
        PurchaseCoursesActivity book = Robolectric.buildActivity(PurchaseCoursesActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();
        TextView bottom = book.findViewById(R.id.id_bottom_tv);
        // The bottom button changes to continue reading once the screen has found the saved
        // progress.
        assertTrue(AppStart.idleUntil(() -> "继续阅读".equals(bottom.getText().toString())));
        bottom.performClick();
        // Tapping it reopens the reader at page_index 2, the page that was saved.
        assertEquals("2", shadowOf(book).getNextStartedActivity().getStringExtra("page_index"));
    }

    @Test
    public void aReaderWhoseSessionEndedIsSentToLogInAgain() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("TYPE", 14);
        // This time only page_index is given, with no page_progress.
        intent.putExtra("page_index", "1");
        intent.putExtra("book_id", "b1");
        intent.putExtra("isHasBought", true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertTrue(AppStart.idleUntil(() -> "第一课 认识腰椎".equals(title.getText().toString())));

        // The login's session ends on the server while the page is open; the next page saves the
        // progress, which the server refuses (E_NOT_LOGIN, no result).
        Store.list("session").clear();
        activity.findViewById(R.id.id_iv_next).performClick();
        // The refused save shows a not-logged-in toast.
        assertEquals("未登录", AppStart.waitForToast("未登录"));
        // The same refusal opens LoginActivity and finishes the reader.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
