/*
 * Shows one task row of a lesson list and, for a record-type task with an end date, finds a
 * recording saved on the device that can be uploaded again. updateUploadStatus reads a JSON record
 * from the app's json folder and checks that the files it points to exist. If they do, it switches
 * the row into a reupload state and keeps the record in cachedTaskRecord. The reupload view, or
 * the resubmit dialog, then runs uploadRecord: it uploads the story, then sends the evaluation
 * through requestEvaluate and submitEvaluate. Only when the evaluation succeeds does it submit the
 * study record and stars, show a toast, delete the local record and post an event. bindData
 * separately sets the lock state and the cover image.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.bookshow.EvaluateUploader;
import bookshow.StudyRecorder;
import app.helper.ViewStyleHelper;
import app.lesson.model.EvalContent;
import app.share3.BookViewParams;
import app.share3.NamedValueList;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.tools.StarScoreHelper;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

/**
 * Row holder inflated from cell_task. Its public views are set from outside. The upload state it
 * tracks is the result of the last updateUploadStatus call.
 */
public class TaskViewHolder extends ViewHolderBase {

    public TextView editLessonTitle;
    public TextView indexView;
    private ImageView coverView;
    public TextView titleView;
    public TextView reviewView;
    public TextView reuploadView;
    public TextView redDotView;

    public ImageView doneFinishView;
    public Button doTaskButton;
    public Button checkButton;

    public Button punchCardInstructionButton;
    public Button punchCardPractiseButton;
    public Button punchCardShareButton;
    public TextView punchCardFlagView;
    public AutoLinearLayout punchCardContainer;

    public AutoLinearLayout reviewStatisticalContainer;
    public TextView reviewSubmitCountView;
    public TextView reviewSubmitRedDot;
    public TextView reviewRemarkCountView;

    public View cyclerContainer;
    public View controllerContainer;

    public TextView finishRedDotView;
    public View doneFinishFlag;
    public View lockViewContainer;
    public View essentialCourseView;
    public View bfkwyTagView;
    public TextView doneTimesView;
    public TextView leftTimesView;

    public ImageView redoView;
    public TextView durationView;
    public ColorFiltImageView videoView;

    /**
     * True only while the last updateUploadStatus call found a complete local record. A call made
     * while logged out leaves the earlier value in place.
     */
    private boolean uploadFailed;
    /**
     * Record read from the task's JSON file. showResubmitConfirm and the reupload click both
     * depend on it being loaded.
     */
    private EvalContent cachedTaskRecord;

    public TaskViewHolder(ViewGroup parent, int style) {
        super(R.layout.cell_task, parent, style);
        editLessonTitle = findView4(R.id.item_task_edit_lesson_title_tv);
        indexView = findView4(R.id.task_index_tv);
        coverView = findView4(R.id.task_cover_view);
        titleView = findView4(R.id.task_title_view);
        reviewView = findView4(R.id.task_task_review_view);
        // Text size is picked by app language: Chinese uses the normal content font, every other
        // language uses the smaller mini button font. Both are scaled through ViewStyleHelper.
        reviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(reviewView.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_normal_font : R.dimen.text_button_name_mini_font));
        redDotView = findView4(R.id.task_reddot);
        doneFinishView = findView4(R.id.task_done_finish);
        redoView = findView4(R.id.task_redo);
        SkinUtils.setImageResource(doneFinishView, R.drawable.ls_icon_yet_accomplish);
        durationView = findView4(R.id.task_task_duration_tv);

        finishRedDotView = findView4(R.id.task_finish_red_dot);
        videoView = findView4(R.id.task_task_vedio);
        cyclerContainer = findView4(R.id.task_task_cycler_container);
        doneTimesView = findView4(R.id.task_task_done_times_view);
        leftTimesView = findView4(R.id.task_task_left_times_view);

        controllerContainer = findView4(R.id.task_controller_container);
        // The controller area starts hidden, and the reupload state in updateUploadStatus hides it
        // again.
        controllerContainer.setVisibility(View.GONE);

        checkButton = findView4(R.id.task_check_btn);
        doTaskButton = findView4(R.id.do_task_btn);
        doneFinishFlag = findView4(R.id.task_done_finish_flag);
        punchCardContainer = findView4(R.id.task_punch_card_container);
        punchCardInstructionButton = findView4(R.id.punch_card_instruction_btn);
        punchCardPractiseButton = findView4(R.id.punch_card_practise_btn);
        punchCardShareButton = findView4(R.id.punch_card_share_btn);
        punchCardFlagView = findView4(R.id.tv_punch_card_flag);
        lockViewContainer = findView4(R.id.lock_view_container);
        essentialCourseView = findView4(R.id.cfb_essential_course_view);
        bfkwyTagView = findView4(R.id.cfb_bfkwy_tag_view);

        reviewStatisticalContainer = findView4(R.id.task_review_statistical_container);
        reviewSubmitCountView = findView4(R.id.task_review_submit_count_view);
        reviewSubmitRedDot = findView4(R.id.task_review_submit_reddot);
        reviewRemarkCountView = findView4(R.id.task_review_remark_count_view);

        reuploadView = findView4(R.id.cfb_re_upload);
    }


    /**
     * Sends evaluation results and passes the upload's success flag on to finishListener. When
     * resultMap is null or empty, nothing is uploaded and finishListener is never called, so the
     * success steps in uploadRecord do not run.
     */
    private void submitEvaluate(eEvaluateType eEvaluateType, eContentType eContentType, String answerKey, BooleanFinishListener finishListener, Map<String, String> resultMap) {
        if (resultMap != null && resultMap.size() > 0) {
            EvaluateUploader.uploadEvaluate(eEvaluateType, eContentType, answerKey, resultMap, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSucceed) {
                    if (finishListener != null) {
                        finishListener.onFinish(isSucceed);
                    }
                }
            });
        }
    }

    /**
     * Offers a retry that uploads cachedTaskRecord. It assumes updateUploadStatus has already
     * loaded a record into that field. Cancel closes the dialog without a listener.
     */
    public void showResubmitConfirm(final BaseActivity baseActivity) {
        MessageDialog messageDialog = new MessageDialog(baseActivity);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(SkinUtils.getString(R.string.message_rwtjsbwfzcwc));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_c_shi), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View contentView) {
                uploadRecord(baseActivity, cachedTaskRecord);
            }
        });
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.show();
    }

    /**
     * Rebuilds a record task from the saved EvalContent and uploads it. The evaluation request
     * starts only after the story upload returns, because it needs the result's content id and
     * content type.
     */
    private void uploadRecord(final BaseActivity baseActivity, final EvalContent evalContent) {
        NamedValueList list = new NamedValueList(evalContent.getWordList(), evalContent.getWordList(), evalContent.isFinished());
        final BookViewRecordTask recordTask = new BookViewRecordTask(evalContent.getTaskElement(), true, evalContent.getKeyText(), evalContent.getPointCounts(), list);
        recordTask.uploadStory(baseActivity, evalContent.isChecked(), new ValueCallback2<StoryUploadResult>() {
            @Override
            public void onValue(StoryUploadResult result) {

                // The record is saved locally only when the content is not checked. A missing
                // content type falls back to EduLesson.
                if (!evalContent.isChecked()) {
                    AppBootstrap.userSession.recordManager.saveRecord(recordTask.getContentId(), evalContent.getContentType() == null ? eContentType.EduLesson : evalContent.getContentType(), null);
                }

                // Arguments are passed by position into requestEvaluate(zipPath, type, answerKey,
                // contentType). So the record's answer key goes in as zipPath, and the upload
                // result's content id goes in as answerKey.
                requestEvaluate(evalContent.getAnswerKey(), evalContent.getScoreType(), result.getContentId(), result.getContentType(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSucceed) {
                        // On failure nothing happens here, so the local record stays and the row
                        // can be retried.
                        if (isSucceed) {
                            new StudyRecorder(evalContent.getCount(), evalContent.getOrder(), evalContent.getTimestamp(), evalContent.getRank(), evalContent.getDuration())
                                    .submitRecord(evalContent.getTitle(), evalContent.getContentType());
                            BookViewParams bookViewParams = new BookViewParams();
                            bookViewParams.title = evalContent.getAnswerKey();
                            bookViewParams.contentType = evalContent.getContentType();
                            bookViewParams.finished = true;
                            bookViewParams.scoreType = eSCoreType.Record;
                            StarScoreHelper.submitStar(baseActivity, bookViewParams);
                            ToastUtils.makeToast(baseActivity, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_resubmit_successful), Toast.LENGTH_SHORT).show();
                            // The local record task is deleted only after the evaluation succeeds.
                            // Event 136 is then posted with no payload.
                            recordTask.deleteRecordTask();
                            AppBootstrap.appRuntime.eventBus.post(136, null);
                        }

                    }
                });

            }
        });
    }

    /**
     * Does anything only for logged-in users. The file check runs only for a record task that has
     * a task id and an end date. Any other task clears the reupload state.
     */
    public void updateUploadStatus(SElement taskElm, final BaseActivity baseActivity) {
        if (AppBootstrap.userSession.isLoggedIn()) {
            if (taskElm != null && taskElm.task != null &&
                    taskElm.task.taskId != null &&
                    taskElm.task.taskType == eTaskType.record &&
                    taskElm.task.endDateTime != null) {

                // The path is rootDir/json/<taskId>.json. For task id t7 the file read is
                // rootDir/json/t7.json.
                String taskJsonFile = AppBootstrap.appRuntime.rootDir + File.separator + "json" + File.separator + taskElm.task.taskId + ".json";
                boolean taskRecordCompleted = true;//任务文件存在

                File jsonFile = new File(taskJsonFile);
                // Clearing the field first means a recycled holder never keeps a record left from
                // a previous row.
                this.cachedTaskRecord = null;
                try {
                    // taskRecordCompleted ends up false in any of these cases: the JSON file is
                    // missing, the key text file is missing, any tag file is missing, or reading
                    // or parsing throws.
                    if (!jsonFile.exists()) {
                        taskRecordCompleted = false;
                    } else {
                        this.cachedTaskRecord = JsonFileUtils.fromJson(FileUtils.readText(taskJsonFile), EvalContent.class);
                        // If the JSON parses to null, cachedTaskRecord stays null and the else
                        // branch below clears the reupload state.
                        if (this.cachedTaskRecord != null) {
                            String refPath = cachedTaskRecord.getKeyText();
                            File refFile = new File(refPath);
                            if (!refFile.exists()) {
                                taskRecordCompleted = false;
                            }

                            // Each tag is treated as a local file path. A single missing photo
                            // marks the record incomplete.
                            if (cachedTaskRecord.getTags() != null && cachedTaskRecord.getTags().size() > 0) {
                                List<String> localPhotos = new ArrayList<>();
                                for (String tag : cachedTaskRecord.getTags()) {
                                    File cachePhoto = new File(tag);
                                    if (!cachePhoto.exists()) {
                                        taskRecordCompleted = false;
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    taskRecordCompleted = false;
                    e.printStackTrace();
                }

                // A locally saved record whose files are all present can be uploaded again
                if (this.cachedTaskRecord != null && taskRecordCompleted) {
                    // Reupload state: the reupload view and the failure message are shown, and
                    // duration, controller, punch card, review statistics and cycler areas are
                    // hidden.
                    this.uploadFailed = true;
                    reuploadView.setVisibility(View.VISIBLE);
                    controllerContainer.setVisibility(View.GONE);
                    durationView.setVisibility(View.GONE);
                    punchCardContainer.setVisibility(View.GONE);
                    reviewStatisticalContainer.setVisibility(View.GONE);
                    cyclerContainer.setVisibility(View.GONE);
                    reviewView.setVisibility(View.VISIBLE);
                    SkinUtils.setText(reviewView, R.string.message_tst_upload_fail);
                    // The click uses the record captured here, even if cachedTaskRecord is
                    // replaced by a later call.
                    final EvalContent finalCachedRecord = this.cachedTaskRecord;
                    reuploadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            uploadRecord(baseActivity, finalCachedRecord);
                        }
                    });
                } else {
                    // The reupload view is hidden; the other views are given their current
                    // visibility and text again.
                    this.uploadFailed = false;
                    reviewView.setText(reviewView.getText());
                    reviewView.setVisibility(reviewView.getVisibility());
                    reuploadView.setVisibility(View.GONE);
                    durationView.setVisibility(durationView.getVisibility());
                    controllerContainer.setVisibility(controllerContainer.getVisibility());
                    punchCardContainer.setVisibility(punchCardContainer.getVisibility());
                    reviewStatisticalContainer.setVisibility(reviewStatisticalContainer.getVisibility());
                    cyclerContainer.setVisibility(cyclerContainer.getVisibility());
                }

            } else {
                this.uploadFailed = false;
                reviewView.setText(reviewView.getText());
                reuploadView.setVisibility(View.GONE);
                reviewView.setVisibility(reviewView.getVisibility());
                durationView.setVisibility(durationView.getVisibility());
                controllerContainer.setVisibility(controllerContainer.getVisibility());
                punchCardContainer.setVisibility(punchCardContainer.getVisibility());
                reviewStatisticalContainer.setVisibility(reviewStatisticalContainer.getVisibility());
                cyclerContainer.setVisibility(cyclerContainer.getVisibility());
            }
        }
    }


    /**
     * Only BookViewItem data is bound; anything else leaves the row unchanged. The lock view uses
     * INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public void bindData(int index, Object data, boolean useCache) {
        if (data instanceof BookViewItem) {
            BookViewItem bookViewTask = (BookViewItem) data;
            lockViewContainer.setVisibility(bookViewTask.isLocked() ? View.VISIBLE : View.INVISIBLE);
            updateEssentialLockBackground(bookViewTask.isRelatedLock());

            // The cast requires the item to be a BookViewTaskBase, otherwise a ClassCastException
            // is thrown.
            BookViewTaskBase bookViewTaskBase = (BookViewTaskBase) bookViewTask;
            // With no cover URL, the default image for the task type is shown. Otherwise the URL
            // is loaded, with a third argument that is true when the record is not downloaded.
            if (TextUtils.isEmpty(bookViewTaskBase.getCoverUrl())) {
                AppBootstrap.contentObserver.showDefaultImage(null, coverView, false, eTaskType.getDefaultImageId(bookViewTaskBase.getTaskType()), null);
            } else {
                AppBootstrap.contentObserver.showImage(bookViewTaskBase.getCoverUrl(), coverView, !isRecordDownloaded(bookViewTask));
            }
        }
    }

    public Boolean isRecordDownloaded(BookViewItem record) {
        return record.isDownloaded();
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public void updateEssentialLockBackground(boolean isEssentialLocked) {
        essentialCourseView.setBackground(SkinUtils.getDrawable(isEssentialLocked ? R.drawable.btn_essential_lesson_right_lock : R.drawable.btn_essential_lesson_right_open));
    }

    /**
     * Asks EvaluateUploader to prepare results from zipPath, then hands the returned map to
     * submitEvaluate with the same type, key, content type and listener.
     */
    private void requestEvaluate(String zipPath, eEvaluateType eEvaluateType, String answerKey, eContentType eContentType, BooleanFinishListener listener) {
        EvaluateUploader.reuploadPhotoShow(zipPath, eEvaluateType, resultMap -> submitEvaluate(eEvaluateType, eContentType, answerKey, listener, resultMap));
    }
}
