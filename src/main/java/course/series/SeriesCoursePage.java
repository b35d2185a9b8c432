/*
 * Shows a pull-to-refresh, paged list of courses in one of two modes, fixed by which constructor
 * is used. Plain mode lists courses of one lecture type. Series mode starts when a series is
 * supplied and lists that series' courses through the lock-aware query. The non-empty seriesId is
 * the switch read by loadPage, createCellView, bindCell, buildToolbar and showCourseOptions, so
 * they all agree on the mode. PagedListView calls loadPage, whose service callback converts the
 * result and answers the list's callback. Card buttons lead to scheduling, editing, book editing
 * or the outline, and a confirmed edit or a wisdom-activation notice refreshes the list in place.
 */
package course.series;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.course.NFEditCourseTypeActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.prize.teacher.UserSelector;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.handler.Callback;

import app.course.manager.CourseCardHolder;
import app.course.manager.ShowCourseDialog;

import app.helper.ViewStyleHelper;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.ServiceResult;
import app.session.ListCallback;
import app.session.PagedLoader;

import app.download3.DownloadResult;

import app.permission.Permissions;

import app.lecture2.ActiveCodeHelper;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;

import logging.Logger2;

/**
 * Acts as both the data source and the cell renderer for its own PagedListView, which is why this
 * is passed for both roles in onRootViewReady.
 */
public class SeriesCoursePage extends RightBaseFragment2 implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu> {
    /**
     * Exists only between onRootViewReady, which creates it, and release2, which drops it.
     */
    private PagedListView<SCourseArgu, ListView> pageList;
    private String title;

    /**
     * When non-null, scheduling goes through the group schedule check instead of the direct
     * schedule screen or the live-type menu.
     */
    private SGroupInfo groupInfo = null;
    /**
     * Set only by the series constructor; its back photo URL is passed to the outline route from
     * series cells.
     */
    private SeriesResponse.Series series;

    /**
     * Type filter for the plain-mode query; when groupInfo is null it also decides whether series
     * courses are scheduled directly as offline or through the live-type menu.
     */
    private eLectureType lectureType = eLectureType.offline;

    /**
     * Search text sent with every page request; null or empty means no filter. Each change is
     * followed by resetAndLoad, so pages from different searches are not mixed.
     */
    private String keyword;

    private UserSelector teacherPrizeView;
    /**
     * Header button whose label switches between the search text and the cancel text; it is
     * created only in plain mode.
     */
    private ColorFiltButton lockButton;

    /**
     * Non-empty only when the page is built from a series; every mode check here tests it with
     * TextUtils.isEmpty.
     */
    private String seriesId;

    /**
     * Holds the callback of the latest loadPage call.
     */
    ListCallback<SCourseArgu> pendingCallback;

    /**
     * Clears the search, turns the list's state view back on and reloads from the first page,
     * reversing applyKeyword.
     */
    public void reloadList() {
        keyword = null;
        pageList.setStateEnabled(true);
        pageList.resetAndLoad();
    }

    /**
     * Opens the type editor for the current lectureType; the lambda routes its result to
     * onEditTypeResult.
     */
    public void openLectureTypeEditor() {
        NFEditCourseTypeActivity.launch(getContext2(), lectureType, true,
                (resultCode, data) -> onEditTypeResult(resultCode, data));
    }

    private void onEditTypeResult(int resultCode, Intent data) {
        // -1 is Android's Activity.RESULT_OK, so only a confirmed edit refreshes the list, keeping
        // its scroll position.
        if (-1 == resultCode) {
            pageList.refreshKeepPosition();
        }
    }

    /**
     * True means a search is active and the call clears it; false opens the keyword dialog.
     */
    public void toggleFilter(boolean isShowingSearch) {
        showFilterDialog(isShowingSearch, null);
    }

    @Override
    public void release2() {
        super.release2();
        // The null check makes a second release do nothing; pageList.onReady runs before the
        // reference is dropped.
        if (pageList != null) {
            pageList.onReady();
            pageList = null;
        }
        teacherPrizeView = null;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The header is built before the content view is created.
        buildToolbar();

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // Page size is 20, and this fragment is passed both as loader and as cell renderer.
        pageList = new PagedListView<SCourseArgu, ListView>(getContext2(), this, this, listView, 20);

        // Tapping a row opens the course dialog, and the listener returns false.
        pageList.setItemSelectListener(new ItemSelectListener<SCourseArgu>() {
            @Override
            public boolean onItemSelected(int position, SCourseArgu course) {
                showCourseOptions(course);
                return false;
            }
        });

        // Starts the first load, which arrives in loadPage.
        pageList.loadNextPage();

        // Image and texts shown when the list has no courses.
        pageList.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_course_infomation_yet,
                R.string.nodata_message_content_no_course_infomation_yet, R.string.nodata_message_content_create_stx);

        // 132: notification that a wisdom course was activated
        addPendingTask(132, new Callback() {
            @Override
            public void onMessage(int messageId, Object info) {
                Logger2.log("wisdom", "NFCourseListSubview NOTIFY_WISDOM_ACTIVE_SUCCESS 刷新数据");
                // Reloads in place so the list reflects the activation without losing the scroll
                // position.
                pageList.refreshKeepPosition();
            }
        });
    }

    private void showCourseOptions(SCourseArgu course) {
        // The third argument tells the dialog whether this page is in series mode.
        new ShowCourseDialog(getContext2(), course, !TextUtils.isEmpty(seriesId)).show();
    }

    /**
     * Sets the search text and restarts paging from the top; the state view stays off while a
     * search is shown until reloadList turns it back on.
     */
    public void applyKeyword(String aKeyword) {
        keyword = aKeyword;
        pageList.setStateEnabled(false);
        pageList.resetAndLoad();
    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    /**
     * The listener, if given, receives false when an active search is cleared and true when a new
     * one is applied; it is not called for empty input.
     */
    public void showFilterDialog(boolean isShowingSearch, BooleanFinishListener listener) {
        if (isShowingSearch) {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            reloadList();
            if (listener != null) listener.onFinish(false);
            return;
        }

        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo),
                "", SkinUtils.getString(R.string.description_qsrkcmcjxss), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Empty input is ignored, leaving the list, the button label and the listener
                // untouched.
                if (!TextUtils.isEmpty(text)) {
                    if (listener != null) listener.onFinish(true);
                    SkinUtils.setText(lockButton, R.string.button_q_xiao);
                    applyKeyword(text);
                }
            }
        });
        dialog.setCheckLength(false);
        dialog.show();
    }


    @Override
    public void loadPage(final int skip, int pageSize, final ListCallback<SCourseArgu> listCallback) {
        pendingCallback = listCallback;
        if (!TextUtils.isEmpty(seriesId)){
            ServiceRegistry.ticketService.listCourseWithLock(seriesId, skip, pageSize, keyword, true, (response, exception) -> onWisdomLoaded(listCallback, response, exception));
        }else {
            ServiceRegistry.ticketService.listCoursesByType(lectureType, skip, pageSize, keyword, (response, exception) -> onCoursesLoaded(listCallback, response, exception));
        }

    }

    private void onWisdomLoaded(ListCallback<SCourseArgu> listCallback, CourseResponse response, Exception exception) {
        // The error handler prompts the user itself; on failure the method returns here.
        if (!ErrorHandler.handleErrorWithPromptE(getContext2(), response, exception)) {

            return;
        }
        List<CourseResponse.Course> eLectures = response.getCourseList();
        ArrayList<SCourseArgu> list = new ArrayList<>();
        // A null course list is answered as an empty page, not as an error.
        if (eLectures == null) {
            listCallback.onDataLoaded(list, null);
            return;
        }

        // Each server course is wrapped by SCourseArgu.createWisdom, so both modes hand the list
        // the same item type.
        for (int i = 0; i < eLectures.size(); i++) {
            SCourseArgu course = SCourseArgu.createWisdom(eLectures.get(i));
            list.add(course);
        }
        listCallback.onDataLoaded(list, null);

    }

    private void onCoursesLoaded(ListCallback<SCourseArgu> listCallback, CourseListResponse response, Exception error) {
        // On failure the list is still answered, with null data and a ServiceResult wrapping the
        // exception.
        if (!ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqkc))) {
            listCallback.onDataLoaded(null, new ServiceResult(error));
            return;
        }
        // Plain-mode responses already carry SCourseArgu items, so they pass through without
        // conversion.
        listCallback.onDataLoaded(response.courses, null);
    }

    @Override
    public Class<?> getCellClass() {
        // CourseCardHolder serves both cell layouts; only the inflate call differs by mode.
        return CourseCardHolder.class;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Series mode uses the locked layout, matching the four locked column margins set in
        // buildToolbar.
        if (!TextUtils.isEmpty(seriesId)){
            return CourseCardHolder.inflateLockedCell(LayoutInflater.from(getContext2()), parent);
        }else {
            return CourseCardHolder.inflateCell(LayoutInflater.from(getContext2()), parent);
        }
    }

    @Override
    public void bindCell(int position, View cellView, SCourseArgu course) {
        // Binding follows the same mode switch as inflation, so each cell is bound to the layout
        // it was inflated with.
        if (!TextUtils.isEmpty(seriesId)){
            bindSeriesCell(position,cellView,course);
        }else {
            bindCourseCell(position,cellView,course);
        }
    }

    private void bindCourseCell(int position, View cellView, SCourseArgu course){
        // Cells whose tag is not a CourseCardHolder are left unbound.
        if (!(cellView.getTag() instanceof CourseCardHolder)) {
            return;
        }
        CourseCardHolder holder = (CourseCardHolder) cellView.getTag();
        // holder.bind runs before the setters below, so the texts and listeners set after it are
        // the ones that remain.
        holder.bind(position, course, false);

        holder.titleView.setText(course.title);
        // An empty description shows the placeholder string instead.
        holder.subtitleView.setText(TextUtils.isEmpty(course.desc) ? SkinUtils.getString(R.string.description_wu) : course.desc);

        // The books button gets the active style only when course.number is non-zero, so a course
        // with 0 books shows it inactive; its click listener is attached either way.
        ViewStyleHelper.setThemeButtonState(holder.outlineButton, course.number != 0);

        holder.outlineButton.setOnClickListener(v -> openBooksEditor(course, v));
        holder.courseButton.setOnClickListener(v -> onScheduleClick(course, v));
        holder.moreButton.setOnClickListener(v -> onMoreClick(course, v));

        // The more button's style follows whether the current user may access lesson features for
        // this course's creator.
        ViewStyleHelper.setThemeButtonState(holder.moreButton, Permissions.canAccessLessonFeature(course.creatorId));
    }

    private void bindSeriesCell(int position, View cellView, SCourseArgu course){
        if (!(cellView.getTag() instanceof CourseCardHolder)) {
            return;
        }
        CourseCardHolder holder = (CourseCardHolder) cellView.getTag();
        holder.bind(position, course, false);

        holder.titleView.setText(course.title);
        // Series cells always show the same remark text in place of the description.
        holder.subtitleView.setText(SkinUtils.getString(R.string.description_series_remark));

        holder.outlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Fetches the course's book list, passing 0 and 0 for skip and size, and downloads
                // its snapshot before navigating.
                ServiceRegistry.ticketService.listCourseBooks(course.id, 0, 0, new ResponseCallback<CourseBookListResponse>() {
                    @Override
                    public void onResult(CourseBookListResponse response, Exception error) {
                        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, error)) {
                            // The outline opens after the download finishes, whatever its outcome;
                            // openOutline receives the success flag but navigates in both cases.
                            downloadSnapshot(response.getSnapshotUrl(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean succeeded) {
                                    openOutline(response,course,succeeded);
                                }
                            });
                        }
                    }
                });
            }

            private void openOutline(CourseBookListResponse courseBookList,SCourseArgu course,boolean succeeded) {
                // Route extras are the book list, the group info, the series' back photo URL and
                // the course id, with both transition animations set to 0.
                ARouter.getInstance().build("/course/outline")
                        .withSerializable("courseBookList",courseBookList)
                        .withSerializable("groupinfo",groupInfo)
                        .withString("photoUrl",series.getAppBackPhotoUrl())
                        .withString("courseid",course.id)
                        .withTransition(0,0)
                        .navigation(getContext2());
            }
        });
        // The course area schedules an available course, or loads the course book of an
        // unavailable one through ActiveCodeHelper.
        holder.courseButton.setOnClickListener(v -> onCellClick(course, v));

        // Unavailable courses show the inner overlay, which also loads the course book on click;
        // available ones hide it as INVISIBLE, so it keeps its space.
        if (course.isAvailable()) {
            holder.innerContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.innerContainer.setVisibility(View.VISIBLE);
            holder.innerContainer.setOnClickListener(v -> openCourseNotice(course, v));
        }
    }

    // -------------------------------------
    // Toolbar
    // -------------------------------------

    private void buildToolbar() {
        // Plain mode only: a title bar with the create and search buttons. Series mode gets no
        // header bar here, so lockButton stays null.
        if (TextUtils.isEmpty(seriesId)){
            HeaderBar header = new HeaderTitleFragment(title);
            addHeaderView(header);

            View addButton = header.addTextButton(SkinUtils.getString(R.string.button_c_jian));
            lockButton = header.addTextButton(SkinUtils.getString(R.string.button_s_suo));

            addButton.setOnClickListener(v -> onAddClick(v));
            lockButton.setOnClickListener(v -> onFilterClick(v));
        }

        // Column labels use the same margins as the cards: five columns in plain mode and four in
        // locked series mode, which has no fifth label.
        if (TextUtils.isEmpty(seriesId)) {
            createPaddedTextViewFromRes(R.string.description_kcmc, CourseCardHolder.getMargins()[0]);
            createPaddedTextViewFromRes(R.string.description_b_zhu, CourseCardHolder.getMargins()[1]);
            createPaddedTextViewFromRes(R.string.description_add_lecturebooks_desc, CourseCardHolder.getMargins()[2]);
            createPaddedTextViewFromRes(R.string.description_p_ke, CourseCardHolder.getMargins()[3]);
            createPaddedTextViewFromRes(R.string.description_c_zuo_cao, CourseCardHolder.getMargins()[4]);
        } else {
            createPaddedTextViewFromRes(R.string.description_kcmc, CourseCardHolder.getLockedMargins()[0]);
            createPaddedTextViewFromRes(R.string.description_b_zhu, CourseCardHolder.getLockedMargins()[1]);
            createPaddedTextViewFromRes(R.string.description_add_lecturebooks_desc, CourseCardHolder.getLockedMargins()[2]);
            createPaddedTextViewFromRes(R.string.description_p_ke, CourseCardHolder.getLockedMargins()[3]);
        }
        // Applied only after all column labels are added.
        applyHeaderPadding();
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        openLectureTypeEditor();
    }

    private void onFilterClick(View v) {
        ClickTracker.onClick(v);
        // A present keyword means a search is showing, so the click clears it; otherwise the input
        // dialog opens.
        toggleFilter(hasKeyword());
    }

    // -------------------------------------
    // Click handlers
    // -------------------------------------

    private void openBooksEditor(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        // Passes the course id, its book count and its creator to the books editor.
        EditBooksParameter.edit(getContext2(), course.id, course.number, course.creatorId);
    }

    private void onScheduleClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        showScheduleOptions(v, course);
    }

    private void onMoreClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        showItemMenu(v, course);
    }

    private void onCellClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        // The same availability rule as the overlay: available courses go to scheduling, others
        // load their course book.
        if (course.isAvailable()) {
            showScheduleOptions(v, course);
        } else {
            ActiveCodeHelper.loadCourseBook(getContext2(),course.id);
        }
    }

    private void showItemMenu(View anchorView, SCourseArgu course) {
        // Drop-down with two items, change course and delete course.
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder()
                .setActivityAndAnchor(getContext2(), anchorView)
                .setTitleRes(180);

        menu.addItemRes(R.string.button_xgkc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                editCourseType(course);
            }
        })
                .addItemRes(R.string.button_sckc, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        showDeleteConfirm(course);
                    }
                });

        menu.buildDropDownDimmed();
    }

    private void showScheduleOptions(View anchorView, SCourseArgu course) {
        // With a group, scheduling goes through scheduleWithCheck. Without one, non-series courses
        // open the schedule screen directly. Series courses open it as offline when lectureType is
        // offline, and otherwise a menu offers one-to-one, one-to-many or big class live. Only
        // that last case reaches the menu build at the end.
        final boolean noGroupInfo = groupInfo == null;
        final boolean isSeries = course.openType == eCourseOpenType.seriesCourses;
        SheetMenuDialog.SheetMenuBuilder menu = new SheetMenuDialog.SheetMenuBuilder();
        if (noGroupInfo) {
            if (isSeries) {
                if (lectureType == eLectureType.offline){
                    // Writes the type onto the course object itself, so the change stays on that
                    // list item.
                    course.lectureType = eLectureType.offline;
                    openScheduleActivity(course);
                    return;
                }else {
                    menu.addItem(SkinUtils.getString(R.string.button_online_one_to_one), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scheduleOneToOne(course, view);
                        }
                    });
                    menu.addItem(SkinUtils.getString(R.string.button_online_one_to_many), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scheduleOneToMany(course, view);
                        }
                    });
                    menu.addItem(SkinUtils.getString(R.string.button_big_class_live), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            schedulePublicCourse(course, view);
                        }
                    });
                }

            } else {
                openScheduleActivity(course);
                return;
            }
        } else {
            scheduleWithCheck(course);
            return;
        }

        // Anchors the live-type menu to the tapped view, with a horizontal offset of 5 scaled
        // units.
        menu.setActivityAndAnchor(getContext2(), anchorView)
                .setTitleRes(230)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setStyle(LSSheetMenu.Style.itemStyle)
                .buildDropDownDimmed();
    }

    private void schedulePublicCourse(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        course.lectureType = eLectureType.public_course;
        openScheduleActivity(course);
    }

    private void scheduleOneToOne(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        course.lectureType = eLectureType.one_to_one_live;
        openScheduleActivity(course);
    }

    private void scheduleOneToMany(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        course.lectureType = eLectureType.one_to_many_live;
        openScheduleActivity(course);
    }

    private void openScheduleActivity(SCourseArgu course) {
        // Carries the course's current lectureType, as just set by the offline branch or a menu
        // handler; isSmartClassroom is true exactly for series courses.
        ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, course.lectureType);
        param.isSmartClassroom = course.openType == eCourseOpenType.seriesCourses;
        ScheduleToCourseV2Activity.startWithParam(getContext2(), param);
    }

    private void scheduleWithCheck(SCourseArgu course) {
        // Public and live courses go through the group-list entry; other types go through the
        // single-group entry with a student count.
        final boolean willCheckAssignNumber = course.lectureType == eLectureType.public_course
                || course.lectureType == eLectureType.live;

        final boolean isSeriesCourses = course.openType == eCourseOpenType.seriesCourses;
        // groupInfo is non-null here because showScheduleOptions calls this only in that case.
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, course.lectureType,
                (response, error) -> handleScheduleCheck(willCheckAssignNumber, course, isSeriesCourses, response, error));

    }

    private void handleScheduleCheck(boolean willCheckAssignNumber, SCourseArgu course, boolean isSeriesCourses,
                                     UserLecturesDateResponse response, Exception error) {
        // The error handler shows its own message; the screen opens only on success, and the
        // response body is not read.
        if (!ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            return;
        }

        if (willCheckAssignNumber) {
            List<SGroupInfo> list = new ArrayList<>();
            list.add(groupInfo);
            ScheduleToCourseV2Activity.startWithGroupList(getContext2(), list, course.id, course.title, course.number, false, course.lectureType, isSeriesCourses);
        } else {
            // An empty studentCount is passed as 0; otherwise it is parsed with Integer.valueOf,
            // so "25" gives 25.
            ScheduleToCourseV2Activity.startWithGroup(getContext2(), groupInfo, course.id, TextUtils.isEmpty(groupInfo.studentCount) ? 0 : Integer.valueOf(groupInfo.studentCount), course.title, course.number, false, course.lectureType, isSeriesCourses);
        }
    }

    private void openCourseNotice(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        ActiveCodeHelper.loadCourseBook(getContext2(),course.id);
    }

    // -------------------------------------
    // Edit / Delete
    // -------------------------------------

    private void editCourseType(SCourseArgu course) {
        // A live course is opened in the editor as public_course, changing the list item before
        // the editor starts.
        if (course.lectureType == eLectureType.live) {
            course.lectureType = eLectureType.public_course;
        }

        NFEditCourseTypeActivity.startEditCourse(getContext2(), course, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean succeeded) {
                if (succeeded) {
                    // Only a successful edit refreshes the list, at its current position.
                    pageList.refreshKeepPosition();
                }
            }
        });
    }

    private void showDeleteConfirm(SCourseArgu course) {
        MessageDialog dialog = new MessageDialog(getContext2());
        // The message is the delete label, a full-width colon, the course title and a full-width
        // question mark.
        dialog.setMessage(String.format("%s：%s？", SkinUtils.getString(R.string.button_s_chu), course.title));
        // Cancel only closes the dialog.
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                deleteCourse(course);
            }
        });
        dialog.show();
    }

    private void deleteCourse(SCourseArgu course) {
        // Sends the request through ticketService.getCourse with the course id and reloads the
        // list in place only on success; an empty message string is passed to the error handler.
        ServiceRegistry.ticketService.getCourse(course.id, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse deleteResponse, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), deleteResponse,
                        exception, "")) {
                    pageList.refreshKeepPosition();
                }
            }
        });
    }

    // -------------------------------------
    // Download snapshot
    // -------------------------------------

    private void downloadSnapshot(String url, final BooleanFinishListener listener) {
        // The download is queued with priority; its completion passes only the success flag on to
        // the listener through notifyFinish.
        AppBootstrap.storageManager.downloadWithRefresh(url, false, eDownloadQuene.priority, null, null, (s, result) -> notifyFinish(listener, s, result));

    }

    /**
     * The DownloadResult is ignored.
     */
    private static void notifyFinish(BooleanFinishListener listener, boolean success, DownloadResult downloadResult) {
        listener.onFinish(success);
    }

    /**
     * Plain-mode constructor: series and seriesId stay null, so the page lists courses of
     * lectureType under the given title.
     */
    public SeriesCoursePage(BaseActivity ac, SGroupInfo groupInfo, eLectureType lectureType, String title) {
        super(ac);
        this.groupInfo = groupInfo;
        this.lectureType = lectureType;
        this.title = title;
    }

    /**
     * Series-mode constructor: series must be non-null because its id and title are read at once,
     * and a non-empty id puts the page in series mode.
     */
    public SeriesCoursePage(BaseActivity ac, SGroupInfo groupInfo, SeriesResponse.Series series, eLectureType lectureType) {
        super(ac);
        this.groupInfo = groupInfo;
        this.series = series;
        this.seriesId = series.getSeriesId();
        this.lectureType = lectureType;
        this.title = series.getSeriesTitle();
    }

}
