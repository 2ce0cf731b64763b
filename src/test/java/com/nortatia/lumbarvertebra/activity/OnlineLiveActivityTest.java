package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older live room list. Nothing in the app opens it; the manifest joins it to the home screen
 * and it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLiveActivityTest {

    @Test
    public void failedLoadEndsInTheToastWithNoList() throws Exception {
        OnlineLiveActivity activity = Robolectric.buildActivity(OnlineLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineLiveActivity.class)).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(((ListView) activity.findViewById(R.id.id_onlinelive_lv)).getAdapter());
    }
}
