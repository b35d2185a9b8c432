package com.quanevan.tyty.inst.ui.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.apps.brushes.Slate;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** What the user writes on the handwriting board is saved as its layer when they finish, and handed back. */
public class HandWritingBoardActivityTest extends JobTest {
    @Test
    public void writingIsSavedAsTheLayerOnFinish() throws Exception {
        signIn();
        HandWritingBoardActivity board = Robolectric.buildActivity(HandWritingBoardActivity.class).setup().visible().get();
        idle();
        write(board);
        HandWritingBoardActivity.LaunchParams back = finish(board);
        assertTrue("no layer of the writing: " + back.workName, back.workName != null && new File(back.workName).length() > 0);
        assertTrue("no background under it: " + back.workId, new File(back.workId).isFile());
    }

    @Test
    public void anUndoneStrokeLeavesNothingToSaveOrConfirm() throws Exception {
        signIn();
        HandWritingBoardActivity board = Robolectric.buildActivity(HandWritingBoardActivity.class).setup().visible().get();
        idle();
        write(board);
        board.findViewById(R.id.undo).performClick();
        // nothing on the board: back leaves without asking
        assertTrue(ViewFinder.onScreen(board.findViewById(R.id.iv_handwrite_back)));
        board.findViewById(R.id.iv_handwrite_back).performClick();
        assertTrue(board.isFinishing());
        assertNull(finish(board).workName);
    }

    private static void write(Activity board) {
        Slate slate = ViewFinder.first(board.getWindow().getDecorView(), Slate.class);
        assertTrue("the board has no room to write in: " + slate.getWidth() + "x" + slate.getHeight(), slate.getWidth() > 0 && slate.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 80, 0));
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 80, 0));
    }

    private static HandWritingBoardActivity.LaunchParams finish(Activity board) throws InterruptedException {
        board.findViewById(R.id.finish).performClick();
        for (int i = 0; i < 30 && shadowOf(board).getResultIntent() == null; i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
        return IntentUtils.getJsonExtraByClass(shadowOf(board).getResultIntent(), HandWritingBoardActivity.LaunchParams.class);
    }
}
