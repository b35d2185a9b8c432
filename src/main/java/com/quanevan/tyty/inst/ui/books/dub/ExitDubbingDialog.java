/*
 * Shows an exit prompt with the constructor's message in a large-screen or phone layout, and
 * routes its two buttons to an ExitDialogListener. It has no close control, and neither button
 * dismisses the dialog in this code. Each click is tracked first, then forwarded to the listener
 * if one is set.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class ExitDubbingDialog extends SkinDialog {
    private TextView tipView;
    private ColorFiltButton cancelButton, sureButton;
    private Activity activity;
    private String message;

    public ExitDubbingDialog(@NonNull Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large screens get their own layout; both must provide tv_tip, cb_cancel and cb_sure.
        setContentView(ViewStyleHelper.isLargeScreen(activity) ? R.layout.dialog_dubbing_exit_pad : R.layout.dialog_dubbing_exit);
        ViewStyleHelper.setupDialogWindowDefault(this);
        tipView = (TextView) findView(R.id.tv_tip);
        cancelButton = (ColorFiltButton) findView(R.id.cb_cancel);
        sureButton = (ColorFiltButton) findView(R.id.cb_sure);
        tipView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Without a listener, a click on either button only records the tracking event.
                if (listener != null) {//点击取消时，回调取消方法
                    listener.cancel();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {//点击确认时，回调确认方法
                    listener.onSure();
                }
            }
        });
    }

    /**
     * Read at click time, so setListener works before or after show().
     */
    private ExitDialogListener listener;

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public interface ExitDialogListener {
        void onSure();

        void cancel();
    }
}
