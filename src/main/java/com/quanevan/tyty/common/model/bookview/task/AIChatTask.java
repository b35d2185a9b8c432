/*
 * Tracks an AI chat task's progress through four extend configs (study count, content score, best
 * score, completed-study count), picked out of the task's config list when the object is built.
 * The getters parse those string values into ints with fixed fallbacks. The two submit methods
 * change a value in place, send it through commentService.updateTaskExtendConfig, and on success
 * post event 128 with a new AIChatParameter. submitBestScore also decides whether to record the
 * task as done, joining the score sync and the done answer through one TaskWaiter. Preview mode
 * blocks both submissions.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eConfigValueType;
import com.quanevan.service.media.model.eWorkcellExtendConfigType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.List;

import resource.SkinUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.BooleanFinishListener;

public class AIChatTask extends BookViewTaskBase {
    /**
     * Each of these fields stays null until a matching config is found. Best score and completed
     * count are also created on their first submit.
     */
    ExtendConfig studyCountConfig;
    ExtendConfig contentScoreConfig;
    ExtendConfig bestScoreConfig;
    ExtendConfig studyCompletedConfig;

    /**
     * Walks the loaded list once and keeps the matching config for each of the four types. If a
     * type appears twice the later entry wins, and configs of other types are ignored. A null list
     * leaves all four fields null.
     */
    private void loadExtendConfigs() {
        List<ExtendConfig> configs = getLoadedConfigList();
        if(configs == null){
            return ;
        }

        for (ExtendConfig config : configs){
            if(config.workcellExtendConfigType == eWorkcellExtendConfigType.studyCount){
                studyCountConfig = config;
            }else if(config.workcellExtendConfigType == eWorkcellExtendConfigType.contentScore){
                contentScoreConfig = config;
            }else if(config.workcellExtendConfigType == eWorkcellExtendConfigType.bestScore){
                bestScoreConfig = config;
            }else if(config.workcellExtendConfigType == eWorkcellExtendConfigType.studyCompletedCount){
                studyCompletedConfig = config;
            }
        }
    }

    /**
     * Prefers the list on mElement.task and falls back to the one on mElement itself; the result
     * can still be null when both are. The returned list is the live one, so adding to it changes
     * the element's data.
     */
    private List<ExtendConfig> getLoadedConfigList() {
        List<ExtendConfig> configs = mElement.task.workcellTaskExtendConfigs;
        if (configs == null) {
            configs = mElement.workcellTaskExtendConfigs;
        }
        return configs;
    }

    /**
     * Reports through listener, via the waiter, on both the score sync and the done answer.
     * Example: stored best "70", content score 80, nowScore 85. Since 85 > 70, the best becomes
     * "85" and is synced; in the finally block 85 >= 80 and 85 > 70, so a done answer carrying
     * "85" and fileUrl is sent.
     */
    public void submitBestScore(BaseActivity activity, String fileUrl, int nowScore, BooleanFinishListener listener){
        if (mIsPreviewMode) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_can_not_be_submitted_in_preview_mode));
            // Here listener is called without the null check used for the waiter handles.
            listener.onFinish(false);
            return;
        }

        // The caller's listener becomes the waiter's finish callback; the score and done handles
        // created here each report into the waiter once.
        final TaskWaiter taskWaiter = new TaskWaiter("");
        final BooleanFinishListener scoreListener = taskWaiter.newWaitHandle("scoreTask");
        final BooleanFinishListener doneListener = taskWaiter.newWaitHandle("doneTask");
        taskWaiter.setFinishCallback(listener);


        // Holds the best score from before this call, so the done check compares against the old
        // value even after configValue is overwritten. It stays 0 if parsing fails.
        int bestScore=0;
        try {
            if (bestScoreConfig == null) {
                // A missing best-score config is created at "0" and appended to the loaded config
                // list, so later reads and getBestScore see it. Its workcellTaskId comes from
                // studyCountConfig, which must already be loaded.
                bestScoreConfig = new ExtendConfig();
                bestScoreConfig.configValue = "0";
                bestScoreConfig.configValueType = eConfigValueType.num.toString();
                bestScoreConfig.workcellExtendConfigType = eWorkcellExtendConfigType.bestScore;
                bestScoreConfig.workcellTaskId = studyCountConfig.workcellTaskId;
                getLoadedConfigList().add(bestScoreConfig);
            }

            bestScore=Integer.parseInt(bestScoreConfig.configValue);
            // An equal or lower score leaves the config untouched and counts as a successful score
            // step without any request.
            if (nowScore > bestScore) {
                // The new best is written locally before the request, so getBestScore returns it
                // at once whatever the sync result.
                bestScoreConfig.configValue = String.valueOf(nowScore);
                ServiceRegistry.commentService.updateTaskExtendConfig(bestScoreConfig, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse serviceResponse, Exception e) {
                        boolean success = false;
                        if (ErrorHandler.handleResponse(null, serviceResponse, e, "同步任务", true, true)) {
                            // On success, posts event 128 with a fresh chat parameter built from
                            // the current element and preview flag.
                            AppBootstrap.appRuntime.eventBus.post(128, createChatParameter());
                            success = true;
                        }
                        if (scoreListener != null) {
                            scoreListener.onFinish(success);
                        }
                    }
                });
            } else {
                if (scoreListener != null) {
                    scoreListener.onFinish(true);
                }
            }
        }catch (NumberFormatException ex){
            // An unparsable stored best counts as a failed score step; the finally block still
            // runs with bestScore at 0.
            if (scoreListener != null) {
                scoreListener.onFinish(false);
            }
        }finally {
            // the task is done once the score reaches the content score and beats the previous best
            int contentScore=getContentScore();
            if (doneListener != null) {
               // If either condition fails, the done handle reports false, e.g. nowScore 75
               // against a content score of 80. With no content-score config the threshold is 0,
               // so only the old best matters.
               if(nowScore>=contentScore && nowScore>bestScore){
                   updateAnser(activity, SElmAnswer.createAITaskDone(String.valueOf(nowScore), mElement.task.taskId,fileUrl),doneListener);
               }else {
                   doneListener.onFinish(false);
               }
            }
        }
    }

    /**
     * Adds one to the completed-study count and syncs it; listener gets true only when the update
     * response is handled as a success. Example: stored "2" becomes "3" before the request is
     * sent. In preview mode it reports false without showing a toast.
     */
    public void submitStudyCompleted(BooleanFinishListener listener){

        if(mIsPreviewMode){
            listener.onFinish(false);
            return;
        }

        try{
            if(studyCompletedConfig==null){
                // Creates the missing config at "0" in the same way as the best-score one,
                // borrowing workcellTaskId from studyCountConfig and appending it to the loaded
                // list.
                studyCompletedConfig=new ExtendConfig();
                studyCompletedConfig.configValue="0";
                studyCompletedConfig.configValueType= eConfigValueType.num.toString();
                studyCompletedConfig.workcellExtendConfigType=eWorkcellExtendConfigType.studyCompletedCount;
                studyCompletedConfig.workcellTaskId=studyCountConfig.workcellTaskId;
                getLoadedConfigList().add(studyCompletedConfig);
            }

            int completedCount=Integer.parseInt(studyCompletedConfig.configValue);
            // The incremented value stays in memory whether or not the request later succeeds.
            studyCompletedConfig.configValue=String.valueOf(completedCount+1);

            ServiceRegistry.commentService.updateTaskExtendConfig(studyCompletedConfig, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse serviceResponse, Exception e) {
                    boolean success = false;
                    if (ErrorHandler.handleResponse(null, serviceResponse, e, "同步任务", true, true)) {
                        AppBootstrap.appRuntime.eventBus.post(128, createChatParameter());
                        success = true;
                    }
                    if (listener != null) {
                        listener.onFinish(success);
                    }
                }
            });

        }catch (NumberFormatException ex){
            // A non-numeric stored count reports false and sends no request.
            if(listener!=null){
                listener.onFinish(false);
            }
        }
    }

    public AIChatTask(TaskElement element) {
        super(element);

        // Runs after the base constructor, so mElement is in place before the configs are read.
        loadExtendConfigs();
    }

    /**
     * Returns -1 when no best-score config exists and 0 when its value is not a number, so callers
     * can tell "never scored" from a stored score.
     */
    public int getBestScore(){
        try {
            if(bestScoreConfig!=null){
                return Integer.parseInt(bestScoreConfig.configValue);
            }
            return -1;
        } catch (NumberFormatException ex){

        }
        return 0;
    }

    /**
     * Falls back to 0 both when the config is missing and when its value does not parse, which
     * lets any score meet the content-score threshold.
     */
    public int getContentScore(){
        try {
            return contentScoreConfig != null ? Integer.parseInt(contentScoreConfig.configValue) : 0;
        }catch (NumberFormatException ex){

        }
        return 0;
    }

    /**
     * Caps the completed count at the study count: a stored "5" with a study count of 3 returns 3.
     * A missing config or a non-numeric value gives 0.
     */
    public int getStudyCompletedCount(){
        try {
            if(studyCompletedConfig!=null){
                int count=getStudyCount();
                return Math.min(Integer.parseInt(studyCompletedConfig.configValue),count);
            }
            return 0;
        }catch (NumberFormatException ex){

        }
        return 0;
    }

    public int getStudyCount(){
        try{
            return studyCountConfig!=null?Integer.parseInt(studyCountConfig.configValue):0;
        }catch (NumberFormatException ex){

        }
        return 0;
    }

    /**
     * Each call builds a new parameter object from the current element and preview flag.
     */
    public AIChatParameter createChatParameter(){
        return new AIChatParameter(mElement, mIsPreviewMode);
    }

    @Override
    public eBVShowType defaultShowType() {
        return null;
    }

    @Override
    public void downloadStroy(boolean nativeModel, eLoadStoryType loadStroyType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> resultCallback) {

    }

    @Override
    public boolean isDubbinged() {
        return false;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public String getExamUrl() {
        return null;
    }
}
