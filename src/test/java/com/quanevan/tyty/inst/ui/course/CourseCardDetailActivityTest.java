package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courselist.SettingCourseCardPriceActivity;
import com.quanevan.tyty.inst.ui.course.courselist.SettingPriceForCourseCardList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.GsonUtils;

/** A time card's prices are set and saved; a card without a one-lesson price asks first; a card's detail deletes it unless it has orders left. */
public class CourseCardDetailActivityTest extends JobTest {
    private static final String CARD = "social/services/rest/course/courseCard";

    private static CourseTimeCard card(String prices) {
        return GsonUtils.fromJson("{\"courseCardId\":\"k1\",\"title\":\"Piano card\",\"fixPriced\":true,\"enable\":true,\"userRange\":\"all\",\"prices\":" + prices + "}", CourseTimeCard.class);
    }

    private static SettingCourseCardPriceActivity openPrices(CourseTimeCard card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingCourseCardPriceActivity.class)
                .putExtra("kActivityLisstenerCreator", SettingPriceForCourseCardList.newCreator(card, card.getPrices()));
        return Robolectric.buildActivity(SettingCourseCardPriceActivity.class, intent).setup().get();
    }

    /** The shown dialog that holds this text, once it shows. */
    private static Dialog dialogWith(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Dialog d = ViewFinder.shownDialogWith(text);
            if (d != null) return d;
            idle();
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The price rows the user sees, in order. */
    private static List<View> shownRows(RecyclerView list) throws InterruptedException {
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (ViewFinder.onScreen(list.getChildAt(i))) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Types into a field of the price row shown at this place, as the user does. */
    private static void type(RecyclerView list, int row, int id, String text) throws InterruptedException {
        EditText edit = shownRows(list).get(row).findViewById(id);
        assertTrue("the field is not on screen", ViewFinder.onScreen(edit));
        edit.requestFocus();
        edit.setText(text);
    }

    @Test
    public void savesTheCardPrices() throws Exception {
        signIn();
        SettingCourseCardPriceActivity a = openPrices(card("[]"));
        RecyclerView list = a.findViewById(R.id.rv_data);
        // an empty card starts with one row of one lesson
        List<View> rows = shownRows(list);
        assertEquals(1, rows.size());
        assertEquals("1", ((TextView) rows.get(0).findViewById(R.id.tv_table_item_number)).getText().toString());
        // the row's plus and minus step its number of lessons
        View add = rows.get(0).findViewById(R.id.iv_add);
        assertTrue("the plus is not on screen", ViewFinder.onScreen(add));
        add.performClick();
        assertEquals("2", ((TextView) shownRows(list).get(0).findViewById(R.id.tv_table_item_number)).getText().toString());
        View reduce = shownRows(list).get(0).findViewById(R.id.iv_reduce);
        assertTrue("the minus is not on screen", ViewFinder.onScreen(reduce));
        reduce.performClick();
        assertEquals("1", ((TextView) shownRows(list).get(0).findViewById(R.id.tv_table_item_number)).getText().toString());
        // the empty name asks for one in words, not the field's id
        EditText name = rows.get(0).findViewById(R.id.tv_table_item_name);
        assertTrue("the name field is not on screen", ViewFinder.onScreen(name));
        assertEquals("Please enter the name", name.getHint().toString());
        type(list, 0, R.id.tv_table_item_name, "Single lesson");
        type(list, 0, R.id.tv_table_item_total_price, "120");
        a.findViewById(R.id.btn_confirm).performClick();
        String sent = awaitSent("POST /" + CARD);
        assertTrue(sent, sent.contains("k1") && sent.contains("\"priceName\":\"Single lesson\"") && sent.contains("120"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void asksBeforePricesWithoutOneLessonAndRefusesBlankRows() throws Exception {
        signIn();
        SettingCourseCardPriceActivity a = openPrices(card("[{\"priceName\":\"Ten lessons\",\"quantity\":10}]"));
        RecyclerView list = a.findViewById(R.id.rv_data);
        // no total price: the row is marked, nothing is sent
        a.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertNull(sent("POST /" + CARD));
        assertNull(ShadowDialog.getLatestDialog());

        type(list, 0, R.id.tv_table_item_total_price, "900");
        a.findViewById(R.id.btn_confirm).performClick();
        Dialog ask = dialogWith("Don't add");
        assertNull(sent("POST /" + CARD));
        // "don't add" sends the list as it is
        ViewFinder.tap(ask.getWindow().getDecorView(), "Don't add");
        String sent = awaitSent("POST /" + CARD);
        assertTrue(sent, sent.contains("\"priceName\":\"Ten lessons\""));
    }

    @Test
    public void deletesACardWithoutOrdersOnly() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCardDetailActivity.class).putExtra("KEY_COURSE_CARD", card("[{\"priceName\":\"Single lesson\",\"quantity\":1,\"totalPrice\":120}]"));
        CourseCardDetailActivity a = Robolectric.buildActivity(CourseCardDetailActivity.class, intent).setup().get();
        assertEquals("Piano card", ((TextView) a.findViewById(R.id.et_card_name)).getText().toString());
        // a fixed-price card shows its price section under its label: the table's head over its prices
        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.cl_price)));
        awaitOnScreen(a.getWindow().getDecorView(), "Unit price: ");
        awaitOnScreen(a.getWindow().getDecorView(), "Total price");
        awaitOnScreen(a.getWindow().getDecorView(), "Single lesson");

        // lessons still left on an order: only a notice, no delete
        reply(CARD + "/check", "{\"code\":0,\"orders\":[{}],\"remainClassPeriod\":\"5\",\"exceedClassPeriod\":\"0\"}");
        a.findViewById(R.id.tv_delete).performClick();
        awaitSent("POST /" + CARD + "/check");
        dialogWith("This lesson card has orders and can't be deleted").dismiss();
        assertNull(sent("DELETE /" + CARD));

        reply(CARD + "/check", "{\"code\":0,\"orders\":[]}");
        a.findViewById(R.id.tv_delete).performClick();
        ViewFinder.tap(dialogWith("Confirm").getWindow().getDecorView(), "Confirm");
        awaitSent("DELETE /" + CARD + "/k1");
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue(a.isFinishing());
    }
}
