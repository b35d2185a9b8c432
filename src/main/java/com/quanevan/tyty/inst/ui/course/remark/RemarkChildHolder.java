/*
 * Builds the row view for a remark list entry and gives callers direct access to its child views.
 * createView inflates one of two layouts, creates a separate RemarkChildHolder, fills that
 * holder's public view fields from the inflated view, and stores the holder as the view's tag.
 * bind and setSelectable are left empty, so the views are reached through the tag and its fields
 * rather than through Cell binding.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.cell.BaseViewHolder2;
import app.version.VersionSwitch;

import ui.cell.Cell;

public class RemarkChildHolder extends BaseViewHolder2 implements Cell {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // VersionSwitch.pickIntByFlag chooses between the two row layouts, so every lookup below
        // has to find its id in whichever layout was picked.
        View view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.cell_list_remark_child, R.layout.cell_list_remark_child_port), parent, false);
        // A new holder is filled rather than this one, so the instance that createView is called
        // on only acts as a factory and its own view fields stay null.
        RemarkChildHolder viewHolder = new RemarkChildHolder();
        viewHolder.checkboxContainer = view.findViewById(R.id.cell_checkbox_container);
        viewHolder.checkbox = view.findViewById(R.id.cell_checkbox);
        viewHolder.rankContainer = view.findViewById(R.id.cell_rank_container);
        viewHolder.rankText = view.findViewById(R.id.cell_rank);
        viewHolder.headImage = view.findViewById(R.id.cell_head_img);
        viewHolder.nameText = view.findViewById(R.id.cell_name_tv);
        viewHolder.workStatusText = view.findViewById(R.id.cell_work_status_tv);
        viewHolder.getFlowersText = view.findViewById(R.id.cell_get_flowers_tv);
        viewHolder.accuracyRateText = view.findViewById(R.id.cell_accuracy_rate_tv);
        viewHolder.durationText = view.findViewById(R.id.cell_duration_tv);
        viewHolder.goUpOntoTimesText = view.findViewById(R.id.cell_go_up_onto_times_tv);

        viewHolder.unEvaluateOperation = view.findViewById(R.id.cell_operation_un_evaluate);
        viewHolder.goToRemarkButton = view.findViewById(R.id.cell_go_to_remark);
        viewHolder.evaluatedOperation = view.findViewById(R.id.cell_operation_evaluated);
        viewHolder.checkUpdateRemarkButton = view.findViewById(R.id.cell_check_update_remark);
        viewHolder.shareButton = view.findViewById(R.id.cell_share);
        viewHolder.readStatus1Text = view.findViewById(R.id.tv_read_status_1);
        viewHolder.readStatus2Text = view.findViewById(R.id.tv_read_status_2);
        viewHolder.spaceView = view.findViewById(R.id.space);
        // The filled holder travels with the view as its tag; code that wants these views reads it
        // back with getTag() and casts it to RemarkChildHolder.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Binds nothing, so index, data and isSelected have no effect on the row.
     */
    @Override
    public void bind(int index, Object data, boolean isSelected) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Each field is assigned only in createView, from findViewById on the inflated row; a field
     * stays null if the chosen layout lacks that id.
     */
    public AutoRelativeLayout checkboxContainer;
    public CheckBox checkbox;
    public AutoRelativeLayout rankContainer;
    public TextView rankText;
    public DisguiseImageView headImage;
    public TextView nameText;
    public TextView workStatusText;
    public TextView getFlowersText;
    public TextView accuracyRateText;
    public TextView durationText;
    public TextView goUpOntoTimesText;
    public AutoLinearLayout unEvaluateOperation;
    public VerticalImageButton goToRemarkButton;
    public AutoConstraintLayout evaluatedOperation;
    public VerticalImageButton checkUpdateRemarkButton;
    public VerticalImageButton shareButton;
    public RTextView readStatus1Text;
    public RTextView readStatus2Text;
    public View spaceView;

}
