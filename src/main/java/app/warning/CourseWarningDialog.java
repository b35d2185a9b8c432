/*
 * A dialog for editing a course's hour-based warning threshold. It opens prefilled with the
 * current hours. On confirm it checks the input and skips the request when the value is unchanged.
 * Otherwise it sends the new value through bannerService.updateInstWarnValue as a course-card
 * "coursePeriodWarn" setting. A successful save is reported to the listener and closes the dialog,
 * and a failure leaves it open.
 */
package app.warning;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import app.util.ToastUtils;
import resource.SkinUtils;

import tracking.ClickTracker;

public class CourseWarningDialog extends CommonDialog {

    /**
     * Holds the constructor's currentIdString. It is formatted into the title line and also serves
     * as the error message text on the listener path.
     */
    private final String courseName;
    /**
     * The value shown when the dialog opens. submitHours compares new input against it to decide
     * whether a request is needed at all.
     */
    private String currentHours;
    private EditText hourInput;
    private OnThresholdSetListener listener;
    private View remainHourLayout;

    public CourseWarningDialog(BaseActivity baseActivity, String currentIdString, String currentHours, OnThresholdSetListener listener) {
        super(baseActivity);
        this.courseName = currentIdString;
        this.currentHours = currentHours;
        this.listener = listener;
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        // The second value is fixed at "0" here and reaches updateInstWarnValue unchanged.
        this.submitHours(this.hourInput.getText().toString(), "0");
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
    }

    /**
     * Runs from the service callback. When ErrorHandler reports failure it returns before dismiss,
     * so the dialog stays open with the typed value for another try.
     */
    private void onSaved(String string, String string2, String string3, ServiceResponse serviceResponse, Exception exception) {
        boolean success = ErrorHandler.handleErrorWithMessage(this.getActivity(), serviceResponse, exception, SkinUtils.getString(R.string.title_course_card_warn));
        if (!success) {
            return;
        }
        if (this.listener != null) {
            success = ErrorHandler.handleErrorWithMessage(this.getActivity(), serviceResponse, exception, this.courseName);
            // The listener receives the same three strings that were sent, so the caller can apply
            // them without reading them back.
            this.listener.onThresholdSet(success, string, string2, string3);
        }
        this.dismiss();
    }

    private void saveCourseWarning(final String string, final String string2, final String string3) {
        ServiceRegistry.bannerService.updateInstWarnValue(string, string2, string3, eGoodsSourceType.courseCard, (response, exception) -> {
            onSaved(string, string2, string3, response, exception);
        });
    }

    private void submitHours(String string, String string2) {
        if (TextUtils.isEmpty(string)) {
            ToastUtils.showToast(this.getActivity(), SkinUtils.getString(R.string.message_tst_qsrkss));
            return;
        }
        if (TextUtils.isEmpty(string2)) {
            ToastUtils.showToast(this.getActivity(), SkinUtils.getString(R.string.message_tst_qsrts));
            return;
        }
        // Plain string equality: with currentHours "10", typing "10" only closes the dialog, while
        // "010" still sends a request.
        if (this.currentHours.equals(string)) {
            this.dismiss();
            return;
        }
        this.saveCourseWarning(string, string2, "coursePeriodWarn");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.inflateContent(R.layout.dialog_course_card_warning_threshold);
        this.setTitleText(SkinUtils.getString(R.string.description_szyjz));
        this.setCloseVisible(false);
        TextView titleText = (TextView) this.findView(R.id.tv_threshold_title);
        this.remainHourLayout = this.findView(R.id.remain_hour_layout);
        this.hourInput = (EditText) this.findView(R.id.et_course_hour);
        // Filters come from NumberInputUtils and are set before setText, so the prefilled value
        // passes through them too.
        this.hourInput.setFilters(NumberInputUtils.createNumberFiltersWithContext(this.getContext()));
        this.hourInput.setText(this.currentHours);
        titleText.setText(String.format(SkinUtils.getString(R.string.description_warn_tips_title_ph), this.courseName));
        this.remainHourLayout.setVisibility(View.VISIBLE);
        this.setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> CourseWarningDialog.this.onCloseClick(v));
        // The right button is the confirm path into submitHours. The left button only dismisses.
        this.setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> CourseWarningDialog.this.onRootClick(v));
    }

    @Override
    public int getFixedWidthDp() {
        // Read by CommonDialog only because needsFixedWidth returns true.
        return 600;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    /**
     * Called once per successful save with the success flag and the values that were sent.
     */
    interface OnThresholdSetListener {
        void onThresholdSet(boolean success, String string, String string2, String string3);
    }
}
