package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.HospitalBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HospitalDetailsActivityTest {

    /**
     * A recommended hospital's row hands the hospital over under HOSPITAL_DATA: the header shows
     * it with one chip per tag level and service, and the doctor list request (the server is not
     * here) ends in the network toast.
     */
    @Test
    public void showsTheHospitalAndEndsTheDoctorRequestInTheToast() throws Exception {
        HospitalBean hospital = new Gson().fromJson("{\"id\":\"h1\",\"name\":\"市一院\",\"address\":\"解放路1号\","
                + "\"phone\":\"0571-1234\",\"introduce\":\"三甲医院\",\"tags\":[{\"level\":\"三甲\",\"service\":\"医保\"},"
                + "{\"level\":\"\",\"service\":\"夜诊\"}]}", HospitalBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalDetailsActivity.class);
        intent.putExtra(HospitalDetailsActivity.HOSPITAL_DATA, hospital);
        HospitalDetailsActivity activity = Robolectric.buildActivity(HospitalDetailsActivity.class,
                Screens.parcelled(intent)).setup().get();

        View header = Screens.header(activity.findViewById(R.id.ultimate_recycler_view));
        assertEquals("市一院", ((TextView) header.findViewById(R.id.id_hospital_name)).getText().toString());
        assertEquals("0571-1234", ((TextView) header.findViewById(R.id.id_hospital_phone_num)).getText().toString());
        LinearLayout tags = (LinearLayout) header.findViewById(R.id.id_tag_container_ll);
        assertEquals(3, tags.getChildCount());
        assertEquals("夜诊", ((TextView) tags.getChildAt(2)).getText().toString());

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }

}
