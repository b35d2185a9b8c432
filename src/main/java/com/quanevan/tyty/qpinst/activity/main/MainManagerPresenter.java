/*
 * Drives the main manager screen. It fetches the user's ongoing assignments (topped up to three
 * with publishing ones), the user's groups and the lecture timetable for a query date, and passes
 * all three to the view through showMainAssignments. The requests run asynchronously, and each
 * callback redraws with whatever state is held at that moment, so the view can receive null
 * assignments, groups or summary. The timetable request always follows the server time sync
 * callback, which sets the query date on first load. Other methods open, edit or delete single
 * assignments, show workcell rules or serial day counts, and report failures through ErrorHandler.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.homework.ui.ShareAssignmentView;
import app.helper.NickNameDisplay;
import app.permission.Permissions;
import app.session.DeleteConfirm;
import app.session.ServiceResult;

import callback.PairCallback;
import callback.ValueCallback2;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class MainManagerPresenter extends BasePresenter<ShareAssignmentView> {
    /**
     * Set together with lectureSummary when a lecture is chosen in onLecturesLoaded; no method
     * here reads it.
     */
    private SLecture lastLecture;

    /**
     * Pairs the number of returned lectures that survived the hide filter with the one lecture
     * picked for display.
     */
    public static class LectureSummary {
        public int lectureCount;
        public SLecture lecture;

        public LectureSummary(int lectureCount, SLecture lecture) {
            this.lectureCount = lectureCount;
            this.lecture = lecture;
        }
    }

    /**
     * Ongoing assignments come first, then publishing ones appended after them to fill up to
     * three.
     */
    private List<SShareAssignment> assignments;
    private List<SGroupInfo> groups;


    /**
     * Today's date, set when the presenter is created and formatted again on the first server time
     * callback; it is the date sent with the timetable request.
     */
    protected String queryDate = DateUtils.dateOnlyFormatter.formatNow(true);
    protected String filterText = "";
    protected boolean firstLoad = true;

    /**
     * Status strings sent to the share query; index 1 selects ongoing and index 0 publishing, and
     * only those two are used here.
     */
    private final String[] workcellStatuses = {
            "publishing",
            "ongoing",
            "done",
            "expired",
    };



    /**
     * Starts three independent requests whose callbacks may finish in any order; the time sync
     * leads on to the lecture request.
     */
    public void refreshAll() {
        loadServerTime();
        loadOngoingAssignments();
        loadGroups();
    }



    public void loadGroups() {
        // Limited users send no request, so groups stays as it was, null until a load succeeds.
        if (AppBootstrap.userSession.isLimitedUser())
            return;
        ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(0, 2, null, null, (resp, ex) -> onGroupsLoaded(resp, ex));
    }

    /**
     * 查看作业详情
     * @param assignment 要查看的作业
     */
    public void openAssignment(SShareAssignment assignment) {
        eWorkcellType workcellType = assignment.workcellType;
        // A null type returns early; serial opens the share view, plan and custom open the detail
        // view, and any other type does nothing.
        if (workcellType==null) return;

        switch (workcellType) {
            case serial:
                getView().showShareAssignment(assignment);
                break;
            case plan:
            case custom:
                getView().showShareAssignmentDetail(assignment);
                break;
        }
    }

    /**
     * 修改作业标题和日期
     * @param context 上下文
     * @param assignment 作业
     * @param dateTitle 作业标题
     * @param date 起始日期
     * @param endDate 结束日期
     */
    public void modifyAssignment(BaseActivity context, SShareAssignment assignment, String dateTitle, String date, String endDate) {
        // Nothing is sent only when all three fields are empty; otherwise blank ones are passed
        // through as they are.
        if (TextUtils.isEmpty(dateTitle) && TextUtils.isEmpty(date) && TextUtils.isEmpty(endDate)) {
            return;
        }
        SGroupWorkcellArgu groupWorkcellArgu = new SGroupWorkcellArgu();
        groupWorkcellArgu.shareId = assignment.id;
        groupWorkcellArgu.startDate = date;
        groupWorkcellArgu.endDate = endDate;
        groupWorkcellArgu.title = dateTitle;

        ServiceRegistry.commentService.saveGroupWorkcellV3(groupWorkcellArgu, (resp, ex) -> onDateModified(context, resp, ex));
    }

    /**
     * 给定时间与当前时间的差距
     * @param startTime 时间
     * @return 差距不足30分钟时为true
     */
    public boolean isStartingSoon(String startTime) {
        long millisBetween = DateUtils.getMillisBetween(AppBootstrap.appSettings.serverClock.nowText(), startTime);
        // Integer division drops the remainder: 29 minutes 59 seconds gives 29 and counts as soon,
        // while exactly 30 minutes gives 30 and does not. Any negative difference also passes the
        // test.
        long min = millisBetween / 60000;
        return min < 30;
    }

    public void onAssignmentClicked(BaseActivity context, SShareAssignment assignment) {
        if (!OfficialVersionGuard.enforceOfficialOnLaunch(context)) return;

        String startDate = null;
        // Only an assignment that is not ongoing passes its start time to the DataItem
        // constructor; ongoing ones pass null there.
        if (eWorkcellStatus.ongoing != assignment.workcellStatus) {
            startDate = assignment.startDateTime;
        }
        DataItem item = new DataItem(assignment.id, assignment.title, assignment.workcellType, assignment.date,
                assignment.endDateTime, startDate, NickNameDisplay.userDisplayName(assignment.user), assignment.user.userId).withMediaId(assignment.mediaId);
        item.setStartDate(assignment.startDateTime);
        getView().showHomeworkItem(item);
    }

    /**
     * 获取进行中作业
     */
    public void loadOngoingAssignments() {
        // Limited users make no request, so the list and the screen keep their current state.
        if (AppBootstrap.userSession.isLimitedUser())
            return;
        // The answer goes to handleAssignments, which may start a second query for publishing
        // items.
        queryAssignments(workcellStatuses[1], this::handleAssignments);
    }

    private void loadLectures() {
        // Asks for all lecture types of the signed-in user on queryDate; the result goes to
        // onLecturesLoaded.
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, eLiveLectureType.all, queryDate, "", (resp, ex) -> onLecturesLoaded(resp, ex));
    }


    /**
     * 重新获取作业
     * @param reload true为重新获取
     */
    private void reloadIfNeeded(boolean reload) {
        // A true flag from the delete dialog refreshes the ongoing list; false leaves it
        // unchanged.
        if (reload) {
            loadOngoingAssignments();
        }
    }

    private void queryAssignments(String status,
                                  PairCallback<List<SShareAssignment>, ServiceResult> callback) {
        // Queries only the user's own shares in every done state, filtered by the given status
        // string.
        ServiceRegistry.shareService.getAssignedShares(
                AppBootstrap.userSession.profile.userId, 0, 2, null,
                status, null, eQueryScope.onlyMyself, eWorkcellDoneStatus.all,
                (resp, ex) -> onSharesLoaded(callback, resp, ex));
    }

    public void loadServerTime() {
        // The response is ignored, so onQueryDateLoaded goes on to the lecture request even when
        // the sync fails.
        ServiceRegistry.userService.syncServerTime((resp, ex) -> onQueryDateLoaded(resp, ex));
    }

    /**
     * 获取打卡规则
     * @param context 上下文
     * @param workcellId 打卡规则id
     */
    public void loadWorkcellDetail(BaseActivity context, String workcellId) {
        // On success with a detail present, the rule is shown as a teacher dialog; failures show a
        // message through ErrorHandler.
        ServiceRegistry.commentService.getAssignedWorkcellDetail(workcellId, (resp, ex) -> onWorkcellDetailLoaded(context, resp, ex));
    }

    /**
     * 判断当前用户是否具有指定权限
     * @param permissionId 权限id
     * @return 是否具有权限
     */
    public boolean hasPermission(String permissionId) {
        // A global all-permissions flag grants every id; otherwise the session decides.
        return Permissions.hasAllPermissions() || AppBootstrap.userSession.hasPermission(permissionId);
    }

    /**
     * 获取系列作业天数
     * @param context 上下文
     * @param shareId 作业id
     * @param callback 回调
     */
    public void loadSerialDays(BaseActivity context, String shareId, ValueCallback2<Integer> callback) {
        ServiceRegistry.shareService.getSerialDays(shareId, (response, e) -> onSerialDaysLoaded(context, callback, response, e));
    }


    private static void onSerialDaysLoaded(BaseActivity context, ValueCallback2<Integer> callback, SerialDaysResponse resp, Exception e) {
        // On failure ErrorHandler shows the message and the callback is never called, so callers
        // get a value only on success.
        if (ErrorHandler.handleErrorWithMessage(context, resp, e, SkinUtils.getString(R.string.description_hqxlzyts))) {
            callback.onValue(resp.days);
        }
    }

    /**
     * 显示删除作业对话框
     *
     * @param context 要显示对话框的Activity
     * @param assignment 作业
     */
    public void showShareDialog(BaseActivity context, final SShareAssignment assignment) {
        DeleteConfirm.confirmDelete(context, assignment.id, assignment.title, delete ->
                reloadIfNeeded(delete));
    }

    private static void onSharesLoaded(PairCallback<List<SShareAssignment>, ServiceResult> callback, AssignedSharesResponse response, Exception e) {
        // Exactly one callback argument is non-null: the share list on success, or a ServiceResult
        // holding the response and exception on failure.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onResult(response.shares, null);
        } else {
            callback.onResult(null, new ServiceResult(response, e));
        }
    }

    private void appendAssignments(int remaining, List assignmentList, ServiceResult serviceResult) {
        if (assignmentList != null && !assignmentList.isEmpty()) {
            // remaining caps how many publishing items join: with one ongoing item remaining is 2,
            // so five publishing results are cut to their first two, giving three in total.
            List assignmentsToAppend = assignmentList.size() > remaining ? assignmentList.subList(0, remaining) : assignmentList;
            // assignments is non-null here because handleAssignments creates it before starting
            // this query.
            assignments.addAll(this.assignments.size(), assignmentsToAppend);
        }
        // The redraw happens even when the publishing query failed, so ongoing items alone still
        // show.
        getView().showMainAssignments(lectureSummary, assignments, groups);
    }

    private void handleAssignments(List assignmentList, ServiceResult serviceResult) {
        if (assignmentList != null) {
            assignments = assignmentList;
            // Three ongoing assignments fill the panel, so no publishing query is made.
            if (assignmentList.size() == 3) {
                getView().showMainAssignments(lectureSummary, assignments, groups);
                return;
            }
        }
        // A failed ongoing query passes a null list. The previous ongoing assignments are kept, or an
        // empty list on first load, so the publishing query still appends and redraws.
        if (assignments == null) {
            assignments = new ArrayList<>();
        } else if (assignmentList == null) {
            // Only ongoing entries survive, dropping publishing ones appended by an earlier load.
            List<SShareAssignment> kept = new ArrayList<>();
            for (SShareAssignment a : assignments) {
                if (eWorkcellStatus.ongoing == a.workcellStatus) kept.add(a);
            }
            assignments = kept;
        }
        // Fixed before the query runs; for example, two kept ongoing items give 1, so at most one
        // publishing item is appended.
        int remaining = 3 - assignments.size();
        // 进行中的作业不足3个时，用发布中的作业补足
        queryAssignments(workcellStatuses[0], (list, sr) -> this.appendAssignments(remaining, list, sr));
    }


    private void onLecturesLoaded(LecturesResponse resp, Exception e) {
        SLecture lecture = null;
        List<SLecture> kUnFinishCourseNumber = null;
        List<SLecture> lectures = new ArrayList<>();

        // On failure nothing is chosen, lectureSummary keeps its previous value and the view still
        // redraws.
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            // This count of all non-hidden lectures, not the single selection below, goes into the
            // summary.
            List<SLecture> allLectureLists = new ArrayList<>();
            if (null != resp.lectures) {
                for (SLecture lecture1 : resp.lectures) {
                    if (AppBootstrap.userSession.shouldHideLectures() && lecture1.hide())
                        continue;
                    allLectureLists.add(lecture1);
                }
            }
            // A single lecture is taken unless hidden; with several lectures the hide filter is
            // not applied to the choice.
            if ((null != resp.lectures) && resp.lectures.size() == 1) {
                for (SLecture lecture1 : resp.lectures) {
                    if (AppBootstrap.userSession.shouldHideLectures() && lecture1.hide())
                        continue;
                    lectures.add(lecture1);
                }
            } else if ( (null != resp.lectures) && resp.lectures.size() > 1) {
                // 取第一个即将结束且未完成的直播课，没有则取最后一个
                for (int i = 0; i < resp.lectures.size(); i++) {
                    boolean b = false;
                    String now = AppBootstrap.appSettings.serverClock.nowText();
                    // isStartingSoon is applied to the end time, so a lecture qualifies when it
                    // ends within 30 minutes and is not marked done.
                    b = isStartingSoon(resp.lectures.get(i).endTime) && resp.lectures.get(i).lectureStatus != eLectureStatus.done;
                    // An end time already before server now is excluded, so a lecture that has
                    // ended without being marked done is not picked.
                    if (b && DateUtils.dateTimeFormatter.isBefore(resp.lectures.get(i).endTime, now)) {
                        b = false;
                    }
                    if (b) {
                        lectures.add(resp.lectures.get(i));
                        break;
                    }
                    // Example: of three lectures where only the second ends in ten minutes and is
                    // not done, the loop picks the second and breaks; if none qualifies, the third
                    // is added on the last pass.
                    if (i == resp.lectures.size() - 1) {
                        lectures.add(resp.lectures.get(resp.lectures.size() - 1));
                    }
                }
            }
            // The filter caches today's lectures as a side effect and returns its input, so the
            // first selected lecture becomes the summary whether or not it starts today.
            kUnFinishCourseNumber = filterUnfinishedLectures(lectures);
            if (null != kUnFinishCourseNumber &&kUnFinishCourseNumber.size()>0) {
                lecture = kUnFinishCourseNumber.get(0);
                lastLecture = lecture;
                lectureSummary = new LectureSummary(allLectureLists.size(), lastLecture);
            }
        }
        getView().showMainAssignments(lectureSummary, assignments, groups );
    }
    // 记录今天开始的直播课，返回原列表
    private List<SLecture> filterUnfinishedLectures(List<SLecture> lectures) {
        // Null or empty input returns at once and leaves any earlier cached list in place.
        if (lectures == null || lectures.size() == 0) {
            return lectures;
        }
        List<SLecture> lectureList = new ArrayList<>();
        for (int i = 0; i < lectures.size(); i++) {
            SLecture lecture = lectures.get(i);
            // Lectures without a start time are skipped because the day check needs one.
            if (TextUtils.isEmpty(lecture.startTime)) {
                continue;
            }
            if (PaperDialog.isTodayByDate(lecture.startTime)) {
                lectureList.add(lecture);
            }
        }
        // Stored under a fixed key in the app memory cache, replacing any earlier list.
        AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", lectureList);
        return lectures;
    }
    private LectureSummary lectureSummary;
    private void onGroupsLoaded(GroupsResponse resp, Exception e) {
        // A failed request leaves groups and the screen unchanged.
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            groups = resp.groups;
            getView().showMainAssignments(lectureSummary, assignments, groups);
        }
    }
    private void onQueryDateLoaded(ServiceResponse resp, Exception e) {
        // The query date is formatted again only on the first sync, so later refreshes reuse that
        // date.
        if (firstLoad) {
            queryDate = DateUtils.dateOnlyFormatter.formatNow(true);
            firstLoad = false;
        }
        loadLectures();
    }

    private void onWorkcellDetailLoaded(BaseActivity context, AssignedWorkcellDetailResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            // A success without detail shows nothing.
            if (null != response.workcellDetail) {
                // The period text joins the start and end formats with a dash, and the first
                // publishTo entry is read, so that list must hold at least one entry.
                PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(response.workcellDetail.title,
                        response.workcellDetail.getDateTimeFormat(true) + "-" + response.workcellDetail.getDateTimeFormat(false),
                        response.workcellDetail.publishUser.nickname,
                        response.workcellDetail.publishUser.photourl,
                        response.workcellDetail.publishTo.get(0),
                        false,
                        response.workcellDetail.snapshoturl,
                        response.workcellDetail.workcellType, response.workcellDetail.assignType,
                        1);
                info.setShareEnabled(true);
                getView().showPunchCardRule(info, PunchCardruleDialog.Type.teacher);
            }
        }
    }

    private void onDateModified(BaseActivity context, ServiceResponse resp, Exception e) {
        // On success the ongoing list is reloaded to pick up the new title or dates, then the
        // confirmation message is shown.
        if (ErrorHandler.handleErrorWithMessage(context, resp, e, SkinUtils.getString(R.string.description_xgzy))) {
            loadOngoingAssignments();
            getView().showMessage(SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_modifieddatesuccess));
        }
    }
}
