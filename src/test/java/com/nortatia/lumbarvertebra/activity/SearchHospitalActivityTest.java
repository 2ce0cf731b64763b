package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.fragment.HospitalRecommendFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Hospital search. Nothing in the app opens it; the manifest joins it to the recommended
 * hospitals screen and it is opened by the intent its newInstance builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHospitalActivityTest {

    @Test
    public void showsNearbyHospitalsAndExpandsTheSearchBox() {
        AppStart.agree();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchHospitalActivity.newInstance(host, 30.59, 114.30);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchHospitalActivity activity = Robolectric.buildActivity(SearchHospitalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof HospitalRecommendFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.search_expanded_content) instanceof HospitalRecommendFragment);

        // Tapping the collapsed box expands it; the library then shows its content fragment.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.search_expanded_root).getVisibility());
        activity.findViewById(R.id.search_box_collapsed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.search_expanded_root).getVisibility());
    }
}
