/*
 * Robolectric tests of the picture pager activity, opened through one shared intent that carries
 * three picture addresses and a start index of 1. One test checks the pager's page count, its
 * starting page and the "n/3" labels on the pages it has built. The other locks the pager,
 * recreates the activity, and checks that the new pager is still locked.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.HackyViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    /**
     * Calls AppStart.agree before building the intent, so both tests start from the same state and
     * open on the same three addresses.
     */
    private static Intent imagesIntent() {
        AppStart.agree();
        // As a dynamic's picture grid opens it, on the second of three pictures.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class);
        // Index 1 is the second picture, so the pager should start on the middle page of three.
        intent.putExtra("START_INDEX", 1);
        intent.putStringArrayListExtra("IMG_LIST", new ArrayList<>(Arrays.asList(
                "https://img.example/1.jpg", "https://img.example/2.jpg", "https://img.example/3.jpg")));
        return intent;
    }

    @Test
    public void opensOnTheTappedPicture() {
        // setup runs the activity through create, start and resume, so the pager and its adapter
        // exist when the lookups below run.
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class, imagesIntent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Set<String> numbers = new HashSet<>();
        // Only pages the pager has built are its children, and their order is not fixed, so the
        // labels are gathered into a set. Starting at 1 with ViewPager's default offscreen limit
        // of one builds pages 0, 1 and 2, so all three labels are expected.
        for (int i = 0; i < pager.getChildCount(); i++) {
            numbers.add(((TextView) pager.getChildAt(i).findViewById(R.id.id_tv_num)).getText().toString());
        }
        // Each label is position plus one over the count, so index 1 of 3 reads "2/3".
        assertEquals(new HashSet<>(Arrays.asList("1/3", "2/3", "3/3")), numbers);
    }

    @Test
    public void swipeLockSurvivesRecreation() {
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, imagesIntent()).setup();
        ((HackyViewPager) controller.get().findViewById(R.id.view_pager)).setLocked(true);
        // recreate saves state, destroys the activity and builds a new one, so the lookup below
        // reads a new pager and not the instance that was locked.
        controller.recreate();
        assertTrue(((HackyViewPager) controller.get().findViewById(R.id.view_pager)).isLocked());
    }
}
