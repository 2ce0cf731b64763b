/*
 * Drives the invite screen from start to finish under Robolectric. After the terms are agreed and
 * a user logs in, ReCommendActivity is started through its newInstance helper from a bare host
 * activity, and the captured intent is replayed to build the screen. The test then checks the
 * invite code and tip text against the in-memory Store, the copy toast, the first entry of the
 * share board and the back button.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReCommendActivityTest {

    @Test
    public void myInviteCodeIsShownCopiedAndSharedUpToTheShareBoard() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As the home page's "invite" advert opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReCommendActivity.newInstance(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReCommendActivity activity = Robolectric.buildActivity(ReCommendActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.id_tv_invite_code);
        // The invite code is loaded asynchronously. The test first idles until the Store row for
        // u1 holds a code, then until the code view shows that same value.
        assertTrue(AppStart.idleUntil(() -> Store.find("user", "u1").get("invite_code") != null));
        assertTrue(AppStart.idleUntil(() -> code.getText().toString().equals(Store.find("user", "u1").get("invite_code"))));
        // The tip text comes from the first row of the invite table, so seeding more invite rows
        // could change the expected text.
        assertEquals(Store.list("invite").get(0).get("user_invite_user_ad"), ((TextView) activity.findViewById(R.id.id_tv_tip)).getText().toString());

        activity.findViewById(R.id.id_ll_invite_container).performClick();
        assertEquals("复制邀请码成功！", AppStart.waitForToast("复制邀请码成功！"));
        // The share board opens; the share itself goes to an SDK that is not here.
        activity.findViewById(R.id.id_tv_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping item 0 of the share board must end in the WEIXIN failure toast, which is the
        // outcome this test expects.
        shadowOf(board).clickOnItem(0);
        assertEquals("WEIXIN 分享失败啦", AppStart.waitForToast("WEIXIN 分享失败啦"));

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
