/*
 * Lists selected groups, held in a SparseArray keyed by integer, as deletable rows followed by one
 * fixed add row. Rows follow the array's sorted key order, and a row's position is its index in
 * the array, so delete callbacks and removeGroupInfo work with indexes, not keys. addGroupInfos
 * merges incoming groups and sends insert and change notices, and removeGroupInfo drops the group
 * at an index. Clicking either view of a group row calls the delete listener with that row's
 * position; clicking the last row calls the add listener.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import resource.SkinUtils;

public class ShowMultClassSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the position of a group row whose icon or text was clicked; while it is null, a
     * click is only tracked.
     */
    private OnDeleteClickListener deleteListener;
    private OnAddClickListener addListener;
    /**
     * Null until the first addGroupInfos call; while it is null, the list shows only the add row.
     */
    private SparseArray<SGroupInfo> groupInfos;

    public interface OnDeleteClickListener {
        void onClick(int position);
    }

    public interface OnAddClickListener {
        void onClick();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView contentView;

        public ItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.control);
            contentView = view.findViewById(R.id.content);
        }
    }

    /**
     * Walks the incoming array by index and compares each key with the stored key at the same
     * index. A missing slot or a stored key of 0 counts as empty, and so does a differing key; the
     * incoming entry is then put. SparseArray keeps keys sorted, so a put may land at another
     * index. If nothing differs, nothing is notified. Rows past the old size are notified as
     * inserted, ahead of the add row.
     */
    public void addGroupInfos(SparseArray<SGroupInfo> groupInfos) {
        if (this.groupInfos == null) {
            this.groupInfos = new SparseArray<>();
        }

        int oldSize = this.groupInfos.size();
        int minimum_pos = -1;
        for (int i = 0; i < groupInfos.size(); i++) {
            int key = 0;
            if (this.groupInfos.size() > i) {
                key = this.groupInfos.keyAt(i);
            }
            int newKey = groupInfos.keyAt(i);
            if (key == 0) {
                this.groupInfos.put(newKey, groupInfos.valueAt(i));
                if (minimum_pos < 0) {
                    minimum_pos = i;
                }
            } else if (key != newKey) {
                this.groupInfos.put(newKey, groupInfos.valueAt(i));
                if (minimum_pos < 0) {
                    minimum_pos = i;
                }
            }
        }

        if (minimum_pos < 0) {
            return;
        }

        // The new rows are inserted first, then the refresh runs from the first changed index to the
        // last group. For example, 3 stored, 5 now and a first change at 2 inserts 3..4 and
        // refreshes 2..4.
        notifyItemRangeInserted(oldSize, this.groupInfos.size() - oldSize);
        notifyItemRangeChanged(minimum_pos, this.groupInfos.size() - minimum_pos);
    }

    @Override
    public int getItemCount() {
        // One more than the group count, for the trailing add row, so a null or empty array still
        // gives 1.
        return groupInfos != null ? 1 + groupInfos.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_can_single_delete_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The last position is the add row; with 3 groups it is position 3, and positions 0 to 2
        // map to groupInfos indexes 0 to 2.
        if (position == (getItemCount() - 1)) {
            SkinUtils.setText(itemViewHolder.contentView, R.string.description_qxzyjrdbjf);
            SkinUtils.setTextColor(itemViewHolder.contentView, R.color.ls_color_light);
            SkinUtils.setImageResource(itemViewHolder.iconView, R.drawable.ls_add_course_icon);
            itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (addListener != null) {
                        addListener.onClick();
                    }
                }
            });
            itemViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (addListener != null) {
                        addListener.onClick();
                    }
                }
            });
        } else {
            // Group rows use the same layout as the add row, so a reused holder gets its color and
            // icon reset here.
            SkinUtils.setTextColor(itemViewHolder.contentView, R.color.ls_color_gray);
            SkinUtils.setImageResource(itemViewHolder.iconView, R.drawable.ls_delete);
            itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (deleteListener != null) {
                        // The position is the one captured when this row was bound, and it stays
                        // the same until the row is bound again.
                        deleteListener.onClick(position);
                    }
                }
            });

            itemViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (deleteListener != null) {
                        deleteListener.onClick(position);
                    }
                }
            });

            // valueAt(position) matches the row because the add row comes after every group.
            if (groupInfos != null && groupInfos.size() > 0) {
                itemViewHolder.contentView.setText(groupInfos.valueAt(position).title);
            }
        }
    }

    /**
     * Takes an array index, not a key, and looks up the key first. It then reports the row removed
     * and reports the rows from that index onward as changed, so they are bound again with their
     * new positions. For 4 groups, removing index 1 leaves 3, and refreshing from 1 with a count
     * of 3 covers the two later groups and the add row.
     */
    public void removeGroupInfo(int position) {
        if (groupInfos != null) {
            int key = this.groupInfos.keyAt(position);
            this.groupInfos.remove(key);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, groupInfos.size());
        }
    }

    /**
     * Listeners can be set at any time, because bound rows read the field when the click happens,
     * so a new listener works without binding again.
     */
    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setAddListener(OnAddClickListener addListener) {
        this.addListener = addListener;
    }
}
