/*
 * Moves a target view up when the soft keyboard covers the point the user touched. A touch
 * listener records the raw touch Y and picks the window's soft-input mode. A global-layout
 * listener compares the visible frame height with the root view height to detect the keyboard.
 * keyboardHeight starts at half the root height until a measured value is saved in kidsSetting.
 * Callers use create and then attach; detach removes both listeners and resets the translation.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quanevan.tyty.common.app.AppBootstrap;

import logging.Logger2;

public class KeyboardAdjustHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private FrameLayout contentFrame;
    private View contentChild;
    private View targetView;
    /**
     * Last visible height handled; it starts at 0, so the first layout pass is always processed.
     */
    private float previousUsableHeight ;
    private float displayHeight;
    private float keyboardHeight;
    /**
     * Raw screen Y of the last ACTION_DOWN on targetView; it is 0 until the first touch.
     */
    private float touchY ;

    private KeyboardAdjustHelper( Activity activity, View view ) {
        this.activity = activity ;
        this.targetView = view;
        contentFrame = activity.findViewById(android.R.id.content);
        contentChild = contentFrame.getChildAt(0);
        // The root view height is read once here; later size changes are not picked up.
        displayHeight = contentChild.getRootView().getHeight();
        float keyboardHight = AppBootstrap.kidsSetting.KeyboardHight ;
        // A saved value of 0 means no measurement yet, so half the root height is assumed.
        if(keyboardHight == 0){
            keyboardHeight = displayHeight/2 ;
        }else{
            keyboardHeight = keyboardHight;
        }

    }

    private float computeUsableHeight() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Logger2.log(display.getHeight()+"computeUsableHeight-->" + (r.bottom - r.top));
        Logger2.log("r.bottom-->" + r.bottom +"r.top-->"+r.top+"r.right-->" + r.right + "r.left-->" + r.left);
        // Height of the visible window frame, which shrinks while the keyboard is shown.
        return (r.bottom - r.top);
    }

    private void adjustForKeyboard() {
        float usableHeightNow = computeUsableHeight();
        Logger2.log("usableHeightNow:" + usableHeightNow + "usableHeightPrevious：" + previousUsableHeight);
        // Layout passes that leave the visible height unchanged are skipped.
        if (usableHeightNow != previousUsableHeight) {
            float heightDifference = displayHeight - usableHeightNow;
            Logger2.log("heightDifference:" + heightDifference + "mDisplayHeight：" + displayHeight + "____lastClick:" + touchY);

            // A shrink of more than a quarter of displayHeight counts as the keyboard. With
            // displayHeight 2000 and usable height 1200 the difference is 800, which is above 500.
            if (heightDifference > displayHeight / 4) {
                // Only while the default estimate is still in use, the measured difference
                // replaces it and is saved, so later instances start from it.
                if(keyboardHeight == displayHeight / 2 && AppBootstrap.kidsSetting.KeyboardHight == 0){
                    keyboardHeight = heightDifference ;
                    AppBootstrap.kidsSetting.KeyboardHight = heightDifference ;
                    AppBootstrap.kidsSetting.save();
                }
                if(touchY >= displayHeight - keyboardHeight){
                    // Moves the touched point to the middle of the visible area: with touchY 1500
                    // and usable height 1200 the view moves up 900.
                    targetView.setTranslationY(-(touchY - (usableHeightNow / 2)));
                }else{
                    targetView.setTranslationY(0);
                }

            } else {
                //目前接口认为大于1/4屏幕高度的变化，即为键盘的弹出
                targetView.setTranslationY(0);
            }
            previousUsableHeight = usableHeightNow;
        }
    }

    public void attach(){
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(this);
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    // Posts event code 88 with no payload on each press.
                    AppBootstrap.appRuntime.eventBus.post(88, null);
                    touchY = event.getRawY();
                    // Touches in the bottom keyboardHeight band get ADJUST_PAN and others get
                    // ADJUST_NOTHING; both modes carry STATE_HIDDEN.
                    if(touchY>=displayHeight-keyboardHeight){
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }else{
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }
                }
                // Returning false leaves the touch to the view's own handling.
                return false;
            }
        });

    }

    public void detach(){
        // Resets the translation and the soft-input mode before removing both listeners.
        targetView.setTranslationY(0);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        targetView.setOnTouchListener(null);
        contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public static KeyboardAdjustHelper create(Activity activity, View targetView) {
        return new KeyboardAdjustHelper(activity, targetView);
    }

    @Override
    public void onGlobalLayout() {
        adjustForKeyboard();
    }
}
