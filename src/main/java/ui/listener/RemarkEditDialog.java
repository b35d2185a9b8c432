/*
 * Dialog for editing a short remark, with a live character counter and cancel and confirm buttons.
 * Callers set the initial text, hint, limit and listener before the dialog is created, because
 * onCreate reads them once while building the view. Confirm enforces the optional non-empty rule,
 * reports the text to the listener and then closes; cancel only dismisses.
 */
package ui.listener;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.inst.R;

import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class RemarkEditDialog extends CommonDialog {

    /**
     * Zero or a negative value makes onCreate fall back to a limit of 100.
     */
    private int maxLength;
    private String initialText;
    private String hintText;
    private OnRemarkConfirmListener listener;
    private TextView countView;
    private String emptyMessage;
    /**
     * Set together with emptyMessage through setRequirement. Both are read when confirm is
     * clicked, so they can still change after the dialog is shown.
     */
    private boolean requireContent;
    private Activity activity;

    public RemarkEditDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setRequirement(boolean required, String message) {
        requireContent = required;
        emptyMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_set_remark);
        setTitleText(SkinUtils.getString(R.string.title_xgbzxx));

        EditText etRemark = (EditText) findViewById(R.id.dialog_set_remark_et);
        // A null or empty hintText falls back to the default hint resource.
        etRemark.setHint(TextUtils.isEmpty(hintText) ? SkinUtils.getString(R.string.description_qsrxybzxxc) : hintText);
        countView = (TextView) findViewById(R.id.dialog_set_remark_tv);
        EditTextLimiter.forEditText(etRemark);
        etRemark.setText(initialText);

        setCloseVisible(false);

        // With maxLength 0 the limit becomes 100. Each edit rewrites the counter as "current/max",
        // for example "12/100".
        EditTextLimiter.forEditText(etRemark)
                .setMaxLength(maxLength <= 0 ? 100 : maxLength, new EditTextLimiter.CountChangeListener() {
                    @Override
                    public void onCountChanged(int max, int current) {
                        countView.setText(current + "/" + max);
                    }
                });

        // The first counter text is written as the preset length over 100, and the cursor is
        // placed after the preset text so typing continues at its end.
        if (initialText != null) {
            countView.setText(initialText.length() + "/" + 100);
            etRemark.setSelection(initialText.length());
        }

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The emptiness check applies only when content is required; the dialog then shows
                // emptyMessage and stays open.
                if (TextUtils.isEmpty(etRemark.getText().toString()) && requireContent) {
                    ToastUtils.showToast(activity, emptyMessage);
                    return;
                }

                if (listener != null) {
                    // A null Editable is reported to the listener as an empty string.
                    if (etRemark.getText() != null) {
                        listener.onConfirm(v, etRemark.getText().toString());
                    } else {
                        listener.onConfirm(v, "");
                    }
                }

                // The dialog closes after the listener runs, and also when no listener is set.
                onClose();
            }
        });
    }

    public void hideCount() {
        // countView is assigned in onCreate, so calling this earlier does nothing.
        if (countView != null) {
            countView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        // onCreate calls setTitleText with the default title, so a title given here sticks only
        // when set after creation.
        setTitleText(text);
    }

    public void setInitialText(String text) {
        // Read once in onCreate to fill the field and the counter, so it must be set before the
        // dialog is created.
        initialText = text;
    }

    public void setHintText(String text) {
        hintText = text;
    }

    public RemarkEditDialog setListener(OnRemarkConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnRemarkConfirmListener {

        void onConfirm(View v, String s);
    }
}
