/*
 * Receives the outcome of the camera capture chosen as option 1 in MediaTypeSelectListener and
 * updates the content view at that listener's item position.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 相机拍照回调
 * 拍照结果处理：成功时清除内容，未设置录音标志时按结果更新该标志
 */
class CaptureCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    CaptureCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 相机拍照完成回调
     * 若拍照成功则调用onContentCleared，并更新recordingFlag状态
     *
     * @param bResult 是否拍照成功
     */
    @Override
    public void onFinish(boolean bResult) {
        // Clearing happens only on success; a false result leaves the item untouched.
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
