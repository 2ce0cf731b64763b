package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Placeholder step of the phone change; nothing in the app opens it, so it is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneNumSecondStepActivityTest {

    @Test
    public void opensWithItsToolbar() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumSecondStepActivity.class);
        ModifyPhoneNumSecondStepActivity activity = Robolectric.buildActivity(ModifyPhoneNumSecondStepActivity.class, intent).setup().get();
        assertEquals(activity.getTitle().toString(), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
