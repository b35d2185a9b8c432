/*
 * Shows the lectures of one arranged course as a paged pull-to-refresh list and lets the user add,
 * stop, remove or open them. onRootViewReady builds the list and its PagedListView, which calls
 * loadPage for each page; loadPage fetches lectures from ticketService.listArrangements, swaps in
 * the server's copy of the course and records the lecture ids, and bindCell fills each card and
 * wires its buttons and popup menu. Every change (adding through ScheduleTimeDialog, stopping, or
 * the delete confirmation) goes to ticketService, then reloads the list and, on success, sends
 * event 40 on the app event bus. listHelper exists only after onRootViewReady, so refreshList does
 * nothing before it, and event 41 triggers a refresh from outside.
 */
package app.course.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ScheduleTimeDialog;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.DeleteLessonDialog;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import app.ui.fragment.RightBaseFragment2;

import app.course.list.LectureListPage;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.course.manager.CourseCardHolder;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.StringUtils2;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.footer.FooterBar;

import app.permission.Permissions;

import app.device.SizeUtils;

import app.version.VersionSwitch;

import dialog.MessageDialog;

import lecture.LessonData;

public class ArrangedLectureList extends RightBaseFragment2 implements CellModel<SLecture> {

    /**
     * Taken once in the constructor and used for every page request, even after arrangedCourse is
     * replaced by a server copy.
     */
    private final long arrangedCourseId;
    /**
     * String ids of all loaded lectures in load order; cleared when page 0 is requested, appended
     * after each successful page, and handed to ShowBooksParameter.edit.
     */
    private final List<String> lectureIds = new ArrayList<>();
    /**
     * Starts as the constructor argument and is replaced by the server's course on each successful
     * page load; delete, add and cell binding read whichever copy is current.
     */
    private SArrangedCourse arrangedCourse;
    /**
     * Shown as the class name when the course has no group.
     */
    private String fallbackTitle;
    /**
     * Null until onRootViewReady runs.
     */
    private PagedListView<SLecture, ListView> listHelper;
    /**
     * Optional; told the total lecture count after each successful page load.
     */
    private LectureListPage.CountListener totalListener;

    /**
     * arrangedCourse must be non-null because its id is read immediately.
     */
    public ArrangedLectureList(BaseActivity activity, SArrangedCourse arrangedCourse, String str) {
        super(activity);
        this.arrangedCourse = arrangedCourse;
        this.arrangedCourseId = arrangedCourse.id;
        this.fallbackTitle = str;
    }

    /**
     * Reloads while keeping the scroll position; does nothing if the root view has not been set up
     * yet.
     */
    private void refreshList() {
        if (this.listHelper == null) {
            return;
        }
        listHelper.refreshKeepPosition();
    }


    /**
     * Integer percent, truncated: 7 attended of 9 students gives 700 / 9 = 77. A zero or negative
     * student count returns 0 instead of dividing by zero.
     */
    private int attendancePercent(final SLecture sLecture) {
        try {
            if (sLecture.sdutentNumber > 0) {
                return sLecture.attendanceNumber * 100 / sLecture.sdutentNumber;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Picks one of two dialogs. The stop-or-remove choice appears only when the lecture is not a
     * series course or the course has an arrangement type, that type is not calendar, and
     * arrangeTimes is non-empty; e.g. a series lecture whose course has no arrangement type falls
     * through to the plain confirmation.
     */
    private void showDeleteDialog(SLecture sLecture) {
        // Formatted once and shown in whichever dialog opens.
        final String formatTimeSpanCompact = DateUtils.formatTimeSpanCompact(sLecture.startTime, sLecture.endTime, false, true);

        if (!sLecture.isSeriesCourses() || this.arrangedCourse.arrangeTimeType != null) {
            if (this.arrangedCourse.arrangeTimeType != eArrangeTimeType.calendar) {

                if (arrangedCourse.arrangeTimes != null && arrangedCourse.arrangeTimes.size() != 0) {
                    //有排课时间时，由用户选择停课或删除
                    DeleteLessonDialog.showDialog(getActivity(), formatTimeSpanCompact,
                            isStop -> changeLectureStatus(sLecture, isStop));
                    return;
                }
            }
        }


        // Confirmation path: the message asks about the lecture's time span, and only the confirm
        // button deletes.
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(String.format(SkinUtils.getString(R.string.message_sckj) + "\uff1a\n%s?", formatTimeSpanCompact));

        // Under isQiPei no secondary message is passed (null); otherwise a second line is added
        // below the question.
        String secondMsg = AppBootstrap.isQiPei() ? null : SkinUtils.getString(R.string.message_dig_the_deletion_will_return_students_in_this_section_of_the_class_consumption);

        dialog.setSecondaryMessage(secondMsg)
                .setSecondaryGravity(Gravity.CENTER)
                .addButtonRes(R.string.button_q_xiao)
                .addButtonRes(R.string.button_q_ding, view -> {
                    deleteLecture(sLecture, view);
                })
                .show();
    }

    //添加课程表，这里是批量添加课程
    private void addLectures(boolean isLive, View view) {
        ClickTracker.onClick(view);
        final ScheduleTimeDialog scheduleDialog =
                new ScheduleTimeDialog(this.getActivity(), SkinUtils.getString(R.string.title_new_lecture));
        scheduleDialog.setCallback(new ValueCallback2<List<ArrangeTime>>() {
            @Override
            public void onValue(final List<ArrangeTime> list) {
                // The save goes ahead only when checkLiveTime reports true; otherwise nothing is
                // sent and no loading indicator appears.
                SurplusLessonManager.getInstance()
                        .checkLiveTime(getActivity(), true, true, isLive, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean trueIsContinue) {
                                if (trueIsContinue) {
                                    SLectureArgu argu = new SLectureArgu();
                                    // All picked times go into one SLectureArgu, so one request
                                    // creates every new lecture.
                                    argu.arrangeTimes = list.toArray(new ArrangeTime[0]);
                                    argu.arrangeCourseId = arrangedCourse.id;
                                    // teacherId is left unset when the course has no teacher.
                                    if (arrangedCourse.teacher != null) {
                                        argu.teacherId = arrangedCourse.teacher.getID();
                                    }
                                    argu.title = arrangedCourse.title;
                                    argu.needRecord = arrangedCourse.needRecord;

                                    // The loading indicator shown here is dismissed in the inner
                                    // callback whether the save succeeds or fails.
                                    if (activity != null) {
                                        activity.showLoadingOnUi();
                                    }


                                    requestAddLecture(argu, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean trueIsContinue) {
                                            if (trueIsContinue) {
                                                // Only a successful save reloads the list and
                                                // notifies listeners of event 40.
                                                listHelper.resetAndLoad();
                                                AppBootstrap.appRuntime.eventBus.send(RefreshType_ArrangeLecture, null, 1000);
                                            }
                                            if (activity != null) {
                                                activity.dismissLoading();
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        });
        scheduleDialog.show();
    }

    /**
     * Passes the result of handleErrorInActivity straight to the listener: true when the save
     * succeeded, false otherwise.
     */
    private void requestAddLecture(SLectureArgu argu, BooleanFinishListener listener) {
        ServiceRegistry.ticketService.saveLectureV3(argu, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(final ServiceResponse serviceResponse, final Exception exc) {
                if (ResponseChecker.handleErrorInActivity(serviceResponse, exc, SkinUtils.getString(R.string.message_tst_add))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    //删除完数据，做的其他UI更新操作
    private void onDeleteResult(ServiceResponse serviceResponse, Exception exc) {
        if (ResponseChecker.handleErrorWithMessage(getActivity(), serviceResponse, exc, "")) {
            refreshList();
            //课程数据有变动
            AppBootstrap.appRuntime.eventBus.send(RefreshType_ArrangeLecture, null, 1000);
        }
        if (this.activity != null) {
            activity.dismissLoading();
        }
    }

    //删除课程
    private void deleteLecture(final SLecture sLecture, View view) {
        if (this.activity != null) {
            activity.showLoadingOnUi();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(sLecture.id);
        ServiceRegistry.ticketService.getV2Lecture(sb.toString(), new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(final ServiceResponse serviceResponse, final Exception exc) {
                onDeleteResult(serviceResponse, exc);
            }
        });
    }

    /**
     * The list is refreshed even when the stop request fails, so cards reflect the server's state;
     * event 40 is sent only on success.
     */
    private void onStopResult(ServiceResponse serviceResponse, Exception ex) {
        if (ResponseChecker.handleResponse(getActivity(), serviceResponse, ex,
                SkinUtils.getString(R.string.message_sckj), false, true)) {
            //课程数据有变动
            AppBootstrap.appRuntime.eventBus.send(RefreshType_ArrangeLecture, null, 1000);
        }

        refreshList();
    }

    /**
     * Same handling as onStopResult but for the non-stop branch of changeLectureStatus: refresh
     * always, event 40 only on success.
     */
    private void onRemoveResult(ServiceResponse serviceResponse, Exception ex) {
        if (ResponseChecker.handleResponse(getActivity(), serviceResponse, ex,
                SkinUtils.getString(R.string.message_sckj), false, true)) {
            //课程数据有变动
            AppBootstrap.appRuntime.eventBus.send(RefreshType_ArrangeLecture, null, 1000);
        }

        refreshList();
    }

    /**
     * Called from DeleteLessonDialog: true sends stopLecture, false sends the same getV2Lecture
     * call as deleteLecture; unlike deleteLecture, neither branch shows a loading indicator.
     */
    private void changeLectureStatus(SLecture sLecture, boolean isStop) {
        if (isStop) {
            ServiceRegistry.ticketService.stopLecture(String.valueOf(sLecture.id), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(final ServiceResponse serviceResponse, final Exception exc) {
                    onStopResult(serviceResponse, exc);
                }
            });
        } else {
            ServiceRegistry.ticketService.getV2Lecture(sLecture.id + "", new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(final ServiceResponse serviceResponse, final Exception exc) {
                    onRemoveResult(serviceResponse, exc);
                }
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return LectureCellHolder.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return LectureCellHolder.buildView(LayoutInflater.from(getActivity()), viewGroup);
    }

    /**
     * Fills a recycled card only when its tag is a LectureCellHolder. Delete and edit permissions
     * are checked against the lecture teacher's userId on each bind.
     */
    @Override
    public void bindCell(final int position, final View view, final SLecture lecture) {
        if (view.getTag() instanceof LectureCellHolder) {
            final boolean canDelete = Permissions.canAccessFeatureP(lecture.teacher.userId);
            final boolean canEdit = Permissions.canAccessFeatureT(lecture.teacher.userId);
            final boolean ckfblShow = !(AppBootstrap.isQiPei());

            // With a single-item list, position 0 wins, so the only card gets top padding and no
            // bottom padding.
            if (position == 0) {
                //首个单元格留出顶部间距
                view.setPadding(0, SizeUtils.scaleHeight(10), 0, 0);
            } else if (position == listHelper.getCount() - 1) {
                //最后一个单元格留出底部间距
                view.setPadding(0, 0, 0, SizeUtils.scaleHeight(100));
            } else {
                view.setPadding(0, 0, 0, 0);
            }


            final LectureCellHolder tag = (LectureCellHolder) view.getTag();
            final TextView bookButton = (TextView) tag.bookButton;
            tag.timeView.setText(DateUtils.formatTimeSpanCompact(lecture.startTime, lecture.endTime, true, true));
            tag.statusView.setText(lecture.lectureStatus.getStatusString());
            tag.statusView.setTextColor(lecture.lectureStatus.getStatusColor());
            tag.setImageUrl(lecture.snapshotUrl);
            tag.progressBar.setProgress(attendancePercent(lecture));
            // Shows attendance as attended/students, e.g. "7/9", with the attended figure in the
            // theme color.
            tag.attendanceView.setText(SpanHelper.colorFirst(lecture.attendanceNumber + "/" + lecture.sdutentNumber, String.valueOf(lecture.attendanceNumber), SkinUtils.getColor(R.color.ls_new_color_theme)));


            tag.cardView.setOnClickListener(v -> {
                onLectureDetailClick(lecture, v);
            });


            tag.lectureTitleView.setText(lecture.title);
            tag.lectureTypeView.setText(CourseCardHolder.getTypeLabel(this.arrangedCourse.lectureType));
            // Class label uses the group title, else fallbackTitle, else an empty string.
            tag.classView.setText(SkinUtils.getString(R.string.description_kcbj)
                    + ((this.arrangedCourse.group != null) ? this.arrangedCourse.group.title : ((this.fallbackTitle != null) ? this.fallbackTitle : "")));
            tag.teacherView.setText(
                    SkinUtils.getString(R.string.description_zjls_sub)
                            + ((lecture.teacher != null) ? NickNameDisplay.userDisplayName(lecture.teacher) : ""));

            if (lecture.assistant == null) {
                tag.assTeacherView.setVisibility(View.GONE);
            } else {
                tag.assTeacherView.setVisibility(View.VISIBLE);
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(SkinUtils.getString(R.string.description_assistteacher_sub));
                sb2.append(NickNameDisplay.userDisplayName(lecture.assistant));
                tag.assTeacherView.setText(sb2.toString());
            }

            // Series lectures get their own button label; others get one of two labels chosen by
            // VersionSwitch.
            if (lecture.openType == eCourseOpenType.seriesCourses) {
                bookButton.setText(SkinUtils.getString(R.string.button_course_s_ke));
            } else {
                bookButton.setText(SkinUtils.getString(VersionSwitch.pickIntByMode(
                        R.string.description_c_kan, R.string.button_ckjc
                )));
            }

            //编辑课程
            tag.bookButton.setOnClickListener(v -> onEditBooksClick(lecture, canEdit, position, v));

            //弹窗
            tag.operateView.setVisibility(View.VISIBLE);
            // The menu is built fresh on every tap. Items appear in this order: remark (hidden
            // under isQiPei), delete (only with delete permission), then a detail or playback
            // entry that is always present.
            tag.operateView.setOnClickListener(new View.OnClickListener() {

                private void openDetail(SLecture lecture, View view) {
                    final long msDistanceBeforeLectureStart =
                            DateUtils.getMillisUntilDate(lecture.startTime);
                    CourseDetailV3Activity.Companion.startWithLecture(getActivity(), lecture);
                }

                @Override
                public void onClick(View vv) {
                    ClickTracker.onClick(vv);
                    SheetMenuPopupHelper.Builder sheetMenuPopupBuilder = new SheetMenuPopupHelper.Builder();
                    if (ckfblShow) {
                        sheetMenuPopupBuilder.addItemResource(R.string.button_khdp, view -> openRemark(lecture, view));
                    }
                    if (canDelete) {
                        sheetMenuPopupBuilder.addItemResource(R.string.button_s_chu, view -> deleteItem(lecture, view));
                    }
                    // Playback applies when the lecture is done or its end time is today or
                    // earlier, and it also has a recorded video; without a video the edit/view
                    // label is used.
                    final boolean isPlayBack = (lecture.lectureStatus == eLectureStatus.done ||
                            DateUtils.dateTimeFormatter.isBeforeOrSame(lecture.endTime, DateUtils.dateTimeFormatter.getTodayDate()))
                            && lecture.hasRecordVideo();
                    int ckhfRes = isPlayBack ? R.string.button_has_playback
                            : VersionSwitch.pickIntByMode(R.string.button_b_ji_bian, canEdit ? R.string.button_bjxq : R.string.button_ckxq);
                    sheetMenuPopupBuilder.addItemResource(ckhfRes, view -> openDetail(lecture, view));
                    sheetMenuPopupBuilder.setStyle(LSSheetMenuPort.Style.itemStyle);
                    // Menu anchor width is 220 when the app language is Chinese, otherwise 260.
                    sheetMenuPopupBuilder.setAnchorWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 220 : 260);
                    sheetMenuPopupBuilder.setGravity(LSSheetMenuPort.PopwindowGravity.Left);
                    sheetMenuPopupBuilder.setActivityAndAnchor(getActivity(), vv);

                    sheetMenuPopupBuilder.setDismissListener(() -> resetArrow(tag));

                    sheetMenuPopupBuilder.showWithListener(LSPopupContainerPort.eDirection.eBottomLeft);
                    // The arrow stays at 270 degrees while the menu is open; the dismiss listener
                    // turns it back to 90.
                    tag.operateArrowsView.setRotation(270);
                }

                private void openRemark(SLecture lecture, View view) {
                    RemarkActivity.launch(getActivity(), lecture);
                }

                private void deleteItem(SLecture lecture, View view) {
                    showDeleteDialog(lecture);
                }

                private static void resetArrow(LectureCellHolder tag) {
                    tag.operateArrowsView.setRotation(90);
                }
            });
        }
    }

    //跳转到课程详情页
    private void openLectureDetail(SLecture lecture) {
        if (Permissions.canAccessFeatureWithUser(arrangedCourse.teacher.userId)) {
            LectureDetailActivity.start(getActivity(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType, lecture.startTime, lecture.endTime);
        }
    }

    private void onLectureDetailClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        openLectureDetail(lecture);
    }

    /**
     * Series lectures open TeachFlowActivity, but only after LectureDataManager returns non-null
     * lesson data. Other lectures open the books editor: with edit permission it gets the course
     * id, position and loaded id list; without it, a view-only call flagged by whether groupId is
     * non-empty.
     */
    private void onEditBooksClick(SLecture lecture, boolean canEdit, int position, View view) {
        ClickTracker.onClick(view);

        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {

            LectureDataManager.getInstance()
                    .loadLessonData(getActivity(),
                            String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), new ValueCallback2<LessonData>() {
                        @Override
                        public void onValue(LessonData lessonData) {
                            if (lessonData == null) {
                                return;
                            }
                            TeachFlowActivity.startWithExtras(getActivity(), String.valueOf(lecture.id), lecture.courseId, lecture.sourceCourseId, true);
                        }
                    });

        } else {
            if (canEdit) {
                ShowBooksParameter.edit(getActivity(), lecture, String.valueOf(this.arrangedCourse.id), position, this.lectureIds, lecture.teacher.userId);
            } else {
                ShowBooksParameter.edit(getActivity(), lecture, !StringUtils2.isEmpty(lecture.groupId), false);
            }
        }
    }

    //排课变动时发送的事件
    private static final int RefreshType_ArrangeLecture = 40;
    //收到后刷新列表的事件
    public static final int RequestType_lessonUpdate = 41;

    /**
     * The footer add button is added only when the course teacher passes canAccessByKey. Pages
     * hold 20 lectures, the fragment serves both as cell model and item-select listener, and the
     * first page is requested right away.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        final PullToRefreshListView pullToRefreshListView = (com.quanevan.tyty.inst.customView.PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setListParentPadding(22, 0, 22, 0);
        pullToRefreshListView.setDividerHeight(0);
        //添加新课程
        if (Permissions.canAccessByKey(this.arrangedCourse.teacher.userId)) {
            final FooterBar footerBar = new FooterBar();
            addBottomView(footerBar);
            footerBar.addDefaultButton()
                    .setOnClickListener(newLectureClickListener(this.arrangedCourse.lectureType.isLive()));
        }


        listHelper = new PagedListView<>(getActivity(), this, this, pullToRefreshListView, 20);
        listHelper.setItemSelectListener(this);

        listHelper.loadNextPage();

        //收到刷新事件时刷新列表
        this.addPendingTask(RequestType_lessonUpdate, (count, context) -> refreshList());
    }

    /**
     * On page 0 the id list is cleared so a reload does not duplicate ids. On success the course
     * is replaced, the lectures are delivered, the total is reported and the ids are appended; on
     * failure the callback gets a null list with a ServiceResult wrapping the exception.
     */
    @Override
    public void loadPage(final int nPage, final int nPageSize,
                            final ListCallback<SLecture> listCallback) {
        if (nPage == 0) {
            this.lectureIds.clear();
        }

        ServiceRegistry.ticketService.listArrangements(String.valueOf(this.arrangedCourseId), nPage, nPageSize, new ServiceCallback<ArrangedCourseResponse>() {
            @Override
            public void onResult(final ArrangedCourseResponse ac, final Exception exc) {
                if (ResponseChecker.handleErrorWithMessage(getActivity(), ac, exc, SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
                    // Replaced before the data is delivered, so cells bound afterwards read the
                    // new course's group, lectureType and arrangeTimes.
                    arrangedCourse = ac.course;
                    listCallback.onDataLoaded(ac.course.lectures, null);

                    if (totalListener != null) {
                        totalListener.onCountLoaded(ac.total);
                    }

                    // Ids are appended in the order the server returns them, keeping them in step
                    // with list positions.
                    for (SLecture lecture : ac.course.lectures) {
                        lectureIds.add(String.valueOf(lecture.id));
                    }
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(exc));
                }
            }
        });
    }

    public void setTotalListener(LectureListPage.CountListener countListener) {
        this.totalListener = countListener;
    }

    /**
     * The live flag is fixed when the listener is made and is passed on to checkLiveTime when
     * lectures are added.
     */
    public View.OnClickListener newLectureClickListener(final boolean isLive) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLectures(isLive, view);
            }
        };
    }

    /**
     * Opens detail like the card click, but without click tracking or the click sound; returns
     * false.
     */
    @Override
    public boolean onItemSelected(int position, SLecture item) {
        openLectureDetail(item);
        return false;
    }

    @Override
    public void setCellVisible(View cell, boolean isVisible) {
    }

    /**
     * Returns the latest server copy after any successful page load, or else the constructor's
     * argument.
     */
    public SArrangedCourse getArrangedCourse() {
        return this.arrangedCourse;
    }
}
