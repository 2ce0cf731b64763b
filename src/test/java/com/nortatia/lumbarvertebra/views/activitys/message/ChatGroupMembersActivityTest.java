package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat group's members. Only the chat room screen (kept out of the build) opens it; the manifest
 * joins it to that screen and it is opened by the intent that screen builds. The members come from
 * the Tencent IM SDK, whose server never answers here.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupMembersActivityTest {

    @Test
    public void showsTheGroupNameAndNoMembersWhileTheImServerIsSilent() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupMembersActivity.class);
        intent.putExtra("groupId", "g1");
        intent.putExtra("groupName", "腰椎康复群");
        ChatGroupMembersActivity activity = Robolectric.buildActivity(ChatGroupMembersActivity.class, intent).setup().get();

        assertEquals("腰椎康复群", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.base_list_rv)).getAdapter();
        assertEquals(0, adapter.getData().size());
    }
}
