package com.quanevan.tyty.inst.ui.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.apps.brushes.Slate;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** J181: the palette opens the drawing board with the user's works; the finished drawing becomes a new paint-only work. */
public class DrawingBoardActivityTest extends JobTest {
    @Test
    public void paletteDrawingBecomesANewWork() throws Exception {
        signIn();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(home).openPalette();
        Intent toBoard = nextScreen(home);
        DrawingBoardActivity board = Robolectric.buildActivity(DrawingBoardActivity.class, toBoard).setup().visible().get();
        assertEquals(View.VISIBLE, board.findViewById(R.id.works_container).getVisibility());

        Slate slate = ViewFinder.first(board.getWindow().getDecorView(), Slate.class);
        long t = SystemClock.uptimeMillis();
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 120, 0));
        slate.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 120, 0));
        board.findViewById(R.id.finish).performClick();
        for (int i = 0; i < 30 && shadowOf(board).getResultIntent() == null; i++) idle();

        shadowOf(home).receiveResult(toBoard, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        Intent create = nextScreen(home);
        assertEquals(CreateAgcActivity.class.getName(), create.getComponent().getClassName());
        SPageItem drawing = IntentUtils.getJsonExtraByClass(create, SAgcContent.class).pages.get(0).items.get(0);
        assertEquals(eFileType.PagePhotoDraw, drawing.fileType);
        assertTrue("no picture of the drawing: " + drawing.url, new File(drawing.url).length() > 0);
        assertTrue("no layer of the strokes: " + drawing.content, new File(drawing.content).length() > 0);
    }
}
