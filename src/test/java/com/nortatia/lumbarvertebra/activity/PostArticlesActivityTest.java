package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.richeditor.RichTextEditor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article editor, as the system starts it when another app shares to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostArticlesActivityTest {

    @Test
    public void sharedTextOpensTheRepostForm() {
        AppStart.agree();
        AppStart.login();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "久坐后的腰部放松");
        share.putExtra(Intent.EXTRA_TEXT, "一篇讲腰部放松的好文章");
        share.setClass(RuntimeEnvironment.getApplication(), PostArticlesActivity.class);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, share).setup().get();

        assertTrue(((RadioButton) activity.findViewById(R.id.id_tv_invite_user)).isChecked());
        assertEquals("久坐后的腰部放松", ((EditText) activity.findViewById(R.id.id_et_title)).getText().toString());
        EditText link = activity.findViewById(R.id.id_et_tranlate);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("一篇讲腰部放松的好文章", link.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_richeditor_container).getVisibility());
    }

    @Test
    public void sharedImageFromTheAppsOwnStorageIsIgnored() {
        AppStart.agree();
        AppStart.login();
        Application app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.getApplicationInfo().dataDir, "shared_prefs/../x.jpg")));
        share.setClass(app, PostArticlesActivity.class);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, share).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.id_fl_cover).getVisibility());
    }

    @Test
    public void aNewArticleTakesACourseAndAStoredCategoryAndNeedsItsCover() throws Exception {
        AppStart.agree();
        AppStart.login();
        Grants.give("member", "vip"); // writing articles is for members
        // As my articles' header opens the editor.
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyArticlesActivity.class)).setup().get();
        Screens.header(mine.findViewById(R.id.ultimate_recycler_view)).findViewById(R.id.post_my_article_rl).performClick();
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.id_et_title)).setText("我的康复日记");
        ((RichTextEditor) activity.findViewById(R.id.richEditor)).lastFocusEdit.setText("第一周每天走三千步");
        // A course of the course map goes into the text.
        activity.findViewById(R.id.id_tv_video_action).performClick();
        View courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_ll_container);
        assertTrue(AppStart.idleUntil(() -> ShownText.of(courses).containsAll(Arrays.asList("小燕飞", "五点支撑", "猫式伸展"))));
        ShownText.row(courses, "五点支撑").performClick();
        assertTrue(ShownText.shows(activity, "五点支撑"));

        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        activity.findViewById(R.id.toolbar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(categories).containsAll(Arrays.asList("康复经验", "科普知识", "术后护理"))));
        // The cover goes up through P2's get_image_sign; without one the article is not sent.
        ShownText.row(categories, "康复经验").performClick();
        assertEquals("请添加封面", AppStart.waitForToast("请添加封面"));
    }

    @Test
    public void editingAnArticleFromItsPageLoadsWhatWasStored() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> article = Posted.article("u1", "我的康复日记", "c1");
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyArticlesActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(mine, "我的康复日记")));
        ShownText.row(mine.findViewById(R.id.ultimate_recycler_view), "我的康复日记").performClick();
        EvaluateDetailActivity page = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(mine).getNextStartedActivity())).setup().get();
        Thread.sleep(1100);
        page.findViewById(R.id.id_iv_operate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_tv_edit).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(article.get("id"), edit.getStringExtra("post_id"));

        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, edit).setup().get();
        assertTrue(AppStart.idleUntil(() -> "我的康复日记".equals(((EditText) activity.findViewById(R.id.id_et_title)).getText().toString())));
        assertTrue(ShownText.shows(activity, "我的康复日记的正文"));
    }
}
