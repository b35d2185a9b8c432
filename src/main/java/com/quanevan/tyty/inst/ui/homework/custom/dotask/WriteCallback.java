/*
 * Switches the content view into write mode once showTextEditor from option 7 of
 * MediaTypeSelectListener reports back, ignoring bResult.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 手写板回调
 * 手写板打开完成后激活写模式
 */
class WriteCallback implements BooleanFinishListener {

    final MediaTypeSelectListener listener;

    WriteCallback(MediaTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(boolean bResult) {
        DoTaskContentView.setWriteModeActive(listener.contentView, true);
    }
}
