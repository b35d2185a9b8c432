/*
 * Task-list entry in the book view that keeps two content items in step with its element: the
 * task's attachment and the submitted answer. The constructor reads both from the network
 * manager's cache. Answer updates re-read the answer from the cache, clearAnswer evicts it, and
 * downloadContent loads both at once and reports once through a TaskWaiter. isDownloaded is
 * derived from these two fields. The class also picks the extension configs, serializes them to
 * JSON stamped with the element's share setting id, and fills BookViewParams to open an evaluation
 * view through the registered event handler.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.service.social.model.eSourceType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.task.TaskElement;
import app.share3.BookViewParams;
import app.content3.ContentItem;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.BooleanFinishListener;
import app.util.TaskWaiter;

import java.util.List;

/**
 * 任务单
 */
@SuppressWarnings("ALL")
public class BVCustomTask extends BookViewTaskBase {

    /**
     * Filled from the cache in the constructor and replaced by downloadContent; null means the
     * attachment is not available, which makes isDownloaded false.
     */
    private ContentItem taskContent;//任务内容
    /**
     * Null when there is no answer or it is not cached; refreshed after each successful answer
     * update and set back to null by clearAnswer.
     */
    private ContentItem answerContent;//答案内容

    /**
     * Cache category for the task content only: AssignedTask for workcell tasks, CustomTask
     * otherwise. Every answer lookup in this class uses CustomAnswer instead.
     */
    private eLocalAgcType agcType;

    public BVCustomTask(TaskElement taskElement, boolean isWorkcellTask) {
        super(taskElement);
        agcType = isWorkcellTask ? eLocalAgcType.AssignedTask : eLocalAgcType.CustomTask;
        // Each lookup runs only when its record exists; otherwise the field keeps its default
        // null.
        if (taskElement.task != null)
            taskContent = AppBootstrap.networkManager.getCached(taskElement.task.contentId, agcType);
        if (taskElement.answer != null)
            answerContent = AppBootstrap.networkManager.getCached(taskElement.answer.contentId, eLocalAgcType.CustomAnswer);

        // Reads mElement, so it can only run after super(taskElement) has been called.
        resolveExtendConfigs();
    }

    /**
     * 扩展配置
     */
    public List<ExtendConfig> extendConfigs;

    /**
     * Only null is tested, so a task-level list wins even when it is empty. For example, a task
     * with an empty list and an element with two configs gives an empty list.
     */
    private void resolveExtendConfigs() {
        if (mElement.task != null && mElement.task.workcellTaskExtendConfigs != null) {// 优先使用任务的扩展配置
            extendConfigs = mElement.task.workcellTaskExtendConfigs;
        } else {// 否则使用元素的扩展配置
            extendConfigs = mElement.workcellTaskExtendConfigs;
        }
    }

    public eLocalAgcType getAgcType() {
        return agcType;
    }

    @Override
    public int getCycle() {
        return mElement.task.cycle;
    }

    // ======================================  set ====================================

    @Override
    public void updateSubmitedAnswer(SElmAnswer elmAnswer) {
        // The base state is updated first, then the answer object is re-read from the cache under
        // the new answer's content id.
        super.updateSubmitedAnswer(elmAnswer);
        answerContent = AppBootstrap.networkManager.getCached(elmAnswer.contentId, eLocalAgcType.CustomAnswer);//重新更新答案内容对象
    }

    @Override
    public void updateAnser(Context context, SElmAnswer elmAnswer, BooleanFinishListener result) {
        // Wraps the caller's listener so the cache is re-read only on success, before the caller
        // sees the flag; a failed update keeps the previous answerContent.
        super.updateAnser(context, elmAnswer, isSuccess -> {
            if (isSuccess) {
                answerContent = AppBootstrap.networkManager.getCached(elmAnswer.contentId, eLocalAgcType.CustomAnswer);
            }
            result.onFinish(isSuccess);
        });
    }

    // ====================================== get ====================================

    public ContentItem getAnswerContent() {
        return answerContent;
    }

    @Override
    public boolean isAnswerValid() {
        // Validity depends only on the answer's content id, not on whether the answer content has
        // been loaded.
        return isAnswerContentIdValid();
    }

    /**
     * Practice, exercise and dubbing states do not apply to this task type, so these checks return
     * false.
     */
    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public boolean isDubbinged() {
        return false;
    }
    @Override
    public boolean isDownloaded() {
        // Example: task content loaded and no valid answer id gives true; a valid answer id with
        // answerContent still null gives false.
        return taskContent != null && (!isAnswerContentIdValid() || answerContent != null);
    }

    @Override
    public void clearAnswer() {
        // Expects mElement.answer to be non-null. The cache entry is evicted before the field is
        // cleared and before the base class resets its answer state.
        AppBootstrap.networkManager.evict(mElement.answer.contentId,eLocalAgcType.CustomAnswer);
        answerContent = null;
        super.clearAnswer();
    }

    @Override
    public void downloadStroy(boolean background, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, final ResultCallback<BookViewItem> result) {

        // Delegates to downloadContent and passes this instance up as the BookViewItem, together
        // with the combined success flag.
        downloadContent(progressUpdater, new ResultCallback<BVCustomTask>() {
            @Override
            public void onResult(boolean success, BVCustomTask customTask) {
                result.onResult(success, BVCustomTask.this);
            }
        });
    }

    /**
     * Starts up to two loads at once, each tied to its own wait handle. If neither the task nor
     * the answer has a content id, no handle is registered, and whether the callback fires then
     * depends on TaskWaiter.
     */
    public void downloadContent(ProgressUpdater progressUpdater, final ResultCallback<BVCustomTask> result) {
        // 查询元素的任务单
        TaskWaiter waiter = new TaskWaiter("downloadTask");

        // 附件-内容
        if (mElement.task != null && mElement.task.contentId != null) {
            // The handle is taken before loadContent is called, so it is registered with the
            // waiter before any result can arrive.
            BooleanFinishListener itemResultCallback = waiter.newWaitHandle("downloadOriginal");
            AppBootstrap.networkManager.loadContent(mElement.task.contentId, mElement.task.contentType, agcType, mElement.task.contentTimestamp, progressUpdater, new ResultCallback<ContentItem>() {
                @Override
                public void onResult(boolean success, ContentItem contentItem) {
                    // On failure the field is reset to null, so isDownloaded reports false instead
                    // of relying on an older item.
                    if (success) {
                        taskContent = contentItem;
                    } else {
                        taskContent = null;
                    }
                    itemResultCallback.onFinish(success);
                }
            });
        }

        // 答案-内容
        if (mElement.answer != null && mElement.answer.contentId != null) {
            BooleanFinishListener itemResultCallback = waiter.newWaitHandle("downloadAnswer");
            // The answer is loaded under the CustomAnswer category, with the answer's own content
            // type and timestamp.
            AppBootstrap.networkManager.loadContent(mElement.answer.contentId, mElement.answer.contentType, eLocalAgcType.CustomAnswer, mElement.answer.contentTimestamp, progressUpdater, new ResultCallback<ContentItem>() {
                @Override
                public void onResult(boolean success, ContentItem contentItem) {
                    if (success) {
                        answerContent = contentItem;
                    } else {
                        answerContent = null;
                    }
                    itemResultCallback.onFinish(success);
                }
            });
        }

        // Set only after all handles are registered; isOk is the combined outcome and is returned
        // together with this task.
        waiter.setFinishCallback(isOk -> {
            result.onResult(isOk, this);
        });
    }

    /**
     * 获取扩展配置json
     *
     * @return
     */
    public String buildExtendConfigsJson() {
        // Each config is changed in place before serialization, so the list shared with the task
        // or element keeps the stamped id. Two configs give a JSON array of two objects that both
        // carry workcellShareSettingId. The method returns null when there are no configs.
        if (extendConfigs != null) {
            for (int i = 0; i < extendConfigs.size(); i++) {
                ExtendConfig extendConfig = extendConfigs.get(i);
                extendConfig.workcellShareSettingId = mElement.workcellShareSettingId;
            }
            Gson gson = new Gson();
            return gson.toJson(extendConfigs);
        } else
            return null;
    }

    /**
     * projectType takes precedence and sourceType is checked only when projectType is null. For
     * example, a non-train projectType combined with sourceType H5 gives false.
     */
    public boolean isTrainOrH5Project() {
        SElement element = getElement();
        if (element != null) {
            if (getElement().projectType != null) {
                return getElement().projectType == eProjectType.train;
            } else if (getElement().sourceType != null) {
                return getElement().sourceType == eSourceType.H5;
            }
        }
        return false;
    }

    public boolean isVideoTask() {
        // Any null along the element, task or taskType chain gives false.
        return getElement() != null && getElement().task != null && getElement().task.taskType != null && getElement().task.taskType == eTaskType.video;
    }

    public void startEvaluation(Activity activity, String videoId, eContentType videoSource, eSCoreType scoreType, boolean isReviewable, boolean isOnlineTask, boolean isTrain, String userId, String nickName, eContentType contentType, String contentId) {
        // Nothing starts when no book launcher (appHelper.eventHandler) is registered.
        if (AppBootstrap.appHelper.eventHandler != null) {
            BookViewParams bookViewParams = new BookViewParams();
            bookViewParams.scoreType = scoreType;
            bookViewParams.evaluationBookId = videoId;
            bookViewParams.videoSource = videoSource;
            // Replay is turned off here whatever the caller passes; isReviewable only feeds
            // canEvaluation on the next line.
            bookViewParams.isReviewable = false;//是否可复读：false
            // Example: isReviewable true, with the session unable to submit but isQiPei true,
            // gives canEvaluation true; isReviewable false gives false in every case.
            bookViewParams.canEvaluation = isReviewable && (AppBootstrap.userSession.canSubmitEvaluation() || AppBootstrap.isQiPei());
            bookViewParams.evaluationType = eEvalutionType.notSuport;//评测类型:不支持
            bookViewParams.showSendBtn = false;//不显示发送按钮
            bookViewParams.canVoiceShow = true;// 可以显示声音
            bookViewParams.userName = nickName;
            bookViewParams.isOnlineTask = isOnlineTask;
            bookViewParams.isTrain = isTrain;
            bookViewParams.userId = userId;
            bookViewParams.contentType = contentType;
            bookViewParams.contentId = contentId;
            AppBootstrap.appHelper.eventHandler.openBook(activity, bookViewParams);
        }
    }

}
