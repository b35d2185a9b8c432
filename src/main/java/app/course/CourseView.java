/*
 * Declares the callbacks a course screen implements so a caller can drive it. These cover loading
 * states for requests and snapshot uploads, course arguments, opening details, clearing the cover,
 * toasts and finishing after a save.
 */
package app.course;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;

public interface CourseView extends BaseView {

    void hideSnapshotUploadLoading();

    void onCourseArgsResult(SCourseArgu courseArgu, int pageInstanceId);

    void openCourseDetail(CourseParam courseParam);

    void clearPickedCover();

    void showSnapshotUploadLoading();

    void finishSaved();

    void showToast(String message);

    /** A request runs: the screen shows its loading state until hideLoading. */
    void showLoading();

    void hideLoading();
}
