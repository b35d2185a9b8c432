package com.quanevan.tyty.common.model;

/**
 * How long an account stays valid. The fixed periods know their length in days; custom runs to a
 * chosen end date, and noLimit never ends.
 */
public enum eValidityType {
    noLimit("No limit", 0),
    custom("Custom", 0),
    oneWeek("1 week", 7),
    oneMonth("1 month", 30),
    threeMonth("3 months", 90),
    halfYear("6 months", 180),
    oneYear("1 year", 365);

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
