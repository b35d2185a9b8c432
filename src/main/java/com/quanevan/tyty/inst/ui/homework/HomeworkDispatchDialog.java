/*
 * A dialog with a close button and two choices, assign and receive, which it forwards to a
 * DispatchListener. setTitleText2 must be called before onCreate runs for the title to appear; a
 * blank title hides its text view.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;
import app.helper.StringUtils2;

public class HomeworkDispatchDialog extends CommonDialog {

    private DispatchListener listener;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_homework_dispatch_layout);
        ((ColorFiltImageView) findView(R.id.header_base_btn)).setOnClickListener(v -> onCloseClick(v));
        findView(R.id.assign_content_item).setOnClickListener(v -> onRootClick(v));
        findView(R.id.receive_content_item).setOnClickListener(v -> onReceiveClick(v));
        TextView big_item2_rdt = (TextView) findView(R.id.big_item2_rdt);
        // Blank titles hide the view, so no empty gap is left in the layout.
        if (!StringUtils2.isBlank(title)) {
            big_item2_rdt.setText(title);
            big_item2_rdt.setVisibility(View.VISIBLE);
        } else {
            big_item2_rdt.setVisibility(View.GONE);
        }
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        // With no listener the tap does nothing, and neither choice dismisses the dialog itself.
        if (null != listener) {
            listener.onAssign();
        }
    }

    private void onReceiveClick(View v) {
        ClickTracker.onClick(v);
        if (null != listener) {
            listener.onReceive();
        }
    }

    public HomeworkDispatchDialog(@NonNull BaseActivity activity) {
        super(activity, R.style.transparent_dialog);
    }

    public void setTitleText2(String title) {
        this.title = title;
    }

    public void setListener(DispatchListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the two choices; closing the dialog reports nothing.
     */
    public interface DispatchListener {
        void onReceive();

        void onAssign();
    }


}
