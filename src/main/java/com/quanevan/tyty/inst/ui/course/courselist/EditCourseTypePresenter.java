/*
 * Drives the screen that creates or edits a course: it holds one SCourseArgu and a price list,
 * checks the basic info the view sends, and saves the course. Saving runs as a chain of callbacks:
 * an optional cover upload stores the returned URL, then a new course is submitted with its prices
 * attached, while an existing one goes through CourseUpdater with the price list and posts an
 * event bus message on success. For a series course that already has an id, confirming the count
 * loads its book list and opens the course detail view instead. Every method calls back into the
 * attached CourseView, so a view must be attached first.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;

import app.course.CourseView;
import app.course.manager.CourseUpdater;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class EditCourseTypePresenter extends BasePresenter<CourseView> {
    /**
     * The course being built or edited; the methods below change it in place, and it is what gets
     * submitted on save.
     */
    private SCourseArgu courseArgu;
    /**
     * True only when the constructor got a lecture type; on save it chooses between submitting a
     * whole new course and updating prices.
     */
    private boolean creating;
    /**
     * Prices saved with the course; replaced by setCoursePrices and read when the course is
     * submitted or its prices are updated.
     */
    private List<CoursePrice> coursePrices;

    /**
     * Both flags are fixed in the constructor from the argument's open type and id, and only
     * choose the title and the confirmCount path.
     */
    private boolean isSeriesCourse;
    private boolean hasId;

    /**
     * A non-null type means create mode: the passed argument is dropped and a fresh SCourseArgu of
     * that type is used. A null type edits the given argument; if that is null too, both flags
     * stay false and the price list stays empty.
     */
    public EditCourseTypePresenter(eLectureType type, SCourseArgu courseArgu) {
        this.courseArgu = courseArgu;
        if (type != null) {
            this.creating = true;
            this.courseArgu = new SCourseArgu();
            this.courseArgu.lectureType = type;
        }
        coursePrices = new ArrayList<>();
        if (this.courseArgu != null) {
            // Series only counts when the course already has an id, so a course marked as series
            // but not yet saved is treated like any other.
            isSeriesCourse = eCourseOpenType.seriesCourses.equals(this.courseArgu.openType)
                    && !TextUtils.isEmpty(this.courseArgu.id);
            hasId = !TextUtils.isEmpty(this.courseArgu.id);
            // Takes the argument's own list, which may be null, in place of the empty list built
            // above.
            coursePrices = this.courseArgu.coursePrices;

            // A new course starts with one lecture instead of zero, so isLectureCountSet returns
            // true and getNumberText shows "1".
            if (this.courseArgu.number == 0 && this.creating) {
                this.courseArgu.number = 1;
            }
        }
    }

    /**
     * Title precedence: an existing series course first, then any course with an id, then the
     * lecture type's own name for a new course.
     */
    public String getTitleText() {
        if (isSeriesCourse) {
            return SkinUtils.getString(R.string.button_ckkc);
        } else if (hasId) {
            return SkinUtils.getString(R.string.title_xgkc);
        } else {
            return this.courseArgu.lectureType.getTypeName();
        }
    }

    /**
     * Copies into a new list so later changes to the caller's list do not reach the course
     * argument.
     */
    public void setLectureList(int number, List<SLecture> lectureList) {
        this.courseArgu.number = number;
        this.courseArgu.lectureArr = new ArrayList<>();
        this.courseArgu.lectureArr.addAll(lectureList);
    }

    /**
     * The title is stored before it is checked, so an empty title is still written even though the
     * method then stops with a toast. An empty count stops it before the description, pruning and
     * count are touched. A non-numeric count makes parseInt throw NumberFormatException after the
     * pruning has already run.
     */
    public void applyBasicInfo(String title, String description, String number) {
        this.courseArgu.title = title;
        if (TextUtils.isEmpty(title)) {
            getView().showToast(SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        if (TextUtils.isEmpty(number)) {
            getView().showToast(SkinUtils.getString(R.string.message_tst_input_lecturecount));
            return;
        }
        this.courseArgu.desc = description;
        // 去掉空的课本，只保留有课本列表的课次
        pruneLectures(this.courseArgu);
        this.courseArgu.number = Integer.parseInt(number);
    }

    /**
     * Zero is the unset value; the constructor lifts it to 1 only in create mode.
     */
    public boolean isLectureCountSet() {
        return this.courseArgu.number != 0;
    }

    /**
     * A series course ignores the typed number and opens its detail page with its loaded book
     * list. Otherwise the number must be a non-empty integer or nothing happens; for example "3"
     * hands the course argument and 3 to the view.
     */
    public void confirmCount(String number) {
        if (isSeriesCourse) {
            fetchBookList(this.courseArgu.id, response -> onBookListLoaded(response));
        } else if (!TextUtils.isEmpty(number) && NumberInputUtils.isInteger(number)) {
            int count = Integer.parseInt(number);
            getView().onCourseArgsResult(this.courseArgu, count);
        }
    }

    public String getLectureTypeDesc() {
        if (this.courseArgu.lectureType == null) {
            return "";
        }
        switch (this.courseArgu.lectureType) {
            case offline:
                return SkinUtils.getString(R.string.message_dig_offline_desc);
            case one_to_one_live:
                return SkinUtils.getString(R.string.message_dig_one_to_one_course);
            case one_to_many_live:
                // The one-to-many text embeds the institution's live student upper limit read from
                // the user session.
                return String.format(SkinUtils.getString(R.string.message_dig_one_to_many_course_enq_s), String.valueOf(AppBootstrap.userSession.institution.liveStudentUpperLimit));
            // Live and public courses share the large-course text.
            case live:
            case public_course:
                return SkinUtils.getString(R.string.message_dig_large_course);
            case smartClassroom:
                return SkinUtils.getString(R.string.message_dig_smart_classroom);
            default:
                return "";
        }
    }

    public boolean isCreating() {
        return this.creating;
    }

    public String getNumberText() {
        return String.valueOf(this.courseArgu.number);
    }

    /**
     * Stores the list reference as given; submitCourse or the price update reads it later.
     */
    public void setCoursePrices(List<CoursePrice> prices) {
        this.coursePrices = prices;
    }

    /**
     * Save entry point: the snapshot upload runs first, and onUploadReady continues only after it
     * reports back.
     */
    public void saveWithSnapshot(String snapshotUrl, ShowPercentProgress progress) {
        uploadSnapshot(snapshotUrl, progress, success -> onUploadReady(success));
    }

    public SCourseArgu getCourseArgu() {
        return this.courseArgu;
    }

    public List<CoursePrice> getCoursePrices() {
        return this.coursePrices;
    }

    /**
     * Shows the loading view here; onBookListResult hides it on both success and error.
     */
    public void fetchBookList(String courseId, ValueCallback2<CourseBookListResponse> callback) {
        getView().showLoading();
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0,
                (CourseBookListResponse resp, Exception e) -> onBookListResult(callback, resp, e));
    }

    /**
     * The callback gets the response only when the error handler returns true, otherwise null, so
     * every caller must accept null.
     */
    private void onBookListResult(ValueCallback2<CourseBookListResponse> callback, CourseBookListResponse resp, Exception e) {
        getView().hideLoading();
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(com.quanevan.service.R.string.descrip_q_qiu))) {
            callback.onValue(resp);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Packs the course id, its back photo URL and the loaded book list into the parameter for the
     * detail view; the third argument is left null.
     */
    private void onBookListLoaded(CourseBookListResponse response) {
        CourseParam param = new CourseParam(courseArgu.id, courseArgu.appBackPhotoUrl, null, response);
        getView().openCourseDetail(param);
    }

    /**
     * A failed upload only shows a toast and nothing is saved. On success, create mode submits the
     * whole course, while edit mode sends just the course and its price list through
     * CourseUpdater.
     */
    private void onUploadReady(boolean success) {
        if (success) {
            if (isCreating()) {
                submitCourse(this.courseArgu, success1 -> onSavedSimple(success1));
            } else {
                CourseUpdater.updateCoursePrices(courseArgu, coursePrices, success1 -> onSavedWithEvent(success1));
            }
        } else {
            getView().showToast(SkinUtils.getString(R.string.message_tst_network_low_upload_fail));
        }
    }

    private void onSavedSimple(boolean success) {
        // A failed save leaves the screen open; the error handler has already run in
        // onCourseDetailFetched.
        if (success) {
            getView().finishSaved();
        }
    }

    private void onSavedWithEvent(boolean success) {
        if (success) {
            // Only the edit path posts this event before finishing; the create path finishes
            // without it.
            AppBootstrap.appRuntime.eventBus.post(106, null);
            getView().finishSaved();
        }
    }

    /**
     * Rebuilds the lecture list, keeping only non-null lectures that have a book list and, within
     * them, only non-null books. A null argument or null lecture list is left as it is. Example:
     * lectures [A with two books, one null; null; B with no book list] become [A with one book].
     */
    private void pruneLectures(SCourseArgu courseArgu) {
        List<SLecture> lectures = new ArrayList<>();
        if (courseArgu != null && courseArgu.lectureArr != null) {
            for (SLecture lecture : courseArgu.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> books = new ArrayList<>();
                    for (SLectureBook book : lecture.lectureBookArr) {
                        if (book == null) continue;
                        SLectureBook clean = new SLectureBook();
                        clean.papers = new Paper();
                        clean.papers.contentType = book.papers.contentType;
                        clean.papers.contentId = book.papers.contentId;
                        clean.lectureBookId = book.lectureBookId;
                        books.add(book);
                    }
                    lecture.lectureBookArr = books;
                    lectures.add(lecture);
                }
            }
            courseArgu.lectureArr = lectures;
        }
    }

    /**
     * An empty path means no new cover was picked, so it reports success at once and the save goes
     * on without uploading.
     */
    private void uploadSnapshot(String path, ShowPercentProgress progress, BooleanFinishListener finishListener) {
        if (!TextUtils.isEmpty(path)) {
            getView().showSnapshotUploadLoading();
            // Upload progress is forwarded to the progress dialog's listener; completion goes to
            // onSnapshotUploaded.
            ServiceRegistry.uploadService.uploadFile(path, (name, sent, total) -> updateProgress(progress, name, sent, total),
                    (success, url) -> onSnapshotUploaded(progress, finishListener, success, url));
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * Repeats the per-book rebuild on each lecture, then attaches the price list as the prices to
     * insert. The request is sent even when the argument or its lecture list is null, and in that
     * case no prices are attached.
     */
    private void submitCourse(SCourseArgu courseArgu, BooleanFinishListener finishListener) {
        if (courseArgu != null && courseArgu.lectureArr != null) {
            for (SLecture lecture : courseArgu.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> books = new ArrayList<>();
                    for (SLectureBook book : lecture.lectureBookArr) {
                        SLectureBook s = new SLectureBook();
                        s.papers = new Paper();
                        s.papers.contentType = book.papers.contentType;
                        s.papers.contentId = book.papers.contentId;
                        s.ableStuView = book.ableStuView;
                        s.lectureBookId = book.lectureBookId;
                        books.add(book);
                    }
                    lecture.lectureBookArr = books;
                }
            }
            courseArgu.insertCoursePrices = coursePrices;
        }
        ServiceRegistry.ticketService.fetchCourseMeta(courseArgu, (resp, e) -> onCourseDetailFetched(finishListener, resp, e));
    }

    /**
     * Passes the error handler's verdict on the response and error straight to the listener as the
     * save result.
     */
    private static void onCourseDetailFetched(BooleanFinishListener finishListener, CourseDetailResponse resp, Exception e) {
        finishListener.onFinish(ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.tst_c_jian)));
    }

    private static void updateProgress(ShowPercentProgress progress, String name, long sent, long total) {
        progress.getProgressListener().onProgress(name, sent, total);
    }

    /**
     * On success the returned path becomes the course's snapshot URL and the picked cover is
     * cleared in the view. The loading view and the progress dialog are closed in both cases
     * before the listener is told.
     */
    private void onSnapshotUploaded(ShowPercentProgress progress, BooleanFinishListener finishListener, boolean success, String path) {
        if (success) {
            this.courseArgu.snapshotUrl = path;
            getView().clearPickedCover();
        }
        getView().hideSnapshotUploadLoading();
        progress.dismiss();
        finishListener.onFinish(success);
    }
}
