package com.quanevan.tyty.common.model.task;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.media.model.SElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one assignment (or of one task type of a day), each as a TaskElement that knows its assignment.
 */
public class TaskArray implements Serializable {
    private final List<TaskElement> taskElements = new ArrayList<>();

    public TaskArray() {
    }

    public TaskArray(SAssignment assignment) {
        this(assignment, true);
    }

    /** includeAll false leaves out the tasks that are done. */
    public TaskArray(SAssignment assignment, boolean includeAll) {
        if (assignment == null || assignment.elements == null) {
            return;
        }
        for (SElement element : assignment.elements) {
            if (element == null || element.task == null) {
                continue;
            }
            TaskElement taskElement = new TaskElement(element, assignment.assignmentId);
            if (includeAll || !taskElement.isTaskDone()) {
                taskElements.add(taskElement);
            }
        }
    }

    public void add(TaskElement element) {
        taskElements.add(element);
    }

    public List<TaskElement> getTaskElements() {
        return taskElements;
    }

    public int getTaskCount() {
        return taskElements.size();
    }

    /** Puts the given element in the place of the element of the same task; false when there is none. */
    public boolean updateTask(TaskElement element) {
        for (int i = 0; i < taskElements.size(); i++) {
            if (taskElements.get(i).isSameTask(element)) {
                taskElements.set(i, element);
                return true;
            }
        }
        return false;
    }
}
