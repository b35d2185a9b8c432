/*
 * Holds one course's lecture count, the lecture numbers that already have books, the course id and
 * the template creator id, and serves as both the data source (iParameter) and the network adapter
 * (LectureBookService) for the lecture book editor. edit shows a loading state and fetches the
 * lecture numbers that have books. When the response passes ResponseChecker, it builds a new
 * instance and opens the editor in update mode. The instance travels as a JSON intent extra and is
 * read back with getFromIntent. Service calls turn the editor's 0-based lecture index into the
 * 1-based number sent to the ticket service.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.tools.AppUtils;

import java.util.List;

public class EditBooksParameter implements iParameter, LectureBookService{
    private int lectureCount;
    private List<Integer> hasBooksLectures;
    private String courseId;
    private String courseTemplateCreatorId;

    /**
     * Runs as the callback of getLectureBookDays and acts only when ResponseChecker.handleError
     * returns true. It then copies the arguments and resp.days into a fresh instance and launches
     * the editor in eUpdate mode, with no lecture and no action.
     */
    private static void openEditorOnLoad(final BaseActivity context, final String courseId, final int lectureCount, final String courseTemplateCreatorId, CourseLectureIndexHasBooksResponse resp, Exception e) {
        if (ResponseChecker.handleError(context, resp, e)) {
            context.dismissLoading();
            EditBooksParameter parameter = new EditBooksParameter();
            parameter.courseId = courseId;
            parameter.lectureCount = lectureCount;
            parameter.hasBooksLectures = resp.days;
            parameter.courseTemplateCreatorId = courseTemplateCreatorId;
            EditLectureBooksActivity.launchEditor(context, EditLectureBooksActivity.eShowType.eUpdate, null, null, parameter);
        }
    }

    /**
     * Same as the four-argument edit, with a null template creator id.
     */
    public static void edit(final BaseActivity baseActivity, final String courseID, final int lectureCount) {
        EditBooksParameter.edit(baseActivity, courseID, lectureCount, null);
    }

    public static void edit(final BaseActivity baseActivity, final String courseID, final int lectureCount, final String courseTemplateCreatorId) {
        baseActivity.showLoadingOnUi();
        // Loading is shown before the request, and openEditorOnLoad later receives both the
        // response and the exception from the callback.
        ServiceRegistry.ticketService.getLectureBookDays(courseID, (resp, e) -> openEditorOnLoad(baseActivity, courseID, lectureCount, courseTemplateCreatorId, resp, e));
    }

    /**
     * Any failure while reading or parsing the JSON extra yields null instead of an exception, so
     * callers must handle null.
     */
    static EditBooksParameter getFromIntent(Activity activity) {
        try {
            return AppUtils.getJsonExtraByClass(activity.getIntent(),  EditBooksParameter.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pair of getFromIntent: the whole object, including hasBooksLectures, is written as a JSON
     * extra keyed by class.
     */
    void sendInIntent(Intent toIntent) {
        AppUtils.putJsonExtra(toIntent, this);
    }

    // 课程教辅提供的数据， 可用于默认的展示方式
    @Override
    public int getItemCount() {
        return lectureCount;
    }

    @Override
    public List<Integer> getHasContentIndexs() {
        return hasBooksLectures;
    }

    @Override
    public int getValidHasContentLectureCount() {
        // A missing list counts as zero lectures rather than failing.
        if (hasBooksLectures == null) {
            return 0;
        }
        int count = 0;
        for (int index = 0; index < hasBooksLectures.size(); index++) {
            // Entries are lecture numbers compared against lectureCount, so numbers beyond the
            // course length are not counted; with lectureCount 10 and [3, 10, 12], the result is
            // 2.
            if (hasBooksLectures.get(index) <= getItemCount()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<String> getLectureIds() {
        return null;
    }

    @Override
    public int getDefPosition() {
        return 0;
    }

    // 网络服务
    @Override
    public void getBooks(int lectureIndex, ResponseCallback<LectureBooksResponse> callback) {
        // Index 0 is requested as day 1.
        ServiceRegistry.ticketService.getLectureBooksByDay(courseId, lectureIndex + 1, callback);
    }

    @Override
    public void addBook(int lectureIndex, List<SLectureBook> bookItems, ResponseCallback<LectureBooksResponse> callback) {
        // The 1-based lecture number is sent as a string here, unlike getBooks, which sends an
        // int.
        ServiceRegistry.ticketService.saveArrangeLectureBooks(courseId, String.valueOf(lectureIndex + 1), bookItems, callback);
    }

    @Override
    public void delBook(String bookId, ResponseCallback<LectureBooksResponse> callback) {
        ServiceRegistry.ticketService.getLectureBook(bookId, callback);
    }

    @Override
    public void replaceBook(int lectureIndex, String oldBookId, String bookName, eContentType contentType, boolean isPublic, ResponseCallback<LectureBooksResponse> callback) {
        ServiceRegistry.ticketService.submitLectureBook(courseId, String.valueOf(lectureIndex + 1), oldBookId, bookName, contentType, isPublic, callback);
    }

    @Override
    public void editBookStuReadableState(int lectureIndex, String bookId, boolean visible, ResponseCallback<LectureBooksResponse> callback) {
        ServiceRegistry.ticketService.submitLectureBookView( courseId, String.valueOf(lectureIndex + 1), bookId, visible, callback);
    }

    @Override
    public String getCourseTemplateCreatorId() {
        return this.courseTemplateCreatorId;
    }
}
