package com.quanevan.service.social.model;

public class gson_TaskRedoArgu {
    public STaskRedoArgu TaskRedoArgu;

    public gson_TaskRedoArgu(STaskRedoArgu TaskRedoArgu) {
        this.TaskRedoArgu = TaskRedoArgu;
    }
}
