/*
 * Shows one student's lesson consumption records as a paged list and lets staff act on each
 * record. Actions include opening the lecture's details, taking attendance or editing a consumed
 * record's status, confirming that a lesson is not deducted, and deducting a lesson over the
 * limit. When the root view is ready, the class inflates its layout and may add a header with a
 * filter button. It then loads the student, builds the paged list and requests the first page. The
 * list calls back into loadPage, createCellView and bindCell. The shared searchParam drives page
 * requests, the filter popups and the empty-list message. Record changes reach the owner through
 * RefreshCallback, a list refresh, the dataChanged flag or an event-bus message.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserPeriodArgu;
import com.quanevan.service.social.model.course.ConsumePeriodResponse;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseDeductionArgu;
import com.quanevan.service.social.model.course.SCourseDeductionResponse;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eDeductionType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NormalDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.WelveViaCell_V3;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.zhy.autolayout.AutoLinearLayout;

import app.course.manager.WelveViaCellHolder;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serves as both the page loader and the cell renderer of its own PagedListView, so initList
 * passes this instance twice to the list.
 */
public class ConsumePeriodListView extends RightBaseFragment2 implements PagedLoader<SConsumePeriod>, CellRenderer<SConsumePeriod> {

    /**
     * Created only in onRootViewReady when hasRecords is false, so it stays null otherwise and
     * setupBackButton is reached only on that path.
     */
    private HeaderTitleFragment rightButton;
    /**
     * Starts from the student id and status given to the constructor. Filter popups replace it
     * whole through updateSearchParam.
     */
    private SPeriodSearchParam searchParam;//课时消耗记录搜索参数
    private PagedListView<SConsumePeriod, ListView> pageList;
    /**
     * Defaults to true. Only setHasRecords called before onRootViewReady decides whether the
     * header and filter button are added. It is also read later to choose the empty-list text.
     */
    private boolean hasRecords = true;
    /**
     * Chooses between the two cell types in getCellClass and createCellView, and in compact mode
     * clears the content background and padding.
     */
    private boolean compactMode2;
    /**
     * Only takes effect if enableExtraAction runs before onRootViewReady, which builds the header
     * with the two-argument constructor and wires the back button.
     */
    private boolean extraActionEnabled;//为 true 时显示返回按钮
    /**
     * Set to true after a successful deduction or not-deduct request and read through
     * isDataChanged. Nothing in this class sets it back to false.
     */
    private boolean dataChanged;
    private final eLectureStatus lectureStatus; //课时状态
    private final String userId;//学生ID
    /**
     * Called after attendance or leave submission so the owner can refresh; this view does not
     * reload its own list in that case.
     */
    private final RefreshCallback callback;

    /**
     * Cached per status and reused, so each popup is built once and later only receives the
     * current search parameters.
     */
    private LessonSearchPopup doneFilterPopup, pendingFilterPopup;
    /**
     * Assigned in initList once the student loads. bindCell reads its audition flag and the
     * lesson-card screen receives it.
     */
    private SUser user;

    /**
     * Implemented by the owner of this view, which decides how to reload after an attendance
     * change.
     */
    public interface RefreshCallback {
        void onRecordsChanged();
    }

    /**
     * 学生学习记录页面
     *
     * @param callback 用来刷新页面
     */
    public ConsumePeriodListView(BaseActivity activity, String userId, eLectureStatus status, SPeriodSearchParam searchParam, RefreshCallback callback, boolean compactMode) {
        super(activity);
        this.userId = userId;
        this.lectureStatus = status;
        this.callback = callback;
        this.compactMode2 = compactMode;
        // A fresh parameter is built first so that a null argument still leaves a valid query for
        // this student and status. mergeSearchParam then overlays the supplied fields.
        this.searchParam = new SPeriodSearchParam(this.userId, this.lectureStatus);
        mergeSearchParam(searchParam);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The layout must be inflated before the findView3 lookups below, which read views from
        // it.
        inflateContainerStub(R.layout.subview_lesson_record);

        // The header and filter button appear only when hasRecords was set to false beforehand.
        if (!hasRecords) {
            if (extraActionEnabled) {
                rightButton = new HeaderTitleFragment(SkinUtils.getString(R.string.button_wqhg), true);
            } else {
                rightButton = new HeaderTitleFragment(SkinUtils.getString(R.string.button_wqhg));
            }
            addHeaderView(rightButton);

            // The back button is wired after addHeaderView because it needs the header's view to
            // exist.
            if (extraActionEnabled) {
                setupBackButton();
            }
            rightButton.addRightButton(SkinUtils.getString(R.string.button_shai_xuan)).setOnClickListener(v -> onFilterClicked(v));
        }

        // Both views come from subview_lesson_record inflated above.
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findView3(R.id.pull_to_refresh_list_view);
        AutoLinearLayout ll_content = (AutoLinearLayout) findView3(R.id.ll_content);
        //去除自带分割线，使用cell中的
        pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both the selector and the divider are made transparent so that only the divider spacing
        // remains.
        pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshListView.setDividerHeight(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.list_cell_divider_height));
        // The list is created only after the student loads. If that load fails or returns no user,
        // pageList stays null, and updateSearchParam and finishRefresh do nothing.
        loadCurrentUser(user -> initList(pullToRefreshListView, user));
        if (compactMode2) {
            ll_content.setBackgroundResource(0);
            ll_content.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Must be called before onRootViewReady to affect the header.
     */
    public void enableExtraAction() {
        this.extraActionEnabled = true;
    }

    /**
     * Fetches the student for userId and passes it to onLoaded only when the request succeeds and
     * returns a user. Otherwise onLoaded is not called at all.
     */
    private void loadCurrentUser(ValueCallback2<SUser> onLoaded) {
        ServiceRegistry.userService.getUser(userId, (r, e) -> onUserLoaded(onLoaded, r, e));
    }

    private void onUserLoaded(ValueCallback2<SUser> onLoaded, GetUserResponse r, Exception e) {
        if (ErrorHandler.handleError(getContext2(), r, e)) {
            if (r.user != null) {
                onLoaded.onValue(r.user);
            }
        }
    }

    /**
     * Stores the loaded student, builds a list with a page size of 20 that uses this class as
     * loader and renderer, and attaches the selection handler.
     */
    private void initList(PullToRefreshListView pullToRefreshListView, SUser user) {
        this.user = user;
        pageList = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        pageList.setItemSelectListener(new ItemSelectListener<SConsumePeriod>() {
            @Override
            public boolean onItemSelected(int index, SConsumePeriod item) {
                // Tapping a record fetches its full lecture under a loading indicator, which is
                // dismissed whatever the outcome.
                if (item != null) {
                    getContext2().showLoadingOnUi();
                    ServiceRegistry.ticketService.getLecture(item.getLectureId(), new ResponseCallback<LectureResponse>() {
                        @Override
                        public void onResult(LectureResponse response, Exception ex) {
                            getContext2().dismissLoading();
                            if (ErrorHandler.handleErrorInActivity(response, ex, "")) {
                                if (response.lecture != null) {
                                    // The record's group name is copied onto the fetched lecture
                                    // before the details screen opens.
                                    response.lecture.groupName = item.getGroupName();
                                    CourseDetailV3Activity.Companion.startForResultWithLecture(getContext2().getHostActivity2(), response.lecture, (resultCode, data) -> {
                                    });
                                }
                            }
                        }
                    });
                }
                return false;
            }
        });
        // Requests the first page, which calls loadPage.
        pageList.loadNextPage();
    }

    /**
     * Recreates a default parameter from the student id and status if the field was cleared, so
     * callers never receive null.
     */
    public SPeriodSearchParam getSearchParam() {
        if (searchParam == null) {
            searchParam = new SPeriodSearchParam(userId, lectureStatus);
        }
        return searchParam;
    }

    /**
     * A null param keeps the current parameters but still reloads. Before the list exists, the
     * call only stores the parameters.
     */
    public void updateSearchParam(SPeriodSearchParam param) {
        if (param != null) {
            this.searchParam = param;
        }
        if (pageList != null) {
            pageList.resetAndLoad();
        }
    }

    /**
     * Copies only the non-empty string fields, so a blank field never clears a value already set.
     * For example, a param with groupId g1 and an empty teacherId sets the group and keeps the
     * teacher. The status and exceed-status values are merged only when this view lists done
     * lectures.
     */
    public void mergeSearchParam(SPeriodSearchParam param) {
        if (searchParam != null && param != null) {
            if(!TextUtils.isEmpty(param.getGroupId())) {
                searchParam.setGroupId(param.getGroupId());
            }
            if(!TextUtils.isEmpty(param.getGroupName())) {
                searchParam.setGroupName(param.getGroupName());
            }
            if(!TextUtils.isEmpty(param.getArrangeCourseId())) {
                searchParam.setArrangeCourseId(param.getArrangeCourseId());
            }
            if(!TextUtils.isEmpty(param.getArrangeCourseName())) {
                searchParam.setArrangeCourseName(param.getArrangeCourseName());
            }
            if(!TextUtils.isEmpty(param.getTeacherId())) {
                searchParam.setTeacherId(param.getTeacherId());
            }
            if(!TextUtils.isEmpty(param.getTeacherName())) {
                searchParam.setTeacherName(param.getTeacherName());
            }
            if (eLectureStatus.done.equals(lectureStatus)) {
                if (param.getLectureStatus() != null) {
                    searchParam.setLectureStatus(param.getLectureStatus());
                }
                if (param.getExceedPeriodStatus() != null) {
                    searchParam.setExceedPeriodStatus(param.getExceedPeriodStatus());
                }
            }
        }
    }

    @Override
    public void release2() {
        super.release2();
        if (doneFilterPopup != null) {
            doneFilterPopup = null;
        }
        if (pendingFilterPopup != null) {
            pendingFilterPopup = null;
        }
    }

    /**
     * Shows a one-button informational dialog whose button has no click action.
     */
    public void showHelpDialog() {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
        dialog.setMessageText(SkinUtils.getString(R.string.message_help_kxje));
        dialog.show();
    }

    /**
     * Reloads while keeping the scroll position. Does nothing before initList has created the
     * list.
     */
    public void finishRefresh() {
        if (pageList != null) {
            pageList.refreshKeepPosition();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return compactMode2 ? WelveViaCell_V3.class : WelveViaCellHolder.class;
    }

    @Override
    public void bindCell(int position, View convertView, final SConsumePeriod itemData) {
        // Compact cell branch: the status text, the exceed or deduction actions and the edit or
        // roll-call buttons all depend on the status this view lists.
        if (convertView.getTag() instanceof WelveViaCell_V3) {
            WelveViaCell_V3 compactHolder = (WelveViaCell_V3) convertView.getTag();
            // For lectures not yet done, the layout guideline moves to 65 percent of the width.
            if (lectureStatus != eLectureStatus.done) {
                compactHolder.guideline.setGuidelinePercent(0.65f);
            }
            compactHolder.resetIfInactive(eLectureStatus.done == lectureStatus);
            compactHolder.bind(position, itemData, false);
            compactHolder.setStatusText(eLectureStatus.done.equals(lectureStatus), itemData);
            // Reads user, which is set before the list exists, so cells are bound only after the
            // student has loaded. The handle action confirms not deducting; the deduct action
            // starts the course-check chain in loadCourseForCancel.
            compactHolder.bindExceedStatus(itemData, user.isAudition(),new WelveViaCell_V3.CellActionListener() {
                @Override
                public void onHandle() {
                    showConsumeConfirm(itemData);
                }

                @Override
                public void onDeduct() {
                    loadCourseForCancel(itemData);
                }
            });
            // View-only sessions get no edit button. For other sessions, done records show it only
            // while the course has not ended, and pending records show the roll-call button
            // instead.
            if (AppBootstrap.userSession.isViewOnly()) {
                compactHolder.editStatusView.setVisibility(View.GONE);
            } else {
                if (lectureStatus == eLectureStatus.done) {
                    compactHolder.editStatusView.setVisibility(itemData.hasCourseEnd ? View.GONE : View.VISIBLE);
                    compactHolder.editStatusView.setOnClickListener(itemData.hasCourseEnd ? null : v -> {
                        // 编辑课时消耗状态
                        onAttendPanelClicked(itemData, v);
                    });
                } else {
                    compactHolder.editStatusView.setVisibility(View.GONE);
                    compactHolder.rollCallView.setVisibility(View.VISIBLE);
                    // The roll-call button stays visible for ended courses but gets no click
                    // action and shows different text.
                    compactHolder.rollCallView.setOnClickListener(itemData.hasCourseEnd ? null : v -> {
                        // 点名
                        onCellAttend(itemData, v);
                    });
                    compactHolder.rollCallView.setText(SkinUtils.getString(itemData.hasCourseEnd ? R.string.description_finish_not_dot : R.string.description_qdm));
                }
            }

            // Restricted and view-only sessions hide the lesson money row and its separator line.
            if (AppBootstrap.userSession.isRestricted() || AppBootstrap.userSession.isViewOnly()) {
                compactHolder.line1.setVisibility(View.GONE);
                compactHolder.lessonMoneyView.setVisibility(View.GONE);
            }
        }
        // Full cell branch: the time row receives the previous record for comparison. For example,
        // position 3 gets item 2 and position 0 gets null.
        if (convertView.getTag() instanceof WelveViaCellHolder) {
            WelveViaCellHolder compactHolder = (WelveViaCellHolder) convertView.getTag();
            compactHolder.bind(position, itemData, false);
            int previousPosition = position - 1;
            compactHolder.bindTimeRow(position, itemData, false, position >= 1 ? pageList.getData(previousPosition) : null);
            compactHolder.showStatus(eLectureStatus.done.equals(lectureStatus), itemData);
            compactHolder.bindDeductionText(itemData, user.isAudition(),
                    () -> onCellConfirmConsume(itemData)
            );
            compactHolder.commentButton.setOnClickListener(v -> onRemarkClicked(itemData, v));
        }
    }


    /**
     * Both the roll-call and the edit buttons lead to the same attendance flow; only the tracked
     * view differs.
     */
    private void onCellAttend(SConsumePeriod itemData, View v) {
        ClickTracker.onClick(v);
        startAttendance(itemData);
    }

    private void onAttendPanelClicked(SConsumePeriod itemData, View v) {
        ClickTracker.onClick(v);
        startAttendance(itemData);
    }

    /**
     * Sets the record's schedule flag from hasGratis, then fetches the student again before the
     * dialog opens, so the dialog uses fresh user data rather than the cached field.
     */
    private void startAttendance(SConsumePeriod itemData) {
        itemData.setScheduleCourse2School(itemData.hasGratis());
        loadCurrentUser(user -> startAttendWithUser(itemData, user));
    }

    private void onCellConfirmConsume(SConsumePeriod itemData) {
        showConsumeConfirm(itemData);
    }

    /**
     * Auto-consumed records get a different warning text. Only the confirm button calls
     * requestLectureCancel, and always with true.
     */
    private void showConsumeConfirm(SConsumePeriod item) {
        String message = !item.isAutoConsume()
                ? SkinUtils.getString(R.string.message_qrhctjlwfzjxbk)
                : SkinUtils.getString(R.string.message_qrhjbzdbccsjxtx);
        showConfirmDialog(message, confirm -> requestLectureCancel(item, confirm));
    }

    /**
     * Used by the cannot-consume dialog: it opens the not-deduct confirmation, then closes the
     * calling dialog.
     */
    private void onConsumeConfirmed(SConsumePeriod item, MessageDialog dialog, View v) {
        showConsumeConfirm(item);
        dialog.dismiss();
    }


    private void startAttendWithUser(SConsumePeriod itemData, SUser user) {
        // The dialog hands back a leave argument, which goes to submitLectureLeave.
        LectureCardHelper.showConsumeDialog(getContext2(), itemData, user, this::submitLectureLeave);
    }

    /**
     * A null argument means nothing was chosen, so no loading indicator is shown and no request is
     * made.
     */
    private void submitLectureLeave(SLectureLeaveArgu argu) {
        if (argu != null) {
            getContext2().showLoadingOnUi();
            LectureCardHelper.submitLeaveArgu(new Handler(), argu, success -> onLectureLeaveFinished(success), this::refreshOnFailure);
        }
    }

    /**
     * Closes the loading indicator shown in submitLectureLeave and notifies the owner only on
     * success and only once the list exists.
     */
    private void onLectureLeaveFinished(boolean success) {
        getContext2().dismissLoading();
        if (success) {
            if (pageList != null) {
                callback.onRecordsChanged();
            }
        }
    }

    /**
     * Notifies the owner when the failure callback reports true and the list exists.
     */
    private void refreshOnFailure(boolean any) {
        if(any) {
            if (pageList != null) {
                callback.onRecordsChanged();
            }
        }
    }

    /**
     * Deduction chain: load the course, check with the server whether it can be deducted, then
     * show either the cannot-consume dialog or the choice dialog.
     */
    private void loadCourseForCancel(SConsumePeriod period) {
        loadCourseDetail(period, course -> deductCourseIfNeeded(period, course));
    }

    private void loadCourseDetail(SConsumePeriod period, ValueCallback2<SCourseArgu> onLoaded) {
        ServiceRegistry.ticketService.getCourseArg(period.getFormworkCourseId(), (r, e) -> onCourseDetailLoaded(onLoaded, r, e));
    }

    /**
     * A failed request passes null, which ends the chain in deductCourseIfNeeded. A successful
     * response without course details calls nothing.
     */
    private void onCourseDetailLoaded(ValueCallback2<SCourseArgu> onLoaded, CourseArgResponse r, Exception e) {
        if (ErrorHandler.handleError(getContext2(), r, e)) {
            if (r.courseDetail != null) {
                onLoaded.onValue(r.courseDetail);
            }
        } else {
            onLoaded.onValue(null);
        }
    }

    private void deductCourseIfNeeded(SConsumePeriod period, SCourseArgu course) {
        if (course == null) {
            return;
        }
        loadDeductionArgu(period.getFormworkCourseId(), userId, period.getExceedPeriod(), argu -> handleDeductArgu(period, argu));
    }

    /**
     * The exceed-period string is reformatted as a number before it is sent with the course and
     * student ids.
     */
    private void loadDeductionArgu(String courseId, String userId, String exceedPeriod, ValueCallback2<SCourseDeductionArgu> onLoaded) {
        ServiceRegistry.ticketService.checkCourseCanDeduction(courseId, userId, PriceFormat.companion.formatNumberString(exceedPeriod), (r, e) -> onDeductionResult(onLoaded, r, e));
    }

    /**
     * Code 0 passes the course on. Code -2033 passes null, which opens the cannot-consume dialog.
     * Any other code, or a failed request, shows the message and ends the flow.
     */
    private void onDeductionResult(ValueCallback2<SCourseDeductionArgu> onLoaded, SCourseDeductionResponse r, Exception e) {
        if (r == null) {
            ErrorHandler.handleErrorWithPromptE(getContext2(), r, e);
            return;
        }
        int code = r.code;
        if (code == 0) {
            onLoaded.onValue(r.course);
        } else if (-2033 == code) {
            onLoaded.onValue(null);
        } else {
            ToastUtils.showToast(getContext2(), r.message);
        }
    }

    /**
     * A null argument comes from the -2033 code in onDeductionResult.
     */
    private void handleDeductArgu(SConsumePeriod period, SCourseDeductionArgu argu) {
        if (argu == null) {
            showCannotConsumeDialog(period);
        } else {
            showBookOrCancelDialog(period, argu);
        }
    }

    /**
     * The record's course title fills the message. One button leads to the not-deduct confirmation
     * and the default button to the lesson-card path.
     */
    private void showCannotConsumeDialog(SConsumePeriod item) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_bkcskc));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_syksbzqwxybm), item.getCourseTitle()));
        dialog.addButton(SkinUtils.getString(R.string.button_wxbk), v -> onConsumeConfirmed(item, dialog, v));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_ljgm), v -> onUseLessonCardClicked(item, dialog, v));
        dialog.show();
    }

    /**
     * If the record cannot use a card, opens card selection on tab index 1, set up to go on to
     * buying a course for the cached student. Otherwise it loads the student and course and opens
     * the course deal screen. The dialog closes in both cases.
     */
    private void onUseLessonCardClicked(SConsumePeriod item, MessageDialog dialog, View v) {
        if (!item.isCanUse()) {
            SelectLessonCardParam param = new SelectLessonCardParam();
            param.setJumpBuyCourse(true, user);
            param.setTabIndex(1);
            SelectLessonCardActivity.start(getContext2().getHostActivity2(), param, null);
            dialog.dismiss();
        } else {
            loadUserAndCourse(item.getFormworkCourseId(), userId, (user, arg) -> openCourseDeal(user, arg));
            dialog.dismiss();
        }
    }

    /**
     * Starts the user and course requests together. Each callback stores its result and fires
     * onLoaded only if the other result is already present. For example, if the course arrives
     * first it waits, and the later user callback adds the course and fires with a one-item list.
     * If either request fails, onLoaded never runs.
     */
    private void loadUserAndCourse(String courseId, String userId, PairCallback<SUser, List<SCourseArgu>> onLoaded) {
        AtomicReference<SUser> userRef = new AtomicReference<>();
        AtomicReference<SCourseArgu> courseRef = new AtomicReference<>();
        List<SCourseArgu> argus = new ArrayList<>();
        loadCurrentUser(u -> onUserAndCourseLoaded(userRef, courseRef, argus, onLoaded, u));
        ServiceRegistry.ticketService.getCourseArg(courseId, (r, e) -> onCourseArgLoadedForBooking(courseRef, userRef, argus, onLoaded, r, e));
    }

    private static void onUserAndCourseLoaded(AtomicReference<SUser> userRef, AtomicReference<SCourseArgu> courseRef, List<SCourseArgu> argus, PairCallback onLoaded, SUser u) {
        userRef.set(u);
        if (courseRef.get() != null) {
            argus.add((SCourseArgu) courseRef.get());
            onLoaded.onResult(userRef.get(), argus);
        }
    }

    private void onCourseArgLoadedForBooking(AtomicReference<SCourseArgu> courseRef, AtomicReference<SUser> userRef, List<SCourseArgu> argus, PairCallback onLoaded, CourseArgResponse r, Exception e) {
        if (ErrorHandler.handleError(getContext2(), r, e)) {
            if (r.courseDetail != null) {
                courseRef.set(r.courseDetail);
                if (userRef.get() != null) {
                    argus.add(courseRef.get());
                    onLoaded.onResult(userRef.get(), argus);
                }
            }
        }
    }

    private void openCourseDeal(SUser user, List<SCourseArgu> argus) {
        // Whatever the deal screen returns, the list is refreshed with its scroll position kept.
        CourseDealActivity.Companion.startWithFlag(getContext2(), user, true, argus, this::onCardUsedResult);
    }

    private void onCardUsedResult(boolean changed) {
        finishRefresh();
    }

    /**
     * Opens the remark page with the signed-in staff member's id and nickname and the record's
     * course title, lecture id and lesson index.
     */
    private void openRemarkDetail(SConsumePeriod itemData) {
        BaseActivity activity = getContext2();
        MyProfile profile = AppBootstrap.userSession.profile;
        RemarkDetailWebActivity.start(activity, false, profile.userId, profile.nickname, itemData.getCourseTitle(), itemData.getLectureId(), itemData.getLessonIndex());
    }

    /**
     * The left button goes back to the not-deduct confirmation. The right button opens the
     * over-limit deduction dialog with the argument returned by the server check.
     */
    private void showBookOrCancelDialog(SConsumePeriod itemData, SCourseDeductionArgu argu) {
        NormalDialog dlg = new NormalDialog(getContext2());
        dlg.show();
        dlg.setCloseVisible(true);
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
        dlg.setLeftButtonText(SkinUtils.getString(R.string.button_wxbk), v -> onCancelBookingClicked(itemData, dlg, v));
        dlg.setRightButtonStyle(SkinUtils.getString(R.string.button_bkks), v -> onCourseDeductClicked(itemData, argu, dlg, v));
    }

    private void onCancelBookingClicked(SConsumePeriod item, NormalDialog dialog, View v) {
        ClickTracker.onClick(v);
        showConsumeConfirm(item);
        dialog.dismiss();
    }

    private void onCourseDeductClicked(SConsumePeriod itemData, SCourseDeductionArgu argu, NormalDialog dlgSelect, View v) {
        ClickTracker.onClick(v);
        SCourseDeductionArgu deduction = argu;
        showExceedDeductDialog(itemData, deduction);
        dlgSelect.dismiss();
    }

    /**
     * The three server values are unboxed with doubleValue, so the argument must carry all three
     * before they are formatted into the message.
     */
    private void showExceedDeductDialog(SConsumePeriod item, SCourseDeductionArgu argu) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setCloseVisible(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_bkcskc));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_xyksczjbkcsdks),
                PriceFormat.companion.formatNullableDouble(argu.getExceedPeriod().doubleValue()),
                PriceFormat.companion.formatNullableDouble(argu.getConsumePeriodPrice().doubleValue()),
                PriceFormat.companion.formatNullableDouble(argu.getAvailablePeriod().doubleValue())));
        dialog.addCancelButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> onDeductConfirmed(item, dialog, v));
        dialog.show();
    }

    private void onDeductConfirmed(SConsumePeriod itemData, MessageDialog dialog, View v) {
        requestLectureDeduction(itemData);
        dialog.dismiss();
    }

    /**
     * Builds a lecture-type deduction request for this record and student. Unlike the not-deduct
     * request, it sends no start date.
     */
    private void requestLectureDeduction(SConsumePeriod itemData) {
        UserPeriodArgu argu = new UserPeriodArgu();
        argu.courseId = itemData.getFormworkCourseId();
        argu.lectureId = itemData.getLectureId();
        argu.userId = userId;
        argu.deductionType = eDeductionType.lecture;
        ServiceRegistry.teacherService.deduct(argu, (r, e) -> onLectureDeductFinished(r, e));
    }

    /**
     * The refresh and the changed flag happen only when the list exists.
     */
    private void onLectureDeductFinished(ServiceResponse r, Exception e) {
        if (ErrorHandler.handleError(getContext2(), r, e)) {
            if (pageList != null) {
                pageList.refreshKeepPosition();
                dataChanged = true;
            }
        }
    }

    /**
     * Does nothing unless the dialog reported confirmation. The request also carries the lecture's
     * start date.
     */
    private void requestLectureCancel(SConsumePeriod itemData, boolean isOk) {
        if (isOk) {
            UserPeriodArgu argu = new UserPeriodArgu();
            argu.courseId = itemData.getFormworkCourseId();
            argu.lectureId = itemData.getLectureId();
            argu.userId = userId;
            argu.startDate = itemData.getStartDate();
            argu.deductionType = eDeductionType.lecture;
            ServiceRegistry.teacherService.notDeduct(argu, (r, e) -> onLectureCancelResult(r, e));
        }
    }

    /**
     * On success, refreshes the list in place, marks the data changed and posts event code 101 on
     * the app event bus.
     */
    private void onLectureCancelResult(ServiceResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), r, e)) {
            pageList.refreshKeepPosition();
            dataChanged = true;
            AppBootstrap.appRuntime.eventBus.send(101);
        }
    }

    private void onRemarkClicked(SConsumePeriod itemData, View v) {
        ClickTracker.onClick(v);
        openRemarkDetail(itemData);
    }

    /**
     * The back button is shown and wired only if the header provides one. Any exception is printed
     * and the header stays as it is.
     */
    private void setupBackButton() {
        try {
            if (rightButton.getBackButtonView() != null) {
                rightButton.getBackButtonView().setVisibility(View.VISIBLE);
                rightButton.getBackButtonView().setOnClickListener(v -> onBackClicked(v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        getContext2().finish();
    }

    /**
     * Picks the popup by the lecture-call status in the current parameters, so done and pending
     * filters keep separate popup instances.
     */
    private void onFilterClicked(View v) {
        ClickTracker.onClick(v);
        SPeriodSearchParam param = getSearchParam();
        if (eLectureStatus.done.equals(param.getLectureCallStatus())) {
            if (doneFilterPopup == null) {
                doneFilterPopup = new LessonSearchPopup(getContext2(), param, searchParam -> onFilterDoneChanged(searchParam));
            } else {
                doneFilterPopup.setSearchParam(param);
            }
            doneFilterPopup.show(v);
        } else {
            if (pendingFilterPopup == null) {
                pendingFilterPopup = new LessonSearchPopup(getContext2(), param, searchParam -> onFilterPendingChanged(searchParam));
            } else {
                pendingFilterPopup.setSearchParam(param);
            }
            pendingFilterPopup.show(v);
        }
    }

    private void onFilterDoneChanged(SPeriodSearchParam searchParam) {
        updateSearchParam(searchParam);
    }

    private void onFilterPendingChanged(SPeriodSearchParam searchParam) {
        updateSearchParam(searchParam);
    }

    /**
     * Reads the searchParam field as it is at request time, so a reset after updateSearchParam
     * uses the new filter.
     */
    @Override
    public void loadPage(int startPageIndex, int pageSize, ListCallback<SConsumePeriod> pageCallback) {
        ServiceRegistry.ticketService.listConsumePeriods(searchParam, startPageIndex, pageSize, (r, e) -> onPageLoaded(pageCallback, r, e));
    }

    private void onPageLoaded(ListCallback<SConsumePeriod> pageCallback, ConsumePeriodResponse r, Exception e) {
        // The empty state is set before the data arrives so that it matches the current filter
        // even when the page comes back empty.
        pageList.showEmptyStateWithIcon(R.drawable.ls_default_teaching_material_icon, getEmptyMessageId());
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), r, e)) {
            // On failure, any records in a non-null response are still passed on, together with a
            // ServiceResult holding the exception.
            pageCallback.onDataLoaded(r.consumePeriods, null);
        } else {
            pageCallback.onDataLoaded(r != null ? r.consumePeriods : null, new ServiceResult(e));
        }
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Must be called before onRootViewReady to affect the header. Later calls change only the
     * empty-list text.
     */
    public void setHasRecords(boolean hasRecords) {
        this.hasRecords = hasRecords;
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {

    }

    @Override
    public View createCellView(ViewGroup parentView) {
        if (compactMode2) {
            WelveViaCell_V3 cell = new WelveViaCell_V3();
            return cell.createView(getLayoutInflater2(), parentView);
        } else {
            WelveViaCellHolder cell = new WelveViaCellHolder(getContext2());
            return cell.createView(getLayoutInflater2(), parentView);
        }
    }

    /**
     * Without records, shows the no-data text. Otherwise the text depends on done versus pending
     * and on whether the filter has extra keys; for example, a done list with a filter applied
     * gets the filtered done-records text.
     */
    private int getEmptyMessageId() {
        if (!hasRecords) {
            return R.string.description_notdata_message_weike;
        }
        if (eLectureStatus.done.equals(lectureStatus)) {
            return searchParam.hasSearchExtraKey() ? R.string.message_zwfhtjdysmjl : R.string.message_zwysmjl;
        } else {
            return searchParam.hasSearchExtraKey() ? R.string.message_zwfhtjdwysmjl : R.string.message_zwwsmjl;
        }
    }

    /**
     * The listener is called only from the confirm button, with true. The cancel button is given
     * no listener here.
     */
    private void showConfirmDialog(String message, BooleanFinishListener finishListener) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setCloseVisible(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(message);
        dialog.addCancelButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), v -> onDialogConfirm(finishListener, dialog, v));
        dialog.show();
    }

    /**
     * Reports confirmation before closing the dialog.
     */
    private static void onDialogConfirm(BooleanFinishListener finishListener, MessageDialog dialog, View v) {
        finishListener.onFinish(true);
        dialog.dismiss();
    }
}
