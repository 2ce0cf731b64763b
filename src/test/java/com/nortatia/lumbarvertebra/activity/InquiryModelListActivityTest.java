/*
 * Checks the diagnosis-template flow as a doctor: two templates are saved through
 * AddInquiryModelActivity, the store is checked for two rows of type "case", then
 * InquiryModelListActivity lists them and a tapped row is followed into an AddInquiryModelActivity
 * whose submit posts the template to an EventBus subscriber. No screen is launched directly; each
 * is built from the intent the previous screen started, taken off that screen's shadow.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.ContentListWrapper;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InquiryModelListActivityTest {

    @Test
    public void aDoctorSavesDiagnosisTemplatesAndImportsOne() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // A plain Activity acts as the caller so newInstance has a context to start from, and its
        // shadow records every intent started through it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // "添加诊断模板" on the diagnosis screen saves the items it holds.
        for (String title : new String[]{"腰突模板", "劳损模板"}) {
            // newInstance only records an intent on the caller; the next line takes it with
            // getNextStartedActivity, so each loop pass uses up exactly one started intent.
            AddInquiryModelActivity.newInstance(caller, AddInquiryModelActivityTest.items());
            AddInquiryModelActivity add = Robolectric.buildActivity(AddInquiryModelActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.id_et_title)).setText(title);
            Thread.sleep(1100); // past AppContext.isClickTooFast's window
            add.findViewById(R.id.toolbar_tv_post).performClick();
            // The screen finishing itself is the sign that the save went through; if it never
            // finishes while idleUntil waits, the assertion fails.
            assertTrue(AppStart.idleUntil(add::isFinishing));
        }
        // One row per loop pass, so a failed or doubled save changes this count.
        assertEquals(2, Store.where("case_model", "templet_type", "case").size());

        // "导入诊断模板" lists them; the chosen one is handed back to the diagnosis.
        InquiryModelListActivity.newInstance(caller, 2);
        InquiryModelListActivity activity = Robolectric.buildActivity(InquiryModelListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // The root is laid out again on each poll, because rows bound after the list loads can be
        // found only once layout has run.
        assertTrue(AppStart.idleUntil(() -> {
            Screens.layout(root);
            return ChooseHistoryInputActivityTest.findText(root, "劳损模板") != null;
        }));
        ((View) ChooseHistoryInputActivityTest.findText(root, "腰突模板").getParent()).performClick();
        Intent reference = shadowOf(activity).getNextStartedActivity();
        AddInquiryModelActivity imported = Robolectric.buildActivity(AddInquiryModelActivity.class, reference).setup().get();
        assertEquals("腰突模板", ((EditText) imported.findViewById(R.id.id_et_title)).getText().toString());
        AddInquiryModelActivityTest.Diagnosis diagnosis = new AddInquiryModelActivityTest.Diagnosis();
        // received is read straight after the click, so the event has to reach the subscriber
        // while performClick runs; unregistering in finally keeps the default bus free of this
        // subscriber even if the click throws.
        EventBus.getDefault().register(diagnosis);
        try {
            imported.findViewById(R.id.id_submit).performClick();
        } finally {
            EventBus.getDefault().unregister(diagnosis);
        }
        ContentListWrapper received = diagnosis.received;
        assertNotNull(received);
        // The imported template carries the items it was saved with: two entries, the first of
        // which is "L4/5 突出".
        assertEquals("L4/5 突出", received.getDescription_info_list().get(0).content);
        assertEquals(2, received.getDescription_info_list().size());
    }
}
