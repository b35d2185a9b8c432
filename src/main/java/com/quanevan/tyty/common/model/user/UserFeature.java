package com.quanevan.tyty.common.model.user;

/**
 * A feature the signed-in student is offered on the main screen: whether it is on, and the text
 * it shows. The main screen arms its reminder dot only when it is on and has a text.
 */
public class UserFeature {
    public boolean enabled;
    public String content;
}
