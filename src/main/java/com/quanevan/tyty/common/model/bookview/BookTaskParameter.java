package com.quanevan.tyty.common.model.bookview;

import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;

/**
 * What the book screen is opened with for a book task: the task and whether it is only a preview.
 */
public class BookTaskParameter implements Serializable {
    public TaskElement element;
    public boolean previewMode;

    public BookTaskParameter(TaskElement element, boolean previewMode) {
        this.element = element;
        this.previewMode = previewMode;
    }

    /** The book task, in preview mode where the parameter says so. */
    public BookTask createPhotoshow() {
        BookTask task = new BookTask(element);
        task.mIsPreviewMode = previewMode;
        return task;
    }
}
