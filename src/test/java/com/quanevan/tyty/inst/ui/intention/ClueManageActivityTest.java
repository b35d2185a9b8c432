package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A teacher's lead manager lists the teacher's own leads; a tapped lead opens its detail, which shows the lead's record. */
public class ClueManageActivityTest extends JobTest {
    private static final String PAGE = "GET /index.php g=enrollment&m=clue&a=getList&page=";

    @Test
    public void opensALeadFromMyLeads() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Lia Lead\",\"traceType\":2,\"courses\":[]}]}}");
        signIn();
        ClueManageActivity a = Robolectric.buildActivity(ClueManageActivity.class).setup().get();
        awaitSent(PAGE + "1&pageSize=20&searchType=mine");
        // the stand-in answers every page alike: the pages asked for from here on are empty, and the list stops at the first
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[]}}");
        int asked = Integer.parseInt(sent(PAGE).replaceAll(".*&page=(\\d+)&.*", "$1"));
        awaitSent(PAGE + (asked + 1));
        // my own leads have no batch bar (the all-leads list has it)
        assertNull(ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "Batch actions"));
        ViewFinder.tapRow(awaitOnScreen(a.getWindow().getDecorView(), "Lia Lead"));
        Intent next = nextScreen(a);
        assertEquals(IntentionDetailActivity.class.getName(), next.getComponent().getClassName());

        // the stand-in answers every index.php call alike: from here on, with the lead's record
        reply("index.php", "{\"code\":0,\"data\":{\"id\":\"42\",\"studentName\":\"Lia Lead\",\"phone\":\"13912345678\",\"gender\":2,"
                + "\"school\":\"North School\",\"gradeDesc\":\"Grade 3\",\"intentionLevelDesc\":\"High\",\"traceType\":\"2\"}}");
        IntentionDetailActivity detail = Robolectric.buildActivity(IntentionDetailActivity.class, next).setup().get();
        awaitSent("GET /index.php g=enrollment&m=clue&a=detail&id=42");
        View page = detail.getWindow().getDecorView();
        awaitOnScreen(page, "North School");
        awaitOnScreen(page, "13912345678");
        awaitOnScreen(page, "Grade 3");
        awaitOnScreen(page, "High");
        // the lead can be booked a trial lesson
        awaitOnScreen(page, "Trial");
    }

    /** The filter of my leads (the More menu's Filter) offers its statuses, levels and the server's stages; a level asks for those leads. */
    @Test
    public void filtersMyLeadsByLevel() throws Exception {
        reply("index.php", "{\"code\":0,\"stageList\":[{\"title\":\"First call\",\"type\":\"firstCall\"},"
                + "{\"title\":\"Trial done\",\"type\":\"completeAudition\"}],"
                + "\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Lia Lead\",\"traceType\":2,\"courses\":[]}]}}");
        signIn();
        ClueManageActivity a = Robolectric.buildActivity(ClueManageActivity.class).setup().get();
        awaitSent("GET /index.php g=enrollment&m=enum&a=getEnumList");
        awaitSent(PAGE + "1&pageSize=20&searchType=mine");
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[]}}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        awaitLoaded();

        // the first tap builds the More menu and hands the button to it; the next opens it (a second later: taps
        // within one are dropped)
        ViewFinder.tap(awaitOnScreen(root, "More"), "More");
        Thread.sleep(1100);
        ViewFinder.tap(awaitOnScreen(root, "More"), "More");
        awaitOnScreen(latestPopup(), "Quick filter");
        ViewFinder.tapRow(awaitOnScreen(latestPopup(), "Filter"));
        View filter = latestPopup();
        for (String choice : new String[]{"Unassigned", "To follow up", "Following up", "Enrolled", "High", "Unknown", "First call", "Reset", "Confirm"}) {
            awaitOnScreen(filter, choice);
        }
        assertTrue("a stage after the last offered one shows", ViewFinder.withText(filter, "Trial done") == null);
        ViewFinder.tap(awaitOnScreen(filter, "High"), "High");
        ViewFinder.tap(awaitOnScreen(filter, "Confirm"), "Confirm");
        String asked = awaitSent(PAGE + "1&pageSize=20&intentionLevel=3");
        assertTrue(asked, asked.contains("searchType=mine"));
    }

    /**
     * For an administrator, whose leads manager (the home's entry, ClueManageActivity.start) opens on All students:
     * the first finger on the My students tab shows the administrator's own leads in its place.
     */
    @Test
    public void firstTabTapShowsMyStudents() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[{\"id\":41,\"studentName\":\"Ada All\",\"traceType\":2,\"courses\":[]}]}}");
        signIn();
        loadProfile();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClueManageActivity.start(home);
        ClueManageActivity a = Robolectric.buildActivity(ClueManageActivity.class, nextScreen(home)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent(PAGE + "1&pageSize=20&searchType=all");
        // the stand-in answers every page alike: the all-leads list's pages after its first are empty
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[]}}");
        awaitSent(PAGE + "2&pageSize=20&searchType=all");
        awaitOnScreen(root, "Ada All");
        awaitOnScreen(root, "Batch actions");
        awaitLoaded();

        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Lia Lead\",\"traceType\":2,\"courses\":[]}]}}");
        fingerTap(a, awaitOnScreen(root, "My students"));
        awaitSent(PAGE + "1&pageSize=20&searchType=mine");
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[]}}");
        awaitOnScreen(root, "Lia Lead");
        assertNull("the all-leads list stays", ViewFinder.onScreenWithText(root, "Ada All"));
        assertNull("my own leads have no batch bar", ViewFinder.onScreenWithText(root, "Batch actions"));
    }

    private static View latestPopup() throws InterruptedException {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
