package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dynamics list. Nothing in the app opens it; the manifest joins it to the home screen and it
 * is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    @Test
    public void failedLoadShowsToastAndTheNoticeBarCanBeHiddenForGood() throws Exception {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class);
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        // The server is not here: the list request ends in the app's network toast.
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

        // An ordinary user taps the notice bar and confirms hiding it.
        View bar = activity.findViewById(R.id.infom_background);
        bar.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.id_confirm_button).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // The next visit keeps it hidden.
        DynamicActivity again = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.infom_background).getVisibility());
    }
}
