package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * About, opened from the Me tab (IntentUtil.toAboutActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheAgreementAndPrivacyPages() throws Exception {
        AppStart.agree();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toAboutActivity(host);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("关于", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        assertEquals("1.0", ((TextView) activity.findViewById(R.id.id_tv_version)).getText().toString());

        ((View) withText(activity, "用户协议").getParent()).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(11, agreement.getIntExtra("TYPE", 0));

        ((View) withText(activity, "隐私政策").getParent()).performClick();
        assertEquals(15, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", 0));

        // The update check asks the server, which is not here: no dialog, the screen stays.
        activity.findViewById(R.id.id_checkversion).performClick();
        AppStart.idleUntil(() -> false);
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }
}
