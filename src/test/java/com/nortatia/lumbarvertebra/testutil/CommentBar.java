package com.nortatia.lumbarvertebra.testutil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;

import org.robolectric.shadows.ShadowToast;

/** The comment bar of the detail screens (a dynamic's, an article's): typing and sending replies. */
public final class CommentBar {

    private CommentBar() {
    }

    /** Sends an empty reply (refused with the app's message), then each reply, each ending in the app's success toast. */
    public static void reply(Activity activity, String... replies) throws InterruptedException {
        String[] all = new String[replies.length + 1];
        all[0] = "";
        System.arraycopy(replies, 0, all, 1, replies.length);
        for (String reply : all) {
            ((EditText) activity.findViewById(R.id.edittext_comment)).setText(reply);
            Thread.sleep(1100); // the app ignores a tap within a second of the last one
            activity.findViewById(R.id.img_comment_submit).performClick();
            String expected = reply.isEmpty() ? "不能回复空信息" : "回复成功！";
            assertEquals(expected, AppStart.waitForToast(expected));
            ShadowToast.reset();
        }
    }
}
