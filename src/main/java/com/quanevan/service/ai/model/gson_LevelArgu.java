package com.quanevan.service.ai.model;

public class gson_LevelArgu {
    public SLevelArgu LevelArgu;

    public gson_LevelArgu(com.quanevan.service.ai.model.SLevelArgu argu) {
        this.LevelArgu = argu;
    }

    public gson_LevelArgu() {
    }
}
