/*
 * Book-reading task that only records completion: submitDone sends a simple done answer for the
 * task. The remaining overrides return fixed empty values because the task has no story, practice
 * or dubbing state. createParameter and getContentId expose the element for opening the book.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.bookview.BookTaskParameter;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.task.TaskElement;

import resource.SkinUtils;
import app.util.ToastUtils;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.BooleanFinishListener;

public class BookTask extends BookViewTaskBase {

    /**
     * Each call builds a new parameter carrying the element and the preview flag.
     */
    public BookTaskParameter createParameter(){
        return new BookTaskParameter(mElement, mIsPreviewMode);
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
    public eBVShowType defaultShowType() {
        return null;
    }

    @Override
    public String getExamUrl() {
        return null;
    }

    @Override
    public void downloadStroy(boolean nativeModel, eLoadStoryType loadStroyType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> resultCallback) {

    }

    public String getContentId(){
        return mElement.contentId;
    }

    public BookTask(TaskElement element) {
        super(element);
    }

    /**
     * When the task is already done it returns without calling listener. In preview mode it shows
     * a toast and reports false. Otherwise the listener's result comes from updateAnser with a
     * done answer for the task id.
     */
    public void submitDone(BaseActivity activity, BooleanFinishListener listener){
        if(isDone()){
            return;
        }

        if(mIsPreviewMode){
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_can_not_be_submitted_in_preview_mode));
            listener.onFinish(false);
            return;
        }
        updateAnser(activity, SElmAnswer.createSimpleDone(mElement.task.taskId),listener);
    }
}
