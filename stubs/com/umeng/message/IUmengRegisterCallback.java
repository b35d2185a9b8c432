// Stand-in for Umeng push: told whether the device was registered for push.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
