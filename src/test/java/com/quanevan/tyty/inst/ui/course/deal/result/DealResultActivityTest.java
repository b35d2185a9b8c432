package com.quanevan.tyty.inst.ui.course.deal.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.mine.OrderDetailActivityV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.util.GsonUtils;

/** The result screen polls the order until its status is final, then shows how it ended. */
public class DealResultActivityTest extends JobTest {
    private static final String INFO = "order/services/rest/order/o1/info";

    @Test
    public void finishedPurchaseShowsItsTitle() throws Exception {
        reply(INFO, "{\"code\":0,\"order\":{\"orderNo\":\"o1\",\"orderStatus\":\"complete\"}}");
        // the student's terms that are left to handle after the purchase: none
        reply("social/services/rest/group/getStudentPeriodInfo", "{\"code\":0,\"studentPeriod\":{\"userPeriodInfoList\":[]}}");
        signIn();
        // as the purchase's payment opens it (DealResultActivity.start): the order, its type (1, a purchase) and the student
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealResultActivity.class)
                .putExtra("orderId", "o1").putExtra("orderType", 1);
        IntentUtils.putJsonExtraWithKey(intent, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class), SUser.class.getName());
        DealResultActivity<?, ?> a = Robolectric.buildActivity(DealResultActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /" + INFO);
        awaitSent("GET /social/services/rest/group/getStudentPeriodInfo");
        awaitOnScreen(root, "Purchase result");
        awaitOnScreen(root, "Purchase successful");
        awaitOnScreen(root, "View order");
        awaitOnScreen(root, "Continue");
        assertNull("still waiting", ViewFinder.onScreenWithText(root, "Waiting for results"));
    }

    @Test
    public void viewOrderShowsWhatWasBought() throws Exception {
        reply(INFO, "{\"code\":0,\"order\":{\"orderNo\":\"o1\",\"orderStatus\":\"complete\"}}");
        reply("social/services/rest/group/getStudentPeriodInfo", "{\"code\":0,\"studentPeriod\":{\"userPeriodInfoList\":[]}}");
        // The order as the detail reads it (a purchase of one course) and its student
        // with its signed contract: its number and three pictures of it
        reply("order/services/rest/order/o1/detail", "{\"code\":0,\"orderContractNo\":\"C-100\",\"orderContractLink\":[\"http://pic/c1.png\",\"http://pic/c2.png\",\"http://pic/c3.png\"],\"order\":{\"orderNo\":\"o1\",\"orderStatus\":\"complete\","
                + "\"orderType\":\"buyCourse\",\"orderInfo\":{\"buyGoodsPrice\":\"120\",\"buyGoodsInfos\":[{\"goodsTitle\":\"Piano course\",\"goodsNum\":\"10\",\"goodsUnitType\":\"ordinary\",\"goodsGiftNum\":\"0\",\"goodsGiftUnitType\":\"ordinary\",\"goodsPrice\":\"12\",\"goodsTotalPrice\":\"120\"}]}}}");
        reply("user/services/rest/user/OrderDetailBase", "{\"code\":0,\"users\":[{\"nickName\":\"Sam\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealResultActivity.class)
                .putExtra("orderId", "o1").putExtra("orderType", 1);
        IntentUtils.putJsonExtraWithKey(intent, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class), SUser.class.getName());
        DealResultActivity<?, ?> a = Robolectric.buildActivity(DealResultActivity.class, intent).setup().get();
        awaitOnScreen(a.getWindow().getDecorView(), "View order").performClick();
        Intent next = nextScreen(a);
        assertEquals(OrderDetailActivityV2.class.getName(), next.getComponent().getClassName());
        OrderDetailActivityV2 detail = Robolectric.buildActivity(OrderDetailActivityV2.class, next).setup().get();
        awaitOnScreen(detail.getWindow().getDecorView(), "Piano course");
        // a teacher sees the order's line (its item label and its discount), not the student's form of it (which has no discount)
        TextView item = awaitOnScreen(detail.getWindow().getDecorView(), "Item:");
        // the line's name stands beside its label, on its row
        int[] l = new int[2], v = new int[2];
        item.getLocationOnScreen(l);
        ViewFinder.withText(detail.getWindow().getDecorView(), "Piano course").getLocationOnScreen(v);
        assertTrue("the item's name is not beside its label", v[0] >= l[0] + item.getWidth() && v[1] == l[1]);
        awaitOnScreen(detail.getWindow().getDecorView(), "Discount");
        // the order's status, in the status row that an order without a close reason shows
        awaitOnScreen(detail.getWindow().getDecorView(), "Completed");
        // a purchase shows none of a transfer's sections
        assertNull(ViewFinder.onScreenWithText(detail.getWindow().getDecorView(), "Courses transferred out"));
        // the contract's pictures lie side by side, each on screen
        View pictures = detail.findViewById(R.id.rc_contract_pic);
        scrollIntoView(pictures);
        awaitOnScreen(detail.getWindow().getDecorView(), "C-100");
        int[] before = null;
        for (int i = 0; i < 3; i++) {
            View picture = ViewFinder.first(((ViewGroup) pictures).getChildAt(i), RoundImageView.class);
            assertTrue("picture " + (i + 1) + " is not on screen", ViewFinder.onScreen(picture));
            int[] at = new int[2];
            picture.getLocationOnScreen(at);
            assertTrue("the pictures are not side by side", before == null || at[0] > before[0] && at[1] == before[1]);
            before = at;
        }
    }

    @Test
    public void pollsUntilTheOrderFails() throws Exception {
        reply(INFO, "{\"code\":0,\"order\":{\"orderNo\":\"o1\",\"orderStatus\":\"waitPay\"}}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealResultActivity.class)
                .putExtra("orderId", "o1").putExtra("orderType", 1);
        IntentUtils.putJsonExtraWithKey(intent, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class), SUser.class.getName());
        DealResultActivity<?, ?> a = Robolectric.buildActivity(DealResultActivity.class, intent).setup().get();
        awaitSent("GET /" + INFO);
        for (int i = 0; i < 10; i++) idle();
        // still waiting: the screen shows the waiting part and asks again a second later
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_waiting_include_layout).getVisibility());
        reply(INFO, "{\"code\":0,\"order\":{\"orderNo\":\"o1\",\"orderStatus\":\"cancel\",\"failMessage\":\"Card declined\"}}");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 100 && a.findViewById(R.id.course_waiting_include_layout).getVisibility() == View.VISIBLE; i++) idle();
        assertEquals(View.GONE, a.findViewById(R.id.course_waiting_include_layout).getVisibility());
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Purchase failed");
        awaitOnScreen(root, "Card declined");
    }
}
