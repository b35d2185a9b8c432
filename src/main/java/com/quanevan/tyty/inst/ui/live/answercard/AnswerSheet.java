/*
 * Overlay panel that inflates the answer sheet layout and drives its RecyclerView through a
 * read-only AnswerOptionsPanel. It consumes every touch, so touches do not pass through to the
 * layout above it. show either attaches the panel to the activity's content view, sized and
 * aligned to the bottom of a host view, or just makes it visible. hide sets it to GONE.
 */
package com.quanevan.tyty.inst.ui.live.answercard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import answercard.AnswerOptionsPanel;

public class AnswerSheet extends FrameLayout {
    protected AnswerOptionsPanel sheetHelper;
    public TextView submitView;

    private RecyclerView recyclerView;
    private int measureHeight;

    private boolean visible = false;
    private boolean needLayout = true;

    public AnswerSheet(Context context) {
        this(context, null);
    }

    public AnswerSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * This reads the view's real visibility rather than the visible flag.
     */
    public boolean isSheetVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void hide() {
        visible = false;
        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;// 禁止 事件穿透到上方 layout
    }

    public void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_live_answer_sheet, this);

        recyclerView = findViewById(R.id.live_answer_sheet_rcv);
        submitView = findViewById(R.id.live_answer_sheet_submit);
        sheetHelper = new AnswerOptionsPanel(getContext(), recyclerView);
        sheetHelper.enableReadOnly();
    }

    public void show(Activity activity, View host) {
        visible = true;
        // The attach-and-position branch runs only while needLayout is false, and it sets
        // needLayout to true. Later calls then only make the view visible.
        if (!needLayout) {
            ViewGroup parent = activity.findViewById(android.R.id.content);
            parent.addView(this);

            int[] location = new int[2];
            host.getLocationInWindow(location);

            getUserMeasureHeight();
            // Width matches the host, and height is the cached measured height. The left margin is
            // the host's window x.
            LayoutParams lp = new LayoutParams(host.getWidth(), measureHeight);
            lp.leftMargin = location[0];
            setLayoutParams(lp);
            // This aligns the sheet's bottom with the host's bottom. For example, a host with y
            // 400 and height 300 and a sheet height of 200 gives y 500.
            setY((int) host.getY() + host.getHeight() - measureHeight);

            needLayout = true;
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * It measures once with unspecified specs and caches the result. A measured height of 0 is not
     * cached, so the next call measures again.
     */
    public int getUserMeasureHeight() {
        if (measureHeight == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measureHeight = getMeasuredHeight();
        }

        return measureHeight;
    }

}
