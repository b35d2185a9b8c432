/*
 * Shows a view supplied by the caller as an untitled dialog, moved to a given position and sized
 * to a given width and height. The same rectangle is reused in onTouchEvent to decide whether a
 * released touch landed outside it; if so, the dialog dismisses itself.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;

import app.helper.ViewStyleHelper;

public class AnchoredPopupDialog extends BaseMvpDialog {

    private View anchorView;
    /**
     * Holds x then y, and both are read for placement and for the hit test.
     */
    private int[] location = new int[2];
    private int width;
    private int height;

    public AnchoredPopupDialog(BaseActivity activity, View v, int x, int y, int width, int height) {
        super(activity);
        this.anchorView = v;
        this.location[0] = x;
        this.location[1] = y;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(anchorView);

        ViewStyleHelper.setupDialogWindowDefault(this);

        anchorView.setX(location[0]);
        anchorView.setY(location[1]);
        // The cast assumes the view's layout params are FrameLayout ones once setContentView has
        // attached it; any other type throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        anchorView.setLayoutParams(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        Log.i(getClass().getSimpleName(), "--x-->" + x + "--y-->" + y + "--location0-->" + location[0] + "--location1-->" + location[1] + "--width-->" + width + "--mHeight-->" + height);
        boolean isInDialog = false;
        // Bounds are strict and are compared with raw screen coordinates. With location (100,
        // 200), width 300 and height 400, a release at (400, 250) is outside because x must be
        // below 400.
        if (x > location[0] && y > location[1] && x < (location[0] + width) && y < (location[1] + height)) {
            isInDialog = true;
        }
        // Only ACTION_UP dismisses, so a press outside does not close the dialog until the finger
        // lifts. Down and move events fall through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && !isInDialog) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
