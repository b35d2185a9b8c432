// Stand-in for the Easemob chat-UI demo code (chatui): a chat robot and its nickname.
package com.easemob.chatui.domain;

public class RobotUser {

    private String username;
    private String nick;

    public String getNick() {
        return nick;
    }
}
