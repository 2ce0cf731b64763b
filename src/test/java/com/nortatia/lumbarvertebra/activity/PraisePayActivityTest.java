/*
 * Opens the praise screen for post p1 as the article page does, waits for the stored amounts to
 * fill the grid and picks the third one. It then checks that pressing pay shows the warning toast,
 * creates no order, and that finishing gives result 99.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.ShownText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PraisePayActivityTest {

    @Test
    public void theStoredAmountsAreOfferedAndAPraiseStaysUnpaid() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As EvaluateDetailActivity opens it to praise an article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraisePayActivity.class);
        intent.putExtra("id", "p1");
        PraisePayActivity activity = Robolectric.buildActivity(PraisePayActivity.class, intent).setup().get();
        // load_layout going GONE marks the amounts as loaded, so the grid is read only after that.
        assertTrue(AppStart.idleUntil(() -> activity.findViewById(R.id.load_layout).getVisibility() == View.GONE));
        assertTrue(ShownText.of(activity.findViewById(R.id.grid)).containsAll(Arrays.asList("2 元", "5 元", "10 元")));
        GridView amounts = activity.findViewById(R.id.grid);
        // Position 2 is the third cell, "10 元", so the price text becomes "10", without the unit.
        amounts.performItemClick(amounts.getChildAt(2), 2, 2);
        assertEquals("10", ((TextView) activity.findViewById(R.id.id_orderprice_tv)).getText().toString());

        activity.findViewById(R.id.id_pay_button).performClick();
        assertEquals(activity.getString(R.string.text_pay_warning), ShadowToast.getTextOfLatestToast());
        // The order list stays empty, so the pay button created no order.
        assertTrue(Store.list("order").isEmpty());
        activity.finish();
        // 99 is the result of finishing without paying, as on the pay-method screen.
        assertEquals(99, shadowOf(activity).getResultCode());
    }
}
