/*
 * Builds a fixed-width dialog in which the user edits a record's class-period amount and an
 * optional description, then hands both to a bound PriceCallback. onCreate inflates the layout and
 * calls initViews, which titles the input from the record's dataOper, prefills both fields and
 * wires the two buttons. The callback set through bindContent is read only when the confirm button
 * is pressed, so it can be bound before or after the dialog is shown. The dialog closes on confirm
 * only after the callback reports success.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.PriceCallback;

import callback.BooleanFinishListener;

import java.math.BigDecimal;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

public class ChangePeriodDialog extends CommonDialog implements ContentView<SUserPeriodRecord> {

    /**
     * Record being edited; its dataOper, classPeriod and message drive the initial state, and the
     * same instance is passed back to the callback.
     */
    private SUserPeriodRecord record;

    private PriceCallback<SUserPeriodRecord> callback;

    public ChangePeriodDialog(BaseActivity context, SUserPeriodRecord pR) {
        super(context);
        this.record = pR;
    }

    private EditText periodInput;
    private EditText descInput;

    private void initViews() {
        TextView titleView = findView(R.id.change_period_input_title);
        StringBuilder sb = new StringBuilder(SkinUtils.getString(R.string.description_qsrbcd));
        // set and append share one title suffix and reduce has its own; any other operation
        // dismisses the dialog and returns before the inputs and buttons are wired.
        switch (record.dataOper) {
            case set:
            case append:
                sb.append(SkinUtils.getString(R.string.description_gks_sub));
                break;
            case reduce:
                sb.append(SkinUtils.getString(R.string.description_tks_sub));
                break;
            default:
                dismiss();
                return;
        }
        setCloseVisible(false);
        titleView.setText(sb.toString());
        periodInput = findView(R.id.change_period_input_et);
        descInput = findView(R.id.change_period_input_desc);
        periodInput.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        // Truncates to two decimals rather than rounding, so 3.456 shows as "3.45" and 2 shows as
        // "2.00".
        periodInput.setText(record.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString());

        final TextView countText = findView(R.id.change_period_input_count_tv);
        // Caps the description at 100 characters and keeps the counter current, for example
        // "12/100" after twelve characters.
        EditTextLimiter.forEditText(descInput).setMaxLength(100, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int maxCount, int currentCount) {
                countText.setText(String.format("%d/%d", currentCount, maxCount));
            }
        });
        descInput.setText(!TextUtils.isEmpty(record.message) ? String.valueOf(record.message) : "");
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> {
            ClickTracker.onClick(v);
            dismiss();
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> {
            ClickTracker.onClick(v);
            // With no callback bound, pressing confirm does nothing and the dialog stays open.
            if (this.callback != null) {
                // An empty amount shows a toast and leaves the dialog open for correction.
                if (TextUtils.isEmpty(periodInput.getText())) {
                    ToastUtils.makeToast(ChangePeriodDialog.this.getContext(), SkinUtils.getString(R.string.message_tst_qsrkss), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed only on success, so after a failure the entered values
                // stay in place for another try.
                this.callback.confirm(record, new BigDecimal(this.periodInput.getText().toString()), String.valueOf(descInput.getText()), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success)
                            dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_change_period);
        setTitleText(SkinUtils.getString(R.string.title_xgkss));
        initViews();
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 640;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A press on the dialog outside the fields takes focus off both inputs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            periodInput.clearFocus();
            descInput.clearFocus();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void bindContent(PriceCallback<SUserPeriodRecord> cb) {
        this.callback = cb;
    }
}
