package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailActivityTest {

    @Test
    public void articleFailsToLoadAndCannotBeCollectedYet() throws Exception {
        AppStart.agree();
        PostInfoBean post = new PostInfoBean();
        post.setId("p1");
        post.setTitle("腰椎间盘突出的居家锻炼");
        // As the recovery tab opens an article.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toEvaluateDetailActivity(host, post);
        Intent intent = Screens.parcelled(shadowOf(host).getNextStartedActivity());
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class, intent).setup().get();

        assertEquals("文章详情", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

        // Collecting needs the article's answer from the server, which never came.
        ShadowToast.reset();
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        activity.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("未获取到参数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adFromTheShowcaseShowsOnlyTheAdPage() {
        AppStart.agree();
        // As a row of ShowAdActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateDetailActivity.class);
        intent.putExtra("TYPE", 11);
        intent.putExtra("fromShowAdActivity", true);
        intent.putExtra("url", "https://shop.example/item/1");
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class, intent).setup().get();

        assertEquals("展示区", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bottom_input_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_right_img2).getVisibility());
        WebView page = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        assertEquals("https://shop.example/item/1", shadowOf(page).getLastLoadedUrl());
    }
}
