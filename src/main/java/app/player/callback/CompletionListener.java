package app.player.callback;

/**
 * 视频播放完成时的回调
 */
public interface CompletionListener {

    /**
     * 视频播放完成
     */
    void onCompletion();
}
