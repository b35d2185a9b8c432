// Stand-in for Tencent IM (V2TIM): which history to fetch.
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {

    private int count;
    private String userID;
    private String groupID;
    private V2TIMMessage lastMsg;

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
