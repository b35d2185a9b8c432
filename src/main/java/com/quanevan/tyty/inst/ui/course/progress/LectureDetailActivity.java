/*
 * Shows the attendance roster of one lecture, where staff can search students by name, open a
 * student's roll-call or consumption record, submit a leave or roll-call change, and settle
 * periods that went over the limit. The static start method packs the intent extras, and onCreate
 * reads them, builds the header and bottom summary, and creates a PagedListView that uses this
 * activity as its CellModel. Each loadPage call fetches users with the current filterName, and
 * onLectureUsersLoaded refreshes the shared lecture field, the counts and the button states before
 * it hands the rows to the list. Tapping a row or its period cell starts a chain of asynchronous
 * service calls and dialogs, ending in deduct or notDeduct and then a list refresh. That chain
 * shares the userId field, which onConsumeClick must set before any later step reads it.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserPeriodArgu;
import com.quanevan.service.social.model.course.ConsumeDetailResp;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseConsumptionDetail;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseDeductionArgu;
import com.quanevan.service.social.model.course.SCourseDeductionResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eConsumeSourceType;
import com.quanevan.service.social.model.course.eDeductionType;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NormalDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureDetailPortActivity;

import app.device.SizeUtils;

import app.dialog.LectureDetailDialog;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import app.helper.SpanHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import resource.SkinUtils;

import app.course.list.LectureRollCallHolder;

import app.schedule.LectureViewHolder;

import app.session.ListCallback;
import app.session.ServiceResult;

import tracking.ClickTracker;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.version.VersionSwitch;

/**
 * Serves as its own CellModel for the paged list: it gives the cell class, creates and binds each
 * row, and loads pages through loadPage.
 */
public class LectureDetailActivity extends ViewBaseActivity implements CellModel<SUserLecture> {

    private ImageView helpImage;

    /**
     * Bottom-bar count labels, found in initView and filled by showLectureStats after each
     * successful page load.
     */
    private TextView totalText, doneText, leaveText, absentText;
    //是否是搜索模式
    private boolean isFiltering;
    //搜索后的姓名
    private String filterName;

    /**
     * Intent extras read in onCreate under the keys that start writes; the lecture type and assign
     * type arrive as JSON extras.
     */
    private String groupId;
    private String startTime;
    private String datePeriod;
    /**
     * Decides in initView whether the batch roll-call button is visible; a null type hides it.
     */
    private eLectureType lectureType;
    private eAssignType assignType;
    /**
     * Created in onCreate only after initView has run, so code that can run before then checks it
     * for null.
     */
    private PagedListView<SUserLecture, ListView> pageHelper;
    private ColorFiltButton batchRollCallButton, searchButton, signinAllButton;
    /**
     * Holds only the page-0 response, so later pages never replace it; openHiddenUserList passes
     * it to LectureHiddenUserActivity.
     */
    private LectureUsersResponse lectureUsersResponse;
    /**
     * Replaced on every successful page load whose response carries a lecture; onConsumeClick and
     * buildConsumePeriod read it without a null check, so a load that carried a lecture must come
     * first.
     */
    private SLecture lecture;
    /**
     * Defaults to 0 when the extra is missing, and is sent to the services as a decimal string.
     */
    private long lectureId;
    /**
     * Weights for the five header columns: index 0 is the help icon and indexes 1 to 4 are the
     * title columns added in initView, with index 3 used only for non-managers.
     */
    private static final float[] buttonWidths = {10f, 5f, 8f, 7f, 6f};
    //消课时用户Id
    private String userId;

    /**
     * Refreshes the list, keeping the scroll position, only when handleError reports that the
     * response succeeded; deductPeriod uses it as its completion handler.
     */
    private void refreshOnResult(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
            if (pageHelper != null) {
                pageHelper.refreshKeepPosition();
            }
        }
    }

    /**
     * Runs after the confirm dialog; a false flag does nothing. Unlike deductPeriod, the argument
     * here also carries the lecture start date, and it uses the shared userId set earlier by
     * onConsumeClick.
     */
    private void onConfirmDeduction(SConsumePeriod consumePeriod, boolean ok) {
        if (ok) {
            UserPeriodArgu arg = new UserPeriodArgu();
            arg.courseId = consumePeriod.getFormworkCourseId();
            arg.lectureId = consumePeriod.getLectureId();
            arg.userId = userId;
            arg.startDate = consumePeriod.getStartDate();
            arg.deductionType = eDeductionType.lecture;
            ServiceRegistry.periodService.notDeduct(arg, (resp, e) -> refreshOnError(resp, e));
        }
    }

    /**
     * Hides the loading spinner first, so the one shown by rollCallConsume ends whether the
     * request succeeded or failed.
     */
    private void onConsumeDetailLoaded(SUserLecture lect, ConsumeDetailResp resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            final CourseConsumptionDetail detail = resp.getCourseConsumptionDetail();
            // An empty show name opens the in-place dialog for the row; otherwise the full record
            // screen opens with the row's auto-consume flag.
            if (TextUtils.isEmpty(detail.getShowName())) {
                //改为点击课程后显示弹出框
                final LectureDetailDialog detailDialog = new LectureDetailDialog(this);
                detailDialog.setLecture(lect);
                detailDialog.setSubmitCallback((submitted) -> dismissNameDialog(detailDialog, submitted));
                detailDialog.show();
            } else {
                RollCallDetailActivity.launch(getHostActivity(), detail, lect.isAutoConsume());
            }
        }
    }

    /**
     * Three outcomes: success with a course detail passes it on; success without one calls
     * nothing; failure passes null, which makes onDeductionArgLoaded stop the chain.
     */
    private void onCourseArgLoaded(ValueCallback2<SCourseArgu> callback, CourseArgResponse resp, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
            if (resp.courseDetail != null) {
                callback.onValue(resp.courseDetail);
            }
        } else {
            callback.onValue(null);
        }
    }

    /**
     * The callback fires only on success with a non-null user; on failure it is never called, so
     * fetchCourseAndUsers then never completes.
     */
    private void onUserLoaded(ValueCallback2<SUser> callback, GetUserResponse resp, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
            if (resp.user != null) {
                callback.onValue(resp.user);
            }
        }
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        toggleSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before initView, because the header title uses datePeriod and the
        // batch button's visibility depends on lectureType.
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        startTime = getIntent().getStringExtra("startTime");
        lectureId = getIntent().getLongExtra("lectureId", 0L);
        datePeriod = getIntent().getStringExtra("datePeriod");
        // These keys must match the ones passed to AppUtils.putJsonExtraWithKey in start, or the
        // values come back as whatever getJsonExtra returns for a missing key.
        lectureType = AppUtils.getJsonExtra(getIntent(), eLectureType.class, "lecturetype");
        assignType = AppUtils.getJsonExtra(getIntent(), eAssignType.class, "kassigntype");

        initView();

        setHeaderPadding();

        PullToRefreshListView listView = (PullToRefreshListView) createPullToRefreshList();
        listView.setDividerHeight(0);
        // The divider height is the port dimension scaled to the screen width, drawn in the
        // grayish theme color.
        listView.setDivider(SizeUtils.scaleWidth(getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)), ContextCompat.getColor(getHostActivity(), R.color.ls_color_grayish));
        listView.setBackgroundColor(SkinUtils.getColor(R.color.white));
        // Pages hold 20 rows each; loadNextPage then asks loadPage for the first page, index 0,
        // which is the page onLectureUsersLoaded treats specially.
        pageHelper = new PagedListView<>(this, this, this, listView, 20);
        pageHelper.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "");
        pageHelper.loadNextPage();
        pageHelper.setItemSelectListener(this);
    }

    /**
     * Opens the modification and supplementary-deduction history only once a page load has
     * supplied the lecture; before that it only logs.
     */
    private void onModificationRecordClick(View v) {
        ClickTracker.onClick(v);
        if (lecture != null) {
            ModifyAttendanceHistoryActivity.start(activity, lecture);
        } else {
            LSLogUtils.d("lecture = null");
        }
    }

    /**
     * Tracks the click; the dialog itself returns at once while the help icon is hidden.
     */
    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        showHiddenUsersDialog();
    }

    private void onBatchRollCallClick(View v) {
        ClickTracker.onClick(v);
        // The result callback reloads the list from the first page only when the batch screen
        // returns RESULT_OK.
        BatchRollCallActivity.launch(activity, lectureId, datePeriod, (resultCode, data) -> onBatchRollCallResult(resultCode, data));
    }

    /**
     * Every successful page updates the lecture, its counts and the sign-in-all button, which is
     * disabled once the lecture status is done. Only page 0 resets the help icon, stores the
     * response and enables batch roll call, and only when that first page has at least one user.
     */
    private void onLectureUsersLoaded(int page, ListCallback<SUserLecture> listCallback, LectureUsersResponse resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            lecture = resp.lecture;
            if (lecture != null) {
                signinAllButton.setCustomEnable(!eLectureStatus.done.equals(lecture.lectureStatus));
                showLectureStats(resp.lecture);
            }
            if (page == 0) {
                helpImage.setVisibility(View.GONE);
                if (resp.lectureUsers == null || resp.lectureUsers.isEmpty()) {
                    batchRollCallButton.setCustomEnable(false);
                } else {
                    batchRollCallButton.setCustomEnable(true);
                }
                lectureUsersResponse = resp;
            }
            // Hands the rows to the pager with no error; on failure the pager instead gets a
            // ServiceResult that wraps the response and the exception.
            listCallback.onDataLoaded(resp.lectureUsers, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(resp, e));
        }
    }

    /**
     * Stores the name that loadPage sends to the server and switches the search button label to
     * cancel, so the next tap on it clears the filter in toggleSearch.
     */
    private void onSearchNameEntered(String newName) {
        filterName = newName;
        isFiltering = true;
        SkinUtils.setText(searchButton, R.string.button_q_xiao);
        searchButton.updateStyle();
        pageHelper.refreshKeepPosition();
    }

    /**
     * Not deducting from this dialog still goes through confirmConsume, so the user confirms once
     * more before notDeduct is sent.
     */
    private void onCancelBookClick(SConsumePeriod consumePeriod, MessageDialog dlg_course, View v) {
        confirmConsume(consumePeriod);
        dlg_course.dismiss();
    }

    /**
     * When the course cannot be used, the lesson-card picker opens on tab index 1, set to jump to
     * buying for this user. Otherwise the user and course are loaded together and the course deal
     * screen opens. The dialog closes in both branches.
     */
    private void onBuyCourseClick(SCourseArgu course, SUser user, MessageDialog dlg_course, SConsumePeriod consumePeriod, View v) {
        if (!course.isCanUse()) {
            SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
            selectLessonCardParam.setJumpBuyCourse(true, user);
            selectLessonCardParam.setTabIndex(1);
            SelectLessonCardActivity.start(getHostActivity().getActivity(), selectLessonCardParam, null);
            dlg_course.dismiss();
        } else {
            fetchCourseAndUsers(consumePeriod.getFormworkCourseId(), userId, (userSUser, courses) -> openCourseDeal(userSUser, courses));
            dlg_course.dismiss();
        }
    }

    private void onCancelDeductClick(SConsumePeriod consumePeriod, NormalDialog dlg_deduct, View v) {
        ClickTracker.onClick(v);
        confirmConsume(consumePeriod);
        dlg_deduct.dismiss();
    }

    /**
     * Closes the options dialog only after the deduction dialog has been built from the same
     * deduction values.
     */
    private void onDeductClick(SConsumePeriod consumePeriod, SCourseDeductionArgu deduction, NormalDialog dlg_deduct, View v) {
        ClickTracker.onClick(v);
        showDeductionDialog(consumePeriod, deduction);
        dlg_deduct.dismiss();
    }

    /**
     * Leave callback: when a refresh is needed the list restarts from page 0; otherwise only the
     * loading overlay closes.
     */
    private void onLeaveRefresh(boolean needRefresh) {
        if (needRefresh) {
            pageHelper.resetAndLoad();
        } else {
            dismissLoading();
        }
    }

    /**
     * Marks the row unhandled and redraws the list before the request, so the change shows at
     * once. The Handler is bound to the calling thread's looper, and the second listener also
     * posts event 110 to the app event bus and closes loading, but only when a refresh is needed.
     */
    private void onLeaveSubmitted(SUserLecture lect, SLectureLeaveArgu arg) {
        showLoadingOnUi();
        lect.setHanderResult(eHandleResult.unHandle);
        pageHelper.onRefresh();

        LectureCardHelper.submitLeaveArgu(new Handler(), arg, (needRefresh) -> onLeaveRefresh(needRefresh), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean needRefresh) {
                if (needRefresh) {
                    if (null != pageHelper) {
                        pageHelper.resetAndLoad();
                        //刷新待办
                        AppBootstrap.appRuntime.eventBus.post(110, null);
                        dismissLoading();
                    }
                }
            }
        });
    }

    private void onDeductPeriodConfirmed(SConsumePeriod consumePeriod, MessageDialog dlg, View v) {
        deductPeriod(consumePeriod);
        dlg.dismiss();
    }

    /**
     * A null deduction is what onDeductionLoaded delivers for response code -2033, and it leads to
     * the course-unavailable dialog; any other value offers the choice to deduct or not.
     */
    private void dispatchDeduction(SConsumePeriod consumePeriod, SCourseArgu course, SUser user, SCourseDeductionArgu deduction) {
        if (deduction == null) {
            showUnavailableCourseDialog(consumePeriod, course, user);
        } else {
            showDeductionOptionsDialog(consumePeriod, deduction);
        }
    }

    /**
     * Tapping the message text of the hidden-users dialog opens the hidden list and closes the
     * dialog.
     */
    private void onConfirmHiddenClick(MessageDialog hiddenDlg, View v) {
        ClickTracker.onClick(v);
        openHiddenUserList(hiddenDlg);
    }

    /**
     * The status icon, its whole row and the landscape operation button all open the same leave or
     * roll-call dialog.
     */
    private void onPortraitStatusClick(SUserLecture lect, View v) {
        ClickTracker.onClick(v);
        requestLeave(lect);
    }

    private void onPortraitRowClick(SUserLecture lect, View v) {
        ClickTracker.onClick(v);
        requestLeave(lect);
    }

    private void onOperationClick(SUserLecture lect, View v) {
        ClickTracker.onClick(v);
        requestLeave(lect);
    }

    /**
     * Sets the shared userId first, because fetchUser, deductPeriod and notDeduct all read it
     * later in this chain. It needs the lecture loaded. A missing over-limit period is sent as
     * "0". Auto-consume rows go straight to confirmation; other rows first check the course and
     * whether it can be deducted.
     */
    private void onConsumeClick(SUserLecture lect, View v) {
        ClickTracker.onClick(v);
        userId = lect.getUser().getID();
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setFormworkCourseId(lecture.sourceCourseId);
        consumePeriod.setLectureId(String.valueOf(lectureId));
        consumePeriod.setCourseTitle(lecture.courseTitle);
        consumePeriod.setExceedPeriod(lect.getExceedPeriod() != null ? lect.getExceedPeriod().toString() : "0");
        consumePeriod.setStartDate(lecture.startTime);
        consumePeriod.setAutoConsume(lect.isAutoConsume());
        if (lect.isAutoConsume()) {
            confirmConsume(consumePeriod);
        } else {
            fetchDeductionArg(consumePeriod, lect.getUser());
        }
    }

    /**
     * Builds the header bar, its column titles, the bottom summary bar and the batch button; it
     * runs before the pager exists and uses fields set from the intent.
     */
    private void initView() {

        // Only the spacing changes with the app form: a period "A" and a title "T" become "A-T" in
        // the portrait app and "A - T" otherwise.
        String headerTitle = String.format(AppBootstrap.isPortraitApp() ? "%s-%s" : "%s - %s", datePeriod, SkinUtils.getString(R.string.title_dmy));

        HeaderBaseView headerBar = new HeaderBarTitle(headerTitle);
        setHeaderWithBinder(headerBar);

        //搜索按钮
        searchButton = headerBar.addStringButton(R.string.button_s_suo);
        searchButton.setOnClickListener((v) -> onSearchClick(v));

        //修改/补扣记录
        headerBar.addStringButton(R.string.description_p_o_modification_record).setOnClickListener(v -> onModificationRecordClick(v));

        int helpImageResId = AppBootstrap.isPortraitApp() ? R.drawable.ls_icon_userhelp_portrait : R.drawable.ls_icon_userhelp_black;
        // The help icon starts hidden and is hidden again by each page-0 load;
        // showHiddenUsersDialog does nothing while it is hidden.
        helpImage = setHeaderImageButton(SkinUtils.getString(R.string.description_x_yuan), helpImageResId, buttonWidths[0], (v) -> onHelpClick(v));
        helpImage.setVisibility(View.GONE);


        setHeaderTitle(SkinUtils.getString(R.string.description_cqzt), buttonWidths[1]);
        setHeaderTitle(SkinUtils.getString(R.string.description_bjhk), buttonWidths[2]);
        // Managers get one fewer column title, so the header then has four title columns and skips
        // weight index 3.
        if (!AppBootstrap.userSession.isManager()) {
            setHeaderTitle(SkinUtils.getString(R.string.description_kxje), buttonWidths[3]);

        }

        setHeaderTitle(SkinUtils.getString(R.string.description_c_zuo_cao), buttonWidths[4]);

        // The portrait app uses fixed header sizes; the other form reads height and margins from
        // dimension resources and adds a rounded grey background.
        if (AppBootstrap.isPortraitApp()) {
            setHeaderStyle(70, 30, 30, 0);
        } else {
            setHeaderStyle((int) getHostActivity().getResources().getDimension(R.dimen.list_header_h), (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_left), (int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_right), 0);
            setHeaderBackground2(R.drawable.shape_corner_20_top_half_grey_bg);
        }
        // The bottom layout follows the version flag, while the margin tweak below follows the
        // portrait-app check instead.
        int resId = VersionSwitch.pickIntByFlag(R.layout.bottom_lecture_detail, R.layout.bottom_lecture_detail_port);
        View bottomView = inflateBottomStubLayout(resId);
        if (AppBootstrap.isPortraitApp()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each margin and the side padding is 30 units scaled horizontally by the app's
            // dimension scaler.
            params.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
            params.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
            params.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
            bottomView.setLayoutParams(params);
            bottomView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0);
        }
        totalText = (TextView) bottomView.findViewById(R.id.bottom_detail_total);
        doneText = (TextView) bottomView.findViewById(R.id.bottom_detail_done);
        leaveText = (TextView) bottomView.findViewById(R.id.bottom_detail_leave);
        absentText = (TextView) bottomView.findViewById(R.id.bottom_detail_absent);


        TextView bottom_lecture_total = (TextView) bottomView.findViewById(R.id.bottom_lecture_total);
        TextView bottom_lecture_attend = (TextView) bottomView.findViewById(R.id.bottom_lecture_attend);
        TextView bottom_lecture_leave = (TextView) bottomView.findViewById(R.id.bottom_lecture_leave);
        TextView bottom_lecture_absent = (TextView) bottomView.findViewById(R.id.bottom_lecture_absent);


        SkinUtils.setText(bottom_lecture_total, R.string.description_zrs_sub);
        SkinUtils.setText(bottom_lecture_attend, R.string.description_c_qin_sub);
        SkinUtils.setText(bottom_lecture_leave, R.string.description_q_jia_sub);
        SkinUtils.setText(bottom_lecture_absent, R.string.description_k_ke_sub);


        // The sign-in-all button is kept even though its container is hidden, because
        // onLectureUsersLoaded still sets whether it is enabled.
        signinAllButton = (ColorFiltButton) findView2(R.id.bottom_lecture_signin_all);
        findView2(R.id.bottom_lecture_signin_all_container).setVisibility(View.GONE);

        //批量点名按钮
        batchRollCallButton = (ColorFiltButton) findView2(R.id.btn_batch_roll_call);
        batchRollCallButton.setOnClickListener((v) -> onBatchRollCallClick(v));
        // Batch roll call is offered only for offline lecture types or the interact type.
        if (lectureType != null && (lectureType.isOffline() || lectureType == eLectureType.interact)) {
            batchRollCallButton.setVisibility(View.VISIBLE);
        } else {
            batchRollCallButton.setVisibility(View.GONE);
        }
    }

    /**
     * Offered when the over-limit check returns no deduction. The message is a format string
     * filled with the course title. One button skips deduction through confirmConsume; the default
     * button starts the purchase path.
     */
    private void showUnavailableCourseDialog(SConsumePeriod consumePeriod, SCourseArgu course, SUser user) {
        MessageDialog dlg_course = new MessageDialog(getHostActivity());
        dlg_course.setTitleText(SkinUtils.getString(R.string.title_bkcskc));
        String strFormat = SkinUtils.getString(R.string.message_syksbzqwxybm);
        String msg = String.format(strFormat, consumePeriod.getCourseTitle());
        dlg_course.setMessage(msg);
        dlg_course.addButton(SkinUtils.getString(R.string.button_wxbk), view -> onCancelBookClick(consumePeriod, dlg_course, view));
        dlg_course.addDefaultButton(SkinUtils.getString(R.string.button_ljgm), view -> {
            onBuyCourseClick(course, user, dlg_course, consumePeriod, view);
        });
        dlg_course.show();
    }

    /**
     * The dialog is shown first and filled in afterwards, with a visible close control, a button
     * for not deducting and a style button that leads to the deduction dialog.
     */
    private void showDeductionOptionsDialog(SConsumePeriod consumePeriod, SCourseDeductionArgu deduction) {
        NormalDialog dlg_deduct = new NormalDialog(getHostActivity());
        dlg_deduct.show();
        dlg_deduct.setCloseVisible(true);
        dlg_deduct.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg_deduct.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
        dlg_deduct.setLeftButtonText(SkinUtils.getString(R.string.button_wxbk), (view) -> onCancelDeductClick(consumePeriod, dlg_deduct, view));
        dlg_deduct.setRightButtonStyle(SkinUtils.getString(R.string.button_bkks), view -> onDeductClick(consumePeriod, deduction, dlg_deduct, view));
    }

    /**
     * Fills the format with three numbers in order: the over-limit periods, the price per period
     * and the available periods. Each getter is dereferenced through doubleValue, so all three
     * must be non-null.
     */
    private void showDeductionDialog(SConsumePeriod consumePeriod, SCourseDeductionArgu deduction) {
        MessageDialog dlg = new MessageDialog(getHostActivity());
        dlg.setHideCloseBtn(true);
        dlg.setTitleText(SkinUtils.getString(R.string.title_bkcskc));

        String format = SkinUtils.getString(R.string.message_xyksczjbkcsdks);
        String formatted = String.format(format, PriceFormat.companion.formatNullableDouble(deduction.getExceedPeriod().doubleValue()), PriceFormat.companion.formatNullableDouble(deduction.getConsumePeriodPrice().doubleValue()), PriceFormat.companion.formatNullableDouble(deduction.getAvailablePeriod().doubleValue()));
        dlg.setMessage(formatted);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // Only the default button acts and sends the deduction; cancel has no listener and just
        // closes the dialog.
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), (view -> onDeductPeriodConfirmed(consumePeriod, dlg, view)));
        dlg.show();
    }

    /**
     * The message has two paragraphs, and only the second is underlined in the theme color as a
     * link. The click listener goes on the message view after show, through getMessageTv.
     */
    private void showHiddenUsersDialog() {
        if (helpImage.getVisibility() == View.GONE)
            return;
        MessageDialog hiddenDlg = new MessageDialog(getHostActivity());
        hiddenDlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        hiddenDlg.setMessageGravity(Gravity.CENTER);

        String linkEndTip = SkinUtils.getString(R.string.description_stu_ckbycdxy);
        String msg = SkinUtils.getString(R.string.description_stu_yzdyckcwksdycxy) + "\n\n" + linkEndTip;
        hiddenDlg.setMessageSpan(SpanHelper.underlineLinks(msg, SkinUtils.getColor(R.color.ls_color_theme), new String[]{linkEndTip}, null));
        hiddenDlg.addDrawableButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_dig_dialogue_comfirm), R.drawable.bg_button_common, v -> dismissDialogClick(hiddenDlg, v));
        hiddenDlg.show();
        hiddenDlg.getMessageTv().setOnClickListener((v) -> onConfirmHiddenClick(hiddenDlg, v));
    }

    /**
     * Does nothing beyond closing the dialog until a first page has stored a response; the loading
     * overlay is shown and closed around the activity start on the same call.
     */
    private void openHiddenUserList(MessageDialog hiddenDlg) {
        hiddenDlg.dismiss();
        if (lectureUsersResponse != null) {
            showLoadingOnUi();
            LectureHiddenUserActivity.start(this, lectureUsersResponse);
            dismissLoading();
        }
    }

    /**
     * Cancel has no listener, so the callback only ever receives true, and only after the confirm
     * button is pressed.
     */
    private void showConfirmDialog(String msg, BooleanFinishListener callback) {
        MessageDialog dlg = new MessageDialog(getHostActivity());
        dlg.setHideCloseBtn(true);
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessage(msg);
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), view -> confirmCallback(callback, dlg, view));
        dlg.show();
    }


    /**
     * Combines lecture-wide values from the loaded lecture with this row's values. Class period
     * and consumed period are turned into strings without null checks, while a null over-limit
     * period becomes "0".
     */
    private SConsumePeriod buildConsumePeriod(SUserLecture lect) {
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setAutoConsume(lect.isAutoConsume());
        consumePeriod.setScheduleCourse2School(lecture.assignType == eAssignType.inst);
        consumePeriod.setClassPeriod(lecture.getClassPeriod().toString());
        consumePeriod.setLectureId(String.valueOf(lectureId));
        consumePeriod.setConsumePeriod(lect.getConsumedPeriod().toString());
        consumePeriod.setLectureStatus(lect.getLectureStatus());
        consumePeriod.setRecordMessage(lect.getComment());
        consumePeriod.setExceedPeriod(lect.getExceedPeriod() != null ? lect.getExceedPeriod().toString() : "0");
        consumePeriod.setExceedPeriodStatus(lect.getExceedPeriodStatus());
        consumePeriod.setAutoConsume(lect.isAutoConsume());
        return consumePeriod;
    }

    /**
     * Picks the landscape or portrait activity class by version. The end time is used only to
     * precompute the compact datePeriod label; the extra keys must match those read in onCreate.
     */
    public static void start(Context context, String groupId, long lectureId, eLectureType lectureType, eAssignType assignType, String startTime, String endTime) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(LectureDetailActivity.class, LectureDetailPortActivity.class));
        intent.putExtra("lectureId", lectureId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("datePeriod", DateUtils.formatTimeSpanCompact(startTime, endTime, false, true));
        intent.putExtra("groupId", groupId);
        AppUtils.putJsonExtraWithKey(intent, assignType, "kassigntype");
        AppUtils.putJsonExtraWithKey(intent, lectureType, "lecturetype");
        context.startActivity(intent);
    }


    /**
     * Sends a lecture-type deduction with the shared userId but no start date, then refreshes
     * through refreshOnResult.
     */
    private void deductPeriod(SConsumePeriod consumePeriod) {
        UserPeriodArgu arg = new UserPeriodArgu();
        arg.courseId = consumePeriod.getFormworkCourseId();
        arg.lectureId = consumePeriod.getLectureId();
        arg.userId = userId;
        arg.deductionType = eDeductionType.lecture;
        ServiceRegistry.periodService.deduct(arg, (resp, e) -> refreshOnResult(resp, e));
    }

    // Calls back once both the user and the course have been loaded
    private void fetchCourseAndUsers(String courseId, String userId, PairCallback<SUser, List<SCourseArgu>> callback) {
        // Both requests run at the same time, and each handler stores its own result in a holder.
        // Whichever finishes second sees the other holder set, adds the course to the list and
        // fires the callback with one course. If either request fails, the callback never fires.
        AtomicReference<SUser> ai = new AtomicReference<>();
        AtomicReference<SCourseArgu> cai = new AtomicReference<>();
        List<SCourseArgu> courses = new ArrayList<>();

        fetchUser(user -> onUserFetched(ai, cai, courses, callback, user));

        ServiceRegistry.ticketService.getCourseArg(courseId, (resp, e) -> onCourseFetched(cai, ai, courses, callback, resp, e));
    }

    /**
     * Only the confirmation message depends on the auto-consume flag; confirming sends notDeduct
     * in both cases.
     */
    private void confirmConsume(SConsumePeriod consumePeriod) {
        int i;
        if (consumePeriod.isAutoConsume()) {
            i = R.string.message_qrhjbzdbccsjxtx;
        } else {
            i = R.string.message_qrhctjlwfzjxbk;
        }
        showConfirmDialog(SkinUtils.getString(i), (ok -> onConfirmDeduction(consumePeriod, ok)));
    }

    /**
     * The four counts come straight from the lecture: total students, attended, on leave and
     * absent.
     */
    private void showLectureStats(SLecture lecture) {
        totalText.setText(String.valueOf(lecture.sdutentNumber));
        doneText.setText(String.valueOf(lecture.attendanceNumber));
        leaveText.setText(String.valueOf(lecture.leaveNumber));
        absentText.setText(String.valueOf(lecture.absentNumber));
    }

    /**
     * Chooses the consumption source: auto-consume rows use dayConsume; otherwise an over-limit
     * period above zero uses supplementDeduction, and anything else keeps rollCall. For example, a
     * manual row with 1.5 over-limit periods gives supplementDeduction, while one with 0 or null
     * gives rollCall.
     */
    private void rollCallConsume(String recordId, SUserLecture lect) {
        showLoading2();
        eConsumeSourceType consumeType = eConsumeSourceType.rollCall;
        if (lect.isAutoConsume()) {
            consumeType = eConsumeSourceType.dayConsume;
        } else {
            if (lect.getExceedPeriod() != null && lect.getExceedPeriod().compareTo(BigDecimal.ZERO) > 0) {
                consumeType = eConsumeSourceType.supplementDeduction;
            }
        }
        ServiceRegistry.ticketService.getConsumeDetail(consumeType, recordId, String.valueOf(lectureId),
                (resp, e) -> onConsumeDetailLoaded(lect, resp, e));
    }

    /**
     * Rows whose status is already recorded (done, leave, absent or their extra-done variants)
     * open the consumption record. Others open the leave dialog only if the course has not ended
     * or the user is an audition user. Returning false leaves further selection handling to the
     * pager.
     */
    @Override
    public boolean onItemSelected(int i, SUserLecture lect) {
        if (eLectureStatus.done.equals(lect.getLectureStatus())
                || eLectureStatus.leave.equals(lect.getLectureStatus())
                || eLectureStatus.leave_extra_done.equals(lect.getLectureStatus())
                || eLectureStatus.absent.equals(lect.getLectureStatus())
                || eLectureStatus.absent_extra_done.equals(lect.getLectureStatus())) {
            rollCallConsume(lect.getRecordId(), lect);
        } else {
            if (!lect.hasCourseEnd || lect.getUser().isAudition()) {
                requestLeave(lect);
            }
        }
        return false;
    }


    /**
     * Public entry for other screens and callbacks; it is a no-op before onCreate has created the
     * pager.
     */
    public void refreshList() {
        if (pageHelper != null) {
            pageHelper.refreshKeepPosition();
        }
    }

    /**
     * Acts as a toggle: in filter mode it clears the name, restores the label and reloads;
     * otherwise it asks for a name and onSearchNameEntered applies it.
     */
    public void toggleSearch() {
        if (isFiltering) {
            filterName = null;
            isFiltering = false;
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            searchButton.updateStyle();
            pageHelper.refreshKeepPosition();
        } else {
            InputDialog inputDialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_input_student_name),
                    newName -> onSearchNameEntered(newName));
            inputDialog.show();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return LectureViewHolder.class;
    }

    /**
     * The view comes from a new LectureRollCallHolder; bindCell works only on views whose tag is
     * that holder type.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        LectureRollCallHolder cellHandler = new LectureRollCallHolder();
        return cellHandler.createView(getLayoutInflater(), parent);
    }

    /**
     * Rebinds every property, including listeners and visibility, on each call, because list cells
     * are recycled and may still hold another row's state.
     */
    @Override
    public void bindCell(int position, View cellView, SUserLecture lecture) {
        if (cellView.getTag() instanceof LectureRollCallHolder) {
            LectureRollCallHolder tag = (LectureRollCallHolder) cellView.getTag();
            tag.bind(position, lecture, false);
            // In the portrait app only the status icon changes for ended courses; in landscape the
            // operation button is restyled, and only if the holder has one.
            if (AppBootstrap.isPortraitApp()) {
                if (lecture.hasCourseEnd) {
                    SkinUtils.setImageResource(tag.portraitView, R.drawable.icon_roll_disabled_portrait);
                } else {
                    SkinUtils.setImageResource(tag.portraitView, R.drawable.icon_roll_portrait);
                }
            } else {
                if (tag.operationView != null) {
                    // For an ended course the button turns gray, is disabled and loses its stroke.
                    // An unmarked row shows one text; any other row shows a second text with its
                    // line break removed.
                    if (lecture.hasCourseEnd) {
                        //过期状态更改 按钮是否可点击
                        tag.operationView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                        tag.operationView.setEnabled(false);
                        tag.operationView.getHelper().setStrokeWidth(0);
                        //已结束的课 未点名 显示 未点名 不显示换行
                        if (eLectureStatus.not_start.equals(lecture.getLectureStatus())) {
                            tag.operationView.setText(SkinUtils.getString(R.string.description_finish_not_dot));
                        } else {
                            tag.operationView.setText(SkinUtils.getString(R.string.description_finish_not_update).replace("\n", ""));
                        }
                        tag.operationView.getHelper().setStrokeColor(SkinUtils.getColor(R.color.ls_color_gray));
                    } else {
                        // Active rows get the theme color, a stroke of 2 scaled units and the
                        // holder's own operation binding.
                        tag.operationView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                        tag.operationView.setEnabled(true);
                        tag.operationView.getHelper().setStrokeWidth(SizeUtils.scaleHeight(2));
                        tag.bindOperation(lecture);
                        tag.operationView.getHelper().setStrokeColor(SkinUtils.getColor(R.color.ls_color_theme));
                    }
                }
            }

            if (AppBootstrap.isPortraitApp()) {
                tag.portraitView.setOnClickListener(v -> onPortraitStatusClick(lecture, v));
                ((ViewGroup) tag.portraitView.getParent()).setOnClickListener(v -> onPortraitRowClick(lecture, v));
            } else {
                if (tag.operationView != null) {
                    // Ended courses get a null listener, so a listener left by a recycled active
                    // row is removed.
                    tag.operationView.setOnClickListener(lecture.hasCourseEnd ? null : v -> onOperationClick(lecture, v));
                }
            }

            // The leave tag is hidden first and shown again only for a passed leave record, so
            // recycled cells never keep an old tag.
            if (tag.leaveTagView != null) {
                tag.leaveTagView.setVisibility(View.GONE);
            }
            // The consume handler is attached only when the holder left the period view clickable;
            // otherwise any previous listener stays.
            if (tag.periodView.isClickable()) {
                tag.periodView.setOnClickListener(v -> onConsumeClick(lecture, v));
            }
            //处理点名后已经请假的状态显示
            if (lecture.getLeaveRecord() != null && eLeaveStatus.passed.equals(lecture.getLeaveRecord().getStatus())) {
                if (tag.leaveTagView != null) {
                    tag.leaveTagView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }


    /**
     * Closes the name dialog whatever the submitted row is.
     */
    private static void dismissNameDialog(LectureDetailDialog dlg, SUserLecture lect) {
        dlg.dismiss();
    }

    private void onBatchRollCallResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            pageHelper.resetAndLoad();
    }

    /**
     * Refreshes whether or not anything was bought.
     */
    private void onCourseDealFinished(boolean purchased) {
        refreshList();
    }

    private void openCourseDeal(SUser userSUser, List<SCourseArgu> courses) {
        CourseDealActivity.Companion.startWithFlag(getHostActivity(), userSUser, true, courses, (purchased -> onCourseDealFinished(purchased)));
    }

    //补扣记录
    private void onDeductionArgLoaded(SConsumePeriod consumePeriod, SUser user, SCourseArgu course) {
        // A null course means onCourseArgLoaded already reported a failure, so the chain stops
        // here without another message.
        if (course == null) {
            return;
        }
        fetchCourseDeduction(consumePeriod.getFormworkCourseId(), userId, consumePeriod.getExceedPeriod(), (deduction) -> dispatchDeduction(consumePeriod, course, user, deduction));
    }

    private static void dismissDialogClick(MessageDialog dlg, View v) {
        dlg.dismiss();
    }

    /**
     * Reports true before closing, so the caller's work starts while the dialog is still on
     * screen.
     */
    private static void confirmCallback(BooleanFinishListener callback, MessageDialog dlg, View v) {
        callback.onFinish(true);
        dlg.dismiss();
    }

    /**
     * Completes the pair only if the course request has already stored its result; otherwise
     * onCourseFetched completes it later.
     */
    private static void onUserFetched(AtomicReference<SUser> ai, AtomicReference<SCourseArgu> cai, List<SCourseArgu> courses, PairCallback<SUser, List<SCourseArgu>> callback, SUser su) {
        ai.set(su);
        if (cai.get() != null) {
            courses.add(cai.get());
            callback.onResult(ai.get(), courses);
        }
    }

    /**
     * Stores the course only on success with a non-null detail, and completes the pair only if the
     * user is already stored.
     */
    private void onCourseFetched(AtomicReference<SCourseArgu> cai, AtomicReference<SUser> ai, List<SCourseArgu> courses, PairCallback<SUser, List<SCourseArgu>> callback, CourseArgResponse resp, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), resp, e)) {
            if (resp.courseDetail != null) {
                cai.set(resp.courseDetail);
                if (ai.get() != null) {
                    courses.add(cai.get());
                    callback.onResult(ai.get(), courses);
                }
            }
        }
    }

    /**
     * A null response ends the chain silently and ignores the exception. Code 0 passes the course
     * on, code -2033 passes null so dispatchDeduction shows the unavailable dialog, and any other
     * code shows the server message as a toast and stops.
     */
    private void onDeductionLoaded(ValueCallback2<SCourseDeductionArgu> callback, SCourseDeductionResponse resp, Exception e) {
        if (resp == null) {
            return;
        }
        if (resp.code == 0) {
            callback.onValue(resp.course);
        } else if (-2033 == resp.code) {
            callback.onValue(null);
        } else {
            ToastUtils.showToast(getHostActivity(), resp.message);
        }

    }

    /**
     * The dialog is built from the row's consumption values, and its submitted argument goes to
     * onLeaveSubmitted along with the row.
     */
    private void requestLeave(SUserLecture lect) {
        LectureCardHelper.showConsumeDialog(getHostActivity(), buildConsumePeriod(lect), lect.getUser(), (arg) -> {
            onLeaveSubmitted(lect, arg);
        });
    }

    //补扣记录
    private void fetchDeductionArg(SConsumePeriod consumePeriod, SUser user) {
        // The first step of the manual deduction check: load the course, then check whether it can
        // be deducted.
        fetchCourseArg(consumePeriod, (course) -> onDeductionArgLoaded(consumePeriod, user, course));
    }

    //补扣记录
    private void fetchCourseDeduction(String courseId, String userId, String period, ValueCallback2<SCourseDeductionArgu> callback) {
        // The over-limit period string is normalized by formatNumberString before the check is
        // sent.
        ServiceRegistry.ticketService.checkCourseCanDeduction(courseId, userId, PriceFormat.companion.formatNumberString(period), (resp, e) -> onDeductionLoaded(callback, resp, e));
    }

    private void fetchCourseArg(SConsumePeriod consumePeriod, ValueCallback2<SCourseArgu> callback) {
        ServiceRegistry.ticketService.getCourseArg(consumePeriod.getFormworkCourseId(), (resp, e) -> onCourseArgLoaded(callback, resp, e));
    }

    /**
     * Reads the shared userId, so onConsumeClick must have set it for the row being handled.
     */
    private void fetchUser(ValueCallback2<SUser> callback) {
        ServiceRegistry.userService.getUser(userId, (resp, e) -> onUserLoaded(callback, resp, e));
    }

    /**
     * Uses the prompting error handler, and keeps the scroll position when the notDeduct call
     * succeeds.
     */
    private void refreshOnError(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), resp, e))
            pageHelper.refreshKeepPosition();
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SUserLecture> callback) {
        // Sends the current filterName, null when not searching, with the lecture id as a string
        // and the pager's index and size; the index is passed on so that page 0 can be handled
        // specially.
        ServiceRegistry.ticketService.getLectureUsers(filterName, String.valueOf(lectureId), pageIndex, pageSize, (resp, e) -> onLectureUsersLoaded(pageIndex, callback, resp, e));
    }
}
