package com.nortatia.lumbarvertebra.views.activitys.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.info.HealthInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The health plan, opened as its callers (the home tab, the treatment form) open it: through
 * IntentUtil.toHealthPlanActivity with the server's health info.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPlanActivityTest {

    @Test
    public void theDiaryCheckInRefusesADoseThatIsNotANumber() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = new Gson().fromJson("{\"book_info\":{},\"course_meta\":{},\"user_basic\":{\"nickname\":\"王五\"},\"daily_record\":{"
                + "\"medication\":{\"drug_dose_unit_list\":[\"片\"],\"drug_list\":[{\"drug_name\":\"布洛芬\",\"dose\":\"2\",\"dose_unit\":\"片\"}]},"
                + "\"pain_index\":\"3\",\"pain_index_list\":[\"1\",\"2\",\"3\"]}}", HealthInfo.class);
        HealthPlanActivity activity = open(info);
        Screens.layout(activity.getWindow().getDecorView());

        activity.findViewById(R.id.health_plan_update).performClick();
        Screens.layout(activity.getWindow().getDecorView());
        RecyclerView rows = activity.findViewById(R.id.health_plan_sign_in_rv);
        // One drug row and the pain row, which shows its level.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("3级", ((TextView) activity.findViewById(R.id.sign_pain_tv)).getText().toString());
        assertEquals("布洛芬", ((TextView) activity.findViewById(R.id.sign_name_tv)).getText().toString());

        ((EditText) activity.findViewById(R.id.sign_in_dose_et)).setText("两片");
        activity.findViewById(R.id.sign_in_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的数字!", ShadowToast.getTextOfLatestToast());
        // Nothing is sent: the upload progress never shows.
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_confirm_lpb).getVisibility());
    }

    @Test
    public void listsThePlanAndOpensTheHealthInfo() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = new Gson().fromJson("{\"book_info\":{},\"course_meta\":{},\"user_basic\":{\"nickname\":\"王五\",\"sex\":\"male\",\"birthday\":\"19900315\",\"height\":\"170\",\"weight\":\"65\"},"
                + "\"treatment_info\":{\"ill_type_list\":[\"腰椎间盘突出\"],\"pain_index_list\":[\"1\",\"2\",\"3\"],"
                + "\"medication\":{\"drug_dose_unit_list\":[\"片\"],\"drug_price_unit_list\":[\"盒\"],"
                + "\"drug_list\":[{\"drug_name\":\"布洛芬\",\"drug_price\":\"12\",\"drug_price_unit\":\"盒\",\"dose\":\"2\",\"dose_unit\":\"片\"}]},"
                + "\"assist_instrument\":{\"instrument_usetime_unit_list\":[\"min\"],"
                + "\"instrument_list\":[{\"instrument_name\":\"护腰\",\"instrument_price\":\"99\",\"use_time\":\"30\",\"use_time_unit\":\"min\"}]}}}", HealthInfo.class);
        HealthPlanActivity activity = open(info);

        assertEquals("健康方案", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.base_list_rv);
        Screens.layout(activity.getWindow().getDecorView());
        // The user info row and the health diary row; this plan carries no book or course.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王五", ((TextView) activity.findViewById(R.id.health_plan_name_tv)).getText().toString());

        TextView right = activity.findViewById(R.id.title_right_tv);
        assertEquals("健康信息", right.getText().toString());
        right.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HealthPlanActivity", next.getStringExtra("activity_from_healthmanagerpromptactivity"));
    }

    private static HealthPlanActivity open(HealthInfo info) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHealthPlanActivity(host, info);
        return Robolectric.buildActivity(HealthPlanActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();
    }
}
