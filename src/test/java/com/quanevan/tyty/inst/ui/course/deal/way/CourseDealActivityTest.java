package com.quanevan.tyty.inst.ui.course.deal.way;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.GsonUtils;
import resource.SkinUtils;

/**
 * J103: with a course and lessons bought, settling sends the order for verification and goes on to the account; selling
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

    /** Taps settle, at the foot of the course list (laid out whole, so its footer is there). */
    private static void settle(CourseDealActivity<?, ?> a) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.course_buy_course_layout);
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 20000);
        a.findViewById(R.id.tv_settlement).performClick();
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
        settle(a);
        // two lessons: one more than the row starts with
        a.findViewById(R.id.buy_plus_btn).performClick();
        settle(a);
        String verify = awaitSent(VERIFY);
        assertTrue(verify, verify.contains("\"courseId\":\"c1\"") && verify.contains("\"period\":\"2\"") && verify.contains("\"userId\":\"s1\"")
                && verify.contains("\"handlingDate\":\"" + DateUtils.dateOnlyFormatter.getStartTimeTextNow() + "\""));
        assertEquals(AccountActivity.class.getName(), nextScreen(a).getComponent().getClassName());
    }

    @Test
    public void refusesASaleWithoutCourseOrLessons() throws Exception {
        signIn();
        CourseDealActivity<?, ?> a = open(null);
        for (int i = 0; i < 10; i++) idle();
        settle(a);
        assertEquals(SkinUtils.getString(R.string.description_course_wtjkc_qtjkc), ShadowToast.getTextOfLatestToast());

        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"commodityMapId\":\"c1\",\"title\":\"Piano\",\"courseGoodsType\":\"course\"}", SCourseArgu.class);
        List<IClassHourCommodity> courses = new ArrayList<>();
        courses.add(course);
        a = open(courses);
        for (int i = 0; i < 10; i++) idle();
        settle(a);
        assertEquals("Enter the lesson hours bought or given", ShadowToast.getTextOfLatestToast());
        assertNull(sent(VERIFY));
    }
}
