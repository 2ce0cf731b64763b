/*
 * Tests the basic-info form as the health prompt opens it through IntentUtil, with a health record
 * and the source tag "HealthManagerPromptActivity". The first test reads the prefilled fields,
 * confirms the birthday picker and picks a city on the city screen, whose result is fed back by
 * hand. It then checks that next starts the treatment form with the tag and updated record; the
 * second test checks the sex rows.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.city.SearchAndDisplayCityActivity;
import com.nortatia.lumbarvertebra.views.activitys.healthmanager.HealthManagerPromptActivity;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The user's basic info form, opened by the health record's first page.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Test
    public void showsTheInfoPicksTheBirthdayAndCityAndGoesOnToTheHealthInfo() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = AppStart.healthRecord();
        HealthManagerPromptActivity prompt = Robolectric.buildActivity(HealthManagerPromptActivity.class).setup().get();
        IntentUtil.toEditUserInfoActivity(prompt, info, "HealthManagerPromptActivity");
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class,
                Screens.parcelled(shadowOf(prompt).getNextStartedActivity())).setup().get();

        assertEquals("王五", text(activity, R.id.edit_user_name_et));
        assertEquals("170cm", text(activity, R.id.edit_user_height_input_tv));
        assertEquals("65kg", text(activity, R.id.edit_user_weight_input_tv));
        // Expected age is the whole years between the record's birth date and today, so it is one
        // lower until that month and day come round each year.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 3, 15), LocalDate.now()).getYears()),
                text(activity, R.id.edit_user_input_tv));
        assertTrue(((CheckBox) activity.findViewById(R.id.edit_user_man_cb)).isChecked());

        // The birthday picker opens on today; confirming it sets the age from that date.
        activity.findViewById(R.id.edit_user_age_rl).performClick();
        TextView finish = activity.findViewById(R.id.tv_finish);
        // tv_finish belongs to the birthday picker, so finding it shows the picker was added to
        // the screen.
        assertNotNull(finish);
        finish.performClick();
        // After confirming, tv_finish can no longer be found, so the picker is gone.
        assertNull(activity.findViewById(R.id.tv_finish));
        // Confirming the picker's starting day, today, gives 0 whole years.
        assertEquals("0", text(activity, R.id.edit_user_input_tv));

        // A hot city tapped on the city screen comes back into the location and goes on with the info.
        activity.findViewById(R.id.edit_user_location_rl).performClick();
        // The city screen is started for a result; its request intent is kept to route the answer
        // back.
        ShadowActivity.IntentForResult city = shadowOf(activity).getNextStartedActivityForResult();
        SearchAndDisplayCityActivity cities = Robolectric.buildActivity(SearchAndDisplayCityActivity.class, city.intent).setup().get();
        Screens.layout(cities.getWindow().getDecorView());
        ArrayList<View> guangzhou = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text containing the name, ignoring
        // case, so the first match is tapped.
        cities.getWindow().getDecorView().findViewsWithText(guangzhou, "广州", View.FIND_VIEWS_WITH_TEXT);
        guangzhou.get(0).performClick();
        assertTrue(cities.isFinishing());
        // Robolectric does not pass a result between separately built activities, so the city
        // screen's result code and intent are handed to the form here.
        shadowOf(activity).receiveResult(city.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州", text(activity, R.id.edit_user_location_input_tv));

        activity.findViewById(R.id.edit_user_next_button_iv).performClick();
        Intent next = Screens.parcelled(shadowOf(activity).getNextStartedActivity());
        assertEquals(HealthInfoActivity.class.getName(), next.getComponent().getClassName());
        // The source tag given at the start must come through to the treatment form.
        assertEquals("HealthManagerPromptActivity", next.getStringExtra("activity_from_healthmanagerpromptactivity"));
        // The chosen city is written into the record the form passes on, not only into its label.
        assertEquals("广州", ((HealthInfo) next.getParcelableExtra("user_info_and_health")).getUserInfo().getLocation());
    }

    @Test
    public void theTappedSexRowIsTheOneChosen() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthManagerPromptActivity prompt = Robolectric.buildActivity(HealthManagerPromptActivity.class).setup().get();
        IntentUtil.toEditUserInfoActivity(prompt, AppStart.healthRecord(), "HealthManagerPromptActivity");
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class,
                Screens.parcelled(shadowOf(prompt).getNextStartedActivity())).setup().get();
        CheckBox man = activity.findViewById(R.id.edit_user_man_cb);
        // The record's sex is male, so his row starts checked.
        assertTrue(man.isChecked());

        // A man taps his own row: he stays a man.
        activity.findViewById(R.id.male_ll).performClick();
        assertTrue(man.isChecked());
    }

    private static String text(EditUserInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
