/*
 * Shows a prompt dialog with a message and close, cancel and confirm controls. onCreate picks a
 * large-screen or phone layout, sets the message given to the constructor and wires the controls.
 * Close dismisses the dialog, while cancel and confirm only call the TipDialogListener and do not
 * dismiss it. The handlers read the listener field when clicked, so setListener may be called
 * before or after the dialog is shown.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

/**
 * @desc 配音的提示信息
 */
public class DubbingTipDialog extends SkinDialog {
    private ColorFiltImageView closeView;   //关闭按钮
    private TextView tipView;   //提示信息
    private ColorFiltButton cancelButton;   //取消按钮
    private ColorFiltButton sureButton;     //确认按钮
    private Activity activity;
    private String message;

    public DubbingTipDialog(@NonNull Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large screens get their own layout; both must define the four view ids looked up below.
        setContentView(ViewStyleHelper.isLargeScreen(activity) ? R.layout.dialog_dubbing_tip_pad : R.layout.dialog_dubbing_tip);
        ViewStyleHelper.setupDialogWindowDefault(this);
        closeView = (ColorFiltImageView) findView(R.id.cv_close);
        tipView = (TextView) findView(R.id.tv_tip);
        cancelButton = (ColorFiltButton) findView(R.id.cb_cancel);
        sureButton = (ColorFiltButton) findView(R.id.cb_sure);

        tipView.setText(message);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Dismissing the dialog after cancel is left to the listener.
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
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Stays null until setListener is called. While null, cancel and confirm do nothing beyond
     * click tracking.
     */
    private TipDialogListener listener;

    public void setListener(TipDialogListener listener) {
        this.listener = listener;
    }

    public interface TipDialogListener {
        void onConfirm(); //确认
        void cancel();      //取消
    }
}
