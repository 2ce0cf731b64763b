/*
 * Checks ForAdActivity, a web page screen with an optional reply area. In showcase mode it hides
 * the reply input, the bottom bar and the right toolbar icon and loads the given URL; in tutorial
 * mode a finished load of a shop link starts a second ForAdActivity, and the tutorial later
 * answers back with result 101. Each test builds the activity from a hand-made intent after
 * AppStart.agree().
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad page. Only ForAdActivity itself opens it (for a shop link); the manifest joins it to
 * ShowAdActivity and it is opened by that intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForAdActivityTest {

    @Test
    public void shopLinkOpensTheShowcaseWithoutReplyBar() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForAdActivity.class);
        // The key comes from ForAdActivity.TYPE, where the EvaluateDetailActivity test writes the
        // literal key.
        intent.putExtra(ForAdActivity.TYPE, 11);
        intent.putExtra("fromShowAdActivity", true);
        intent.putExtra("url", "https://s.click.taobao.com/x");
        ForAdActivity activity = Robolectric.buildActivity(ForAdActivity.class, intent).setup().get();

        assertEquals("展示区", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bottom_input_layout).getVisibility());
        // Unlike that test, this one also requires the bottom bar and the right toolbar icon to be
        // gone.
        assertEquals(View.GONE, activity.findViewById(R.id.id_bottom_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_right_img).getVisibility());
        WebView page = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        assertEquals("https://s.click.taobao.com/x", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aShopLinkOpenedFromATutorialLeavesTheTutorialItsType() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForAdActivity.class);
        // Type 10 opens the tutorial; no url extra is given, so only the simulated page load below
        // decides what comes next.
        intent.putExtra(ForAdActivity.TYPE, 10);
        ForAdActivity tutorial = Robolectric.buildActivity(ForAdActivity.class, intent).setup().get();
        WebView page = Screens.header(tutorial.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        // Feeding onPageFinished a shop link through the shadow's WebViewClient stands for the
        // page navigating there, and makes the tutorial start another ForAdActivity.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://s.click.taobao.com/y");
        // Building the started activity confirms the shop intent opens; its instance is not
        // needed.
        Robolectric.buildActivity(ForAdActivity.class, shadowOf(tutorial).getNextStartedActivity()).setup();

        tutorial.onBackPressed();
        // Result code 101 is what the inquiry form takes as the tutorial being done, sending the
        // user on to the image selector.
        assertEquals(101, shadowOf(tutorial).getResultCode());
    }
}
