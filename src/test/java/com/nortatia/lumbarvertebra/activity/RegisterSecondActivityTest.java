package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.CipherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The second registration step, which the first step opens once the server accepts the SMS code
 * (with the number, the hashed password and the area code). It is
 * opened with the intent the first step builds, for a number whose code was never checked.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSecondActivityTest {

    @Test
    public void checksTheFormAndAFailedRegistrationLeavesTheUserOut() throws Exception {
        AppStart.agree();
        AppServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class)
                .putExtra("phone_num", "13800138000").putExtra("password", CipherUtils.md5("secret"))
                .putExtra("areaCode", "86");
        RegisterSecondActivity activity = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.id_et_nick_name)).setText("腰友");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_button_regist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.id_tv_birthday)).setText("19900315");
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_regist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.id_tv_male).performClick();
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_regist).performClick();
        // the phone's SMS code was never checked (the first step does that)
        assertEquals("请先验证手机号", AppStart.waitForToast("请先验证手机号"));
        assertFalse(AppContext.getPreferences().isLogin());
    }
}
