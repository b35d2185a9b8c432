// Stand-in for ShareSDK's one-key share: told just before the share dialog opens.
package cn.sharesdk.onekeyshare;

public interface iBeforeShareListener {

    void onBeforeShareListener(boolean wework);
}
