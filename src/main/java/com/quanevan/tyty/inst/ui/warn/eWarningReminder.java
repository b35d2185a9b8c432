package com.quanevan.tyty.inst.ui.warn;

/**
 * The "reminded" filter of the warning lists; value is what the filter sends as "remind": empty
 * for all, "1" for warnings the user was reminded of, "0" for the others.
 */
public enum eWarningReminder {
    ALL(""),
    INFORMED("1"),
    UNINFORMED("0");

    public final String value;

    eWarningReminder(String value) {
        this.value = value;
    }
}
