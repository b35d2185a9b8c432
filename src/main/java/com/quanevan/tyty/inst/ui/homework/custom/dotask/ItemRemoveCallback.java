/*
 * Receives the result of the drawing page opened by RemoveClickListener; on success it clears the
 * content slot at that listener's index.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 画板结果回调
 */
class ItemRemoveCallback implements BooleanFinishListener {

    final RemoveClickListener clickListener;

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        if (success) {
            this.clickListener.contentView.onContentCleared(this.clickListener.index);
        }
        // As in CameraInnerCallback, the flag is set only while isRecordingFlagStatic reports
        // false.
        if (!DoTaskContentView.isRecordingFlagStatic(this.clickListener.contentView)) {
            DoTaskContentView.setRecordingFlag(this.clickListener.contentView, success);
        }
    }

    ItemRemoveCallback(RemoveClickListener removeClickListener) {
        this.clickListener = removeClickListener;
    }
}
