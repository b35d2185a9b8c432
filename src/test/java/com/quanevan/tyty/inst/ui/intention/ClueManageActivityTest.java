package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J070: a teacher's lead manager lists the teacher's own leads; a tapped lead opens its detail, which shows the lead's record. */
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
    }
}
