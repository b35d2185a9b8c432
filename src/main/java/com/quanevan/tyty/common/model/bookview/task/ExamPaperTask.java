/*
 * Exam paper task that has no cycle and no practice, exercise or dubbing state, and downloads
 * nothing. It exposes the exam URL from its task record and asks to be shown as an exam paper.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.task.TaskElement;
import app.download.ProgressUpdater;
import download2.ResultCallback;

public class ExamPaperTask extends BookViewTaskBase {

    public ExamPaperTask(TaskElement taskElement) {
        super(taskElement);
    }

    @Override
    public int getCycle() {
        return 0;
    }

    @Override
    public boolean isPractised() {
        return false;
    }

    @Override
    public boolean isExercised() {
        return false;
    }

    @Override
    public boolean isDubbinged() {
        return false;
    }

    /**
     * The body is empty, so result is never invoked by this override.
     */
    @Override
    public void downloadStroy(boolean background, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, final ResultCallback<BookViewItem> result) {

    }

    @Override
    public String getExamUrl() {
        // Returns null when either the element or its task record is missing.
        if (mElement != null && mElement.task != null) {
            return mElement.task.examUrl;
        }
        return null;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.ExaminationPaper;
    }
}
