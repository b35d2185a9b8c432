package com.quanevan.tyty.common.model.bookview;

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
}
