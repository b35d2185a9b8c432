// Stand-in for the Easemob IM SDK 2.x: told how a request to the chat service ended.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
