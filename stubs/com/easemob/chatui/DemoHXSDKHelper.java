// Stand-in for the Easemob chat-UI demo code (chatui): the demo's chat helper; it knows no robots, since nothing was loaded from the chat service.
package com.easemob.chatui;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatui.domain.RobotUser;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

    private final Map<String, RobotUser> robotList = new HashMap<>();

    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }
}
