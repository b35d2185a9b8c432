/*
 * Shows an indeterminate loading dialog that loops 21 dot frames beside an optional message. The
 * spinner, message view and animator are set up in onCreate, which the first show() triggers.
 * show() then starts the animator and, when autoDismissSeconds is positive, schedules a Timer that
 * calls dismiss(). dismiss() stops and drops the animator, so the next show() builds a new one
 * through initAnimator. Touching outside never cancels the dialog; setCancelOnTouch governs
 * setCancelable instead.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import app.dialog4.LoadingDialog;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.common.tools.BitmapLoader;

import java.util.Timer;
import java.util.TimerTask;

public class DotsLoadingDialog extends SkinDialog implements LoadingDialog {

    private BitmapLoader.FrameAnimator animator;
    private ImageView spinner;
    private TextView messageView;
    private DialogInterface.OnDismissListener dismissListener;
    private int[] frames = {
            R.drawable.loading_dots_00,
            R.drawable.loading_dots_01,
            R.drawable.loading_dots_02,
            R.drawable.loading_dots_03,
            R.drawable.loading_dots_04,
            R.drawable.loading_dots_05,
            R.drawable.loading_dots_06,
            R.drawable.loading_dots_07,
            R.drawable.loading_dots_08,
            R.drawable.loading_dots_09,
            R.drawable.loading_dots_10,
            R.drawable.loading_dots_11,
            R.drawable.loading_dots_12,
            R.drawable.loading_dots_13,
            R.drawable.loading_dots_14,
            R.drawable.loading_dots_15,
            R.drawable.loading_dots_16,
            R.drawable.loading_dots_17,
            R.drawable.loading_dots_18,
            R.drawable.loading_dots_19,
            R.drawable.loading_dots_20
    };
    /**
     * Layout inflated in onCreate, which the layout constructor replaces; if it has no iv_loading
     * view, spinner stays null and no animation runs.
     */
    private int layoutId = R.layout.dialog_loading;
    private int autoDismissSeconds;
    private Timer dismissTimer;
    private boolean dismissing = true;
    /**
     * When true (the default), onCreate sets the window dimAmount to 0, which leaves the content
     * behind the dialog undarkened.
     */
    private boolean dimBackground = true;

    /***
     *
     * @param context 上下文
     */
    public DotsLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public DotsLoadingDialog(Context context, boolean dimBackground) {
        super(context, R.style.CustomDialog);
        this.dimBackground = dimBackground;
    }

    public DotsLoadingDialog(Context context, @LayoutRes int layoutId) {
        super(context, R.style.CustomDialog);
        this.layoutId = layoutId;
    }

    /**
     * Builds an animator only after onCreate has found the spinner and only if none is held, so
     * the calls from onCreate and show() never create a second one.
     */
    private void initAnimator() {
        if (animator == null && spinner != null) {
            animator =
                    BitmapLoader.obtain(getContext(), 0, 24)
                            .createAnimatorFromIds(spinner, frames, 24);
        }
    }

    @Override
    public void showSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startAnimation() {
        if (spinner != null) {
            // show() has already started the animator; starting it again here would run a
            // second frame loop.
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnDismissListener2(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        // A null listener is stored, but whatever listener the dialog already had stays
        // registered.
        if (listener != null) {
            setOnDismissListener(listener);
        }
    }

    @Override
    public void dismiss() {
        dismissing = false;
        // Returns early when the dialog is not showing, so in that case the animator is neither
        // stopped nor cleared.
        if (!this.isShowing()) {
            return;
        }

        try {
            super.dismiss();
            if (animator != null) {
                animator.stop();
                // Cleared so that the next show() creates a fresh animator through initAnimator.
                animator = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String text) {
        try {
            // messageView is null until onCreate has run; the resulting exception is caught and
            // printed rather than thrown.
            messageView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param cancelOnTouch 设置是否触碰取消
     */
    @Override
    public void setCancelOnTouch(boolean cancelOnTouch) {
        // Maps to setCancelable, which covers the back key; cancelling by an outside touch stays
        // off, as set in onCreate.
        setCancelable(cancelOnTouch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);

        if (dimBackground) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.0f;//设置背景黑暗度
            getWindow().setAttributes(params);
        }
        spinner = (ImageView) findViewById(R.id.iv_loading);
        messageView = (TextView) findViewById5(R.id.login_text);
        initAnimator();
    }

    @Override
    public void show() {
        try {
            // On the first show this triggers onCreate, which finds the spinner and builds the
            // animator before it is started below.
            super.show();
            initAnimator();
            if (animator != null) {
                animator.start();
            }

            if (autoDismissSeconds > 0) {
                // Cancels any earlier timer first, so only one auto-dismiss is ever pending.
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }

                dismissTimer = new Timer();
                // The delay is in milliseconds, so 3 seconds becomes 3000.
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dismiss();
                        dismissTimer = null;
                    }
                }, autoDismissSeconds * 1000);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void setMessageVisibility(int visibility) {
        // This method has no guard, so call it only after onCreate has set messageView.
        messageView.setVisibility(visibility);
    }
}
