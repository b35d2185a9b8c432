package com.quanevan.service.social.model;

public class gson_DictationStarArgu {
    public StarArgu DictationStarArgu;

    public gson_DictationStarArgu(StarArgu DictationStarArgu) {
        this.DictationStarArgu = DictationStarArgu;
    }
}
