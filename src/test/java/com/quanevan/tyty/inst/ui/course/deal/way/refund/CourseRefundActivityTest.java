package com.quanevan.tyty.inst.ui.course.deal.way.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.GsonUtils;

/** A course's refund, opened as the Lesson hours summary's course menu opens it, shows each order's lessons and balance and sends the refund. */
public class CourseRefundActivityTest extends JobTest {

    @Test
    public void refundsACoursesOrders() throws Exception {
        signIn();
        reply("social/services/rest/course/orders/course", "{\"code\":0,\"courses\":[{\"title\":\"Piano term\",\"commodityMapId\":\"m1\",\"courseGoodsType\":\"course\","
                + "\"classOrderPeriods\":[" + period("p1", "NO-77", 10, 2) + "," + period("p2", "NO-78", 4, 0) + "]}]}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SUser sam = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        CourseRefundActivity.Companion.start(host, sam, new ArrayList<>(Arrays.asList("c1")), eGoodsSourceType.course);
        CourseRefundActivity<?, ?> a = Robolectric.buildActivity(CourseRefundActivity.class, nextScreen(host)).setup().get();
        View root = a.getWindow().getDecorView();
        String orders = awaitSent("POST /social/services/rest/course/orders/course");
        assertTrue(orders, orders.contains("\"c1\"") && orders.contains("\"s1\""));
        awaitLoaded();
        // each order's row: its number, lessons left and the money they are worth
        for (String shown : new String[] {"NO-77", "Remaining purchased: 10", "Remaining gifted: 2", "Lesson balance: ¥100", "NO-78", "Remaining purchased: 4"}) {
            View field = ViewFinder.withText(root, shown);
            scrollIntoView(field);
            assertTrue(shown + " is not on screen", ViewFinder.onScreen(field));
        }

        ViewFinder.tap(root, "Settle");
        String sent = awaitSent("POST /order/services/rest/order/orderVerification/quitCourse");
        assertTrue(sent, sent.contains("\"userId\":\"s1\"") && sent.contains("\"sourceOrderNo\":\"NO-77\"") && sent.contains("\"sourceOrderNo\":\"NO-78\""));
        Intent settle = nextScreen(a);
        assertEquals(AccountActivity.class.getName(), settle.getComponent().getClassName());
        // paid back in cash, the refund is made
        reply("order/services/rest/order/quitCourse", "{\"code\":0,\"order\":{\"orderNo\":\"R1\"}}");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, settle).setup().get();
        idle();
        // the payment screen reads as a refund: its amount and each line of the course given back
        TextView amount = account.findViewById(R.id.need_pay_tv);
        assertTrue(amount.getText() + "", ViewFinder.onScreen(amount) && amount.getText().toString().startsWith("Refund amount:"));
        assertNull(ViewFinder.onScreenWithText(account.getWindow().getDecorView(), "Transferred in:"));
        View line = awaitOnScreen(account.getWindow().getDecorView(), "Refunded:");
        assertTrue("the line names no course", ViewFinder.texts((View) line.getParent()).contains("Piano term"));
        View cash = account.findViewById(R.id.cash_cell);
        scrollIntoView(cash);
        assertTrue("the cash payment is not on screen", ViewFinder.onScreen(cash) && cash.isEnabled());
        cash.performClick();
        ViewFinder.tap(account.getWindow().getDecorView(), "OK");
        String refund = awaitSent("POST /order/services/rest/order/quitCourse");
        assertTrue(refund, refund.contains("\"userId\":\"s1\"") && refund.contains("NO-77"));
        // the result screen reads as the refund's, and goes on to no transfer
        reply("order/services/rest/order/R1/info", "{\"code\":0,\"order\":{\"orderNo\":\"R1\",\"orderStatus\":\"complete\"}}");
        DealResultActivity<?, ?> result = Robolectric.buildActivity(DealResultActivity.class, nextScreen(account)).setup().get();
        View done = result.getWindow().getDecorView();
        awaitOnScreen(done, "Refund result");
        awaitOnScreen(done, "Refund successful");
        assertNull(ViewFinder.onScreenWithText(done, "Continue"));
    }

    /** One of the course's orders with the lessons bought and gifted still left (10 yuan a lesson). */
    public static String period(String id, String orderNo, int bought, int gifted) {
        return "{\"id\":\"" + id + "\",\"courseId\":\"c1\",\"orderNo\":\"" + orderNo + "\",\"sourceType\":\"app\",\"periodPrice\":10,\"periodBalance\":" + bought * 10
                + ",\"rollinAvailable\":" + bought + ",\"giftAvailable\":" + gifted + ",\"rollinPeriodType\":\"ordinary\",\"giftPeriodType\":\"ordinary\"}";
    }
}
