// Stand-in for the Easemob IM SDK 2.x: how new messages are announced.
package com.easemob.chat;

public class EMChatOptions {

    private boolean notifyBySoundAndVibrate = true;

    public boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    public void setNotifyBySoundAndVibrate(boolean enabled) {
        this.notifyBySoundAndVibrate = enabled;
    }
}
