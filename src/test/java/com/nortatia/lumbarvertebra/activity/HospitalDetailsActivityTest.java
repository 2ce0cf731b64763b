/*
 * Checks HospitalDetailsActivity as reached from the recommended list: the test waits for the
 * hospital row, taps its container, and builds the details from that intent after
 * Screens.parcelled. The list header then carries the hospital's name, phone and tag chips, the
 * same recycler view fills with the hospital's two doctors from the server, and tapping one starts
 * DoctorDetailsActivity with that doctor's DoctorInfoBean.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hospital's page, opened from its row of the recommended hospitals (the hospital under
 * HOSPITAL_DATA): its details and the doctors the server holds for it; a doctor opens the
 * doctor's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalDetailsActivityTest {

    @Test
    public void showsTheHospitalAndItsDoctors() throws Exception {
        AppStart.agree();
        AppStart.login();
        HospitalRecommendActivity hospitals = Robolectric.buildActivity(HospitalRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalRecommendActivity.class)).setup().get();
        View rows = hospitals.findViewById(R.id.ultimate_recycler_view);
        // The rows come from the server, so the name is waited for before any tap.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(rows, R.id.id_hospital_name).contains("仁和骨科医院")));
        // The tap goes on the row's id_item_container, which carries the click, not on the name
        // text.
        Rows.row(rows, R.id.id_hospital_name, "仁和骨科医院").findViewById(R.id.id_item_container).performClick();
        Intent intent = shadowOf(hospitals).getNextStartedActivity();
        HospitalDetailsActivity activity = Robolectric.buildActivity(HospitalDetailsActivity.class,
                Screens.parcelled(intent)).setup().get();

        // Header fields come from the intent's hospital, so they are read without waiting.
        View header = Screens.header(activity.findViewById(R.id.ultimate_recycler_view));
        assertEquals("仁和骨科医院", ((TextView) header.findViewById(R.id.id_hospital_name)).getText().toString());
        assertEquals("010-12345678", ((TextView) header.findViewById(R.id.id_hospital_phone_num)).getText().toString());
        LinearLayout tags = (LinearLayout) header.findViewById(R.id.id_tag_container_ll);
        // The tag is read at child index 1 of the chip row, so a change in that layout's child
        // order moves it.
        assertEquals("脊柱外科", ((TextView) tags.getChildAt(1)).getText().toString());

        View list = activity.findViewById(R.id.ultimate_recycler_view);
        // Doctors load after the header, so the count of two is waited for before the order is
        // compared.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_doctor_name_tv).size() == 2));
        // Names and titles are compared as lists, so the server's order must be kept row by row.
        assertEquals(Arrays.asList("李医生", "张医生"), Rows.texts(list, R.id.id_doctor_name_tv));
        assertEquals(Arrays.asList("主任医师", "副主任医师"), Rows.texts(list, R.id.id_caste_tv));
        Rows.row(list, R.id.id_doctor_name_tv, "张医生").findViewById(R.id.id_doctor_container_ll).performClick();
        Intent doctor = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        // The doctor's introduction, read back after parcelling, shows the whole DoctorInfoBean
        // goes under "doctor_data", not just the name.
        assertEquals("专注腰椎术后康复训练", ((DoctorInfoBean) Screens.parcelled(doctor).getParcelableExtra("doctor_data")).getIntroduce());
    }
}
