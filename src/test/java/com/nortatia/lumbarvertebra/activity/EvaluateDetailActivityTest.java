/*
 * Drives the doctor-article screens end to end under Robolectric. A logged-in user opens a
 * doctor's page through IntentUtil.toHisSessionActivity, waits for the first category tab of
 * AllArticlesCotainerFragment to list that category's articles, and taps an article into
 * EvaluateDetailActivity, whose header WebView and reply list are then checked. Data is seeded in
 * the Store through Posted and Grants before any screen is built, and later assertions read the
 * Store back to confirm what a tap wrote. firstCategory is the lookup every category test uses to
 * reach the tab at position 0. Two further tests open EvaluateDetailActivity directly, as the
 * showcase page and as the agreement page linked from the splash dialog.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.AllArticlesCotainerFragment;
import com.nortatia.lumbarvertebra.fragment.AllArticlesFragment;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.CommentBar;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailActivityTest {

    @Test
    public void articlesOfACategoryOpenWithTheirRepliesAndAreRepliedPraisedAndCollected() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The returned map carries the id the Store gave the article, which later ties the page
        // URL, the replies and the collect record to it.
        Map<String, Object> article = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        Posted.article("d1", "久坐族的护腰方法", "c1");
        // Posted in category c3, so it must stay off the c1 tab, as checked after the wait.
        Posted.article("d1", "术后第一周怎么躺", "c3");
        // The doctor's reply has a null parent and is the one row the detail screen must show
        // before the user adds any.
        Posted.articleReply("d1", article.get("id"), null, "欢迎提问");
        // The doctor's page holds his articles by category (AllArticlesCotainerFragment).
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHisSessionActivity(caller, "d1");
        // The intent the caller started is passed on unchanged, so the page is built exactly as
        // IntentUtil addresses it.
        HisSessionActivity his = Robolectric.buildActivity(HisSessionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Both c1 titles are required, so the check fails if the list shows only part of the
        // category.
        assertTrue(AppStart.idleUntil(() -> firstCategory(his) != null && ShownText.of(firstCategory(his).getView())
                .containsAll(Arrays.asList("腰椎间盘突出的居家锻炼", "久坐族的护腰方法"))));
        assertFalse(ShownText.of(firstCategory(his).getView()).contains("术后第一周怎么躺"));

        ShownText.row(firstCategory(his).getView().findViewById(R.id.ultimate_recycler_view), "腰椎间盘突出的居家锻炼").performClick();
        // The intent from the article tap goes through Screens.parcelled before the activity reads
        // it, so its extras must survive being packed.
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(his).getNextStartedActivity())).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "欢迎提问")));
        WebView page = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        // Only the end of the URL is compared, so the page must be addressed by the post page path
        // and this article's id whatever the host.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/post_page?id=" + article.get("id")));

        CommentBar.reply(activity, "写得很好", "已经照做了");
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("欢迎提问", "写得很好", "已经照做了"))));
        // Three comments target the article: the doctor's seeded reply plus the two lines sent
        // through CommentBar.reply.
        assertEquals(3, Store.where("comment", "target_id", article.get("id")).size());

        View row = ShownText.row(activity.findViewById(R.id.id_evaluate_recycleview), "欢迎提问");
        row.findViewById(R.id.id_praise_ll).performClick();
        // The row is looked up again inside the condition because the list may rebind and replace
        // the view clicked above; one praise from zero reads 1.
        assertTrue(AppStart.idleUntil(() -> "1".equals(((TextView) ShownText.row(activity.findViewById(R.id.id_evaluate_recycleview), "欢迎提问")
                .findViewById(R.id.id_praise_Tv)).getText().toString())));
        assertEquals(1, Store.where("praise", "type", "post_reply").size());

        // Waits more than a second after the praise tap so the collect tap is not dropped as a
        // click that came too fast.
        Thread.sleep(1100);
        activity.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("收藏成功！", AppStart.waitForToast("收藏成功！"));
        // One tap must write exactly one collect record for the article.
        assertEquals(1, Store.where("collect", "target_id", article.get("id")).size());
    }

    @Test
    public void aPaidReplyOfTheDoctorIsBoughtThroughItsCover() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> article = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        String words = "每天练十分钟小燕飞，坚持三个月，腰背肌力量增强后再加平板支撑和臀桥，避免久坐弯腰";
        Map<String, Object> paid = Posted.articleReply("d1", article.get("id"), null, words); // priced by his charge setting
        // Five points match the price on the cover, so buying leaves 5 − 5 = 0, as asserted at the
        // end.
        Grants.give("healthy_point", "5");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHisSessionActivity(caller, "d1");
        HisSessionActivity his = Robolectric.buildActivity(HisSessionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(AppStart.idleUntil(() -> firstCategory(his) != null && ShownText.of(firstCategory(his).getView()).contains("腰椎间盘突出的居家锻炼")));
        ShownText.row(firstCategory(his).getView().findViewById(R.id.ultimate_recycler_view), "腰椎间盘突出的居家锻炼").performClick();
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(his).getNextStartedActivity())).setup().get();
        // The cover text names the five-point price, which shows the reply is locked before
        // purchase.
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "尊重知识及劳动，需5个健康点查看此评论！")));

        // The cover is found inside the row holding the reply's words, so it belongs to the paid
        // reply and not to another row.
        TextView cover = ShownText.row(activity.findViewById(R.id.id_evaluate_recycleview), words).findViewById(R.id.id_tv_cover);
        cover.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The same cover view is checked, so the row must hide it in place once the purchase
        // succeeds.
        assertTrue(AppStart.idleUntil(() -> cover.getVisibility() == View.GONE));
        assertEquals("0", Store.find("user", "u1").get("healthy_point"));
        // The purchase is recorded against the reply's id, not the article's.
        assertEquals(1, Store.where("purchase", "target_id", paid.get("id")).size());
    }

    @Test
    public void aCategoryWithoutATitleGetsNoTabAndTheNextTabShowsItsOwnArticles() throws Exception {
        AppStart.agree();
        AppStart.login();
        // With its title removed, category c1 gets no tab, so the tab at position 0 belongs to c2.
        Store.find("classify", "c1").remove("title");
        Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        Posted.article("d1", "腰突症的常见误区", "c2");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHisSessionActivity(caller, "d1");
        HisSessionActivity his = Robolectric.buildActivity(HisSessionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(AppStart.idleUntil(() -> firstCategory(his) != null && ShownText.of(firstCategory(his).getView()).contains("腰突症的常见误区")));
        // The c1 article must not appear in that first tab, which shows it is c2's list and not an
        // untitled tab for c1.
        assertFalse(ShownText.of(firstCategory(his).getView()).contains("腰椎间盘突出的居家锻炼"));
    }

    /**
     * Walks the activity's fragments to the article container, then its child fragments, and
     * returns the AllArticlesFragment whose "position" argument is 0; it returns null until that
     * fragment exists with a view, so callers test for null inside their wait before reading the
     * view.
     */
    private static AllArticlesFragment firstCategory(HisSessionActivity his) {
        for (Fragment page : his.getSupportFragmentManager().getFragments()) {
            if (page instanceof AllArticlesCotainerFragment) {
                for (Fragment list : page.getChildFragmentManager().getFragments()) {
                    // A fragment without a view is skipped because the callers read getView()
                    // right after.
                    if (list instanceof AllArticlesFragment && list.getArguments().getInt("position") == 0 && list.getView() != null) {
                        return (AllArticlesFragment) list;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void adFromTheShowcaseShowsOnlyTheAdPage() {
        AppStart.agree();
        // As a row of ShowAdActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateDetailActivity.class);
        // The TYPE value 11 together with fromShowAdActivity selects the showcase mode checked
        // below: its own toolbar title, no reply input and no second toolbar icon.
        intent.putExtra("TYPE", 11);
        intent.putExtra("fromShowAdActivity", true);
        intent.putExtra("url", "https://shop.example/item/1");
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class, intent).setup().get();

        assertEquals("展示区", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_bottom_input_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_right_img2).getVisibility());
        WebView page = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        // The URL from the extra is loaded exactly as given, with nothing appended, unlike the
        // article page above.
        assertEquals("https://shop.example/item/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theFirstRunDialogsAgreementLinkOpensTheAgreementPageBeforeAgreeing() {
        // AppStart.agree() is not called here, so the splash starts without consent and shows its
        // first-run dialog.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nortatia.lumbarvertebra", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.attention_dialog_content);
        Spanned text = (Spanned) terms.getText();
        // Takes the first ClickableSpan; the assertion on the text it covers pins it to the user
        // agreement link, so a reordered span list fails here.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calling onClick on the span, with the text view as widget, starts the next activity
        // before any agree button is touched.
        link.onClick(terms);

        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        // The agreement page is loaded from the app server's fixed address, including its explicit
        // port.
        assertEquals("https://app.backcare.example:443/service_agreement", shadowOf(web).getLastLoadedUrl());
    }
}
