/*
 * Pull-to-refresh list page of students whose course cards are near or past a remaining-period
 * threshold. requestPage and loadSearchPage both go through loadList, which builds request
 * arguments from the threshold, lecture type, paging range and optional filter, then passes the
 * response to the list callback. Rows come from CourseWarnCardHolder, and bindCell wires each
 * row's operation menu (call, remind, renew, note) and its exceeded tip. A batch mode switched by
 * toggleBatch gathers chosen rows into selectedUsers for one combined reminder. Changing the
 * threshold or filter, or finishing a reminder or renewal, calls refreshList, which reloads while
 * keeping the scroll position.
 */
package app.warning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.course.CourseCardDetailResp;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.gson_WarnPushArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.session.ListCallback;

import ui.cell.Cell;

public class CourseWarnListView extends PullListPage<SWarningInfo> {

    private TextView thresholdText;
    private ImageView editThresholdButton;
    /**
     * Null until setFilter is called; while null, loadList sends only its default arguments.
     */
    private SWarningFilter filter;
    private eLectureType lectureType = eLectureType.all;

    public CourseWarnListView(BaseActivity context, String warnClassHour) {
        super(context, R.layout.subview_warning_course_card);

        // A null or empty threshold falls back to "7".
        classHour = TextUtils.isEmpty(warnClassHour) ? "7" : warnClassHour;
    }

    private void showThreshold(String classHour) {

        //课时预警阈值
        try {
            // On a NumberFormatException the threshold label keeps whatever text it already had.
            thresholdText.setText(String.format(SkinUtils.getString(R.string.description_ks_warn), PriceFormat.Companion.formatNumber(classHour)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showOperationMenu(SWarningInfo item, int pos, CourseWarnCardHolder holder) {

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        // Each menu entry's handler first records the click with ClickTracker and then runs its
        // action for this row's item.
        builder.addItem(SkinUtils.getString(R.string.button_call), v -> callPhone(item, v));
        builder.addItem(SkinUtils.getString(R.string.button_renew_inform), v -> remindUser(item, v));
        builder.addItem(SkinUtils.getString(R.string.button_renew), v -> renewCourse(item, v));
        builder.addItem(SkinUtils.getString(R.string.description_b_zhu), v -> showNote(item, v));

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 200);
        // The drop-down is anchored to this row's operation button.
        builder.setActivityAndAnchor(getContext2(), holder.operationButton);
        builder.buildDropDownDimmed();

    }

    private void callPhone(SWarningInfo item, View v) {
        ClickTracker.onClick(v);
        // An invalid number only shows a toast; ACTION_DIAL opens the dialer with the number
        // filled in but places no call by itself.
        if (!AppUtils.isValidPhoneNumber(item.mobile)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile));
        startActivity2(intent);
    }

    private void remindUser(SWarningInfo item, View v) {
        ClickTracker.onClick(v);

        // A student can be reminded at most once a day. onItemSelected applies the same rule in batch
        // mode.
        if (item.hasRemindedToday) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_ytx), Toast.LENGTH_SHORT).show();
            return;
        }

        gson_WarnPushArgu.SWarnPushUser pushUser = new gson_WarnPushArgu.SWarnPushUser();
        pushUser.userId = item.userId;
        // The display name follows the same note-over-nickname rule as the row.
        pushUser.userName = TextUtils.isEmpty(item.nicknameNote) ? item.nickname : item.nicknameNote;
        pushUser.available = item.availableClassPeriod;
        pushUser.remainDays = item.availableClassDuration;
        pushUser.courseId = item.courseId;
        pushUser.courseTitle = item.courseTitle;
        pushUser.buyCourseType = item.buyCourseType;
        // A single reminder copies the row's own goods type, while batch selection in toggleSelect
        // always uses courseCard.
        pushUser.courseGoodsType = item.courseGoodsType;

        List<gson_WarnPushArgu.SWarnPushUser> pushUserList = new ArrayList<>();
        pushUserList.add(pushUser);

        // The course is recorded on CourseWarningView before the dialog opens, the same order
        // onEnsureClick uses.
        CourseWarningView.setCurrentCourse(item.courseId, item.courseTitle);
        WarningInformDialog informDialog = new WarningInformDialog(getContext2(), pushUserList, true);
        informDialog.setCallback(this::refreshList);
        informDialog.show();
    }

    private void renewCourse(SWarningInfo item, View v) {
        ClickTracker.onClick(v);
        loadDeal(item);
    }

    private void showNote(SWarningInfo item, View v) {
        ClickTracker.onClick(v);
        ShowUserInfoActivity.launchWithType(getContext2(), item.userId, ShowUserInfoActivity.eOpenType.NOTE);
    }

    private void openThresholdDialog() {
        // The dialog starts from the current threshold, and its result arrives in onThresholdSet.
        CourseWarningDialog courseWarningDialog = new CourseWarningDialog(getContext2(), SkinUtils.getString(R.string.title_course_card_warn), classHour, this::onThresholdSet
        );
        courseWarningDialog.show();
    }

    /**
     * Set to true by onSearch and back to false by onReset.
     */
    public boolean searching = false;
    private static final eLectureType[] lectureTypes = {eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

    /**
     * Shows the explanation matching the code stored on a row's tip icon.
     */
    private void showBeyondTip(SWarningInfo item, int code) {

        String tipMsg = "";

        switch (code) {
            case 1:
                tipMsg = SkinUtils.getString(R.string.description_beyond_tip_hour_and_day);
                break;
            case 2:
                tipMsg = SkinUtils.getString(R.string.description_beyond_tip_hour);
                break;
            case 3:
                tipMsg = SkinUtils.getString(R.string.description_beyond_tip_day);
                break;
        }

        // Code 0, which onBeyondClick passes when the icon has no Integer tag, shows nothing.
        if (code == 0) {
            return;
        }

        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(tipMsg);
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
        messageDialog.show();
    }

    private void loadList(String filterText, int startPos, int endPos, ListCallback<SWarningInfo> listCallback) {
        HashMap<String, String> args = new HashMap<>();

        // "-1" is the default remind value, and it is replaced by filter.remind whenever a filter
        // is set.
        args.put("remind", "-1");
        // The threshold goes out as coursePeriodWarnValue, while courseDayWarnValue is always sent
        // as "0".
        args.put("coursePeriodWarnValue", classHour);
        args.put("courseDayWarnValue", "0");
        args.put("lectureType", lectureType.name());
        args.put("startPos", String.valueOf(startPos));
        args.put("endPos", String.valueOf(endPos));
        // requestPage passes "", so the search key is added only for real searches.
        if (!TextUtils.isEmpty(filterText)) {
            args.put("search", filterText);
        }
        args.put("courseGoodsType", eGoodsSourceType.courseCard.toString());

        if (filter != null) {
            // The filter object is updated with the group, threshold and paging of this request,
            // and then its optional fields are copied into the arguments only when non-empty.
            filter.groupId = AppBootstrap.userSession.profile.groupId;
            filter.classHour = classHour;
            filter.startPos = startPos;
            filter.endPos = endPos;

            args.put("remind", filter.remind);

            if (!TextUtils.isEmpty(filter.classId)) {
                args.put("classId", filter.classId);
            }

            if (!TextUtils.isEmpty(filter.teacherId)) {
                args.put("teacherId", filter.teacherId);
            }

            if (!TextUtils.isEmpty(filter.courseCardId)) {
                // The filter's courseCardId is sent under the key "courseId".
                args.put("courseId", filter.courseCardId);
            }

            if (!TextUtils.isEmpty(filter.exceeded)) {
                args.put("exceeded", filter.exceeded);
            }

            if (!TextUtils.isEmpty(filter.tracerId)) {
                args.put("tracerId", filter.tracerId);
            }
        }

        // The response and any error go to onListResponse, which decides whether the callback gets
        // data.
        ServiceRegistry.bannerService.getClassPeriodWarnings(
                args,
                (response, error) -> onListResponse(listCallback, response, error)
        );
    }

    /**
     * Batch selections, created in onRootViewReady, changed by toggleSelect and emptied when batch
     * mode is left.
     */
    private ArrayList<gson_WarnPushArgu.SWarnPushUser> selectedUsers;

    private void openUserDetail(int userType, String userId) {
        // userType 0 opens the user info screen; any other value opens the intention detail
        // screen.
        if (userType == 0)
            ShowUserInfoActivity.launch(getContext2(), userId);
        else
            IntentionDetailActivity.startWithUserId(getContext2(), userId);
    }

    /**
     * Threshold text: set in the constructor, replaced by onThresholdSet, sent with every list
     * request and passed to each row to decide its colouring.
     */
    private String classHour;

    @Override
    protected void requestPage(int startPos, int endPos, ListCallback<SWarningInfo> listCallback) {
        loadList("", startPos, endPos, listCallback);
    }

    /**
     * Setting a filter reloads the list at once with the new arguments.
     */
    public void setFilter(SWarningFilter filter) {
        this.filter = filter;
        refreshList();
    }

    public SWarningFilter getFilter() {
        return filter;
    }

    @Override
    protected void loadSearchPage(String filterText, int startPos, int endPos, ListCallback<SWarningInfo> listCallback) {
        loadList(filterText, startPos, endPos, listCallback);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseWarnCardHolder.class;
    }

    /**
     * True while batch mode is on; it decides whether a row tap selects or opens detail.
     */
    private boolean editing;
    private ColorFiltImageView closeBatchButton;
    private Button ensureButton;
    private Button cancelButton;

    private BatchButton batchButton;

    @Override
    protected void onRootViewReady() {
        closeBatchButton = (ColorFiltImageView) findView3(R.id.manager_batch_btn_close);
        ensureButton = (Button) findView3(R.id.manager_ensure);
        cancelButton = (Button) findView3(R.id.manager_cancel);
        batchButton = (BatchButton) findView3(R.id.manager_batch_btn);
        thresholdText = (TextView) findView3(R.id.manager_warning_threshold);
        editThresholdButton = (ImageView) findView3(R.id.edit_warning_threshold);

        showThreshold(classHour);

        selectedUsers = new ArrayList<>();

        initListView(R.id.warning_students_listview, 20);
        listAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(104), R.string.description_course_warn_no_stu_msg, 0);
        listAdapter.refreshKeepPosition();

        bindClicks();
    }

    @Override
    public void setCellVisible(View itemView, boolean visible) {
        Object tag = itemView.getTag();

        if (tag instanceof Cell) {
            ((Cell) tag).setSelectable(visible);
        }
    }

    private void bindClicks() {

        batchButton.setOnClickListener(this::onBatchClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        closeBatchButton.setOnClickListener(this::onBatchCloseClick);
        ensureButton.setOnClickListener(this::onEnsureClick);
        thresholdText.setOnClickListener(this::onThresholdClick);
        editThresholdButton.setOnClickListener(this::onEditThresholdClick);
        addPendingTask(107, this::onRefreshSignal);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new CourseWarnCardHolder().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int pos, View cellView, SWarningInfo data) {

        if (cellView.getTag() instanceof CourseWarnCardHolder) {
            CourseWarnCardHolder cardHolder = (CourseWarnCardHolder) cellView.getTag();
            // Rows are numbered from 1, so pos 0 shows "1".
            cardHolder.position.setText(String.valueOf(pos + 1));
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift when
            // batch mode toggles.
            cardHolder.warningIcon.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);

            // Listeners are set again on each bind so a reused row captures its current data and
            // position.
            cardHolder.operationButton.setOnClickListener(v -> onOperationClick(data, pos, cardHolder, v));
            cardHolder.tipIcon.setOnClickListener(v -> onBeyondClick(data, cardHolder, v));

            cardHolder.bindInfo(data, classHour);
        }
    }

    @Override
    public boolean onItemSelected(int index, SWarningInfo data) {
        // In batch mode a tap toggles selection and redraws; students reminded today cannot be
        // selected. Outside batch mode a tap opens the student detail.
        if (editing) {

            if (data.hasRemindedToday) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_ytx), Toast.LENGTH_SHORT).show();
                return false;
            }

            toggleSelect(data);
            listAdapter.notifyChanged();
        } else {
            openUserDetail(data.userType, data.userId);
        }
        // Every path returns false.
        return false;
    }

    private void onBeyondClick(SWarningInfo data, CourseWarnCardHolder cardHolder, View v) {
        ClickTracker.onClick(v);
        // A missing or non-Integer tag becomes 0, which showBeyondTip ignores.
        int tag = cardHolder.tipIcon.getTag() instanceof Integer ? (int) cardHolder.tipIcon.getTag() : 0;
        showBeyondTip(data, tag);
    }

    private void onOperationClick(SWarningInfo data, int pos, CourseWarnCardHolder cardHolder, View v) {
        ClickTracker.onClick(v);
        showOperationMenu(data, pos, cardHolder);
    }

    private void onBatchClick(View v) {
        // The batch, cancel and close buttons all call toggleBatch, so each one flips the mode.
        ClickTracker.onClick(v);
        toggleBatch();
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        toggleBatch();
    }

    private void onBatchCloseClick(View v) {
        ClickTracker.onClick(v);
        toggleBatch();
    }

    private void onEnsureClick(View v) {
        ClickTracker.onClick(v);
        // With nothing selected the tap does nothing.
        if (selectedUsers.size() == 0) return;
        // The first selected entry's course is recorded even when the selections span several
        // courses.
        CourseWarningView.setCurrentCourse(selectedUsers.get(0).courseId, selectedUsers.get(0).courseTitle);
        WarningInformDialog informDialog = new WarningInformDialog(getContext2(), selectedUsers, true, eGoodsSourceType.courseCard);
        informDialog.setCallback(this::afterSubmit);
        informDialog.show();
    }

    /**
     * Leaves batch mode first, which clears the selections and row flags, and then reloads.
     */
    private void afterSubmit() {
        if (editing) {
            toggleBatch();
        }
        refreshList();
    }

    private void onThresholdClick(View v) {
        ClickTracker.onClick(v);
        openThresholdDialog();
    }

    private void onEditThresholdClick(View v) {
        ClickTracker.onClick(v);
        openThresholdDialog();
    }

    /**
     * Only classPeriod is used; the other results of the dialog are ignored here.
     */
    private void onThresholdSet(boolean attendClick, String classPeriod, String classDuration, String holdDate) {
        classHour = classPeriod;
        showThreshold(classHour);
        refreshList();
    }

    @Override
    public void onReset() {
        super.onReset();
        searching = false;
    }

    @Override
    public void onSearch(String search) {
        super.onSearch(search);
        searching = true;
    }

    private void onListResponse(ListCallback<SWarningInfo> listCallback, WarningResponse response, Exception e) {
        // Loading is dismissed on success and on error; the callback receives users only when
        // ErrorHandler reports success.
        dismissLoading2();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.button_title_kcyj))) {
            listCallback.onDataLoaded(response.users, null);
        }
    }

    /**
     * Flips batch mode and swaps the batch button for the close, ensure and cancel controls.
     */
    private void toggleBatch() {

        editing = !editing;
        batchButton.setVisibility(editing ? View.GONE : View.VISIBLE);

        closeBatchButton.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
        ensureButton.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
        cancelButton.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);

        if (!editing) {
            // On leaving batch mode both the selection list and each loaded item's isSelected flag
            // are cleared, so no row stays marked.
            selectedUsers.clear();

            for (SWarningInfo user : listAdapter.getItems()) {
                user.isSelected = false;
            }
        }

        // Redrawing makes bindCell run again, which updates every row's selection icon visibility.
        listAdapter.notifyChanged();
    }

    private void toggleSelect(SWarningInfo item) {

        // A selection is identified by userId, courseId and buyCourseType together, so one student
        // with two different cards can be selected twice.
        gson_WarnPushArgu.SWarnPushUser selected = null;
        for (gson_WarnPushArgu.SWarnPushUser one : selectedUsers) {
            if (one.userId.equals(item.userId) && one.courseId.equals(item.courseId) && one.buyCourseType.equals(item.buyCourseType)) {
                selected = one;
                break;
            }
        }

        if (selected != null) {
            selectedUsers.remove(selected);
            item.isSelected = false;
        } else {
            gson_WarnPushArgu.SWarnPushUser pushUser = new gson_WarnPushArgu.SWarnPushUser();
            pushUser.userId = item.userId;
            pushUser.userName = TextUtils.isEmpty(item.nicknameNote) ? item.nickname : item.nicknameNote;
            pushUser.available = item.availableClassPeriod;
            pushUser.remainDays = item.availableClassDuration;
            pushUser.courseId = item.courseId;
            pushUser.courseTitle = item.courseTitle;
            pushUser.buyCourseType = item.buyCourseType;
            pushUser.courseGoodsType = eGoodsSourceType.courseCard;

            selectedUsers.add(pushUser);
            item.isSelected = true;
        }
    }

    @SuppressLint("CheckResult")
    private void loadDeal(SWarningInfo item) {

        showLoading2();

        Observable.zip(
                Observable.<UserInfoResponse>create(e -> fetchUserInfo(item, e)).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                Observable.<CourseCardDetailResp>create(e -> fetchCourseDetail(item, e)).subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                (user, courseCardDetail) -> {
                    Object[] res = new Object[2];
                    res[0] = user.user;
                    res[1] = courseCardDetail.getCourseCards();
                    return res;
                }
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onCourseDealReady, error -> onDealFallback(item, error));
    }

    private static void fetchUserInfo(SWarningInfo item, ObservableEmitter<UserInfoResponse> flow) throws Exception {
        ServiceRegistry.userService.getUserInfo(item.userId, (response, error) -> emitUserInfo(flow, response, error));
    }

    private static void fetchCourseDetail(SWarningInfo item, ObservableEmitter<CourseCardDetailResp> flow) throws Exception {
        ServiceRegistry.ticketService.getCourseCardDetail(item.courseId, (response, error) -> emitCourse(flow, response, error));
    }

    private static void emitUserInfo(ObservableEmitter<UserInfoResponse> flow, UserInfoResponse response, Exception error) {
        // Each request emits one item and then completes, so zip produces exactly one pair.
        flow.onNext(response);
        flow.onComplete();
    }

    private static void emitCourse(ObservableEmitter<CourseCardDetailResp> flow, CourseCardDetailResp response, Exception error) {
        flow.onNext(response);
        flow.onComplete();
    }

    private void onCourseDealReady(Object[] data) throws Exception {
        dismissLoading2();

        SUser user = (SUser) data[0];
        CourseTimeCard selectable = (CourseTimeCard) data[1];

        // A disabled card shows a message and does not open the renewal screen.
        if (!selectable.getEnable()) {
            showShortMessage(SkinUtils.getString(R.string.description_p_o_kskwkq_wfxf));
            return;
        }

        // For audition users nothing opens; the case is only logged.
        if (!user.isAudition()) {
            List<CourseTimeCard> courseList = new ArrayList<>();
            courseList.add(selectable);
            CourseDealActivity.Companion.startWithCallback(getContext2(), user, courseList, this::onRenewDone);
        } else {
            LSLogUtils.dAli("服务异常:", "试听学员提示课时卡预警");
        }
    }

    private void onRenewDone(boolean changed) {
        refreshList();
    }

    private void onDealFallback(SWarningInfo item, Throwable error) throws Exception {
        // Builds a minimal user and course card from the row itself, so renewal can still open
        // when the detail requests fail; the enable check is skipped on this path.
        dismissLoading2();
        SUser user = new SUser();
        user.userId = item.userId;
        user.username = item.username;
        user.nickname = item.nickname;
        user.nicknameNote = item.nicknameNote;

        List<CourseTimeCard> courseList = new ArrayList<>();
        CourseTimeCard selectable = new CourseTimeCard();
        selectable.setCourseCardId(item.courseId);
        selectable.setTitle(item.courseTitle);

        courseList.add(selectable);
        if (!user.isAudition()) {
            CourseDealActivity.Companion.startWithCallback(getContext2(), user, courseList, this::onDealDone);
        } else {
            LSLogUtils.dAli("服务异常:", "试听学员提示课时卡预警");
        }
    }

    private void onDealDone(boolean changed) {
        refreshList();
    }

    /**
     * The signal registered in bindClicks ignores its arguments and just reloads.
     */
    private void onRefreshSignal(int what, Object payload) {
        refreshList();
    }

    public void refreshList() {
        // listAdapter is null until initListView runs in onRootViewReady, so earlier calls do
        // nothing.
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }
}
