package com.quanevan.tyty.inst.ui.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The palette opens the drawing board with the user's works; the finished drawing becomes a new paint-only work.
 * The board, blank as the palette opens it: with no background picked, the finished picture is the board's white to its
 * edges; after a pen is picked, the pen's colour and the board's background are
 * picked from their panels; each shows where the user picked it, and the finished drawing is on the background's colour.
 */
public class DrawingBoardActivityTest extends JobTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // no background colour was picked: the picture is the board's white to its edges, no band above or below
        Bitmap picture = BitmapFactory.decodeFile(drawing.url);
        for (int y : new int[]{2, picture.getHeight() - 3}) {
            int edge = picture.getPixel(picture.getWidth() * 3 / 4, y);
            assertTrue("row " + y + " of " + picture.getHeight() + " is " + Integer.toHexString(edge), Color.red(edge) + Color.green(edge) + Color.blue(edge) > 3 * 240);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedColoursShowOnTheBoard() throws Exception {
        signIn();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(home).openPalette();
        DrawingBoardActivity board = Robolectric.buildActivity(DrawingBoardActivity.class, parcelled(nextScreen(home))).setup().visible().get();
        View root = board.getWindow().getDecorView();
        idle();
        press(board.findViewById(R.id.pen_thick));
        // the pen colour's button opens its panel; its swatch colours the button and the bar under it
        press(board.findViewById(R.id.pen_color));
        int penSwatch = shownColour(root, board.findViewById(R.id.color_black_3));
        press(board.findViewById(R.id.color_black_3));
        assertEquals(penSwatch, shownColour(root, board.findViewById(R.id.pen_color)));
        assertEquals(penSwatch, shownColour(root, board.findViewById(R.id.pen_color_selected_show)));
        // the background's button opens its panel; its swatch colours the board and the button
        press(board.findViewById(R.id.bg_slate_selector));
        int bgSwatch = shownColour(root, board.findViewById(R.id.bg_slate_color_33));
        press(board.findViewById(R.id.bg_slate_color_33));
        assertEquals(bgSwatch, shownColour(root, ViewFinder.first(root, Slate.class)));
        assertEquals(bgSwatch, shownColour(root, board.findViewById(R.id.bg_slate_selector)));
        // the finished drawing is handed back on that colour
        press(board.findViewById(R.id.finish));
        for (int i = 0; i < 30 && shadowOf(board).getResultIntent() == null; i++) idle();
        String drawing = IntentUtils.getJsonExtraByClass(shadowOf(board).getResultIntent(), HandWritingBoardActivity.LaunchParams.class).workPath;
        Bitmap picture = BitmapFactory.decodeFile(drawing);
        int shown = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // the picture is a JPEG: its colour is the swatch's to within a few steps
        assertTrue(Integer.toHexString(shown), Math.abs(Color.red(shown) - Color.red(bgSwatch)) + Math.abs(Color.green(shown) - Color.green(bgSwatch))
                + Math.abs(Color.blue(shown) - Color.blue(bgSwatch)) < 12);
    }

    /** A finger's tap on a view the user sees. */
    private static void press(View v) throws InterruptedException {
        assertTrue("not on screen to tap: " + v.getWidth() + "x" + v.getHeight(), ViewFinder.onScreen(v));
        v.performClick();
        idle();
    }

    /** The colour the window shows at the middle of a view the user sees. */
    private static int shownColour(View root, View v) {
        assertTrue("not on screen: " + v.getWidth() + "x" + v.getHeight(), ViewFinder.onScreen(v));
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return window.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }
}
