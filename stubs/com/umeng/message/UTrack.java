// Stand-in for Umeng push: device aliases.
package com.umeng.message;

public class UTrack {

    /** Told whether an alias was set. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
