// Stand-in for the Easemob IM SDK 2.x: the SDK's settings.
package com.easemob.chat;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();
    private boolean autoLogin = true;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
