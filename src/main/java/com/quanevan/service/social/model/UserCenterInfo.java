package com.quanevan.service.social.model;

/**
 * One row of the user info panel: a label and its value; address rows are flagged.
 */
public class UserCenterInfo {
    public String name;
    public String value;
    public boolean isAddress;

    public UserCenterInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public UserCenterInfo(String name, String value, boolean isAddress) {
        this(name, value);
        this.isAddress = isAddress;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
