package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.media.model.SElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.homework5.AssignmentItem;

/**
 * A table that scrolls both ways: a title row of the tasks across the top (after a left corner
 * cell), and under it a pull-to-refresh list with one row per student, whose task cells scroll
 * sideways together with the title row (the rows' adapter keeps them in step).
 */
public class MultDirectionView extends LinearLayout {

    private final FrameLayout leftTitleContainer;
    private final RecyclerView titleRecyclerView;
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView contentRecyclerView;
    private final TitleAdapter titleAdapter = new TitleAdapter();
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

    /** The title row: the tasks of the assignments, taken from the first one, numbered from 1. */
    public void setAssignmentList(List<AssignmentItem> items) {
        List<SElement> elements = new ArrayList<>();
        if (items != null && !items.isEmpty() && items.get(0).assignment != null && items.get(0).assignment.elements != null) {
            elements.addAll(items.get(0).assignment.elements);
        }
        titleAdapter.setElements(elements);
    }

    private static class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SElement> elements = new ArrayList<>();

        void setElements(List<SElement> elements) {
            this.elements = elements;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(24, 12, 24, 12);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SElement element = elements.get(position);
            String title = element == null || element.title == null ? "" : element.title;
            ((TextView) holder.itemView).setText((position + 1) + " " + title);
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }
    }
}
