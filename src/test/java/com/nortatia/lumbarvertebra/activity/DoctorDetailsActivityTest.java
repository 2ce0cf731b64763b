/*
 * Checks that the doctor details screen fills its list header from a DoctorInfoBean passed in the
 * intent, and that it leaves the header empty when no bean is passed. Each test builds the
 * activity with Robolectric, and setup() runs it through create, start and resume. The text helper
 * then reads the header's text views.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailsActivityTest {

    /**
     * A hospital's doctor row hands the whole doctor, as the server sent it, under "doctor_data";
     * the intent crosses a parcel as it does between screens.
     */
    @Test
    public void showsTheDoctorTheHospitalRowHandsOver() {
        // Gson builds the bean from JSON shaped like the server's, so the nickname nested in
        // user_meta is what must reach the name view; the hospital and login time are carried
        // along but never asserted.
        DoctorInfoBean doctor = new Gson().fromJson("{\"user_meta\":{\"id\":\"d1\",\"nickname\":\"王医生\"},"
                + "\"title\":\"主任医师\",\"strong\":\"腰椎间盘突出\",\"introduce\":\"从医二十年\","
                + "\"hospital_name\":\"市一院\",\"last_login_time\":\"1500000000000\"}", DoctorInfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class);
        intent.putExtra("doctor_data", doctor);

        DoctorDetailsActivity activity = Robolectric.buildActivity(DoctorDetailsActivity.class, Screens.parcelled(intent)).setup().get();

        // Four header fields are checked, each against the JSON value it should come from: the
        // nickname, the title, the strong field and the introduce field.
        assertEquals("王医生", text(activity, R.id.id_doc_name));
        assertEquals("主任医师", text(activity, R.id.id_caste_tv));
        assertEquals("腰椎间盘突出", text(activity, R.id.id_goodat_descript_tv));
        assertEquals("从医二十年", text(activity, R.id.id_doctor_description_tv));
    }

    /**
     * Without the extra the header stays blank instead of failing.
     */
    @Test
    public void opensBlankWithoutADoctor() {
        DoctorDetailsActivity activity = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)).setup().get();
        // Only the title view is read here; the empty string shows that no text was set when the
        // bean is missing.
        assertEquals("", text(activity, R.id.id_caste_tv));
    }

    /**
     * The fields live in the header of the evaluation RecyclerView rather than in the activity
     * layout, so each lookup first goes through Screens.header on that list.
     */
    private static String text(DoctorDetailsActivity activity, int id) {
        View header = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview));
        return ((TextView) header.findViewById(id)).getText().toString();
    }
}
