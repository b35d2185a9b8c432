package com.quanevan.service.social.model.task;

import com.quanevan.service.common.model.eContentType;

public class gson_TaskRecentViewArgu {
    public gson_TaskRecentViewArgu.TaskRecentViewArgu TaskRecentViewArgu;

    public gson_TaskRecentViewArgu(gson_TaskRecentViewArgu.TaskRecentViewArgu TaskRecentViewArgu) {
        this.TaskRecentViewArgu = TaskRecentViewArgu;
    }

    public static class TaskRecentViewArgu {
        public String taskId;
        public String contentId;
        public eContentType contentType;
    }
}
