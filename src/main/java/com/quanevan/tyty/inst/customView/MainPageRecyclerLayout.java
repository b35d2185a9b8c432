/*
 * Sets up three horizontal RecyclerViews, each inside its own ObservableScrollView, for teacher,
 * manage and expand content. The RecyclerViews' own horizontal scrolling is turned off, so
 * horizontal movement comes from the scroll views. This layout is registered as the scroll
 * listener of all three. Their scroll offsets fade and shrink a swipe button that the caller
 * supplies, up to a scaled threshold of 240. All three scroll views start invisible.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTUserInfoViewHolder;

import app.callbacks.ItemActionListener;

public class MainPageRecyclerLayout extends RelativeLayout
        implements ObservableScrollView.ScrollViewListener {

    private RecyclerView teacherRecyclerView;
    private RecyclerView manageRecyclerView;
    private RecyclerView expandRecyclerView;

    private ObservableScrollView teacherScrollView;
    private ObservableScrollView manageScrollView;
    private ObservableScrollView expandScrollView;

    private View swipeButton;
    private ItemActionListener subassemblyListener;
    private MOrTUserInfoViewHolder.UserInfoCallback mOrTAchievementListener;



    public MainPageRecyclerLayout(Context context) {
        this(context, null);
    }

    public MainPageRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.main_page_recycler_layout, this);

        teacherRecyclerView = (RecyclerView) findViewById(R.id.teacher_recycler_view);
        manageRecyclerView = (RecyclerView) findViewById(R.id.manage_recycler_view);
        expandRecyclerView = (RecyclerView) findViewById(R.id.expand_recycler_view);

        teacherScrollView = (ObservableScrollView) findViewById(R.id.scroll_view_teacher);
        manageScrollView = (ObservableScrollView) findViewById(R.id.scroll_view_manage);
        expandScrollView = (ObservableScrollView) findViewById(R.id.scroll_view_expand);

        setupRecycler(teacherRecyclerView, teacherScrollView);
        setupRecycler(manageRecyclerView, manageScrollView);
        setupRecycler(expandRecyclerView, expandScrollView);

        // All three scroll views start invisible and are set to fill their viewport.
        setScrollViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
    }

    private void setupRecycler(RecyclerView recyclerView, ObservableScrollView scrollView) {
        // The layout manager lays items out in a row. Returning false from canScrollHorizontally
        // stops the RecyclerView from taking horizontal drags, which leaves them to the
        // surrounding scroll view.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                                            false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // The same listener serves all three scroll views, so scrolling any one of them drives the
        // single swipe button.
        scrollView.setScrollViewListener(this);
    }

    /**
     * Each scroll view is skipped if its lookup returned null. setFillViewport(true) is applied
     * again on every call, stretching the content to at least the viewport size.
     */
    private void setScrollViewsVisibility(int teacher, int manage, int expand) {
        if (teacherScrollView != null) {
            teacherScrollView.setVisibility(teacher);
            teacherScrollView.setFillViewport(true);
        }
        if (manageScrollView != null) {
            manageScrollView.setVisibility(manage);
            manageScrollView.setFillViewport(true);
        }
        if (expandScrollView != null) {
            expandScrollView.setVisibility(expand);
            expandScrollView.setFillViewport(true);
        }
    }

    /**
     * Passes the same flag unchanged to setNoSliding on each scroll view that exists.
     */
    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        if (teacherScrollView != null) {
            teacherScrollView.setNoSliding(canScrollHorizontally);
        }
        if (manageScrollView != null) {
            manageScrollView.setNoSliding(canScrollHorizontally);
        }
        if (expandScrollView != null) {
            expandScrollView.setNoSliding(canScrollHorizontally);
        }
    }

    /**
     * Using one factor for alpha and both scales makes the button fade and shrink together.
     * swipeButton must be set through setSwipeButton before the first scroll event reaches here.
     */
    private void setSwipeButtonScale(float scale) {
        swipeButton.setAlpha(scale);
        swipeButton.setScaleX(scale);
        swipeButton.setScaleY(scale);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Checks the horizontal offset x against the scaled 240. Past that point no update
        // happens, so the button keeps its last factor, which is near 0.
        if (x <= AppBootstrap.appRuntime.dimenScaler.scaleY(240)) {
            // The horizontal offset is passed in as updateSwipeButton's y parameter.
            updateSwipeButton(x);
        }
    }

    private void updateSwipeButton(int y) {
        // For example, where the scaled threshold is 240, an offset of 60 gives 1 - 60/240 = 0.75,
        // and an offset of 240 gives 0.
        float perY = 1.f - (float) y / AppBootstrap.appRuntime.dimenScaler.scaleY(240);
        setSwipeButtonScale(perY);
    }

    public void setSwipeButton(View swipeButton) {
        this.swipeButton = swipeButton;
    }

    public void setMOrTOnAchievement(MOrTUserInfoViewHolder.UserInfoCallback achievementListener) {
        // Only stores the listener; nothing else in this class calls it.
        this.mOrTAchievementListener = achievementListener;
    }

    public void setOnClickSubassemblyBeanListener(ItemActionListener subassemblyListener) {
        // Only stores the listener; nothing else in this class calls it.
        this.subassemblyListener = subassemblyListener;
    }


}
