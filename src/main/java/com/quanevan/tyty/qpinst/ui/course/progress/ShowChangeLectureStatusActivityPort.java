/*
 * Lets staff change a student's attendance status and class period for one lecture, then hands the
 * choice back to the caller. onCreate reads an SConsumePeriod and an SUser from JSON intent extras
 * into fields and a LectureInfo2 snapshot. initView wires the controls and picks the panel layout
 * from those flags, and loadData fills in the status, period and note. The status can be changed
 * through a bottom sheet; on confirm, the choice is checked with the ticket service, which may ask
 * for confirmation in a dialog. Only a passing check puts the argument into a RESULT_OK intent
 * before the screen closes.
 */
package com.quanevan.tyty.qpinst.ui.course.progress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.RollCallCheckResponse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.qpinst.ui.group.LessonStatusBottomSheetDialogFragment;

import callback.BooleanFinishListener;

import java.math.BigDecimal;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.util.ToastUtils;

import app.version.VersionSwitch;

public class ShowChangeLectureStatusActivityPort extends ViewBaseActivityPort {

    /**
     * Extra periods from the payload; they are added to the initial period only while the exceed
     * status is unHandle.
     */
    private BigDecimal exceedPeriod;
    private TextView statusView;
    private EditText descEdit, periodEdit;
    /**
     * Set once in onCreate. Both choose the panel layout in refreshPanel, and isAutoConsume also
     * keeps classPeriod out of the submitted argument.
     */
    private boolean isAutoConsume,isGratis;
    /**
     * Untruncated consume period; lectureInfo holds the same value cut to two decimals.
     */
    private BigDecimal consumePeriod;
    private eHandleResult handlerResult;
    private eExceedPeriodStatus exceedPeriodStatus;
    /**
     * Status that will be submitted. loadData and the bottom sheet overwrite it, and onSureClick
     * refuses to submit while it is not_start.
     */
    private eLectureStatus lectureStatus = eLectureStatus.not_start;
    private TextView deductionTipView,descLimitView;
    private LinearLayout operationPanel;

    private LectureInfo2 lectureInfo;
    private SUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lecture_status_port);

        // The local consumePeriod and user shadow the fields of the same names, so the values are
        // copied into fields here, because initView and loadData read only the fields.
        SConsumePeriod consumePeriod = IntentUtils.getJsonExtraByClass(getIntent(), SConsumePeriod.class);
        SUser user = IntentUtils.getJsonExtraByClass(getIntent(), SUser.class);
        isGratis=consumePeriod.hasGratis();
        exceedPeriodStatus=consumePeriod.getExceedPeriodStatus();
        exceedPeriod=new BigDecimal(consumePeriod.getExceedPeriod());
        this.user = user;
        isAutoConsume = consumePeriod.isAutoConsume();
        handlerResult=consumePeriod.handlerResult;
        this.consumePeriod=new BigDecimal(consumePeriod.getConsumePeriod());
        // The lecture id arrives as a string and is parsed to long; lectureUser is left null.
        this.lectureInfo = new LectureInfo2(Long.parseLong(consumePeriod.getLectureId()),user.userId,new BigDecimal(consumePeriod.getConsumePeriod()),consumePeriod.getLectureStatus(),null,consumePeriod.getRecordMessage());

        // Order matters: refreshPanel inside initView reads user, isGratis and isAutoConsume, and
        // loadData writes into the views that initView looks up.
        initView();
        loadData();
    }

    private void initView() {
        operationPanel = findView2(R.id.ll_operation_panel);
        deductionTipView = findView2(R.id.tv_deduction_tip);
        periodEdit = findView2(R.id.dialog_consumedPeriod_edit);
        View reduceBtn = findView2(R.id.consume_course_reduce_btn);
        View addBtn = findView2(R.id.consume_course_add_btn);
        descEdit = findView2(R.id.lecture_desc);
        descLimitView = findView2(R.id.lecture_desc_limit);


        setTitle(SkinUtils.getString(R.string.title_xgcqzt));


        periodEdit.setFilters(NumberInputUtils.createNumberFiltersWithContext(this));
        SkinUtils.setTextColor(periodEdit, VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_main));
        reduceBtn.setOnClickListener(v->{
            reducePeriod(v);
        });
        addBtn.setOnClickListener(v->{
            addPeriod(v);
        });

        findView2(R.id.btn_sure).setOnClickListener(v->{
            onSureClick(v);
        });



        // Caps the note at 100 characters and refreshes the counter through updateDescLimit on
        // each change.
        EditTextLimiter.forEditText(descEdit).setLimitHint(String.format(SkinUtils.getString(R.string.messages_tst_limit_chars_num_enq_s), 100)).setMaxLength(100, (maxLength, realLength) -> {
            updateDescLimit(maxLength,realLength);

        });

        refreshPanel();

        statusView = findView2(R.id.status);
        statusView.setOnClickListener(v->{
            onStatusTextClick(v);
        });
        findView2(R.id.status).setOnClickListener(v->{
            onStatusButtonClick(v);
        });

        bindBackButton(R.id.back_iv);
    }
    private void loadData(){
        LectureInfo2 lecture = lectureInfo;
        lectureStatus = lecture.lectureStatusValue;
        // The label is chosen from the original status, or a waiting text when the handle result
        // is unHandle, before the mapping below, so the label can differ from the value later
        // submitted.
        statusView.setText(eHandleResult.unHandle == handlerResult ? SkinUtils.getString(R.string.description_waiting) : LectureStatusHelper.getLectureStatusText(lectureStatus));
        // Every status in this list, not_start included, is replaced by done, so the not_start
        // guard in onSureClick fires only if not_start is picked again from the bottom sheet.
        if (eLectureStatus.all == lectureStatus || eLectureStatus.not_start == lectureStatus ||
                eLectureStatus.doing ==lectureStatus || eLectureStatus.extra==lectureStatus ||
                eLectureStatus.extra_done == lectureStatus) {
            lectureStatus = eLectureStatus.done;
        }
        // Initial period: original not_start gives the raw consume period. Auto-consume gives 0.
        // An unhandled exceed gives consume plus exceed, e.g. 1.50 + 0.75 = 2.25. Otherwise it
        // gives the consume value truncated to two decimals.
        double period= lectureInfo.lectureStatusValue ==eLectureStatus.not_start ?
                consumePeriod.doubleValue():
                isAutoConsume?0.0:(eExceedPeriodStatus.unHandle==exceedPeriodStatus?lectureInfo.consumePeriodValue.add(exceedPeriod).doubleValue():lectureInfo.consumePeriodValue.doubleValue());
        periodEdit.setText(PriceFormat.Companion.format(period));
        // Places the cursor after the formatted number.
        periodEdit.setSelection(periodEdit.getText().toString().length());
        descEdit.setText(lecture.recordMessage);
    }


    /**
     * Empty input counts as 1, so a press on an empty field gives 0. Values below 1 are left as
     * they are: 0.5 stays 0.5, while 2.5 becomes 1.5.
     */
    private void reducePeriod(View v) {
        ClickTracker.onClick(v);
        BigDecimal period = TextUtils.isEmpty(periodEdit.getText()) ? new BigDecimal(1) : new BigDecimal(periodEdit.getText().toString());
        if (period.floatValue() >= 1F) {
            periodEdit.setText(String.valueOf(period.subtract(new BigDecimal(1))));
        }
    }

    /**
     * When gratis, the period is fixed and a toast explains it. Otherwise 1 is added, with empty
     * input counted as 1: empty gives 2, and 1.25 gives 2.25.
     */
    private void addPeriod(View v) {
        ClickTracker.onClick(v);
        if (isGratis) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
        }else {
            BigDecimal period = TextUtils.isEmpty(periodEdit.getText()) ? new BigDecimal(1) : new BigDecimal(periodEdit.getText().toString());
            periodEdit.setText(String.valueOf(period.add(new BigDecimal(1))));
        }
    }
    /**
     * Branches are checked in order and the first match returns. Audition hides the controls and
     * shows a tip, and gratis keeps the controls but makes the field read-only, with a toast on
     * tap. Auto-consume hides the controls with another tip, and anything else shows them.
     */
    public void refreshPanel() {
        if (user.isAudition()) {
            operationPanel.setVisibility(View.GONE);
            deductionTipView.setVisibility(View.VISIBLE);
            deductionTipView.setText(SkinUtils.getString(R.string.description_stbkks));
            return;
        }
        if (isGratis) {
            operationPanel.setVisibility(View.VISIBLE);
            deductionTipView.setVisibility(View.GONE);
            periodEdit.setFocusable(false);
            periodEdit.setFocusableInTouchMode(false);
            periodEdit.setOnClickListener(v->{
                onPeriodEditClick(v);
            });
            return;
        }
        if (isAutoConsume) {
            operationPanel.setVisibility(View.GONE);
            deductionTipView.setVisibility(View.VISIBLE);
            deductionTipView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
            return;
        }
        operationPanel.setVisibility(View.VISIBLE);
        deductionTipView.setVisibility(View.GONE);

    }

    public void showStatusDialog() {
        // Reusing a fragment found by tag keeps a second sheet from opening; the status listener
        // is attached only when the fragment is created here.
        LessonStatusBottomSheetDialogFragment fragment = (LessonStatusBottomSheetDialogFragment) getSupportFragmentManager().findFragmentByTag(LessonStatusBottomSheetDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new LessonStatusBottomSheetDialogFragment(this);
            fragment.setActionListener(lessonStatus -> {
                setLectureStatus(lessonStatus);
            });
        }
        if (!fragment.isAdded()) {
            fragment.show(getSupportFragmentManager(), LessonStatusBottomSheetDialogFragment.class.getName());
        }
    }


    /**
     * Auto-consume leaves classPeriod unset, so the period is sent only when it is editable. The
     * note and status are added later in finishWithResult, and only after the check passes.
     */
    private void onSureClick(View v) {
        ClickTracker.onClick(v);
        if (lectureStatus==eLectureStatus.not_start) {
            if (getHostActivity() != null) {
                getHostActivity().showLongToast(SkinUtils.getString(R.string.message_qxbjzt));
            }
            return;
        }
        SLectureLeaveArgu argu = new SLectureLeaveArgu();
        argu.userId = lectureInfo.userId;
        argu.id = lectureInfo.lectureId;
        if (!isAutoConsume) {
            argu.classPeriod = IntentUtils.getTextOrZero(periodEdit);
        }
        submitLeave(argu,isLegal -> finishWithResult(argu,isLegal));
    }

    private void onStatusTextClick(View v) {
        ClickTracker.onClick(v);
        showStatusDialog();
    }

    private void onStatusButtonClick(View v) {
        ClickTracker.onClick(v);
        showStatusDialog();
    }
    /**
     * A true from ErrorHandler.handleError is treated as success. A returned user brings up a
     * confirm dialog showing that user's name, and no user passes the check at once. A failed call
     * reports false, so the screen closes without a result.
     */
    private void handleRollCallResult(BooleanFinishListener listener,RollCallCheckResponse response, Exception e){
        if (ErrorHandler.handleError(getHostActivity(),response, e)) {
            if(response.user != null){
                showRemandDialog(response.user.getShowName(),listener);
            }else {
                listener.onFinish(true);
            }
        }else {
            listener.onFinish(false);
        }
    }
    private void onPeriodEditClick(View v) {
        ClickTracker.onClick(v);
        ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
    }

    /**
     * The label here comes from the enum's own text, unlike loadData, which uses
     * LectureStatusHelper.
     */
    private void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
        statusView.setText(lectureStatus.getStatusText());
    }

    /**
     * finish always runs. When isLegal is false no result is set, so the caller receives Android's
     * default RESULT_CANCELED.
     */
    private void finishWithResult(SLectureLeaveArgu argu,boolean isLegal) {
        if(isLegal){
            argu.comment = IntentUtils.getTextOrNull(descEdit);
            argu.status = lectureStatus;
            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, argu);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Reports the choice through the listener, which reaches finishWithResult, and then closes the
     * screen.
     */
    private void onCancelClick(BooleanFinishListener listener,View v){
        listener.onFinish(false);
        finish();
    }

    private void onConfirmClick(BooleanFinishListener listener,View v){
        listener.onFinish(true);
        finish();
    }

    private void showRemandDialog(String showName,BooleanFinishListener listener) {
        MessageDialog dialogPlus = new MessageDialog(getHostActivity());
        dialogPlus.setTitleText(SkinUtils.getString(R.string.title_chaoshang_remand));
        dialogPlus.setMessageText(String.format(SkinUtils.getString(R.string.message_chaoshang), showName));
        dialogPlus.addButton(SkinUtils.getString(R.string.button_q_xiao), v->{
            onCancelClick(listener,v);
        });
        dialogPlus.addDefaultButton(SkinUtils.getString(R.string.button_jxdm), v->{
            onConfirmClick(listener,v);
        });
        dialogPlus.show();
    }

    /**
     * Payloads go in as JSON extras keyed by class and are read back the same way in onCreate; the
     * callback receives the result set by finishWithResult.
     */
    public static void start(BaseActivity host, SConsumePeriod data, SUser user, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(host, ShowChangeLectureStatusActivityPort.class);
        IntentUtils.putJsonExtra(intent, data);
        IntentUtils.putJsonExtra(intent, user);
        host.startActivityWithCallback(intent, callback);
    }

    private void updateDescLimit(int maxLength,int realLength){
        // Shows typed length over allowed length, for example 37/100.
        descLimitView.setText(String.format("%s/%s", realLength, maxLength));
    }

    /**
     * Sends the user id, the lecture id and, when editable, classPeriod for the check; the reply
     * is handled in the service callback by handleRollCallResult.
     */
    private void submitLeave(SLectureLeaveArgu leaveArgu,BooleanFinishListener listener){
        ServiceRegistry.ticketService.lecture_Check_User_Status(leaveArgu, (response, e) -> {
            handleRollCallResult(listener,response, e);
        });

    }



    /**
     * Snapshot of the lecture state when the screen opens; loadData reads its original status,
     * truncated consume period and note.
     */
    public static final class LectureInfo2{
        long lectureId;
        String userId;
        BigDecimal consumePeriodValue;
        eLectureStatus lectureStatusValue;
        SUser lectureUser;
        String recordMessage;

        public LectureInfo2(long lectureId, String userId, BigDecimal consumePeriod, eLectureStatus lectureStatus, SUser user, String recordMessage){
            this.lectureId=lectureId;
            this.userId=userId;
            // Truncates rather than rounds: 1.239 becomes 1.23, and 1.5 becomes 1.50.
            consumePeriodValue=consumePeriod.setScale(2,BigDecimal.ROUND_DOWN);
            lectureStatusValue=lectureStatus;
            lectureUser = user;
            this.recordMessage=recordMessage;
        }

    }

}
