/*
 * Builds a warning dialog through its nested builder: builder setters collect the title, message,
 * button texts and listeners, the touch-outside flag and the gravity, and create() copies them
 * into final fields through static accessors. onCreate sets the warning scroll content, binds the
 * message view and then applies the fields through CommonDialog setters. Each button closes the
 * dialog before running the caller's listener. Without a cancel listener hideButtons is called
 * instead of adding a cancel button, and without a confirm listener the confirm button gets a
 * default label and only closes the dialog.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * 警告对话框，通过 WarningDialogBuilder 创建
 */
public class WarningDialog extends CommonDialog {
    private final String title;
    private final CharSequence message;
    private final String confirmText;
    private final View.OnClickListener confirmListener;
    private final String cancelText;
    private final View.OnClickListener cancelListener2;
    /**
     * Passed to setCloseVisible in setupButtons, so it controls whether the close control is
     * shown.
     */
    private final boolean cancelOnTouchOutside;
    private final int gravity;

    public WarningDialog(BaseActivity activity, WarningDialogBuilder builder) {
        super(activity);
        this.title = WarningDialogBuilder.getTitle(builder);
        this.message = WarningDialogBuilder.getMessage(builder);
        this.confirmText = WarningDialogBuilder.getConfirmText(builder);
        this.confirmListener = WarningDialogBuilder.getConfirmListener(builder);
        this.cancelText = WarningDialogBuilder.getCancelText(builder);
        this.cancelListener2 = WarningDialogBuilder.getCancelListener(builder);
        this.cancelOnTouchOutside = WarningDialogBuilder.isCancelOnTouchOutside(builder);
        this.gravity = WarningDialogBuilder.getGravity(builder);
    }

    private void onDefaultConfirmClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * The dialog is already closed when the caller's listener runs, so the listener must not
     * expect it to still be showing.
     */
    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
        confirmListener.onClick(v);
    }


    private void setupButtons() {
        setTitleText(title);
        setCloseVisible(cancelOnTouchOutside);

        setMessage(message);
        setContentGravity(gravity);

        // 设置取消按钮
        if (cancelListener2 != null) {
            setLeftButtonText(cancelText, this::onCancelClick);
        } else {
            hideButtons();
        }

        // 设置确认按钮
        if (confirmListener == null) {
            // Any confirmText is ignored here, for example setConfirmButton("OK", null) still
            // shows the default label.
            setRightButtonStyle(SkinUtils.getString(R.string.button_wzdl), this::onDefaultConfirmClick);
        } else {
            setRightButtonStyle(confirmText, this::onConfirmClick);
        }
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
        // cancelListener2 is never null here, because this handler is attached only when it is
        // set.
        cancelListener2.onClick(v);
    }

    /**
     * Empty override: margin requests have no effect on this dialog.
     */
    @Override
    public void setContentMargins(int left, int top, int right, int bottom) {

    }

    @Override
    public void setTitleText(String text) {
        super.setTitleText(text);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        super.setCloseVisible(visible);
    }

    @Override
    public void setLeftButtonText(String text, View.OnClickListener listener) {
        super.setLeftButtonText(text, listener);
    }

    @Override
    public void setRightButtonStyle(String text, View.OnClickListener listener) {
        super.setRightButtonStyle(text, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_warning_scroll_layout;
    }

    /**
     * 设置对话框消息内容
     */
    public void setMessage(CharSequence message) {
        // Before bindViews runs in onCreate the view is null and the message is dropped rather
        // than stored, so setting it earlier has no effect.
        if (contentView6 != null) {
            contentView6.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content layout must exist before bindViews finds tv_dialog_content,
        // and bindViews must run before setupButtons, whose setContentGravity has no null check.
        setContentLayout(R.layout.dialog_warning_scroll);
        ViewStyleHelper.setupDialogWindowDefault(this);
        bindViews();
        setupButtons();
    }

    private void setContentGravity(int gravity) {
        contentView6.setGravity(gravity);
    }

    private void bindViews() {
        contentView6 = findViewById(R.id.tv_dialog_content);
    }

    private TextView contentView6;

    public static class WarningDialogBuilder {
        private String title;
        private CharSequence message;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private String cancelText;
        private View.OnClickListener cancelListener;
        private boolean cancelOnTouchOutside;
        /**
         * Text is centered unless setGravity is called.
         */
        private int gravity = Gravity.CENTER;

        private final BaseActivity activity;

        public WarningDialogBuilder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Uses the skin's default cancel label; a null listener leaves the dialog without a cancel
         * button.
         */
        public WarningDialogBuilder setDefaultCancelButton(View.OnClickListener listener) {
            this.cancelText = SkinUtils.getString(R.string.button_q_xiao);
            this.cancelListener = listener;
            return this;
        }

        public WarningDialogBuilder setCancelButton(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public WarningDialogBuilder setDefaultConfirmButton(View.OnClickListener listener) {
            this.confirmText = SkinUtils.getString(R.string.button_q_ding);
            this.confirmListener = listener;
            return this;
        }

        public WarningDialogBuilder setConfirmButton(String text, View.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Package-level accessors the dialog constructor uses to read the builder's fields.
         */
        static String getCancelText(WarningDialogBuilder builder) {
            return builder.cancelText;
        }

        static View.OnClickListener getCancelListener(WarningDialogBuilder builder) {
            return builder.cancelListener;
        }

        static CharSequence getMessage(WarningDialogBuilder builder) {
            return builder.message;
        }

        static int getGravity(WarningDialogBuilder builder) {
            return builder.gravity;
        }

        static boolean isCancelOnTouchOutside(WarningDialogBuilder builder) {
            return builder.cancelOnTouchOutside;
        }

        static String getConfirmText(WarningDialogBuilder builder) {
            return builder.confirmText;
        }

        static View.OnClickListener getConfirmListener(WarningDialogBuilder builder) {
            return builder.confirmListener;
        }

        static String getTitle(WarningDialogBuilder builder) {
            return builder.title;
        }

        /**
         * Each call makes a new dialog with the builder's current values; setter calls made
         * afterwards do not change an already created dialog.
         */
        public WarningDialog create() {
            return new WarningDialog(activity, this);
        }

        public WarningDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public WarningDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public WarningDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public WarningDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
