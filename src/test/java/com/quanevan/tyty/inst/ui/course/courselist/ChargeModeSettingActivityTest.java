package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** J086: a fixed-price course's charge standards are set: an empty or unfinished list is refused; a named price is saved to the course. */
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
}
