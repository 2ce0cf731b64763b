package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Editing the profile, opened from the Me tab (IntentUtil.toEditProfileActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Test
    public void showsTheUserAndChangesTheSex() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toEditProfileActivity(host);
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("腰友小王", ((TextView) activity.findViewById(R.id.id_tv_nick_name)).getText().toString());
        // An ordinary user sees no doctor rows.
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_hospital).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_profile).getVisibility());

        activity.findViewById(R.id.id_rl_sex).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The first label is one EnumData.Sex maps (to "male" for the server).
        assertEquals("男", ((TextView) activity.findViewById(R.id.id_tv_sex)).getText().toString());
    }
}
