/*
 * One test logs in with the doctor account and stores an experience text on user d1 in the
 * in-memory server. It then adds the page for d1 to a plain host and waits until the description
 * view shows the text.
 */
package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A doctor's medical experience, the first page of a doctor's page (HisSessionActivity hands it
 * the user id), from the doctor's user info.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScanDocFragmentTest {

    @Test
    public void showsTheDoctorsMedicalExperience() throws Exception {
        AppStart.agree();
        // Logs in with AppStart.DOCTOR rather than the default account the other tests use.
        AppStart.login(AppStart.DOCTOR);
        // The experience is stored as a map with content and an empty media_pack_list.
        Store.find("user", "d1").put("medical_experience", Store.map("content", "擅长腰突微创手术", "media_pack_list", new ArrayList<>()));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserScanDocFragment page = UserScanDocFragment.newInstance("d1", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView experience = (TextView) page.getView().findViewById(R.id.id_tv_bignqing_des);

        // The text arrives after the server request returns, so the view is polled rather than
        // read at once.
        assertTrue(AppStart.idleUntil(() -> "擅长腰突微创手术".equals(experience.getText().toString())));
    }
}
