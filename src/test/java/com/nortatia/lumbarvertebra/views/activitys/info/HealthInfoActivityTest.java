/*
 * Tests the treatment form opened through IntentUtil from the basic-info form with a health
 * record. The record's drug and aid must show while the pain index is unchosen, and next is
 * refused with a toast and no progress. The numbness chooser confirms at its starting level, and
 * the drug row starts the drug list with the record's drugs.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.health.DrugInfo;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.health.DrugListActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The treatment info form, opened by the user info form's next button.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthInfoActivityTest {

    @Test
    public void showsTheTreatmentNeedsAPainIndexAndOpensTheDrugList() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = AppStart.healthRecord();
        EditUserInfoActivity form = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        IntentUtil.toHealthInfoActivity(form, info, "HealthManagerPromptActivity");
        HealthInfoActivity activity = Robolectric.buildActivity(HealthInfoActivity.class,
                Screens.parcelled(shadowOf(form).getNextStartedActivity())).setup().get();

        // The unchosen label is read from resources, so the check matches whatever the string
        // resource holds.
        String unchosen = activity.getString(R.string.text_unchoose);
        assertEquals(unchosen, text(activity, R.id.pain_index_tv));
        // startsWith allows the label to carry more after the drug name.
        assertTrue(text(activity, R.id.drug_name_tv).startsWith("布洛芬"));
        assertTrue(text(activity, R.id.health_info_tv).startsWith("护腰"));

        activity.findViewById(R.id.health_info_next_button_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择疼痛指数", ShadowToast.getTextOfLatestToast());
        // The progress frame stays hidden, so no save was started by the refused tap.
        assertEquals(View.GONE, activity.findViewById(R.id.home_progress_fl).getVisibility());

        // The numbness chooser opens at level 0 and confirming it shows the light band.
        activity.findViewById(R.id.health_info_numbness_index_rl).performClick();
        activity.findViewById(R.id.numb_confirm_tv).performClick();
        assertEquals("轻度", text(activity, R.id.bumb_index_tv));

        activity.findViewById(R.id.health_info_drug_name_rl).performClick();
        // The drug list is started with a plain start, so getNextStartedActivity finds it.
        Intent drugs = Screens.parcelled(shadowOf(activity).getNextStartedActivity());
        assertEquals(DrugListActivity.class.getName(), drugs.getComponent().getClassName());
        // The drugs go as a parcelable list under drug_info_list; the intent is passed through
        // Screens.parcelled before it is read.
        ArrayList<DrugInfo> list = drugs.getParcelableArrayListExtra("drug_info_list");
        assertEquals("布洛芬", list.get(0).getDrugName());
    }

    private static String text(HealthInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
