/*
 * Receives the final outcome of an upload started by startUpload. A failure shows a resubmit
 * dialog naming the recorder context's fileId; its buttons either report false or retry the same
 * upload. A success builds module list arguments for the recorded work and posts them as event
 * 123. Teachers get an SShow of type EduShow, and other roles an SOpus of type EduStory, both
 * pointing back to the lesson.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

class UploadResultHandler implements BooleanFinishListener {

    final OxfordRecordingActivity activity;
    /**
     * Caller's listener; it may be null, so the cancel path checks it.
     */
    final BooleanFinishListener finishListener;

    /**
     * The flag given to startUpload, replayed unchanged by the confirm button.
     */
    final boolean createNew;

    UploadResultHandler(OxfordRecordingActivity activity, BooleanFinishListener finishListener, boolean createNew) {
        this.activity = activity;
        this.finishListener = finishListener;
        this.createNew = createNew;
    }

    @Override
    public void onFinish(boolean success) {
        // On failure it returns after showing the dialog, and the caller's listener is told false
        // only if the user cancels.
        if (!success) {
            // fileId comes from the recorder context, which uploadRecording creates through
            // refreshPageCount before the upload starts.
            String msg = String.format(SkinUtils.getString(R.string.title_tjsb_enq_s), OxfordRecordingActivity.getRecordContext(activity).fileId);
            MessageDialog messageDialog = new MessageDialog(activity.getHostActivity());
            messageDialog.setTitleText(msg);
            messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_confirm_submit_record_again));
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new ResubmitCancelListener(this));
            messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new ResubmitConfirmListener(this));
            messageDialog.show();
            return;
        }
        OxfordModuleListActivity.ModuleListArgs moduleListArgs = new OxfordModuleListActivity.ModuleListArgs(activity.getHostActivity());
        if (AppBootstrap.userSession.isTeacherRole()) {
            SShow show = new SShow();
            // Story id and record URL are set only for a BVStoryBook; the remaining fields come
            // from any book model.
            if (OxfordRecordingActivity.getBookView(activity) instanceof BVStoryBook) {
                // The show uses the story id as both contentId and id.
                show.contentId = ((BVStoryBook) OxfordRecordingActivity.getBookView(activity)).getStoryId();
                show.id = ((BVStoryBook) OxfordRecordingActivity.getBookView(activity)).getStoryId();
                moduleListArgs.recordUrl = ((BVStoryBook) OxfordRecordingActivity.getBookView(activity)).getStoryRecordUrl();
            }
            show.contentType = eContentType.EduShow;
            show.mediaId = OxfordRecordingActivity.getBookView(activity).getMediaId();
            show.lessonId = OxfordRecordingActivity.getBookView(activity).getLessonId();
            // Points the show back at the lesson, with the book's own content type as the target
            // type.
            show.targetContentId = OxfordRecordingActivity.getBookView(activity).getLessonId();
            show.targetContentType = OxfordRecordingActivity.getBookView(activity).getContentType();
            show.title = OxfordRecordingActivity.getBookView(activity).getTitle();
            show.snapshotUrl = OxfordRecordingActivity.getBookView(activity).getCoverUrl();
            show.openMode = OxfordRecordingActivity.getBookView(activity).getOpenMode();
            moduleListArgs.show = show;
        } else {
            SOpus opus = new SOpus();
            if (OxfordRecordingActivity.getBookView(activity) instanceof BVStoryBook) {
                opus.id = ((BVStoryBook) OxfordRecordingActivity.getBookView(activity)).getStoryId();
                moduleListArgs.recordUrl = ((BVStoryBook) OxfordRecordingActivity.getBookView(activity)).getStoryRecordUrl();
            }
            opus.contentType = eContentType.EduStory;
            opus.lessonId = OxfordRecordingActivity.getBookView(activity).getLessonId();
            // Points the opus back at the lesson, with the book's content type as the source type.
            opus.sourceContentId = OxfordRecordingActivity.getBookView(activity).getLessonId();
            opus.sourceContentType = OxfordRecordingActivity.getBookView(activity).getContentType();
            opus.title = OxfordRecordingActivity.getBookView(activity).getTitle();
            opus.snapshotUrl = OxfordRecordingActivity.getBookView(activity).getCoverUrl();
            opus.openMode = OxfordRecordingActivity.getBookView(activity).getOpenMode();
            moduleListArgs.opus = opus;
        }
        // Posts the same event 123 that preview mode posts in submitRecord, carrying either the
        // show or the opus.
        AppBootstrap.appRuntime.eventBus.post(123, moduleListArgs);
    }
}
