package com.quanevan.tyty.common.app;

public class DefaultSwitch {
    /**
     * 是否能使用
     */
    public boolean isEnabled() {
        // Always enabled here. A subclass can override this to disable it.
        return true;
    }
}
