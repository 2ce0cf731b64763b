/*
 * Follows a paid book from its buy page into the membership offer and the pay flow. There a
 * balance payment is refused, leaving one unpaid order that my log lists and details. The second
 * test shows that the unbought book's reading progress opens a reader, which turns to the
 * membership prompt and records no reading. Both tests start from openPaidBook, which opens the
 * page from Store's b2 entry the way the course lists do.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.webview.BrowserActivity;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.Store;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A course's buy page, opened from a course list (IntentUtil.toPurchaseCoursesActivity): a paid
 * book is bought through membership, and the order stays unpaid; my log lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCoursesActivityTest {

    @Test
    public void buyingAPaidBookLeavesAnUnpaidOrderInTheLog() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseCoursesActivity book = openPaidBook(host).get();
        // The price shows as stored, "98", before the bottom button's text settles.
        assertEquals("98", text(book, R.id.id_tv_money));
        TextView bottom = book.findViewById(R.id.id_bottom_tv);
        // The test waits for the bottom text to reach 购买, the not-bought state that the click
        // below relies on.
        assertTrue(AppStart.idleUntil(() -> "购买".equals(bottom.getText().toString())));

        // Clears the starts made while loading, so the next started activity is the one this click
        // opens.
        shadowOf(book).clearNextStartedActivities();
        bottom.performClick();
        PayMemberActivity member = Robolectric.buildActivity(PayMemberActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        // The membership offer loads asynchronously. Its second plan, 198 元/年, is the one bought.
        assertTrue(AppStart.idleUntil(() -> "198".equals(text(member, R.id.id_tv_pay2))));
        assertEquals("元/年", text(member, R.id.id_tv_pay2_des));
        // id_rl_pay2 selects the second plan, and id_rl_buy starts the pay-method screen for a
        // result.
        member.findViewById(R.id.id_rl_pay2).performClick();
        member.findViewById(R.id.id_rl_buy).performClick();
        PayCaseActivity payWay = Robolectric.buildActivity(PayCaseActivity.class,
                shadowOf(member).getNextStartedActivityForResult().intent).setup().get();

        // The balance (0) pays nothing: refused, the order stays unpaid.
        payWay.findViewById(R.id.id_yuepay_gou_iv).performClick();
        payWay.findViewById(R.id.id_pay_button).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(payWay).getNextStartedActivityForResult();
        // PayLoadingActivity makes the payment itself, here from the balance chosen on the
        // previous screen.
        PayLoadingActivity paying = Robolectric.buildActivity(PayLoadingActivity.class, pay.intent).setup().get();
        assertEquals("余额不足，订单未支付", AppStart.waitForToast("余额不足，订单未支付"));
        assertTrue(paying.isFinishing());
        // 99 marks the payment as not made, as the pay-method screen does.
        assertEquals(99, shadowOf(paying).getResultCode());
        Map<String, Object> order = Store.where("order", "user_id", "u1").get(0);
        // The order carries the plan's 198, not the book's 98, because the purchase went through
        // membership.
        assertEquals("198", order.get("total_fee"));
        assertEquals("unpaid", order.get("status"));
        // member stays an empty string, so the user did not become a member.
        assertEquals("", Store.find("user", "u1").get("member"));

        IntentUtil.toMyLogActivity(host);
        MyLogActivity log = Robolectric.buildActivity(MyLogActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        UltimateRecyclerView list = log.findViewById(R.id.ultimate_recycler_view);
        assertTrue(AppStart.idleUntil(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 1));
        // Lays out the window so the recycler view binds its row before the row's title is read by
        // id.
        Screens.layout(log.getWindow().getDecorView());
        // The log title is 订单 followed by the stored order's id.
        assertEquals("订单 " + order.get("id"), text(log, R.id.id_tv_title));
        log.findViewById(R.id.id_container).performClick();
        Intent detail = Screens.parcelled(shadowOf(log).getNextStartedActivity());
        LogDetailActivity entry = Robolectric.buildActivity(LogDetailActivity.class, detail).setup().get();
        // Only the prefix is compared: pay type, amount with 元 and the unpaid mark. The finish
        // time that follows varies from run to run.
        assertTrue(text(entry, R.id.id_tv_content).startsWith("vip 198元，未支付。【 完成时间："));
    }

    @Test
    public void anUnpaidBookIsNotReadByItsReadingProgress() throws Exception {
        AppStart.agree();
        AppStart.login();
        ActivityController<PurchaseCoursesActivity> page = openPaidBook(Robolectric.buildActivity(Activity.class).setup().get());
        PurchaseCoursesActivity book = page.get();
        // idleRequests lets the page's requests finish before the tap.
        AppStart.idleRequests();

        // 阅读进度 opens the reader, whose page and saved progress are refused with the membership prompt.
        book.findViewById(R.id.id_tv_reject_reason).performClick();
        ActivityController<BrowserActivity> reader = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(book).getNextStartedActivity()).setup();
        // The reader refuses with the membership toast and starts PayMemberActivity.
        assertEquals("升级为VIP，才能使用此功能", AppStart.waitForToast("升级为VIP，才能使用此功能"));
        assertEquals(PayMemberActivity.class.getName(), shadowOf(reader.get()).getNextStartedActivity().getComponent().getClassName());
        // The page is paused while the reader is in front and resumed after the reader is
        // destroyed. Any refresh on resume therefore runs before the checks below.
        page.pause();
        reader.pause().stop().destroy();
        page.resume();
        AppStart.idleRequests();
        // No book_read row exists for u1, so the refused reader saved no progress.
        assertTrue(Store.where("book_read", "user_id", "u1").isEmpty());
        assertEquals("购买", text(book, R.id.id_bottom_tv));
        book.findViewById(R.id.course_left_button_tv).performClick();
        // The default of true makes a missing isHasBought extra fail the check.
        assertFalse(shadowOf(book).getNextStartedActivity().getBooleanExtra("isHasBought", true));
    }

    /** The data file's paid book b2, opened from the host as the course lists open a book. */
    private static ActivityController<PurchaseCoursesActivity> openPaidBook(Activity host) {
        // Round-trips the stored map through JSON to get the BookInfo bean that
        // toPurchaseCoursesActivity takes.
        BookInfo paid = new Gson().fromJson(new Gson().toJson(Store.find("book", "b2")), BookInfo.class);
        IntentUtil.toPurchaseCoursesActivity(host, paid);
        // The page is built from the host's started intent, passed through Screens.parcelled, and
        // returned set up but not yet checked.
        return Robolectric.buildActivity(PurchaseCoursesActivity.class, Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
