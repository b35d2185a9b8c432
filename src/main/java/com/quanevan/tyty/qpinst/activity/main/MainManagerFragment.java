/*
 * Builds the manager home page: a header, an optional banner and a grid of module areas filled
 * from MainPageCache, plus a ViewPager whose pages depend on AppBootstrap.isQiPei(). When
 * isQiPei() is false the pager holds a today-schedule page and a classroom-evaluation page. When
 * it is true, the page instead shows a middle list fed by MainManagerPresenter, a single
 * QPManagerFragment page, a TabMenu of book categories and an add-user tip. The categories list is
 * the shared state that ties the tab menu, QPManagerFragment.category and the optional
 * EditCategoryDialogFragment together. Every add, rename, sort or delete calls the share service,
 * refetches the full list where needed, then rebinds tabs through bindCategories. onRootViewReady
 * must run before anything else, because it finds the views and creates the child pages that later
 * callbacks use.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainBannerBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainManagerResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.RecycleGridDivider;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.CustomContentActivity;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.CheckHomeworkActivity_V;
import com.quanevan.tyty.inst.ui.homework.HomeworkPreviewHelper;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;
import com.quanevan.tyty.qpinst.activity.main.adapter.MainManageMiddleAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.MainManagerBannerAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.ManagerFragmentAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.cell.MainManagerSchoolViewHolder;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;
import com.quanevan.tyty.qpinst.ui.books.add.Add2AllQPActivity;
import com.quanevan.tyty.qpinst.ui.books.dialog.EditCategoryDialogFragment;
import com.quanevan.tyty.qpinst.ui.course.timetable.MyTimetableActivityQP;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.zhpan.bannerview.BannerViewPager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.session.ListCallback;
import category.dialog.CategoryManageListener;
import app.datetime.DateRangeDialog;
import app.datetime.FixedDateRangeDialog;
import display.DensityUtil;
import app.device.SizeUtils;
import dialog.MessageDialog;
import app.helper.StringUtils2;
import app.home.contract.FullMainView;
import app.homework.ui.ShareAssignmentView;
import lecture.LessonData;
import app.lecture2.SurplusLessonManager;
import app.trtc.LiveRoomJoiner;
import media.listener.MediaPlayerListenerAdapter;
import ui.paging.ViewHolderBinder;
import app.permission.Permissions;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the view for MainManagerPresenter through ShareAssignmentView, which delivers the
 * homework, assignment-preview and punch-card callbacks. It is also the shared click listener for
 * the two controls that dismiss the add-user tip.
 */
public class MainManagerFragment extends BaseMainSubview<ShareAssignmentView, MainManagerPresenter> implements View.OnClickListener, ShareAssignmentView {

    /**
     * Kept so that onRootViewReady can pass the same host to the schedule and evaluation pages
     * through setHost.
     */
    private final FullMainView host;
    /**
     * Holds categories in the order of the tabs in tabMenu, because bindCategories adds one tab
     * per entry in list order. onCategorySwitch relies on that order when it uses a tab index to
     * look up this list, so every rebind must keep the two in step.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    int bannerPosition = 0;
    protected String currentDate = DateUtils.Companion.getToday(true);
    protected String filterText = "";
    protected boolean firstLoad = true;
    /**
     * Set to true when the category-management screen is opened for a result. onCategoryResult
     * resets it to false whatever result code comes back.
     */
    boolean waitingForResult = false;
    private View noTipIv;
    private View addUserTipContainer;
    /**
     * Filled by collectTrialDepartment with the id of the first department whose name matches the
     * fixed literal. bindDepartment sends it as the only target department id.
     */
    private String departmentId;
    /**
     * Constructor flag checked first in collectTrialDepartment: when it is false, that method
     * returns before searching, so bindDepartment is never reached from there.
     */
    private boolean trialMode;

    private AutoRelativeLayout moreCourseLayout;

    /**
     * Last result stored by onMainDataLoaded. bindAreas reads its areasBeanList, so this field
     * must be assigned before the area binder refreshes.
     */
    private MainManagerResponse mainManagerResponse;
    private View iconTitle;
    private BannerViewPager<MainBannerBean> bannerView;
    /**
     * Assigned when the category dialog is first opened and kept afterwards. For that reason each
     * add, rename, sort and delete callback pushes its success or failure into it whenever it is
     * non-null.
     */
    private EditCategoryDialogFragment editCategoryDialog;
    private ViewPager viewPager;
    /**
     * Created only when isQiPei() is false, while qpManagerFragment is created only when it is
     * true. This is why the page listener and onRefreshAll null-check these pages before using
     * them.
     */
    private TodayScheduleFragment todayScheduleFragment;
    private ClassroomEvaluationFragment classroomEvaluationFragment;
    private QPManagerFragment qpManagerFragment;
    private IndicatorTabLayout tabLayout;
    private AutoLinearLayout allTabMenuLayout;
    private TabMenu tabMenu;
    private TextView rightBtn;
    private ColorFiltImageView categoryBtn;
    private RecyclerView middleRecyclerView;
    private View noTipTv;

    /**
     * Keeps host for the child pages and trialMode for collectTrialDepartment, and passes activity
     * and host to the base subview.
     */
    public MainManagerFragment(BaseActivity activity, FullMainView host, boolean trialMode) {
        super(activity, host);
        this.host = host;
        this.trialMode = trialMode;
    }

    @Override
    protected MainManagerPresenter createPresenter() {
        return new MainManagerPresenter();
    }

    /**
     * 初始化绘本类别
     */
    public void loadCategories() {

        ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, exception) -> {
            if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoriesResponse, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
                // The answer arrives asynchronously, so this returns before any view is touched if
                // the base activity is already gone.
                if (getBaseActivity() == null) return;
                if (categoriesResponse.categories == null || categoriesResponse.categories.size() == 0) {
                    qpManagerFragment.showEmptyState();
                } else {
                    categories.clear();
                    categories.addAll(categoriesResponse.categories);

                    qpManagerFragment.showContent();
                    bindCategories(categoriesResponse.categories, 0);
                }
            }
        });
    }


    @Override
    public void showHomeworkItem(DataItem item) {
        // Presenter callback that opens the homework check screen for the chosen item.
        CheckHomeworkActivity_V.start(getBaseActivity(), item);
    }


    @Override
    public void showShareAssignment(SShareAssignment assignment) {
        // Opens the preview that also takes status and start time, unlike
        // showShareAssignmentDetail, which passes only id, media id, title and type.
        HomeworkPreviewHelper.openTypedPreview(getBaseActivity(), assignment.id, assignment.mediaId, assignment.title, assignment.workcellType, assignment.workcellStatus, assignment.startDateTime);
    }

    @Override
    public void showPunchCardRule(PunchCardruleDialog.PunchCardInfo punchCardInfo, PunchCardruleDialog.Type type) {
        new PunchCardruleDialog(activity, punchCardInfo, type).show();
    }

    @Override
    public void showShareAssignmentDetail(SShareAssignment task) {
        HomeworkPreviewHelper.openTaskPreviewByType(getBaseActivity(), task.id, task.mediaId, task.title, task.workcellType);
    }

    /**
     * Finds the add-user tip and its two dismiss controls, which are both routed to onClick. The
     * tip's final visibility is decided later by onDepartmentLoaded, from the department head
     * count.
     */
    private void initNoTipViews() {
        noTipTv = findView(R.id.no_tip_tv);
        noTipIv = findView(R.id.no_tip_iv);
        addUserTipContainer = findView(R.id.add_user_tip_container);

        noTipTv.setOnClickListener(this);
        noTipIv.setOnClickListener(this);

        if (AppBootstrap.userSession.isManager() && AppBootstrap.kidsSetting.showAddUserTip) {
            addUserTipContainer.setOnClickListener(this::onAddUserClick2);
            // Starts a chain of calls: getInstTopDept, then onDepartmentLoaded2 stores the
            // department, then loadDepartment, and finally onDepartmentLoaded sets the tip's
            // visibility.
            ServiceRegistry.lectureService.getInstTopDept((ds, exp) -> onDepartmentLoaded2(ds, exp));
        } else {
            // Non-managers, and managers who already dismissed the tip, get it hidden at once with
            // no network call.
            addUserTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the lecture service to move the current user from AppBootstrap.currentDepartment into
     * departmentId. Each list is built with exactly one element. The callback body is empty, so
     * the response is not acted on.
     */
    private void bindDepartment() {
        List<String> dIds = new ArrayList<>(1);
        dIds.add(departmentId);

        List<String> ids = new ArrayList<>(1);
        ids.add(AppBootstrap.userSession.profile.userId);

        ServiceRegistry.lectureService.moveUsersToDepartment(AppBootstrap.currentDepartment.id, dIds, ids, (serviceResponse, exception) -> {

        });
    }


    /**
     * 添加用户
     */
    private void onAddUserClick2(View v) {
        ClickTracker.onClick(v);
        AddUserPortActivity.start(getBaseActivity());
    }

    /**
     * On a successful response with a department, stores it globally first, because bindDepartment
     * later reads AppBootstrap.currentDepartment.id as the source department. It then loads that
     * department's members and head count.
     */
    private void onDepartmentLoaded2(DepartmentResponse departmentResponse, Exception exception) {
        if (ErrorHandler.handleResponse(getBaseActivity(), departmentResponse, exception, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (departmentResponse.department != null) {
                AppBootstrap.currentDepartment = departmentResponse.department;
                loadDepartment(AppBootstrap.currentDepartment.id);
            }
        }
    }

    /**
     * Only runs in trial mode. The loop stops at the first department whose name equals the fixed
     * literal. bindDepartment runs after the loop in every trial-mode call.
     */
    private void collectTrialDepartment(List<Department> departments) {
        if (!trialMode) return;

        for (int i = 0; i < departments.size(); i++) {
            Department department = departments.get(i);
            if (department.name.equals("体验客户")) {
                departmentId = department.id;
                break;
            }
        }
        bindDepartment();
    }

    /**
     * Looks up the banner view on every call. A null or empty list hides it and returns before any
     * configuration. Otherwise the banner is made visible, given the list, and wired to
     * onBannerClick.
     */
    private void setupBanner(List<MainBannerBean> bannerBeans) {
        bannerView = (BannerViewPager<MainBannerBean>) findView(R.id.banner_view);
        if (bannerBeans == null || bannerBeans.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        bannerView.D(4).C(new MainManagerBannerAdapter()).K(5 * 1000).f(bannerBeans);

        int scaleHeight = SizeUtils.scaleHeight(12);
        int scaleHeight2 = SizeUtils.scaleHeight(50);
        bannerView.J(4)
                .H(DensityUtil.dpToPx(4.0F))
                .F(bannerPosition)
                .E(SizeUtils.scaleHeight(12))
                .G(SkinUtils.getColor(R.color.white), SkinUtils.getColor(R.color.white))
                .I(scaleHeight, scaleHeight2)
                .z(bannerBeans);

        bannerView.M(SizeUtils.scaleWidth(20));
        // The listener captures this same list, so the position it reports indexes the list the
        // banner was given.
        bannerView.L((view, position) -> onBannerClick(bannerBeans, view, position));
    }

    /**
     * System-sourced entries go to the navigation host with title, module URL and show-title flag.
     * Custom-sourced entries open CustomContentActivity. Any other sourceType, including null,
     * does nothing, whereas the area grid treats null as system.
     */
    private void onBannerClick(List<MainBannerBean> mainBannerBeans, View view, int position) {
        MainBannerBean mainBannerBean = mainBannerBeans.get(position);
        if (mainBannerBean.sourceType == eSourceType.system) {
            getNavigationHost().handleAction(mainBannerBean.moduleActionType, new ActionParameter.Builder()
                    .setTitle(mainBannerBean.getModuleTitle())
                    .setOssModuleUrl(mainBannerBean.ossModuleUrl)
                    .setShowTitle(mainBannerBean.showTitle)
                    .build());
        } else if (mainBannerBean.sourceType == eSourceType.custom) {
            CustomContentActivity.launch(getBaseActivity(), mainBannerBean.getModuleTitle(), mainBannerBean.moduleApplyType, mainBannerBean.moduleId, mainBannerBean.moduleLinkUrl, mainBannerBean.hasReadModule);
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.no_tip_tv || id == R.id.no_tip_iv) {
            if (AppBootstrap.kidsSetting.showAddUserTip) {
                AppBootstrap.kidsSetting.showAddUserTip = false;
                AppBootstrap.kidsSetting.save();
                addUserTipContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares launchBookPicker with the title icon, so both controls behave the same for managers
     * and non-managers.
     */
    private void onRightBtnClick(View v) {
        ClickTracker.onClick(v);

        launchBookPicker();
    }

    /**
     * Reached from the menu entry labelled with button_s_chu, and hands the assignment to
     * presenter.showShareDialog.
     */
    private void onDeleteAssignmentClick(SShareAssignment shareAssignment, View v) {
        ClickTracker.onClick(v);

        presenter.showShareDialog(getBaseActivity(), shareAssignment);
    }

    private void onChangeTitleClick(SShareAssignment shareAssignment, View v) {
        ClickTracker.onClick(v);

        showEditAssignment(shareAssignment);
    }

    private void onShareClick(SShareAssignment shareAssignment, View v) {
        ClickTracker.onClick(v);

        presenter.openAssignment(shareAssignment);
    }

    private void onPunchCardShare(SShareAssignment shareAssignment, View v) {
        ClickTracker.onClick(v);

        presenter.loadWorkcellDetail(getBaseActivity(), shareAssignment.id);
    }

    private void onCheckCommentClick(SShareAssignment shareAssignment, View v) {
        ClickTracker.onClick(v);

        sendAssignment(shareAssignment);
    }

    /**
     * Runs when the live-join screen returns. It ignores resultCode and data and always reloads
     * server time through the presenter.
     */
    private void onAddResult(int resultCode, Intent data) {
        presenter.loadServerTime();
    }

    /**
     * Returns with no menu when the official-version guard refuses. The entries then depend on the
     * assignment. A serial assignment owned by someone the user has no permission for gets preview
     * and share punch card only. A permitted plan assignment whose end time is not past gets check
     * comment, preview, change title and time, and delete.
     */
    private void showAssignmentMenu(View view, SShareAssignment shareAssignment) {
        if (!OfficialVersionGuard.enforceOfficialOnLaunch(getBaseActivity())) return;


        SheetMenuPopupHelper.SheetMenuPopupBuilder popupBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        // Permission is checked against the assignment owner's user id. The same check is repeated
        // below to gate the edit and delete entries.
        if (presenter.hasPermission(shareAssignment.user.userId)) {
            popupBuilder.addItem(SkinUtils.getString(R.string.button_check_comment), v -> onCheckCommentClick(shareAssignment, v));
        }
        popupBuilder.addItem(SkinUtils.getString(R.string.button_y_lan), v -> onShareClick(shareAssignment, v));
        if (shareAssignment.workcellType == eWorkcellType.serial) {
            popupBuilder.addItem(SkinUtils.getString(R.string.button_share_punch_card), v -> onPunchCardShare(shareAssignment, v));
        }
        if (presenter.hasPermission(shareAssignment.user.userId)) {
            // The change entry is only offered while the assignment's end time has not passed.
            if (!DateUtils.Companion.isPast(shareAssignment.endDateTime)) {
                popupBuilder.addItem(SkinUtils.getString(R.string.button_change_title_time), v -> onChangeTitleClick(shareAssignment, v));
            }
            popupBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onDeleteAssignmentClick(shareAssignment, v));
        }

        popupBuilder.setStyle(LSSheetMenuPort.Style.itemStyle);
        popupBuilder.setAnchorWidth(260);
        popupBuilder.setAutoDismiss(false);
        popupBuilder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        popupBuilder.setActivityAndAnchor(getBaseActivity(), view);
        popupBuilder.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * Opens the video player for one URL with an empty second argument. The completion listener
     * only forwards to its super method.
     */
    private void playVideo(String url) {
        TxVideoPLayerActivity.startWithUrl(getBaseActivity(), url, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * Guards against a null presenter before forwarding, because this is reached from adapter and
     * menu callbacks.
     */
    private void sendAssignment(SShareAssignment shareAssignment) {
        if (presenter != null) {
            presenter.onAssignmentClicked(getBaseActivity(), shareAssignment);
        }
    }

    /**
     * Used for serial assignments: the fixed-range dialog is given the variable duration that
     * presenter.loadSerialDays delivered, along with the current title and start and end times.
     */
    private void showShareDialog(String dialogTitle, SShareAssignment shareAssignment, Integer variableDuration) {
        FixedDateRangeDialog dateRangeDialog = new FixedDateRangeDialog(getBaseActivity());
        dateRangeDialog.showNewTask(dialogTitle, shareAssignment.title, true, variableDuration, shareAssignment.startDateTime, shareAssignment.endDateTime, (dateTitle, date, endDate, repeat) -> shareAssignmentWithTitle(shareAssignment, dateTitle, date, endDate, repeat));
    }

    /**
     * Passes title, start date and end date to modifyAssignment in that order. The repeat flag
     * from the dialog is ignored.
     */
    private void shareAssignmentWithTitle(SShareAssignment shareAssignment, String dateTitle, String date, String endDate, boolean repeat) {
        presenter.modifyAssignment(getBaseActivity(), shareAssignment, dateTitle, date, endDate);
    }

    /**
     * Used for plan and custom assignments. The dialog callback's title, start date and end date
     * are passed by position into shareAssignment, so modifyAssignment receives them in the same
     * order as the serial path does.
     */
    private void showAssignmentEditDialog(String dialogTitle, SShareAssignment shareAssignment) {
        String workcellName = shareAssignment.title;
        DateRangeDialog dateRangeDialog = new DateRangeDialog(getBaseActivity());
        dateRangeDialog.showDateRange(dialogTitle, SkinUtils.getString(R.string.description_xgzysjw_sub) + "  ", workcellName, true, shareAssignment.startDateTime, shareAssignment.endDateTime, (title, startDate, endDate, repeat) -> shareAssignment(shareAssignment, title, startDate, endDate, repeat));
    }

    /**
     * Picks the dialog by workcell type. Any type other than plan, custom or serial opens nothing.
     */
    private void showEditAssignment(SShareAssignment shareAssignment) {
        String dialogTitle = SkinUtils.getString(R.string.title_xgzysj);
        switch (shareAssignment.workcellType) {
            case plan:
            case custom:
                showAssignmentEditDialog(dialogTitle, shareAssignment);
                break;
            case serial:
                // The dialog only opens after the presenter delivers the serial day count, so
                // nothing shows if that call never calls back.
                presenter.loadSerialDays(getBaseActivity(), shareAssignment.id, variableDuration -> showShareDialog(dialogTitle, shareAssignment, variableDuration));
                break;
        }
    }


    /**
     * Arguments are forwarded by position: startTime carries the dialog title, endTime the start
     * date and dateText the end date. setDate is not used.
     */
    private void shareAssignment(SShareAssignment shareAssignment, String startTime, String endTime, String dateText, boolean setDate) {
        presenter.modifyAssignment(getBaseActivity(), shareAssignment, startTime, endTime, dateText);
    }

    @Override
    public void showMainAssignments(MainManagerPresenter.LectureSummary lectureSummary, List<SShareAssignment> shareAssignmentList, List<SGroupInfo> groupInfoList) {
        MainManageMiddleAdapter adapter = (MainManageMiddleAdapter) middleRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.updateItems(lectureSummary, shareAssignmentList, groupInfoList);
        }
    }

//==================================================配置图书事件=====================================================================================

    private void onCategorySwitch(View v, int index) {
        qpManagerFragment.category = categories.get(index);
        if (qpManagerFragment.coursesByCategory.get(qpManagerFragment.category.id) != null) {
            qpManagerFragment.refreshCourseList();
        } else {
            qpManagerFragment.loadFirstPage();
        }
    }


    /**
     * Sends the rename, then refetches every category so that tabs and dialog show the server
     * state. On a failed refetch the dialog is reset with false and null. On a failed update only
     * ErrorHandler's message appears.
     */
    private void editCategory(LSCategory category) {
        ServiceRegistry.shareService.updateCategory(category, (categoryResponse, exception) -> {
            if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoryResponse, exception, SkinUtils.getString(R.string.description_xgflmc))) {
                ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, exception1) -> {
                    boolean ok = ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoriesResponse, exception1, SkinUtils.getString(R.string.message_tst_hqfl));
                    int index = 0;
                    if (ok) {
                        // Sorts in place by index ascending. For example, A, B and C with indexes
                        // 2, 0 and 1 end up as B, C, A, and a selected A is found at position 2
                        // below.
                        Collections.sort(categoriesResponse.categories, (c1, c2) -> Integer.compare(c1.index, c2.index));

                        categories.clear();
                        categories.addAll(categoriesResponse.categories);

                        if (editCategoryDialog != null) {
                            List<LSCategory> categories = categoriesResponse.categories;
                            editCategoryDialog.resetCategories(true, categories);
                        }

                        qpManagerFragment.showContent();
                        // Finds the currently selected category by id in the new list so the same
                        // tab stays selected. If it is not found, the index stays 0.
                        for (int i = 0; i < categories.size(); i++) {
                            LSCategory cat2 = categories.get(i);
                            if (cat2.id.equals(qpManagerFragment.category.id)) {
                                index = i;
                                break;
                            }
                        }
                        bindCategories(categoriesResponse.categories, index);
                        ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_successfully_modified));
                    } else {
                        if (editCategoryDialog != null) {
                            editCategoryDialog.resetCategories(false, null);
                        }
                    }
                });
            }
        });
    }

    //==================================================配置图书事件=====================================================================================

    private void updateCategorySort(LSCategory category) {
        ServiceRegistry.shareService.sortCategory(category.id, String.valueOf(category.index), (serviceResponse, exception) -> {
            if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), serviceResponse, exception, SkinUtils.getString(R.string.message_tst_category_sort))) {
                ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, exception1) -> {
                    if (!ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoriesResponse, exception1, SkinUtils.getString(R.string.message_tst_hqfl))) {
                        if (editCategoryDialog != null) {
                            editCategoryDialog.refreshCategories(false, null);
                        }
                        return;
                    }
                    Collections.sort(categoriesResponse.categories, (c1, c2) -> Integer.compare(c1.index, c2.index));
                    categories.clear();
                    categories.addAll(categoriesResponse.categories);

                    if (editCategoryDialog != null) {
                        editCategoryDialog.refreshCategories(true, categoriesResponse.categories);
                    }

                    qpManagerFragment.showContent();
                    int index = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        LSCategory cat2 = categories.get(i);
                        if (cat2.id.equals(qpManagerFragment.category.id)) {
                            index = i;
                            break;
                        }
                    }
                    bindCategories(categoriesResponse.categories, index);
                    ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_successfully_modified));
                });
            } else {
                if (editCategoryDialog != null) {
                    editCategoryDialog.refreshCategories(false, null);
                }
            }
        });
    }

    /**
     * After a confirmed delete, refetches every category. A null or empty result shows the empty
     * state and leaves the local list untouched. Otherwise it selects a neighbour of the deleted
     * category and rebinds. A failed refetch sends false and null to the dialog.
     */
    private void deleteCategory(LSCategory category) {
        ServiceRegistry.shareService.deleteCategory(category.id, (serviceResponse, exception) -> {
            if (ErrorHandler.handleErrorAndShow(getBaseActivity(), serviceResponse, exception, SkinUtils.getString(R.string.message_dia_delete), true)) {
                ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, exception1) -> {
                    if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoriesResponse, exception1, SkinUtils.getString(R.string.message_tst_hqfl))) {
                        if (editCategoryDialog != null) {
                            editCategoryDialog.replaceCategories(true, categoriesResponse.categories);
                        }

                        if ((categoriesResponse.categories == null) || categoriesResponse.categories.size() == 0) {
                            qpManagerFragment.showEmptyState();
                        } else {
                            // Select the category before the deleted one
                            int selectIndex = 0;
                            // This must search the old list, before it is replaced below. For
                            // example, with A, B, C and B selected and deleted, B is found at 1
                            // and the selection becomes 0, which is A. If A is deleted, -1 is
                            // clamped to 0. If the selected id is not found, the selection stays
                            // 0.
                            for (int i = 0; i < this.categories.size(); i++) {
                                LSCategory cat = this.categories.get(i);
                                if (cat.id.equals(qpManagerFragment.category.id)) {
                                    selectIndex = i;
                                    selectIndex--;
                                    break;
                                }
                            }
                            if (selectIndex < 0) {
                                selectIndex = 0;
                            }

                            // The old list is replaced only after the selection was computed from
                            // it.
                            this.categories.clear();
                            this.categories.addAll(categoriesResponse.categories);
                            // Keeps the index inside the new list. For example, an index of 3 with
                            // only 2 categories left becomes 1.
                            if (selectIndex >= categoriesResponse.categories.size()) {
                                selectIndex = categoriesResponse.categories.size() - 1;
                            }

                            qpManagerFragment.showContent();
                            bindCategories(categoriesResponse.categories, selectIndex);
                        }
                    } else {
                        if (editCategoryDialog != null) {
                            editCategoryDialog.replaceCategories(false, null);
                        }
                    }
                });
            }
        });

    }

    /**
     * Needs a selected category; without one, a tip toast is shown. With no myMaterialLibrary
     * config, Add2AllQPActivity is started and the course list is refreshed right after the start
     * call, not on return. Otherwise a batch course picker is opened for the category, and its
     * result goes to onAddBookResult.
     */
    public void addMaterial() {
        if (qpManagerFragment.category == null) {
            ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_add_category_tip));
            return;
        }

        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            Add2AllQPActivity.startWithCategory(getBaseActivity(), qpManagerFragment.category.id);
            qpManagerFragment.refreshCourseList();
        } else {
            boolean isBatch = true;
            boolean isSyncMainUsers = false;
            SelectMusicCoursePresenter.Parameter param = new SelectMusicCoursePresenter.Parameter(isBatch, "eFromArea", false, isSyncMainUsers);
            param.setCategoryId(this.qpManagerFragment.category.id);
            SelectMusicCourseActivity_H.start(getBaseActivity().getHostActivity2(), isBatch, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromArea"), param, this::onAddBookResult);
        }
    }

    /**
     * Only an OK result that carries data refreshes the course list; cancels or empty results
     * leave it as is.
     */
    private void onAddBookResult(int result, Intent data) {
        if (result != Activity.RESULT_OK || data == null) return;

        qpManagerFragment.refreshCourseList();
    }

    /**
     * Managers open category management and wait for onCategoryResult. Everyone else goes straight
     * to addMaterial.
     */
    private void launchBookPicker() {
        if (AppBootstrap.userSession.isManager()) {
            BooksActivityPort.startForResult(getBaseActivity(), this::onCategoryResult);

            waitingForResult = true;
        } else {
            addMaterial();
        }
    }

    /**
     * After an OK result with data: if the returned category is the one selected, its first page
     * is reloaded; otherwise its cached courses are dropped so that onCategorySwitch reloads them
     * when that tab is chosen. An OK result with no data reloads the first page. Other result
     * codes change nothing.
     */
    private void onCategoryResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            if (data != null) {
                String categoryId = data.getStringExtra("category_id");
                if (qpManagerFragment.category != null && categoryId.equals(qpManagerFragment.category.id)) {
                    qpManagerFragment.loadFirstPage();
                } else {
                    qpManagerFragment.coursesByCategory.remove(categoryId);
                }
            } else {
                qpManagerFragment.loadFirstPage();
            }
        }
        waitingForResult = false;
    }

    /**
     * Ignores startIndex and maxCount and delivers the whole area list in one call, read from
     * mainManagerResponse.
     */
    private void bindAreas(int startIndex, int maxCount, ListCallback<MainAreasBean> callback) {
        callback.onDataLoaded(mainManagerResponse.areasBeanList, null);
    }

    /**
     * Stores the response before refreshing, because refresh calls bindAreas, which reads the
     * field. A null response is stored, and the banner and grid are left as they were. onTop is
     * not used here.
     */
    private void onMainDataLoaded(RecyclerViewBinder binder, boolean onTop, MainManagerResponse response) {
        mainManagerResponse = response;
        if (response != null) {
            setupBanner(response.bannerBeanList);

            binder.refresh();
        }
    }

    /**
     * Supplies the add, delete, sort and rename listeners to CategoryManageListener users, namely
     * QPManagerFragment and the edit dialog. category tracks the selection reported through
     * onCategorySelected, and it starts out null when built with null.
     */
    public class CategoryActionHandler implements CategoryManageListener {
        public View.OnClickListener addListener;
        public View.OnClickListener deleteListener;
        public View.OnClickListener sortListener;
        public View.OnClickListener renameListener;
        public LSCategory category;

        public CategoryActionHandler(LSCategory initCat) {
            this.category = initCat;
            initListeners();
        }

        public void initListeners() {
            // Opens a single-line input limited to 50 characters with no emoji. The entered text
            // goes to addCategory, which checks it for emptiness.
            addListener = v -> {
                ClickTracker.onClick(v);
                InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.title_t_jia), "",
                        SkinUtils.getString(R.string.description_qsrxzdflmc), s -> {
                    addCategory(s);
                });
                inputDialog.setTitleText(SkinUtils.getString(R.string.button_tjfl));
                inputDialog.setAllowEmoji(false);
                inputDialog.setMaxLength(50);
                inputDialog.setSingleLine(true);
                inputDialog.show();
            };

            deleteListener = v -> {
                ClickTracker.onClick(v);
                if (category == null) return;

                // 8 is View.GONE, so the confirm dialog has no title. The message is formatted
                // with the category's title, and deletion runs only from the confirm button.
                MessageDialog.create(getBaseActivity()).setTitleVisibility(8).setMessage(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), category.title))
                        .addNegativeButton(SkinUtils.getString(R.string.button_q_xiao), null).addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v1 -> {
                    deleteCategory(category);
                }).show();
            };

            sortListener = v -> {
                ClickTracker.onClick(v);

                // Shows the current position as 1-based, which is index plus one.
                InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_p_xu), "",
                        String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), Integer.valueOf(category.index + 1)), s -> {
                    // Accepts only a positive all-digits entry. With 4 categories, an entry of 2
                    // sets index 1, and an entry of 9 is clamped to index 3, the last one. The
                    // held category object is changed in place before the sort request is sent.
                    if (s != null && !s.trim().equals("") && ValidationUtils.isDigitsOnly(s.trim()) && ValidationUtils.parsePosition(s) > 0) {
                        LSCategory sortCategory = category;
                        sortCategory.id = sortCategory.id;
                        sortCategory.title = sortCategory.title;
                        if (ValidationUtils.parsePosition(s) <= categories.size()) {
                            sortCategory.index = ValidationUtils.parsePosition(s) - 1;
                        } else {
                            sortCategory.index = categories.size() - 1;
                        }
                        sortCategory.userId = category.userId;
                        sortCategory.desc = category.desc;
                        updateCategorySort(sortCategory);
                    } else {
                        ToastUtils.showToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                    }
                });
                inputDialog.setTitleText(SkinUtils.getString(R.string.button_flpx));
                inputDialog.setAllowEmoji(false);
                inputDialog.show();
            };

            // Builds a separate LSCategory that copies id, index and userId and sets both title
            // and desc to the input. The held category's title is changed at once, before the
            // server answers. Blank input does nothing.
            renameListener = v -> {
                ClickTracker.onClick(v);
                InputDialog inputDialog = new InputDialog(getBaseActivity(), SkinUtils.getString(R.string.button_x_gai), category.title,
                        SkinUtils.getString(R.string.description_qsrxdmc), s -> {
                    if (s != null && !s.trim().equals("")) {
                        LSCategory editCategory = new LSCategory();
                        editCategory.id = category.id;
                        editCategory.title = s;
                        editCategory.index = category.index;
                        editCategory.userId = category.userId;
                        editCategory.desc = s;
                        category.title = s;
                        editCategory(editCategory);
                    }
                });
                inputDialog.setTitleText(SkinUtils.getString(R.string.button_b_ji_bian));
                inputDialog.setAllowEmoji(false);
                inputDialog.setMaxLength(50);
                inputDialog.setSingleLine(true);
                inputDialog.show();
            };
        }

        @Override
        public View.OnClickListener getAddListener() {
            return addListener;
        }

        @Override
        public View.OnClickListener getRefreshListener() {
            // The refresh slot of the interface is served by the sort listener, and the edit slot
            // by the rename listener.
            return sortListener;
        }

        @Override
        public View.OnClickListener getEditListener() {
            return renameListener;
        }

        @Override
        public View.OnClickListener getDeleteListener() {
            return deleteListener;
        }

        @Override
        public void onCategorySelected(LSCategory selected) {
            this.category = selected;
        }

        /**
         * Rejects null or blank titles with a toast. The new category takes index equal to the
         * current count, so it sorts last. On success, the server's category is appended and a
         * single tab is added instead of rebinding all of them. On failure the dialog gets false
         * and null.
         */
        private void addCategory(String title) {
            if (title == null || title.trim().equals("")) {
                ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            LSCategory category = new LSCategory();
            category.title = title;
            category.desc = title;
            category.index = categories.size();
            ServiceRegistry.shareService.addCategory(category, (categoryResponse, exception) -> {
                if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), categoryResponse, exception, SkinUtils.getString(R.string.description_xznrfl))) {
                    qpManagerFragment.showContent();
                    categories.add(categoryResponse.category);
                    View v = tabMenu.addTabAndGetView(categoryResponse.category.title);

                    if (editCategoryDialog != null) {
                        editCategoryDialog.setCategories(true, categories);
                    }

                    //如果之前是空数据就触发点击事件
                    if (categories.size() == 1) {
                        // Clicking the new tab runs onCategorySwitch, which sets
                        // QPManagerFragment.category and loads that category's courses.
                        v.performClick();
                    }

                    ToastUtils.makeToast(getBaseActivity(), String.format(SkinUtils.getString(R.string.message_tst_add_new_classify_success_enq_s), title), Toast.LENGTH_SHORT).show();
                } else {
                    if (editCategoryDialog != null) {
                        editCategoryDialog.setCategories(false, null);
                    }
                }
            }, false);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        setupHeader(null, SkinUtils.getColor(R.color.ls_color_white), true, false);
        getHeaderBar().setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_main_head_search));
        getStubView(R.layout.main_manager_layout);
        allTabMenuLayout = (AutoLinearLayout) findView(R.id.all_tab_menu);
        rightBtn = findView(R.id.right_btn);
        tabMenu = (TabMenu) findView(R.id.subview_assign_tabmenu);
        categoryBtn = findView(R.id.category_btn);
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.table_layout);
        iconTitle = findView(R.id.icon_title);
        moreCourseLayout = findView(R.id.arl_more_course);
        middleRecyclerView = findView(R.id.recycler_view_middle);
        RecyclerView   recyclerView1 = findView(R.id.recycler_view1);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (!AppBootstrap.isQiPei()) {
            titles.add(SkinUtils.getString(R.string.title_jrkb));
            titles.add(SkinUtils.getString(R.string.button_khdp));
            middleRecyclerView.setVisibility(View.GONE);
            todayScheduleFragment = new TodayScheduleFragment();
            todayScheduleFragment.setHost(host);
            classroomEvaluationFragment = new ClassroomEvaluationFragment();
            classroomEvaluationFragment.setHost(host);
            fragments.add(todayScheduleFragment);
            fragments.add(classroomEvaluationFragment);

            tabLayout.setVisibility(View.VISIBLE);
            allTabMenuLayout.setVisibility(View.GONE);
            moreCourseLayout.setVisibility(View.GONE);
        } else {
            // The middle adapter is installed before presenter.refreshAll, so showMainAssignments
            // has an adapter to update when results come back.
            setupMiddleList();
            presenter.refreshAll();
            moreCourseLayout.setVisibility(View.VISIBLE);
            middleRecyclerView.setVisibility(View.VISIBLE);
            titles.add(SkinUtils.getString(R.string.title_jrkb));
            setupHeaderButtons();
            qpManagerFragment = new QPManagerFragment();
            // The tab menu and a handler with no selected category are handed to
            // QPManagerFragment, which uses them for category actions.
            qpManagerFragment.setTabMenu(tabMenu);
            qpManagerFragment.setCallback(new CategoryActionHandler(null));
            fragments.add(qpManagerFragment);
            tabLayout.setVisibility(View.GONE);
            allTabMenuLayout.setVisibility(View.VISIBLE);
            tabMenu.setSubTabPortStyle();
            setupTabMenu();
            // The category removal, category list and refresh events are registered only in this
            // branch. Their handlers assume qpManagerFragment, tabMenu and the presenter are
            // ready.
            AppBootstrap.appRuntime.eventBus.register(EventCodes.CATEGORY_REMOVED, this::onCategoryRemoved);
            AppBootstrap.appRuntime.eventBus.register(126, this::onCategoriesChanged);
            AppBootstrap.appRuntime.eventBus.register(73, this::onRefreshRequest);
            initNoTipViews();
        }




        viewPager.setAdapter(new ManagerFragmentAdapter(getBaseActivity().getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Reloads the schedule page on selection of page 0 and refreshes the evaluation
                // page on page 1. Both are null when isQiPei() is true, so in that mode this does
                // nothing.
                if (position == 0 && todayScheduleFragment != null) {
                    todayScheduleFragment.reloadIfVisible();
                }
                if (position == 1 && classroomEvaluationFragment != null) {
                    classroomEvaluationFragment.refreshList();

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registered in both modes; onRefreshAll decides what to reload.
        getBaseActivity().registerCallback(133, this::onRefreshAll);

        tabLayout.setupWithViewPager(viewPager);
        // Keeps every page alive: two pages in one mode, one in the other.
        viewPager.setOffscreenPageLimit(fragments.size());

        RecyclerViewBinder binder = new RecyclerViewBinder<>(getBaseActivity(), recyclerView1, null, 0, 1);
        binder.setup(this::bindAreas, new ViewHolderBinder<MainAreasBean, WorkTableViewHolder>() {
            @Override
            public void bindHolder(WorkTableViewHolder cellHolder, int position, MainAreasBean item) {
                // An empty area title hides the title row. Otherwise exactly one of the two title
                // views is shown, chosen by isQiPei(), and both get the text.
                if (TextUtils.isEmpty(item.getAreasTitle())) {
                    cellHolder.titleContainer.setVisibility(View.GONE);
                } else {
                    cellHolder.titleContainer.setVisibility(View.VISIBLE);
                    if (AppBootstrap.isQiPei()) {
                        cellHolder.titleQpText.setVisibility(View.VISIBLE);
                        cellHolder.titleText.setVisibility(View.GONE);
                    } else {
                        cellHolder.titleQpText.setVisibility(View.GONE);
                        cellHolder.titleText.setVisibility(View.VISIBLE);
                    }
                    cellHolder.titleText.setText(item.getAreasTitle());
                    cellHolder.titleQpText.setText(item.getAreasTitle());
                }
                // A new inner grid binder is built on every bind of the outer holder, using a 15
                // divider and the area's own lineCount.
                RecyclerViewBinder<MainDataBean, MainManagerSchoolViewHolder> itemBinder = new RecyclerViewBinder<>(getBaseActivity(), cellHolder.recyclerView, new RecycleGridDivider(15), 2, item.lineCount);
                itemBinder.setup((startIndex, maxCount, callback1) -> {
                    List<MainDataBean> dataBeans = item.getItems();
                    // Hides the inner list when an area has no items, and still passes the empty
                    // list to the binder.
                    cellHolder.recyclerView.setVisibility(dataBeans.size() > 0 ? View.VISIBLE : View.GONE);
                    callback1.onDataLoaded(dataBeans, null);
                }, new ViewHolderBinder<MainDataBean, MainManagerSchoolViewHolder>() {
                    @Override
                    public void bindHolder(MainManagerSchoolViewHolder cellHolder, int position, MainDataBean item) {
                        AppBootstrap.contentObserver.displayImage(item.moduleIconUrl, cellHolder.iconView);
                        cellHolder.nameView.setText(item.getModuleName());
                    }

                    @Override
                    public MainManagerSchoolViewHolder createHolder(ViewGroup parent, int viewType) {
                        return new MainManagerSchoolViewHolder(parent, viewType);
                    }
                }, -1);
                itemBinder.setOnItemClickListener((cellHolder1, position1, item1) -> {
                    // A null sourceType is handled as system here, unlike in onBannerClick.
                    if (item1.sourceType == eSourceType.system || item1.sourceType == null) {
                        // The homework action shows a fixed toast instead of navigating.
                        if (item1.moduleActionType == eMainItemActionType.homework) {
                            ToastUtils.showToast(getBaseActivity(), "还没得任务管理h5");
                        } else {
                            getNavigationHost().handleAction(item1.moduleActionType, new ActionParameter.Builder().setTitle(item1.getModuleName()).setOssModuleUrl(item1.ossModuleUrl).setShowTitle(item1.showTitle).build());
                        }
                    } else if (item1.sourceType == eSourceType.custom) {
                        CustomContentActivity.launch(getBaseActivity(), item1.getModuleName(), item1.moduleApplyType, item1.moduleId, item1.moduleLinkUrl, item1.hasReadModule);
                    }
                });
                itemBinder.refresh();
            }

            @Override
            public WorkTableViewHolder createHolder(ViewGroup parent, int viewType) {
                return new WorkTableViewHolder(parent, viewType);
            }
        }, -1);
        // Requests the manager page data. Each delivered result goes to onMainDataLoaded, which
        // fills the banner and refreshes the area grid.
        MainPageCache.getInstance().requestManager(getBaseActivity(), (reload, result) -> onMainDataLoaded(binder, reload, result));
    }

    /**
     * Each tab switch goes to onCategorySwitch with the tapped index.
     */
    private  void setupTabMenu() {
        tabMenu.setSwitchOnClickListener(this::onCategorySwitch);
        tabMenu.setClickAnimated();
    }

    /**
     * The category button is hidden without canUseNewFeatureX. The right button's text depends on
     * the manager role. Without canAccessNewFeature, the title icon and right button are hidden.
     * The method ends by loading categories, so categories only load in the isQiPei() branch.
     */
    private void setupHeaderButtons() {
        categoryBtn.setOnClickListener(this::onCategoryBtnClick);
        if (!Permissions.canUseNewFeatureX()) {
            categoryBtn.setVisibility(View.GONE);
        }
        rightBtn.setText(
                SkinUtils.getString(
                        AppBootstrap.userSession.isManager() ? R.string.button_g_li : R.string.sale_description_tjkb
                )
        );
        rightBtn.setOnClickListener(this::onRightBtnClick);
        iconTitle.setOnClickListener(this::onIconTitleClick);

        if (!Permissions.canAccessNewFeature()) {
            iconTitle.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }
        loadCategories();
    }

    private void onCategoryBtnClick(View v) {
        ClickTracker.onClick(v);
        showCategoryEditDialog();
    }

    private void onIconTitleClick(View v) {
        ClickTracker.onClick(v);

        launchBookPicker();
    }

    /**
     * Reuses a dialog already registered under the class-name tag so a second copy is not created.
     * It is only shown if it is not already added. A new dialog receives this class's categories
     * list.
     */
    private void showCategoryEditDialog() {
        editCategoryDialog = (EditCategoryDialogFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(EditCategoryDialogFragment.class.getName());
        if (editCategoryDialog == null) {
            editCategoryDialog = new EditCategoryDialogFragment(categories, new CategoryActionHandler(null));
        }
        if (!editCategoryDialog.isAdded()) {
            editCategoryDialog.show(getBaseActivity().getSupportFragmentManager(), EditCategoryDialogFragment.class.getName());
        }
    }

    private void setupMiddleList() {
        middleRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        MainManageMiddleAdapter mainManageMiddleAdapter = new MainManageMiddleAdapter(
                new MainManageMiddleAdapter.MainManageListener() {
                    @Override
                    public void onRemindClick(SLecture lecture) {
                        // Opens lecture detail only when the user may access features for the
                        // lecture's teacher.
                        if (Permissions.canAccessFeatureWithUser(lecture.teacher.userId)) {
                            LectureDetailActivity.start(
                                    getBaseActivity(),
                                    lecture.groupId,
                                    lecture.id,
                                    lecture.lectureType,
                                    lecture.assignType,
                                    lecture.startTime,
                                    lecture.endTime
                            );
                        }
                    }

                    @Override
                    public void onOfflineOrMakeUpClick(SLecture lecture) {
                        openLecture(lecture);
                    }

                    @Override
                    public void onTimetableMoreClick() {
                        MyTimetableActivityQP.start(getBaseActivity());
                    }

                    @Override
                    public void onEnterClassroomClick(SLecture lecture, View view) {
                        MainManagerFragment.this.onLiveClick(lecture, view);
                    }

                    @Override
                    public void onLectureClick(SLecture lecture) {
                        AppBootstrap.soundManager.stopAll();
                        CourseDetailV3Activity.Companion.startForResultWithLecture(getBaseActivity().getHostActivity2(), lecture,
                            (result, data) -> {
                            }
                        );
                    }

                    @Override
                    public void onTaskMoreClick() {
                        TaskManagementActivity.start(getBaseActivity());
                    }

                    @Override
                    public void onAssignmentClick(SShareAssignment assignment) {
                        sendAssignment(assignment);
                    }

                    @Override
                    public void onAssignmentOperateClick(View view, SShareAssignment assignment) {
                        showAssignmentMenu(view, assignment);
                    }

                    @Override
                    public void onGroupClick(SGroupInfo groupInfo) {
                        GroupMainActivityQP.launch(getBaseActivity(), groupInfo);
                    }

                    @Override
                    public void onGroupMoreClick() {
                        // setupMiddleList is only called in the isQiPei() branch, so forClass is
                        // false in every shown call.
                        boolean forClass = !AppBootstrap.isQiPei();
                        SelectClassConfig config = new SelectClassConfig(forClass, false, true);
                        config.setShowSort(true);
                        GroupListActivityNewPort.startWithRedPoint(
                                getBaseActivity(),
                                config,
                                (resultCode, data) -> {
                                }
                        );
                    }
                }
        );

        middleRecyclerView.setAdapter(mainManageMiddleAdapter);
    }


    /**
     * Offline series lectures first load lesson data and open the teaching flow. Every other
     * lecture opens the book view.
     */
    private void openLecture(SLecture lecture) {
        if (lecture.isOffline() && lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLessonData(
                    getBaseActivity(),
                    String.valueOf(lecture.courseId),
                    String.valueOf(lecture.lessonIndex),
                    lessonData -> openTeachFlow(lecture, lessonData)
            );
        } else {
            openShowBooks(lecture);
        }
    }

    private void openTeachFlow(SLecture lecture, LessonData data) {
        // A null lesson data result opens nothing.
        if (data == null) {
            return;
        }
        TeachFlowActivity.startWithExtras(
                getBaseActivity(),
                String.valueOf(lecture.id),
                String.valueOf(lecture.courseId),
                lecture.sourceCourseId,
                true
        );
    }

    /**
     * Editing is allowed for a main user, the lecture's own teacher, or a lecture with
     * hasEditContent, but never for an offline series lecture. For example, a main user opening an
     * offline series lecture gets canEdit false.
     */
    private void openShowBooks(SLecture lecture) {
        boolean isSeriesOffline = lecture.getOpenType() == eCourseOpenType.seriesCourses && lecture.isOffline();
        boolean canEdit = Permissions.isMainUser()
                || AppBootstrap.userSession.isCurrentUser(lecture.teacher.userId)
                || lecture.hasEditContent;
        canEdit = canEdit && !isSeriesOffline;

        ShowBooksParameter.edit(
                getBaseActivity(),
                lecture,
                !StringUtils2.isEmpty(lecture.groupId),
                canEdit
        );
    }


    /**
     * 类别设置
     */
    private void onCategoriesChanged(int requestCode, Object data) {
        tabMenu.removeAllViews();
        this.categories.clear();
        List<LSCategory> categoryList;
        if (data instanceof LSCategory) {
            categoryList = new ArrayList<>();
            categoryList.add((LSCategory) data);
        } else {
            categoryList = (List<LSCategory>) data;
        }

        if ((categoryList == null) || categoryList.size() == 0) {
            qpManagerFragment.showEmptyState();
        } else {
            qpManagerFragment.showContent();
            bindCategories(categoryList, 0);
            this.categories.addAll(categoryList);
        }
    }

    /**
     * Drops the cached courses of the removed category and reloads the first page of the current
     * category. Data that is not an LSCategory is ignored.
     */
    private void onCategoryRemoved(int requestCode, Object data) {
        if (data instanceof LSCategory) {
            LSCategory category = (LSCategory) data;
            qpManagerFragment.coursesByCategory.remove(category.id);

            qpManagerFragment.loadFirstPage();
        }
    }

    /**
     * Reloads ongoing assignments only while the activity is alive and a presenter exists.
     */
    private void onRefreshRequest(int type, Object data) {
        if (getBaseActivity() != null && getBaseActivity().isActivityAlive() && presenter != null) {
            presenter.loadOngoingAssignments();
        }
    }

    /**
     * In isQiPei() mode, reloads server time through the presenter. Otherwise it reloads the
     * schedule page only when that page exists and is not hidden.
     */
    private void onRefreshAll(int requestCode, Object data) {
        if (AppBootstrap.isQiPei()) {
            presenter.loadServerTime();
        } else {
            if (todayScheduleFragment != null && !todayScheduleFragment.isHidden()) {
                todayScheduleFragment.reloadIfVisible();
            }
        }
    }

    /**
     * Shows the add-user tip only for small departments: a total of 5 people shows it and 6 hides
     * it. A failed response hides it. Trial department handling runs only under restricted mode A.
     */
    private void onDepartmentLoaded(DepartmentsResponse response, Exception ex) {
        if (ErrorHandler.handleResponse(getBaseActivity(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (response.deptTotalPersonCount > 5) {
                addUserTipContainer.setVisibility(View.GONE);
            } else {
                addUserTipContainer.setVisibility(View.VISIBLE);
            }

            if (OfficialVersionGuard.isRestrictedModeA()) {
                collectTrialDepartment(response.departments);
            }
        } else {
            addUserTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the department and its users by id, with null as the second argument, and passes the
     * result to onDepartmentLoaded.
     */
    private void loadDepartment(String id) {
        ServiceRegistry.lectureService.getDepartmentAndUsersById(id, null, new ResponseCallback<DepartmentsResponse>() {
            @Override
            public void onResult(DepartmentsResponse departmentsResponse, Exception exception) {
                onDepartmentLoaded(departmentsResponse, exception);
            }
        });
    }

    /**
     * Rebuilds every tab from the given list. paperPosition must lie between 0 and size minus 1;
     * the callers pass 0, an index found by id, or a clamped index. It sets
     * QPManagerFragment.category, starts a first-page load and then marks the tab. An empty or
     * null list only hides the tab menu.
     */
    private void bindCategories(List<LSCategory> categories, int paperPosition) {
        tabMenu.removeAllViews();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                LSCategory category = categories.get(i);
                tabMenu.addTabAndGetView(category.title);
            }
            if (categories.size() > 1) {
                tabMenu.setVisibility(View.VISIBLE);
            } else {
                tabMenu.setVisibility(View.VISIBLE);
            }
            qpManagerFragment.category = categories.get(paperPosition);
            qpManagerFragment.loadPapers(true, qpManagerFragment.getPageOffset(), qpManagerFragment.getPageSize());
            tabMenu.setSelectedIndex(paperPosition);
        } else {
            tabMenu.setVisibility(View.GONE);
        }
    }

    /**
     * A lecture is played back when it is done, or when it is in progress and
     * presenter.isStartingSoon(endTime) returns false. Any other lecture goes down the live-join
     * path. Devices without live support stop at the first check.
     */
    private void onLiveClick(SLecture lecture, View view) {
        if (!AppBootstrap.appRuntime.liveSupported) {
            showToast(R.string.message_tst_current_device_not_support_live);
            return;
        }
        boolean playLecture = false;
        if (lecture != null) {
            playLecture = lecture.lectureStatus == eLectureStatus.done ||
                    (lecture.lectureStatus == eLectureStatus.doing && !presenter.isStartingSoon(lecture.endTime));
        }
        if (playLecture) {
            // Without a recorded video, an info dialog is shown and nothing plays.
            if (!lecture.hasRecordVideo()) {
                MessageDialog dlg = new MessageDialog(getBaseActivity());
                dlg.setTitle(SkinUtils.getString(R.string.title_t_shi));
                dlg.setMessage(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> {
                    dlg.dismiss();
                });
                dlg.show();
                return;
            }
            // A single record plays directly. With more records a menu is shown, labelled with the
            // video string plus a 1-based number, so 3 records give 1, 2 and 3.
            if (lecture.records.size() == 1) {
                playVideo(lecture.records.get(0).videoUrl);
            } else {
                SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < lecture.records.size(); i++) {
                    list.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                }
                builder.addItems(list, false, (parent, view2, position, id) -> onVideoItemClick(lecture, parent, view2, position, id));
                builder.setActivityAndAnchor(getBaseActivity(), view).setAnchorWidth(220).setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                        .setStyle(LSSheetMenuPort.Style.itemStyle).showAtOffset(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
            }
        } else {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showToast(R.string.message_tst_current_device_not_support_live);
                return;
            }
            // Institutions with hasProhibitLive set get a toast instead of joining.
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                showToast(R.string.description_xxdzbgnygt);
                return;
            }
            // A null lecture stops here, before the live-time check.
            if (lecture == null) return;
            // The check result goes to onLiveResult, which joins only when it is true.
            SurplusLessonManager.getInstance().checkLiveTimeSimple(getBaseActivity(), false, b -> onLiveResult(lecture, b));
        }
    }

    /**
     * Joins the live room only when the time check succeeded. The join screen's return goes to
     * onAddResult, which reloads server time.
     */
    private void onLiveResult(SLecture lecture, boolean applied) {
        if (applied) {
            LiveRoomJoiner.startLiveJoin(getBaseActivity(), lecture, this::onAddResult);
        }
    }

    /**
     * The menu position is 0-based and indexes lecture.records in the same order as the labels, so
     * label 2 plays records[1].
     */
    private void onVideoItemClick(SLecture lecture, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        String videoUrl = lecture.records.get(position).videoUrl;
        playVideo(videoUrl);
    }


}
