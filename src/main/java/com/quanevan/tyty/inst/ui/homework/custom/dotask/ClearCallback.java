/*
 * Receives the result of the drawing page opened by ClearClickListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 画板回调
 * 未设置录音标志时按结果更新该标志，然后清除内容
 */
class ClearCallback implements BooleanFinishListener {

    final ClearClickListener listener;

    ClearCallback(ClearClickListener listener) {
        this.listener = listener;
    }

    /**
     * 画板完成回调
     * 根据recordingFlag更新状态并清除内容
     *
     * @param bResult 是否成功
     */
    @Override
    public void onFinish(boolean bResult) {
        // Unlike the other result callbacks here, the flag is updated first, and the item is
        // cleared whatever the result, even when bResult is false.
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
        listener.contentView.onContentCleared(listener.position);
    }
}
