/*
 * Shows a vertical list of contest items and scrolls it forward one item every 5 seconds, wrapping
 * back to the first item. setData clears any pending scroll, replaces the adapter data and starts
 * the loop on a Handler created the first time. Attaching to the window restarts the loop and
 * detaching stops it. A click on the saishi layout goes to the listener passed to
 * setAddItemOnClick.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.ContestItemBean;
import com.quanevan.tyty.common.customView.RoundConvertSizeConstraintLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.MenuContestTextAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class MenuContestView extends AutoRelativeLayout {


    private RecyclerView recyclerView;
    private RoundConvertSizeConstraintLayout saishiLayout;
    public MenuContestTextAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Handler handler;

    public MenuContestView(Context context) {
        this(context, null);
    }

    public MenuContestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.menu_contest_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        saishiLayout = (RoundConvertSizeConstraintLayout) findViewById(R.id.saishi_layout);

        layoutManager = new LinearLayoutManager(context);
        // The adapter starts with no data until setData supplies a list.
        adapter = new MenuContestTextAdapter(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<ContestItemBean> data) {
        if (handler != null) {
            // Removing pending callbacks first stops a second setData from running two scroll
            // loops at once.
            handler.removeCallbacksAndMessages(null);
        }
        adapter.setNewData(data);
        // data must be non-null, since its size is read here.
        itemCount = data.size();

        if (handler == null) {
            // The Handler is created only on the first setData, so attaching to the window before
            // any data arrives starts no loop.
            handler = new Handler();
        }

        startAutoScroll();
    }

    int itemCount;
    int currentPosition = 0;

    private void startAutoScroll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 3 items the position goes 0, 1, 2, 0, because reaching the end resets it to
                // -1 before the increment. With 0 or 1 items the position stays the same and the
                // same scroll is repeated.
                if (itemCount > 1) {
                    if (currentPosition + 1 >= itemCount) {
                        currentPosition = -1;
                    }
                    currentPosition++;
                }
                recyclerView.smoothScrollToPosition(currentPosition);
                // The task schedules itself again each time it runs, so the loop continues until
                // callbacks are removed.
                handler.postDelayed(this, 5 * 1000);
            }
        }, 5 * 1000);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop restarts only if setData has already created the Handler, and clearing
        // callbacks first prevents duplicate loops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no scrolls are posted while the view is off screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAddItemOnClick(View.OnClickListener saishiClick) {
        saishiLayout.setOnClickListener(saishiClick);
    }
}
