package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.lesson.model.EvalContent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.StoryUploadResult;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.BookViewRecordTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.tools.RecordSaveHelper;
import com.quanevan.tyty.common.tools.StarScoreHelper;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.bookshow.EvaluateUploader;
import bookshow.StudyRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.share3.BookViewParams;
import app.share3.NamedValueList;

import tracking.ClickTracker;

import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.ToastUtils;

public class PreviewAndTaskHolder extends ViewHolderBase {
    public TextView titleTv;
    public ImageView titleIv;
    public ImageView coverView;
    public View coverFilterView;
    public TextView taskTitleView;
    public TextView taskReviewView;
    public TextView redDotView;
    public TextView todoTaskBtn;
    public TextView taskDurationTv;
    /**
     * Written only by updateRetryState: true when a parsed pending record and all its files were
     * found, false otherwise; left unchanged when the session is not allowed.
     */
    private boolean retryShown;
    public ColorFiltImageView taskVideoView;
    public Button doTaskBtn;
    public View finishFlagView;
    public AutoLinearLayout durationLayout;
    public AutoRelativeLayout redDotLayout;
    public AutoLinearLayout startTimeLayout;
    public TextView startTimeTv;
    public ImageView startTimeIv;
    public Button punchCardInstructionBtn;
    public TextView punchCardShareBtn;
    public ImageView shareIv;
    public AutoLinearLayout punchCardShareLayout;

    public View lockContainer;
    public View essentialCourseView;
    public AutoLinearLayout taskTypeLayout;
    public TextView taskTypeBtn;
    public ImageView taskTypeLeftBg;
    public ImageView taskTypeRightBg;
    public TextView taskIndexTv;
    public ImageView taskDoneFinish;


    public PreviewAndTaskHolder(ViewGroup parentView, int resid) {
        super(R.layout.cell_task_preview, parentView, resid);

        this.titleTv = findView(R.id.item_task_edit_lesson_title_tv);
        this.titleIv = findView(R.id.item_task_edit_lesson_title_iv);

        this.coverView = findView(R.id.task_cover_view);
        this.coverFilterView = findView(R.id.task_cover_view_filter);
        this.taskTitleView = findView(R.id.task_title_view);
        this.taskReviewView = findView(R.id.task_task_review_view);
        // The text size is chosen by app language (Chinese uses the small content font) and scaled
        // through ViewStyleHelper before being applied in pixels.
        this.taskReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(taskReviewView.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_small_font : R.dimen.font_text_t9));
        this.redDotView = findView(R.id.task_reddot);
        this.todoTaskBtn = findView(R.id.todo_task_btn);
        this.taskDurationTv = findView(R.id.task_task_duration_tv);

        this.taskVideoView = findView(R.id.task_task_vedio);
        this.doTaskBtn = findView(R.id.do_task_btn);
        this.finishFlagView = findView(R.id.task_done_finish_flag);
        this.durationLayout = findView(R.id.duration_layout);
        this.redDotLayout = findView(R.id.reddot_layout);
        this.startTimeLayout = findView(R.id.start_time_layout);
        this.startTimeTv = findView(R.id.task_start_time_tv);
        this.startTimeIv = findView(R.id.task_start_time_iv);

        this.punchCardInstructionBtn = findView(R.id.punch_card_instruction_btn);
        this.punchCardShareBtn = findView(R.id.punch_card_share_btn);
        this.shareIv = findView(R.id.share_iv);
        this.punchCardShareLayout = findView(R.id.punch_card_share_layout);

        this.lockContainer = findView(R.id.lock_container);
        this.essentialCourseView = findView(R.id.cfb_essential_course_view);
        this.taskTypeLayout = findView(R.id.task_type_layout);
        this.taskTypeBtn = findView(R.id.task_type_btn);
        this.taskTypeLeftBg = findView(R.id.task_type_left_bg);
        this.taskTypeRightBg = findView(R.id.task_type_right_bg);
        this.taskIndexTv = findView(R.id.task_index_tv);
        this.taskDoneFinish = findView(R.id.task_done_finish);
    }

    @Override
    public void bindData(int position, Object data) {
        // Only the cover is bound here; any BookViewItem passed in must also be a
        // BookViewTaskBase, because the cast below is unchecked.
        if (data instanceof BookViewItem) {
            BookViewItem viewItem = (BookViewItem)data;
            BookViewTaskBase task = (BookViewTaskBase)viewItem;
            // A null or empty cover URL falls back to the default image for the task's type
            // instead of loading a URL.
            if (TextUtils.isEmpty(task.getCoverUrl())) {
                AppBootstrap.contentObserver.loadImageOrDefault(null, coverView, false,
                        eTaskType.getDefaultImageId(task.getTaskType()), null);
            } else {
                AppBootstrap.contentObserver.loadImage(task.getCoverUrl(), coverView, false);
            }
        }
    }

    /**
     * Builds the word-to-pinyin map that uploadEvaluate needs. It builds the map from wordPairs
     * when they are present; otherwise it asks reuploadDataRoot to rebuild the map from
     * evalDataRoot and passes the result on to createRecordWithMap. finishListener may be null.
     */
    private void createRecord(List<EvalContent.WordPair> wordPairs, String evalDataRoot, eEvaluateType evalType, String contentId, eContentType contentType, BooleanFinishListener finishListener) {
        if (wordPairs != null && wordPairs.size() > 0) {
            Map<String, String> map = new HashMap<>();
            // When a word repeats, the later pair's pinyin overwrites the earlier one, so the map
            // holds one entry per distinct word.
            for (EvalContent.WordPair wordPair : wordPairs) {
                map.put(wordPair.word, wordPair.pinyin);
            }
            EvaluateUploader.uploadEvaluate(evalType, contentType, contentId, map, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    LSLogUtils.d("createReadRecord success:" + success);
                    if (finishListener != null) {
                        finishListener.onFinish(success);
                    }
                }
            });
        } else {
            EvaluateUploader.reuploadDataRoot(evalDataRoot, new ValueCallback2<Map<String, String>>() {
                @Override
                public void onValue(Map<String, String> respMap) {
                    createRecordWithMap(evalType, contentType, contentId, finishListener, respMap);
                }
            });
        }

    }

    /**
     * Second half of createRecord's fallback path: it uploads only a non-empty map, and a null or
     * empty response reports false to the listener without any network call.
     */
    private void createRecordWithMap(eEvaluateType evalType, eContentType contentType, String contentId, BooleanFinishListener finishListener, Map resp) {
        if (resp != null && resp.size() > 0) {
            EvaluateUploader.uploadEvaluate(evalType, contentType, contentId, resp, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    LSLogUtils.d("createReadRecord2 success:" + success);
                    if (finishListener != null) {
                        finishListener.onFinish(success);
                    }
                }
            });
        } else {
            LSLogUtils.d("createReadRecord2 resp==null:" + (resp == null));
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
        }
    }

    /**
     * The record most recently read by updateRetryState, and the one showRetryDialog re-uploads.
     * It is cleared at the start of each updateRetryState call and again when a damaged file is
     * deleted.
     */
    private EvalContent pendingRecord;

    /**
     * Rebuilds a BookViewRecordTask from a saved EvalContent and replays the upload chain. Each
     * later step runs only inside the previous step's callback, so the order is fixed: story
     * upload, operation record upload, evaluation record, then local bookkeeping.
     */
    private void uploadRecord(final BaseActivity activity, EvalContent record) {
        NamedValueList values = new NamedValueList(record.getWordList(), record.getPinyinList(), record.isFinished());
        final BookViewRecordTask taskEntity = new BookViewRecordTask(record.getTaskElement(), true, record.getKeyText(), record.getPointCounts(), values);
        taskEntity.setEvaluateScore(record.getIndex());
        taskEntity.setEvalutionType(record.getEvalType());
        taskEntity.setScoreDetails(record.getSegments());
        taskEntity.setStoryContentId(record.getRefText());

        // The progress dialog stays up across the nested callbacks and is dismissed either in
        // createRecord's callback or in the failure branch below.
        final ShowPercentProgress progress = new ShowPercentProgress(activity);
        progress.setMessage(R.string.description_scz_so, 0);
        progress.show();
        LSLogUtils.d("重新上传:" + record.getAnswerKey() + "--" + taskTitleView.getText().toString());
        taskEntity.uploadStory(activity, record.isChecked(), new ValueCallback2<StoryUploadResult>() {
            @Override
            public void onValue(final StoryUploadResult uploadResult) {
                // Unchecked records are also saved locally under the new content id; a record
                // without a content type is saved as EduLesson.
                if (!record.isChecked()) {
                    AppBootstrap.userSession.recordManager.saveRecord(taskEntity.getContentId(), record.getContentType() == null ? eContentType.EduLesson : record.getContentType(), null);
                }
                //上传操作记录
                taskEntity.uploadWithProgress(activity, progress, uploadResult.getContentId(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        LSLogUtils.d("uploadRecordingFileAndAnserRecord重新上传失败");
                        if (success) {
                            // Score details serve as the word pairs; when they are null or empty,
                            // createRecord rebuilds the map from the record's subtitle used as a
                            // data root.
                            createRecord(taskEntity.getScoreDetails(), record.getSubtitle(), record.getScoreType(), uploadResult.getContentId(), uploadResult.getContentType(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    LSLogUtils.d("uploadReadRecord重新上传失败");
                                    progress.dismiss();

                                    // A failed evaluation record only closes the progress dialog,
                                    // with no toast. The study record, stars, success toast and
                                    // deletion of the saved task happen only on success.
                                    if (success) {
                                        new StudyRecorder(record.getCount(), record.getOrder(), record.getTimestamp(), record.getRank(), record.getDuration()).submitRecord(record.getTitle(), record.getContentType());
                                        BookViewParams params = new BookViewParams();
                                        params.title = record.getAnswerKey();
                                        params.contentType = record.getContentType();
                                        params.resubmitted = true;
                                        // Marks the star submission as a resubmitted record score,
                                        // with the answer key as its title.
                                        params.scoreType = eSCoreType.Record;
                                        StarScoreHelper.submitStar(activity, params);

                                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_resubmit_successful), Toast.LENGTH_SHORT).show();

                                        taskEntity.deleteRecordTask();
                                        AppBootstrap.appRuntime.eventBus.post(136, null);
                                    }
                                }
                            });
                        } else {
                            // When the operation record upload fails, the saved task is kept, and
                            // the dialog lets the user choose to discard it.
                            progress.dismiss();
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_upload_fail), Toast.LENGTH_SHORT).show();
                            showUploadFailDialog(activity, taskEntity);
                        }
                    }
                }, null);
            }
        });
    }

    /**
     * The button reads pendingRecord at click time, not when the dialog is built, so
     * updateRetryState must have set it first.
     */
    public void showRetryDialog(final BaseActivity activity) {
        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessageText(SkinUtils.getString(R.string.message_rwtjsbwfzcwc));
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.description_upload_again), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                uploadRecord(activity, pendingRecord);
            }
        });
        dlg.show();
    }

    /**
     * Confirming deletes the saved task and asks the owner to refresh the list; cancelling leaves
     * the task on disk for a later retry.
     */
    public void showUploadFailDialog(final BaseActivity activity, final BookViewRecordTask task) {
        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitleText(SkinUtils.getString(R.string.message_tst_upload_fail));
        dlg.setMessageText(SkinUtils.getString(R.string.description_jyczrwzcxsc));
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.description_cz), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                task.deleteRecordTask();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        dlg.show();
    }

    /**
     * Decides whether this cell shows the re-upload state. It applies only to record tasks with an
     * id and an end time. For example, recordDir "/r" and taskId "42" give the path
     * "/r/json/42.json". Any other task, or a missing file, clears retryShown.
     */
    public void updateRetryState(final SElement element, final BaseActivity activity) {
        if(!AppBootstrap.userSession.isAllowed()){
            return;
        }
        if (element != null && element.task != null && element.task.taskId != null && element.task.taskType == eTaskType.record && (element.task.endDateTime != null)) {
            final String json_file_path = new StringBuffer().append(AppBootstrap.appRuntime.recordDir)
                    .append(File.separator).append("json").append(File.separator)
                    .append(element.task.taskId + ".json").toString();
            File file = new File(json_file_path);
            boolean fileExists = true;
            pendingRecord = null;

            try {
                if (file.exists()) {// 有上传失败的磁盘数据文件
                    final String json = FileUtils.readText(json_file_path);
                    pendingRecord = JsonFileUtils.fromJson(json, EvalContent.class);

                    // JSON that parses to null leaves fileExists true, but pendingRecord is null,
                    // so the retry state is still not shown.
                    if (pendingRecord != null) {
                        //判断文件是否存在
                        boolean flag = false;
                        // The key text is treated as a file path that must exist; when tags are
                        // present, every tag path must exist too, and one missing file is enough
                        // to cancel the retry.
                        flag = new File(pendingRecord.getKeyText()).exists();
                        if( pendingRecord.getTags()!=null && pendingRecord.getTags().size()>0){
                            boolean flag2 = true;
                            List<String> fileNotExistsList = new ArrayList<>();
                            for (String tag : pendingRecord.getTags()){
                                if(!new File(tag).exists()){
                                    flag2 = false;
                                }
                            }
                            flag = flag && flag2;
                        }
                        fileExists = flag;
                    } else {
                        fileExists = true;
                    }
                } else {
                    fileExists = false;
                }
            } catch (Exception e) {
                fileExists = false;
                RecordSaveHelper.getInstance().deleteRecord(element.task.taskId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        pendingRecord = null;
                    }
                });
                LSLogUtils.dAli("重新上传的文件有损 path: " + json_file_path + "  element.task.taskId: " + element.task.taskId, e);
                e.printStackTrace();
            }

            // The retry state needs both a parsed record and all of its files; the button text,
            // hidden duration and failure message together make up that state.
            if (pendingRecord != null && fileExists) {
                retryShown = true;
                todoTaskBtn.setText(SkinUtils.getString(R.string.description_upload_again));
                taskDurationTv.setVisibility(View.GONE);
                taskReviewView.setVisibility(View.VISIBLE);
                SkinUtils.setText(taskReviewView, R.string.message_tst_upload_fail);

                // The click handler captures this record, so it keeps uploading this one even if a
                // later updateRetryState replaces pendingRecord.
                final EvalContent pending = pendingRecord;
                todoTaskBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        uploadRecord(activity, pending);
                    }
                });
            } else {
                retryShown = false;
                taskReviewView.setText(taskReviewView.getText());
                taskReviewView.setVisibility(taskReviewView.getVisibility());
            }
        } else {
            retryShown = false;
            taskReviewView.setText(taskReviewView.getText());
            taskReviewView.setVisibility(taskReviewView.getVisibility());
        }
    }

    /**
     * Reports the result of the last updateRetryState call.
     */
    public boolean isRetryShown() {
        return retryShown;
    }

    /**
     * Optional; when it is null, discarding a failed upload does not refresh the list.
     */
    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
