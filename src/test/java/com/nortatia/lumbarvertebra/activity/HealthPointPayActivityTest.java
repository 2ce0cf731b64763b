/*
 * Checks the health point shop: a logged-in user opens HealthPointPayActivity through IntentUtil,
 * waits for the three packages from the server to fill the grid, and picks the first one, which
 * must start PayCaseActivity for a result with the product and fee extras while the stored point
 * balance stays unchanged.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying health points, opened where points run short (IntentUtil.toHealthPointPayActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPointPayActivityTest {

    @Test
    public void offersTheServersPackagesAndAPickedOneGoesToPaying() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The balance is read first so the last assertion can prove that choosing a package spends
        // nothing.
        int before = LumbarUserManager.getCurrentUserHp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHealthPointPayActivity(host);
        HealthPointPayActivity activity = Robolectric.buildActivity(HealthPointPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        GridView grid = activity.findViewById(R.id.grid);
        // The adapter exists only once the packages arrive, so both null and a count of 3 are
        // checked.
        assertTrue(AppStart.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // The row view is made through the adapter's getView and passed to performItemClick as the
        // clicked view at position 0.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("60健康点", ((TextView) first.findViewById(R.id.id_healthpoint_count)).getText().toString());
        grid.performItemClick(first, 0, 0);
        // Started for a result, so the shop can learn the outcome of paying.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayCaseActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("healthy_point", pay.getStringExtra("payType"));
        assertEquals("hp6", pay.getStringExtra("productId"));
        // The first package, product "hp6" showing 60 points, sends its fee as the string "6"
        // under the "totelFee" key.
        assertEquals("6", pay.getStringExtra("totelFee"));
        // Points change only after payment, not at the choice.
        assertEquals(before, LumbarUserManager.getCurrentUserHp());
    }
}
