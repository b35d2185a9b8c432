package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A lead is made a formal student of a chosen subject from the lead manager's menu; the conversion is polled
 * until done and the screen returns.
 */
public class GalrodexActivityTest extends JobTest {
    private static final String PAGE = "GET /index.php g=enrollment&m=clue&a=getList&page=";
    /** The institution's subjects (the lead manager's enum list) as the server sends them. */
    private static final String SUBJECTS = "\"courses\":[{\"instId\":\"c1\",\"courseName\":\"Piano\",\"courseType\":\"music\"}]";

    @Test
    public void makesALeadFormalInASubject() throws Exception {
        // the poll says done, every course made formal
        GalrodexActivity page = formalizeInPiano("{\"subjectTitle\":\"Piano\",\"status\":\"success\"}");
        for (int i = 0; i < 50 && !page.isFinishing(); i++) idle();
        assertTrue("the done conversion did not close the screen", page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
    }

    /** A course the server could not make formal is listed, with its reason, in a dialog whose OK closes the screen. */
    @Test
    public void listsTheSubjectsThatFailed() throws Exception {
        GalrodexActivity page = formalizeInPiano("{\"subjectTitle\":\"Piano\",\"status\":\"fail\",\"message\":\"already formal\"}");
        Dialog failed = null;
        for (int i = 0; i < 50 && failed == null; i++) {
            idle();
            failed = ViewFinder.shownDialogWith("Could not make the subject formal");
        }
        assertNotNull("no dialog tells which subjects failed", failed);
        View panel = failed.getWindow().getDecorView();
        awaitOnScreen(panel, "PianoSome subjects could not be made formal:already formal\n");
        ViewFinder.tap(awaitOnScreen(panel, "OK"), "OK");
        for (int i = 0; i < 50 && !page.isFinishing(); i++) idle();
        assertTrue("OK did not close the screen", page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
    }

    /**
     * Opens a lead's Make formal from the lead manager, chooses Piano and submits; the conversion's poll reports this
     * course.
     */
    private GalrodexActivity formalizeInPiano(String course) throws Exception {
        reply("index.php", "{\"code\":0," + SUBJECTS + ",\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Ann\","
                + "\"phone\":\"13900000001\",\"traceType\":\"1\",\"courses\":[]}]}}");
        signIn();
        ClueManageActivity leads = Robolectric.buildActivity(ClueManageActivity.class).setup().get();
        awaitSent("GET /index.php g=enrollment&m=enum&a=getEnumList");
        awaitSent(PAGE + "1&pageSize=20&searchType=mine");
        // the stand-in answers every index.php call alike: from here on, no more leads, the lead's record, the
        // conversion's reply and its poll's (done, with the course given)
        reply("index.php", "{\"code\":0," + SUBJECTS + ",\"uniqueId\":\"q1\",\"operatingState\":\"done\","
                + "\"list\":[" + course + "],\"data\":{\"code\":0,\"list\":[],"
                + "\"id\":\"42\",\"formastudentId\":\"f1\",\"phone\":\"13900000001\",\"studentName\":\"Ann\",\"gender\":2,\"traceType\":\"1\"}}");
        int asked = Integer.parseInt(sent(PAGE).replaceAll(".*&page=(\\d+)&.*", "$1"));
        awaitSent(PAGE + (asked + 1));
        View row = awaitOnScreen(leads.getWindow().getDecorView(), "Ann");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        VerticalImageButton action = ViewFinder.first(row, VerticalImageButton.class);
        assertTrue("the lead's menu button is not on screen", ViewFinder.onScreen(action));
        action.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewFinder.tapRow(awaitOnScreen(menu, "Make formal"));
        awaitSent("GET /index.php g=enrollment&m=clue&a=detail");

        Intent next = nextScreen(leads);
        assertEquals(GalrodexActivity.class.getName(), next.getComponent().getClassName());
        GalrodexActivity page = Robolectric.buildActivity(GalrodexActivity.class, next).setup().get();
        awaitOnScreen(page.getWindow().getDecorView(), "Make formal");
        View submit = page.findViewById(R.id.btn_formalize);
        assertTrue(ViewFinder.onScreen(submit));
        assertEquals("the submit button says what it does", "Make formal", ((TextView) submit).getText().toString());
        // the student's gender shows in its card, with its word
        View female = awaitOnScreen(page.getWindow().getDecorView(), "Female");
        assertEquals(page.findViewById(R.id.layout_gender_female), female.getParent().getParent());

        // no subject chosen: nothing is sent
        String before = sent("POST /index.php");
        submit.performClick();
        idle();
        assertEquals(before, sent("POST /index.php"));

        // the subject part's add is shown and opens the subject picker
        ViewFinder.tap(awaitOnScreen(page.getWindow().getDecorView(), "Add subject"), "Add subject");
        Dialog picker = ShadowDialog.getLatestDialog();
        View pickerView = picker.getWindow().getDecorView();
        awaitOnScreen(pickerView, "Piano");
        ViewFinder.tap(pickerView, "Piano");
        ViewFinder.tap(pickerView, page.getString(R.string.button_q_ding));
        submit.performClick();
        String formalize = awaitSent("POST /index.php g=enrollment&m=studentV2&a=turnRegular");
        assertTrue(formalize, formalize.contains("\"intendedStudentId\":\"42\"") && formalize.contains("\"nickName\":\"Ann\"")
                && formalize.contains("\"gender\":\"2\"") && formalize.contains("\"instId\":\"c1\""));
        return page;
    }
}
