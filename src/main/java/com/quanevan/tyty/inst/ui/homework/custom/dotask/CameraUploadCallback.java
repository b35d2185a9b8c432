/*
 * Handles the camera capture started after a granted permission, reaching the content view and
 * position through two hops: PermissionResultCallback, then its CameraPermissionClickListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 相机拍照回调
 * 相机拍照结果处理：成功时清除内容，未设置录音标志时按结果更新该标志
 */
class CameraUploadCallback implements BooleanFinishListener {

    final PermissionResultCallback resultCallback;

    CameraUploadCallback(PermissionResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 相机拍照完成回调
     * 若拍照成功则清除内容并更新状态
     *
     * @param bResult 是否拍照成功
     */
    @Override
    public void onFinish(boolean bResult) {
        if (bResult) {
            resultCallback.listener.contentView.onContentCleared(resultCallback.listener.position);
        }
        // This writes only while the flag reads false, so this callback can set the flag but never
        // clear it.
        if (!DoTaskContentView.isRecordingFlagStatic(resultCallback.listener.contentView)) {
            DoTaskContentView.setRecordingFlag(resultCallback.listener.contentView, bResult);
        }
    }
}
