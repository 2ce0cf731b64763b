/*
 * A doctor saves two text templates through AddNormalModelActivity, then lists them in
 * ModelListActivity and deletes one, and each step is checked against the store's case_model rows.
 * A plain Activity is the caller for both static newInstance launchers, and each intent it starts
 * is built into a real activity.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModelListActivityTest {

    @Test
    public void aDoctorSavesTextTemplatesListsAndDeletesThem() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // The bare activity only serves as the context whose started intents are read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A long-pressed text of the diagnosis becomes a template; the first one lacks a title.
        String[][] templates = {{"休息", "建议多休息，少弯腰"}, {"复查", "三个月后复查"}};
        for (String[] template : templates) {
            AddNormalModelActivity.newInstance(caller, template[1]);
            AddNormalModelActivity add = Robolectric.buildActivity(AddNormalModelActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // Sleeping 1100 ms puts the click just past the one-second window in which taps are
            // dropped.
            Thread.sleep(1100); // past AppContext.isClickTooFast's window
            // Only the first template is posted once without a title first. The array reference
            // comparison tells it apart from the second.
            if (template == templates[0]) {
                add.findViewById(R.id.toolbar_tv_post).performClick();
                // A second sleep follows, because the failed post also counts as a tap.
                assertEquals("输入标题不能为空", ShadowToast.getTextOfLatestToast());
                Thread.sleep(1100);
            }
            ((EditText) add.findViewById(R.id.id_et_title)).setText(template[0]);
            add.findViewById(R.id.toolbar_tv_post).performClick();
            assertTrue(AppStart.idleUntil(add::isFinishing));
        }
        // Both templates end up under d1, the doctor logged in above, with the second one saved at
        // index 1.
        List<Map<String, Object>> stored = Store.where("case_model", "user_id", "d1");
        assertEquals(2, stored.size());
        assertEquals("三个月后复查", stored.get(1).get("templet_content"));

        // "编辑普通模板" lists them; deleting one removes it from the list and the server.
        ModelListActivity.newInstance(caller, 1);
        ModelListActivity activity = Robolectric.buildActivity(ModelListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // The window lays the rows out on its next frames.
        assertTrue(AppStart.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ChooseHistoryInputActivityTest.findText(root, "三个月后复查") != null;
        }));
        TextView first = ChooseHistoryInputActivityTest.findText(root, "休息");
        ((View) first.getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        assertEquals("删除模板成功！", AppStart.waitForToast("删除模板成功！"));
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        // One data row is left in the adapter, not counting any extra rows the list adds.
        assertEquals(1, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
        // The remaining stored template is the second one, so the delete removed the right row on
        // the server too.
        assertEquals("复查", Store.where("case_model", "user_id", "d1").get(0).get("templet_title"));
    }
}
