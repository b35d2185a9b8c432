/*
 * Plays a frame animation in a transparent, full-width, undimmed dialog and dismisses it after two
 * seconds. The delayed dismiss is posted on a Handler, and any pending posts are cleared when the
 * window detaches.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

public class StartAnimationDialog extends BaseMvpDialog {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_start_layout);
        configureWindow();
        ImageView imageView = (ImageView) findView(R.id.star_iv);
        // A Handler made with no arguments uses the looper of the thread running onCreate.
        handler = new Handler();
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the pending dismiss so it cannot run after the window is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void configureWindow() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        windowAttributes.dimAmount = 0f;
        getWindow().setAttributes(windowAttributes);
    }

    public StartAnimationDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
    }

}
