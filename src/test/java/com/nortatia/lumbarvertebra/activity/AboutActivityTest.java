/*
 * Opens AboutActivity the way the Me tab does: IntentUtil.toAboutActivity starts it from a plain
 * host activity, and the test builds it from the recorded intent. It checks the title and version
 * text. It checks that the agreement and privacy rows open a page with TYPE 11 and 15. It checks
 * that a version check shows the update dialog with the server's text.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * About, opened from the Me tab (IntentUtil.toAboutActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionOffersTheNewOneAndOpensTheAgreementAndPrivacyPages() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toAboutActivity(host);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("关于", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        assertEquals("1.0", ((TextView) activity.findViewById(R.id.id_tv_version)).getText().toString());

        ((View) withText(activity, "用户协议").getParent()).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), agreement.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing TYPE fails instead of matching by chance.
        assertEquals(11, agreement.getIntExtra("TYPE", 0));

        ((View) withText(activity, "隐私政策").getParent()).performClick();
        // Only the TYPE is checked for the privacy row.
        assertEquals(15, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", 0));

        // The server's version (code 2) is newer than this app's (1): the update dialog offers it.
        activity.findViewById(R.id.id_checkversion).performClick();
        // The update check depends on a server reply, so the test polls until a dialog exists
        // instead of idling once.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新增健康方案签到", update.getContentView().getText().toString());
    }

    /**
     * Searches the whole window for views whose text contains the given text and returns the first
     * match; it throws IndexOutOfBoundsException when nothing matches. The callers click the
     * match's parent row.
     */
    static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }
}
