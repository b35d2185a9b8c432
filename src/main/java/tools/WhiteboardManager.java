/*
 * Creates the board session on demand, initializes it with a room number derived from the
 * signed-in user, and returns a BoardPane sized to the screen height. It also holds pen settings
 * (color, thickness and paint type) along with a state code: the setters and markChanged set it to
 * 1, resetState sets it to 0 and markSaved sets it to 2. Its static arrays are the value tables
 * that BoardSession indexes for the initial brush and text settings.
 */
package tools;

import android.util.DisplayMetrics;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;

import callback.BoolValueCallback;

import app.device.SizeUtils;

import resource.SkinUtils;

public class WhiteboardManager {
    public static int[] brushThinValues = new int[]{15, 30, 45};
    /**
     * Indexed by the same brush index as brushThinValues, so defaultBrushIndex 1 gives a thin
     * value of 30 and a width of 60.
     */
    public static int[] widthValues = new int[]{90, 60, 30};
    public static int[] textSizeValues = new int[]{600, 450, 300};
    public static int[] textStyleValues = new int[]{0, 1, 2, 3};
    public static int[] colorResIds = new int[]{R.color.ls_color_black, R.color.ls_plus_text_blue, R.color.ls_color_red_100, R.color.ls_color_paint_green, R.color.ls_color_paint_purple, R.color.ls_color_paint_yellow, R.color.ls_color_paint_white};
    public static int defaultColorIndex = 0;
    public static int defaultBrushIndex = 1;
    private final BaseActivity activity;
    private BoardSession boardSession;
    private BoardPane board;
    private final int defaultColor = SkinUtils.getColor(colorResIds[defaultColorIndex]);
    private final int defaultThin = brushThinValues[defaultBrushIndex];
    private final int defaultWidth = widthValues[defaultBrushIndex];
    private final boolean canDraw;
    private int color = defaultColor;
    private int thin = defaultThin;
    private PenManager.ePaintType paintType = PenManager.ePaintType.normal;
    private final int width = defaultWidth;
    private int state = 0;

    public WhiteboardManager(BaseActivity activity, boolean canDraw) {
        this.activity = activity;
        this.canDraw = canDraw;
    }

    // 由用户id和机构id组合出白板房间号
    private int computeUserKey() {
        int key;
        try {
            // Shifts userId left by 8 and adds the low 8 bits of instId: userId 3 and instId 258
            // give 768 + 2 = 770. Bits of userId above the low 24 are lost in the shift. A missing
            // or non-numeric id falls back to the fixed key.
            key = (Integer.parseInt(AppBootstrap.userSession.profile.userId) << 8) + (Integer.parseInt(AppBootstrap.userSession.profile.instId) & 0XFF);
        } catch (Exception e) {
            key = 101010;
        }
        return key;
    }

    private void onBoardReady(BoolValueCallback<BoardPane> callback, boolean isSuccess) {
        if (isSuccess) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
            // The full display height becomes the BoardPane canvas height used to scale brush
            // thickness.
            int height = metrics.heightPixels;
            // A new BoardPane is built on each successful report, and BoardSession can report
            // again after later history syncs.
            board = new BoardPane(boardSession, height);
            board.setBrushThickness(SizeUtils.scaleWidth(5), false);
            if (callback != null) {
                callback.onResult(true, board);
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    public void prepareBoard(BoolValueCallback<BoardPane> listener) {
        // The session is reused after release, because release does not null it; its init then
        // builds a new controller.
        if (boardSession == null) {
            boardSession = new BoardSession(activity);
        }
        String ratio = "16:9";
        int key = computeUserKey();
        boardSession.init(ratio, key, result -> onBoardReady(listener, result));
    }

    public void release() {
        if (boardSession != null) {
            boardSession.release();
        }
    }

    public void setColor(int color) {
        this.color = color;
        this.state = 1;
    }

    public void setThin(int thin) {
        this.thin = thin;
        this.state = 1;
    }

    public void setPaintType(PenManager.ePaintType paintType) {
        this.paintType = paintType;
        this.state = 1;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public int getThin() {
        return thin;
    }

    public PenManager.ePaintType getPaintType() {
        return paintType;
    }

    public int getState() {
        return state;
    }

    public BoardPane getBoard() {
        return board;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public void resetState() {
        this.state = 0;
    }

    public void markChanged() {
        this.state = 1;
    }

    public void markSaved() {
        this.state = 2;
    }

}
