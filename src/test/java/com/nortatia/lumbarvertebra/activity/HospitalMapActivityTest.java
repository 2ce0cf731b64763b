package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hospital map, opened as IntentUtil.toHospitalMapActivity opens it. The class holds no code of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalMapActivityTest {

    @Test
    public void opensFromItsIntent() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHospitalMapActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        HospitalMapActivity activity = Robolectric.buildActivity(HospitalMapActivity.class, intent).setup().get();
        assertEquals(HospitalMapActivity.class.getName(), activity.getComponentName().getClassName());
    }
}
