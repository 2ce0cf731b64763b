package com.nortatia.lumbarvertebra.views.activitys.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.adapter.comment.ReplyDetailAdapter;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyDetailListActivityTest {

    @Test
    public void caseRepliesFailToLoadAndBackReportsToTheCaller() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As a case's comment list opens the replies of one comment.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toReplyDetailListActivity(host, "r1", "case_reply", 10, "c1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReplyDetailListActivity activity = Robolectric.buildActivity(ReplyDetailListActivity.class, intent).setup().get();

        assertEquals("评论列表", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        AppStart.idleUntil(() -> false);
        RecyclerView list = activity.findViewById(R.id.base_list_rv);
        assertEquals(0, ((ReplyDetailAdapter) list.getAdapter()).getData().size());
        // The reply bar waits in its stub until replies come.
        assertTrue(activity.findViewById(R.id.comment_list_reply_vs) instanceof ViewStub);

        activity.onBackPressed();
        assertEquals(1002, shadowOf(activity).getResultCode());
    }
}
