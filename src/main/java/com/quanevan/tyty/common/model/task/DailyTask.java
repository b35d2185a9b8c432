package com.quanevan.tyty.common.model.task;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks of one day of a homework or a serial lesson. addElements(assignment) groups the assignment's tasks
 * by task type (taskArrayMap, in the order of taskTypes, which starts with eTaskType.all) and adds them to the flat
 * list getElements() gives; addElements() then lays all of them out there again, type by type.
 */
public class DailyTask implements Serializable {
    /** eTaskType.all first, then each type that has tasks, in the order they were first met. */
    public final List<eTaskType> taskTypes = new ArrayList<>();
    /** The tasks of each type (eTaskType.all is not a key: getTasks(all) gathers them). */
    public final Map<eTaskType, TaskArray> taskArrayMap = new LinkedHashMap<>();
    private List<SElement> elements = new ArrayList<>();

    public DailyTask() {
        taskTypes.add(eTaskType.all);
    }

    public void addElements(SAssignment assignment) {
        for (TaskElement element : new TaskArray(assignment).getTaskElements()) {
            eTaskType type = element.task.taskType;
            TaskArray array = taskArrayMap.get(type);
            if (array == null) {
                array = new TaskArray();
                taskArrayMap.put(type, array);
                taskTypes.add(type);
            }
            array.add(element);
            elements.add(element);
        }
    }

    public void addElements(List<SAssignment> assignments) {
        if (assignments != null) {
            for (SAssignment assignment : assignments) {
                addElements(assignment);
            }
        }
    }

    /** Lays the grouped tasks out in the flat element list, type by type. */
    public void addElements() {
        elements = new ArrayList<>();
        for (TaskElement element : getTasks(eTaskType.all).getTaskElements()) {
            elements.add(element);
        }
    }

    public List<SElement> getElements() {
        return elements;
    }

    /** These tasks replace the day's tasks, grouped by type as addElements(assignment) does. */
    public void setElements(List<SElement> elements) {
        clearTask();
        SAssignment assignment = new SAssignment();
        assignment.elements = elements;
        addElements(assignment);
    }

    /** The tasks of one type; eTaskType.all gives every task, type by type. */
    public TaskArray getTasks(eTaskType type) {
        if (type != eTaskType.all) {
            return taskArrayMap.get(type);
        }
        TaskArray all = new TaskArray();
        for (eTaskType t : taskTypes) {
            TaskArray array = taskArrayMap.get(t);
            if (array != null) {
                for (TaskElement element : array.getTaskElements()) {
                    all.add(element);
                }
            }
        }
        return all;
    }

    /** Puts the changed task in the place of the same task, in its type's array and in the flat list. */
    public void replaceElements(TaskElement element) {
        if (element == null || element.task == null) {
            return;
        }
        TaskArray array = taskArrayMap.get(element.task.taskType);
        if (array != null) {
            array.updateTask(element);
        }
        for (int i = 0; i < elements.size(); i++) {
            SElement old = elements.get(i);
            if (old != null && old.task != null && element.task.taskId != null && element.task.taskId.equals(old.task.taskId)) {
                elements.set(i, element);
                break;
            }
        }
    }

    public void clearTask() {
        taskTypes.clear();
        taskTypes.add(eTaskType.all);
        taskArrayMap.clear();
        elements = new ArrayList<>();
    }
}
