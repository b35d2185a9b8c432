/*
 * Shows a leave-request dialog that collects a reason and hands it to an AskLeaveListener. The
 * constructors and setters only record state: initial reason, editable flag, remind time and
 * button text. onCreate reads that state once to build the views, so it must be set before the
 * dialog is first shown; setReason is the exception and writes straight into the input once it
 * exists. A non-empty remind time turns on a 200-character limiter with a live counter and a
 * warning line; otherwise both are hidden. Neither button dismisses the dialog itself, so closing
 * is up to the listener.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import app.helper.SpanHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class AskLeaveDialog extends CommonDialog {
    /**
     * Holds a reason given to setReason before onCreate has created the input; onCreate copies it
     * into the input when it is non-empty.
     */
    private String initialReason;
    private EditText reasonInput;
    private AskLeaveListener listener;
    private boolean editable = true;
    private String remindTime;
    private boolean hideConfirm;
    private String confirmText;
    public AskLeaveDialog(BaseActivity activity) {
        super(activity);
    }


    /**
     * Cancel handler; it only tracks the click and notifies the listener, and leaves the dialog
     * open.
     */
    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onCancel();
        }

    }

    /**
     * Called by the limiter on each change and writes text such as "12/200". It enables the
     * confirm button only while the input has text.
     */
    private void updateCounter(TextView hintView, int maxLength, int length) {
        hintView.setText(String.format("%d/%d", length, maxLength));

        if (getRightButton() != null) {
            getRightButton().setCanClickable(!TextUtils.isEmpty(AppUtils.getTextOrNull(reasonInput)));
        }
    }

    /**
     * Before onCreate the input is still null, so the value is parked in initialReason; after that
     * it goes straight to the view.
     */
    public void setReason(String reason) {
        if (reasonInput == null) {
            initialReason = reason;
        } else {
            reasonInput.setText(reason);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCloseVisible(false);
        inflateContent(R.layout.dialog_ask_for_leave);
        setTitleText(SkinUtils.getString(R.string.description_q_jia));
        TextView label = findView(R.id.tv_label);
        label.setText(SpanHelper.colorFirst(SkinUtils.getString(R.string.title_leavereason), "*", SkinUtils.getColor(R.color.text_stress_color_red)));
        reasonInput = findView(R.id.ask_leave_reason_et);
        reasonInput.setHint(SkinUtils.getString(R.string.description_leavereason_placeholder));
        if (!TextUtils.isEmpty(initialReason))
            reasonInput.setText(initialReason);
        // When editable is false the input cannot take focus or show a cursor, so the reason is
        // read-only.
        reasonInput.setFocusableInTouchMode(editable);
        reasonInput.setFocusable(editable);
        reasonInput.setCursorVisible(editable);

        TextView counter = findView(R.id.ask_leave_desc_num_tv);
        TextView warn = findView(R.id.tv_warn);
        // The counter and warning only apply when a remind time came through the two-argument
        // constructor. The confirm button's enabled state is only changed from the limiter
        // callback, so without a remind time this class never toggles it.
        if (!TextUtils.isEmpty(remindTime)) {
            EditTextLimiter.forEditText(reasonInput)
                    .setAllowEmoji(false)
                    .setMaxLength(200, (max, length) -> updateCounter(counter, max, length));

            // remindTime is inserted as the format argument of the localized warning template.
            warn.setText(String.format(SkinUtils.getString(R.string.description_remind_usertoleave_time),remindTime));
        } else {
            counter.setVisibility(View.GONE);
            warn.setVisibility(View.GONE);
        }

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onRootClick);
        getLeftButton().setVisibility(hideConfirm ? View.GONE : View.VISIBLE);
        // Falls back to the default confirm label when setConfirmText was never called or was
        // given an empty string.
        if (TextUtils.isEmpty(confirmText)){
            confirmText = SkinUtils.getString(R.string.button_q_ding);
        }
        setRightButtonStyle(confirmText, this::onConfirmClick);
    }

    /**
     * Passes whatever AppUtils.getTextOrNull returns for the input to the listener; dismissing is
     * left to the listener.
     */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onConfirm(AppUtils.getTextOrNull(reasonInput));
        }
    }

    public AskLeaveDialog(BaseActivity activity, String remindTime) {
        super(activity);
        this.remindTime = remindTime;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }
    public void setListener(AskLeaveListener listener) {
        this.listener = listener;
    }

    public void setHideConfirm(boolean hideConfirm) {
        this.hideConfirm = !hideConfirm;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public interface AskLeaveListener {
        void onCancel();
        void onConfirm(String reason);
    }
}
