package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PraisePayActivityTest {

    @Test
    public void withoutThePriceListTheScreenStaysLoadingAndPaysNothing() throws Exception {
        AppStart.agree();
        // As EvaluateDetailActivity opens it to praise an article.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraisePayActivity.class);
        intent.putExtra("id", "p1");
        PraisePayActivity activity = Robolectric.buildActivity(PraisePayActivity.class, intent).setup().get();
        AppStart.idleUntil(() -> false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_layout).getVisibility());

        activity.findViewById(R.id.id_pay_button).performClick();
        assertEquals(activity.getString(R.string.text_pay_warning), ShadowToast.getTextOfLatestToast());
        activity.finish();
        assertEquals(99, shadowOf(activity).getResultCode());
    }
}
