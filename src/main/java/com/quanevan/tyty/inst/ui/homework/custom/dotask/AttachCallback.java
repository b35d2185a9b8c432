/*
 * Finishes the attachment pick started by MediaTypeSelectListener, reading the content view and
 * item position from that listener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 文件选择回调
 * 附件选择结果处理：成功时清除内容，未设置录音标志时按结果更新该标志
 */
class AttachCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    AttachCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 文件选择完成回调
     * 若选择成功则清除内容，根据recordingFlag更新状态
     *
     * @param bResult 是否选择了文件
     */
    @Override
    public void onFinish(boolean bResult) {
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        // This writes only while the flag reads false, so a flag that is already set is never
        // reset here; for example, an unset flag with a false result stores false, and with a true
        // result stores true.
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
