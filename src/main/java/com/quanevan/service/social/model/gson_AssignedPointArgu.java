package com.quanevan.service.social.model;

public class gson_AssignedPointArgu {
    public SAssigedPointArgu AssignedPointArgu;

    public gson_AssignedPointArgu(SAssigedPointArgu AssignedPointArgu) {
        this.AssignedPointArgu = AssignedPointArgu;
    }
}
