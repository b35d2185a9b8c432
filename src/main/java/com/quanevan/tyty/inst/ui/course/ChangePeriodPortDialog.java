/*
 * Shows a full-screen dialog for editing a record's class-period amount and description, with a
 * header naming the user and a supplied time-count text. The constructor that takes a userId shows
 * an empty name at first and then fetches the user through ServiceRegistry.userService to fill it
 * in. The constructor that takes a userName shows that name at once and skips the fetch. onCreate
 * sets the layout and window style and then runs initViews. Confirm passes the record, the parsed
 * amount and the description to the PriceCallback bound through bindContent, and the dialog
 * dismisses only after that callback reports success.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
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

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

public class ChangePeriodPortDialog extends BaseMvpDialog implements ContentView<SUserPeriodRecord> {

    private SUserPeriodRecord record;

    private PriceCallback<SUserPeriodRecord> callback;

    /**
     * Leaves userName null, so the header starts with only the suffix text until loadUserInfo
     * fills in the name.
     */
    public ChangePeriodPortDialog(BaseActivity context, String userId, SUserPeriodRecord pR, String timeCountText) {
        super(context, R.style.FullScreenDialogTheme);
        this.userId = userId;
        this.record = pR;
        this.timeCountText = timeCountText;
    }

    /**
     * Leaves userId null, which makes loadUserInfo return at once, so the given name is kept.
     */
    public ChangePeriodPortDialog(BaseActivity context, SUserPeriodRecord pR, String userName, String timeCountText) {
        super(context, R.style.FullScreenDialogTheme);
        this.record = pR;
        this.userName = userName;
        this.timeCountText = timeCountText;
    }

    private EditText periodInput;
    private EditText descInput;
    private TextView nameView;
    private String timeCountText;
    private String userId;
    private String userName;

    /**
     * Runs asynchronously and writes into nameView, so it must be called after initViews has
     * assigned that view.
     */
    private void loadUserInfo() {
        if (TextUtils.isEmpty(userId)) return;
        ServiceRegistry.userService.getUser(userId, new ServiceCallback<GetUserResponse>() {
            @Override
            public void onResult(GetUserResponse result, Exception exception) {
                // The header is replaced only when ErrorHandler.handleErrorInActivity returns
                // true; otherwise the initial text stays.
                if (ErrorHandler.handleErrorInActivity(result, exception, SkinUtils.getString(R.string.message_tst_get_user_info))) {
                    nameView.setText(String.format("%s %s", NickNameDisplay.userDisplayName(result.user), SkinUtils.getString(R.string.description_dqsyks)));
                }
            }
        });
    }

    private void initViews() {
        nameView = findViewById(R.id.name_tv);
        // A null userName becomes an empty prefix, so only the suffix text is shown.
        nameView.setText(String.format("%s %s", userName != null ? userName : "", SkinUtils.getString(R.string.description_dqsyks)));
        TextView timeCountTv = findViewById(R.id.time_count_tv);
        timeCountTv.setText(timeCountText);
        TextView titleView = findView(R.id.change_period_input_title);
        StringBuilder sb = new StringBuilder(SkinUtils.getString(R.string.description_qsrbcd));
        // The back button is wired before the operation check, so it is in place even when an
        // unknown operation ends setup early.
        findView(R.id.btn_back).setOnClickListener(this::onBackClick);
        // set and append share one title suffix and reduce has its own; any other value dismisses
        // the dialog and returns before the inputs, the confirm button and the user fetch are set
        // up.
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
        titleView.setText(sb.toString());
        periodInput = findView(R.id.change_period_input_et);
        descInput = findView(R.id.change_period_input_desc);
        periodInput.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        // Truncates to two decimals, so 7.999 is shown as "7.99".
        periodInput.setText(record.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString());

        final TextView countText = findView(R.id.change_period_input_count_tv);
        // Limits the description to 100 characters and shows the count as current/max.
        EditTextLimiter.forEditText(descInput).setMaxLength(100, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int maxCount, int currentCount) {
                countText.setText(String.format("%d/%d", currentCount, maxCount));
            }
        });
        descInput.setText(!TextUtils.isEmpty(record.message) ? String.valueOf(record.message) : "");
        ColorFiltButton confirmBtn = findViewById(R.id.s_confirm);
        confirmBtn.setOnClickListener(this::onConfirmClick);

        // Called last, after nameView and the other views are bound.
        loadUserInfo();
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // Without a bound callback, pressing confirm has no effect.
        if (this.callback != null) {
            // Empty input shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(periodInput.getText())) {
                ToastUtils.makeToast(ChangePeriodPortDialog.this.getContext(), SkinUtils.getString(R.string.message_tst_qsrkss), Toast.LENGTH_SHORT).show();
                return;
            }
            this.callback.confirm(record, new BigDecimal(this.periodInput.getText().toString()), String.valueOf(descInput.getText()), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success)
                        dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_period_port);
        // Applies the shared window styling after the content view is set.
        ViewStyleHelper.setupDialogWindow(this);

        TextView tv = findViewById(R.id.s_title_tv);
        tv.setText(SkinUtils.getString(R.string.title_xgkss));

        initViews();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A press on the dialog body takes focus off both inputs.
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
