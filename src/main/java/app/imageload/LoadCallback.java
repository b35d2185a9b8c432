package app.imageload;

/**
 * ImageLoader2 accepts null for this where it is optional, and checks before forwarding.
 */
public interface LoadCallback {
    /**
     * 下载开始回调; a no-op unless overridden, so a method taking (boolean) can stand for the callback
     */
    default void onLoadStart() {
    }

    /**
     * 下载结束回调
     * @param isSuccess 下载是否成功
     *                  true-下载成功
     *                  false-下载失败
     */
    void onFinish(boolean isSuccess);
}
