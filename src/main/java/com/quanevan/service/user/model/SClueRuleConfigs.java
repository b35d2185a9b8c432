package com.quanevan.service.user.model;

import com.quanevan.service.user.eCluesType;

public class SClueRuleConfigs {
    public String publicPondSwitch;
    public String cluesNumberSwitch;
    public String cluesRecyclingSwitch;
    public eCluesType cluesToEnter;
    public String cluesNumber;
    public eCluesType recycleCluesEnter;
    public String followDays;
    public String changeDays;

    public String getPublicPondSwitch() {
        return publicPondSwitch;
    }

    public String getCluesNumberSwitch() {
        return cluesNumberSwitch;
    }

    public String getCluesRecyclingSwitch() {
        return cluesRecyclingSwitch;
    }

    public eCluesType getCluesToEnter() {
        return cluesToEnter;
    }

    public String getCluesNumber() {
        return cluesNumber;
    }

    public eCluesType getRecycleCluesEnter() {
        return recycleCluesEnter;
    }

    public String getFollowDays() {
        return followDays;
    }

    public void setPublicPondSwitch(String publicPondSwitch) {
        this.publicPondSwitch = publicPondSwitch;
    }

    public void setCluesNumberSwitch(String cluesNumberSwitch) {
        this.cluesNumberSwitch = cluesNumberSwitch;
    }

    public void setCluesRecyclingSwitch(String cluesRecyclingSwitch) {
        this.cluesRecyclingSwitch = cluesRecyclingSwitch;
    }

    public void setCluesToEnter(eCluesType cluesToEnter) {
        this.cluesToEnter = cluesToEnter;
    }

    public void setCluesNumber(String cluesNumber) {
        this.cluesNumber = cluesNumber;
    }

    public void setRecycleCluesEnter(eCluesType recycleCluesEnter) {
        this.recycleCluesEnter = recycleCluesEnter;
    }

    public void setFollowDays(String followDays) {
        this.followDays = followDays;
    }

    public void setChangeDays(String changeDays) {
        this.changeDays = changeDays;
    }
}
