package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A doctor's page of a profile (HisSessionActivity), made as the profile makes it. The profile
 * shows its pages only after the server answers, so the page is put in a plain host here.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScanDocFragmentTest {

    @Test
    public void failedLoadEndsInTheToast() throws Exception {
        AppStart.agree();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, UserScanDocFragment.newInstance("d1", "")).commitNow();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }
}
