/*
 * Declares the screen contract for a courseware and homework page: callers use it to show tasks,
 * loading, error and empty states, page navigation, recording and player controls, submission and
 * result dialogs, and courseware content with its attachments. It extends BaseView, so
 * implementers also meet that base contract.
 */
package app.lesson.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.social.model.PluggableUnitBean;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.qpinst.ui.homework.custom.RecordDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskData;

import callback.BoolValueCallback;
import callback.ValueCallback2;

import java.util.List;

import app.doodle.DoodleSession;

public interface CoursewareView extends BaseView {

    void showTasks(List<DoTaskData> list);

    void showLoadError();

    void hideLoading();

    void clearContent();

    void showEmptyState();

    void hideHomework();

    void showHomework();

    void setDbVisible(boolean isVisible);

    void setVisible(boolean b);

    void setProgress(int progress);

    /**
     * The picked result comes back through onSuccess rather than a return value, so callers
     * continue inside that callback.
     */
    void showPickResult(ValueCallback2<String> onSuccess);

    void setEnabled(boolean b);

    void refreshList();

    /**
     * The count and total are passed as separate numbers, together with the file name and path,
     * and the implementation decides how to present them.
     */
    void showResultDialog(int count, int total, String fileName, String path);

    void setSubmitEnabled(boolean isEnabled);

    void showSubmitDone();

    void setPageIndex(int index);

    void showRecord(RecordDialog.RecordModel recordModel);

    void setStatus(int status);

    void showPrevPage();

    void showNextPage();

    void showPlayer();

    void setLoading(boolean b);

    void hidePlayer();

    /**
     * The outcome of opening is reported later through result, a BoolValueCallback of String, not
     * as a return value.
     */
    void openCourseware(String courseId, String courseName, boolean inBB, eAgcType packType, eCoursewareContentType type, BoolValueCallback<String> result);

    void showRecordDetail(DoodleSession recordDetail);

    /**
     * Takes the task id, the media URLs and three separate lists (pluggable units, picture frames
     * and picture backgrounds), so one call carries everything a content page shows.
     */
    void showCoursewareContent(String taskId, String audioUrl, String videoUrl, boolean isBB, List<PluggableUnitBean> imgSrcs,
        List<PictureFrameResponse.PictureFrameBean> frames, List<PictureBgResponse.PictureBgBean> images);

    void showAttachments(int index, boolean isBB, List<SAgcAttach> attachments);

    void showPageDetail(DoodleSession pageDetail);

    void setContentType(eCoursewareContentType type);

    void showUrls(List<String> urls);

    void showTaskInfo();
}
