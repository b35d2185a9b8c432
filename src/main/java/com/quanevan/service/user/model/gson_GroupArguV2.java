package com.quanevan.service.user.model;

public class gson_GroupArguV2 {
    public GroupArguV2 GroupArguV2;

    public gson_GroupArguV2(com.quanevan.service.user.model.GroupArguV2 argu) {
        this.GroupArguV2 = argu;
    }

    public gson_GroupArguV2() {
    }
}
