package com.quanevan.service.social.model;

public class gson_ResetPointArgu {
    public gson_ResetPointArgu.ResetPointArgu ResetPointArgu;

    public gson_ResetPointArgu(gson_ResetPointArgu.ResetPointArgu ResetPointArgu) {
        this.ResetPointArgu = ResetPointArgu;
    }

    public static class ResetPointArgu {
        public String userId;
    }
}
