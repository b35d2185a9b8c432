// Stand-in for the Easemob IM SDK 2.x: the groups of the signed-in user; there are none, since no one can sign in.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }
}
