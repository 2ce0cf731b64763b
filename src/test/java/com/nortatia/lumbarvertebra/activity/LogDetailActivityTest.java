package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.SystemLogBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One log entry, opened from a row of the transaction log (LogDetailActivity.newInstance).
 */
@RunWith(RobolectricTestRunner.class)
public class LogDetailActivityTest {

    @Test
    public void showsTheEntryWithItsTime() throws Exception {
        AppStart.agree();
        AppStart.login();
        SystemLogBean entry = new Gson().fromJson("{\"title\":\"提现\",\"content\":\"提现10元\","
                + "\"update_time\":\"1700000000000\"}", SystemLogBean.class);
        MyLogActivity log = Robolectric.buildActivity(MyLogActivity.class).setup().get();
        LogDetailActivity.newInstance(log, entry);
        LogDetailActivity activity = Robolectric.buildActivity(LogDetailActivity.class,
                Screens.parcelled(shadowOf(log).getNextStartedActivity())).setup().get();

        assertEquals("日志详情", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("提现", ((TextView) activity.findViewById(R.id.id_tv_title)).getText().toString());
        assertEquals("提现10元。【 完成时间：" + DateUtils.getTime(1700000000000L) + " 】",
                ((TextView) activity.findViewById(R.id.id_tv_content)).getText().toString());
    }
}
