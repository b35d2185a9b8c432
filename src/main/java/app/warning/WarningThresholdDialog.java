/*
 * Dialog for editing warning thresholds, with two modes chosen by whether warningType equals the
 * course-warning title string. In course mode both fields and the second condition are shown, both
 * values are required, and they are saved with updateCourseInstWarnValue as "coursePeriodWarn".
 * Otherwise only the count field is used; it goes through setCourseInstWarnValue and is reported
 * as "validWarn". Values equal to the ones the dialog opened with send no request. Save results
 * pass through ErrorHandler before the listener is told and the dialog is dismissed.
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
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

public class WarningThresholdDialog extends CommonDialog {

    private TextView annotationText;
    private View remainHourLayout;
    private EditText courseHourEdit;
    private EditText courseNumEdit;
    private View condition2Layout;
    private final String warningType;
    private ThresholdListener listener;
    private String courseHourThreshold;
    private String courseNumThreshold;

    /**
     * The shorter constructor leaves courseHourThreshold null, for the mode that only edits the
     * count.
     */
    public WarningThresholdDialog(BaseActivity context, String warningType, String courseNumThreshold,ThresholdListener listener) {
        this(context, warningType, null, courseNumThreshold, listener);
    }

    public WarningThresholdDialog(BaseActivity context, String warningType, String courseHourThreshold, String courseNumThreshold,ThresholdListener listener) {
        super(context);
        this.warningType=warningType;
        this.courseHourThreshold = courseHourThreshold;
        this.courseNumThreshold = courseNumThreshold;
        this.listener=listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_warning_threshold);
        setTitleText(SkinUtils.getString(R.string.description_szyjz));
        setCloseVisible(false);
        TextView thresholdTitle = findView(R.id.tv_threshold_title);
        remainHourLayout = findView(R.id.remain_hour_layout);
        condition2Layout = findViewById(R.id.ll_condition2);
        courseHourEdit = findView(R.id.et_course_hour);
        courseNumEdit = findView(R.id.et_course_num);
        annotationText = findView(R.id.tv_annotation);

        //筛选输入
        courseHourEdit.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        // A null threshold displays as an empty field.
        courseHourEdit.setText(courseHourThreshold);
        courseNumEdit.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));
        courseNumEdit.setText(courseNumThreshold);
        // 设置标题
        thresholdTitle.setText(String.format(SkinUtils.getString(R.string.description_warn_tips_title_ph), warningType));
        // The hour row, the second condition and the annotation appear only in course mode, where
        // both fields are saved.
        if (isCourseMode()) {
            remainHourLayout.setVisibility(View.VISIBLE);
            condition2Layout.setVisibility(View.VISIBLE);
            annotationText.setVisibility(View.VISIBLE);
        } else {
            remainHourLayout.setVisibility(View.GONE);
            condition2Layout.setVisibility(View.GONE);
            annotationText.setVisibility(View.GONE);
        }
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
    }

    private void validateAndSave(String courseHour, String courseNum) {
        if (TextUtils.isEmpty(courseHour)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_qsrkss));
            return;
        }
        if (TextUtils.isEmpty(courseNum)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_qsrts));
            return;
        }
        // If both entries equal the values the dialog opened with, it closes with no request; e.g.
        // opened with "5" and "3" and confirmed unchanged. A change in either field sends both.
        if (courseHourThreshold.equals(courseHour) && courseNumThreshold.equals(courseNum)) {
            dismiss();
            return;
        }
        submitThreshold(courseHour, courseNum, "coursePeriodWarn");
    }

    private void submitThreshold(String courseHour, String courseNum, String thresholdType) {
        ServiceRegistry.bannerService.updateCourseInstWarnValue(courseHour, courseNum, thresholdType,
                (response, exception) -> onThresholdSaved(courseHour, courseNum, thresholdType, response, exception));
    }

    private void saveCourseNum(String courseNum) {
        // An empty or unchanged entry returns without a request and without dismissing, so the
        // dialog stays open.
        if (TextUtils.isEmpty(courseNum) || courseNumThreshold.equals(courseNum)) {
            return;
        }
        ServiceRegistry.bannerService.setCourseInstWarnValue(courseNum, false,
                (response, exception) -> onCourseHourSaved(courseNum, response, exception));
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        String courseHour = courseHourEdit.getText().toString();
        String courseNum = courseNumEdit.getText().toString();
        if (isCourseMode()) {
            validateAndSave(courseHour, courseNum);
        } else {
            saveCourseNum(courseNum);
        }
    }

    private void onThresholdSaved(String courseHour, String courseNum, String thresholdType, ServiceResponse response, Exception exception) {
        String title = SkinUtils.getString(isCourseMode() ? R.string.button_title_kcyj : R.string.button_title_yxqyj);
        // On failure the method returns early, the listener is not told and the dialog stays open
        // for another try.
        if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, title)) {
            return;
        }
        if (listener != null) {
            // This second check uses warningType as its title, and its result is what the listener
            // receives as isSuccess.
            boolean isSuccess = ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, warningType);
            listener.onResult(isSuccess, courseHour, courseNum, thresholdType);
        }
        dismiss();
    }


    private void onCourseHourSaved(String courseHour, ServiceResponse response, Exception exception) {
        String title = SkinUtils.getString(isCourseMode() ? R.string.button_title_kcyj : R.string.button_title_yxqyj);
        if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, title)) {
            return;
        }
        if (listener != null) {
            boolean isSuccess = ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, warningType);
            // The value received here is the count entry from saveCourseNum. It is passed as
            // lessTimes, with lessHour null and the type "validWarn".
            listener.onResult(isSuccess, null, courseHour, "validWarn");
        }
        dismiss();
    }

    /**
     * lessHour and lessTimes carry the hour and count entries; warnType is "coursePeriodWarn" or
     * "validWarn", as chosen by the calling save path.
     */
    interface ThresholdListener {
        void onResult(boolean isSuccess, String lessHour, String lessTimes, String warnType);
    }

    @Override public boolean needsFixedWidth() {
        return true;
    }

    /**
     * Used together with needsFixedWidth returning true, this gives the dialog a fixed width of
     * 600 dp.
     */
    @Override public int getFixedWidthDp() {
        return 600;
    }

    /**
     * The mode depends on warningType matching the localized course-warning title exactly, so
     * callers must pass that same resource string to get course mode.
     */
    private boolean isCourseMode() {
        return SkinUtils.getString(R.string.button_title_kcyj).equals(warningType);
    }
}
