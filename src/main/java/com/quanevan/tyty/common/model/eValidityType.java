package com.quanevan.tyty.common.model;

/**
 * How long an account stays valid. The fixed periods know their length in days; custom runs to a
 * chosen end date, and noLimit never ends.
 */
public enum eValidityType {
    noLimit("不限", 0),
    custom("自定义", 0),
    oneWeek("一周", 7),
    oneMonth("一个月", 30),
    threeMonth("三个月", 90),
    halfYear("半年", 180),
    oneYear("一年", 365);

    private final String name;
    private final int days;

    eValidityType(String name, int days) {
        this.name = name;
        this.days = days;
    }

    public String getName() {
        return name;
    }

    /**
     * Only a custom period is counted from its end date.
     */
    public boolean needFormat() {
        return this == custom;
    }

    public int toDays() {
        return days;
    }
}
