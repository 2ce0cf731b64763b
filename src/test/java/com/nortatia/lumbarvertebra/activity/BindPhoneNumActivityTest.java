package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone-binding form; nothing in the app opens it, so it is opened by its intent. Its code
 * wires no listener, so the next button does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumActivityTest {

    @Test
    public void showsTheFormAndTheNextButtonDoesNothing() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneNumActivity.class);
        BindPhoneNumActivity activity = Robolectric.buildActivity(BindPhoneNumActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.id_et_phone_num).isShown());
        assertFalse(activity.findViewById(R.id.id_button_next_step).performClick());
    }
}
