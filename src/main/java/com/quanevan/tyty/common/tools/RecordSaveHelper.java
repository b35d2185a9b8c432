package com.quanevan.tyty.common.tools;

import app.lesson.model.EvalContent;

import java.util.HashMap;
import java.util.Map;

import callback.BooleanFinishListener;

/**
 * Keeps the last saved point-read record of each task, by task id, until it is deleted.
 */
public class RecordSaveHelper {
    private static final RecordSaveHelper instance = new RecordSaveHelper();

    private final Map<String, EvalContent> records = new HashMap<>();

    public static RecordSaveHelper getInstance() {
        return instance;
    }

    /** Replaces the record kept for taskId; a null task id saves nothing and reports false. */
    public synchronized void saveRecord(String taskId, EvalContent record, BooleanFinishListener finish) {
        boolean saved = taskId != null && record != null;
        if (saved) {
            records.put(taskId, record);
        }
        if (finish != null) {
            finish.onFinish(saved);
        }
    }

    /** Reports whether a record was kept for taskId. */
    public synchronized void deleteRecord(String taskId, BooleanFinishListener finish) {
        boolean removed = records.remove(taskId) != null;
        if (finish != null) {
            finish.onFinish(removed);
        }
    }
}
