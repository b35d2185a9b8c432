package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.media.model.SElement;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.CheckTaskRightTitleRecycleAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.homework5.AssignmentItem;

/**
 * A table that scrolls both ways: a title row across the top (a left corner with the headings of
 * the rows' fixed cells, then CheckTaskRightTitleRecycleAdapter's completion and task headings, at
 * the widths of the rows' cells), and under it a pull-to-refresh list with one row per student,
 * whose task cells scroll sideways together with the title row (the rows' adapter keeps them in
 * step).
 */
public class MultDirectionView extends LinearLayout {

    private final FrameLayout leftTitleContainer;
    private final RecyclerView titleRecyclerView;
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView contentRecyclerView;
    private final CheckTaskRightTitleRecycleAdapter titleAdapter = new CheckTaskRightTitleRecycleAdapter(new ArrayList<>(), null);
    private BaseQuickAdapter<AssignmentItem, ?> rightContentAdapter;

    public MultDirectionView(Context context) {
        this(context, null);
    }

    public MultDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        leftTitleContainer = new FrameLayout(context);
        titleRow.addView(leftTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (!AppBootstrap.isPortraitApp()) {
            // the headings of the rows' fixed cells (item_check_home_right_content), at their widths
            LayoutInflater.from(context).inflate(R.layout.item_check_home_left_title, leftTitleContainer, true);
        }
        titleRecyclerView = new RecyclerView(context);
        titleRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        titleRecyclerView.setAdapter(titleAdapter);
        titleRow.addView(titleRecyclerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshLayout = new SmartRefreshLayout(context);
        contentRecyclerView = new RecyclerView(context);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(contentRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public RecyclerView getTitleRecyclerView() {
        return titleRecyclerView;
    }

    public FrameLayout getLeftTitleContainer() {
        return leftTitleContainer;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /** The adapter of the student rows. */
    public void setRightContentAdapter(BaseQuickAdapter<AssignmentItem, ?> adapter) {
        this.rightContentAdapter = adapter;
        contentRecyclerView.setAdapter(adapter);
    }

    /** The student rows. */
    public void setRightContentData(List<AssignmentItem> items) {
        if (rightContentAdapter != null) {
            rightContentAdapter.setNewData(items);
        }
    }

    /** The title row: the completion heading and the tasks of the assignments, taken from the first one. */
    public void setAssignmentList(List<AssignmentItem> items) {
        List<SElement> elements = new ArrayList<>();
        if (items != null && !items.isEmpty() && items.get(0).assignment != null && items.get(0).assignment.elements != null) {
            elements.addAll(items.get(0).assignment.elements);
        }
        titleAdapter.setElements(elements);
        titleAdapter.notifyDataSetChanged();
    }

}
