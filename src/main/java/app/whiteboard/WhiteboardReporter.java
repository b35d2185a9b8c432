package app.whiteboard;

import com.quanevan.tyty.inst.ui.live.whiteboard.BoardHelper;

/**
 * 白板回调上报入口
 */
public final class WhiteboardReporter {

    /**
     * 空实现，不做任何处理
     *
     * @param callback 回调
     * @param roomId   房间号
     */
    public static void report(BoardHelper.TranscodeCallback callback, String roomId) {
    }
}
