package app.player.callback;

/**
 * 视频播放器准备的时候回调
 *
 */
public interface PreparedListener {

    /**
     * 准备
     */
    void onPrepared();
}
