package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The counsel (chat list) tab, opened from the third bottom tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CounselTabFragmentTest {

    @Test
    public void searchNeedsMembershipAndLogoutLeavesTheEmptyHint() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
        home.findViewById(R.id.tab_counsel_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();

        // The search bar is the header the tab puts above its list; a plain user is offered
        // membership instead.
        tab.findViewById(R.id.search_rl).performClick();
        assertEquals(PayMemberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // After a logout the rows are cleared and the list shows its empty hint.
        EventBus.getDefault().post(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = (TextView) tab.findViewById(R.id.id_tv);
        assertEquals("您可以点击右上角加号，添加聊天！", hint.getText().toString());
    }
}
