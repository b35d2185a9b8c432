package com.quanevan.service.social.model.task;

import com.quanevan.service.common.model.eContentType;

public class gson_TaskCompleteArgu {
    public gson_TaskCompleteArgu.TaskCompleteArgu TaskCompleteArgu;

    public gson_TaskCompleteArgu(gson_TaskCompleteArgu.TaskCompleteArgu TaskCompleteArgu) {
        this.TaskCompleteArgu = TaskCompleteArgu;
    }

    public static class TaskCompleteArgu {
        public String taskId;
        public String contentId;
        public eContentType contentType;
        public int readFlag;
    }
}
