/*
 * Builds the agreement screen from a plain intent after the agreement step. It checks only that
 * the text view exists and that the toolbar title reads "用户协议"; the text itself is not compared.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * The user agreement text screen; nothing in the app opens it, so it is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivityTest {

    @Test
    public void opensWithItsTextView() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProtocolActivity.class);
        UserProtocolActivity activity = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        // This only proves the layout holds the id_tv view.
        assertNotNull(activity.findViewById(R.id.id_tv));
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
