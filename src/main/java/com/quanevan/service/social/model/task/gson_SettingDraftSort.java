/*
 * Request body carrying a draft id, a task id, a day index and an int sort index. dayIndex is a
 * String here, though it is an int in the delete-draft arguments.
 */
package com.quanevan.service.social.model.task;

public class gson_SettingDraftSort {

    public SettingDraftSort SettingDraftSort;

    public gson_SettingDraftSort(SettingDraftSort SettingDraftSort) {
        this.SettingDraftSort = SettingDraftSort;
    }

    public static class SettingDraftSort {
        public String draftId;
        public String taskId;
        public String dayIndex;
        public int index;
    }
}
