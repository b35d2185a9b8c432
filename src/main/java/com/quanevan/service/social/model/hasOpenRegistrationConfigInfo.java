package com.quanevan.service.social.model;

/**
 * The institution setting hasOpenRegistration, as sent in an extended config update.
 */
public class hasOpenRegistrationConfigInfo implements iConfigInfo {
    public boolean hasOpenRegistration;

    public hasOpenRegistrationConfigInfo(boolean hasOpenRegistration) {
        this.hasOpenRegistration = hasOpenRegistration;
    }
}
