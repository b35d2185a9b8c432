/*
 * Lets a user set a lecture's attendance status and the number of class periods to consume, then
 * returns the choice through a callback. The caller builds the dialog from a consume-period record
 * and a user. Before showing it, the caller must call setLecture and setSubmitCallback, and also
 * setDefaultConsume for a lecture that has not started, because onCreate reads these values.
 * onCreate fires a course-detail request for the standard period text, wires the views, and lets
 * fillData seed the status and period from the lecture. Picking a status rewrites the period
 * field. Confirming first asks the server whether the user's status needs a second confirmation;
 * the callback then receives the argument object or null.
 */
package app.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.helper.NickNameDisplay;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.math.BigDecimal;
import java.math.RoundingMode;

import tracking.ClickTracker;

import resource.SkinUtils;

public class LectureStatusDialog extends com.quanevan.tyty.common.customView.CommonDialog {
    /**
     * True for a scheduled course. The period can then only be lowered with the minus button; it
     * cannot be raised or typed.
     */
    public final boolean scheduleCourse;
    private final eExceedPeriodStatus exceedStatus;
    private final SUser user;
    private final BigDecimal exceedPeriod;
    /**
     * When true, a started lecture keeps a period of 0, the submit argument carries no period, and
     * non-audition users see a tip instead of the operation panel.
     */
    private final boolean autoConsume;

    private BigDecimal defaultConsume;
    private LectureSnapshot lecture;
    private ValueCallback2<SLectureLeaveArgu> submitCallback;

    private RadioButtonGroup<eLectureStatus> statusGroup;
    private eLectureStatus selectedStatus = eLectureStatus.not_start;
    /**
     * The period as it was when the dialog opened. Switching back to the original status shows
     * this value again.
     */
    private double currentPeriod = 0;
    private LinearLayout operationPanel;

    private EditText periodEdit;
    private TextView operatorText, descLimitText;
    private EditText descEdit;
    private TextView deductionTip;
    /**
     * The status from the consume record. onStatusChanged compares against it to tell a return to
     * the saved state from a real change.
     */
    private eLectureStatus originalStatus;
    /**
     * The standard course period as text. loadCourseDetail fills it when its response arrives; if
     * it is still empty, the first status change fills it from currentPeriod.
     */
    private String classPeriodText;

    public LectureStatusDialog(BaseActivity baseActivity, SConsumePeriod consumePeriod, SUser u) {
        super(baseActivity);
        scheduleCourse = consumePeriod.isScheduleCourse2School();
        exceedStatus = consumePeriod.getExceedPeriodStatus();
        exceedPeriod = new BigDecimal(consumePeriod.getExceedPeriod());
        user = u;
        autoConsume = consumePeriod.isAutoConsume();
        originalStatus = consumePeriod.getLectureStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        // lecture is read here, so setLecture must already have been called. A not-started lecture
        // gets a single title string; any other status gets a second string in front of it.
        if (eLectureStatus.not_start.equals(lecture.status)) {
            setTitleText(SkinUtils.getString(R.string.description_d_ming));
        } else {
            setTitleText(SkinUtils.getString(R.string.description_x_gai) + SkinUtils.getString(R.string.description_d_ming));
        }
        setCloseVisible(false);
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_stub_change_lecture_status, R.layout.dialog_stub_change_lecture_status_port));

        statusGroup = new RadioButtonGroup<>();
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onOkClick);
        // The detail request runs asynchronously. Until it returns, classPeriodText may be empty,
        // and onStatusChanged falls back to the current period.
        loadCourseDetail();
        initViews();

        fillData();
    }

    private void showRemandDialog(String nickName, BooleanFinishListener valueCallback) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_chaoshang_remand));
        String message = String.format(SkinUtils.getString(R.string.message_chaoshang), nickName);
        dialog.setMessageText(message);
        // Cancel reports false and continue reports true. The listener uses that value to decide
        // whether the submit callback gets the argument or null.
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), view -> {
            valueCallback.onFinish(false);
            dismiss();
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_jxdm), view -> {
            valueCallback.onFinish(true);
            dismiss();
        });
        dialog.show();
    }

    private void initViews() {
        CustomLayoutRadioButton attendance_button = findView(R.id.status_attendance);
        CustomLayoutRadioButton leave_button = findView(R.id.status_leave);
        CustomLayoutRadioButton leave_extra_done = findView(R.id.status_leave_extra_done);
        CustomLayoutRadioButton absent = findView(R.id.status_absent);
        CustomLayoutRadioButton absent_extra_done = findView(R.id.status_absent_extra_done);

        operationPanel = findView(R.id.ll_operation_panel);
        deductionTip = findView(R.id.tv_deduction_tip);

        periodEdit = findView(R.id.dialog_consumedPeriod_edit);


        // Each radio button carries its status as its tag, so the selection listener and checkTag
        // both work with eLectureStatus values.
        statusGroup.addButton(attendance_button, eLectureStatus.done);
        statusGroup.addButton(leave_button, eLectureStatus.leave);
        statusGroup.addButton(leave_extra_done, eLectureStatus.leave_extra_done);
        statusGroup.addButton(absent, eLectureStatus.absent);
        statusGroup.addButton(absent_extra_done, eLectureStatus.absent_extra_done);

        statusGroup.setOnSelectedListener(this::onStatusChanged);

        View descReduce = findView(R.id.consume_course_reduce_btn);
        View descAdd = findView(R.id.consume_course_add_btn);

        View operatorContainer = findView(R.id.dialog_operator_layout);
        operatorText = findView(R.id.dialog_operator_tv);
        operatorContainer.setVisibility(View.GONE);

        descEdit = findView(R.id.lecture_desc);
        descLimitText = findView(R.id.lecture_desc_limit);


        InputFilter[] filters = NumberInputUtils.createNumberFiltersWithContext(getContext());

        periodEdit.setFilters(filters);

        SkinUtils.setTextColor(periodEdit, VersionSwitch.pickIntByMode(R.color.ls_color_theme, R.color.ls_new_color_main));


        descReduce.setOnClickListener(this::onReduceClick);
        descAdd.setOnClickListener(this::onAddClick);
        findView(R.id.create_course_container).setOnClickListener(this::onDescContainerClick);
        // Limits the note to 100 characters and updates the counter on each change; for example,
        // 12 typed characters show "12/100".
        EditTextLimiter.forEditText(descEdit)
                .setLimitHint(String.format(SkinUtils.getString(R.string.messages_tst_limit_chars_num_enq_s), 100))
                .setMaxLength(100, this::updateDescLimit);

        // Runs last, after periodEdit and the panel views are found, because it may replace the
        // period field's click handling.
        updateOperationPanel();
    }

    private void onDescContainerClick(View v) {
        ClickTracker.onClick(v);
        descEdit.clearFocus();
    }

    private void updateDescLimit(int maxLength, int count) {
        descLimitText.setText(String.format("%s/%s", count, maxLength));
    }

    private void onPeriodEditClick(View v) {
        ClickTracker.onClick(v);
        ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // Cancel does not dismiss here; it only passes null to the submit callback.
        submitCallback.onValue(null);
    }

    private void fillData() {
        selectedStatus = lecture.status;
        // These statuses have no radio button in this dialog, so they are shown as done.
        if (eLectureStatus.all == selectedStatus
                || eLectureStatus.not_start == selectedStatus
                || eLectureStatus.doing == selectedStatus
                || eLectureStatus.extra == selectedStatus
                || eLectureStatus.extra_done == selectedStatus
        ) {
            selectedStatus = eLectureStatus.done;
        }


        statusGroup.checkTag(selectedStatus);

        // A not-started lecture takes the default consumption from setDefaultConsume. A started
        // lecture with auto consumption matches neither branch, so currentPeriod stays 0.
        if (lecture.status == eLectureStatus.not_start) {
            currentPeriod = defaultConsume.doubleValue();
        } else if (!autoConsume) {
            if (eExceedPeriodStatus.unHandle == exceedStatus) {
                // The unhandled excess is added, e.g. 1.50 + 0.75 = 2.25.
                currentPeriod = lecture.classPeriod.add(exceedPeriod).doubleValue();
            } else {
                currentPeriod = lecture.classPeriod.doubleValue();
            }
        }

        String dialogText = PriceFormat.companion.formatNumber(currentPeriod);

        periodEdit.setText(dialogText);

        // Puts the cursor after the existing text so that typing appends to it.
        periodEdit.setSelection(periodEdit.getText().toString().length());

        SUser operator = lecture.operator;
        if (operator == null) {
            operatorText.setText(SkinUtils.getString(R.string.description_kon));
        } else {
            operatorText.setText(NickNameDisplay.userDisplayName(operator));
        }

        descEdit.setText(lecture.comment);
    }

    private void onStatusChanged(eLectureStatus status) {
        String dialogText = PriceFormat.companion.formatNumber(currentPeriod);
        // Fallback for when the course-detail response has not yet filled classPeriodText: the
        // formatted currentPeriod is kept as the standard value.
        if (TextUtils.isEmpty(classPeriodText)) {
            classPeriodText = dialogText;
        }
        // Returning to the original status shows currentPeriod again. Moving to a different
        // done-type status shows the standard course period, and moving to a different leave or
        // absent status shows "0". For example, with original status leave and period 2, choosing
        // done shows classPeriodText and choosing leave again shows 2.
        switch (status) {
            case done:
                dialogText = eLectureStatus.done.equals(originalStatus) ? dialogText : classPeriodText;
                periodEdit.setText(dialogText);
                break;
            case leave_extra_done:
                dialogText = eLectureStatus.leave_extra_done.equals(originalStatus) ? dialogText : classPeriodText;
                periodEdit.setText(dialogText);
                break;
            case absent_extra_done:
                dialogText = eLectureStatus.absent_extra_done.equals(originalStatus) ? dialogText : classPeriodText;
                periodEdit.setText(dialogText);
                break;
            case leave:
                dialogText = eLectureStatus.leave.equals(originalStatus) ? dialogText : "0";
                periodEdit.setText(dialogText);
                break;
            case absent:
                dialogText = eLectureStatus.absent.equals(originalStatus) ? dialogText : "0";
                periodEdit.setText(dialogText);
                break;
            default:
                break;
        }

        selectedStatus = status;
    }

    private void onReduceClick(View v) {
        ClickTracker.onClick(v);

        // An empty field is read as 1, so a tap leaves "0". The guard stops the value going below
        // zero: "2.5" becomes "1.5", but "0.5" stays unchanged.
        BigDecimal bigDecimal = (TextUtils.isEmpty(periodEdit.getText().toString().trim()))
                ? new BigDecimal(1) : new BigDecimal(periodEdit.getText().toString());
        if (bigDecimal.floatValue() >= 1.0f) {
            periodEdit.setText(String.valueOf(bigDecimal.subtract(new BigDecimal(1))));
        }
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        // Scheduled courses refuse increases and only show a toast.
        if (scheduleCourse) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
            return;
        }
        // An empty field counts as 0, so the first tap gives "1". Sums above 9999.99 are refused;
        // for example, 9999.5 + 1 = 10000.5 shows the toast and leaves the text unchanged.
        BigDecimal bigDecimal = (TextUtils.isEmpty(periodEdit.getText().toString().trim()))
                ? new BigDecimal(0) : new BigDecimal(periodEdit.getText().toString());
        bigDecimal = bigDecimal.add(new BigDecimal(1));
        BigDecimal maxNum = new BigDecimal("9999.99");
        if (bigDecimal.compareTo(maxNum) <= 0) {
            periodEdit.setText(String.valueOf(bigDecimal));
        } else {
            ToastUtils.makeToast(getContext(), String.format(SkinUtils.getString(R.string.message_tst_lesson_num_can_not_more_num_enq_s), "10000"), Toast.LENGTH_SHORT).show();
        }
    }

    private void onOkClick(View v) {
        ClickTracker.onClick(v);

        // A not_start selection keeps the dialog open and only shows a toast.
        if (selectedStatus == eLectureStatus.not_start) {
            if (getActivity() != null) {
                getActivity().showLongToast(SkinUtils.getString(R.string.message_qxbjzt));
            }
        } else {
            SLectureLeaveArgu para = new SLectureLeaveArgu();
            para.userId = lecture.userId;
            para.id = lecture.lectureId;
            // With auto consumption, classPeriod is left unset on the argument.
            if (!autoConsume) {
                para.classPeriod = AppUtils.getTextOrZero(periodEdit);
            }
            // The dialog closes before the status check, so the result arrives only through
            // submitCallback.
            dismiss();
            submitLeave(para, finish -> {
                if (finish) {
                    // The comment and status are set only when the check passes. A null result to
                    // the callback therefore means the user cancelled or the request failed.
                    para.comment = AppUtils.getTextOrNull(descEdit);
                    para.status = selectedStatus;
                    submitCallback.onValue(para);
                } else {
                    submitCallback.onValue(null);
                }
            });
        }

    }

    private void submitLeave(SLectureLeaveArgu lectureLeave, BooleanFinishListener finishListener) {
        // When handleError returns true, the response is used. If it holds no user, the submit
        // goes ahead directly; if it returns a user, a confirmation dialog naming that user is
        // shown. Otherwise the listener gets false.
        ServiceRegistry.ticketService.lecture_Check_User_Status(lectureLeave, (resp, e) -> {
            if (ErrorHandler.handleError(getActivity(), resp, e)) {
                if (resp.user == null) {
                    finishListener.onFinish(true);
                } else {
                    showRemandDialog(resp.user.getShowName(), finishListener);
                }
            } else {
                finishListener.onFinish(false);
            }
        });
    }

    private void loadCourseDetail() {
        ServiceRegistry.ticketService.getLectureDetail(String.valueOf(lecture.lectureId), (result, e) -> {
            // Runs when the request completes. If the response has no course detail,
            // classPeriodText is left unchanged.
            if (result.getCourseDetail() != null) {
                classPeriodText = PriceFormat.companion.formatClassPeriod(result.getCourseDetail().classPeriod);
            }
        });
    }

    public void updateOperationPanel() {
        // Audition users always see a tip instead of the panel. For other users, a scheduled
        // course keeps the panel but makes the period read-only with a toast on tap, and auto
        // consumption replaces the panel with a different tip.
        if (user.isAudition()) {
            operationPanel.setVisibility(View.GONE);
            deductionTip.setVisibility(View.VISIBLE);
            deductionTip.setText(SkinUtils.getString(R.string.description_stbkks));
        } else {
            if (scheduleCourse) {
                operationPanel.setVisibility(View.VISIBLE);
                deductionTip.setVisibility(View.GONE);
                periodEdit.setFocusable(false);
                periodEdit.setFocusableInTouchMode(false);
                periodEdit.setOnClickListener(this::onPeriodEditClick);
            } else {
                if (autoConsume) {
                    operationPanel.setVisibility(View.GONE);
                    deductionTip.setVisibility(View.VISIBLE);
                    deductionTip.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    operationPanel.setVisibility(View.VISIBLE);
                    deductionTip.setVisibility(View.GONE);
                }
            }
        }
    }


    /*****************************
     *              |             *
     *             \|/            *
     *----------------------------*
     *      public functions      *
     *----------------------------*
     *             /|\            *
     *              |             *
     *****************************
     */
    public void setLecture(long lectureId, String userId, BigDecimal period, eLectureStatus status, SUser user, String comment) {
        // Stores a snapshot of the lecture. period must not be null, because the snapshot calls
        // setScale on it.
        lecture = new LectureSnapshot(lectureId, userId, period, status, user, comment);
    }

    public void setDefaultConsume(BigDecimal period) {
        defaultConsume = period;
    }

    public void setSubmitCallback(ValueCallback2<SLectureLeaveArgu> callback) {
        this.submitCallback = callback;
    }

    /**
     * Copy of the lecture values the dialog reads, with the period cut to two decimals.
     */
    public static final class LectureSnapshot {
        long lectureId;
        String userId;
        BigDecimal classPeriod;
        eLectureStatus status;
        SUser operator;
        String comment;

        public LectureSnapshot(long lectureId, String userId, BigDecimal classPeriod, eLectureStatus status, SUser operator, String comment) {
            this.lectureId = lectureId;
            this.userId = userId;
            // Truncates rather than rounds: 1.239 becomes 1.23, and 1.999 becomes 1.99.
            this.classPeriod = classPeriod.setScale(2, RoundingMode.DOWN);
            this.status = status;
            this.operator = operator;
            this.comment = comment;
        }
    }
}
