/*
 * Declares a view contract for a list of SGroupInfo groups. Callers replace, clear and re-notify
 * its items, and attach click, drag, swipe and group-selection listeners plus an ItemTouchHelper;
 * they can also ask whether selection mode is on and whether a given group may be selected.
 */
package com.quanevan.tyty.inst.ui.course;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.group.list.adapter.ClassAdapter;
import com.quanevan.tyty.inst.ui.group.list.SelectClassProvider;

import java.util.List;

import com.chad.library.adapter.base.listener.OnItemDragListener;

public interface GroupListView {
    void setGroups(List<SGroupInfo> groups);
    void setGroupClickListener(ClassAdapter.FastLinkClickListener listener);
    void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener);
    void notifyItemChanged(int position);
    void notifyDataSetChanged();
    void clearGroups();
    void setEmptyView(OnItemDragListener emptyView);

    /**
     * Lets callers check selection state before acting on a group.
     */
    boolean isSelectionMode();
    boolean isGroupSelectable(SGroupInfo group);

    void attachItemTouchHelper(ItemTouchHelper helper);
    public void setSwipeListener(ClassAdapter.ItemActionListener listener);
    public void setOnGroupSelectedListener(SelectClassProvider listener);
}
