/*
 * Shows a dialog for editing a minimum leave time as a whole number, seeded from the institution
 * config in the user session. NumberInputUtils limits the input. On confirm the text is parsed and
 * passed to LeaveMinTimeListener.onConfirm; cancelling dismisses the dialog first and then calls
 * onCancel.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class LeaveMinTimeDialog extends CommonDialog {
    private LeaveMinTimeListener listener;
    public LeaveMinTimeDialog(BaseActivity activity) {
        super(activity);
    }
    @Override
    protected boolean hasCustomWidth() {
        return true;
    }
    private EditText timeInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCloseVisible(false);
        inflateContent(R.layout.setting_student_leave_min_time_dialog);
        timeInput = findView(R.id.et_time);
        // The numeric limit and its out-of-range toast are set up together; the toast text is
        // formatted with 0 and 1000.
        NumberInputUtils.bindNumberLimitWithMessage(getContext(),timeInput,1001,true,String.format(SkinUtils.getString(R.string.message_tst_input_number_from_to),0,1000),null);
        timeInput.setFocusableInTouchMode(true);
        timeInput.setFocusable(true);
        timeInput.setCursorVisible(true);
        // Integer division drops any remainder, so a stored 90 shows as 1 and a stored 30 shows as
        // 0.
        timeInput.setText(String.valueOf(AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes/60));
        setTitleText(SkinUtils.getString(R.string.description_student_leave_time));
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao),this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding),this::onRootClick);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
        if (listener != null) {
            listener.onCancel();
        }

    }

    /**
     * With no listener set, the click does nothing, not even validation. Confirming never
     * dismisses the dialog, so closing after a valid value is up to the listener.
     */
    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        if (listener == null) {
            return;
        }
        String text = AppUtils.getTextOrNull(timeInput);
        // An empty field shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_qjsjbnwk));
            return;
        }
        listener.onConfirm(Integer.parseInt(text));

    }


    public void setListener(LeaveMinTimeListener listener) {
        this.listener = listener;
    }

    public interface LeaveMinTimeListener {
        void onCancel();
        void onConfirm(int value);
    }
}
