/*
 * Shows a paged, pull-to-refresh list of students whose remaining course periods or days have
 * reached the warning thresholds, and offers follow-up actions on each row. Every page request
 * goes through loadWarnings, which combines the two threshold strings, the selected lecture type,
 * an optional search key and an optional SWarningFilter into one call to getClassPeriodWarnings.
 * Row menus lead to calling, reminding, renewing, handling exceeded periods or durations, notes
 * and finishing the course, and most of them reload the list when they finish. Batch mode keeps
 * selectedUsers and each row's isSelected flag in step, and sends one reminder to every selected
 * row. setCurrentCourse must run before a WarningInformDialog is built, because the dialog reads
 * the course from the session.
 */
package app.warning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import callback.ValueCallback2;
import ui.cell.Cell;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import resource.SkinUtils;
import app.session.ListCallback;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserPeriodArgu;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseDeductionArgu;
import com.quanevan.service.social.model.course.SCourseDeductionResponse;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eDeductionType;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.gson_WarnPushArgu.SWarnPushUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NormalDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.deal.way.finish.FinishCourseActivity;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaParams;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses PullListPage through its paging hooks, requestPage and loadSearchPage, which both go to
 * loadWarnings, and through its cell hooks getCellClass, createCellView and bindCell.
 */
public class CourseWarningView extends PullListPage<SWarningInfo> {

    /**
     * The lecture-type menu lists these entries in this order. The menu index passed to
     * onLectureTypeSelected is an index into this array, and indexOfLectureType maps the current
     * type back to the same index.
     */
    private static final eLectureType[] lectureTypes = new eLectureType[]{
            eLectureType.all,
            eLectureType.offline,
            eLectureType.one_to_one_live,
            eLectureType.one_to_many_live,
            eLectureType.public_course,
            eLectureType.smartClassroom,
    };

    /**
     * Kept as strings and used unchanged as request parameters, as the text in thresholdText and
     * as input to each row's bindData. Only the constructor and onThresholdSet write them.
     */
    private String coursePeriodWarnValue, courseDayWarnValue;
    /**
     * Set by onSearch and cleared by onReset. This class never reads it.
     */
    public boolean searching;
    /**
     * Flipped only by toggleBatchMode. It decides which header buttons are visible, whether rows
     * show warningIcon, and whether a row tap selects the row or opens the student detail.
     */
    private boolean batchMode;
    private ColorFiltImageView batchCloseButton;
    private Button batchEnsureButton, batchCancelButton;
    private BatchButton batchButton;
    /**
     * The receivers of the batch reminder. An entry matches a row by userId, courseId and
     * buyCourseType together. The list is created in onRootViewReady and cleared whenever batch
     * mode ends.
     */
    private ArrayList<SWarnPushUser> selectedUsers;
    private TextView thresholdText;
    private CustomPullDownButton courseTypeButton;
    private ImageView editThresholdButton;
    /**
     * Sent to the server as its enum name. It starts as all, which is index 0 of lectureTypes.
     */
    private eLectureType lectureType = eLectureType.all;
    /**
     * Null until setWarningFilter is called. While it is set, each loadWarnings call writes the
     * current groupId, threshold and page range into this object, and its remind value replaces
     * the default "-1".
     */
    private SWarningFilter warningFilter;

    /**
     * The caller's threshold strings are kept unless they are null or empty. In that case "7" is
     * used, so showThreshold and the first request always have a value.
     */
    public CourseWarningView(BaseActivity context, String coursePeriodWarnValue, String courseDayWarnValue) {
        super(context, R.layout.subview_warning_course);
        this.coursePeriodWarnValue = TextUtils.isEmpty(coursePeriodWarnValue) ? "7" : coursePeriodWarnValue;
        this.courseDayWarnValue = TextUtils.isEmpty(courseDayWarnValue) ? "7" : courseDayWarnValue;
    }

    @Override
    protected void onRootViewReady() {
        // The views can only be looked up after the parent has created the root layout, so super
        // runs first.
        super.onRootViewReady();
        courseTypeButton = (CustomPullDownButton) findView(R.id.course_type);
        courseTypeButton.setButtonText(SkinUtils.getString(R.string.description_kclx));
        courseTypeButton.setButtonMaxEms(4);
        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
        batchEnsureButton = (Button) findView(R.id.manager_ensure);
        batchCancelButton = (Button) findView(R.id.manager_cancel);
        batchButton = (BatchButton) findView(R.id.manager_batch_btn);
        thresholdText = (TextView) findView(R.id.manager_warning_threshold);
        editThresholdButton = (ImageView) findView(R.id.edit_warning_threshold);

        // Must come after thresholdText is found, because showThreshold writes into it.
        showThreshold(coursePeriodWarnValue, courseDayWarnValue);
        // Created before bindListeners, whose handlers read and clear this list.
        selectedUsers = new ArrayList<>();

        // The list must be set up here, because the next two lines use listAdapter directly.
        initListView(R.id.warning_students_listview, 20);
        listAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(104), R.string.description_course_warn_no_stu_msg, 0);
        // This is the same call that refreshList uses to reload while keeping the scroll position.
        listAdapter.refreshKeepPosition();

        // Runs last, so that every view and selectedUsers already exist when the handlers are
        // attached.
        bindListeners();
    }

    private void bindListeners() {
        // The batch button turns batch mode on. Cancel and close turn it off again, because
        // toggleBatchMode shows only those two, together with ensure, while the mode is on.
        batchButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            toggleBatchMode();
        });

        batchCancelButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            toggleBatchMode();
        });

        batchCloseButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            toggleBatchMode();
        });

        // Sends one reminder to all selected rows and then leaves batch mode through onBatchDone.
        batchEnsureButton.setOnClickListener(v -> {//批量提醒
            ClickTracker.onClick(v);
            // With nothing selected the tap does nothing and no dialog opens.
            if (selectedUsers.size() == 0) return;
            // Only the first selected receiver's course is put into the session, even when the
            // selection spans several courses.
            setCurrentCourse(selectedUsers.get(0).courseId, selectedUsers.get(0).courseTitle);
            WarningInformDialog informDialog = new WarningInformDialog(getActivity(), selectedUsers, true);
            informDialog.setCallback(this::onBatchDone);
            informDialog.show();
        });

        thresholdText.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showThresholdDialog();
        });
        editThresholdButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showThresholdDialog();
        });

        courseTypeButton.setOnClickListener(v -> showLectureTypeMenu(v));

        // Any callback the host sends for event 107 reloads the list. The event type and data are
        // ignored.
        getHostActivity().registerCallback(107, this::onRefreshEvent);
    }

    /**
     * Turning the mode on hides batchButton with GONE and shows the other three buttons. Turning
     * it off hides those three with INVISIBLE, so they keep their layout space.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;
        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        batchEnsureButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        batchCancelButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        // Leaving batch mode drops every selection, both in selectedUsers and in each loaded row's
        // isSelected flag, so nothing is carried into the next batch.
        if (!batchMode) {
            selectedUsers.clear();
            for (SWarningInfo info : listAdapter.getItems()) {
                info.isSelected = false;
            }
        }
        // Redraws all rows, which runs bindCell again so that warningIcon follows the new mode.
        listAdapter.notifyDataSetChanged();
    }

    private void onRefreshEvent(int eventType, Object data) {
        refreshList();
    }

    /**
     * Passing null removes the filter. The list reloads straight away, so the next request uses
     * the new filter.
     */
    public void setWarningFilter(SWarningFilter warningFilter) {
        this.warningFilter = warningFilter;
        refreshList();
    }

    /**
     * Builds one menu item for each entry of lectureTypes. The loop index is copied into ii
     * because the lambda needs an effectively final value.
     */
    private void showLectureTypeMenu(View v) {
        ClickTracker.onClick(v);
        SheetMenuBuilder menuBuilder = new SheetMenuBuilder();
        for (int i = 0; i < lectureTypes.length; i++) {
            int ii = i;
            menuBuilder.addItem(CourseTextUtils.getLectureTypeText(lectureTypes[i]),
                temp -> onLectureTypeSelected(ii, temp));
        }
        // Closing the menu without a choice still returns the pull-down button to its closed look.
        // The last line of this method marks it open.
        menuBuilder.setDismissListener(() -> resetButtonStatus(v));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(260);
        menuBuilder.setActivityAndAnchor(getActivity(), v);
        // The current type's index is passed in, for example 1 when lectureType is offline.
        menuBuilder.buildWithOffsets(indexOfLectureType(lectureTypes, lectureType), 420);
        ((CustomPullDownButton) v).setButtonStatus(true);
    }

    private static void resetButtonStatus(View view) {
        ((CustomPullDownButton) view).setButtonStatus(false);
    }

    /**
     * Reloads with reload rather than refreshKeepPosition after storing the new type. loadWarnings
     * sends it as lectureType.name().
     */
    private void onLectureTypeSelected(int index, View view) {
        ClickTracker.onClick(view);
        lectureType = lectureTypes[index];
        listAdapter.reload();
        ((CustomPullDownButton) view).setButtonStatus(false);
    }

    /**
     * Linear search by equals. A type that is not in the array gives 0, which is the all entry.
     * The parameters hide the fields of the same names.
     */
    private int indexOfLectureType(eLectureType[] lectureTypes, eLectureType lectureType) {
        for (int i = 0; i < lectureTypes.length; i++) {
            if (lectureTypes[i].equals(lectureType))
                return i;
        }
        return 0;
    }

    /**
     * Only the course period and course day values are used. The fields are written before
     * refreshList, so the reload, and every later bindCell, use the new thresholds.
     */
    private void onThresholdSet(boolean skipValidation, String coursePeriodValue, String courseWarningValue, String turnoverWarningValue) {
        this.coursePeriodWarnValue = coursePeriodValue;
        this.courseDayWarnValue = courseWarningValue;
        showThreshold(coursePeriodValue, courseWarningValue);
        refreshList();
    }

    @Override
    public void bindCell(final int position, View convertView, final SWarningInfo info) {
        // Views whose tag is not a WarningCourseViewHolder are left unchanged.
        if (convertView.getTag() instanceof WarningCourseViewHolder) {
            final WarningCourseViewHolder holder = (WarningCourseViewHolder) convertView.getTag();
            // The row number is 1-based, so position 0 shows "1".
            holder.positionText.setText(String.valueOf(position + 1));
            holder.warningIcon.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
            // Both listeners are set again on every bind. A recycled view therefore acts on the
            // row it currently shows, not on the row it showed before.
            holder.operationButton.setOnClickListener(v -> onMoreClick(info, position, holder, v));
            holder.tipIcon.setOnClickListener(v -> onDetailClick(info, holder, v));
            holder.bindData(info, coursePeriodWarnValue, courseDayWarnValue);
        }
    }

    private void onDetailClick(SWarningInfo info, WarningCourseViewHolder holder, View v) {
        ClickTracker.onClick(v);
        // The tip icon's tag selects the message. A tag that is not an Integer counts as 0, and 0
        // shows nothing.
        showExceedTip(info, (holder.tipIcon.getTag() instanceof Integer ? (int) holder.tipIcon.getTag() : 0));
    }

    /**
     * Type 0 returns at once. Types 1, 2 and 3 each pick one of three strings. Any other nonzero
     * type still opens the dialog, with empty content.
     */
    private void showExceedTip(SWarningInfo info, int type) {
        if (type == 0) return;

        String content = "";
        switch (type) {
            case 1:
                content = SkinUtils.getString(R.string.description_beyond_tip_hour_and_day);
                break;
            case 2:
                content = SkinUtils.getString(R.string.description_beyond_tip_hour);
                break;
            case 3:
                content = SkinUtils.getString(R.string.description_beyond_tip_day);
                break;
        }
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setContentText(content);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
        dialog.show();
    }

    private void onMoreClick(SWarningInfo info, int position, WarningCourseViewHolder holder, View v) {
        ClickTracker.onClick(v);
        showItemMenu(info, position, holder);
    }

    /**
     * The renewal-handling item is added between renew and notes only when at least one of the two
     * exceed values is nonzero.
     */
    private void showItemMenu(SWarningInfo info, int position, WarningCourseViewHolder holder) {
        SheetMenuBuilder menuBuilder = new SheetMenuBuilder();
        menuBuilder.addItem(SkinUtils.getString(R.string.button_call), v -> onCallClick(info, v));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_renew_inform), v -> onRemindClick(info, v));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_renew), v -> onRenewClick(info, v));

        // abs means negative values count as exceeded too. For example, -1.5 becomes 1.5, which is
        // above zero. compareTo ignores scale, so 0 and 0.00 both count as not exceeded.
        BigDecimal periodBigDecimal = new BigDecimal(info.exceedClassPeriod).abs();
        BigDecimal zero = new BigDecimal("0");
        boolean exceedPeriod = periodBigDecimal.compareTo(zero) > 0;
        BigDecimal durationBigDecimal = new BigDecimal(info.exceedClassDuration).abs();
        boolean exceedDuration = durationBigDecimal.compareTo(zero) > 0;
        if (exceedPeriod || exceedDuration) {
            // The two flags are computed once, here, and passed through unchanged to
            // handleSuspendChoice.
            menuBuilder.addItem(SkinUtils.getString(R.string.button_course_cscl), v -> onCourseChangeClick(info, exceedPeriod, exceedDuration, v));
        }

        menuBuilder.addItem(SkinUtils.getString(R.string.description_b_zhu), v -> onNoteClick(info, v));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_course_jk), v -> onFinishClick(info, v));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu is 180 wide when the app language is Chinese and 200 otherwise.
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 200);
        menuBuilder.setActivityAndAnchor(getActivity(), holder.operationButton);
        menuBuilder.buildDropDownDimmed();
    }

    private void onCallClick(SWarningInfo info, View v) {
        ClickTracker.onClick(v);
        // Only a number that passes isValidPhoneNumber opens the dialer. Otherwise a toast asks
        // for a bound phone number.
        if (AppUtils.isValidPhoneNumber(info.mobile)) {
            // ACTION_DIAL only fills in the dialer with the number. It does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + info.mobile);
            intent.setData(data);
            startActivity(intent);
        } else {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
        }
    }

    /** The course that the reminder's dialog names (WarningInformDialog reads the session's): the row's course. */
    static void setCurrentCourse(String courseId, String courseTitle) {
        SCourseArgu course = new SCourseArgu();
        course.id = courseId;
        course.title = courseTitle;
        AppBootstrap.userSession.currentCourse = course;
    }

    /**
     * Builds a one-person receiver list with the same fields that toggleSelectUser uses, so a
     * single reminder and a batch reminder send the same shape.
     */
    private void onRemindClick(SWarningInfo info, View v) {
        ClickTracker.onClick(v);
        // A student who was reminded today gets a toast and no dialog. onItemSelected keeps the
        // same rule in batch mode.
        if (info.hasRemindedToday) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.description_ytx), Toast.LENGTH_SHORT).show();
        } else {
            List<SWarnPushUser> list = new ArrayList<>();
            SWarnPushUser user = new SWarnPushUser();
            user.userId = info.userId;
            // The note name is used when it is non-empty. Otherwise the nickname is used.
            user.userName = (TextUtils.isEmpty(info.nicknameNote) ? info.nickname : info.nicknameNote);
            user.available = info.availableClassPeriod;
            user.remainDays = info.availableClassDuration;
            user.courseId = info.courseId;
            user.courseTitle = info.courseTitle;
            user.buyCourseType = info.buyCourseType;
            // a period warning is a course's, as toggleSelectUser marks the batch's receivers
            user.courseGoodsType = eGoodsSourceType.course;
            list.add(user);
            // Must run before the dialog is built, because the dialog reads its course from the
            // session.
            setCurrentCourse(info.courseId, info.courseTitle);
            WarningInformDialog informDialog = new WarningInformDialog(getActivity(), list, true);
            informDialog.setCallback(this::refreshList);
            informDialog.show();
        }
    }

    private void onRenewClick(SWarningInfo info, View v) {
        ClickTracker.onClick(v);
        // Opens the same fetch-and-deal flow that onBuyConfirmClick starts.
        loadCourseAndUser(info);
    }

    private void onCourseChangeClick(SWarningInfo info, boolean exceedPeriod, boolean exceedDuration, View v) {
        ClickTracker.onClick(v);
        handleSuspendChoice(info, exceedPeriod, exceedDuration);
    }

    private void onNoteClick(SWarningInfo info, View v) {
        ClickTracker.onClick(v);
        ShowUserInfoActivity.launchWithType(getActivity(), info.userId, ShowUserInfoActivity.eOpenType.NOTE);
    }

    private void onFinishClick(SWarningInfo info, View v) {
        ClickTracker.onClick(v);
        // The list reloads only when the finish screen returns RESULT_OK. Any other result leaves
        // it unchanged.
        FinishCourseActivity.launch(getActivity(), true, info.userId, info.getShowName(), info.courseId, info.courseTitle,
            (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    refreshList();
                }
            });
    }

    /**
     * Fetches the student and the course in parallel on the io scheduler. zip waits for both
     * before pairing them, and both the result and any error reach the main thread. The returned
     * Disposable is not kept, which is what the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    private void loadCourseAndUser(SWarningInfo info) {
        // Both subscribers call hideLoading, so the indicator closes on success and on failure.
        showLoading();
        Observable
            .zip(
                Observable.<UserInfoResponse>create(emitter -> fetchUserInfo(info, emitter)).subscribeOn(Schedulers.io()),
                Observable.<CourseArgResponse>create(emitter -> fetchCourseArgu(info, emitter)).subscribeOn(Schedulers.io()),
                CourseWarningView::zipUserAndCourse)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(arr -> onUserCourseReady(arr), e -> onUserCourseError(info, e));
    }

    /**
     * Index 0 holds the user and index 1 the course. onUserCourseReady casts them back by the same
     * indices, so the two must change together.
     */
    private static Object[] zipUserAndCourse(UserInfoResponse infoResponse, CourseArgResponse courseResponse) throws Exception {
        Object[] response = new Object[2];
        response[0] = infoResponse.user;
        response[1] = courseResponse.courseDetail;
        return response;
    }

    /**
     * Turns the callback-style service call into an Observable emission.
     */
    private static void fetchUserInfo(SWarningInfo info, ObservableEmitter<UserInfoResponse> emitter) throws Exception {
        ServiceRegistry.userService.getUserInfo(info.userId, (response, exception) -> emitUserInfo(emitter, response, exception));
    }

    /**
     * The exception argument is not read. The response is emitted and the stream completed. With
     * RxJava 2's create emitter, a null response becomes an error, which then reaches
     * onUserCourseError.
     */
    private static void emitUserInfo(ObservableEmitter<UserInfoResponse> emitter, UserInfoResponse response, Exception exception) {
        emitter.onNext(response);
        emitter.onComplete();
    }

    private static void fetchCourseArgu(SWarningInfo info, ObservableEmitter<CourseArgResponse> emitter) throws Exception {
        ServiceRegistry.ticketService.getCourseArg(info.courseId, (response, exception) -> emitCourseArgu(emitter, response, exception));
    }

    /**
     * Works like emitUserInfo but for the course. A null here also ends the zip through
     * onUserCourseError.
     */
    private static void emitCourseArgu(ObservableEmitter<CourseArgResponse> emitter, CourseArgResponse response, Exception exception) {
        emitter.onNext(response);
        emitter.onComplete();
    }

    private void onUserCourseReady(Object[] arr) throws Exception {
        hideLoading();
        SUser user = (SUser) arr[0];
        SCourseArgu course = (SCourseArgu) arr[1];
        // A course that is not usable shows a tip and opens no deal screen.
        if (!course.isCanUse()) {
            getHostActivity().showTip(SkinUtils.getString(R.string.description_p_o_kcwkq_wfxf));
            return;
        }
        final List<SCourseArgu> courses = new ArrayList<>();
        courses.add(course);
        // Only non-audition students reach CourseDealActivity. For audition students a log line is
        // written and nothing is shown.
        if (!user.isAudition()) {
            CourseDealActivity.Companion.startWithCallback(getActivity(), user, courses, this::onDealDone);
        } else {//试听学员不能进行售课
            LSLogUtils.dAli("服务异常:", "试听学员提示课时预警");
        }
    }

    /**
     * When either fetch fails, the deal screen is still opened, using a user and a course built
     * only from the row's ids and names.
     */
    private void onUserCourseError(SWarningInfo info, Throwable e) throws Exception {
        hideLoading();
        SUser user = new SUser();
        user.userId = info.userId;
        user.username = info.username;
        user.nickname = info.nickname;
        user.nicknameNote = info.nicknameNote;
        final List<SCourseArgu> courses = new ArrayList<>();
        SCourseArgu course = new SCourseArgu();
        course.id = info.courseId;
        course.title = info.courseTitle;
        courses.add(course);
        if (!user.isAudition()) {
            CourseDealActivity.Companion.startWithCallback(getActivity(), user, courses, this::onDealCancelled);
        } else {//试听学员不能进行售课
            LSLogUtils.dAli("服务异常:", "试听学员提示课时预警");
        }
    }

    /**
     * Both deal callbacks ignore their flag and just reload.
     */
    private void onDealDone(boolean finish) {
        refreshList();
    }

    private void onDealCancelled(boolean canceled) {
        refreshList();
    }

    /**
     * Starts the renewal flow first and then closes the booking dialog.
     */
    private void onBuyConfirmClick(SWarningInfo info, MessageDialog dialog, View v) {
        loadCourseAndUser(info);
        dialog.dismiss();
    }

    /**
     * Shown when no deduction is available for the course. The course title fills the message's
     * format placeholder.
     */
    private void showBookingDialog(SWarningInfo info, SCourseArgu courseArgu) {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_bkcskc));
        String format = SkinUtils.getString(R.string.message_syksbzqwxybm);
        String message = String.format(format, courseArgu.title);
        dialog.setContentText(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_course_zbgm));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_ljgm), (v) -> onBuyConfirmClick(info, dialog, v));
        dialog.show();
    }

    /**
     * Shown when a deduction is possible. The left button leads to the confirm step for notDeduct,
     * and the right button leads to the confirm step for deduct.
     */
    private void showDeductionChoice(SWarningInfo info, SCourseDeductionArgu argu) {
        final NormalDialog normalDialog = new NormalDialog(getActivity());
        normalDialog.show();
        normalDialog.setCloseVisible(true);
        normalDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        normalDialog.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
        normalDialog.setLeftButtonText(SkinUtils.getString(R.string.button_wxbk), v -> onCancelBookingClick(info, normalDialog, v));
        normalDialog.setRightButtonStyle(SkinUtils.getString(R.string.button_bkks), v -> onDeductionChoiceClick(info, argu, normalDialog, v));
    }

    /**
     * The next dialog is opened before this one is dismissed.
     */
    private void onDeductionChoiceClick(SWarningInfo info, SCourseDeductionArgu argu, NormalDialog normalDialog, View v) {
        ClickTracker.onClick(v);
        showDeductionConfirm(info, argu);
        normalDialog.dismiss();
    }

    private void onCancelBookingClick(SWarningInfo info, NormalDialog normalDialog, View v) {
        ClickTracker.onClick(v);
        showCancelBookingDialog(info);
        normalDialog.dismiss();
    }

    /**
     * Confirmation step before deductAndClose sends the request.
     */
    private void showCancelBookingDialog(SWarningInfo info) {
        String text = SkinUtils.getString(R.string.message_qrhctjlwfzjxbk);
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setHideCloseBtn(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setContentText(text);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> deductAndClose(info, dialog, v));
        dialog.show();
    }

    /**
     * Sends teacherService.notDeduct for the whole course, with an empty lectureId. The dialog
     * closes at once, without waiting for the reply.
     */
    private void deductAndClose(SWarningInfo info, final MessageDialog dialog, View v) {
        final UserPeriodArgu argu = new UserPeriodArgu();
        argu.courseId = info.courseId;
        argu.lectureId = "";
        argu.userId = info.userId;
        argu.deductionType = eDeductionType.course;
        ServiceRegistry.teacherService.notDeduct(argu, (response, exception) -> onDeductionDone(response, exception));
        dialog.dismiss();
    }

    /**
     * Only when the error helper reports success does the list reload and event 109 get posted on
     * the app event bus.
     */
    private void onDeductionDone(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithPromptE(getActivity(), response, exception)) {
            refreshList();
            AppBootstrap.appRuntime.eventBus.post(109, null);
        }
    }

    /**
     * The three values fill the message's format placeholders in order: exceeded period, consumed
     * period price, available period.
     */
    private void showDeductionConfirm(SWarningInfo info, SCourseDeductionArgu argu) {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setHideCloseBtn(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_bkcskc));
        String format = SkinUtils.getString(R.string.message_xyksczjbkcsdks);
        String message = String.format(format, argu.getExceedPeriod(), argu.getConsumePeriodPrice(), argu.getAvailablePeriod());
        dialog.setContentText(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> deductCourse(info, dialog, v));
        dialog.show();
    }

    /**
     * Builds the same request as deductAndClose but calls deduct. The reply goes to
     * onBookingCancelResult.
     */
    private void deductCourse(SWarningInfo info, final MessageDialog dialog, View v) {
        final UserPeriodArgu argu = new UserPeriodArgu();
        argu.courseId = info.courseId;
        argu.lectureId = "";
        argu.userId = info.userId;
        argu.deductionType = eDeductionType.course;
        ServiceRegistry.teacherService.deduct(argu, (response, exception) -> onBookingCancelResult(response, exception));
        dialog.dismiss();
    }

    /**
     * On success the list reloads, a toast confirms, and event 109 is posted, the same event that
     * onDeductionDone and onRemindDone post.
     */
    private void onBookingCancelResult(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleError(getActivity(), response, exception)) {
            refreshList();
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_course_bkcg));
            AppBootstrap.appRuntime.eventBus.post(109, null);
        }
    }

    /**
     * Both exceeded lets the user choose in a dialog. Period only goes straight to the deduction
     * flow. Duration only opens the WelveVia screen. When neither is exceeded nothing happens,
     * although showItemMenu never offers the item in that case.
     */
    private void handleSuspendChoice(SWarningInfo info, boolean exceedPeriod, boolean exceedDuration) {
        if (exceedPeriod && exceedDuration) {
            showSuspendDialog(info);
        } else if (exceedPeriod) {
            handleSuspendOnly(info);
        } else if (exceedDuration) {
            openWelveVia(info);
        }
    }

    /**
     * Starts the chain queryCourseArgu, then loadDeductionInfo, then queryDeduction, then
     * handleDeductionArgu. The chain ends in either the booking dialog or the deduction choice.
     */
    private void handleSuspendOnly(SWarningInfo info) {
        queryCourseArgu(info.courseId, (argu) -> loadDeductionInfo(info, argu));
    }

    private void loadDeductionInfo(SWarningInfo info, SCourseArgu argu) {
        // A null course means the course query failed, so the chain stops here.
        if (argu == null) {
            return;
        }
        // The exceeded period is passed as a string, and queryDeduction parses it with PriceFormat
        // before the request is sent.
        queryDeduction(info.courseId, info.userId, info.getExceedClassPeriod(), (deductionArgu) -> handleDeductionArgu(info, argu, deductionArgu));
    }

    private void handleDeductionArgu(SWarningInfo info, SCourseArgu argu, SCourseDeductionArgu deductionArgu) {
        // A null deduction comes from code -2033, or from a code-0 reply without a course. Either
        // way, buying more periods is offered instead.
        if (deductionArgu == null) {
            showBookingDialog(info, argu);
        } else {
            showDeductionChoice(info, deductionArgu);
        }
    }

    private void queryCourseArgu(String courseId, ValueCallback2<SCourseArgu> callback) {
        ServiceRegistry.ticketService.getCourseArg(courseId, (response, exception) -> onCourseArguLoaded(callback, response, exception));
    }

    /**
     * When the request succeeds with a course, the callback gets it. When it succeeds with a null
     * courseDetail, the callback is never called. When it fails, the callback gets null and
     * loadDeductionInfo stops.
     */
    private void onCourseArguLoaded(ValueCallback2<SCourseArgu> callback, CourseArgResponse response, Exception exception) {
        if (ErrorHandler.handleError(getActivity(), response, exception)) {
            if (response.courseDetail != null) {
                callback.onValue(response.courseDetail);
            }
        } else {
            callback.onValue(null);
        }
    }

    private void queryDeduction(String courseId, String userId, String exceedPeriod, ValueCallback2<SCourseDeductionArgu> callback) {
        ServiceRegistry.ticketService.checkCourseCanDeduction(courseId, userId, PriceFormat.companion.parse(exceedPeriod), (response, exception) -> handleDeductionResponse(callback, response, exception));
    }

    private void handleDeductionResponse(ValueCallback2<SCourseDeductionArgu> callback, SCourseDeductionResponse response, Exception exception) {
        // With no response at all, the error helper shows the problem and the chain ends.
        if (response == null) {
            ErrorHandler.handleError(getActivity(), response, exception);
            return;
        }
        // Code 0 passes the returned course on, and that course may itself be null.
        if (response.code == 0) {
            callback.onValue(response.course);
        } else {
            // -2033: no deduction is available for this course
            if (-2033 == response.code) {
                callback.onValue(null);
            } else {
                // Any other code shows the server's message, and the chain ends without a
                // callback.
                ToastUtils.showToast(getActivity(), response.message);
            }
        }
    }

    /**
     * Used only when both the period and the duration are exceeded. Its two buttons lead to the
     * same paths that handleSuspendChoice takes for each case alone.
     */
    private void showSuspendDialog(SWarningInfo info) {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.button_course_cscl));
        dialog.setContentText(SkinUtils.getString(R.string.description_course_qxzcskclxclfs));
        // Buttons use the normal text size for Chinese and a fixed 18px size for other languages.
        dialog.setBtnTextSizeRes(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.font_text_px_18);
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_course_kscsbk), v -> onSuspendChoiceClick(info, dialog, v));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_course_tscsbztx), v -> onSuspendRemindClick(info, dialog, v));
        dialog.show();
        dialog.showCloseButton();
    }

    /**
     * Both buttons start their flow first and then dismiss the dialog.
     */
    private void onSuspendChoiceClick(SWarningInfo info, MessageDialog dialog, View v) {
        handleSuspendOnly(info);
        dialog.dismiss();
    }

    private void onSuspendRemindClick(SWarningInfo info, MessageDialog dialog, View v) {
        openWelveVia(info);
        dialog.dismiss();
    }

    /**
     * Opens the WelveVia screen filtered to this student and course, with the exceeded status set
     * to unHandle and the old-page flag on.
     */
    private void openWelveVia(SWarningInfo info) {
        final SPeriodSearchParam searchParam = new SPeriodSearchParam();
        searchParam.setUserId(info.userId);
        searchParam.setArrangeCourseId(info.courseId);
        searchParam.setArrangeCourseName(info.courseTitle);
        searchParam.setExceedPeriodStatus(eExceedPeriodStatus.unHandle);
        WelveViaParams welveViaParams = new WelveViaParams();
        welveViaParams.setOldPage(true);
        WelveViaActivity.start(getActivity(), info.userId, searchParam, welveViaParams,
            remindDone -> onRemindDone(remindDone));
    }

    /**
     * Nothing happens unless the screen reports remindDone as true.
     */
    private void onRemindDone(boolean remindDone) {
        if (remindDone) {
            refreshList();
            AppBootstrap.appRuntime.eventBus.post(109, null);
        }
    }

    /**
     * The dialog is seeded with the current thresholds, and its result goes to onThresholdSet.
     */
    private void showThresholdDialog() {
        WarningThresholdDialog warningThresholdDialog = new WarningThresholdDialog(getActivity(), SkinUtils.getString(R.string.button_title_kcyj),
                coursePeriodWarnValue, courseDayWarnValue, (skipValidation, coursePeriodValue, courseWarningValue, turnoverWarningValue) -> onThresholdSet(skipValidation, coursePeriodValue, courseWarningValue, turnoverWarningValue));
        warningThresholdDialog.show();
    }

    private void onBatchDone() {
        // Guarded, because calling toggleBatchMode when the mode is already off would turn it back
        // on.
        if (batchMode) {
            toggleBatchMode();
        }
        refreshList();
    }

    /**
     * The key is userId, courseId and buyCourseType together. The same student on two courses
     * therefore gives two separate receivers.
     */
    private void toggleSelectUser(SWarningInfo info) {
        SWarnPushUser searchUser = null;
        for (SWarnPushUser user : selectedUsers) {
            if (user.userId.equals(info.userId) && user.courseId.equals(info.courseId) && user.buyCourseType.equals(info.buyCourseType)) {
                searchUser = user;
                break;
            }
        }

        // A second tap on a selected row removes it. The row's isSelected flag is updated with the
        // list so that the cell's drawing stays in step.
        if (searchUser != null) {
            selectedUsers.remove(searchUser);
            info.isSelected = false;
        } else {
            SWarnPushUser newUser = new SWarnPushUser();
            newUser.userId = info.userId;
            newUser.userName = (TextUtils.isEmpty(info.nicknameNote) ? info.nickname : info.nicknameNote);
            newUser.available = info.availableClassPeriod;
            newUser.remainDays = info.availableClassDuration;
            newUser.courseId = info.courseId;
            newUser.courseTitle = info.courseTitle;
            newUser.buyCourseType = info.buyCourseType;
            newUser.courseGoodsType = eGoodsSourceType.course;
            selectedUsers.add(newUser);
            info.isSelected = true;
        }
    }

    /**
     * Plain paging sends an empty key, so loadWarnings adds no search parameter.
     */
    @Override
    protected void requestPage(int startPos, final int endPos, final ListCallback<SWarningInfo> callback) {
        loadWarnings("", startPos, endPos, callback);
    }

    @Override
    public Class<?> getCellClass() {
        return WarningCourseViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new WarningCourseViewHolder().createView(getContext().getLayoutInflater(), parent);
    }

    @Override
    protected void loadSearchPage(final String key, int startPos, int endPos, final ListCallback<SWarningInfo> callback) {
        loadWarnings(key, startPos, endPos, callback);
    }

    /**
     * Builds a fresh parameter map for every page. remind starts as "-1", the page range is sent
     * as decimal strings, and courseGoodsType is always course.
     */
    private void loadWarnings(String key, int startPos, int endPos, final ListCallback<SWarningInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("remind", "-1");
        params.put("coursePeriodWarnValue", coursePeriodWarnValue);
        params.put("courseDayWarnValue", courseDayWarnValue);
        params.put("lectureType", lectureType.name());
        params.put("startPos", String.valueOf(startPos));
        params.put("endPos", String.valueOf(endPos));
        // The search parameter is sent only for a non-empty key.
        if (!TextUtils.isEmpty(key)) {
            params.put("search", key);
        }
        params.put("courseGoodsType", eGoodsSourceType.course.toString());

        // The filter object is written in place: groupId from the session profile, classHour from
        // the period threshold, and this page's range. Only remind and the non-empty classId,
        // teacherId, courseId, exceeded and tracerId values go into the request. For example, a
        // filter with remind "1" and teacherId "t" sends remind "1" and teacherId "t", and no
        // classId.
        if (warningFilter != null) {
            warningFilter.groupId = AppBootstrap.userSession.profile.groupId;
            warningFilter.classHour = coursePeriodWarnValue;
            warningFilter.startPos = startPos;
            warningFilter.endPos = endPos;
            params.put("remind", warningFilter.remind);
            if (!TextUtils.isEmpty(warningFilter.classId)) {
                params.put("classId", warningFilter.classId);
            }
            if (!TextUtils.isEmpty(warningFilter.teacherId)) {
                params.put("teacherId", warningFilter.teacherId);
            }
            if (!TextUtils.isEmpty(warningFilter.courseId)) {
                params.put("courseId", warningFilter.courseId);
            }
            if (!TextUtils.isEmpty(warningFilter.exceeded)) {
                params.put("exceeded", warningFilter.exceeded);
            }
            if (!TextUtils.isEmpty(warningFilter.tracerId)) {
                params.put("tracerId", warningFilter.tracerId);
            }
        }
        ServiceRegistry.bannerService.getClassPeriodWarnings(params,
                (res, e) -> onWarningsLoaded(callback, res, e));
    }

    /**
     * The loading indicator closes in every case. The page callback runs only when the error
     * helper reports success, and then gets the response's users.
     */
    private void onWarningsLoaded(ListCallback<SWarningInfo> callback, WarningResponse res, Exception e) {
        hideLoading();
        if (ErrorHandler.handleErrorWithMessage(getActivity(), res, e, SkinUtils.getString(R.string.button_title_kcyj))) {
            callback.onDataLoaded(res.users, null);
        }
    }

    /**
     * Always returns false. In batch mode a tap selects or unselects the row, unless the student
     * was already reminded today. Outside batch mode a tap opens the student detail.
     */
    @Override
    public boolean onItemSelected(int position, SWarningInfo data) {
        if (batchMode) {
            if (data.hasRemindedToday) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.description_ytx), Toast.LENGTH_SHORT).show();
                return false;
            }

            toggleSelectUser(data);
            listAdapter.notifyDataSetChanged();
        } else {
            openUserDetail(data.userType, data.userId);
        }
        return false;
    }

    /**
     * userType 0 opens the user info screen. Any other value opens the intention detail screen.
     */
    private void openUserDetail(int userType, String userId) {
        if (userType == 0) {
            ShowUserInfoActivity.launch(getActivity(), userId);
        } else {
            IntentionDetailActivity.startWithUserId(getActivity(), userId);
        }
    }

    /**
     * The flag is set only after the parent has handled the search.
     */
    @Override
    public void onSearch(String text) {
        super.onSearch(text);
        searching = true;
    }

    @Override
    public void onReset() {
        super.onReset();
        searching = false;
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        // Only cells that are a Cell are changed, and visibility is applied as selectability.
        if (convertView.getTag() instanceof Cell) {
            ((Cell) convertView.getTag()).setSelectable(visible);
        }
    }

    /**
     * The null check lets callers such as setWarningFilter and the event callbacks run even when
     * listAdapter has not been set.
     */
    public void refreshList() {
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * The period is formatted through PriceFormat, while the day value is used as is. A
     * NumberFormatException is only logged, and thresholdText keeps its previous text. The
     * parameters hide the fields of the same names.
     */
    private void showThreshold(String coursePeriodWarnValue, String courseDayWarnValue) {
        try {
            String showString = String.format(SkinUtils.getString(R.string.description_kc_warn), PriceFormat.companion.format(coursePeriodWarnValue), courseDayWarnValue);
            thresholdText.setText(showString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same object that loadWarnings writes groupId, classHour and the page range into.
     */
    public SWarningFilter getWarningFilter() {
        return warningFilter;
    }
}
