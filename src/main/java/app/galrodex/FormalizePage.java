/*
 * Builds and submits a form that turns an intended student into a formal one, then watches the
 * server until the change finishes. onRootViewReady copies the intended user's phone, name, gender
 * and remark into a FormalizeUserArgu, loads the selectable subjects and wires the click handlers.
 * Later edits from the gender cards, remark dialog, subject picker and account-type dialog all
 * write into that same argument object. Submitting validates it, may ask for confirmation, and
 * calls turnRegular; on success a single-thread scheduler queries getAccountStatus every second.
 * The polling flag is shared between the UI thread and the scheduler thread: it blocks a second
 * submit and discards poll responses that arrive after a result.
 */
package app.galrodex;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.FormalizePollingResponse;
import com.quanevan.service.social.model.FormalizeResponse;
import com.quanevan.service.social.model.SFormalizedCourse;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.eStudentType;
import com.quanevan.service.user.model.FormalizeUserArgu;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.ePollingState;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.GalrodexActivity;
import com.quanevan.tyty.inst.ui.manage.model.eAccountType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoRelativeLayout;

import account.AccountTypeDialog;
import app.coursemodel.CourseItem;
import ui.listener.RemarkEditDialog;
import resource.SkinUtils;
import app.dialog5.SubjectSelectDialog;
import ui.subview.LayoutSubview;
import app.util.ToastUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FormalizePage extends LayoutSubview {

    /**
     * Source of the initial form values and of the ids sent with the request. When it is null,
     * onRootViewReady returns before assigning any view field or attaching any listener.
     */
    private final SIntendUser intendUser;
    /**
     * The request body, created in onRootViewReady. Every handler, the remark dialog and the
     * submit path read or write this one object.
     */
    private FormalizeUserArgu formalizeArgu;
    private TextView nameText;
    private AutoCardView maleCard;
    private AutoCardView femaleCard;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView maleText;
    private TextView femaleText;
    private EditText remarkEdit;
    private TextView stateText;
    private View addSubjectLayout;
    private TextView subjectText;
    private View subjectContainer;
    private  ColorFilterTextView accountTypeText;
    private  AutoRelativeLayout accountTypeLayout;
    private AutoRelativeLayout accountTypeRightLayout;
    /**
     * These two decide addValidateTime in onRootViewReady. Any type other than custom sends a
     * months code; custom sends the formatted date text instead.
     */
    private eValidityType validityType = eValidityType.noLimit;
    private String defaultValidity = ValidityUtils.NO_LIMIT_DATE;
    /**
     * Subjects offered by the picker, filled by loadSubjects. Items are appended without clearing,
     * so a second loadSubjects call would list every subject twice.
     */
    private final ArrayList<CourseItem> subjectItems = new ArrayList<>();
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Read only at submit time, where isHomeschoolAccount() is turned into the ishomeschoolAccount
     * string. It is reset to standard on every subject pick.
     */
    private eAccountType accountType = eAccountType.standardAccount;
    /**
     * Set to true by a successful turnRegular response. It becomes false on DONE, on a failed
     * poll, or on an empty result list. While it is true, submit clicks are ignored and
     * handlePollingResponse accepts responses.
     */
    public boolean polling;
    /**
     * A new executor is created for each successful submit. It is shut down on DONE, on a failed
     * poll, or when the activity is finishing.
     */
    private ScheduledExecutorService pollingExecutor;

    public FormalizePage(BaseActivity context, SIntendUser intendUser) {
        super(context, R.layout.formalize_layout);
        this.intendUser = intendUser;
    }

    /**
     * Keeps the stored type and the visible label in step. Called from the account-type dialog and
     * after each subject pick.
     */
    private void setAccountType(eAccountType accountType) {
        this.accountType = accountType;
        accountTypeText.setText(accountType.getName());
    }

    @Override
    protected void onRootViewReady() {
        if (intendUser == null) return;

        ((TextView) findView3(R.id.title_subject)).setText(String.format("%s%s", SkinUtils.getString(GalrodexActivity.isFormalized(intendUser) ?
                R.string.title_more_subject : R.string.description_formal_subjects), "："));
        TextView accountText = (TextView) findView3(R.id.content_account);
        nameText = (TextView) findView3(R.id.content_name);
        maleCard = (AutoCardView) findView3(R.id.layout_gender_male);
        femaleCard = (AutoCardView) findView3(R.id.layout_gender_female);
        maleIcon = (ImageView) findView3(R.id.iv_male);
        femaleIcon = (ImageView) findView3(R.id.iv_female);
        maleText = (TextView) findView3(R.id.tv_male);
        femaleText = (TextView) findView3(R.id.tv_female);
        remarkEdit = (EditText) findView3(R.id.et_remark);
        stateText = (TextView) findView3(R.id.tv_state);
        subjectContainer = (View) findView3(R.id.container_subject);
        addSubjectLayout = (View) findView3(R.id.add_subject_layout);
        subjectText = (TextView) findView3(R.id.content_subject);

        subjectText.setHint(SkinUtils.getString(GalrodexActivity.isFormalized(intendUser) ? R.string.message_select_subject :
                R.string.message_add_formal_subjects));

        accountTypeText = (ColorFilterTextView) findView3(R.id.etEditAccountType);
        accountTypeLayout = (AutoRelativeLayout) findView3(R.id.rl_account_type);
        accountTypeRightLayout = (AutoRelativeLayout) findView3(R.id.rl_account_type_right);
        formalizeArgu = new FormalizeUserArgu();

        // userId comes from formastudentId and intendedStudentId from the intended record's id.
        // userName is the phone number, so the account that is shown and the account that is sent
        // are the same value.
        formalizeArgu.userId = intendUser.formastudentId;
        formalizeArgu.intendedStudentId = intendUser.id;
        accountText.setText(intendUser.phone);
        formalizeArgu.userName = intendUser.phone;
        formalizeArgu.gender = String.valueOf(intendUser.gender);

        // String.valueOf makes this a text comparison. Only "2" selects female; every other value,
        // including 0 or a null gender, falls back to male "1". The styling here is the same as in
        // onFemaleClick and onMaleClick.
        if ("2".equals(String.valueOf(intendUser.gender))) {
            femaleCard.setCardBackgroundColor(Color.parseColor("#1AFC7CCB"));
            maleCard.setCardBackgroundColor(Color.parseColor("#33C9CDD4"));
            femaleText.setTextColor(Color.parseColor("#FC7CCB"));
            SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female_select);
            SkinUtils.setTextColor(maleText, R.color.ls_color_course_place_text);
            SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male);
            formalizeArgu.gender = "2";
        } else {
            maleCard.setCardBackgroundColor(Color.parseColor("#1A3291FA"));
            femaleCard.setCardBackgroundColor(Color.parseColor("#33C9CDD4"));
            SkinUtils.setTextColor(maleText, R.color.ls_color_theme);
            SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male_select);
            SkinUtils.setTextColor(femaleText, R.color.ls_color_course_place_text);
            SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female);
            formalizeArgu.gender = "1";
        }

        nameText.setText(intendUser.studentName);
        formalizeArgu.nickName = intendUser.studentName;

        // Example: with the default noLimit type, the request gets
        // ValidityUtils.getMonthsCode(noLimit) and validateText is not sent. Only the custom type
        // sends the date text itself.
        String validateText = ValidityUtils.getValidityText(validityType, defaultValidity);
        formalizeArgu.addValidateTime = !eValidityType.custom.equals(validityType)
                ? ValidityUtils.getMonthsCode(validityType) : validateText;

        // The field shows an empty string for a null or empty remark, but formalizeArgu.remark
        // keeps the raw value. Typing in this field only refreshes the counter; the request remark
        // changes only through saveRemark from the note dialog.
        remarkEdit.setText(TextUtils.isEmpty(intendUser.remark) ? "" : intendUser.remark);
        formalizeArgu.remark = intendUser.remark;

        stateText.setText(buildRemarkCount());
        // The limit of 1000 must match the total shown by buildRemarkCount. The callback redraws
        // the counter.
        EditTextLimiter.forEditText(remarkEdit).setMaxLength(1000, (length, maxLength) -> {
            stateText.setText(buildRemarkCount());
        });

        // A user under any subject, course or class restriction gets no add-subject row. In that
        // case loadSubjects also skips excluding the user's existing formal courses.
        addSubjectLayout.setVisibility(hasSubjectRestriction() ? View.GONE : View.VISIBLE);

        // Order matters: loadSubjects creates the subjectList that onSubjectChosen and
        // validateAndSubmit use, before setListeners makes those handlers reachable.
        loadSubjects();
        setListeners();
    }

    /**
     * Callback of the note dialog. It is the only place that updates formalizeArgu.remark after
     * setup, and it keeps the field and the request in step.
     */
    private void saveRemark(View v, String remark) {
        remarkEdit.setText(remark);
        formalizeArgu.remark = remark;
    }

    /**
     * Only the first chosen item is used, and it replaces any earlier subject; an empty list would
     * throw. The account-type rows are hidden when the subject's type is enabled in AppBootstrap.
     * The account type goes back to standard on every pick.
     */
    private void onSubjectChosen(ArrayList<CourseItem> courseItems) {
        formalizeArgu.subjectList.clear();
        CourseItem item = courseItems.get(0);
        // The fields map back from loadSubjects: title is the instId, subtitle is the course name
        // and detail is the course type. The last argument is the literal 0.
        formalizeArgu.subjectList.add(new FormalizeUserArgu.SubjectItem(item.getTitle(), item.getSubtitle(), item.getDetail(), 0));
        subjectText.setText(item.getSubtitle());
        if(AppBootstrap.isSubjectEnabled(eSubjectType.getSubjectTypeEnum(item.getDetail()))){
            accountTypeLayout.setVisibility(View.GONE);
            accountTypeRightLayout.setVisibility(View.GONE);
        }else{
            accountTypeLayout.setVisibility(View.VISIBLE);
            accountTypeRightLayout.setVisibility(View.VISIBLE);
        }
        setAccountType(eAccountType.standardAccount);
    }

    /**
     * Runs on the UI thread. Every course whose status is not SUCCESS adds one line of title, fail
     * text and message. If there is any such line, a dialog opens whose OK button finishes with
     * result 1. If there is none, a toast is shown and the page finishes with the same result. A
     * null or empty list clears polling and returns without showing a result.
     */
    private void showPollingResult(FormalizePollingResponse response) {
        if (response.list == null || response.list.isEmpty()) {
            hideLoadingView();
            polling = false;
            return;
        }
        SFormalizedCourse course;
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (int i = 0; i < response.list.size(); i++) {
            course = response.list.get(i);
            // Example: if two of three courses have a status other than SUCCESS's mState, this
            // adds two lines and count ends at 2, so the failure dialog opens. If all three match,
            // count stays 0 and the toast-and-finish path runs.
            if(!ePollingState.SUCCESS.mState.equals(course.status)){
                builder.append(course.subjectTitle);
                builder.append(SkinUtils.getString(R.string.description_formalized_fail_result_ios));
                builder.append(course.message);
                builder.append("\n");
                count ++;
            }
        }
        // Loading is hidden and polling cleared before either outcome, so both the dialog and the
        // toast appear over a settled page.
        hideLoadingView();
        polling = false;
        if(count > 0) {
            MessageDialog dialog = new MessageDialog(getContext2(), R.layout.dialog_scroll_layout);
            dialog.setTitleText(SkinUtils.getString(R.string.description_formalized_failed))
                    .setMessageText(builder.toString())
                    .setMessageGravity(Gravity.LEFT)
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> onDialogOk(dialog, v)).show();
        }else {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.message_zzcg));
            getContext2().setResult(1);
            getContext2().finish();
        }
    }

    /**
     * Called on the UI thread after handlePollingResponse has already cleared polling. The page
     * stays open, so a new submit is accepted.
     */
    private void showPollingError(FormalizePollingResponse response) {
        hideLoadingView();
        ToastUtils.showLongToast(getContext2(), response.message);
    }

    /**
     * The checks run in order and stop at the first failure: a poll in progress, an empty name, a
     * gender other than "1" or "2", and an empty subject list.
     */
    private void validateAndSubmit() {
        if (polling) {
            return;
        }

        // The name is read from the view at submit time and overwrites nickName only after every
        // check has passed.
        String formalizeName = nameText.getText().toString();
        if (TextUtils.isEmpty(formalizeName)) {
            ToastUtils.showResToast(getContext2(), R.string.message_xmbnwk);
            return;
        }

        if (!"1".equals(formalizeArgu.gender) && !"2".equals(formalizeArgu.gender)) {
            // 如果没选择默认选择第1个
            formalizeArgu.gender = "1";
            return;
        }

        if (formalizeArgu.subjectList.isEmpty()) {
            ToastUtils.showResToast(getContext2(), R.string.message_add_formal_subjects);
            return;
        }

        formalizeArgu.nickName = formalizeName;
        formalizeArgu.ishomeschoolAccount = String.valueOf(accountType.isHomeschoolAccount());
        checkAndSubmit();
    }

    /**
     * The dialog opens with the current type selected. A choice is routed through setAccountType,
     * so the label updates too.
     */
    private void showAccountTypeDialog(){
        AccountTypeDialog accountTypeDialog = new AccountTypeDialog(getContext2());
        accountTypeDialog.setAccountType(accountType);
        accountTypeDialog.setOnAccountTypeListener(type -> setAccountType(type));
        accountTypeDialog.show();
    }

    /**
     * Result code 1 is the same code the all-success path sets, so the caller gets that code
     * whether the dialog or the toast path ran.
     */
    private void dismissAndFinish(MessageDialog dialog){
        dialog.dismiss();
        getContext2().setResult(1);
        getContext2().finish();
    }

    private void checkAndSubmit() {

        // A positive appAccountStatus makes the user confirm first, with the nickname in the
        // message; cancelling sends nothing. Zero or a negative value submits at once.
        if (intendUser.appAccountStatus > 0) {
            new MessageDialog(getContext2())
                    .setTitleText(SkinUtils.getString(R.string.title_qxdj))
                    .setMessageText(String.format(SkinUtils.getString(R.string.description_formalize_inform), formalizeArgu.nickName))
                    .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                        submitFormalize();
                    }).show();
        } else {
            submitFormalize();
        }
    }

    private void showSubjectPicker() {
        selectedIds.clear();
        // The picker works directly on the shared subjectItems list, and its result goes to
        // onSubjectChosen.
        SubjectSelectDialog dialog = new SubjectSelectDialog(getContext2(), subjectItems, true, courseItems -> onSubjectChosen(courseItems));
        dialog.isFormal = true;
        dialog.show();
        dialog.setDialogTitle(SkinUtils.getString(GalrodexActivity.isFormalized(intendUser) ?
                R.string.title_more_subject : R.string.title_choose_formal_subject));
    }

    private void setListeners() {
        maleCard.setOnClickListener(v -> onMaleClick(v));

        femaleCard.setOnClickListener(v -> onFemaleClick(v));

        // The business-school configuration hides the subject section.
        if (AppBootstrap.subjectModelConfig.isBusinessSchool()) {
            subjectContainer.setVisibility(View.GONE);
        }

        ((View) findView3(R.id.container_note)).setOnClickListener(v -> onNoteClick(v));

        addSubjectLayout.setOnClickListener(v -> onAddSubjectClick(v));

        ColorFiltButton submit = findView3(R.id.btn_formalize);
        submit.setOnClickListener(v -> onSubmitClick(v));
        accountTypeLayout.setOnClickListener(v -> onAccountTypeClick(v));
    }

    /**
     * Builds the picker list from AppBootstrap.appRuntime.subjects, dropping any subject the user
     * already studies as a formal student. Example: runtime subjects with instIds A, B and C, plus
     * a formal course in B, give A and C in the picker. Under a restriction, no subject is
     * dropped.
     */
    private void loadSubjects() {
        formalizeArgu.subjectList = new ArrayList<>();
        ArrayList<String> filters = new ArrayList<>();
        ArrayList<String> formalSubList = new ArrayList<>();
        if(!hasSubjectRestriction()) {
            List<SSubject> subList = intendUser.courses;
            if (null != subList) {
                for (SSubject item : subList) {
                    if (!eStudentType.formal.equals(item.studentType)) continue;
                    formalSubList.add(item.instId);
                }
            }
        }
        List<SSubject> subjects = AppBootstrap.appRuntime.subjects;

        for (int i = 0; i < subjects.size(); i++) {
            CourseItem item = new CourseItem();
            item.setSubtitle(subjects.get(i).courseName);
            item.setTitle(subjects.get(i).instId);
            item.setDetail(subjects.get(i).courseType);
            if (filters.contains(item.getTitle())) {
                item.setSelected(true);
            }
            if (!formalSubList.contains(item.getTitle())) {
                subjectItems.add(item);
            }
        }
    }

    /**
     * Only a response that ResponseChecker accepts starts polling; otherwise this method does
     * nothing more and the form stays editable.
     */
    private void handleFormalizeResponse(FormalizeResponse response, Exception ex) {
        if (ResponseChecker.handleErrorAndShow(getContext2(), response, ex, SkinUtils.getString(R.string.description_z_zheng), false)) {
            polling = true;
            showLoading();

            pollingExecutor = Executors.newSingleThreadScheduledExecutor();
            // With an initial delay of 0 and a period of 1000 ms, the first status query runs at
            // once and then one runs per second on the executor thread. Each query reuses the
            // uniqueId from this response.
            pollingExecutor.scheduleAtFixedRate(() -> pollFormalizeResult(response), 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Same styling as the male branch of onRootViewReady. Of the request fields, only the gender
     * code changes.
     */
    private void onMaleClick(View v) {
        ClickTracker.onClick(v);

        maleCard.setCardBackgroundColor(Color.parseColor("#1A3291FA"));
        femaleCard.setCardBackgroundColor(Color.parseColor("#33C9CDD4"));
        SkinUtils.setTextColor(maleText, R.color.ls_color_theme);
        SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male_select);
        SkinUtils.setTextColor(femaleText, R.color.ls_color_course_place_text);
        SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female);
        formalizeArgu.gender = "1";
    }

    /**
     * Same styling as the female branch of onRootViewReady. Of the request fields, only the gender
     * code changes.
     */
    private void onFemaleClick(View v) {
        ClickTracker.onClick(v);

        femaleCard.setCardBackgroundColor(Color.parseColor("#1AFC7CCB"));
        maleCard.setCardBackgroundColor(Color.parseColor("#33C9CDD4"));
        femaleText.setTextColor(Color.parseColor("#FC7CCB"));
        SkinUtils.setImageResource(femaleIcon, R.drawable.ls_gender_female_select);
        SkinUtils.setTextColor(maleText, R.color.ls_color_course_place_text);
        SkinUtils.setImageResource(maleIcon, R.drawable.ls_gender_male);
        formalizeArgu.gender = "2";
    }

    private void onNoteClick(View v) {
        ClickTracker.onClick(v);

        showNoteDialog();
    }

    private void onAddSubjectClick(View v) {
        ClickTracker.onClick(v);

        showSubjectPicker();
    }

    private void onSubmitClick(View v) {
        ClickTracker.onClick(v);

        validateAndSubmit();
    }

    private void onAccountTypeClick(View v){
        ClickTracker.onClick(v);

        showAccountTypeDialog();
    }

    /**
     * The editor is seeded with the request remark, not the field text, and saving goes through
     * saveRemark.
     */
    public void showNoteDialog() {
        RemarkEditDialog dialog = new RemarkEditDialog(getContext2());
        dialog.setHintText(SkinUtils.getString(R.string.description_qsrxybzxx));
        dialog.setInitialText(formalizeArgu.remark);
        dialog.setListener((view, remark) -> saveRemark(view, remark));
        dialog.show();
        dialog.setTitle(SkinUtils.getString(R.string.description_tjbz));
    }

    private void onDialogOk(MessageDialog dialog, View v) {
        dismissAndFinish(dialog);
    }

    private boolean hasSubjectRestriction() {
        return AppBootstrap.userSession.isSubjectRestricted() || AppBootstrap.userSession.isCourseRestricted() || AppBootstrap.userSession.isClassRestricted();
    }

    /**
     * Sends formalizeArgu as it stands, and the callback passes straight to
     * handleFormalizeResponse.
     */
    private void submitFormalize() {
        ServiceRegistry.workService.turnRegular(formalizeArgu, (response, ex) -> {
            handleFormalizeResponse(response, ex);
        });
    }

    /**
     * Example: a 5-character remark gives "5/1000" and an empty one gives "0/1000".
     */
    private String buildRemarkCount() {
        return (TextUtils.isEmpty(remarkEdit.getText()) ? 0 : remarkEdit.getText().length()) + "/" + 1000;
    }

    private void queryPollingState(String uniqueId) {
        ServiceRegistry.workService.getAccountStatus(uniqueId, (response, ex) -> {
            handlePollingResponse(response, ex);
        });
    }

    /**
     * Synchronized so that overlapping poll callbacks run one at a time. The polling check then
     * drops any response that arrives after DONE or after an error. An accepted response that is
     * not DONE changes nothing, and the next scheduled query tries again. Views are touched only
     * through runOnUiThread2.
     */
    private synchronized void handlePollingResponse(FormalizePollingResponse response, Exception ex){
            if (!polling) return;
            if(ResponseChecker.handleErrorAndShow(getContext2(), response, ex, SkinUtils.getString(R.string.description_z_zheng), false)){
                if (ePollingState.DONE.mState.equals(response.operatingState)) {
                    if (null != pollingExecutor) {
                        pollingExecutor.shutdown();
                    }
                    polling = false;
                    runOnUiThread2(() -> showPollingResult(response));
                }
            } else {
                if (null != pollingExecutor) {
                    pollingExecutor.shutdown();
                }
                polling = false;
                runOnUiThread2(() -> showPollingError(response));
            }
    }

    /**
     * Runs on the scheduler thread. Once the activity is finishing, it stops the executor instead
     * of sending another query.
     */
    private void pollFormalizeResult(FormalizeResponse response) {
        if (getContext2().isFinishing()) {
            if (null != pollingExecutor) {
                pollingExecutor.shutdown();
            }
            return;
        }
        queryPollingState(response.uniqueId);
    }
}
