/*
 * A switch that is always enabled and keeps no state, so clear does nothing.
 */
package com.quanevan.tyty.common.app;

public class DefaultSwitch {
    /**
     * 是否能使用
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 退出登录时调用。这个开关不保存用户数据，没有要清除的内容；保存状态的子类在这里清除。
     */
    public void clear() {
    }
}
