/*
 * A ProgressDialog subclass that loops a dot animation above a text line showing percent progress.
 * updateProgress builds the text from a description prefix plus the rounded percent. It sets the
 * text directly on the main thread and otherwise posts it to the app's main handler, acting only
 * while the dialog is showing and only when the percent rises. show() resets that mark and starts
 * the animator built in onCreate, and dismiss() stops it. The back key is consumed.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import resource.SkinUtils;
import com.quanevan.tyty.common.tools.BitmapLoader;

public class ProgressLoadingDialog extends ProgressDialog implements LoadingView2 {
    private ImageView spinner;
    private TextView messageView;
    private BitmapLoader.FrameAnimator animator;
    Handler handler = new Handler();
    private float lastPercent;
    /**
     * Index 0 is shown below 1%, index 1 once the value passes 99.99%, and index 2 prefixes the
     * percent; setDescriptions replaces the array with two entries.
     */
    private String[] descriptions = {SkinUtils.getString(R.string.description_jzz), SkinUtils.getString(R.string.description_load_finish), SkinUtils.getString(R.string.description_offline_xzz)};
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
    private boolean dimBackground = true;

    public ProgressLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * With the default three entries the prefix is descriptions[2]. After setDescriptions leaves
     * two, descriptions[1] is used, the same text as the finished state.
     */
    private int pickDescriptionIndex() {
        return descriptions.length >= 3 ? 2 : 1;
    }

    @Override
    public void updateProgress(long so_far, long total) {
        if (total > 0) {
            if (isShowing()) {
                // The division runs in long before widening to float, so the percent is always
                // whole: 3 of 7 gives 300 / 7 = 42, stored as 42.0.
                final float percent = so_far * 100 / total;
                if (percent > lastPercent) {
                    final String dynamicString;
                    if (percent < 1) {
                        dynamicString = descriptions[0];
                    } else if (percent < 10) {
                        // With the defaults, 5 yields descriptions[2] followed by "5%".
                        dynamicString = descriptions[pickDescriptionIndex()] + String.format("%.0f%%", percent);
                    } else if (percent > 99.99) {
                        dynamicString = descriptions[1];
                    } else {
                        // The added 0.01 leaves whole values unchanged, so 42.0 prints as "42%".
                        dynamicString = descriptions[pickDescriptionIndex()] + String.format("%.0f%%", percent + 0.01d);
                    }
                    // Stored on the calling thread before the text is applied, so a repeated value
                    // is dropped even when the update is posted.
                    lastPercent = percent;
                    // Skips setText when the text would not change.
                    if (!dynamicString.equals(messageView.getText().toString())) {
                        //该回调可能来自子线程，需要切换到UI线程修改
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            messageView.setText(dynamicString);
                        } else {
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    messageView.setText(dynamicString);
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Exceptions from dismissing or from stopping the animator are printed, not thrown.
            animator.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressbar_2);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.loading_text);
        spinner = (ImageView) findViewById(R.id.loading_bar);
        animator =
                BitmapLoader.obtain(getContext(), 0, 24)
                        .createAnimatorFromIds(spinner, frames, 24);

        if (descriptions != null) {
            // Sets the initial text before any progress arrives.
            messageView.setText(descriptions[0]);
        }

        // dimBackground is true, so dimAmount 0 leaves the content behind the dialog undarkened.
        if (dimBackground) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.0f;//设置背景黑暗度
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void show() {
        try {
            lastPercent = 0;
            // The first show() runs onCreate, which creates the animator started on the next line.
            super.show();
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDescriptions(String description1, String description2) {
        this.descriptions = new String[]{description1, description2};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back without calling super, so Dialog's back handling never starts and
        // back cannot close the dialog; other keys report unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
