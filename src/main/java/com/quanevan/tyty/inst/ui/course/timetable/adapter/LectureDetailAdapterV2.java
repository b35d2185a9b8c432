/*
 * Displays lecture detail rows from a private list of ItemViewOptions. Each item's getPosition()
 * value serves as its view type. Types 1 to 4 pick the One to Four holders, and every other value,
 * including 8, gets the empty holder. Each holder is created with the activity and the shared
 * ItemEventListener. Binding hands the item to the holder's bind method. replaceItems swaps the
 * whole list and redraws every row.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailBaseHolder;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailEmptyHolder;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailFourHolder;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailOneHolder;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailThreeHolder;
import com.quanevan.tyty.inst.ui.course.timetable.viewholder.LectureDetailTwoHolder;

import java.util.ArrayList;
import java.util.List;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

public class LectureDetailAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private ItemEventListener listener;

    /**
     * The adapter's own list. The constructor and replaceItems copy the caller's elements into it,
     * so later changes to the caller's list have no effect until replaceItems is called again.
     */
    private List<ItemViewOptions> items = new ArrayList<>();

    public LectureDetailAdapterV2(BaseActivity activity, ItemEventListener listener, List<ItemViewOptions> items) {
        this.activity = activity;
        this.listener = listener;

        this.items.clear();
        this.items.addAll(items);
    }

    public void replaceItems(List<ItemViewOptions> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh is used because the list is replaced wholesale, with no per-item change
        // tracking.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewOptions itemData = items.get(position);
        // Only holders of type LectureDetailBaseHolder receive data. Any other holder is left as
        // created.
        if (holder instanceof LectureDetailBaseHolder) {
            ((LectureDetailBaseHolder) holder).bind(itemData);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new LectureDetailOneHolder(LectureDetailOneHolder.createView(activity, parent, false), activity, listener);

            case 2:
                return new LectureDetailTwoHolder(LectureDetailTwoHolder.createView(activity, parent, false), activity, listener);

            case 3:
                return new LectureDetailThreeHolder(LectureDetailThreeHolder.createView(activity, parent, false), activity, listener);

            case 4:
                return new LectureDetailFourHolder(LectureDetailFourHolder.createView(activity, parent, false), activity, listener);

            // Type 8 has its own case but builds the same empty holder as the default branch.
            case 8:
                return new LectureDetailEmptyHolder(LectureDetailEmptyHolder.createView(activity, parent, false), activity, listener);

            default:
                return new LectureDetailEmptyHolder(LectureDetailEmptyHolder.createView(activity, parent, false), activity, listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID equals the adapter position, so an item's ID changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reuses the item's getPosition() value as its view type, so that value must match one of
        // the cases in onCreateViewHolder. Any other value falls back to the empty layout.
        return items.get(position).getPosition();
    }
}
