package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.DirectChatSet;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The message charge settings, opened as the me tab's settings icon
 * (IntentUtil.toSetWordsPointsActivity) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWordsPointsActivityTest {

    private static SetWordsPointsActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSetWordsPointsActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SetWordsPointsActivity.class, intent).setup().get();
    }

    @Test
    public void restoresTheStoredDirectChatChargeAndUpdateEndsInTheToast() throws Exception {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        user.setDirect_chat_set(new Gson().fromJson("{\"open_praise_set\":true,\"healthy_point\":\"5\"}", DirectChatSet.class));
        AppContext.getPreferences().setUserInfoBean(user);

        SetWordsPointsActivity activity = open();
        assertTrue(((SwitchButton) activity.findViewById(R.id.sb_open_praise_singlechat)).isChecked());
        assertEquals("5", ((EditText) activity.findViewById(R.id.id_et_point_sum_singlechat)).getText().toString());

        activity.findViewById(R.id.toolbar_right).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anEmptyPointFieldIsRefusedBeforeAnythingIsSent() throws Exception {
        SetWordsPointsActivity activity = open();
        activity.findViewById(R.id.toolbar_right).performClick();
        assertTrue(AppStart.idleUntil(() -> "请填写单聊字数".equals(ShadowToast.getTextOfLatestToast())));
    }
}
