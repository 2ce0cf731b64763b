/*
 * Checks the replies screen of an article comment, opened through IntentUtil as the article's
 * comment list opens it. The reply bar sends a non-member to the payment screen and a member to
 * the post screen, whose reply is stored under the root comment and shown once the result is
 * passed back. Back then sets the screen's result code. A second test taps the first name of an
 * answer's double name row and expects that author's page.
 */
package com.nortatia.lumbarvertebra.views.activitys.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.activity.PostDynamicActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyDetailListActivityTest {

    /** Opens the replies of an article's comment, as the article's comment list does. */
    private static ReplyDetailListActivity openReplies(Map<String, Object> article, Map<String, Object> root) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same helper the comment list calls builds the intent on a throwaway host activity;
        // the root's id picks which comment's replies are shown.
        IntentUtil.toReplyDetailListActivity(host, String.valueOf(root.get("id")), "document_reply", 333, String.valueOf(article.get("id")));
        // The replies screen is built from the exact intent the helper started.
        return Robolectric.buildActivity(ReplyDetailListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anArticleReplyWithItsRepliesIsAnsweredFromTheReplyBar() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> article = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        // A null parent makes this the root reply; the next reply passes root so it becomes an
        // answer under it.
        Map<String, Object> root = Posted.articleReply("d1", article.get("id"), null, "欢迎提问");
        Posted.articleReply("u1", article.get("id"), root, "每天练多久");
        ReplyDetailListActivity activity = openReplies(article, root);
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("欢迎提问", "每天练多久"))));

        // The reply bar answers the root reply: members only.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShownText.row(screen, "回复评论").performClick();
        // Without a membership the bar starts the payment screen instead of the post screen.
        assertEquals(PayMemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Gives u1 a vip membership, so the same tap now opens the post screen.
        Grants.give("member", "vip");
        ShownText.row(screen, "回复评论").performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        PostDynamicActivity post = Robolectric.buildActivity(PostDynamicActivity.class, reply).setup().get();
        ((EditText) post.findViewById(R.id.id_edit_message)).setText("每天十分钟就好");
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        post.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("回复成功！", AppStart.waitForToast("回复成功！"));
        assertTrue(post.isFinishing());
        // The root now has two replies under it: the earlier question and the new answer.
        assertEquals(2, Store.where("comment", "root_id", root.get("id")).size());

        // Hands the post screen's result to the replies screen as its reply request, which makes
        // it show the new reply.
        shadowOf(activity).receiveResult(reply, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "每天十分钟就好")));

        activity.onBackPressed();
        // The result code set on back is 1002.
        assertEquals(1002, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTapOnTheNameOfAnAnswersAuthorOpensTheAuthorsPage() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> article = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        Map<String, Object> root = Posted.articleReply("d1", article.get("id"), null, "欢迎提问");
        Posted.articleReply("u1", article.get("id"), root, "每天练多久");
        ReplyDetailListActivity activity = openReplies(article, root);
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).contains("每天练多久")));

        // The answer's name row reads "腰友小王回复李医生"; its first name is the author's.
        View names = ShownText.row(activity.findViewById(R.id.base_list_rv), "每天练多久").findViewById(R.id.double_name_slv);
        // The down and up share one start time and are 50 ms apart, so the row sees a short tap.
        long now = SystemClock.uptimeMillis();
        // The point (2, 2) sits at the row's left edge, where the first name, the author's, is
        // drawn.
        names.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        names.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisSessionActivity.class.getName(), page.getComponent().getClassName());
        // u1 wrote the answer, so its page is the one opened.
        assertEquals("u1", page.getStringExtra("user_id"));
    }
}
