package com.quanevan.tyty.inst.ui.ngbook;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

/**
 * The level list of a paid book series: one row per paper (level) of the paid book type, loaded
 * from the server into the given RecyclerView. After a load the paper whose id was set with
 * setCurrentPaperId is selected, or the first one; a tap selects another level.
 */
public class NGLevelDelegate {

    /** Told which paper (level) is selected, after a load and after a tap. */
    public interface OnPaperSelectListener {
        void onPaperSelected(Paper paper);
    }

    /** Told of a tap on a level row, with its position. */
    public interface OnPaperClickListener {
        void onPaperClick(Paper paper, int position);
    }

    /** Told once a load has finished: the selected paper (null when there is none) and the number of levels. */
    public interface OnLevelLoadedListener {
        void onLevelLoaded(Paper currentPaper, int levelCount);
    }

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final OnPaperSelectListener selectListener;
    private OnPaperClickListener clickListener;
    private OnLevelLoadedListener loadedListener;
    private String paidBookType;
    private String currentPaperId;
    private final List<Paper> papers = new ArrayList<>();
    private int selectedIndex = -1;
    private final LevelAdapter adapter = new LevelAdapter();

    public NGLevelDelegate(BaseActivity activity, RecyclerView recyclerView, String paidBookType, OnPaperSelectListener selectListener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.paidBookType = paidBookType;
        this.selectListener = selectListener;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void setPaidBookType(String paidBookType) {
        this.paidBookType = paidBookType;
    }

    /** The paper to select after the next load; an id not in the list selects the first paper. */
    public void setCurrentPaperId(String currentPaperId) {
        this.currentPaperId = currentPaperId;
    }

    public void setOnPaperClickListener(OnPaperClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLevelLoadedListener(OnLevelLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    /** Loads every paper of the paid book type and selects the current one. */
    public void load() {
        ServiceRegistry.shareService.getPaidBooks(paidBookType, 0, 0, (response, e) -> onPapersLoaded(response, e));
    }

    /** Drops the shown levels and loads them again, for instance after the paid book type changed. */
    public void reload() {
        papers.clear();
        selectedIndex = -1;
        adapter.notifyDataSetChanged();
        load();
    }

    private void onPapersLoaded(PapersResponse response, Exception e) {
        if (!ErrorHandler.handleError(activity, response, e)) {
            return;
        }
        papers.clear();
        if (response.papers != null) {
            papers.addAll(response.papers);
        }
        selectedIndex = papers.isEmpty() ? -1 : 0;
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).contentId != null && papers.get(i).contentId.equals(currentPaperId)) {
                selectedIndex = i;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        Paper current = selectedIndex >= 0 ? papers.get(selectedIndex) : null;
        if (loadedListener != null) {
            loadedListener.onLevelLoaded(current, papers.size());
        } else if (current != null && selectListener != null) {
            selectListener.onPaperSelected(current);
        }
        if (selectedIndex >= 0) {
            recyclerView.scrollToPosition(selectedIndex);
        }
    }

    private void onLevelClick(View view, int position) {
        ClickTracker.onClick(view);
        if (position < 0 || position >= papers.size() || position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        Paper paper = papers.get(position);
        currentPaperId = paper.contentId;
        adapter.notifyDataSetChanged();
        if (clickListener != null) {
            clickListener.onPaperClick(paper, position);
        } else if (selectListener != null) {
            selectListener.onPaperSelected(paper);
        }
    }

    /** One text row per level; the selected one is drawn highlighted. */
    private class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            Paper paper = papers.get(position);
            boolean selected = position == selectedIndex;
            textView.setText(paper.title);
            textView.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            textView.setBackgroundColor(selected ? Color.rgb(0x18, 0x90, 0xFF) : Color.TRANSPARENT);
            textView.setOnClickListener(v -> onLevelClick(v, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }
}
