package com.quanevan.tyty.inst.ui.realdialogue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells a listener of every touch that reaches it (the chat lists use it to
 * stop scrolling themselves to the newest line while the user's finger is on the list). The touch
 * is still handled as usual.
 */
public class MyRecycleView extends RecyclerView {

    public interface OnTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    private OnTouchListener touchListener;

    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
