/*
 * Shows a confirmation dialog built on the shared CommonDialog frame: onCreate inflates a layout,
 * fills a count line from the value given to the constructor, and wires two buttons. The left
 * button only dismisses, while the right button calls the owner's ConfirmListener and then
 * dismisses.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import resource.SkinUtils;

public class BatchDeleteDialog extends CommonDialog {

    private ConfirmListener listener;
    /**
     * Count inserted into the formatted text of tv_count; it is read only once in onCreate, so
     * changing it after the dialog is created has no visible effect.
     */
    private int updateCount;

    public BatchDeleteDialog(BaseActivity activity, int updateCount, ConfirmListener listener) {
        super(activity);
        this.updateCount = updateCount;
        this.listener = listener;
    }

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_lecture_batch_del);
        setTitleText(SkinUtils.getString(R.string.button_s_chu));

        TextView tvCount = (TextView) findView(R.id.tv_count);
        tvCount.setText(SkinUtils.formatString(R.string.description_course_selected_count, updateCount));

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
        setCloseVisible(false);

    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        // Without a listener the confirm tap is tracked but the dialog stays open; with one,
        // onConfirm runs before dismiss.
        if(listener != null) {
            listener.onConfirm();
            dismiss();
        }

    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
