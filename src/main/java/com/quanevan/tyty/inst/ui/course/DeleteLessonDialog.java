/*
 * A confirmation dialog for deleting a lesson. It shows the lesson title and two radio choices,
 * with the continue option checked at start. Confirm dismisses the dialog and passes the continue
 * radio's checked state to the OnConfirmListener. Cancel only dismisses. The title and listener
 * must be set before show(), because onCreate reads the title and builds the views; showDialog
 * does this in the right order.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

public class DeleteLessonDialog extends CommonDialog {
    /**
     * Read in initViews during onCreate; if unset, the prefixed concatenation contains "null".
     */
    private String lessonTitle;
    private TextView lessonTitleView;
    private TextView continueLabelView;
    private TextView deleteInfoView;
    /**
     * Package-private, unlike the other views. They are assigned in initViews, so they are null
     * before onCreate.
     */
    RadioButton continueRadio;
    RadioButton notContinueRadio;

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // With no listener, confirm does nothing and the dialog stays open.
        if (confirmListener != null) {
            // Dismisses before the callback, so the listener runs after the dialog has closed.
            dismiss();
            confirmListener.onClick(continueRadio.isChecked());
        }
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    public DeleteLessonDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStyleFlag(false);
        super.onCreate(savedInstanceState);
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.dialog_delete_course_lesson, R.layout.dialog_delete_course_lesson_port);
        inflateContent(layoutId);
        setTitleText(SkinUtils.getString(R.string.title_t_shi));
        setCloseVisible(false);
        initViews();
    }

    private void initViews() {
        lessonTitleView = (TextView) findView(R.id.delete_lesson_title);
        continueLabelView = (TextView) findView(R.id.select_continue_l_record);
        deleteInfoView = (TextView) findView(R.id.delete_info);
        continueRadio = (RadioButton) findView(R.id.is_continue);
        notContinueRadio = (RadioButton) findView(R.id.not_continue);

        continueRadio.setChecked(true);

        // The shared lesson label is prepended to the title before it is placed into the formatted
        // message.
        lessonTitleView.setText(String.format(SkinUtils.getString(R.string.message_dig_delete_someth_enq_s), SkinUtils.getString(R.string.description_k_jie) + lessonTitle));

        // The tag for each radio is its own view id, which is what onRadioChanged compares
        // against.
        RadioButtonGroup<Integer> group = new RadioButtonGroup<>();
        group.addButtonWithText(continueRadio, SkinUtils.getString(R.string.button_shi), continueRadio.getId());
        group.addButtonWithText(notContinueRadio, SkinUtils.getString(R.string.button_fou), notContinueRadio.getId());
        group.setOnSelectedListener(tag -> {
            onRadioChanged(tag);
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> {
            onCancelClick(v);
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> {
            onConfirmClick(v);
        });
    }

    private void onRadioChanged(Integer tag) {
        // Integer tag compared by unboxing against the int id. Choosing continue shows the note
        // text; any other tag clears it.
        if (tag == continueRadio.getId()) {
            deleteInfoView.setText(SkinUtils.getString(R.string.message_dig_after_course_total_not_change));
        } else {
            notContinueRadio.getTag();
            deleteInfoView.setText("");
        }
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }


    /**
     * Null until setConfirmListener is called; onConfirmClick checks for that.
     */
    private OnConfirmListener confirmListener;

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        /**
         * delWelveVia is true when the "continue" radio is checked at confirm time.
         */
        void onClick(boolean delWelveVia);
    }

    /**
     * Sets the title and listener before show(), as onCreate requires.
     */
    public static void showDialog(BaseActivity activity, String lessonTitle, OnConfirmListener confirmListener) {
        DeleteLessonDialog dialog = new DeleteLessonDialog(activity);
        dialog.setLessonTitle(lessonTitle);
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }
}
