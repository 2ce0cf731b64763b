/*
 * Drives the health plan screen and its daily sign-in. Three tests open it through
 * open(HealthInfo) with a record parsed from inline JSON. The fourth walks from the home tab's
 * tiles through the prompt, basic-info, treatment and drug screens to the plan, building each
 * screen from the intent the last one started, as returned by next. Results are read from the
 * Store's health row for user u1, waiting until daily_history is set before reading daily_record.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CaseDiscussProtocolActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.healthmanager.HealthManagerPromptActivity;
import com.nortatia.lumbarvertebra.views.activitys.info.EditUserInfoActivity;
import com.nortatia.lumbarvertebra.views.activitys.info.HealthInfoActivity;

import appserver.Store;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The health plan, opened as its callers (the home tab, the treatment form) open it: through
 * IntentUtil.toHealthPlanActivity with the server's health info; the job from the home tab's
 * tiles through the health forms to the plan and its daily sign-in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPlanActivityTest {

    @Test
    public void theDiaryCheckInRefusesADoseThatIsNotANumber() throws Exception {
        AppStart.agree();
        AppStart.login();
        // One drug, dose 2, in the only unit of the unit list, an empty aids object, and pain
        // level 3 of the levels 1 to 3; book_info and course_meta are present but empty.
        HealthInfo info = new Gson().fromJson("{\"book_info\":{},\"course_meta\":{},\"user_basic\":{\"nickname\":\"王五\"},\"daily_record\":{"
                + "\"medication\":{\"drug_dose_unit_list\":[\"片\"],\"drug_list\":[{\"drug_name\":\"布洛芬\",\"dose\":\"2\",\"dose_unit\":\"片\"}]},"
                + "\"assist_instrument\":{},\"pain_index\":\"3\",\"pain_index_list\":[\"1\",\"2\",\"3\"]}}", HealthInfo.class);
        HealthPlanActivity activity = open(info);
        // Laying out the decor view makes the lists attach their rows, so row views can be found
        // by id.
        Screens.layout(activity.getWindow().getDecorView());

        // The sign-in rows appear only after this tap, so layout is run again before they are
        // read.
        activity.findViewById(R.id.health_plan_update).performClick();
        Screens.layout(activity.getWindow().getDecorView());
        RecyclerView rows = activity.findViewById(R.id.health_plan_sign_in_rv);
        // One drug row and the pain row, which shows its level.
        assertEquals(2, rows.getAdapter().getItemCount());
        // findViewById returns the first match in the tree; with a single drug row, the name and
        // pain views are unambiguous.
        assertEquals("3级", ((TextView) activity.findViewById(R.id.sign_pain_tv)).getText().toString());
        assertEquals("布洛芬", ((TextView) activity.findViewById(R.id.sign_name_tv)).getText().toString());

        EditText dose = activity.findViewById(R.id.sign_in_dose_et);
        // A dose written in words is not a number, so confirming must stop before any upload.
        dose.setText("两片");
        activity.findViewById(R.id.sign_in_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的数字!", ShadowToast.getTextOfLatestToast());
        // Nothing is sent: the upload progress never shows.
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in_confirm_lpb).getVisibility());

        // The row is still there: the corrected dose is signed in.
        dose.setText("1");
        activity.findViewById(R.id.sign_in_confirm_tv).performClick();
        // The map is fetched before the upload finishes and polled afterwards, so the check relies
        // on Store updating this same map in place.
        Map<String, Object> record = Store.where("health", "user_id", "u1").get(0);
        assertTrue(AppStart.idleUntil(() -> record.get("daily_history") != null));
        // Store.text turns the stored record into text, and the dose is matched as the pair
        // dose=1.
        assertTrue(Store.text(record.get("daily_record")).contains("dose=1"));
    }

    @Test
    public void aDoseStaysWithItsDrugWhenTheRowsAreRedrawn() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Two drugs with different doses, 2 and 1, so a dose landing on the wrong drug would show
        // in the stored text.
        HealthInfo info = new Gson().fromJson("{\"book_info\":{},\"course_meta\":{},\"user_basic\":{\"nickname\":\"王五\"},\"daily_record\":{"
                + "\"medication\":{\"drug_dose_unit_list\":[\"片\"],\"drug_list\":[{\"drug_name\":\"布洛芬\",\"dose\":\"2\",\"dose_unit\":\"片\"},"
                + "{\"drug_name\":\"塞来昔布\",\"dose\":\"1\",\"dose_unit\":\"片\"}]},"
                + "\"assist_instrument\":{},\"pain_index\":\"3\",\"pain_index_list\":[\"1\",\"2\",\"3\"]}}", HealthInfo.class);
        HealthPlanActivity activity = open(info);
        Screens.layout(activity.getWindow().getDecorView());
        activity.findViewById(R.id.health_plan_update).performClick();
        RecyclerView rows = activity.findViewById(R.id.health_plan_sign_in_rv);
        // Each drug is ticked unused and back; each tick redraws its row.
        for (int position : new int[]{0, 1, 1, 0}) {
            // Layout runs before each lookup because findViewByPosition returns only rows the
            // layout manager has attached.
            Screens.layout(activity.getWindow().getDecorView());
            rows.getLayoutManager().findViewByPosition(position).findViewById(R.id.unused_unit_ll).performClick();
            // A second of main-looper time lets the tap's redraw finish before the next row is
            // looked up.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        activity.findViewById(R.id.sign_in_confirm_tv).performClick();
        Map<String, Object> record = Store.where("health", "user_id", "u1").get(0);
        assertTrue(AppStart.idleUntil(() -> record.get("daily_history") != null));
        String signed = Store.text(record.get("daily_record"));
        // The trailing commas pin the whole value: dose=1, cannot match dose=10. The stored text
        // is the failure message.
        assertTrue(signed, signed.contains("drug_name=布洛芬, dose=2,") && signed.contains("drug_name=塞来昔布, dose=1,"));
    }

    @Test
    public void aDayWithoutAidsIsSignedIn() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Unlike the other records, this one has no assist_instrument and no drug_dose_unit_list,
        // so the sign-in runs with those entries absent.
        HealthInfo info = new Gson().fromJson("{\"book_info\":{},\"course_meta\":{},\"user_basic\":{\"nickname\":\"王五\"},\"daily_record\":{"
                + "\"medication\":{\"drug_list\":[{\"drug_name\":\"布洛芬\",\"dose\":\"2\",\"dose_unit\":\"片\"}]},"
                + "\"pain_index\":\"3\",\"pain_index_list\":[\"1\",\"2\",\"3\"]}}", HealthInfo.class);
        HealthPlanActivity activity = open(info);
        Screens.layout(activity.getWindow().getDecorView());
        activity.findViewById(R.id.health_plan_update).performClick();
        Screens.layout(activity.getWindow().getDecorView());
        // Confirmed with nothing edited, so the record's own drug and dose are sent.
        activity.findViewById(R.id.sign_in_confirm_tv).performClick();
        Map<String, Object> record = Store.where("health", "user_id", "u1").get(0);
        assertTrue(AppStart.idleUntil(() -> record.get("daily_history") != null));
        assertTrue(Store.text(record.get("daily_record")).contains("drug_name=布洛芬"));
    }

    @Test
    public void fromTheHomeTileTheRecordIsFilledInStoredAndSignedIn() throws Exception {
        AppStart.agree();
        AppStart.login();
        Store.list("health").clear(); // a patient who has not filled in the record yet
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        // The tiles live on the first home page, reached through its fragment tag.
        View page = home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView();

        // The consultation tile brings the reminders before one.
        shadowOf(home).clearNextStartedActivities();
        // Starts recorded while the home tab was set up are cleared, so next sees the one this tap
        // starts.
        page.findViewById(R.id.home_four_item_blue_rl).performClick();
        // The reminders travel as a parcelled bean under guide_data, and the first one is checked.
        ResultForGetInquiryPermissionBean rule = next(home, CaseDiscussProtocolActivity.class).getParcelableExtra("guide_data");
        assertEquals("请准备近期的CT或核磁片子", rule.getRemind().get(0));

        // No record yet: the health tile opens the prompt, then the basic info from the profile.
        page.findViewById(R.id.home_four_item_yellow_rl).performClick();
        // next waits for the start and checks its class; open builds and sets up that screen from
        // the intent.
        HealthManagerPromptActivity prompt = open(HealthManagerPromptActivity.class, next(home, HealthManagerPromptActivity.class));
        prompt.findViewById(R.id.health_prompt_next_button_iv).performClick();
        EditUserInfoActivity basic = open(EditUserInfoActivity.class, next(prompt, EditUserInfoActivity.class));
        // The health list was emptied, so this 172cm comes from the profile; the record used by
        // the other tests holds 170cm.
        assertEquals("172cm", ((TextView) basic.findViewById(R.id.edit_user_height_input_tv)).getText().toString());
        basic.findViewById(R.id.edit_user_next_button_iv).performClick();
        HealthInfoActivity treatment = open(HealthInfoActivity.class, next(basic, HealthInfoActivity.class));

        // A drug of the server's list, with its price and daily dose.
        treatment.findViewById(R.id.health_info_drug_name_rl).performClick();
        DrugListActivity drugs = open(DrugListActivity.class, next(treatment, DrugListActivity.class));
        RecyclerView drugList = drugs.findViewById(R.id.drug_recycler_view);
        // The server's list has three drugs, and polling waits for the request that fills the
        // adapter.
        assertTrue(AppStart.idleUntil(() -> drugList.getAdapter().getItemCount() == 3));
        Screens.layout(drugs.getWindow().getDecorView());
        // After layout, getChildAt(0) is the first attached row, that of the first drug.
        View ibuprofen = drugList.getChildAt(0);
        ibuprofen.findViewById(R.id.drug_had_select_iv).performClick();
        ((EditText) ibuprofen.findViewById(R.id.drug_price_et)).setText("12");
        ((EditText) ibuprofen.findViewById(R.id.drug_dose_et)).setText("2");
        // Confirming sends the choice back to the treatment form, which the test keeps using.
        drugs.findViewById(R.id.title_notify_tv).performClick();

        // The pain index is needed; the first level is picked.
        treatment.findViewById(R.id.health_info_next_button_iv).performClick();
        // Next with no pain index chosen must be refused with the pain-index toast.
        assertEquals("请选择疼痛指数", AppStart.waitForToast("请选择疼痛指数"));
        // The dialog's positive button is pressed without moving the picker, so its first level is
        // chosen; the final pain_index=1 check depends on it.
        treatment.findViewById(R.id.health_info_pain_index_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        treatment.findViewById(R.id.health_info_next_button_iv).performClick();
        // Now next stores the treatment and starts the plan, so the health row exists when it is
        // fetched below.
        HealthPlanActivity plan = open(HealthPlanActivity.class, next(treatment, HealthPlanActivity.class));
        Map<String, Object> record = Store.where("health", "user_id", "u1").get(0);
        // The drug picked in the list reached the stored treatment_info.
        assertTrue(Store.text(record.get("treatment_info")).contains("drug_name=布洛芬"));

        // The plan: the user, the diary and the recommended book; signing in the day stores it.
        Screens.layout(plan.getWindow().getDecorView());
        assertEquals(3, ((RecyclerView) plan.findViewById(R.id.base_list_rv)).getAdapter().getItemCount());
        plan.findViewById(R.id.health_plan_update).performClick();
        Screens.layout(plan.getWindow().getDecorView());
        assertEquals("布洛芬", ((TextView) plan.findViewById(R.id.sign_name_tv)).getText().toString());
        plan.findViewById(R.id.sign_in_confirm_tv).performClick();
        // The same map, fetched once the treatment was stored, is polled for the sign-in's
        // daily_history.
        assertTrue(AppStart.idleUntil(() -> record.get("daily_history") != null));
        assertTrue(Store.text(record.get("daily_record")).contains("pain_index=1"));
    }

    /** Waits for the screen's next started activity, which must be of the class. */
    private static Intent next(Activity activity, Class<?> screen) throws InterruptedException {
        // Polls because the start may follow a request; peek leaves the intent queued for
        // getNextStartedActivity below.
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares class names because the intent names its target only through its component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The check runs on the raw intent, while Screens.parcelled's result is what callers build
        // the screen from.
        return Screens.parcelled(intent);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen's whole start-up lifecycle, so its views are ready when it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the plan as its callers do: a bare host lets IntentUtil build the intent, whose
     * Screens.parcelled form then builds the plan.
     */
    private static HealthPlanActivity open(HealthInfo info) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHealthPlanActivity(host, info);
        return Robolectric.buildActivity(HealthPlanActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();
    }
}
