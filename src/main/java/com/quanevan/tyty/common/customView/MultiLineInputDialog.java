/*
 * Shows a multi-line text box inside CommonDialog's frame, with a title, a hint and optional
 * initial text. When maxLength is above zero, EditTextLimiter caps the input and keeps a
 * "current/max" counter up to date. The right button passes the text and this dialog, as the close
 * listener, to the listener and then dismisses. setMaxLength, setInitialText and setListener only
 * store values; the first two must be called before onCreate to take effect.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 多行输入框弹框
 * 1、最大长度大于0时显示已输入字符个数/最大长度，否则不显示
 * 2、输入框默认可点击编辑
 * 3、左右按钮默认显示
 * 4、右边按钮点击完成回调
 */

public class MultiLineInputDialog extends CommonDialog {

    private String title;//标题
    private String hint;// 输入框提示
    /**
     * Zero or less turns off both the limit and the counter.
     */
    private int maxLength = 0;
    /**
     * Applied after the limiter is installed, so longer text is cut to maxLength and the counter
     * shows its length.
     */
    private String initialText;
    private boolean editable = true;
    private boolean showButtons = true;

    private EditText inputView;//输入框控件
    private TextView countView;//输入内容长度显示控件

    private EditTextLimiter limiter;

    private MultiLineInputListener listener;

    public interface MultiLineInputListener {
        /**
         * closeListener is this dialog itself.
         */
        void onConfirm(String content, OnCloseListener closeListener);
    }

    public MultiLineInputDialog(BaseActivity activity, String title, String hint) {
        super(activity);
        this.title = title;
        this.hint = hint;
    }

    /**
     * Holds the right button; assigned only when the buttons are shown.
     */
    private ColorFiltButton confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VersionSwitch.pickIntByFlag picks the default or the _port layout. Both must contain the
        // input and counter ids.
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_multil_line_input, R.layout.dialog_multil_line_input_port));
        setCloseVisible(false);
        setTitleText(title);
        inputView = findViewById(R.id.multil_line_input_content);
        countView = findViewById(R.id.multil_line_input_count);

        inputView.setHint(hint);

        if (!editable) {
            inputView.setClickable(false);
            inputView.setEnabled(false);
        }

        limiter = EditTextLimiter.forEditText(inputView);

        if (maxLength > 0) {
            countView.setVisibility(View.VISIBLE);
            limiter.setMaxLength(maxLength, new EditTextLimiter.CountChangeListener() {
                @Override
                public void onCountChanged(int max, int current) {
                    // The current length comes first. For example, 3 of 200 reads "3/200".
                    countView.setText(String.format("%d/%d", current, max));
                }
            });
        } else {
            countView.setVisibility(View.GONE);
        }

        if (initialText != null) {
            inputView.setText(initialText);
        }

        if (showButtons) {
            setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MultiLineInputDialog.this.dismiss();
                }
            });

            setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onConfirm(inputView.getText().toString(), MultiLineInputDialog.this);
                    }
                    // Dismisses after the listener returns, even when no listener is set.
                    MultiLineInputDialog.this.dismiss();
                }
            });
            getRightButton().setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_white, R.color.ls_new_color_theme)));
            setRightButtonBg(VersionSwitch.pickIntByMode(R.drawable.new_shape_dialog_confirm_btn, R.drawable.qipei_shape_dialog_confirm_btn));
            confirmButton = getRightButton();

        } else {
            // Without buttons the counter stays hidden, even when maxLength is set.
            countView.setVisibility(View.GONE);
        }
    }

    public void setMaxLength( int maxLength) {
        this.maxLength = maxLength;
    }

    public void setListener(MultiLineInputListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    /**
     * Paired with needsFixedWidth returning true: the value 568 given to CommonDialog's
     * fixed-width hooks.
     */
    @Override
    public int getFixedWidthDp() {
        return 568;
    }

    /**
     * Null until onCreate has looked up the input view.
     */
    public EditText getEditText() {
        return this.inputView;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }
}
