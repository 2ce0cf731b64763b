package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The live rooms. Nothing in the app opens it; the manifest joins it to the home screen and it is
 * opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLiveActivityTest {

    private static NewLiveActivity open() {
        return Robolectric.buildActivity(NewLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLiveActivity.class)).setup().get();
    }

    /**
     * An administrator gets the "create a room" header, which opens the room screen in create
     * mode; the room list request ends in the network toast.
     */
    @Test
    public void anAdministratorCanStartANewRoom() throws Exception {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        user.setTitle("管理员");
        AppContext.getPreferences().setUserInfoBean(user);

        NewLiveActivity activity = open();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        Screens.header(activity.findViewById(R.id.ultimate_recycler_view)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnLineLiveDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("build", false));
    }

}
