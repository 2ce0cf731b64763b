package com.nortatia.lumbarvertebra.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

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
        AppStart.agree();
        AppStart.login();
        // As PurchaseCoursesActivity opens a bought book at the last read page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("TYPE", 14);
        intent.putExtra("page_index", "2");
        intent.putExtra("page_progress", "40");
        intent.putExtra("book_id", "b1");
        intent.putExtra("isHasBought", true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertTrue(AppStart.idleUntil(() -> "第二课 正确坐姿".equals(title.getText().toString())));

        activity.findViewById(R.id.id_iv_last).performClick();
        assertTrue(AppStart.idleUntil(() -> "第一课 认识腰椎".equals(title.getText().toString())));
        activity.findViewById(R.id.id_iv_last).performClick();
        assertEquals("已经是第一页了！", AppStart.waitForToast("已经是第一页了！"));

        // The next page saves how far this one was read.
        activity.findViewById(R.id.id_iv_next).performClick();
        assertTrue(AppStart.idleUntil(() -> "第二课 正确坐姿".equals(title.getText().toString())));
        List<Map<String, Object>> progress = Store.where("read_progress", "user_id", "u1");
        assertEquals(1, progress.size());
        assertEquals("b1", progress.get(0).get("book_id"));
        assertEquals("1", progress.get(0).get("page_index"));
    }
}
