/*
 * Checks the required-field validation of the old/new password form when it is opened directly by
 * intent. Each tap comes after a 1100 ms pause and a main-looper idle, so its toast has been
 * posted before it is read.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Old/new password form; nothing in the app opens it, so it is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordSecondStepActivityTest {

    @Test
    public void bothPasswordsAreRequired() throws Exception {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordSecondStepActivity.class);
        // No login is done. The checks here are only the local empty-field ones.
        ModifyPasswordSecondStepActivity activity = Robolectric.buildActivity(ModifyPasswordSecondStepActivity.class, intent).setup().get();

        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_button_complete).performClick();
        ShadowLooper.idleMainLooper();
        // With both fields empty, the old-password error comes first.
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.password_first_input)).setText("old");
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_complete).performClick();
        ShadowLooper.idleMainLooper();
        // With only the old password given, the new-password error follows, and the form stays
        // open.
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
