/*
 * Checks HospitalRecommendActivity opened with a plain intent: its toolbar title and, once the
 * server's three hospitals load, their names in server order and the first one's address.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommended hospitals (a plain intent): the hospitals the server holds, with their
 * addresses and tag chips.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalRecommendActivityTest {

    @Test
    public void listsTheRecommendedHospitals() throws Exception {
        AppStart.agree();
        AppStart.login();
        HospitalRecommendActivity activity = Robolectric.buildActivity(HospitalRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalRecommendActivity.class)).setup().get();
        View list = activity.findViewById(R.id.ultimate_recycler_view);

        // The title is set at creation and checked without waiting.
        assertEquals("推荐医院", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Rows appear only after the server answers, so the count of 3 is waited for before the
        // contents are compared.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_hospital_name).size() == 3));
        assertEquals(Arrays.asList("仁和骨科医院", "康复医学中心", "脊柱专科医院"), Rows.texts(list, R.id.id_hospital_name));
        // The address at index 0 belongs to the first hospital listed above.
        assertEquals("北京市朝阳区建国路1号", Rows.texts(list, R.id.id_hospital_address).get(0));
    }
}
