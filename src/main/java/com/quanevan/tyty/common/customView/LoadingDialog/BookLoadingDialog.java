/*
 * Shows a book-page animation dialog that reports load progress as a whole percent. onCreate
 * inflates the layout, starts a frame animation over the page drawables and shows the first
 * description. updateProgress turns so-far/total counts into a percent and posts the text change
 * to the Handler built with the dialog, but only when the value rises. show() resets that
 * high-water mark, dismiss() stops the animator, and both print exceptions instead of throwing
 * them. The back key is consumed, so only code can close the dialog.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.R;
import app.helper.ViewStyleHelper;
import com.quanevan.tyty.common.customView.SkinDialog;
import resource.SkinUtils;
import com.quanevan.tyty.common.tools.BitmapLoader;

public class BookLoadingDialog extends SkinDialog implements LoadingView2 {
    /**
     * new Handler() binds to the Looper of the thread that constructs the dialog, so posted text
     * updates run on that thread.
     */
    Handler handler = new Handler();
    private BitmapLoader.FrameAnimator animator;
    private TextView percentText;
    /**
     * Highest whole percent already posted; progress that does not exceed it is dropped, and
     * show() resets it to 0.
     */
    private int lastPercent;
    /**
     * Index 0 is shown below 1%, index 1 once the value passes 99.99; setDescriptions replaces the
     * pair.
     */
    private String[] descriptions = {SkinUtils.getString(R.string.description_jzz), SkinUtils.getString(R.string.description_jzz)};
    /**
     * Frames run from page 37 down to page 00, 38 images in all.
     */
    private int[] frames = {
            R.drawable.ani_book_page_37,
            R.drawable.ani_book_page_36,
            R.drawable.ani_book_page_35,
            R.drawable.ani_book_page_34,
            R.drawable.ani_book_page_33,
            R.drawable.ani_book_page_32,
            R.drawable.ani_book_page_31,
            R.drawable.ani_book_page_30,
            R.drawable.ani_book_page_29,
            R.drawable.ani_book_page_28,
            R.drawable.ani_book_page_27,
            R.drawable.ani_book_page_26,
            R.drawable.ani_book_page_25,
            R.drawable.ani_book_page_24,
            R.drawable.ani_book_page_23,
            R.drawable.ani_book_page_22,
            R.drawable.ani_book_page_21,
            R.drawable.ani_book_page_20,
            R.drawable.ani_book_page_19,
            R.drawable.ani_book_page_18,
            R.drawable.ani_book_page_17,
            R.drawable.ani_book_page_16,
            R.drawable.ani_book_page_15,
            R.drawable.ani_book_page_14,
            R.drawable.ani_book_page_13,
            R.drawable.ani_book_page_12,
            R.drawable.ani_book_page_11,
            R.drawable.ani_book_page_10,
            R.drawable.ani_book_page_09,
            R.drawable.ani_book_page_08,
            R.drawable.ani_book_page_07,
            R.drawable.ani_book_page_06,
            R.drawable.ani_book_page_05,
            R.drawable.ani_book_page_04,
            R.drawable.ani_book_page_03,
            R.drawable.ani_book_page_02,
            R.drawable.ani_book_page_01,
            R.drawable.ani_book_page_00 };

    public BookLoadingDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
    }

    /**
     * Maps a percent to text. Below 1 shows descriptions[0], 1 to under 10 shows the rounded value
     * (5 gives "5%"), above 99.99 shows descriptions[1], and anything else rounds percent + 0.01.
     * With the whole numbers updateProgress passes, 42 still gives "42%".
     */
    private void updatePercent(float percent) {

        String dynamicString;
        if (percent < 1) {
            dynamicString = descriptions[0];
        } else if (percent < 10) {
            dynamicString = String.format("%.0f%%", percent);
        } else if (percent > 99.99) {
            dynamicString = descriptions[1];
        } else {
            dynamicString = String.format("%.0f%%", percent + 0.01d);
        }
        this.percentText.setText(dynamicString);
    }

    @Override
    public void show() {
        try {
            lastPercent = 0;
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (animator != null) animator.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress(long so_far, long total) {
        // A zero or negative total is skipped, since the division below needs a positive divisor.
        if (total > 0) {
            if (isShowing()) {
                // Long integer division truncates: 3 of 7 gives 300 / 7 = 42. A so_far above total
                // yields more than 100, which updatePercent shows as descriptions[1].
                final int percent = (int) (so_far * 100 / total);
                if (percent > lastPercent) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePercent(percent);
                        }
                    });
                    // Recorded on the calling thread right away, so a repeat of the same value is
                    // dropped even before the posted update has run.
                    lastPercent = percent;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_loading);
        ViewStyleHelper.setupDialogWindowDefault(this);
        ImageView spinner = (ImageView) findViewById(R.id.book_loading);
        animator =
                BitmapLoader.obtain(getContext(), 0, 24)
                        .createAnimatorFromIds(spinner, frames, 24);
        animator.start();

        percentText = (TextView) findViewById(R.id.loading_progres);

        if (descriptions != null) {
            // Shows descriptions[0] as the initial text before any progress arrives.
            updatePercent(0);
        }

    }

    @Override
    public void setDescriptions(String description1, String description2) {
        // Takes effect on the next text update; if called before onCreate, it also sets the
        // initial text.
        this.descriptions = new String[]{description1, description2};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back without calling super, so Dialog's back handling never starts and
        // back cannot close the dialog; other keys report unhandled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
