package com.quanevan.service.social.model;

/**
 * The institution setting leaveMinMinutes, as sent in an extended config update.
 */
public class SetLeaveMinMinutesConfigInfo implements iConfigInfo {
    public int leaveMinMinutes;

    public SetLeaveMinMinutesConfigInfo(int leaveMinMinutes) {
        this.leaveMinMinutes = leaveMinMinutes;
    }
}
