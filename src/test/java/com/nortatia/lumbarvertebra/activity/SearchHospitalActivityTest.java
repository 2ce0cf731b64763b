/*
 * Opens SearchHospitalActivity from a bare activity with latitude 39.90 and longitude 116.40, then
 * waits for the list inside the fragment placed in id_content. It checks the order and distance of
 * three hospitals, then searches by name through the expandable search box.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hospitals near the user (SearchHospitalActivity.newInstance with the user's position),
 * nearest first, and the search box's results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHospitalActivityTest {

    @Test
    public void listsTheNearestFirstAndFindsHospitalsByName() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchHospitalActivity.newInstance(host, 39.90, 116.40);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchHospitalActivity activity = Robolectric.buildActivity(SearchHospitalActivity.class, intent).setup().get();
        // Idling 600 ms lets delayed startup work run before the fragment's view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.id_content).getView()
                .findViewById(R.id.ultimate_recycler_view);

        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_hos_name).size() == 3));
        assertEquals(Arrays.asList("仁和骨科医院", "康复医学中心", "脊柱专科医院"), Rows.texts(list, R.id.id_tv_hos_name));
        // The nearest hospital's distance is shown in kilometres with two decimals.
        assertEquals("距您5.20/公里", Rows.texts(list, R.id.id_tv_distance).get(0));

        activity.findViewById(R.id.search_box_collapsed).performClick();
        // A full second lets the collapsed box expand before its edit text is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText box = (EditText) activity.findViewById(R.id.search_expanded_edit_text);
        box.setText("康复");
        // Firing the IME search action submits the text as the keyboard would. Only the hospital
        // whose name contains 康复 should remain.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_hos_name).equals(Collections.singletonList("康复医学中心"))));
    }
}
