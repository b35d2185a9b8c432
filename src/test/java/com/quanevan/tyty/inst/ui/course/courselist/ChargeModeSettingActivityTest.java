package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.CourseManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** A fixed-price course's charge standards are set: an empty or unfinished list is refused; a named price is saved to the course; an administrator adds a second price from the course manager and both are saved. */
public class ChargeModeSettingActivityTest extends JobTest {
    private static final String META = "PUT /social/services/rest/course/Course/Meta";

    @Test
    public void savesTheCoursePrices() throws Exception {
        signIn();
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"title\":\"Piano\",\"fixPriced\":true}", SCourseArgu.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeModeSettingActivity.class)
                .putExtra("kActivityLisstenerCreator", SettingPriceForCourseList.newCreator(course));
        ChargeModeSettingActivity a = Robolectric.buildActivity(ChargeModeSettingActivity.class, intent).setup().get();
        // no price at all: a fixed-price course keeps the screen open
        a.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertNull(sent(META));

        assertTrue("the add control is not on screen", ViewFinder.onScreen(a.findViewById(R.id.ll_add_item)));
        a.findViewById(R.id.ll_add_item).performClick();
        idle();
        // the new row is on screen, under the count of prices
        View screen = a.getWindow().getDecorView();
        awaitOnScreen(screen, "Add a price (1/10)");
        EditText name = a.findViewById(R.id.tv_table_item_name);
        assertTrue("the new price row is not on screen", ViewFinder.onScreen(name));
        assertTrue("the row offers no delete", ViewFinder.onScreen(a.findViewById(R.id.iv_delete_item)));
        // a row without a quantity or price is marked, not sent; it keeps what the user typed
        name.setText("Term");
        a.findViewById(R.id.btn_confirm).performClick();
        idle();
        awaitOnScreen(screen, "Term");
        assertNull(sent(META));

        EditText number = a.findViewById(R.id.tv_table_item_number);
        EditText total = a.findViewById(R.id.tv_table_item_total_price);
        assertTrue("the row's quantity and price are not on screen", ViewFinder.onScreen(number) && ViewFinder.onScreen(total));
        number.setText("4");
        total.setText("100");
        a.findViewById(R.id.btn_confirm).performClick();
        String sent = awaitSent(META);
        assertTrue(sent, sent.contains("\"priceName\":\"Term\"") && sent.contains("\"price\":25.0") && sent.contains("c1"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** An administrator edits a course's prices from the course manager's price row: a second price added, both sent. */
    @Test
    public void adminConfirmsTwoPricesFromTheCourseManager() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"fixPriced\":true,"
                + "\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"priceName\":\"Term\",\"totalPrice\":300,\"quantity\":10}]}]}");
        signIn();
        loadProfile();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseManagerActivity.launchWithType(menu, eLectureType.offline);
        Activity manager = Robolectric.buildActivity(CourseManagerActivity.class, nextScreen(menu)).setup().get();
        lastPageAfterFirst("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        View card = awaitOnScreen(manager.getWindow().getDecorView(), "Piano basics");
        while (card.findViewById(R.id.ll_price_content) == null) card = (View) card.getParent();
        View priceRow = card.findViewById(R.id.ll_price_content);
        assertTrue("the course's price row is not on screen", ViewFinder.onScreen(priceRow));
        priceRow.performClick();
        for (int i = 0; i < 10 && ViewFinder.shownDialogWith("Payment method") == null; i++) idle();
        View pricing = ViewFinder.shownDialogWith("Payment method").getWindow().getDecorView();
        // the administrator may set prices: Edit price is offered
        TextView edit = awaitOnScreen(pricing, "Edit price");
        ViewFinder.tap(edit, "Edit price");
        ChargeModeSettingActivity a = Robolectric.buildActivity(ChargeModeSettingActivity.class, nextScreen(manager)).setup().get();
        View screen = a.getWindow().getDecorView();
        awaitOnScreen(screen, "Term");
        awaitOnScreen(screen, "300");
        assertTrue("the add control is not on screen", ViewFinder.onScreen(a.findViewById(R.id.ll_add_item)));
        a.findViewById(R.id.ll_add_item).performClick();
        idle();
        awaitOnScreen(screen, "Add a price (2/10)");
        View row = ((RecyclerView) a.findViewById(R.id.rv_data)).getChildAt(1);
        EditText name = row.findViewById(R.id.tv_table_item_name);
        EditText number = row.findViewById(R.id.tv_table_item_number);
        EditText total = row.findViewById(R.id.tv_table_item_total_price);
        assertTrue("the new row's fields are not on screen", ViewFinder.onScreen(name) && ViewFinder.onScreen(number) && ViewFinder.onScreen(total));
        name.setText("Month");
        number.setText("4");
        total.setText("100");
        a.findViewById(R.id.btn_confirm).performClick();
        String sent = awaitSent(META);
        assertTrue(sent, sent.contains("\"priceName\":\"Term\"") && sent.contains("\"price\":30.0") && sent.contains("\"priceName\":\"Month\"") && sent.contains("\"price\":25.0"));
    }
}
