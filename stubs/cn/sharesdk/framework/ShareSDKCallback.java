// Stand-in for ShareSDK: a callback that receives one answer.
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {

    void onCallback(T result);
}
