/*
 * Lays out sessions three to a row, with a row count of size/3 rounded up. Each row shows up to
 * three labels: teacher names when dimensionType is "teacher", otherwise classrooms. Below the
 * labels, a nested three-column grid built by DimensionalChildAdapter shows those same sessions.
 * All row grids and the external time column scroll together. A user scroll in any row adds its
 * delta to scrollX/scrollY and is replayed on the time column and on every other registered row.
 * Rows bound later are moved to the accumulated offset once they have been laid out.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.DimensionalClassSessionsDetail;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.schedule.ScheduleTableFragment2;

public class DimensionalParentAdapter extends RecyclerView.Adapter<DimensionalParentAdapter.DataRowHolder> {

    private Context context;

    private String title;

    /**
     * Target vertical offset for the time column, applied once on the first bind while
     * ScheduleTableFragment2.scrollPending is set; values of 0 or less skip that step.
     */
    private int initialOffset;

    private String dimensionType;

    private List<DimensionalClassSessionsDetail> sessions;

    /**
     * Running totals of user-driven scroll, shared by all rows. They are used to line up newly
     * bound rows and to compute the time column's correction.
     */
    private int scrollX = 0;

    private int scrollY = 0;

    /**
     * Only when this is 0 does a bind apply initialOffset to the time column.
     */
    private int activeIndex = 0;

    private RecyclerView timeRecyclerView;

    /**
     * Every row grid that has a scroll listener. Entries are only added, never removed, so each
     * drag is mirrored to all of them.
     */
    private Map<Integer, RecyclerView> childRecyclerViews = new HashMap<>();

    private DimensionalChildAdapter.OnSessionClickListener listener;

    @Override
    public int getItemCount() {
        // Rounds up so a partial last row still appears, e.g. 7 sessions gives 2 full rows plus 1
        // for the remainder, 3 in all.
        int count = sessions.size() / 3;
        if (sessions.size() % 3 > 0) {
            count += 1;
        }

        return count;
    }

    public DimensionalParentAdapter(Context context, String title, int initialOffset, String dimensionType, List<DimensionalClassSessionsDetail> sessions,
                                    RecyclerView timeRecyclerView, DimensionalChildAdapter.OnSessionClickListener listener) {
        this.context = context;
        this.title = title;
        this.initialOffset = initialOffset;
        this.dimensionType = dimensionType;
        this.sessions = sessions;
        this.timeRecyclerView = timeRecyclerView;
        this.listener = listener;
    }

    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    @NonNull
    @Override
    public DimensionalParentAdapter.DataRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataRowHolder(LayoutInflater.from(context).inflate(R.layout.fragment_schedule_table_main_dimensional_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DimensionalParentAdapter.DataRowHolder holder, int position) {
        // Row p covers sessions 3p to 3p+2. The first index is always in range for a valid
        // position, so only the second and third labels need clearing on a short last row.
        int rangeStart = position * 3;
        if (rangeStart < sessions.size()) {
            DimensionalClassSessionsDetail detail = sessions.get(rangeStart);
            if ("teacher".equals(dimensionType)) {
                holder.nameOneView.setText(detail.getTeacherName());
            } else {
                holder.nameOneView.setText(detail.getClassRoom());
            }
        }

        int rangeStart2 = rangeStart + 1;
        if (rangeStart2 < sessions.size()) {
            DimensionalClassSessionsDetail detail2 = sessions.get(rangeStart2);
            if ("teacher".equals(dimensionType)) {
                holder.nameTwoView.setText(detail2.getTeacherName());
            } else {
                holder.nameTwoView.setText(detail2.getClassRoom());
            }
        } else {
            holder.nameTwoView.setText("");
        }

        int rangeStart3 = rangeStart2 + 1;
        if (rangeStart3 < sessions.size()) {
            DimensionalClassSessionsDetail detail3 = sessions.get(rangeStart3);
            if ("teacher".equals(dimensionType)) {
                holder.nameThreeView.setText(detail3.getTeacherName());
            } else {
                holder.nameThreeView.setText(detail3.getClassRoom());
            }
        } else {
            holder.nameThreeView.setText("");
        }

        // Collects the one to three sessions of this row (indexes rangeStart to rangeStart3) for
        // the row's grid.
        List<DimensionalClassSessionsDetail> rowSessions = new ArrayList<>();
        for (int i = 0; i < sessions.size(); i++) {
            if (i >= rangeStart && i <= rangeStart3) {
                DimensionalClassSessionsDetail detail = sessions.get(i);
                rowSessions.add(detail);
            }
        }

        boolean restored = false;

        DimensionalChildAdapter adapter = new DimensionalChildAdapter(context, title, rowSessions, listener);
        holder.dataRecyclerView.setAdapter(adapter);
        // Runs after the row has been laid out. The time column is moved by initialOffset -
        // scrollY so it ends exactly at initialOffset. scrollY is then set to that value so the
        // row scroll that follows uses the same offset.
        holder.dataRecyclerView.post(() -> {
            // 首次进入时按初始偏移同步时间列，再同步当前行的滚动位置
            if (ScheduleTableFragment2.scrollPending) {
                if (initialOffset > 0) {
                    if (activeIndex == 0) {
                        ScheduleTableFragment2.scrollPending = false;
                        timeRecyclerView.scrollBy(scrollX, initialOffset - scrollY);
                        scrollY = initialOffset;
                    }
                }
            }
            // Brings this freshly bound row to the shared offset so it lines up with rows already
            // on screen.
            holder.dataRecyclerView.scrollBy(scrollX, scrollY);
        });

        // 每个 RecyclerView 只注册一次滚动监听
        if (holder.dataRecyclerView.getTag() != null) {
            restored = (boolean) holder.dataRecyclerView.getTag();
        }
        if (!restored) {
            // Keyed by the position of the first bind, or by a unique negative key if that
            // position is already taken.
            int key = childRecyclerViews.containsKey(position) ? -1 - childRecyclerViews.size() : position;
            childRecyclerViews.put(key, holder.dataRecyclerView);
            holder.dataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Rows moved here by scrollBy stay in the idle state, so their own listeners
                    // skip this block and do not echo the movement back.
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        scrollX += dx;
                        scrollY += dy;
                        timeRecyclerView.scrollBy(dx, dy);
                        for (Map.Entry<Integer, RecyclerView> entry : childRecyclerViews.entrySet()) {
                            RecyclerView childView = entry.getValue();
                            // The row the finger scrolls is not scrolled again by this loop.
                            if (childView != recyclerView) {
                                childView.scrollBy(dx, dy);
                            }
                        }
                    }
                }
            });
            holder.dataRecyclerView.setTag(true);
        }
    }

    /**
     * Reads the vertical offset built up from user scrolling and from the initial-offset step.
     */
    public int getScrollY() {
        return scrollY;
    }

    /**
     * Changes the offset that later binds use to position rows and to correct the time column.
     */
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    class DataRowHolder extends RecyclerView.ViewHolder {

        private RecyclerView dataRecyclerView;

        private TextView nameOneView;

        private TextView nameTwoView;

        private TextView nameThreeView;

        public DataRowHolder(@NonNull View itemView) {
            super(itemView);
            dataRecyclerView = itemView.findViewById(R.id.rv_data);

            nameOneView = itemView.findViewById(R.id.tv_name_one);
            nameTwoView = itemView.findViewById(R.id.tv_name_two);
            nameThreeView = itemView.findViewById(R.id.tv_name_three);

            dataRecyclerView.setHasFixedSize(true);
            // Three columns, matching the three labels above each row's grid.
            dataRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
