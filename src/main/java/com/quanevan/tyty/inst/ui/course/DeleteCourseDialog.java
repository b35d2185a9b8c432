/*
 * Asks for confirmation before deleting a course, letting the user choose between two outcomes
 * with a pair of radio buttons. showDeleteCourseDialog sets the course name and callback before
 * show, because onCreate puts the name in the title. Pressing the right button opens a second
 * MessageDialog whose message depends on which button is selected. Only when that second dialog is
 * confirmed does this one dismiss and report the choice to ConfirmCallback.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

public class DeleteCourseDialog extends CommonDialog {

    /**
     * Mutually exclusive choice with noRemissionBtn, grouped by RadioButtonGroup in initViews.
     */
    RadioButton remissionBtn;
    RadioButton noRemissionBtn;
    private String courseName;
    /**
     * Reported to only after the second confirmation; when it is null, the right button does
     * nothing.
     */
    ConfirmCallback confirmCallback;


    private void initViews() {

        noRemissionBtn = findView(R.id.no_remission_course_lesson_btn);
        remissionBtn = findView(R.id.remission_course_lesson_btn);
        // The no-remission option is selected by default.
        noRemissionBtn.setChecked(true);

        RadioButtonGroup radioButtonGroup = new RadioButtonGroup();
        // Each label is picked from two string resources by VersionSwitch.pickIntByStage, and the
        // button's own id is registered with the group.
        radioButtonGroup.addButtonWithText(noRemissionBtn,SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.button_new_course_no_return_classhour, R.string.sale_button_new_course_no_return_classhour)),noRemissionBtn.getId());
        radioButtonGroup.addButtonWithText(remissionBtn,SkinUtils.getString(VersionSwitch.pickIntByStage(R.string.button_new_course_return_classhour, R.string.sale_button_new_course_return_classhour)),remissionBtn.getId());
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> {
            ClickTracker.onClick(v);
            dismiss();
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> {
            ClickTracker.onClick(v);
            if (confirmCallback == null) return;
            // The message reflects the current choice: the no-remission choice gets one message
            // and the other choice gets the second.
            MessageDialog.showSingleListener(getActivity(), SkinUtils.getString(R.string.title_t_shi),
                    noRemissionBtn.isChecked()? SkinUtils.getString(R.string.message_del_unfinished_course_and_save_finished_course) : SkinUtils.getString(R.string.message_del_all_course)
                    , SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    // Passes true when the no-remission button is checked and false when the
                    // remission button is checked.
                    confirmCallback.onClick(noRemissionBtn.isChecked());
                }
            });

        });
    }


    /**
     * Builds, configures and shows the dialog in one call.
     */
    public static void showDeleteCourseDialog(BaseActivity baseActivity,String courseName,ConfirmCallback confirmCallback){
        DeleteCourseDialog deleteCourseDialog = new DeleteCourseDialog(baseActivity);
        deleteCourseDialog.setCourseName(courseName);
        deleteCourseDialog.setConfirmCallback(confirmCallback);
        deleteCourseDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(false);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_delete_course_new);
        // courseName is appended directly, so it must be set before show or the title ends in
        // "null".
        setTitleText(SkinUtils.getString(R.string.title_delete_course) + courseName);
        setCloseVisible(false);
        initViews();
    }

    public DeleteCourseDialog(BaseActivity context) {
        super(context);
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 707;
    }

    public void setCourseName(String courseName){
        this.courseName = courseName;
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback){
        this.confirmCallback = confirmCallback;
    }

    /**
     * Receives the user's confirmed choice as a single flag.
     */
    public interface ConfirmCallback{
        void onClick(boolean r);
    }
}
