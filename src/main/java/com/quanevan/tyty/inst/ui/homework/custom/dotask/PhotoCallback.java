/*
 * Receives the gallery-pick result started as option 0 by MediaTypeSelectListener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 相册选择回调
 * 图片选择结果回调：成功时清除内容，未设置录音标志时按结果更新该标志
 */
class PhotoCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    PhotoCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 相册选择回调
     * 成功时清除内容，根据recordingFlag决定是否更新状态
     *
     * @param bResult 是否成功选择图片
     */
    @Override
    public void onFinish(boolean bResult) {
        if (bResult) {
            listener.contentView.onContentCleared(listener.position);
        }
        // This writes only while the flag reads false: an unset flag with true stores true, an
        // unset flag with false stores false, and a flag that is already set is never cleared
        // here.
        if (!DoTaskContentView.isRecordingFlagStatic(listener.contentView)) {
            DoTaskContentView.setRecordingFlag(listener.contentView, bResult);
        }
    }
}
