package com.quanevan.tyty.inst.ui.course.deal.way.switchto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.CourseRefundActivityTest;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.general.RefundCourseGeneraView;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;

import app.dialog4.LoadingDialogManager;
import app.util.GsonUtils;

/**
 * With lessons out and a course in, settling sends the transfer for verification and goes on to the account; a
 * transfer needs lessons to move out and a course to move them into; settling without either is refused with the
 * reason, nothing sent.
 */
public class SwitchCourseActivityTest extends JobTest {

    /** The transfer screen for Sam, as its starters open it (with the student's general lessons, when there are any). */
    private static SwitchCourseActivity<?, ?> open(double generalLessons) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchCourseActivity.class);
        AppUtils.putJsonExtra(intent, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class));
        if (generalLessons > 0) intent.putExtra("GeneralCourseNum", generalLessons);
        SwitchCourseActivity<?, ?> a = Robolectric.buildActivity(SwitchCourseActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        return a;
    }

    @Test
    public void transfersGeneralLessonsIntoACourse() throws Exception {
        signIn();
        SwitchCourseActivity<?, ?> a = open(10);
        // the lessons moved out, all ten of them, read on one line in their field
        EditText lessons = ViewFinder.first(a.getWindow().getDecorView(), RefundCourseGeneraView.class).findViewById(R.id.buy_sum);
        scrollIntoView(lessons);
        assertTrue("the lesson count is not on screen", ViewFinder.onScreen(lessons));
        assertEquals("10", lessons.getText().toString());
        assertEquals("the lesson count reads on more than one line", 1, lessons.getLineCount());
        addCourseIn(a);
        ViewFinder.tap(a.getWindow().getDecorView(), "Settle");
        String verify = awaitSent("POST /order/services/rest/order/orderVerification");
        assertTrue(verify, verify.contains("\"courseId\":\"c2\"") && verify.contains("\"sourceOrderInfos\":[{\"courseGoodsType\":\"courseCard\",\"period\":\"10") && verify.contains("\"userId\":\"s1\""));
        assertEquals(AccountActivity.class.getName(), nextScreen(a).getComponent().getClassName());
    }

    /** On a phone held upright the transfer-in stands below the transfer-out, its "Add course" on screen to tap, the lesson count on one line (texts measured as drawn). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transfersGeneralLessonsOnAPhone() throws Exception {
        transfersGeneralLessonsIntoACourse();
    }

    @Test
    public void refusesATransferWithoutSourceOrTarget() throws Exception {
        signIn();
        SwitchCourseActivity<?, ?> a = open(0);
        ViewFinder.tap(a.getWindow().getDecorView(), "Settle");
        assertEquals("No course to switch to", ShadowToast.getTextOfLatestToast());

        // the student's general lessons move out, but into no course yet
        a = open(5);
        ViewFinder.tap(a.getWindow().getDecorView(), "Settle");
        assertEquals("No transfer item added, please add an item", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /order/services/rest/order/orderVerification"));
    }

    /** Opened from the Lesson hours summary's course menu: the course's orders are loaded, shown and moved out. */
    @Test
    public void transfersACoursesOrdersIntoACourse() throws Exception {
        signIn();
        reply("social/services/rest/course/orders/course", "{\"code\":0,\"courses\":[{\"title\":\"Piano term\",\"commodityMapId\":\"m1\",\"courseGoodsType\":\"course\","
                + "\"classOrderPeriods\":[" + CourseRefundActivityTest.period("p1", "NO-77", 10, 2) + "," + CourseRefundActivityTest.period("p2", "NO-78", 4, 0) + "]}]}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SUser sam = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        SCourseArgu piano = GsonUtils.fromJson("{\"id\":\"c1\",\"title\":\"Piano term\",\"courseGoodsType\":\"course\",\"residueNumberList\":[{\"courseId\":\"c1\"}]}", SCourseArgu.class);
        SwitchCourseActivity.Companion.startWithPurchasedCourse(host, sam, piano);
        String orders = awaitSent("POST /social/services/rest/course/orders/course");
        assertTrue(orders, orders.contains("\"c1\"") && orders.contains("\"s1\""));
        SwitchCourseActivity<?, ?> a = Robolectric.buildActivity(SwitchCourseActivity.class, nextScreen(host)).setup().get();
        for (int i = 0; i < 5; i++) idle();
        View root = a.getWindow().getDecorView();
        for (String shown : new String[] {"NO-77", "Remaining purchased: 10", "NO-78", "Remaining purchased: 4"}) {
            View field = ViewFinder.withText(root, shown);
            scrollIntoView(field);
            assertTrue(shown + " is not on screen", ViewFinder.onScreen(field));
        }
        addCourseIn(a);
        ViewFinder.tap(root, "Settle");
        String verify = awaitSent("POST /order/services/rest/order/orderVerification");
        assertTrue(verify, verify.contains("\"courseId\":\"c2\"") && verify.contains("\"sourceOrderNo\":\"NO-77\"") && verify.contains("\"sourceOrderNo\":\"NO-78\""));
        Intent toAccount = parcelled(nextScreen(a));
        assertEquals(AccountActivity.class.getName(), toAccount.getComponent().getClassName());
        // the account lists the course's orders moved out under the course's title, and the course moved in under its own
        Activity account = Robolectric.buildActivity(AccountActivity.class, toAccount).setup().get();
        View out = (View) awaitOnScreen(account.getWindow().getDecorView(), "Piano term").getParent();
        assertEquals("Transferred out:", ((TextView) out.findViewById(R.id.account_type_tv)).getText().toString());
        View violin = ViewFinder.withText(account.getWindow().getDecorView(), "Violin");
        assertTrue("the course moved in is not named; the screen reads " + ViewFinder.texts(account.getWindow().getDecorView()), violin != null);
        scrollIntoView(violin);
        assertTrue("the course moved in is not on screen", ViewFinder.onScreen(violin));
        View in = (View) violin.getParent();
        assertEquals("Transferred in:", ((TextView) in.findViewById(R.id.account_type_tv)).getText().toString());
        // paid in cash, the transfer is sent as a transfer
        View cash = account.findViewById(R.id.cash_cell);
        scrollIntoView(cash);
        assertTrue("the cash payment is not on screen", ViewFinder.onScreen(cash));
        cash.performClick();
        ViewFinder.tap(account.getWindow().getDecorView(), "OK");
        String sent = awaitSent("POST /order/services/rest/order/transformCourse");
        assertTrue(sent, sent.contains("\"sourceOrderNo\":\"NO-77\"") && sent.contains("\"payType\""));
    }

    /** From the Lesson hours summary's course menu, a course with no orders left to move opens no transfer and leaves the summary free. */
    @Test
    public void aCourseWithNoOrdersLeftLeavesTheSummaryFree() throws Exception {
        signIn();
        reply("social/services/rest/course/orders/course", "{\"code\":0,\"courses\":[]}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SUser sam = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        SCourseArgu piano = GsonUtils.fromJson("{\"id\":\"c1\",\"title\":\"Piano term\",\"courseGoodsType\":\"course\",\"residueNumberList\":[{\"courseId\":\"c1\"}]}", SCourseArgu.class);
        SwitchCourseActivity.Companion.startWithPurchasedCourse(host, sam, piano);
        awaitSent("POST /social/services/rest/course/orders/course");
        awaitScreenLoaded(host);
        assertFalse("the loading stays over the summary", ((LoadingDialogManager) ReflectionHelpers.getField(host, "loadingHelper")).isShowing());
        assertNull("a transfer opens with no order", shadowOf(host).getNextStartedActivity());
    }

    /** The course in, from the lesson-card picker. */
    private static void addCourseIn(SwitchCourseActivity<?, ?> a) throws InterruptedException {
        View add = ViewFinder.withText(a.getWindow().getDecorView(), "Add course");
        scrollIntoView(add);
        assertTrue("\"Add course\" is not on screen", ViewFinder.onScreen(add));
        add.performClick();
        Intent picker = nextScreen(a);
        assertEquals(SelectLessonCardActivity.class.getName(), picker.getComponent().getClassName());
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c2\",\"commodityMapId\":\"c2\",\"title\":\"Violin\",\"courseGoodsType\":\"course\","
                + "\"coursePrices\":[{\"id\":\"p2\",\"priceType\":\"ordinary\",\"quantity\":1,\"price\":50,\"totalPrice\":50,\"priceName\":\"Lesson\"}]}", SCourseArgu.class);
        LinkedHashMap<String, SCourseArgu> courses = new LinkedHashMap<>();
        courses.put("c2", course);
        LinkedHashMap<String, IClassHourCommodity> picked = new LinkedHashMap<>(courses);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("param", new SelectLessonCardParam(courses, new LinkedHashMap<>(), picked)));
        for (int i = 0; i < 5; i++) idle();
    }
}
