package com.quanevan.service.recommend.model;

public class gson_RecInstArgu {
    public RecInstArgu RecInstArgu;

    public gson_RecInstArgu(com.quanevan.service.recommend.model.RecInstArgu recInstArgu) {
        this.RecInstArgu = recInstArgu;
    }

    public gson_RecInstArgu() {
    }
}
