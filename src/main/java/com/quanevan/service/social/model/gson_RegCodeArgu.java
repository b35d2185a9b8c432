package com.quanevan.service.social.model;

public class gson_RegCodeArgu {
    public gson_RegCodeArgu.RegCodeArgu RegCodeArgu = new RegCodeArgu();

    public static class RegCodeArgu {
        public String groupId;
        public String regCodeType;
    }
}
