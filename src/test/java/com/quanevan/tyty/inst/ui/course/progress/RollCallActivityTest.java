package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J095: the roll-call overview asks for the lectures not yet called; its second tab asks for those called. */
public class RollCallActivityTest extends JobTest {
    private static final String LIST = "POST /social/services/rest/course/lecture/called/list ";

    @Test
    public void tabsFilterByRollCallState() throws Exception {
        signIn();
        Activity rollCall = Robolectric.buildActivity(RollCallActivity.class).setup().get();
        String uncalled = awaitSent(LIST);
        assertTrue(uncalled, uncalled.contains("\"rollCallStatus\":\"nameless\""));
        // the list's reply lands before the user picks the other tab (one list loads at a time)
        for (int i = 0; i < 10; i++) idle();
        View called = ViewFinder.shownWithText(rollCall.getWindow().getDecorView(), rollCall.getString(R.string.title_subview_ywcdm));
        assertNotNull(called);
        while (!called.isClickable()) called = (View) called.getParent();
        called.performClick();
        for (int i = 0; i < 50 && !sent(LIST).contains("\"rollCallStatus\":\"called\""); i++) idle();
        assertTrue(sent(LIST), sent(LIST).contains("\"rollCallStatus\":\"called\""));
    }
}
