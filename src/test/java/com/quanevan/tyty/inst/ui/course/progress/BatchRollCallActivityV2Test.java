package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A group's roll call without a schedule lists its members a page at a time; a member marked on leave stays counted
 * on leave in the bottom totals once the user scrolls on and the next page of members comes in.
 */
public class BatchRollCallActivityV2Test extends JobTest {
    private static final String USERS = "social/services/rest/group/Users/g1/groupMember";

    @Test
    public void keepsTheTotalsWhenTheNextPageLoads() throws Exception {
        StringBuilder members = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            members.append(i > 1 ? "," : "").append("{\"userId\":\"s").append(i).append("\",\"nickname\":\"Member ").append(i).append("\",\"lectureStatus\":\"done\"}");
        }
        reply(USERS, "{\"code\":0,\"total\":21,\"userClassPeriods\":[" + members + "]}");
        signIn();
        SCourseArrangeArgu arrange = new SCourseArrangeArgu();
        arrange.destId = "g1";
        arrange.classPeriod = "1";
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BatchRollCallActivityV2.start(menu, "09:00", arrange, (resultCode, data) -> { });
        BatchRollCallActivityV2 batch = Robolectric.buildActivity(BatchRollCallActivityV2.class, nextScreen(menu)).setup().get();
        View root = batch.getWindow().getDecorView();
        View first = (View) awaitOnScreen(root, "Member 1").getParent();
        fingerTap(batch, ViewFinder.onScreenWithText(first, "Leave"));
        TextView leave = batch.findViewById(R.id.bottom_detail_leave);
        TextView done = batch.findViewById(R.id.bottom_detail_done);
        assertTrue(ViewFinder.onScreen(leave) && ViewFinder.onScreen(done));
        assertEquals("1", leave.getText().toString());
        assertEquals("20", done.getText().toString());
        // the user scrolls on: the group's last member comes in on the next page
        reply(USERS, "{\"code\":0,\"total\":21,\"userClassPeriods\":[{\"userId\":\"s21\",\"nickname\":\"Member 21\",\"lectureStatus\":\"done\"}]}");
        ListView list = ViewFinder.first(root, ListView.class);
        for (int i = 0; i < 10 && ViewFinder.onScreenWithText(root, "Member 21") == null; i++) dragUp(batch, list);
        awaitOnScreen(root, "Member 21");
        assertEquals("1", leave.getText().toString());
        assertEquals("20", done.getText().toString());
    }

    /** A finger's drag up the list, from near its bottom to near its top. */
    private static void dragUp(BaseActivity screen, View list) throws InterruptedException {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getHeight() * 0.9f, to = at[1] + list.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }
}
