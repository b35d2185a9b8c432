package com.quanevan.tyty.inst.ui.course.deal.way.refund.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.CourseRefundPresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util.GsonUtils;

/**
 * A general refund of a student's lessons at the unit price typed (the field labelled Standard amount shows their total)
 * with the remark typed in the screen's one Remark field is checked by the server as a course quit, then settled on the payment screen (paid back in cash), which makes the refund
 * and shows its result.
 */
public class GeneralRefundActivityTest extends JobTest {
    private static final String VERIFY = "order/services/rest/order/orderVerification/quitCourse";

    @Test
    public void refundsGeneralLessons() throws Exception {
        signIn();
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralRefundActivity.class);
        AppUtils.putJsonExtra(intent, new CourseRefundPresenter.Param.Builder(user).setMoney(8.0).build());
        GeneralRefundActivity<?, ?> a = Robolectric.buildActivity(GeneralRefundActivity.class, intent).setup().get();
        // the refund starts at all of the student's general lessons
        EditText lessons = ViewFinder.first(a.getWindow().getDecorView(), RefundCourseGeneraView.class).findViewById(R.id.buy_sum);
        assertEquals("8", lessons.getText().toString());
        lessons.setText("3");
        // the user types the lessons' unit price in the price cell; the field labelled Standard amount, scrolled on
        // screen, shows the lessons at that price
        View form = ViewFinder.first(a.getWindow().getDecorView(), RefundCourseGeneraView.class);
        // each of the form's labels stands before its field
        assertBefore(ViewFinder.withText(form, "Package purchase lesson hours:"), lessons);
        EditText price = form.findViewById(R.id.course_package_cell).findViewById(R.id.buy_price_num);
        scrollIntoView(price);
        assertTrue("the price field is not on screen", ViewFinder.onScreen(price));
        price.setText("10");
        View amountLabel = ViewFinder.withText(form, "Standard amount:");
        EditText amount = ((View) amountLabel.getParent().getParent()).findViewById(R.id.buy_money);
        scrollIntoView(amount);
        assertTrue("the amount field is not on screen", ViewFinder.onScreen(amount));
        assertBefore(amountLabel, amount);
        assertEquals("¥30", amount.getText().toString());
        // the form spans the screen's width
        assertEquals(((View) form.getParent()).getWidth(), form.getWidth());
        // the remark, typed in the one Remark field the screen shows, goes with the refund
        List<EditText> remarks = new ArrayList<>();
        remarkFields(a.getWindow().getDecorView(), remarks);
        assertEquals(1, remarks.size());
        scrollIntoView(remarks.get(0));
        assertTrue("the remark field is not on screen", ViewFinder.onScreen(remarks.get(0)));
        remarks.get(0).setText("Moving away");

        ViewFinder.tap(a.getWindow().getDecorView(), "Settle");
        String sent = awaitSent("POST /" + VERIFY);
        assertTrue(sent, sent.contains("\"desc\":\"Moving away\"") && sent.contains("\"userId\":\"s1\"") && sent.contains("\"period\":\"3\"") && sent.contains("\"goodPrice\":10.0") && sent.contains("\"realPrice\":30.0"));
        Intent settle = nextScreen(a);
        assertEquals(AccountActivity.class.getName(), settle.getComponent().getClassName());
        // the payment screen shows the refund's general lessons; paid back in cash, the refund is made
        reply("order/services/rest/order/quitCourse", "{\"code\":0,\"order\":{\"orderNo\":\"R1\"}}");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, settle).setup().get();
        idle();
        View screen = account.getWindow().getDecorView();
        // the amount and the line given back read as a refund of the general lessons
        TextView refunded = account.findViewById(R.id.need_pay_tv);
        scrollIntoView(refunded);
        assertTrue(refunded.getText() + "", ViewFinder.onScreen(refunded) && refunded.getText().toString().equals("Refund amount:¥30"));
        assertNull(ViewFinder.onScreenWithText(screen, "Transferred in:"));
        View line = awaitOnScreen(screen, "Refunded:");
        assertTrue(ViewFinder.texts((View) line.getParent()), ViewFinder.texts((View) line.getParent()).contains(RuntimeEnvironment.getApplication().getString(R.string.title_generalhour)));
        account.findViewById(R.id.cash_cell).performClick();
        ViewFinder.tap(screen, "OK");
        String refund = awaitSent("POST /order/services/rest/order/quitCourse");
        assertTrue(refund, refund.contains("\"userId\":\"s1\"") && refund.contains("\"period\":\"3\"") && refund.contains("\"payType\""));
        Intent result = nextScreen(account);
        assertEquals(DealResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(account.isFinishing());
        // the result screen reads as the refund's, and goes on to no transfer
        reply("order/services/rest/order/R1/info", "{\"code\":0,\"order\":{\"orderNo\":\"R1\",\"orderStatus\":\"complete\"}}");
        View done = Robolectric.buildActivity(DealResultActivity.class, result).setup().get().getWindow().getDecorView();
        awaitOnScreen(done, "Refund result");
        awaitOnScreen(done, "Refund successful");
        assertNull(ViewFinder.onScreenWithText(done, "Continue"));
    }

    /** The label stands on screen at the left of its field, in the field's row. */
    private static void assertBefore(View label, View field) {
        int[] l = new int[2], f = new int[2];
        label.getLocationOnScreen(l);
        field.getLocationOnScreen(f);
        assertTrue("the label is not before its field", l[0] + label.getWidth() <= f[0] && l[1] < f[1] + field.getHeight() && f[1] < l[1] + label.getHeight());
        assertTrue("the label is not on screen", ViewFinder.onScreen(label));
    }

    private static void remarkFields(View v, List<EditText> found) {
        if (v instanceof EditText && "Remark".equals(String.valueOf(((EditText) v).getHint())) && v.isShown()) found.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) remarkFields(((ViewGroup) v).getChildAt(i), found);
        }
    }
}
