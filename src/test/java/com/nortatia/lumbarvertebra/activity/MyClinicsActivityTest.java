package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My consultations, opened with the inquiry permission (IntentUtil.toMyClinicsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyClinicsActivityTest {

    @Test
    public void hostsTheListAndOpensTheGuide() throws Exception {
        AppStart.agree();
        AppStart.login();
        ResultForGetInquiryPermissionBean permission = new Gson().fromJson(
                "{\"guide_url\":\"https://app.vendor.example/guide\"}", ResultForGetInquiryPermissionBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMyClinicsActivity(host, permission);
        MyClinicsActivity activity = Robolectric.buildActivity(MyClinicsActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.my_case_fl));
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        TextView empty = Screens.header(activity.findViewById(R.id.ultimate_recycler_view)).findViewById(R.id.id_tv);
        assertEquals("暂无数据", empty.getText().toString());

        TextView guide = activity.findViewById(R.id.toolbar_right1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("TYPE", 0));
        assertEquals("https://app.vendor.example/guide", intent.getStringExtra("url"));
    }
}
