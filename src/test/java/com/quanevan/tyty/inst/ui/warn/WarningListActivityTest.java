package com.quanevan.tyty.inst.ui.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** The renewal warnings ask for the course-period warnings at the institution's thresholds, list the students near the end of their periods, and send a student the reminder to renew. */
public class WarningListActivityTest extends JobTest {
    private static final String PERIODS = "GET /social/services/rest/warn/classPeriod";

    @Test
    public void listsCoursePeriodWarnings() throws Exception {
        reply("social/services/rest/group/getInstWarnValue/100", "{\"code\":0,\"coursePeriodWarnValue\":\"3\",\"courseDayWarnValue\":\"10\",\"courseCardPeriodWarnValue\":\"2\"}");
        reply("social/services/rest/warn/classPeriod", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\",\"courseTitle\":\"Piano\",\"availableClassPeriod\":\"2\",\"availableClassDuration\":\"20\",\"exceedClassPeriod\":\"0\",\"exceedClassDuration\":\"0\",\"courseId\":\"c5\",\"mobile\":\"13800138000\"}]}");
        signIn();
        // the list asks for its first page once the thresholds are in (the screen's start may run that far), and for the
        // next as soon as the first comes in (it held fewer than asked): the stand-in answers every page alike, so once
        // the first is asked for, the next is empty, as a server's last page is
        Thread lastPage = new Thread(() -> {
            try {
                for (int i = 0; i < 10000 && sent(PERIODS) == null; i++) Thread.sleep(1);
                reply("social/services/rest/warn/classPeriod", "{\"code\":0,\"users\":[]}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        lastPage.start();
        WarningListActivity a = open();
        String line = awaitSent(PERIODS);
        assertTrue(line, line.contains("coursePeriodWarnValue=3") && line.contains("courseDayWarnValue=10"));
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Sam Pupil");
        // each student is listed once, the last page in
        lastPage.join();
        for (int i = 0; i < 100 && requests(PERIODS) < 2; i++) idle();
        awaitLoaded();
        String listed = ViewFinder.texts(root);
        assertEquals(listed, listed.indexOf("Sam Pupil|"), listed.lastIndexOf("Sam Pupil|"));

        // the batch close, Cancel and Confirm show in batch mode only: Batch actions enters it, Cancel leaves it
        View batch = awaitOnScreen(root, "Batch actions");
        View close = ((View) batch.getParent()).findViewById(R.id.manager_batch_btn_close);
        assertFalse("the batch close shows outside batch mode", ViewFinder.onScreen(close));
        assertNull("Cancel shows outside batch mode", ViewFinder.onScreenWithText(root, "Cancel"));
        assertNull("Confirm shows outside batch mode", ViewFinder.onScreenWithText(root, "Confirm"));
        ViewFinder.tap(root, "Batch actions");
        idle();
        assertTrue("the batch close is not on screen in batch mode", ViewFinder.onScreen(close));
        awaitOnScreen(root, "Confirm");
        awaitOnScreen(root, "Cancel");
        assertNull("Batch actions stays in batch mode", ViewFinder.onScreenWithText(root, "Batch actions"));
        ViewFinder.tap(root, "Cancel");
        idle();
        assertNull("Cancel stays after leaving batch mode", ViewFinder.onScreenWithText(root, "Cancel"));
        awaitOnScreen(root, "Batch actions");

        // the row's operations button reads More; its menu's Call opens the dialer on the student's number
        awaitOnScreen(root, "More");
        ViewFinder.tap(root, "More");
        idle();
        // (Robolectric keeps the shown menu without a getter)
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Call"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        // its Remind to renew names the row's course in the reminder, which OK sends to the student
        ViewFinder.tap(root, "More");
        idle();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Remind to renew"));
        Dialog remind = ViewFinder.shownDialogWith("Send a reminder");
        assertNotNull("no reminder dialog", remind);
        awaitOnScreen(remind.getWindow().getDecorView(), "OK");
        TextView message = remind.findViewById(R.id.et_inform_msg);
        assertTrue("the reminder is not on screen", ViewFinder.onScreen(message));
        assertTrue(message.getText().toString(), message.getText().toString().equals("Your lessons for Piano are running low\nSam Pupil has 2 lessons left in Piano"));
        ViewFinder.tap(remind.getWindow().getDecorView(), "OK");
        String sentReminder = awaitSent("POST /social/services/rest/group/warnRemindUser");
        assertTrue(sentReminder, sentReminder.contains("s1") && sentReminder.contains("coursePeriodWarn"));
    }

    @Test
    public void filterPicksAClassFromTheList() throws Exception {
        reply("social/services/rest/group/getInstWarnValue/100", "{\"code\":0,\"coursePeriodWarnValue\":\"3\",\"courseDayWarnValue\":\"10\",\"courseCardPeriodWarnValue\":\"2\"}");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"},{\"id\":\"g2\",\"title\":\"Piano Two\"}]}");
        signIn();
        WarningListActivity a = open();
        awaitSent("GET /social/services/rest/group/Groups/Mine/V2");
        awaitLoaded();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Filter").performClick();
        idle();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the period list's filter: its rows read their prompts from the start, the course card row is not among them
        View pickClass = awaitOnScreen(filter, "Please select a class");
        assertNotNull("the course row", ViewFinder.onScreenWithText(filter, "Please select a course"));
        assertNotNull("the overload chip", ViewFinder.onScreenWithText(filter, "Over the limit"));
        assertNull("no course card row", ViewFinder.onScreenWithText(filter, "Course cards"));
        pickClass.performClick();
        idle();
        // the class picker (SelectListPopup) lists the teacher's classes in the window
        PopupWindow pickerWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View picker = pickerWindow.getContentView();
        awaitOnScreen(picker, "Class One");
        // its search box finds a class by name
        EditText search = picker.findViewById(R.id.etContentText);
        assertTrue("the picker's search box is not on screen", ViewFinder.onScreen(search));
        search.setText("Piano");
        picker.findViewById(R.id.search_sure_btn).performClick();
        idle();
        awaitOnScreen(picker, "Piano Two");
        assertNull("a class the search leaves out is still listed", ViewFinder.onScreenWithText(picker, "Class One"));
        // a tap on the class's row closes the picker, and the filter's class row reads the class
        ViewFinder.tap(picker, "Piano Two");
        idle();
        assertFalse("the picker stays open after its row is tapped", pickerWindow.isShowing());
        awaitOnScreen(filter, "Piano Two");
        assertNull("the class row still asks for a class", ViewFinder.onScreenWithText(filter, "Please select a class"));
    }

    /** Opens the renewal warnings as the main menu's entry does. */
    private static WarningListActivity open() throws InterruptedException {
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WarningListActivity.start(menu);
        return Robolectric.buildActivity(WarningListActivity.class, nextScreen(menu)).setup().get();
    }
}
