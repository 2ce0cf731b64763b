/*
 * An end-to-end test of the case hall for the doctor account. It opens CaseHallActivity through
 * IntentUtil from a plain caller and polls, laying out the window each time, until a known case
 * summary appears. It then checks which cases are listed and which are not. Clicking a listed row
 * opens CaseDetailActivity for case "c1". The test builds that intent and waits until the detail's
 * content text is filled.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseHallActivityTest {

    @Test
    public void theHallListsTheReviewedCasesAndOpensOne() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toCaseHallActivity(caller);
        CaseHallActivity activity = Robolectric.buildActivity(CaseHallActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        View root = activity.getWindow().getDecorView();
        // Laying out the decor view on each poll lets the list bind its rows, so findText can see
        // them.
        AppStart.idleUntil(() -> {
            Screens.layout(root);
            return ChooseHistoryInputActivityTest.findText(root, "腰部酸胀") != null;
        });
        // Cases past review, newest first; the one waiting for review is not in the hall.
        assertNotNull(ChooseHistoryInputActivityTest.findText(root, "腰痛伴左腿麻木"));
        assertNotNull(ChooseHistoryInputActivityTest.findText(root, "腰椎术后复查"));
        // This summary belongs to the case waiting for review, so the hall must not show it.
        assertNull(ChooseHistoryInputActivityTest.findText(root, "弯腰困难"));

        ((View) ChooseHistoryInputActivityTest.findText(root, "腰痛伴左腿麻木").getParent()).performClick();
        // The clicked row's parent view opens the detail with the case id in the "case_id" extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("case_id"));
        CaseDetailActivity caseDetail = Robolectric.buildActivity(CaseDetailActivity.class, detail).setup().get();
        TextView content = caseDetail.findViewById(R.id.id_content_tv);
        AppStart.idleUntil(() -> content.getText().length() > 0);
        // The detail shows the title in brackets, a newline, and then the description.
        assertEquals("(腰痛伴左腿麻木)\n久坐后腰痛加重，左腿外侧麻木两个月", content.getText().toString());
    }
}
