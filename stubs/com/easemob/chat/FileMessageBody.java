// Stand-in for the Easemob IM SDK 2.x: a message whose content is a file, local or on the server.
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

    protected String localUrl;
    protected String remoteUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
