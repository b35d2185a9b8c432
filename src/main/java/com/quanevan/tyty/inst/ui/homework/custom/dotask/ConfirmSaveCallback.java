/*
 * Takes the gallery-pick result started by ConfirmSaveClickListener and updates the content view
 * at that listener's position.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 确认保存回调
 * 成功时清除内容，未设置录音标志时按结果更新该标志
 */
class ConfirmSaveCallback implements BooleanFinishListener {

    final ConfirmSaveClickListener listener;

    ConfirmSaveCallback(ConfirmSaveClickListener listener) {
        this.listener = listener;
    }

    /**
     * 保存完成回调
     *
     * @param bResult 是否保存成功
     */
    @Override
    public void onFinish(boolean bResult) {
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        // This writes only while the flag reads false, so a flag that is already set stays set.
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
