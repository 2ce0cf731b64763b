/*
 * Opens the city chooser the way the user info form does: it clicks the form's location row and
 * builds the chooser from the intent that click started. The window is then laid out, and the test
 * checks that the search results view is not shown. It searches the view tree for the hot-cities
 * title, a city name and a history entry.
 */
package com.nortatia.lumbarvertebra.views.activitys.city;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.info.EditUserInfoActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a city, opened from the user info form's location row.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDisplayCityActivityTest {

    @Test
    public void listsTheLocationHistoryHotAndAllCities() throws Exception {
        AppStart.agree();
        AppStart.login();
        EditUserInfoActivity form = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // The click records the intent for the chooser instead of opening it, and shadowOf(form)
        // hands that intent to the next builder.
        form.findViewById(R.id.edit_user_location_rl).performClick();
        SearchAndDisplayCityActivity activity = Robolectric.buildActivity(SearchAndDisplayCityActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Row views are searched only after this layout call on the whole decor view.
        Screens.layout(root);

        // The search results start hidden behind the list.
        assertFalse(activity.findViewById(R.id.search_city_result_rv).isShown());
        assertTrue(shown(root, activity.getString(R.string.text_hot_title_city)));
        assertTrue(shown(root, "北京"));
        assertTrue(shown(root, "历史选定城市0"));
    }

    /**
     * Returns true when at least one view under root matches with FIND_VIEWS_WITH_TEXT, which for
     * text views is a case-insensitive containment test. An empty result gives false.
     */
    private static boolean shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
