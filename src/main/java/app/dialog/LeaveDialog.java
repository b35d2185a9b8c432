/*
 * Asks the user to confirm a leave action with an optional remark, titled by the given leave
 * status. The tip line shows the minimum notice in hours and appears only when the constructor's
 * flag is set. Cancel closes the dialog before calling onCancel. Confirm only hands the remark to
 * onConfirm and leaves closing to the listener. setListener must be called before use, or confirm
 * does nothing except track the click.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import tracking.ClickTracker;
import resource.SkinUtils;

public class LeaveDialog extends CommonDialog {

  private eLeaveStatus status;
  private LeaveDialogListener listener;
  private EditText remarkEdit;
  private TextView tipsView;
  private boolean showTips;

  public LeaveDialog(BaseActivity activity, eLeaveStatus status, boolean show) {
    super(activity);
    this.status = status;
    this.showTips = show;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCloseVisible(false);

    this.inflateContent(R.layout.leave_base_dialog);

    remarkEdit = (EditText) findView(R.id.et_remark);
    tipsView = (TextView) findView(R.id.tv_tips);
    // Focusable in touch mode with a visible cursor, so the remark can be typed.
    remarkEdit.setFocusableInTouchMode(true);
    remarkEdit.setFocusable(true);
    remarkEdit.setCursorVisible(true);

    // Only these three statuses set a title; any other keeps the default.
    switch (status) {
      case retracted:
        setTitleText(SkinUtils.getString(R.string.button_revoke_leave));
        tipsView.setVisibility(View.VISIBLE);
        break;
      case passed:
        setTitleText(SkinUtils.getString(R.string.button_agree_leave));
        break;
      case failed:
        setTitleText(SkinUtils.getString(R.string.button_refusal_leave));
        break;
      default:
        break;
    }
    // Set after the switch, so showTips decides the final visibility for every status.
    tipsView.setVisibility(showTips ? View.VISIBLE : View.GONE);
    // Minimum minutes divided by 60 with integer division: 90 shows as 1 and 30 as 0.
    tipsView.setText(String.format(SkinUtils.getString(R.string.message_lessthan_before_take_leave_cancel_android),
            String.valueOf(AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes / 60)));

    setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
    setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);

  }

  private void onCloseClick(View v) {
    ClickTracker.onClick(v);
    LeaveDialog.this.dismiss();
    if (listener != null) {
      listener.onCancel();
    }
  }

  /**
   * Does not dismiss; the listener decides when to close.
   */
  private void onRootClick(View v) {
    ClickTracker.onClick(v);
    if (listener != null) {
      listener.onConfirm(AppUtils.getTextOrNull(remarkEdit));
    }
  }

  public void setListener(LeaveDialogListener listener) {
    this.listener = listener;
  }

  public interface LeaveDialogListener {
    void onCancel();
    void onConfirm(String remark);
  }
}
