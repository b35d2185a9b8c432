package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher books a trial lesson for one of their leads from the lead manager's menu; the lead already has an
 * app account in the teacher's subject, so the booking goes to the server as the lead's follow-up without one.
 */
public class AppointmentAuditionActivityTest extends JobTest {
    private static final String PAGE = "GET /index.php g=enrollment&m=clue&a=getList&page=";
    private static final String ADD_TRACE = "POST /index.php g=enrollment&m=plan&a=add";
    /** The institution's subjects (the lead manager's enum list) as the server sends them, beside a page of leads. */
    private static final String SUBJECTS = "\"courses\":[{\"instId\":\"100\",\"courseName\":\"Piano\",\"courseType\":\"music\"},"
            + "{\"instId\":\"200\",\"courseName\":\"Violin\",\"courseType\":\"music\"}]";

    @Test
    public void booksATrialLessonFromTheLeadsMenu() throws Exception {
        AppointmentAuditionActivity a = openBooking(",\"studentType\":\"accountCreated\"");
        View page = a.getWindow().getDecorView();
        // a teacher books in the subject they teach; the lead has an account there already, so none is offered
        awaitOnScreen(page, "Piano");
        awaitOnScreen(page, "Already has an app account");
        assertFalse(ViewFinder.onScreen(a.findViewById(R.id.rl_choose_acount)));

        // a booking needs its note
        awaitOnScreen(page, "Submit").performClick();
        idle();
        assertEquals("Please enter the trial lesson remark", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etEditAuditionRemark)).setText("Saturday 10:00");
        awaitOnScreen(page, "Submit").performClick();
        String line = awaitSent(ADD_TRACE);
        assertTrue(line, line.contains("\"content\":\"Saturday 10:00\"") && line.contains("\"intendedStudentId\":\"42\"")
                && line.contains("\"instId\":\"100\""));
        assertNull("an account was made for a lead who has one", sent("POST /index.php g=enrollment&m=studentV2&a=createAccount"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the page stayed after the trial was booked", a.isFinishing());
    }

    /**
     * A lead with no app account in the teacher's subject is offered one: the yes/no row shows and, once yes is
     * chosen, the account's details (the lead's name); the account is made before the trial is booked.
     */
    @Test
    public void offersAnAccountToALeadWithout() throws Exception {
        AppointmentAuditionActivity a = openBooking("");
        View page = a.getWindow().getDecorView();
        awaitOnScreen(page, "Piano");
        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.rl_choose_acount)));
        assertFalse(ViewFinder.onScreen(a.findViewById(R.id.llCreateAppInfo)) || ViewFinder.onScreen(a.findViewById(R.id.llCreateAppInfo_2)));
        assertNull("the account's name shows before an account is chosen", ViewFinder.onScreenWithText(page, "Lia Lead"));
        ViewFinder.tap(page, "Yes");
        idle();
        awaitOnScreen(page, "Lia Lead");

        // the account's validity: the dialog offers its periods where the user sees them, and the one picked is shown and sent
        View validityRow = a.findViewById(ViewFinder.onScreen(a.findViewById(R.id.layout_select_validity_period))
                ? R.id.layout_select_validity_period : R.id.layout_select_validity_period2);
        assertTrue("the validity row is not on screen", ViewFinder.onScreen(validityRow));
        validityRow.performClick();
        View validity = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitOnScreen(validity, "No limit");
        awaitOnScreen(validity, "3 months").performClick();
        ViewFinder.tap(awaitOnScreen(validity, "Confirm"), "Confirm");
        awaitOnScreen(page, "3 months");

        ((EditText) a.findViewById(R.id.etEditAuditionRemark)).setText("Sunday 9:00");
        awaitOnScreen(page, "Submit").performClick();
        String account = awaitSent("POST /index.php g=enrollment&m=studentV2&a=createAccount");
        assertTrue(account, account.contains("Lia Lead") && account.contains("\"addValidateTime\":\"3\""));
        awaitSent(ADD_TRACE);
    }

    /**
     * A teacher of the school's second subject, a business school, books in that subject: the subject's own type
     * hides the subject row, as it does for a business school, whatever the school's first subject is.
     */
    @Test
    public void booksInTheTeachersOwnSubjectType() throws Exception {
        AppointmentAuditionActivity a = openBooking(",\"studentType\":\"accountCreated\"",
                "{\"instId\":\"100\",\"courseName\":\"Business\",\"courseType\":\"business_school\"}",
                "\"courses\":[{\"instId\":\"200\",\"courseName\":\"Violin\",\"courseType\":\"music\"},"
                        + "{\"instId\":\"100\",\"courseName\":\"Business\",\"courseType\":\"business_school\"}]");
        View page = a.getWindow().getDecorView();
        awaitOnScreen(page, "Submit");
        assertFalse("a business school's booking shows the subject row", ViewFinder.onScreen(a.findViewById(R.id.cftvSelectSubject_container)));

        ((EditText) a.findViewById(R.id.etEditAuditionRemark)).setText("Monday 18:00");
        awaitOnScreen(page, "Submit").performClick();
        String line = awaitSent(ADD_TRACE);
        assertTrue(line, line.contains("\"content\":\"Monday 18:00\"") && line.contains("\"instId\":\"100\""));
    }

    /** From the lead manager, as the teacher taps the lead's menu: the booking screen for a lead whose record in the subject ends with this account field. */
    private AppointmentAuditionActivity openBooking(String account) throws Exception {
        return openBooking(account, "{\"instId\":\"100\",\"courseName\":\"Piano\",\"courseType\":\"music\"}", SUBJECTS);
    }

    /** The same, for a teacher of this subject in a school with these subjects. */
    private AppointmentAuditionActivity openBooking(String account, String teachersSubject, String subjects) throws Exception {
        // the teacher's subjects come with the profile the log-in's follow-up loads
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"schoolsAndCourses\":["
                + "{\"instId\":\"c1\",\"title\":\"Main Campus\",\"courses\":[" + teachersSubject + "]}]}");
        reply("index.php", "{\"code\":0," + subjects + ",\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Lia Lead\","
                + "\"phone\":\"13900000042\",\"traceType\":\"2\",\"courses\":[{\"instId\":\"100\",\"courseName\":\"Piano\"" + account + "}]}]}}");
        signIn();
        loadProfile();

        ClueManageActivity leads = Robolectric.buildActivity(ClueManageActivity.class).setup().get();
        awaitSent("GET /index.php g=enrollment&m=enum&a=getEnumList");
        awaitSent(PAGE + "1&pageSize=20&searchType=mine");
        // the stand-in answers every page alike: the pages asked for from here on are empty
        reply("index.php", "{\"code\":0," + subjects + ",\"data\":{\"code\":0,\"list\":[]}}");
        int asked = Integer.parseInt(sent(PAGE).replaceAll(".*&page=(\\d+)&.*", "$1"));
        awaitSent(PAGE + (asked + 1));
        View row = awaitOnScreen(leads.getWindow().getDecorView(), "Lia Lead");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        VerticalImageButton action = ViewFinder.first(row, VerticalImageButton.class);
        assertTrue("the lead's menu button is not on screen", ViewFinder.onScreen(action));
        action.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewFinder.tapRow(awaitOnScreen(menu, "Book trial lesson"));

        Intent next = nextScreen(leads);
        assertEquals(AppointmentAuditionActivity.class.getName(), next.getComponent().getClassName());
        AppointmentAuditionActivity a = Robolectric.buildActivity(AppointmentAuditionActivity.class, next).setup().get();
        return a;
    }
}
