package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The roll-call overview, from the main menu, lists the lectures not yet called with their student count; its
 * second tab lists those called with their attendance; the back arrow beside the tabs closes it.
 */
public class RollCallActivityTest extends JobTest {
    private static final String LIST = "POST /social/services/rest/course/lecture/called/list ";

    @Test
    public void tabsFilterByRollCallState() throws Exception {
        reply("social/services/rest/course/lecture/called/list", "{\"code\":0,\"lectureList\":[{\"date\":\"2026-12-15\",\"list\":["
                + "{\"title\":\"Piano basics\",\"groupTitle\":\"Class Seven\",\"startDateTime\":\"2026-12-15 09:00:00\",\"startTime\":\"09:00:00\","
                + "\"endTime\":\"10:00:00\",\"sdutentNumber\":5,\"attendanceNumber\":3,\"lectureType\":\"offline\",\"groupId\":\"g7\",\"lectureId\":70}]}]}");
        signIn();
        // the main menu's class roll call (MainPagePresenter: classRollCall)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RollCallActivity.start(menu);
        Activity rollCall = Robolectric.buildActivity(RollCallActivity.class, nextScreen(menu)).setup().get();
        String uncalled = awaitSent(LIST);
        // the pages after the first are empty
        reply("social/services/rest/course/lecture/called/list", "{\"code\":0,\"lectureList\":[]}");
        View root = rollCall.getWindow().getDecorView();
        awaitOnScreen(root, "Piano basics");
        awaitOnScreen(root, "Total 5");
        assertTrue(uncalled, uncalled.contains("\"rollCallStatus\":\"nameless\""));
        // the list asks for its next page (the same path) as its first comes in: the user picks the other tab once the
        // list's loading is over, not while that request may still be on its way
        awaitLoaded();
        View called = ViewFinder.shownWithText(rollCall.getWindow().getDecorView(), rollCall.getString(R.string.title_subview_ywcdm));
        assertNotNull(called);
        while (!called.isClickable()) called = (View) called.getParent();
        reply("social/services/rest/course/lecture/called/list", "{\"code\":0,\"lectureList\":[{\"date\":\"2026-12-14\",\"list\":["
                + "{\"title\":\"Violin basics\",\"groupTitle\":\"Class Eight\",\"startDateTime\":\"2026-12-14 09:00:00\",\"startTime\":\"09:00:00\","
                + "\"endTime\":\"10:00:00\",\"sdutentNumber\":4,\"attendanceNumber\":4,\"lectureType\":\"offline\",\"totalclassPeriod\":\"2\"}]}]}");
        called.performClick();
        for (int i = 0; i < 300 && !sent(LIST).contains("\"rollCallStatus\":\"called\""); i++) idle();
        assertTrue(sent(LIST), sent(LIST).contains("\"rollCallStatus\":\"called\""));
        reply("social/services/rest/course/lecture/called/list", "{\"code\":0,\"lectureList\":[]}");
        awaitOnScreen(root, "Violin basics");
        awaitOnScreen(root, "Attendance 4/4");

        // the back arrow beside the tabs, tapped by a finger, closes the screen (the window draws as the device draws
        // it: the arrow takes a tap inside the bounds it last drew)
        View back = rollCall.findViewById(R.id.title_left_back_btn);
        assertTrue(ViewFinder.onScreen(back));
        drawWindow(rollCall);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rollCall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rollCall.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue("the back arrow did not close the roll call", rollCall.isFinishing());
    }
}
