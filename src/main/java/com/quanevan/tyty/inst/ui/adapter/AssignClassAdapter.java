/*
 * Lists the groups a user is in, shown inside an AssignClassDialog. Each group is a rounded white
 * card with an icon, a title, the manager's name, the student count and, optionally, a remove
 * button. A tap on remove is tracked, filtered by a fast-click guard, and then passed to the
 * MoveOutCallback set through setPresenter, which moves the user out of that group. On success the
 * row is removed from the data, and the dialog either closes once nothing is left or refreshes its
 * class count.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.dialog.AssignClassDialog;

import java.util.List;

import callback.MoveOutCallback;
import listener.GroupJoinListener;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.util.ClickThrottle;
import tracking.ClickTracker;
import resource.SkinUtils;

public class AssignClassAdapter extends BaseQuickAdapter<GroupsInfo.GroupsDTO, BaseViewHolder> {
    /**
     * The user being moved out; it goes to the presenter with every removal request.
     */
    private SUser user;
    private AssignClassDialog dialog;
    /**
     * Set only through setPresenter; while it is null, remove taps reach unassignGroup but request
     * nothing.
     */
    private MoveOutCallback presenter;
    /**
     * Fixed at construction, it decides for every row whether the remove button is shown and
     * wired.
     */
    private boolean showDelete;

    public AssignClassAdapter(AssignClassDialog dialog, SUser user, @Nullable List<GroupsInfo.GroupsDTO> data, boolean showDelete) {
        super(R.layout.assign_class_item_layout, data);
        this.user = user;
        this.dialog = dialog;
        this.showDelete = showDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupsInfo.GroupsDTO item) {
        ViewGroup rootView = helper.getView(R.id.root);
        ViewStyleHelper.setSolidGradientBackground(rootView, SkinUtils.getColor(R.color.ls_color_white),
                AppBootstrap.appRuntime.dimenScaler.scaleX(28));

        RoundImageView classIconRoundImageView = helper.getView(R.id.iv_icon);
        AppBootstrap.contentObserver.displayImage(item.photoUrl, classIconRoundImageView, R.drawable.ls_group_avatar);

        TextView classNameTextView = helper.getView(R.id.tv_class_name);
        classNameTextView.setText(item.title);

        TextView teacherNameTextView = helper.getView(R.id.tv_teacher_name);
        // A group without a manager shows a dash in place of a name.
        if (item.manager != null) {
            teacherNameTextView.setText(NickNameDisplay.managerDisplayName(item.manager));
        } else {
            teacherNameTextView.setText("-");
        }


        TextView countTextView = helper.getView(R.id.tv_count);
        // The count is joined to a localized suffix string, so 12 students shows as 12 followed by
        // that suffix.
        countTextView.setText(item.studentCount + SkinUtils.getString(R.string.description_ren));

        TextView deleteTextView = helper.getView(R.id.tv_delete);
        deleteTextView.setText(SkinUtils.getString(R.string.button_ycbj));
        if (showDelete) {
            deleteTextView.setVisibility(View.VISIBLE);
            ViewStyleHelper.setSolidGradientBackground(deleteTextView, Color.parseColor("#E0ECFF"),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(12));
            // The listener is rebound on each bind, so a recycled row acts on the item it
            // currently shows.
            deleteTextView.setOnClickListener((view) -> {
                onDeleteClick(item, helper, view);
            });
        } else {
            deleteTextView.setVisibility(View.GONE);
        }

    }

    private void onDeleteClick(GroupsInfo.GroupsDTO item, BaseViewHolder helper, View view) {
        ClickTracker.onClick(view);
        // A throttled tap is still tracked but goes no further.
        if (ClickThrottle.isFastClick(view)) {
            return;
        }

        // The row is looked up again by its item when the removal succeeds.
        unassignGroup(item, helper.getAdapterPosition());
    }

    private void unassignGroup(GroupsInfo.GroupsDTO item, final int position) {
        if (presenter != null) {
            presenter.onMoveOut(user, item, new GroupJoinListener() {
                @Override
                public void onJoinSuccess(SUser stu, GroupsInfo.GroupsDTO group) {
                    // This looks the group up again, since the list may have shifted since the tap.
                    int index = getData().indexOf(item);
                    // indexOf relies on the item's equals, and if the group is no longer in the
                    // list, nothing is removed.
                    if (index >= 0) {
                        remove(index);
                    }
                    // Both branches check for a dialog first: an emptied list closes it, while a
                    // non-empty list only refreshes its count.
                    if (dialog != null && getData().size() == 0) {
                        dialog.dismiss();
                    } else if (dialog != null && getData().size() > 0) {
                        dialog.refreshClassCount();
                    }
                }
            });
        }

    }

    public void setPresenter(MoveOutCallback presenter) {
        this.presenter = presenter;
    }
}
