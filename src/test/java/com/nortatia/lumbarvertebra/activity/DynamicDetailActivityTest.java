/*
 * Drives the dynamic detail screen from the two places that open it, the dynamics list and the
 * search results. The first test uses an administrator patient: it adds two replies, praises the
 * dynamic, deletes one reply, makes the dynamic public and then deletes it. After each step it
 * checks both the screen and the Store. The second test opens a text-only dynamic from the
 * search's dynamics page and checks that the bottom button finishes the screen. Each detail screen
 * is built from the intent the previous screen started, parcelled as between real screens.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.CommentBar;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    @Test
    public void replyPraiseDeleteAReplyMakePublicAndDelete() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The patient is an administrator (who may make dynamics public), on the server and in the app.
        Grants.give("title", "管理员");
        Posted.dynamic("u1", "今天走了五千步");
        // As the dynamics list opens a dynamic.
        DynamicActivity list = Robolectric.buildActivity(DynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(list, "今天走了五千步")));
        ShownText.row(list.findViewById(R.id.id_ultimaterecyclerview), "今天走了五千步").performClick();
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
                Screens.parcelled(shadowOf(list).getNextStartedActivity())).setup().get();
        // The praise, public and delete controls sit in the list header, so they are looked up
        // there rather than in the activity layout.
        View header = Screens.header(activity.findViewById(R.id.id_ultimaterecyclerview));

        // Two replies are sent through the comment bar, and both must be shown before the test
        // goes on.
        CommentBar.reply(activity, "加油", "坚持锻炼");
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(java.util.Arrays.asList("加油", "坚持锻炼"))));

        header.findViewById(R.id.id_iv_praise).performClick();
        assertTrue(AppStart.idleUntil(() -> "1".equals(((TextView) header.findViewById(R.id.id_praise_Tv)).getText().toString())));
        // The dynamic's praise is stored with type "dynamic", apart from the dynamic_useful and
        // dynamic_useless types that the list's marks use.
        assertEquals(1, Store.where("praise", "type", "dynamic").size());

        Thread.sleep(1100);
        // The delete control is found in the row showing "加油", and the confirm dialog's positive
        // button carries out the delete.
        ShownText.row(activity.findViewById(R.id.id_ultimaterecyclerview), "加油").findViewById(R.id.id_tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("删除评论成功！", AppStart.waitForToast("删除评论成功！"));
        assertTrue(AppStart.idleUntil(() -> !ShownText.shows(activity, "加油")));
        // After "加油" is deleted, one dynamic_reply comment is left, the "坚持锻炼" reply.
        assertEquals(1, Store.where("comment", "type", "dynamic_reply").size());

        TextView open = header.findViewById(R.id.id_tv_public);
        // The header's public button shows this label for the administrator; clicking it sets the
        // dynamic's public flag to true in the Store.
        assertEquals("公开动态", open.getText().toString());
        open.performClick();
        assertEquals("公开动态成功！", AppStart.waitForToast("公开动态成功！"));
        assertEquals(true, Store.list("dynamic").get(0).get("public"));

        Thread.sleep(1100);
        header.findViewById(R.id.id_tv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("删除动态成功！", AppStart.waitForToast("删除动态成功！"));
        // Deleting the dynamic finishes the screen and removes its replies too, so no
        // dynamic_reply comment may remain.
        assertTrue(activity.isFinishing());
        assertTrue(Store.list("dynamic").isEmpty());
        assertFalse(Store.list("comment").stream().anyMatch(c -> "dynamic_reply".equals(c.get("type"))));
    }

    @Test
    public void aDynamicWithoutPicturesFoundBySearchIsSentToTheChat() throws Exception {
        AppStart.agree();
        AppStart.login();
        Posted.dynamic("u1", "腰不疼了"); // text only: its media list is empty
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSearchActivity(host);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = search.findViewById(R.id.id_viewpager);
        // The search screen is ready once its pager has five pages. The query is then set with
        // submit true, which runs the search.
        assertTrue(AppStart.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
        ((SearchView) search.findViewById(R.id.sv)).setQuery("腰", true);
        pager.setCurrentItem(1); // 动态
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(search, "腰不疼了")));
        View row = ChooseHistoryInputActivityTest.findText(search.getWindow().getDecorView(), "腰不疼了");
        // The matched text view is nested inside its row, so the loop climbs to the direct child
        // of the RecyclerView, the view that takes the row click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
                Screens.parcelled(shadowOf(search).getNextStartedActivity())).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "腰不疼了")));
        // The dynamic's media list is empty, and this button still finishes the screen.
        activity.findViewById(R.id.id_confirm_button1).performClick();
        assertTrue(activity.isFinishing());
    }
}
