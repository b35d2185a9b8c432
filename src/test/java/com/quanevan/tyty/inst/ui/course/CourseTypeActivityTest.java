package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * From the offline course type, "create" opens the course editor; a named course with a lesson count and two
 * prices set on the charge screen is created and returned with its new id.
 */
public class CourseTypeActivityTest extends JobTest {
    private static final String META = "POST /social/services/rest/course/Course/Meta";

    @Test
    public void createsCourseOfTheType() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTypeActivity.class).putExtra("kIsOnlineCourse", eLectureType.offline);
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Violin start\",\"lectureType\":\"offline\",\"number\":8}]}");
        CourseTypeActivity types = Robolectric.buildActivity(CourseTypeActivity.class, intent).setup().get();
        lastPageAfterFirst("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        // the type's courses are listed; a teacher, who may not manage courses, gets no edit actions on a card
        View list = types.getWindow().getDecorView();
        awaitOnScreen(list, "Violin start");
        for (String action : new String[]{"Schedule lessons", "Edit textbook", "Edit course"}) {
            assertNull(action, ViewFinder.onScreenWithText(list, action));
        }
        ViewFinder.tap(types.getWindow().getDecorView(), "Create");
        Intent editor = nextScreen(types);
        assertEquals(CreateAndUpdateCourseActivity.class.getName(), editor.getComponent().getClassName());

        Activity create = Robolectric.buildActivity(CreateAndUpdateCourseActivity.class, editor).setup().get();
        // a course without a name is not sent
        create.findViewById(R.id.save_course_model).performClick();
        idle();
        assertNull(sent(META));

        reply("social/services/rest/course/Course/Meta", "{\"code\":0,\"courseDetail\":{\"id\":\"c9\",\"lectureType\":\"offline\"}}");
        ((EditText) create.findViewById(R.id.create_course_title)).setText("Piano basics");
        ((EditText) create.findViewById(R.id.course_number_et)).setText("12");
        assertTrue("the lesson count's minus and plus are not on screen",
                ViewFinder.onScreen(create.findViewById(R.id.iv_reduce)) && ViewFinder.onScreen(create.findViewById(R.id.iv_add)));
        // each field beside its label, and the button that saves
        View form = create.getWindow().getDecorView();
        for (String label : new String[]{"Course name", "Course type", "Lessons", "Course description", "Save"}) {
            assertNotNull(label, ViewFinder.onScreenWithText(form, label));
        }
        // the course has a fixed price: two prices set on the charge screen come back to the form
        ((View) ViewFinder.withText(form, "Yes")).performClick();
        ViewFinder.tap(form, "Set prices");
        Intent toCharge = nextScreen(create);
        assertEquals(ChargeModeSettingActivity.class.getName(), toCharge.getComponent().getClassName());
        Activity charge = Robolectric.buildActivity(ChargeModeSettingActivity.class, toCharge).setup().get();
        View chargeRoot = charge.getWindow().getDecorView();
        ViewFinder.tap(chargeRoot, "Add a price (0/10)");
        ViewFinder.tap(chargeRoot, "Add a price (1/10)");
        RecyclerView rows = charge.findViewById(R.id.rv_data);
        idle();
        String[][] prices = {{"Term", "10", "900"}, {"Single", "1", "100"}};
        for (int i = 0; i < prices.length; i++) {
            View row = rows.getChildAt(i);
            ((EditText) row.findViewById(R.id.tv_table_item_name)).setText(prices[i][0]);
            ((EditText) row.findViewById(R.id.tv_table_item_number)).setText(prices[i][1]);
            ((EditText) row.findViewById(R.id.tv_table_item_total_price)).setText(prices[i][2]);
        }
        ViewFinder.tap(chargeRoot, "Confirm");
        assertTrue("the charge screen did not close", charge.isFinishing());
        shadowOf(create).receiveResult(toCharge, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
        idle();
        // each price is listed on the form by the lesson hour
        for (String line : new String[]{"90 yuan per lesson hour", "100 yuan per lesson hour"}) {
            TextView shown = ViewFinder.withText(form, line);
            assertNotNull(line + " is not on the form: " + ViewFinder.texts(form), shown);
            scrollIntoView(shown);
            assertTrue(line, ViewFinder.onScreen(shown));
        }
        ViewFinder.tap(form, "Save");
        String sent = awaitSent(META);
        assertTrue(sent, sent.contains("\"lectureType\":\"offline\",\"number\":12,\"title\":\"Piano basics\""));
        assertTrue(sent, sent.contains("\"priceName\":\"Term\"") && sent.contains("\"priceName\":\"Single\"") && sent.contains("\"priceType\":\"ordinary\""));
        for (int i = 0; i < 50 && !create.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(shadowOf(create).getResultIntent().getStringExtra("Course").contains("\"id\":\"c9\""));
    }
}
