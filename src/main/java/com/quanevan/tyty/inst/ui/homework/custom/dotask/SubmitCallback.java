/*
 * Receives the attachment-list result started by SubmitClickListener and updates the content view
 * at that listener's position.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 提交回调
 * 提交结果处理：成功时清除内容
 */
class SubmitCallback implements BooleanFinishListener {

    final SubmitClickListener listener;

    SubmitCallback(SubmitClickListener listener) {
        this.listener = listener;
    }

    /**
     * 提交完成回调
     * @param bResult 是否成功
     */
    @Override
    public void onFinish(boolean bResult) {
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        // This writes only while the flag reads false, so this callback never clears a flag that
        // is already set.
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
