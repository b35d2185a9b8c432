/*
 * Binds task-setting rows in a draggable list with section headers. The constructor fixes the row
 * layout: plan workcells, or any mode other than "normal", get the not-fast layout; everything
 * else gets the serial fast layout. convert reads the entry's isAll and isBatchDel flags and the
 * setting's isSelectedDel to style the controls, and routes delete, copy, edit, toggle and repeat
 * taps to the callback. onTaskClicked previews an exam paper directly; for any other task type it
 * first fetches the lesson's exam URL from the comment service and then launches ExerciseActivity.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonQuestionResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.adapter.BaseSectionQuickDraggableAdapter;
import com.quanevan.tyty.inst.ui.books.ExamPreviewH5Activity;
import com.quanevan.tyty.inst.ui.homework.model.TaskSettingEntry;
import com.quanevan.tyty.inst.ui.homework.TaskSettingActionListener;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;
import app.device.SizeUtils;
import resource.SkinUtils;

import java.util.List;

import tracking.ClickTracker;

import app.util.ToastUtils;

/**
 * Editable list of task settings under section headers filled by convertHead. Row clicks are
 * forwarded to the TaskSettingActionListener with the entry index.
 */
public class EditTaskAdapter_H extends BaseSectionQuickDraggableAdapter<TaskSettingEntry, BaseViewHolder> {
    /**
     * Fixed at construction; convert passes its negation together with the delete and modify
     * button ids.
     */
    private boolean readOnly = false;
    protected OpenCourseCategorySubview.eShowType showType = OpenCourseCategorySubview.eShowType.eNormal;
    BaseActivity activity;
    TaskSettingActionListener callback;
    private eWorkcellType workcellType;
    /**
     * A null taskMode selects the not-fast layout and makes isSerialNormal return false.
     */
    private String taskMode;


    public EditTaskAdapter_H(BaseActivity activity, List<TaskSettingEntry> data, boolean isReadOnly, eWorkcellType workcellType, String taskMode, TaskSettingActionListener callback) {
        // e.g. serial with "normal" gives the serial fast layout; plan with "normal" and serial
        // with any other mode both give the not-fast layout.
        super(workcellType == eWorkcellType.plan || !"normal".equals(taskMode) ? R.layout.item_not_fast_task_edit : R.layout.item_serial_fast_task_edit, R.layout.item_task_edit_head, data);
        this.activity = activity;
        this.callback = callback;
        this.workcellType = workcellType;
        this.readOnly = isReadOnly;
        this.taskMode = taskMode;
    }

    private void onQuestionLoaded(STaskSetting taskSetting, LessonQuestionResponse questionResponse, Exception e) {
        // Continues only when handleErrorWithMessage returns true; otherwise the response is not
        // read.
        if (ErrorHandler.handleErrorWithMessage(activity, questionResponse, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            // An empty exam URL shows a warning toast and stops, so no exercise is launched.
            if (TextUtils.isEmpty(questionResponse.examUrl)) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_exam_deleted_warning));
                return;
            }

            startExercise(questionResponse.examUrl, taskSetting.id, workcellType);
        }
    }

    private void openExamPreview(String examUrl) {
        // The target screen receives the raw exam URL under the "enterUrl" extra.
        activity.startActivity(new Intent(activity, ExamPreviewH5Activity.class)
                .putExtra("enterUrl", examUrl));
    }

    private static void onExerciseResult(int resultCode, final Intent data) {

    }

    private void startExercise(String examUrl, String taskSettingId, eWorkcellType workcellType) {
        // Wraps the URL with buildPreviewUrl(..., true) and tags the launch as Exam content with
        // the setting id and workcell type.
        ExerciseActivity.Parameter p = new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(examUrl, true),
                eContentType.Exam, taskSettingId, workcellType);

        ExerciseActivity.launch(activity.getHostActivity2(), p, EditTaskAdapter_H::onExerciseResult);
    }

    private void bindSubLessonTag(BaseViewHolder helper, STaskSetting setting) {
        // Shows the sub-lesson tag view only when the setting reports a tag; otherwise it is
        // removed from layout.
        if (setting.hasSubLessonTag()) {
            helper.getView(R.id.cfb_bfkwy_tag_view).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.cfb_bfkwy_tag_view).setVisibility(View.GONE);
        }
    }

    private void bindDaysAndCount(BaseViewHolder helper, STaskSetting setting) {
        helper.D(R.id.item_task_days_tv, setting.days);
        // taskCount is numeric, so it is converted to text first.
        helper.D(R.id.item_task_lesson_count_tv, String.valueOf(setting.taskCount));
    }

    public void onTaskClicked(STaskSetting taskSetting){
        // Exam papers already carry examUrl and skip the network call; other types look up the URL
        // by lessonId, and the result arrives in the callback.
        if (taskSetting.taskType == eTaskType.examinationPaper) {
            openExamPreview(taskSetting.examUrl);
        } else {
            ServiceRegistry.commentService.getExamUrl(taskSetting.lessonId, (questionResponse, e) -> onQuestionLoaded(taskSetting, questionResponse, e));
        }
    }



    /**
     * 判断是否是串联 -的逐日学习模式
     */
    public boolean isSerialNormal() {
        // Checked first so that equalsIgnoreCase is never called on a null mode.
        if (TextUtils.isEmpty(taskMode))
            return false;
        // e.g. serial with "NORMAL" gives true, while plan with "normal" gives false.
        return workcellType == eWorkcellType.serial && taskMode.equalsIgnoreCase("normal");
    }

    private void onRepeatClicked(STaskSetting taskSetting, View v){
        ClickTracker.onClick(v);
        callback.onSettingSelected(taskSetting);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskSettingEntry taskSettingEntry) {
        STaskSetting taskSetting = taskSettingEntry.t;
        int index_tv = R.id.index_tv;
        // The shown number is one-based: entry index 0 shows "1".
        helper.D(index_tv, String.valueOf(taskSettingEntry.index + 1));
        // The edit background appears exactly when the index-tap guard below allows editing, so
        // the styling marks tappable indexes.
        helper.getView(index_tv).setBackground((taskSettingEntry.isAll&&!taskSettingEntry.isBatchDel) ? SkinUtils.getDrawable(R.drawable.edit_box_bg_style):null);
        AppBootstrap.contentObserver.displayImage(taskSetting.taskSanpShotUrl, (ImageView) helper.getView(R.id.iv_cover), eTaskType.getDefaultImageId(taskSetting.taskType));
        int item_task_edit_delete_btn = R.id.item_task_edit_delete_btn;
        helper.z(item_task_edit_delete_btn, !readOnly);
        int item_task_edit_modify_btn = R.id.item_task_edit_modify_btn;
        helper.z(item_task_edit_modify_btn, !readOnly);
        int select_item_checkBox = R.id.select_item_checkBox;
        helper.z(select_item_checkBox,taskSettingEntry.isBatchDel);
        // INVISIBLE rather than GONE keeps the delete group's space during batch delete, so the
        // row does not shift.
        helper.getView(R.id.delete_group).setVisibility(taskSettingEntry.isBatchDel?View.INVISIBLE:View.VISIBLE);
        helper.D(R.id.item_task_edit_lesson_title_tv, taskSetting.taskTitle);
        helper.D(R.id.item_task_check_btn, eTaskType.getTypeName(taskSetting.taskType));
        int item_task_check_layout = R.id.item_task_check_layout;
        // Keeps the type badge at least 80 scaled units wide; its background is a rounded shape
        // with radius 6 in the task type's color.
        helper.getView(item_task_check_layout).setMinimumWidth(SizeUtils.scaleHeight(80));
        helper.getView(item_task_check_layout).setBackground(ShapeDrawableUtils.createSolidDrawable(6, eTaskType.getTypeColor(taskSetting.taskType)));
        helper.getView(select_item_checkBox).setBackgroundResource(taskSetting.isSelectedDel?R.drawable.icon_square_select:R.drawable.bg_delete_item_unselect);
        // Listeners are reset on every bind, so a recycled row always reports its current setting
        // and index.
        helper.setOnClickListener(item_task_edit_delete_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                callback.onSettingRemove(taskSetting,v,taskSettingEntry.index);
            }
        });

        helper.setOnClickListener(item_task_edit_modify_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                callback.onSettingCopy(taskSetting, v,taskSettingEntry.index);
            }
        });

        helper.setOnClickListener(index_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Taps on the index are tracked but open the editor only for isAll entries outside
                // batch delete.
                if (taskSettingEntry.isAll && !taskSettingEntry.isBatchDel){
                    callback.onSettingEdit(taskSetting,v,taskSettingEntry.index);
                }
            }
        });

        helper.setOnClickListener(R.id.task_content_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                callback.onSettingToggle(taskSetting,v,taskSettingEntry.index);
                // The icon is re-read after the callback, so any change to isSelectedDel made
                // there shows without rebinding the row.
                helper.getView(R.id.select_item_checkBox).setBackgroundResource(taskSetting.isSelectedDel?R.drawable.icon_square_select:R.drawable.bg_delete_item_unselect);
            }
        });

        // Only listen, read and watch-video tasks carry a repeat cycle; for other types the repeat
        // container id is passed false.
        if (taskSetting.taskType == eTaskType.listen
                || taskSetting.taskType == eTaskType.read
                || taskSetting.taskType == eTaskType.watchVideo) {
            helper.D(R.id.item_task_edit_repeat_tv, String.valueOf(taskSetting.cycle));
            int item_task_repeat_contaner = R.id.item_task_repeat_contaner;
            helper.setOnClickListener(item_task_repeat_contaner,  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRepeatClicked(taskSetting,v);
                }
            });
            // The batch-delete flag is negated for the repeat container, so the cycle control is
            // disabled during batch delete.
            helper.F(item_task_repeat_contaner, !taskSettingEntry.isBatchDel);

        } else {
            helper.F(R.id.item_task_repeat_contaner, false);
        }

        // Serial normal rows show days and task count; all other rows show the sub-lesson tag
        // instead.
        if (isSerialNormal()) {
            bindDaysAndCount(helper, taskSetting);
        } else {
            bindSubLessonTag(helper, taskSetting);
        }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, TaskSettingEntry taskSettingEntry) {
        // Header rows bind only the section title; none of the row controls or listeners apply to
        // them.
        helper.D(R.id.media_title, taskSettingEntry.header);
    }


}
