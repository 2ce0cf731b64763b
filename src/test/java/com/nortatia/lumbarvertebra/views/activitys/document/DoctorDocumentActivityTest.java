/*
 * Opens the doctors' articles with the LUMBAR_DOC load type through IntentUtil and checks the
 * title it sets. The publish text routes on the stored user's member field: it opens
 * PayMemberActivity for the user as logged in, and PostArticlesActivity once member is "vip". The
 * test changes the bean AppStart.login returned and writes it back through AppContext preferences
 * after the activity exists. This shows the activity reads the member value when the click
 * happens.
 */
package com.nortatia.lumbarvertebra.views.activitys.document;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The doctors' articles, opened as the recovery tab's entry (IntentUtil.toDoctorDocumentActivity)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorDocumentActivityTest {

    @Test
    public void titleFollowsTheLoadTypeAndPublishOpensThePostScreen() {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The load type is passed as the second argument, and the activity's title and post extra
        // both follow from it.
        IntentUtil.toDoctorDocumentActivity(caller, DoctorDocumentActivity.LoadType.LUMBAR_DOC);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        DoctorDocumentActivity activity = Robolectric.buildActivity(DoctorDocumentActivity.class, intent).setup().get();

        assertEquals("腰椎知识", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        // Publishing is for members: a plain user is sent to the membership screen first.
        activity.findViewById(R.id.base_list_right_tv).performClick();
        assertEquals(PayMemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After paying, as PayLoadingActivity stores it, the post screen opens with the load type.
        user.setmember("vip");
        AppContext.getPreferences().setUserInfoBean(user);
        activity.findViewById(R.id.base_list_right_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostArticlesActivity.class.getName(), next.getComponent().getClassName());
        // getStringExtra works here because LoadType.LUMBAR_DOC is a String, and the post screen
        // receives that same value as article_type.
        assertEquals(DoctorDocumentActivity.LoadType.LUMBAR_DOC, next.getStringExtra("article_type"));
    }
}
