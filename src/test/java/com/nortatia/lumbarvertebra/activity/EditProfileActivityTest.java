/*
 * Tests the profile editor for an ordinary user and for a doctor. The first test changes the
 * nickname, sex, birth date and avatar, checks each value in the user's Store row, then rebuilds
 * the Me tab to see the new name and picture. The avatar step chains several parts. The test runs
 * the upload service the screen starts, and feeds the album result back as a content Uri whose
 * bytes come from a test picture. The stored thumbnail must then be an https address whose file
 * exists on disk. The second test checks that a doctor can set the name kept in the doctor info.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Storage;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import appserver.Store;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the profile, opened from the Me tab's avatar row: each change goes to the server and
 * comes back on the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void nicknameSexBirthAndAvatarAreStoredAndShownOnTheMeTab() throws Exception {
        AppStart.agree();
        AppStart.login();
        View tab = meTab();
        // The Me tab's view belongs to the home activity, so its context is the activity whose
        // started intents are checked.
        HomeTabActivity home = (HomeTabActivity) tab.getContext();
        // Activities started while the home screen was built are cleared, so the next started
        // activity is the editor.
        shadowOf(home).clearNextStartedActivities();
        tab.findViewById(R.id.me_avatar_root_rl).performClick();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("腰友小王", text(activity, R.id.id_tv_nick_name));
        // An ordinary user sees no doctor rows.
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_hospital).getVisibility());

        activity.findViewById(R.id.id_rl_nick_name).performClick();
        // Confirming with an empty field must toast instead of saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm_button).performClick();
        assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.id_rl_nick_name).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.id_edit)).setText("腰友老王");
        nickname.findViewById(R.id.id_confirm_button).performClick();
        // The user's user_meta map, which the waits below keep reading as each request completes.
        Map<String, Object> meta = (Map<String, Object>) Store.find("user", "u1").get("user_meta");
        assertTrue(AppStart.idleUntil(() -> "腰友老王".equals(meta.get("nickname"))));

        activity.findViewById(R.id.id_rl_sex).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sex picker is found by walking the dialog's views; value 1 leads to "female" in the
        // Store and "女" on the screen.
        wheel(sex.getWindow().getDecorView()).setValue(1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> "female".equals(meta.get("sex"))));

        activity.findViewById(R.id.id_rl_age).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1990, 4, 7) is 7 May 1990, stored as "19900507".
        birth.updateDate(1990, 4, 7);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> "19900507".equals(Store.find("user", "u1").get("birth"))));
        // The age shown must equal the age held in user_meta.
        assertTrue(AppStart.idleUntil(() -> meta.get("age").equals(text(activity, R.id.id_tv_age))));
        assertEquals("女", text(activity, R.id.id_tv_sex));

        // The avatar: the user lets uploads run in the foreground and picks a picture from the
        // album (which hands it over at a content address); the host runs the upload service that
        // this started.
        AppContext.setPubMultiMediaForeground(false);
        // Clearing the started services makes the next one the upload service started by the
        // avatar choice.
        shadowOf(home).clearStartedServices();
        activity.findViewById(R.id.id_rl_avatar).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The service is built from the intent the screen started and given one start command
        // (flags 0, start id 1), so the upload runs inside the test.
        ServiceController<MultiMediaOperateService> uploads = Robolectric.buildService(MultiMediaOperateService.class,
                shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
        Storage.allowed();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_tv_take_phone_from_album).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] picture = Files.readAllBytes(Paths.get(InquiryQuestionActivityTest.picture("avatar.jpg")));
        // The content resolver serves the picked Uri from the picture's bytes, and each open gets
        // a new stream over them.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));
        // The album was started for a result, and the result is delivered back with the picked Uri
        // as its data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // The upload is complete once image_thumb holds an https address.
        assertTrue(AppStart.idleUntil(() -> String.valueOf(meta.get("image_thumb")).startsWith("https://")));
        String avatar = (String) meta.get("image_thumb");
        assertTrue(Files.exists(Paths.get("target/appserver-files", avatar.substring(avatar.lastIndexOf('/') + 1))));
        uploads.destroy();

        // Posted work is run before the Me tab is rebuilt.
        ShadowLooper.idleMainLooper();
        View again = meTab();
        assertTrue(AppStart.idleUntil(() -> "腰友老王".equals(text(again, R.id.me_name_tv))));
        SimpleDraweeView shown = again.findViewById(R.id.me_avatar_sdv);
        // The avatar is matched by finding its address in the string form of the drawee's
        // controller.
        assertTrue(AppStart.idleUntil(() -> shown.getController().toString().contains(avatar)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDoctorSetsHisNameOnTheDoctorRows() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toEditProfileActivity(caller);
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_rl_name).getVisibility());

        activity.findViewById(R.id.id_rl_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.id_edit)).setText("李建国");
        name.findViewById(R.id.id_confirm_button).performClick();
        assertTrue(AppStart.idleUntil(() -> "李建国".equals(text(activity, R.id.id_tv_name))));
        // The doctor's name is stored under doctor_introduce_info, not under user_meta.
        assertEquals("李建国", ((Map<String, Object>) Store.find("user", "d1").get("doctor_introduce_info")).get("name"));
    }

    /**
     * Builds a new home screen, switches to the Me tab and returns the view of the fragment tagged
     * "home_tab_3". Idling the main looper first lets the tab switch finish before the lookup.
     */
    private static View meTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_3").getView();
    }

    /**
     * Depth-first search that returns the first NumberPicker in the tree, or null if there is
     * none. A view that is not a ViewGroup ends the loop at once.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the window's decor view, so any view in the activity's window can be found.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
