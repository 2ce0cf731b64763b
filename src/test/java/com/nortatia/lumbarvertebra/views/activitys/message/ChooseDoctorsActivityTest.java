/*
 * Checks the doctor picker opened with choose_type professor: it titles itself 选择医生, lists the
 * server's three doctors in server order with each one's hospital, and tapping a doctor starts a
 * chat with that doctor. The list loads asynchronously, so the test waits for the row count before
 * reading names and hospitals.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a doctor, opened from the counsel tab's add menu ("专家咨询", choose_type professor):
 * the server's doctors with their hospitals.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseDoctorsActivityTest {

    @Test
    public void listsTheDoctorsWithTheirHospitals() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDoctorsActivity.class);
        // professor is the choose_type value the counsel tab's 专家咨询 entry sends.
        intent.putExtra("choose_type", "professor");
        ChooseDoctorsActivity activity = Robolectric.buildActivity(ChooseDoctorsActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.base_list_rv);

        assertEquals("选择医生", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        // Waits only for the count; the names and hospitals are compared once all three rows are
        // in.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).size() == 3));
        assertEquals(Arrays.asList("李医生", "张医生", "王医生"), Rows.texts(list, R.id.id_tv_nick_name));
        // The hospital sits in the id_tv_person_num view of each row; two doctors share 仁和骨科医院, so
        // duplicates are kept in order, not merged.
        assertEquals(Arrays.asList("仁和骨科医院", "仁和骨科医院", "康复医学中心"), Rows.texts(list, R.id.id_tv_person_num));

        // The doctor tapped is the partner of the chat it opens.
        Rows.row(list, R.id.id_tv_nick_name, "张医生").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 张医生 is d2, and the chat receives the id as userId and the display name as nickName.
        assertEquals("d2", chat.getStringExtra("userId"));
        assertEquals("张医生", chat.getStringExtra("nickName"));
    }
}
