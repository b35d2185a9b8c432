package app.player.callback;

/**
 * 播放视频的大小变化时的回调
 *
 */
public interface SizeChangeListener {

    /**
     * 视频大小改变回调
     *
     * @param width  宽
     * @param height 高
     */
    void onSizeChanged(float width, float height);
}
