/*
 * Binds each SGroupInfo to a draggable class card and, in selection mode, draws each card's
 * selection state from two lists. convert fills in the photo, head count, manager name, title and
 * badges. When showSelect is on, it decides the select button's visibility from sidInGroup and
 * courseArgu, then picks the icon by checking selectedList (filled by setGroups) before classList
 * (the constructor list, extended by setOnGroupSelectedListener). The GroupListView methods feed
 * those lists and the drag listener from outside.
 */
package com.quanevan.tyty.inst.nonfinance.grouplist.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.GroupListView;
import com.quanevan.tyty.inst.ui.group.list.adapter.ClassAdapter;
import com.quanevan.tyty.inst.ui.group.list.SelectClassProvider;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import com.chad.library.adapter.base.listener.OnItemDragListener;

/** @Description 班级列表在这修改。作用于除开财务的班级列表  */
@Deprecated
public class NFClassAdapter extends BaseItemDraggableAdapter<SGroupInfo, BaseViewHolder> implements GroupListView {//扩充：继承GroupListView对外接口

    /**
     * When true, convert draws chat and group badges on each card's red-dot view.
     */
    private boolean showRedDot;
    /**
     * Turns on selection mode: convert then shows the in-class frame and the select button, and
     * isSelectionMode reports this flag.
     */
    private boolean showSelect;
    private Activity activity;
    private List<SGroupInfo> groupList;
    /**
     * Groups added through setGroups; isGroupSelectable matches against them by id, and this list
     * is checked before classList when picking the icon.
     */
    private List<SGroupInfo> selectedList = new ArrayList<>();//从外部传进来的list
    /**
     * May be null, in which case isGroupInClassList always returns false;
     * setOnGroupSelectedListener appends into this same list object, so the caller's list grows
     * too.
     */
    private List<SGroupInfo> classList;//查找已选择的班级
    private SCourseArgu courseArgu;

    public NFClassAdapter(Activity activity, List<SGroupInfo> groupList, boolean showRedDot, boolean showSelect, List<SGroupInfo> classList, SCourseArgu courseArgu) {
        // groupList becomes the base adapter's data and is also kept for getItemCount.
        super(R.layout.item_manage_class_nf, groupList);
        this.activity = activity;
        this.groupList = groupList;
        this.showRedDot = showRedDot;
        this.showSelect = showSelect;
        this.classList = classList;
        this.courseArgu = courseArgu;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SGroupInfo info) {

        ImageView photo = baseViewHolder.getView(R.id.grid_cell_full_photo);
        TextView name = baseViewHolder.getView(R.id.grid_cell_author);
        AutoRelativeLayout item = baseViewHolder.getView(R.id.grid_cell_record_show_layout);
        // Width -1 is MATCH_PARENT; the height is 196 design units scaled by scaleX, so every card
        // gets the same height whatever the layout file sets.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1, AppBootstrap.appRuntime.dimenScaler.scaleX(196));
        item.setLayoutParams(param);
        TextView award = baseViewHolder.getView(R.id.grid_cell_title);
        ImageView selectBtn = baseViewHolder.getView(R.id.select_btn);
        TextView redDot = baseViewHolder.getView(R.id.cell_record_show_red_dot);

        AutoLinearLayout glToolbarRightForward = baseViewHolder.getView(R.id.al_student_count);
        AutofitTextView classNumberBottom = baseViewHolder.getView(R.id.grid_cell_class_number_bottom);

        AppBootstrap.contentObserver.loadImage(info.photoUrl, photo, R.drawable.ls_group_avatar);

        // Prefers studentCount when it is a positive number, e.g. "12" shows 12 followed by the
        // person suffix; an empty string or "0" falls back to countStudent.
        if (!TextUtils.isEmpty(info.studentCount) && Integer.parseInt(info.studentCount) > 0) {
            classNumberBottom.setText(String.format("%s%s", info.studentCount, SkinUtils.getString(R.string.description_ren)));
        } else {
            classNumberBottom.setText(String.format("%s%s", info.countStudent, SkinUtils.getString(R.string.description_ren)));
        }

        SUser teacher = info.manager;
        if (teacher != null) {
            name.setText(NickNameDisplay.userDisplayName(teacher));
        } else {
            name.setText("-");
        }

        award.setText(info.title);

        // This is a session-wide setting, so it applies to every card alike.
        if (AppBootstrap.userSession.isStudentCountHidden()) {
            glToolbarRightForward.setVisibility(View.GONE);
        } else {
            glToolbarRightForward.setVisibility(View.VISIBLE);
        }

        if (showRedDot) {
            // The clear runs first, then both badge calls draw on the same view, keyed by
            // hxGroupId for chat and by id for the group.
            AppBootstrap.appRuntime.trackerHelper.clear(redDot);
            AppBootstrap.appRuntime.trackerHelper.chatBadges.show(redDot, info.hxGroupId, true, true);
            AppBootstrap.appRuntime.trackerHelper.groupBadges.show(redDot, info.id, true);
        }

        if (showSelect) {

            View inClassFrame = baseViewHolder.getView(R.id.grid_cell_in_the_class);
            inClassFrame.setVisibility(info.sidInGroup ? View.VISIBLE : View.GONE);
            // For a group the student is already in, only a public_course lecture keeps the
            // button; any other lecture type, or a null courseArgu, hides it and returns before
            // any icon is set.
            if (info.sidInGroup) {
                if (courseArgu != null) {
                    if (courseArgu.lectureType == eLectureType.public_course) {
                        selectBtn.setVisibility(View.VISIBLE);
                    } else {
                        selectBtn.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    selectBtn.setVisibility(View.GONE);
                    return;
                }
            } else {
                selectBtn.setVisibility(View.VISIBLE);
            }
            // A match in selectedList shows the sent icon with setAlphaByState(false); otherwise a
            // match in classList shows the sent icon in its normal state, and no match shows the
            // unsent icon.
            if (isGroupSelectable(info)) {
                // 外界传过来的 默认选中
                SkinUtils.setViewBackground(selectBtn, R.drawable.ls_icon_send);
                ViewStyleHelper.setAlphaByState(selectBtn, false);
            } else {
                // 自己选择的班级 默认选中
                if (isGroupInClassList(info.id)) {
                    SkinUtils.setViewBackground(selectBtn, R.drawable.ls_icon_send);
                } else {
                    SkinUtils.setViewBackground(selectBtn, R.drawable.ls_icon_send_n);
                }
            }
        }
    }

    @Override
    public boolean isGroupSelectable(SGroupInfo group) {
        // A null or empty selectedList returns false without looping; the comparison calls equals
        // on group.id, so that id must be non-null.
        if (selectedList == null || selectedList.size() <= 0) {
            return false;
        }
        // 选择里边是否已经默认选上了
        for (SGroupInfo info : selectedList) {
            if (group.id.equals(info.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnGroupSelectedListener(SelectClassProvider config) {
        // Does nothing unless config, its inner config and classList are all non-null; each call
        // appends the default list again, and the resulting duplicates are harmless because
        // isGroupInClassList only checks presence.
        if (config != null && config.config != null) {
            if (classList != null) {
                if (config.config.getDefSelectGroupList() != null) {
                    classList.addAll(config.config.getDefSelectGroupList());
                }
            }
        }
    }

    @Override
    public void setGroupClickListener(ClassAdapter.FastLinkClickListener clickListener) {
    }

    public boolean isGroupInClassList(String groupId) {
        if (classList != null) {
            for (SGroupInfo info : classList) {
                // Calls equals on each stored entry's id, so a null groupId simply never matches.
                if (info.id.equals(groupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setGroups(List<SGroupInfo> list) {
        // Appends rather than replaces; clearGroups must run first to drop an earlier set.
        this.selectedList.addAll(list);
    }

    @Override
    public void setSwipeListener(ClassAdapter.ItemActionListener listener) {
    }

    /** Selection mode is on when the rows show their select button. */
    @Override
    public boolean isSelectionMode() {
        return showSelect;
    }

    /** Empties the groups that setGroups added. */
    @Override
    public void clearGroups() {
        selectedList.clear();
    }

    /** Receives the drag start, move and end of the cards once drag sorting is on. */
    @Override
    public void setEmptyView(OnItemDragListener dragListener) {
        setOnItemDragListener(dragListener);
    }

    @Override
    public int getItemCount() {
        // Counts only the groupList entries, the same list handed to the base adapter.
        return groupList.size();
    }
}
