/*
 * Opens the service card through NewServiceActivity.newInstance and checks its toolbar title. It
 * waits for the Glide request of the card image to settle, then taps copy. The clipboard must then
 * hold the account text the server sent, and a success toast must appear.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The service desk's card (NewServiceActivity.newInstance): the service's WeChat account from the
 * server, copied for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewServiceActivityTest {

    @Test
    public void copiesTheServiceAccountTheServerHolds() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // newInstance only needs a caller to start from, and the bare activity records the intent
        // it receives.
        NewServiceActivity.newInstance(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NewServiceActivity activity = Robolectric.buildActivity(NewServiceActivity.class, intent).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        assertEquals("产品建议", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The card's picture is loaded from what the server sent; then the account is there to copy.
        ImageView card = (ImageView) activity.findViewById(R.id.id_iv_erweima);
        // Glide keeps its current Request in the view's tag under glide_tag. The wait ends once
        // that request has either completed or failed, so a failed image load does not block the
        // copy step.
        assertTrue(AppStart.idleUntil(() -> {
            Object load = card.getTag(R.id.glide_tag);
            return load instanceof Request && (((Request) load).isComplete() || ((Request) load).isFailed());
        }));
        activity.findViewById(R.id.id_tv_copy).performClick();
        // The first item of the clip holds the account as plain text.
        assertEquals("lumbar_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制客服微信账号成功！", AppStart.waitForToast("复制客服微信账号成功！"));
    }
}
