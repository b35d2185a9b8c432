package com.quanevan.tyty.inst.ui.course.deal.way;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.GsonUtils;

/**
 * J103: with a course and lessons bought (the count the row shows, or one counted up), settling sends the order for
 * verification and goes on to the payment screen, where paying in cash buys the course and shows the sale's result; selling
 * lessons needs a course, and a course needs lessons bought or given: settling without either is refused with the
 * reason, nothing sent.
 */
public class CourseDealActivityTest extends JobTest {
    private static final String VERIFY = "POST /order/services/rest/order/orderVerification";

    private static CourseDealActivity<?, ?> open(List<IClassHourCommodity> courses) {
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDealActivity.class)
                .putExtra("param", new BuyCoursePresenter.Param(user, null, courses));
        return Robolectric.buildActivity(CourseDealActivity.class, intent).setup().get();
    }

    /** Scrolls to the foot of the course list, as the user does, and taps settle there. */
    private static void settle(CourseDealActivity<?, ?> a) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        View settle = ViewFinder.onScreenWithText(list, "Settle");
        assertNotNull("Settle is not on screen: " + ViewFinder.texts(list), settle);
        settle.performClick();
    }

    /** Taps the course row's count button where the user sees it. */
    private static void tapShown(CourseDealActivity<?, ?> a, int id) {
        View button = a.findViewById(id);
        assertTrue("the row's count button is not shown", ViewFinder.onScreen(button));
        button.performClick();
    }

    @Test
    public void sellsLessonsOfACourse() throws Exception {
        signIn();
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"commodityMapId\":\"c1\",\"title\":\"Piano\",\"courseGoodsType\":\"course\","
                + "\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"quantity\":1,\"price\":100,\"totalPrice\":100,\"priceName\":\"Lesson\"}]}", SCourseArgu.class);
        List<IClassHourCommodity> courses = new ArrayList<>();
        courses.add(course);
        CourseDealActivity<?, ?> a = open(courses);
        for (int i = 0; i < 10; i++) idle();
        // two lessons given with it, typed in the row's gift field
        EditText gift = a.findViewById(R.id.given_it);
        scrollIntoView(gift);
        assertTrue("the gift field is not on screen", ViewFinder.onScreen(gift));
        gift.setText("2");
        // the lesson the row starts with is sold as it is shown
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"giftPeriod\":2.0") && verify.contains("\"courseId\":\"c1\"") && verify.contains("\"period\":\"1\"") && verify.contains("\"userId\":\"s1\"")
                && verify.contains("\"handlingDate\":\"" + DateUtils.dateOnlyFormatter.getStartTimeTextNow() + "\""));
        Intent pay = nextScreen(a);
        assertEquals(AccountActivity.class.getName(), pay.getComponent().getClassName());

        // paid in cash on the payment screen, the course is bought and the sale's result shown
        reply("order/services/rest/order/buyCourse", "{\"code\":0,\"order\":{\"orderNo\":\"B1\"}}");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, pay).setup().get();
        awaitOnScreen(account.getWindow().getDecorView(), "Piano");
        awaitOnScreen(account.getWindow().getDecorView(), "Bought: 1 lesson hours;Gift: 2 lesson hours");
        account.findViewById(R.id.cash_cell).performClick();
        ViewFinder.tap(account.getWindow().getDecorView(), "OK");
        String bought = awaitSent("POST /order/services/rest/order/buyCourse");
        assertTrue(bought, bought.contains("\"courseId\":\"c1\"") && bought.contains("\"giftPeriod\":2.0") && bought.contains("\"period\":\"1\"") && bought.contains("\"payType\""));
        assertEquals(DealResultActivity.class.getName(), nextScreen(account).getComponent().getClassName());
    }

    @Test
    public void sellsTheLessonsCountedUp() throws Exception {
        signIn();
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"commodityMapId\":\"c1\",\"title\":\"Piano\",\"courseGoodsType\":\"course\","
                + "\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"quantity\":1,\"price\":100,\"totalPrice\":100,\"priceName\":\"Lesson\"}]}", SCourseArgu.class);
        List<IClassHourCommodity> courses = new ArrayList<>();
        courses.add(course);
        CourseDealActivity<?, ?> a = open(courses);
        for (int i = 0; i < 10; i++) idle();
        // two lessons: one more than the row starts with
        tapShown(a, R.id.buy_plus_btn);
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"period\":\"2\""));
    }

    /** A course priced by the month: its start date picked on the calendar by a finger is sent with the sale. */
    @Test
    public void sellsACourseByTheMonth() throws Exception {
        signIn();
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"commodityMapId\":\"c1\",\"title\":\"Piano\",\"courseGoodsType\":\"course\","
                + "\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"month\",\"quantity\":1,\"price\":300,\"totalPrice\":300,\"priceName\":\"Month\"}]}", SCourseArgu.class);
        List<IClassHourCommodity> courses = new ArrayList<>();
        courses.add(course);
        CourseDealActivity<?, ?> a = open(courses);
        for (int i = 0; i < 10; i++) idle();
        TextView start = a.findViewById(R.id.buy_course_course_start_time);
        scrollIntoView(start);
        assertTrue("the start date is not on screen", ViewFinder.onScreen(start));
        start.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View calendar = picker.findViewById(R.id.study_clock_calendarview);
        assertTrue("the calendar is not on screen", ViewFinder.onScreen(calendar));
        // the month shown is drawn, and a finger taps a day in its third row, through the calendar
        ViewGroup pages = (ViewGroup) ((ViewGroup) calendar).getChildAt(0);
        View page = null;
        for (int i = 0; i < pages.getChildCount(); i++) if (ViewFinder.onScreen(pages.getChildAt(i))) page = pages.getChildAt(i);
        assertTrue("no month of the calendar is on screen", page != null);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = page.getWidth() * 3.5f / 7, y = page.getHeight() * 0.5f;
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue("the picked date is not shown", start.getText().length() > 0);
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"periodType\":\"month\"") && verify.contains("\"startDate\":\""));
    }

    @Test
    public void refusesASaleWithoutCourseOrLessons() throws Exception {
        signIn();
        CourseDealActivity<?, ?> a = open(null);
        for (int i = 0; i < 10; i++) idle();
        settle(a);
        assertEquals("No course added, please add a course", ShadowToast.getTextOfLatestToast());

        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"commodityMapId\":\"c1\",\"title\":\"Piano\",\"courseGoodsType\":\"course\"}", SCourseArgu.class);
        List<IClassHourCommodity> courses = new ArrayList<>();
        courses.add(course);
        a = open(courses);
        for (int i = 0; i < 10; i++) idle();
        // no lessons: the row's count taken down to none
        tapShown(a, R.id.buy_minus_btn);
        settle(a);
        assertEquals("Enter the lesson hours bought or given", ShadowToast.getTextOfLatestToast());
        assertNull(sent(VERIFY));
    }

    /**
     * From the member list's Operate (startForUser, no course yet): the add-course row opens the picker, the lesson card
     * tapped by its name is picked and comes back into the sale, and settling sends the card for verification.
     */
    @Test
    public void addsALessonCardAndSettles() throws Exception {
        signIn();
        reply("social/services/rest/course/courseCard", "{\"code\":0,\"courseCards\":[{\"courseCardId\":\"k1\",\"commodityMapId\":\"k1\",\"title\":\"Ten lessons\","
                + "\"userRange\":\"all\",\"prices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"quantity\":10,\"price\":50,\"totalPrice\":500,\"priceName\":\"Lesson\"}]}]}");
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        BaseActivity members = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseDealActivity.Companion.startForUser(members, user);
        CourseDealActivity<?, ?> a = Robolectric.buildActivity(CourseDealActivity.class, nextScreen(members)).setup().get();
        View root = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ViewFinder.tap(awaitOnScreen(root, "Add course"), "Add course");
        Intent pick = nextScreen(a);
        SelectLessonCardActivity picker = Robolectric.buildActivity(SelectLessonCardActivity.class, pick).setup().get();
        View cards = picker.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(cards, "Lesson cards"), "Lesson cards");
        ViewFinder.tap(awaitOnScreen(cards, "Ten lessons"), "Ten lessons");
        ViewFinder.tap(awaitOnScreen(cards, "OK"), "OK");
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 10; i++) idle();
        View card = ViewFinder.withText(list, "Ten lessons");
        assertNotNull("the card is not in the sale: " + ViewFinder.texts(list), card);
        scrollIntoView(card);
        assertTrue("the card is not on screen", ViewFinder.onScreen(card));
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("k1") && verify.contains("\"userId\":\"s1\""));
    }
}
