package com.quanevan.tyty.inst.ui.course.deal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.order.model.SOrderArgu;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import app.util.GsonUtils;

/** Settling a course purchase needs a pay type; the order is created with it and its result screen opens. */
public class AccountActivityTest extends JobTest {
    private static final String BUY = "POST /order/services/rest/order/buyCourse";

    @Test
    public void settlesThePurchase() throws Exception {
        reply("order/services/rest/order/buyCourse", "{\"code\":0,\"order\":{\"orderNo\":\"o9\"}}");
        signIn();
        AccountActivity<?, ?> a = Robolectric.buildActivity(AccountActivity.class, purchaseOfACourse()).setup().get();
        View root = a.getWindow().getDecorView();

        // no pay type chosen: nothing is sent
        ViewFinder.tap(root, "OK");
        assertEquals("Please select the payment method", ShadowToast.getTextOfLatestToast());
        assertNull(sent(BUY));

        // WeChat takes the whole amount, recorded offline
        a.findViewById(R.id.wechat_cell).performClick();
        ViewFinder.tap(root, "OK");
        String line = awaitSent(BUY);
        assertTrue(line, line.contains("\"payType\":\"WeChatPay\"") && line.contains("\"userId\":\"s1\""));
        Intent next = nextScreen(a);
        assertEquals(DealResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o9", next.getStringExtra("orderId"));
    }

    /** The account screen's intent for a student's purchase of a course, as the deal screen builds it. */
    static Intent purchaseOfACourse() {
        SCourseArgu course = new SCourseArgu();
        course.id = "c1";
        course.title = "Piano";
        course.commodityMapId = "c1";
        MyOrderInfo order = new MyOrderInfo(MyOrderInfo.Companion.getOrderType_Purchase(), course).withOrderInit();
        order.getOrder().courseId = "c1";
        order.getOrder().payPrice = 100;
        order.getOrder().courseGoodsType = eGoodsSourceType.course;
        order.getOrder().periodType = ePeriodType.ordinary;
        order.getOrder().period = "10";
        LinkedHashMap<String, MyOrderInfo> orders = new LinkedHashMap<>();
        orders.put("c1", order);
        SOrderArgu arg = new SOrderArgu();
        arg.userId = "s1";
        arg.orderInfos.add(order.getOrder());
        arg.payPrice = 100;
        arg.realPrice = 100;
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("IntentOrders", new AccountActivity.IntentOrders(user, arg, orders, MyOrderInfo.Companion.getOrderType_Purchase()));
        // the extra crosses to the new screen written out, as Android hands it on
        return parcelled(intent);
    }
}
