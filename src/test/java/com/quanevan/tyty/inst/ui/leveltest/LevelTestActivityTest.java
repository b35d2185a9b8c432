package com.quanevan.tyty.inst.ui.leveltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;

import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** "Go to test" on the level-test report asks the server whether a test is due and opens the test page it names; before the test is due it only says when. */
public class LevelTestActivityTest extends JobTest {

    @Test
    public void goTestOpensTheTestPageOnlyWhenDue() throws Exception {
        signIn();
        reply("social/services/rest/levelTest/Check", "{\"code\":0,\"canLevelTest\":false,\"nextLevelTestDate\":\"2099-01-01 00:00:00\",\"levelTestPeriod\":{\"timeDurValue\":3}}");
        Intent open = new Intent().putExtra("kLevelTest", "u1");
        Activity report = Robolectric.buildActivity(LevelTestActivity.class, open).setup().get();
        View goTest = ViewFinder.withText(report.getWindow().getDecorView(), "Take a test");
        goTest.performClick();
        awaitSent("GET /social/services/rest/levelTest/Check");
        // the answer comes back on another thread: the user reads its message once it shows
        for (int i = 0; i < 100 && ViewFinder.shownDialogWith("Got it") == null; i++) idle();
        assertNull("not due yet: no test page", shadowOf(report).getNextStartedActivity());
        assertTrue("not due yet: a message tells when", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        reply("social/services/rest/levelTest/Check", "{\"code\":0,\"canLevelTest\":true,\"levelTestUrl\":\"http://127.0.0.1/test/1\"}");
        goTest.performClick();

        Intent test = nextScreen(report);
        assertEquals(LevelTestWebActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("http://127.0.0.1/test/1", test.getStringExtra("level_url_web"));
    }

}
