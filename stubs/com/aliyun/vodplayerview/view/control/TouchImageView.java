// Stand-in for Aliyun's VOD player-view demo module: a marker on the seek bar (the A or B point of an A-B repeat) that can be dragged along it.
package com.aliyun.vodplayerview.view.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.aliyun.vodplayerview.view.interfaces.LSImageViewMove;

/**
 * Placed by setSeekBar at x = 20 + progress / duration * (bar width - 40), the inverse of how
 * callers turn getPoint()[0] back into a position. While movable, a drag moves it along the bar
 * and the callback hears when the drag ends.
 */
public class TouchImageView extends AppCompatImageView {

    /** Told when a marker was dragged to a new place. */
    public interface onTouchImageViewCallback {
        void mViewMoveCompleteListner();
    }

    private static final int EDGE = 20;

    private Bitmap bitmap;
    private boolean movable;
    private int barWidth;
    private int x;
    private int y;
    private float downRawX;
    private int downPointX;
    private onTouchImageViewCallback callback;
    private String name;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places the marker for the given position of a video of the given duration. */
    public void setSeekBar(int duration, int barWidth, int barHeight, int progress,
                           onTouchImageViewCallback callback, String name, LSImageViewMove mover, int offsetY) {
        this.barWidth = barWidth;
        this.callback = callback;
        this.name = name;
        this.y = offsetY;
        int span = Math.max(0, barWidth - 2 * EDGE);
        this.x = EDGE + (duration > 0 ? (int) ((long) progress * span / duration) : 0);
        setTranslationX(x);
    }

    /** The marker's place along the bar, and its offset across it. */
    public int[] getPoint() {
        return new int[]{x, y};
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setMove(boolean movable) {
        this.movable = movable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!movable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downPointX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                x = Math.max(EDGE, Math.min(barWidth - EDGE, downPointX + (int) (event.getRawX() - downRawX)));
                setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.mViewMoveCompleteListner();
                }
                return true;
            default:
                return true;
        }
    }
}
