// Stand-in for ShareSDK's one-key share: told which platform was picked; answers through enable.
package cn.sharesdk.onekeyshare;

public interface iPlatformClickListener {

    void onClickPlatform(String platform, iShareEnable enable);
}
