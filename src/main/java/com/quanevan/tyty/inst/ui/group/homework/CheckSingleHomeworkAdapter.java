/*
 * Binds one list row per SAssignment, reading only its first element. Each row shows the student's
 * name, the submit time, a status label coloured by its status key, an action button whose text
 * and icon follow the label, and a tag for the work-support status. A tap on the action button
 * goes to onOperateClick. That method checks the task type with isTypeSupported, then opens the
 * task through TaskOpener, passing the constructor's operateListener as the result callback. Rows
 * are recycled, so some states are reset on each bind, while others keep what the view had before.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eWorkSupportStatusType;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusHelper;

import java.util.List;

import app.util.ToastUtils;

import app.booktask.TaskOpener;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CheckSingleHomeworkAdapter extends BaseQuickAdapter<SAssignment, BaseViewHolder> {
    /**
     * Given once in the constructor and passed to TaskOpener.openTask for every task opened from
     * this list, so the owner of the adapter gets each result.
     */
    private ActivityResultDispatcher.ResultCallback operateListener;

    public CheckSingleHomeworkAdapter( @Nullable List<SAssignment> data, ActivityResultDispatcher.ResultCallback operateListener) {
        super(R.layout.item_check_single_homework, data);
        this.operateListener = operateListener;
    }

    /**
     * Shows its own toast before returning false, so callers only branch on the result. Outside
     * portrait mode only chatProduction is refused; for example, listen passes there but is
     * refused in portrait mode.
     */
    private boolean isTypeSupported(eTaskType taskType) {
        // 此模式下只支持 阅读、看视频、对话作品
        if (AppBootstrap.isPortraitApp()) {
            if (taskType == eTaskType.read || taskType == eTaskType.watchVideo || taskType == eTaskType.chatProduction) {
                return true;
            }
            ToastUtils.showResToast(mContext, R.string.message_tst_not_support_this_type_coming_soon);
            return false;
        }
        else {
            if (taskType == eTaskType.chatProduction) {
                ToastUtils.showResToast(mContext, R.string.message_tst_qysjbck);
                return false;
            }
            return true;
        }
    }

    /**
     * mContext is cast to BaseActivity, so the adapter must be created with a BaseActivity
     * context.
     */
    private void onOperateClick(SElement element, SAssignment assignment, View view) {
        CheckSingleHomeworkAdapter adapter = this;
        ClickTracker.onClick(view);
        if (adapter.isTypeSupported(element.task.taskType)) {
            TaskOpener.openTask((BaseActivity) adapter.mContext, element, assignment.toUser, assignment.assignmentId, adapter.operateListener);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SAssignment item) {
        // Only the first element is used; an assignment with an empty elements list throws
        // IndexOutOfBoundsException here.
        SElement element = item.elements.get(0);

        helper.setText(R.id.item_student_name, item.toUser.getShowName());
        // Rows whose element is no_start show "-" in place of dateDone.
        helper.setText(R.id.item_homework_commit_time, (element.taskStatus == eTaskStatus.no_start) ? "-" : element.task.dateDone);
        TextView tvStatus = (TextView) helper.getView(R.id.item_homework_state);
        String[] status = TaskStatusHelper.getTaskStatusLabelAndKey(element);
        tvStatus.setText(status[0]);
        // status[1] is a fixed key, while status[0] is the localized label. The check, done and
        // review colours swap for students. Any other key leaves the colour the
        // recycled view already had.
        if (status[1].equals("check")) {
            SkinUtils.setTextColor(tvStatus, AppBootstrap.userSession.isStudent() ? R.color.text_stress_color : R.color.ls_color_gray);
        } else if (status[1].equals("done")) {
            SkinUtils.setTextColor(tvStatus, AppBootstrap.userSession.isStudent() ? R.color.ls_color_gray : R.color.text_stress_color);
        } else if (status[1].equals("no_start")) {
            SkinUtils.setTextColor(tvStatus, R.color.text_stress_color);
        } else if (status[1].equals("redo")) {
            SkinUtils.setTextColor(tvStatus, R.color.text_stress_color_red);
        } else if (status[1].equals("review")) {
            SkinUtils.setTextColor(tvStatus, AppBootstrap.userSession.isStudent()?R.color.text_stress_color:R.color.ls_color_gray);
        }


        VerticalImageButton operateButton = (VerticalImageButton) helper.getView(R.id.item_homework_operate);
        TextView empty = (TextView) helper.getView(R.id.item_homework_operate_null);
        // The button is shown and the empty note hidden first, because a recycled row may still
        // carry the opposite state from an earlier item.
        operateButton.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        // The button style is picked by comparing the localized label with string resources. A
        // label that matches none of them keeps whatever style the recycled button had.
        if (status[0].equals(SkinUtils.getString(R.string.description_djc))) {
            operateButton.setStyle(SkinUtils.getString(R.string.button_j_cha), R.drawable.ls_check_cell_icon);
        } else if (status[0].equals(SkinUtils.getString(R.string.description_dcz))) {
            operateButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
        } else if (status[0].equals(SkinUtils.getString(R.string.description_ydp))) {
            operateButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
        } else if (status[0].equals(SkinUtils.getString(R.string.description_yjc))) {
            operateButton.setStyle(SkinUtils.getString(R.string.button_d_ping), R.drawable.ls_comment_edit_icon);
        } else if (status[0].equals(SkinUtils.getString(R.string.description_wtj))) {
            operateButton.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }

        // 没有批改和操作，隐藏按钮，显示无操作提示
        eTaskType taskType = element.task.taskType;
        // This runs after the label-based choice above and overrides it. For example, a read task
        // whose label chose a style still ends with the button hidden and the empty note shown.
        if (taskType==eTaskType.listen||taskType==eTaskType.read||taskType == eTaskType.watchVideo||taskType == eTaskType.lecture) {
            operateButton.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind so a recycled row opens this row's element and
        // assignment; the branch below can remove it.
        operateButton.setOnClickListener(lbView -> this.onOperateClick(element, item, lbView));

        // 没有做答内容， 删除了做答blob
        if (element.isDone() && (element.canReview() ? !element.isAnswerContentIdValid() : true)) {
            // With no background and no listener, taps do nothing; the rail text is added only for
            // reviewable elements.
            operateButton.setBackground(null);
            if (element.canReview()) {
                operateButton.setRail(SkinUtils.getString(R.string.description_work_deleted));
            }
            operateButton.setOnClickListener(null);
        } else if (AppBootstrap.isPortraitApp()) {
            operateButton.setViewBackground(R.drawable.background_theme_stroke_short);
        }
        TextView tvReplacement = (TextView) helper.getView(R.id.tv_tag_card_replacement);
        eWorkSupportStatusType workSupportStatusType = element.task.workSupportStatus;
        // none and need hide the tag; wait and done set their own text and background. Any other
        // value leaves the tag as the recycled view had it.
        if (workSupportStatusType == eWorkSupportStatusType.none || workSupportStatusType == eWorkSupportStatusType.need) {
            tvReplacement.setVisibility(View.GONE);
        } else if (workSupportStatusType == eWorkSupportStatusType.wait) {
            tvReplacement.setText(SkinUtils.getString(R.string.description_to_be_supplemented));
            SkinUtils.setViewBackground(tvReplacement,R.drawable.ls_bg_tag_to_be_supplemented);
            tvReplacement.setVisibility(View.VISIBLE);
        } else if (workSupportStatusType == eWorkSupportStatusType.done) {
            tvReplacement.setText(SkinUtils.getString(R.string.description_card_replacement));
            SkinUtils.setViewBackground(tvReplacement,R.drawable.ls_bg_tag_card_replacement);
            tvReplacement.setVisibility(View.VISIBLE);
        }
    }
}
