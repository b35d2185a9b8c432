package com.quanevan.tyty.common.model.bookview;

import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;

/**
 * What an AI dialogue practice is opened with: the task it is done for and whether it is only a preview.
 */
public class AIChatParameter implements Serializable {
    public TaskElement element;
    public boolean previewMode;

    public AIChatParameter(TaskElement element, boolean previewMode) {
        this.element = element;
        this.previewMode = previewMode;
    }

    /** The task the dialogue is done for, in preview mode where the parameter says so. */
    public AIChatTask createPhotoshow() {
        AIChatTask task = new AIChatTask(element);
        task.mIsPreviewMode = previewMode;
        return task;
    }
}
