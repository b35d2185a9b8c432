/*
 * Receives the result of the drawing page opened as option 2 by MediaTypeSelectListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 画板回调
 * 画板完成后，成功时清除内容，未设置录音标志时按结果更新该标志
 */
class PalleteCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    PalleteCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 画板完成回调
     * 若成功则清除内容，根据recordingFlag更新状态
     *
     * @param bResult 是否成功完成画板操作
     */
    @Override
    public void onFinish(boolean bResult) {
        // Clearing depends on success here, whereas ClearCallback clears regardless; the flag
        // below only moves while it reads false.
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
