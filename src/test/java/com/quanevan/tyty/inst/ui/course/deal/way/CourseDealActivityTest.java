package com.quanevan.tyty.inst.ui.course.deal.way;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.util.GsonUtils;

/**
 * With a course and lessons bought (the count the row shows, or one counted up), settling sends the order for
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

    /**
     * A course priced by the month: its start date picked on the calendar by a finger, on the month's last day (in its
     * last week, which the calendar shows with the others), is shown and sent with the sale.
     */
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
        // the month shown is drawn
        ViewGroup pages = (ViewGroup) ((ViewGroup) calendar).getChildAt(0);
        View page = null;
        for (int i = 0; i < pages.getChildCount(); i++) if (ViewFinder.onScreen(pages.getChildAt(i))) page = pages.getChildAt(i);
        assertTrue("no month of the calendar is on screen", page != null);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        // its last day: the month's days stand Sunday first in six rows, under a thin row of week names
        Calendar day = Calendar.getInstance();
        int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        int cell = day.get(Calendar.DAY_OF_WEEK) - 1 + last - 1;
        day.set(Calendar.DAY_OF_MONTH, last);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + page.getWidth() * (cell % 7 + 0.5f) / 7, y = at[1] + page.getHeight() * (cell / 7 + 0.5f) / 6;
        Rect shown = new Rect();
        assertTrue("the month's last week is not on screen: " + page.getHeight() + " px of month in " + calendar.getHeight(),
                calendar.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
        // a finger taps it, through the dialog's window
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("the picked date is not shown", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(day.getTime()), start.getText().toString());
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"periodType\":\"month\"") && verify.contains("\"startDate\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime())));
    }

    /** The same on a phone held upright (the portrait app's calendar dialog). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void sellsACourseByTheMonthOnAPhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            sellsACourseByTheMonth();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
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
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);
        addInPicker(a, list, "Lesson cards", null, null, "Ten lessons");
        View card = ViewFinder.withText(list, "Ten lessons");
        assertNotNull("the card is not in the sale: " + ViewFinder.texts(list), card);
        scrollIntoView(card);
        assertTrue("the card is not on screen", ViewFinder.onScreen(card));
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("k1") && verify.contains("\"userId\":\"s1\""));
    }

    /**
     * Add course from the sale's foot: in the picker, the tab (null: the one it opens on), its list's pages ended by
     * the last page's reply (null: one page), the items ticked and OK; the picks come back to the sale.
     */
    private void addInPicker(CourseDealActivity<?, ?> a, RecyclerView list, String tab, String path, String lastPage, String... items) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Add course"), "Add course");
        Intent pick = nextScreen(a);
        SelectLessonCardActivity picker = Robolectric.buildActivity(SelectLessonCardActivity.class, pick).setup().get();
        View shown = picker.getWindow().getDecorView();
        if (tab != null) ViewFinder.tap(awaitOnScreen(shown, tab), tab);
        if (path != null) lastPageAfterFirst(path, lastPage);
        for (String item : items) ViewFinder.tap(awaitOnScreen(shown, item), item);
        ViewFinder.tap(awaitOnScreen(shown, "OK"), "OK");
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 10; i++) idle();
    }

    /** The row of the sale that shows this course, the list scrolled to it as the user does, or null. */
    private static BuyCourseItem row(RecyclerView list, String title) throws InterruptedException {
        for (int p = 0; p <= list.getAdapter().getItemCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View c = list.getChildAt(i);
                if (c instanceof BuyCourseItem && ViewFinder.withText(c, title) != null) return (BuyCourseItem) c;
            }
            list.scrollToPosition(p);
            idle();
        }
        return null;
    }

    /** Brings a view of the course's row on screen, as the user scrolls to it, and taps it with a finger. */
    private static void tapInRow(Activity a, RecyclerView list, String title, int id) throws InterruptedException {
        scrollIntoView(row(list, title).findViewById(id));
        View v = row(list, title).findViewById(id);
        assertTrue(title + "'s control is not on screen", ViewFinder.onScreen(v) && v.isEnabled());
        fingerTap(a, v);
    }

    /** The course's row takes a percentage off: Discount picked in the row's menu and the percentage typed. */
    private static void discount(Activity a, RecyclerView list, String title, String percent) throws InterruptedException {
        tapInRow(a, list, title, R.id.ll_discount_type);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View pick = ViewFinder.withText(menu, "Discount");
        assertTrue("Discount is not on screen", ViewFinder.onScreen(pick));
        ViewFinder.tapRow(pick);
        idle();
        EditText typed = row(list, title).findViewById(R.id.buy_discount_num);
        assertTrue("the discount is not on screen", ViewFinder.onScreen(typed));
        typed.setText(percent);
        idle();
    }

    /**
     * A student's course renewed from the lesson hours summary, a second course added in the picker
     * (the replies carry no map ids, as the models allow), the rows at 2 x ¥120 and ¥160, each 90%: ¥216 and ¥144. The
     * first row deleted, the remaining row, the footer and the order sent agree at ¥144.
     */
    @Test
    public void aRenewedCourseAndAnAddedOneKeepApartWhenOneIsDeleted() throws Exception {
        // the institution sells class hours: the summary's rows carry Renew
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"shouldBuyOrdinaryCourseTime\":true}}}");
        signIn();
        String piano = "{\"id\":\"c1\",\"title\":\"Piano term\",\"courseGoodsType\":\"course\",\"lectureType\":\"offline\",\"enable\":true,\"hasCourseEnd\":true";
        String prices = ",\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"quantity\":1,\"price\":120,\"totalPrice\":120,\"priceName\":\"Lesson\"}]}";
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann\"}}");
        reply("social/services/rest/course/V2/Arrangement/s1", "{\"code\":0,\"courses\":[]}");
        reply("social/services/rest/course/courses/orders/s1", "{\"code\":0,\"courses\":[" + piano + "}]}");
        reply("social/services/rest/social/CourseDetail/c1", "{\"code\":0,\"courseDetail\":" + piano + prices + "}");
        Activity host = Robolectric.setupActivity(Activity.class);
        StudentInfoActivity.start(host, "s1");
        Activity info = Robolectric.buildActivity(StudentInfoActivity.class, nextScreen(host)).setup().get();
        View root = info.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(root, "Lesson hours summary"), "Lesson hours summary");
        lastPageAfterFirst("social/services/rest/course/courses/orders/s1", "{\"code\":0,\"courses\":[]}");
        awaitOnScreen(root, "Piano term");
        fingerTap(info, awaitOnScreen(root, "Renew"));
        CourseDealActivity<?, ?> a = Robolectric.buildActivity(CourseDealActivity.class, nextScreen(info)).setup().get();
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);

        // Add course: the violin picked in the course tab of the picker
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[" + piano + prices + ",{\"id\":\"c2\",\"title\":\"Violin term\",\"courseGoodsType\":\"course\","
                + "\"lectureType\":\"offline\",\"coursePrices\":[{\"id\":\"p2\",\"priceType\":\"ordinary\",\"quantity\":1,\"price\":160,\"totalPrice\":160,\"priceName\":\"Lesson\"}]}]}");
        addInPicker(a, list, null, "social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}", "Violin term");
        assertNotNull("the violin is not in the sale: " + ViewFinder.texts(list), row(list, "Violin term"));
        assertNotNull("the renewed piano left the sale: " + ViewFinder.texts(list), row(list, "Piano term"));
        tapInRow(a, list, "Piano term", R.id.buy_plus_btn);
        discount(a, list, "Piano term", "90");
        discount(a, list, "Violin term", "90");

        deleteAndSettle(a, list, "Piano term", "c1", "Violin term", "c2", 144);
    }

    /** One row deleted with a finger; the remaining row, the footer on screen and the order sent agree at its price. */
    private void deleteAndSettle(CourseDealActivity<?, ?> a, RecyclerView list, String gone, String goneId, String kept, String keptId, int price) throws Exception {
        tapInRow(a, list, gone, R.id.delete_buy_course_item);
        for (int i = 0; i < 10; i++) idle();
        assertNull("the deleted row is still listed", row(list, gone));
        View left = ViewFinder.withText(row(list, kept), "\u00a5" + price);
        assertNotNull(kept + "'s row does not read its price: " + ViewFinder.texts(list), left);
        scrollIntoView(left);
        assertTrue(kept + "'s price is not on screen", ViewFinder.onScreen(left));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        TextView total = a.findViewById(R.id.course_total_money);
        assertTrue("the total is not on screen", ViewFinder.onScreen(total));
        assertEquals("\u00a5" + price, total.getText().toString());
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"courseId\":\"" + keptId + "\"") && !verify.contains("\"courseId\":\"" + goneId + "\"")
                && verify.contains("\"payPrice\":" + price + ".0,\"realPrice\":" + price + ".0"));
    }

    /** The same on a phone held upright. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void aRenewedCourseAndAnAddedOneKeepApartOnAPhone() throws Exception {
        aRenewedCourseAndAnAddedOneKeepApartWhenOneIsDeleted();
    }

    /**
     * Two lesson cards (the replies carry no map ids) ticked in the picker's lesson card tab come into the sale as two
     * rows; one deleted, the remaining row, the footer and the order sent agree at its ¥300.
     */
    @Test
    public void twoLessonCardsKeepApartWhenOneIsDeleted() throws Exception {
        signIn();
        reply("social/services/rest/course/courseCard", "{\"code\":0,\"courseCards\":[{\"courseCardId\":\"k1\",\"title\":\"Ten lessons\",\"userRange\":\"all\","
                + "\"prices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"quantity\":10,\"price\":50,\"totalPrice\":500,\"priceName\":\"Lesson\"}]},"
                + "{\"courseCardId\":\"k2\",\"title\":\"Five lessons\",\"userRange\":\"all\","
                + "\"prices\":[{\"id\":\"p2\",\"priceType\":\"ordinary\",\"quantity\":5,\"price\":60,\"totalPrice\":300,\"priceName\":\"Lesson\"}]}]}");
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class);
        BaseActivity members = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseDealActivity.Companion.startForUser(members, user);
        CourseDealActivity<?, ?> a = Robolectric.buildActivity(CourseDealActivity.class, nextScreen(members)).setup().get();
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);
        addInPicker(a, list, "Lesson cards", "social/services/rest/course/courseCard", "{\"code\":0,\"courseCards\":[]}", "Ten lessons", "Five lessons");
        assertNotNull("the ten lessons are not in the sale: " + ViewFinder.texts(list), row(list, "Ten lessons"));
        assertNotNull("the five lessons are not in the sale: " + ViewFinder.texts(list), row(list, "Five lessons"));

        deleteAndSettle(a, list, "Ten lessons", "k1", "Five lessons", "k2", 300);
    }
}
