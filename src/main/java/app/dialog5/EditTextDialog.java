/*
 * Shows a titled dialog with a single text field capped at maxLength characters and no close
 * button. Cancel only dismisses. Confirm trims the input and either shows errorMessage as a toast
 * when nothing is left, or hands the trimmed text to the InputListener and dismisses. All
 * constructor values are stored first and applied to the views in onCreate.
 */
package app.dialog5;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import tracking.ClickTracker;

public class EditTextDialog extends CommonDialog {
    private String title;
    private String initialText;
    private String hint;
    private int maxLength;
    private String errorMessage;
    private InputListener listener;
    /**
     * Assigned in onCreate, so it is null until the dialog has been created.
     */
    private EditText inputView;

    public EditTextDialog(BaseActivity activity, String title, String initialText, String hint, String errorMessage, int maxLength, InputListener listener) {
        super(activity);
        this.title = title;
        this.initialText = initialText;
        this.hint = hint;
        this.maxLength = maxLength;
        this.errorMessage = errorMessage;
        this.listener = listener;
    }

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_edit_with_title);
        setTitleText(title);
        setCloseVisible(false);

        inputView = findView(R.id.etInput);
        inputView.setHint(hint);
        inputView.setText(initialText);
        // The filter is installed after setText, so it limits later edits; an initialText longer
        // than maxLength is not cut by it.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        inputView.setFilters(filters);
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
                // The text is trimmed before this check, so whitespace-only input is rejected.
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    ToastUtil.showToast(getActivity(), errorMessage);
                } else {
                    // Passes the same trimmed text that passed the blank check, so "  abc "
                    // arrives as "abc".
                    listener.onConfirm(inputView.getText().toString().trim());
                    EditTextDialog.this.dismiss();
                }
            }
        });
    }

    @Override
    public int getBottomMargin() {
        return 32;
    }


    /**
     * Receives only non-blank, trimmed text, once per successful confirm click, just before the
     * dialog dismisses.
     */
    public interface InputListener {
        void onConfirm(String result);
    }
}
