/*
 * Opens the ad showcase for the keyword "护腰" and checks that only the items under that keyword are
 * listed. It waits with idleUntil because the list fills after a server answer. It then taps one
 * row and checks the detail-page intent it starts, with its type and page-address extras.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.ShownText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowAdActivityTest {

    @Test
    public void theAdsOfAKeywordOpenTheirPages() throws Exception {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAdActivity.class);
        intent.putExtra("keyword", "护腰");
        ShowAdActivity activity = Robolectric.buildActivity(ShowAdActivity.class, intent).setup().get();

        assertEquals("展示区", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Both items under the keyword must appear, and an item outside it must not.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("透气护腰带", "护腰硬床垫"))));
        assertFalse(ShownText.shows(activity, "颈椎枕"));

        // ShownText.row finds the recycler row that shows this text. Clicking it should start the
        // detail screen, which the lines below inspect.
        ShownText.row(activity.findViewById(R.id.ultimate_recycler_view), "护腰硬床垫").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(11, page.getIntExtra("TYPE", 0));
        assertEquals("https://app.example/ad/chuangdian.html", page.getStringExtra("url"));
    }
}
