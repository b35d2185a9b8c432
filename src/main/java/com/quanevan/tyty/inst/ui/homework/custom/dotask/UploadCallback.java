/*
 * Receives the gallery-pick result started by UploadClickListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 从相册上传图片回调
 * 选择成功时清除内容，未设置录音标志时按结果更新该标志
 */
class UploadCallback implements BooleanFinishListener {

    final UploadClickListener listener;

    UploadCallback(UploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * 从相册选择图片完成回调
     * 若选择成功则清除内容，根据录音标志更新状态
     *
     * @param bResult 是否选择了图片
     */
    @Override
    public void onFinish(boolean bResult) {
        // A false result skips clearing, and the flag below changes only while it reads false, so
        // it can be set here but not cleared.
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
