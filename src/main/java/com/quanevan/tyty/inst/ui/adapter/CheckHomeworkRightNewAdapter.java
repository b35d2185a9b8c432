/*
 * Lists one row per student assignment, showing the name, the done/total count and a 1-based rank,
 * and nests a horizontal RecyclerView of that student's task elements in each row. Every nested
 * list, plus the list given to the constructor, goes into a shared set. When one of them scrolls,
 * its first visible position and the right edge of its first child are copied to the others, so
 * all rows scroll together sideways, and lists bound later start at that stored position. A touch
 * down stops scrolling on every registered list, and when a SmartRefreshLayout is given, touches
 * are consumed while it is refreshing.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.recycleview.WrapLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.HashSet;

import app.helper.NickNameDisplay;
import app.homework5.AssignmentItem;
import app.version.VersionSwitch;

/**
 * 作业列表
 */
public class CheckHomeworkRightNewAdapter extends BaseQuickAdapter<AssignmentItem, BaseViewHolder> {

    private final BaseActivity activity;
    /**
     * Holds every list ever bound. Nothing in this class removes entries, so recycled nested lists
     * stay in the set.
     */
    private HashSet<RecyclerView> recyclerViews = new HashSet<>();
    /**
     * -1 means no scroll has been shared yet; onScrolled sets it together with scrollOffset.
     */
    private int scrollPosition = -1;
    private int scrollOffset = -1;
    /**
     * Passed to each nested task adapter when a row binds, so it must be set before rows bind for
     * them to receive it.
     */
    private ActivityResultDispatcher.ResultCallback listener;

    //刷新控件
    private SmartRefreshLayout refreshLayout;

    public CheckHomeworkRightNewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        // 选择布局资源ID
        super(VersionSwitch.pickIntByFlag(R.layout.item_check_home_right_content, R.layout.item_check_home_right_content_port));
        this.activity = activity;
        bindRecyclerView(recyclerView);
    }

    public CheckHomeworkRightNewAdapter(BaseActivity activity, RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        super(VersionSwitch.pickIntByFlag(R.layout.item_check_home_right_content, R.layout.item_check_home_right_content_port));
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        bindRecyclerView(recyclerView);
    }

    // 监听触摸事件
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        //停止所有recyclerView滑动效果
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                for (RecyclerView recyclerView : recyclerViews) {
                    recyclerView.stopScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning true consumes the touch, which blocks list interaction during a refresh; with
        // no refresh layout, touches always pass through.
        if (refreshLayout == null) {
            return false;
        } else {
            return refreshLayout.getState() == RefreshState.Refreshing;
        }
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        // Runs on every call, even for a list that is already registered, just like the position
        // replay below.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager scrollToPositionWithOffset = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A newly bound list jumps to the last shared position so it lines up with the others.
        // This happens only when a position has been recorded and the offset is above zero.
        if (scrollToPositionWithOffset != null && scrollPosition >= 0 && scrollOffset > 0) {
            scrollToPositionWithOffset.scrollToPositionWithOffset(scrollPosition + 1, scrollOffset);
        }

        // Set.add returns false for a list that is already registered, so each instance gets its
        // touch and scroll listeners only once.
        if (!recyclerViews.add(recyclerView)) {
            return;
        }
        recyclerView.setOnTouchListener(this::onRecyclerTouch);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取第一个可见item的位置
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                //获取当前第一个item
                View firstView = layoutManager.getChildAt(0);
                // A list with no attached child has nothing to share and leaves the others as they
                // are.
                if (firstView != null) {
                    // 获取当前view右测的x坐标
                    int right = layoutManager.getDecoratedRight(firstView);
                    for (RecyclerView scrollRecyclerView : recyclerViews) {
                        if (recyclerView != scrollRecyclerView) {
                            LinearLayoutManager stuLayoutManager = (LinearLayoutManager) scrollRecyclerView.getLayoutManager();
                            if (stuLayoutManager != null) {
                                // Stored so that lists bound later can start at the same place.
                                scrollPosition = firstVisibleItem;
                                scrollOffset = right;
                                // Targets the item after the first visible one, using the first
                                // child's right edge as its offset. For example, with item 3 first
                                // visible and its right edge at 40, the other lists put item 4 at
                                // x=40.
                                stuLayoutManager.scrollToPositionWithOffset(scrollPosition + 1, scrollOffset);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, AssignmentItem item) {
        helper.setText(R.id.check_homework_item_stuName_txt, NickNameDisplay.userDisplayName(item.assignment.toUser));
        // Shows, for example, 3/5 when three of five tasks are done.
        helper.setText(R.id.check_homework_item_complete_txt, String.format("%d/%d", item.doneCount, item.totalCount));
        // Rank is the layout position plus one, so the top row shows 1.
        helper.setText(R.id.check_homework_item_rank_txt, String.valueOf(helper.getLayoutPosition() + 1));
        RecyclerView rvRightContent = helper.getView(R.id.rv_right_content);
        // Each bind builds a new layout manager and task adapter for the nested list, then
        // registers that list so it joins the shared scrolling.
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvRightContent.setLayoutManager(linearLayoutManager);

        CheckTaskRightItemRecyclerAdapter checkTaskRightItemRecyclerAdapter = new CheckTaskRightItemRecyclerAdapter(activity, item.assignment.elements, item.assignment.toUser);
        checkTaskRightItemRecyclerAdapter.setWorkcellId(item.assignment.assignmentId);
        checkTaskRightItemRecyclerAdapter.setClickListener(listener);

        rvRightContent.setAdapter(checkTaskRightItemRecyclerAdapter);
        bindRecyclerView(rvRightContent);
    }

    public void setListener(@NonNull ActivityResultDispatcher.ResultCallback listener) {
        this.listener = listener;
    }
}
