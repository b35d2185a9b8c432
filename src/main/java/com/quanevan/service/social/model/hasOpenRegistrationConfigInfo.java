package com.quanevan.service.social.model;

public class hasOpenRegistrationConfigInfo implements iConfigInfo {
    public boolean ischecked;

    public hasOpenRegistrationConfigInfo(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
