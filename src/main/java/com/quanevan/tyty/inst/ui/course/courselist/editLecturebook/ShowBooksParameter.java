/*
 * Opens the lecture-book editor for one lecture or for a course's lectures, and serves as the data
 * source that editor calls. Static entry points fill a ShowBooksParameter with lecture ids and
 * build an ActionParam from an SLecture, then pass both to one of EditLectureBooksActivity's
 * launchers. The course-wide variants first fetch the lecture-book days and launch only when
 * ResponseChecker.handleError returns true. Instance methods turn a position index into an id from
 * lectureIds and forward the call to ticketService, so every index must be within that list.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.qpinst.ui.course.courselist.EditLectureBooksActivityPort;

import app.permission.Permissions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ShowBooksParameter implements iParameter, LectureBookService {

    /**
     * A position in this list is the idx that getBooks, addBook, editBookStuReadableState and
     * replaceBook look up.
     */
    public List<String> lectureIds;
    /**
     * Filled from the days field of the lecture-book-days response; getValidHasContentLectureCount
     * compares each value with the lecture count.
     */
    public List<Integer> hasBooksLectures;
    public String courseCreatorId;
    public int defPosition;

    /**
     * Builds a one-lecture parameter and opens the preview-enabled editor with true as the final
     * flag. lecture.teacher must be non-null, because its userId is read twice.
     */
    public static void editNothing(final BaseActivity a, final SLecture lecture,final boolean allowEdit,final boolean readOnly) {

        ShowBooksParameter parameter = new ShowBooksParameter();
        parameter.lectureIds = new ArrayList<>();
        parameter.lectureIds.add(String.valueOf(lecture.id));
        parameter.courseCreatorId =lecture.teacher.userId;
        ActionParam actionParam = new ActionParam();
        actionParam.groupId = lecture.groupId;
        actionParam.lectureType = lecture.lectureType;
        actionParam.assignType = lecture.assignType;
        // Both times go through checkTimeBeforeJump, so a time without a date is combined with the
        // lecture's start date.
        actionParam.startTime = checkTimeBeforeJump(lecture.startDateTime,lecture.startTime);
        actionParam.endTime = checkTimeBeforeJump(lecture.startDateTime,lecture.endTime);
        actionParam.readOnly=readOnly;
        actionParam.openType=lecture.openType;
        actionParam.allowEdit=allowEdit;
        actionParam.lectureId=String.valueOf(lecture.id);
        actionParam.lessonIndex=lecture.lessonIndex;
        actionParam.creatorAccess= Permissions.canAccessFeatureWithUser(lecture.teacher.userId);

        EditLectureBooksActivity.launchEditorWithPreview(a, EditLectureBooksActivity.eShowType.eShowAll,
                lecture, actionParam, parameter, true);
    }

    /**
     * Same setup as the four-argument editNothing, but opens the plain launchEditor.
     */
    public static void edit(final BaseActivity a, final SLecture lecture,final boolean allowEdit,final boolean readOnly) {

        ShowBooksParameter parameter = new ShowBooksParameter();
        parameter.lectureIds = new ArrayList<>();
        parameter.lectureIds.add(String.valueOf(lecture.id));
        parameter.courseCreatorId =lecture.teacher.userId;
        ActionParam actionParam = new ActionParam();
        actionParam.groupId = lecture.groupId;
        actionParam.lectureType = lecture.lectureType;
        actionParam.assignType = lecture.assignType;
        actionParam.startTime = checkTimeBeforeJump(lecture.startDateTime,lecture.startTime);
        actionParam.endTime = checkTimeBeforeJump(lecture.startDateTime,lecture.endTime);
        actionParam.readOnly=readOnly;
        actionParam.openType=lecture.openType;
        actionParam.allowEdit=allowEdit;
        actionParam.lectureId=String.valueOf(lecture.id);
        actionParam.lessonIndex=lecture.lessonIndex;
        actionParam.creatorAccess= Permissions.canAccessFeatureWithUser(lecture.teacher.userId);

        EditLectureBooksActivity.launchEditor(a, EditLectureBooksActivity.eShowType.eShowAll, lecture, actionParam, parameter);
    }

    /**
     * Its parameters are ordered readOnly then allowEdit, while the edit and editNothing overloads
     * take allowEdit then readOnly; those callers pass them in this method's order.
     */
    public static ActionParam getActionParam(SLecture lecture, boolean readOnly ,boolean allowEdit){
        ActionParam actionParam = new ActionParam();
        actionParam.groupId = lecture.groupId;
        actionParam.lectureType = lecture.lectureType;
        actionParam.assignType = lecture.assignType;
        actionParam.startTime = checkTimeBeforeJump(lecture.startDateTime,lecture.startTime);
        actionParam.endTime = checkTimeBeforeJump(lecture.startDateTime,lecture.endTime);
        actionParam.readOnly=readOnly;
        actionParam.openType=lecture.openType;
        actionParam.allowEdit=allowEdit;
        actionParam.lectureId=String.valueOf(lecture.id);
        actionParam.lessonIndex=lecture.lessonIndex;
        actionParam.creatorAccess= Permissions.canAccessFeatureWithUser(lecture.teacher.userId);

        return actionParam;
    }

    /**
     * Unlike the four-argument version, courseCreatorId stays null; withPreview and true are both
     * passed to launchWithFlags.
     */
    public static void editNothing(final BaseActivity a, final SLecture lecture,final boolean allowEdit,final boolean readOnly,boolean withPreview) {

        ShowBooksParameter parameter = new ShowBooksParameter();
        parameter.lectureIds = new ArrayList<>();
        parameter.lectureIds.add(String.valueOf(lecture.id));
        ActionParam actionParam = getActionParam(lecture, readOnly, allowEdit);
        EditLectureBooksActivity.launchWithFlags(a, EditLectureBooksActivity.eShowType.eShowAll,
                lecture, actionParam, parameter,withPreview,true);
    }

    /**
     * Also leaves courseCreatorId null, and forwards withPreview to the preview launcher.
     */
    public static void edit(final BaseActivity a, final SLecture lecture,final boolean allowEdit,final boolean readOnly,boolean withPreview) {

        ShowBooksParameter parameter = new ShowBooksParameter();
        parameter.lectureIds = new ArrayList<>();
        parameter.lectureIds.add(String.valueOf(lecture.id));
        ActionParam actionParam = getActionParam(lecture, readOnly, allowEdit);
        EditLectureBooksActivity.launchEditorWithPreview(a, EditLectureBooksActivity.eShowType.eShowAll,
                lecture, actionParam, parameter,withPreview);
    }

    public static void edit(final BaseActivity a, final SLecture lecture, String courseId, int defPosition, List<String> lectureIds) {
        // Passes null as courseCreatorId.
        edit(a, lecture, courseId, defPosition, lectureIds, null);
    }

    public static void editNothing(final BaseActivity a, final SLecture lecture, String courseId, final int defPosition, List<String> lectureIds,final String courseCreatorId) {
        // The screen opens only after the lecture-book-days request returns; the lambda runs in
        // the service callback.
        ServiceRegistry.ticketService.getLectureBookDays(courseId, (r, ex) -> {
            openLectureBooksEditable(a, lectureIds, defPosition, courseCreatorId, lecture, r, ex);
        });
    }

    public static void edit(final BaseActivity a, final SLecture lecture, String courseId, final int defPosition, List<String> lectureIds,final String courseCreatorId) {
        ServiceRegistry.ticketService.getLectureBookDays(courseId, (r, ex) -> {
            openLectureBooks(a, lectureIds, defPosition, courseCreatorId, lecture, r, ex);
        });
    }

    /**
     * If t parses with the minute formatter it is returned unchanged. Otherwise the ParseException
     * is printed and t is combined with dt through PaperDialog.combineDateTime. Only
     * ParseException is caught, so any other exception from parsing propagates.
     */
    public static String checkTimeBeforeJump(String dt,String t) {
        try {
            DateUtils.dateMinuteFormatter.parseCalendar(t);
            return t;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return PaperDialog.combineDateTime(dt,t);
    }

    private static void openLectureBooks(final BaseActivity a, final List<String> lectureIds, int defPosition,final String courseCreatorId, SLecture lecture, CourseLectureIndexHasBooksResponse r, Exception ex) {
        // On a failed response nothing opens.
        if (ResponseChecker.handleError(a, r, ex)) {
            ShowBooksParameter parameter = new ShowBooksParameter();
            parameter.lectureIds = lectureIds;
            parameter.hasBooksLectures = r.days;
            parameter.defPosition = defPosition;
            parameter.courseCreatorId=courseCreatorId;
            // The course-wide editor always opens with readOnly and allowEdit both false.
            ActionParam param = getActionParam(lecture, false, false);
            // Portrait builds use the portrait activity with the same arguments.
            if (AppBootstrap.isPortraitApp()) {
                EditLectureBooksActivityPort.start(a, EditLectureBooksActivity.eShowType.eShowInLecture, lecture, param, parameter);
            } else {
                EditLectureBooksActivity.launchEditor(a, EditLectureBooksActivity.eShowType.eShowInLecture, lecture, param, parameter);
            }
        }
    }

    /**
     * Differs from openLectureBooks only in the landscape branch, which opens the preview launcher
     * with true.
     */
    private static void openLectureBooksEditable(final BaseActivity a, final List<String> lectureIds, int defPosition,final String courseCreatorId, SLecture lecture, CourseLectureIndexHasBooksResponse r, Exception ex) {
        if (ResponseChecker.handleError(a, r, ex)) {
            ShowBooksParameter parameter = new ShowBooksParameter();
            parameter.lectureIds = lectureIds;
            parameter.hasBooksLectures = r.days;
            parameter.defPosition = defPosition;
            parameter.courseCreatorId=courseCreatorId;
            ActionParam param = getActionParam(lecture, false, false);
            if (AppBootstrap.isPortraitApp()) {
                EditLectureBooksActivityPort.start(a, EditLectureBooksActivity.eShowType.eShowInLecture, lecture, param, parameter);
            } else {
                EditLectureBooksActivity.launchEditorWithPreview(a, EditLectureBooksActivity.eShowType.eShowInLecture, lecture, param, parameter,true);
            }
        }
    }

    static void openCurrentLecture(final BaseActivity a,String lectureId, ActionParam param){
        // lectureId must be numeric; Integer.valueOf throws NumberFormatException otherwise.
        LectureDetailActivity.start(a,param.groupId,Integer.valueOf(lectureId)
                ,param.lectureType,param.assignType,param.startTime,param.endTime);
    }

    static ShowBooksParameter getFromIntent(Activity activity) {
        try {
            // Any failure while reading or parsing the extra yields null.
            return IntentUtils.getJsonExtraByClass(activity.getIntent(), ShowBooksParameter.class);
        } catch (Exception ex) {
            return null;
        }
    }

    static void joinClass(BaseActivity a,ActionParam param) {
        // Looks up the group by its path; on a null response nothing happens and the exception is
        // not examined.
        ServiceRegistry.bannerService.getGroupByPath(param.groupId, new ServiceCallback<GetGroupResponse>() {
            @Override
            public void onResult(GetGroupResponse getGroupResponse, Exception e) {
                if (getGroupResponse != null) {
                    GroupMainActivity.launchGroup(a, getGroupResponse.group);
                }
            }
        });
    }

    @Override
    public int getValidHasContentLectureCount() {
        // No lecture-book data means no valid lectures.
        if (hasBooksLectures == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < hasBooksLectures.size(); i++) {
            // Counts entries no greater than the lecture count: with 3 lecture ids and [1, 3, 5],
            // the result is 2.
            if (hasBooksLectures.get(i) <= getItemCount()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Requires lectureIds to be set; every course and single-lecture entry point sets it.
        return lectureIds.size();
    }

    @Override
    public List<Integer> getHasContentIndexs() {
        return hasBooksLectures;
    }

    @Override
    public List<String> getLectureIds() {
        return lectureIds;
    }

    @Override
    public String getCourseTemplateCreatorId(){
        return courseCreatorId;
    }

    @Override
    public int getDefPosition() {
        return defPosition;
    }

    @Override
    public void getBooks(int idx, ResponseCallback<LectureBooksResponse> callback) {
        // idx selects the lecture id sent to the service.
        ServiceRegistry.ticketService.getArrangedLectureBooks(lectureIds.get(idx), callback);
    }

    @Override
    public void addBook(int idx, List<SLectureBook> lectureBook, ResponseCallback<LectureBooksResponse> callback) {
        ServiceRegistry.ticketService.saveLectureBooks(lectureIds.get(idx), lectureBook, callback);
    }

    @Override
    public void delBook(String idx, ResponseCallback<LectureBooksResponse> callback) {
        // Unlike the index-based methods, takes an id string and passes it straight to
        // getArrangeLectureBook.
        ServiceRegistry.ticketService.getArrangeLectureBook(idx, callback);
    }

    @Override
    public void editBookStuReadableState(int idx, String lectureBookId, boolean stuReadable, ResponseCallback<LectureBooksResponse> callback) {
        ServiceRegistry.ticketService.submitArrangedLectureBookById(lectureIds.get(idx), lectureBookId, stuReadable, callback);
    }

    @Override
    public void replaceBook(int idx, String oldId, String newId, eContentType eShowType, boolean markReplace, ResponseCallback<LectureBooksResponse> callback) {
        // Online sessions use submitArrangedLectureBook; offline sessions use
        // submitLectureBookExcludeStuView with the same arguments.
        if (!AppBootstrap.userSession.isOffline()) {
            ServiceRegistry.ticketService.submitArrangedLectureBook(lectureIds.get(idx),
                    oldId, newId, eShowType, markReplace, callback);
        } else {
            ServiceRegistry.ticketService.submitLectureBookExcludeStuView(lectureIds.get(idx),
                    oldId, newId, eShowType, markReplace, callback);
        }
    }
}
