/*
 * Shows a dialog in which the user edits a day count, holds that count between minDays and maxDays
 * (1 to 180) as it is typed, and reports the result through a RenameWorkcellDialog.RenameListener.
 * A value given to setDaysText before onCreate is kept in pendingDaysText and put into the field
 * once the view exists. The confirm button refuses an empty field and otherwise passes the field
 * text to the listener's onConfirm.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import app.homework.dialog.RenameWorkcellDialog;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;

public class ModifyWorkcellDaysDialog extends CommonDialog {
    private final String title;
    private RenameWorkcellDialog.RenameListener callback;
    private EditText daysEditText;
    /**
     * Applied in onCreate before the TextWatcher is attached, so this value is not checked against
     * the day range.
     */
    private String pendingDaysText;
    private int minDays = 1;
    private int maxDays = 180;
    private TextView warmTextView;

    public ModifyWorkcellDaysDialog(BaseActivity activity) {
        this(activity, SkinUtils.getString(R.string.title_xgcgts));//标题

    }

    public ModifyWorkcellDaysDialog(BaseActivity activity, String title) {
        super(activity);
        this.title = title;
    }

    public void setCallback(RenameWorkcellDialog.RenameListener callback) {
        this.callback = callback;
    }

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Chooses one of two layouts through VersionSwitch; both need modify_days_et, while
        // warm_tv may be absent, which is why later code null-checks warmTextView and falls back
        // to a toast.
        inflateContent(VersionSwitch.pickIntByFlag(
                R.layout.dialog_modify_workcell_days,
                R.layout.dialog_modify_workcell_days_port));
        setTitleText(title);
        setCloseVisible(false);
        daysEditText = findView(R.id.modify_days_et);
        daysEditText.setHint(SkinUtils.getString(R.string.description_qsrcgts));
        warmTextView = findView(R.id.warm_tv);
        if (!TextUtils.isEmpty(pendingDaysText)) {
            daysEditText.setText(pendingDaysText);
        }

        daysEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this watcher again with empty text, which this
                // check skips, so the reset does not loop.
                if (!TextUtils.isEmpty(s)) {
                    int days;
                    try {
                        days = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // Text that does not parse, such as a number too large for an int, is
                        // treated as one above the maximum, so it is rejected like any
                        // out-of-range value.
                        days = maxDays + 1;
                    }
                    // With the defaults, 0 or 181 empties the field and shows the allowed range,
                    // while 180 hides the warning.
                    if (days > maxDays || days < minDays) {
                        daysEditText.setText("");
                        String message = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), minDays, maxDays);
                        if (warmTextView != null) {
                            warmTextView.setText(message);
                            warmTextView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.makeToast(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (warmTextView != null) {
                            warmTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> {
            ClickTracker.onClick(v);
            if (this.callback != null) {
                this.callback.onCancel();
            }
        });


        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> {
            ClickTracker.onClick(v);
            // An empty field, including one just cleared by the range check, shows the range as a
            // toast instead of confirming.
            if (daysEditText.getText() == null || daysEditText.getText().toString().isEmpty()) {
                String message = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), minDays, maxDays);
                ToastUtils.showToast(getActivity(), message);
                return;
            }
            if (this.callback != null) {
                this.callback.onConfirm(AppUtils.getTextOrNull(daysEditText));
            }
        });
    }

    /**
     * Before onCreate the field is still null, so the text is stored for onCreate to apply; after
     * it, the text goes to the field and passes through the range check.
     */
    public void setDaysText(String days) {
        if (this.daysEditText == null) {
            this.pendingDaysText = days;
        } else {
            this.daysEditText.setText(days);
        }
    }


}
