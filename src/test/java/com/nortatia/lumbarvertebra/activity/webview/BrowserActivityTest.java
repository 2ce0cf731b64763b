package com.nortatia.lumbarvertebra.activity.webview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void bookPageWithoutAnswerStaysOnTheFirstPage() {
        AppStart.agree();
        AppStart.login();
        // As PurchaseCoursesActivity opens a bought book at the last read page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("TYPE", 14);
        intent.putExtra("page_index", "3");
        intent.putExtra("page_progress", "40");
        intent.putExtra("book_id", "b1");
        intent.putExtra("isHasBought", true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        activity.findViewById(R.id.id_iv_last).performClick();
        assertEquals("已经是第一页了！", ShadowToast.getTextOfLatestToast());
    }
}
