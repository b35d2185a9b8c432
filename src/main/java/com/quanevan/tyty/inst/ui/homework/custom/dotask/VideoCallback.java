/*
 * Runs after DoTaskContentView.validateAndThen for option 6 of MediaTypeSelectListener and opens
 * the video selector when validation passes.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 视频提交回调
 * 校验通过后调用startAudioDefault并关闭dialog
 */
class VideoCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    VideoCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 视频提交校验回调
     * 校验通过后调用startAudioDefault并关闭dialog
     *
     * @param bResult 是否校验通过
     */
    @Override
    public void onFinish(boolean bResult) {
        // A false result leaves the dialog open; the preset flag is read when this callback runs,
        // not when validation began.
        if (bResult) {
            DoTaskContentView.getContentManager(listener.contentView).openVideoSelector(DoTaskContentView.isPreset(listener.contentView));
            listener.dialog.dismiss();
        }
    }
}
