/*
 * Checks the screen that picks how many doctors to pay for. It is started with a permission bean
 * holding a service fee and two priced tiers, a null case id and an empty case. The test steps the
 * plus and minus counters, reads the total, and checks the extras passed to PayCaseActivity. The
 * @Before method agrees to the terms and logs in before each test.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectDocToPayActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * Builds one price tier from its title and its price per doctor.
     */
    private static PriceBean price(String title, float num) {
        PriceBean bean = new PriceBean();
        bean.setPriceTitle(title);
        bean.setPriceNum(num);
        return bean;
    }

    @Test
    public void countsDoctorsPerTierAddsUpThePriceAndNeedsTwoDoctorsToPay() throws Exception {
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();
        rfgip.setService_fee(20);
        // Two tiers cost 50 and 80 per doctor, and the service fee is 20.
        rfgip.setPrice_list(new ArrayList<>(Arrays.asList(price("主治医师", 50), price("副主任医师", 80))));
        // The question screen passes the permission data and the case on.
        Activity questions = Robolectric.buildActivity(Activity.class).setup().get();
        // The null case id is cast to String so putExtra picks the String overload.
        questions.startActivity(new Intent(questions, SelectDocToPayActivity.class)
                .putExtra("rfgip", rfgip).putExtra("CASE_ID", (String) null)
                .putExtra("POST_MEDICAL_CASE_DATA", new PostMedicalCaseBean()));
        SelectDocToPayActivity activity = Robolectric.buildActivity(SelectDocToPayActivity.class,
                shadowOf(questions).getNextStartedActivity()).setup().get();

        assertEquals("主治医师", ((TextView) activity.findViewById(R.id.id_tv_professor)).getText().toString());
        // Only the tiers that have a price can be chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_big_professor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_top_professor).getVisibility());

        activity.findViewById(R.id.id_iv_plus1).performClick();
        activity.findViewById(R.id.choose_doc_pay_tv).performClick();
        // One doctor is not enough to pay, so the pay tap only shows the toast.
        assertEquals("至少选两位医生", ShadowToast.getTextOfLatestToast());

        // Counter trace: tier 1 went to 1 above; now it goes to 2, tier 2 goes to 1, minus brings
        // tier 1 back to 1, and the last plus makes it 2 again, for three doctors in all.
        activity.findViewById(R.id.id_iv_plus1).performClick();
        activity.findViewById(R.id.id_iv_plus2).performClick();
        activity.findViewById(R.id.id_iv_minus1).performClick();
        activity.findViewById(R.id.id_iv_plus1).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.id_tv_days1)).getText().toString());
        // fee 20 + 2 x 50 + 1 x 80
        assertEquals(activity.getString(R.string.choose_doctor_money, "20", "200"),
                ((TextView) activity.findViewById(R.id.choose_doc_des_title1)).getText().toString());

        activity.findViewById(R.id.choose_doc_pay_tv).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayCaseActivity.class.getName(), pay.getComponent().getClassName());
        // The total goes as the string "200" under the key totelFee, and the fee goes separately
        // as "20". payType is case_v2 for this flow.
        assertEquals("200", pay.getStringExtra("totelFee"));
        assertEquals("20", pay.getStringExtra("service_price"));
        assertEquals("case_v2", pay.getStringExtra("payType"));
    }
}
