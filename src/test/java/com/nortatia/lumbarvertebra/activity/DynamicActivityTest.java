/*
 * Tests the dynamics list for two roles. An ordinary user first sees a statement dialog whose text
 * comes from the Store's "dynamic" agreement, then hides the notice bar, and a second visit checks
 * that the bar stays hidden. With the doctor login, the bar opens an edit dialog instead. The
 * doctor sets the notice text, then marks the patient's dynamic useful and then useless. The row's
 * counters and the Store's praise rows show that the second mark replaces the first.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.ShownText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dynamics list. Nothing in the app opens it; the manifest joins it to the home screen and it
 * is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    /**
     * The same explicit intent is reused whenever a test opens the screen again.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);

    @Test
    public void firstVisitShowsTheStatementAndTheNoticeBarCanBeHiddenForGood() throws Exception {
        AppStart.agree();
        AppStart.login();
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        // The statement of the data file, with a countdown before it can be closed.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        MaterialDialog statement = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("康复圈声明", statement.getTitleView().getText().toString());
        // The dialog's content must match the content of the agreement stored under "dynamic"
        // exactly.
        assertEquals(Store.find("agreement", "dynamic").get("content"), statement.getContentView().getText().toString());
        statement.dismiss();

        // An ordinary user taps the notice bar and confirms hiding it.
        View bar = activity.findViewById(R.id.infom_background);
        bar.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.id_confirm_button).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // The next visit keeps it hidden.
        DynamicActivity again = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        // A new activity instance still has the bar hidden, so the choice is kept beyond the first
        // activity.
        assertEquals(View.GONE, again.findViewById(R.id.infom_background).getVisibility());
    }

    @Test
    public void anExpertSetsTheNoticeAndMarksDynamicsUsefulOrNot() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // One dynamic from the patient u1 and one from the doctor d1 are posted before the list
        // opens.
        for (String[] d : new String[][]{{"u1", "今天走了五千步"}, {"d1", "每天做十分钟小燕飞"}}) {
            Posted.dynamic(d[0], d[1]);
        }
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(java.util.Arrays.asList("今天走了五千步", "每天做十分钟小燕飞"))));

        activity.findViewById(R.id.infom_background).performClick();
        // For this login the bar's dialog holds an edit text, which the next line fills, rather
        // than only a confirm button.
        View edit = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) edit.findViewById(R.id.id_edit_text)).setText("周末康复圈停更");
        edit.findViewById(R.id.id_confirm_button).performClick();
        assertEquals("公告栏设置成功！", AppStart.waitForToast("公告栏设置成功！"));
        DynamicActivity again = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        // The reopened list must show the saved notice text and the posted dynamics together.
        assertTrue(AppStart.idleUntil(() -> "周末康复圈停更".equals(((TextView) again.findViewById(R.id.infom)).getText().toString())
                && ShownText.shows(again, "今天走了五千步")));

        // The same row view is reused throughout, since its counters update in place after each
        // request.
        View row = ShownText.row(again.findViewById(R.id.id_ultimaterecyclerview), "今天走了五千步");
        row.findViewById(R.id.id_praise_ll).performClick();
        assertTrue(AppStart.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.id_praise_Tv)).getText().toString())));
        row.findViewById(R.id.id_fl_cai).performClick();
        assertTrue(AppStart.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.id_tv_cai)).getText().toString())));
        // A useless mark after a useful one brings the useful count back to 0. The Store then
        // keeps one dynamic_useless praise row and no dynamic_useful row.
        assertEquals("0", ((TextView) row.findViewById(R.id.id_praise_Tv)).getText().toString());
        assertEquals(1, Store.where("praise", "type", "dynamic_useless").size());
        assertTrue(Store.where("praise", "type", "dynamic_useful").isEmpty());
    }
}
