package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Creating a custom course, opened as IntentUtil.toCustomerVideoActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerVideoActivityTest {

    @Test
    public void doneAsksForTheCoverFirstAndAddOpensTheActionChooser() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerVideoActivity.class);
        CustomerVideoActivity activity = Robolectric.buildActivity(CustomerVideoActivity.class, intent).setup().get();

        View done = activity.findViewById(R.id.toolbar_right);
        assertEquals(View.VISIBLE, done.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        done.performClick();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请添加封面", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.id_bt_add).performClick();
        assertEquals(ChooseCustomeActionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
