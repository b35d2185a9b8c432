package com.quanevan.service.user.model;

public class SClueRuleConfigs {
    public String publicPondSwitch;
    public String cluesNumberSwitch;
    public String cluesRecyclingSwitch;
    public String cluesToEnter;
    public String cluesNumber;
    public String recycleCluesEnter;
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

    public String getCluesToEnter() {
        return cluesToEnter;
    }

    public String getCluesNumber() {
        return cluesNumber;
    }

    public String getRecycleCluesEnter() {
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

    public void setCluesToEnter(String cluesToEnter) {
        this.cluesToEnter = cluesToEnter;
    }

    public void setCluesNumber(String cluesNumber) {
        this.cluesNumber = cluesNumber;
    }

    public void setRecycleCluesEnter(String recycleCluesEnter) {
        this.recycleCluesEnter = recycleCluesEnter;
    }

    public void setFollowDays(String followDays) {
        this.followDays = followDays;
    }

    public void setChangeDays(String changeDays) {
        this.changeDays = changeDays;
    }
}
