// Stand-in for the Easemob IM SDK 2.x: a message whose content is a file, local or on the server.
package com.easemob.chat;

import com.easemob.EMCallBack;

public abstract class FileMessageBody extends MessageBody {

    protected String localUrl;
    protected String remoteUrl;
    /** Told when the file has been fetched to localUrl. */
    protected EMCallBack downloadCallback;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
