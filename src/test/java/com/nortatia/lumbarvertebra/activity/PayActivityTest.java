package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An empty pay screen with no layout; nothing in the app opens it, so it is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void opensEmpty() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }
}
