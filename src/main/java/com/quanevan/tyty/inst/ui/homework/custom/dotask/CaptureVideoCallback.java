/*
 * Runs after DoTaskContentView.validateAndThen for option 5 of MediaTypeSelectListener and
 * continues to the camera only when validation passes.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 录像提交回调
 * 校验通过后创建作业并关闭dialog
 */
class CaptureVideoCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    CaptureVideoCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 录像提交校验回调
     * 校验通过后创建作业并关闭dialog
     *
     * @param bResult 是否校验通过
     */
    @Override
    public void onFinish(boolean bResult) {
        // On a false result nothing happens and the dialog stays open; on success it does what the
        // direct path in MediaTypeSelectListener does, opening the camera and then dismissing.
        if (bResult) {
            DoTaskContentView.getContentManager(listener.contentView).openCameraWithTips(
                    DoTaskContentView.getCoursewareTitle(listener.contentView), DoTaskContentView.getExtraInfo(listener.contentView),
                    DoTaskContentView.isPreset(listener.contentView));
            listener.dialog.dismiss();
        }
    }
}
