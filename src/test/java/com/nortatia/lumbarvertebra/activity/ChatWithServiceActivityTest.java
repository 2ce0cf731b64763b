package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The service chats, opened as IntentUtil.toChatWithServiceActivity (and the messages entry's row)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithServiceActivityTest {

    @Test
    public void theConsultButtonOpensTheServiceList() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentUtil.toChatWithServiceActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChatWithServiceActivity activity = Robolectric.buildActivity(ChatWithServiceActivity.class, intent).setup().get();

        TextView consult = (TextView) activity.findViewById(R.id.toolbar_right);
        assertEquals(View.VISIBLE, consult.getVisibility());
        assertEquals("咨询客服", consult.getText().toString());
        consult.performClick();
        assertEquals(ServiceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
