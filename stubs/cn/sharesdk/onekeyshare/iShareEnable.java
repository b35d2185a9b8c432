// Stand-in for ShareSDK's one-key share: told whether the chosen platform may share.
package cn.sharesdk.onekeyshare;

public interface iShareEnable {

    void onFinish(boolean enabled);
}
