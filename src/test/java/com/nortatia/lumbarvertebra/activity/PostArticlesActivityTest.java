/*
 * Drives the article editor through shared intents and through writing. A plain-text share fills
 * the repost form, and an image shared from inside the app's own data directory is dropped.
 * Writing follows one path: the editor starts an upload service that the test has to host,
 * pictures come back as the image selector's result, and sending passes a confirm dialog and a
 * category popup before a toast reports the outcome. The stored post is then read from Store, its
 * picture addresses are fetched, and it is reopened for editing, or posted by a doctor with points
 * switched on and left empty.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.richeditor.RichTextEditor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.suke.widget.SwitchButton;

import appserver.Store;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article editor: as the system starts it when another app shares to it, and as a member
 * writes and edits an article with a cover and pictures (uploaded through MultiMediaOperateService).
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

        // A plain-text share maps EXTRA_SUBJECT to the title and EXTRA_TEXT to id_et_tranlate,
        // selects id_tv_invite_user and hides the rich editor container.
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
        // The ".." climbs out of shared_prefs, so the path points at x.jpg directly under the
        // app's data directory. The file need not exist.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(app.getApplicationInfo().dataDir, "shared_prefs/../x.jpg")));
        share.setClass(app, PostArticlesActivity.class);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, share).setup().get();

        // The cover frame stays GONE, so the shared picture is not taken as a cover.
        assertEquals(View.GONE, activity.findViewById(R.id.id_fl_cover).getVisibility());
    }

    @Test
    public void anArticleWithACoverAndAPictureIsWrittenThenEdited() throws Exception {
        AppStart.agree();
        AppStart.login();
        Grants.give("member", "vip"); // writing articles is for members
        // Read permission is granted up front, so that picking pictures opens the image selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As my articles' header opens the editor.
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyArticlesActivity.class)).setup().get();
        // Screens.header gives the list's header view. Its button starts the editor, which is then
        // built from that started intent.
        Screens.header(mine.findViewById(R.id.ultimate_recycler_view)).findViewById(R.id.post_my_article_rl).performClick();
        ActivityController<PostArticlesActivity> writing = Robolectric.buildActivity(PostArticlesActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        PostArticlesActivity activity = writing.get();
        // This must directly follow setup: the editor started the service while being set up, and
        // getNextStartedService takes the earliest pending start.
        ServiceController<MultiMediaOperateService> upload = hostsUpload(activity);
        ((EditText) activity.findViewById(R.id.id_et_title)).setText("我的康复日记");
        ((RichTextEditor) activity.findViewById(R.id.richEditor)).lastFocusEdit.setText("第一周每天走三千步");
        // A course of the course map goes into the text.
        activity.findViewById(R.id.id_tv_video_action).performClick();
        // The course picker is a popup window whose rows arrive asynchronously, so the test idles
        // until all three titles show before clicking one.
        View courses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_ll_container);
        assertTrue(AppStart.idleUntil(() -> ShownText.of(courses).containsAll(Arrays.asList("小燕飞", "五点支撑", "猫式伸展"))));
        ShownText.row(courses, "五点支撑").performClick();
        assertTrue(ShownText.shows(activity, "五点支撑"));
        // The refusal only comes after a category is picked. It leaves the category popup open,
        // which the next line closes.
        assertEquals("请添加封面", send(activity, "请添加封面"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside the categories

        // A cover and a picture in the text, picked as the screen picks them, go up with it.
        pick(activity, R.id.id_add_cover_picture, "cover.jpg");
        // The inline picture goes in through id_add_img, the same way the cover went in through
        // its own button.
        pick(activity, R.id.id_add_img, "inside.jpg");
        assertEquals("创建文章成功", send(activity, "创建文章成功"));
        writing.pause().stop().destroy();
        upload.destroy();
        // Store.where returns rows as maps, and the title picks the one post written here. The
        // same map later reflects the edit without being read again.
        Map<String, Object> stored = Store.where("post", "title", "我的康复日记").get(0);
        // served needs a non-empty body, so the cover must be reachable at its stored address, not
        // merely recorded.
        assertTrue(served((String) stored.get("image")));
        // content is a list of block maps. The first block with an img_url is the picture inserted
        // into the text.
        assertTrue(served((String) ((List<?>) stored.get("content")).stream().map(block -> ((Map<?, ?>) block).get("img_url"))
                .filter(Objects::nonNull).findFirst().get()));

        // Its page opens the editor with what was stored; the edit is saved.
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(mine, "我的康复日记")));
        // The post's row in my articles opens its detail page.
        ShownText.row(mine.findViewById(R.id.ultimate_recycler_view), "我的康复日记").performClick();
        EvaluateDetailActivity page = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(mine).getNextStartedActivity())).setup().get();
        // 1100 ms is just over the one second since the row tap, so the menu tap on the next line
        // is not ignored.
        Thread.sleep(1100);
        page.findViewById(R.id.id_iv_operate).performClick();
        // The operate menu is a popup window; its edit entry starts the editor.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_tv_edit).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        // When post_id is present, sending reports an update ("更新文章成功") instead of a creation.
        assertEquals(stored.get("id"), edit.getStringExtra("post_id"));
        PostArticlesActivity editing = Robolectric.buildActivity(PostArticlesActivity.class, edit).setup().get();
        // The editing screen starts its own upload service, which is hosted again.
        upload = hostsUpload(editing);
        EditText title = editing.findViewById(R.id.id_et_title);
        // The test waits for both the stored title and the cover frame, so the edit below starts
        // from the loaded post.
        assertTrue(AppStart.idleUntil(() -> "我的康复日记".equals(title.getText().toString())
                && editing.findViewById(R.id.id_fl_cover).getVisibility() == View.VISIBLE));
        assertTrue(ShownText.shows(editing, "第一周每天走三千步"));
        title.setText("我的康复日记（二）");
        assertEquals("更新文章成功", send(editing, "更新文章成功"));
        upload.destroy();
        // stored is the map read before the edit; it now holds the new title, and its image
        // address still serves.
        assertEquals("我的康复日记（二）", stored.get("title"));
        assertTrue(served((String) stored.get("image")));
        // A freshly opened list shows the new title too.
        MyArticlesActivity again = Robolectric.buildActivity(MyArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyArticlesActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(again, "我的康复日记（二）")));
    }

    @Test
    public void aDoctorsArticleWithPointsSwitchedOnButNoneTypedIsCreated() throws Exception {
        AppStart.agree();
        // Logs in with AppStart.DOCTOR. For this account, sending adds a toggles dialog after the
        // category is picked.
        AppStart.login(AppStart.DOCTOR);
        Grants.give("member", "vip");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyArticlesActivity.class)).setup().get();
        Screens.header(mine.findViewById(R.id.ultimate_recycler_view)).findViewById(R.id.post_my_article_rl).performClick();
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ServiceController<MultiMediaOperateService> upload = hostsUpload(activity);
        ((EditText) activity.findViewById(R.id.id_et_title)).setText("术后第一个月");
        ((RichTextEditor) activity.findViewById(R.id.richEditor)).lastFocusEdit.setText("先练五点支撑");
        pick(activity, R.id.id_add_cover_picture, "cover.jpg");

        // A doctor's article asks for praise and points: points switched on, none typed.
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        activity.findViewById(R.id.toolbar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(categories).contains("康复经验")));
        ShownText.row(categories, "康复经验").performClick();
        MaterialDialog toggles = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SwitchButton) toggles.findViewById(R.id.switch_button2)).toggle(false);
        toggles.findViewById(R.id.id_confirm_button).performClick();
        assertEquals("创建文章成功", AppStart.waitForToast("创建文章成功"));
        upload.destroy();
        // With no amount typed, healthy_points is stored as the string "0".
        assertEquals("0", Store.where("post", "title", "术后第一个月").get(0).get("healthy_points"));
    }

    /** The host runs the upload service that the editor started. */
    private static ServiceController<MultiMediaOperateService> hostsUpload(PostArticlesActivity activity) {
        // Delivers the intent the editor sent, with flags 0 and start id 1, so the service runs
        // its command. The caller destroys the returned controller once the toast has shown.
        return Robolectric.buildService(MultiMediaOperateService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
    }

    /** A picture picked in the image selector that the button opens. */
    private static void pick(PostArticlesActivity activity, int button, String name) throws Exception {
        // The button must start MultiImageSelectorActivity, as checked below, before a result can
        // be returned to it.
        activity.findViewById(button).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // receiveResult answers the selector's own intent, so the editor gets its request code
        // back along with one path from InquiryQuestionActivityTest.picture.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(InquiryQuestionActivityTest.picture(name)))));
    }

    /** Uploads the article under the category "康复经验", as the user confirms; waits for the toast. */
    private static String send(PostArticlesActivity activity, String toast) throws Exception {
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        // The toolbar button opens a confirm dialog, and its positive action opens the category
        // popup.
        activity.findViewById(R.id.toolbar_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The test waits until all three categories have loaded before choosing one.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(categories).containsAll(Arrays.asList("康复经验", "科普知识", "术后护理"))));
        ShownText.row(categories, "康复经验").performClick();
        // Callers assert that the returned text equals the toast they asked for.
        return AppStart.waitForToast(toast);
    }

    private static boolean served(String url) throws Exception {
        // This reads the whole body from the address. A failing fetch throws and fails the test,
        // and an empty body gives false.
        return new URL(url).openStream().readAllBytes().length > 0;
    }
}
