/*
 * Final step after ResizeRetryRunnable resizes the target and waits for layout: it applies any
 * text overlay, makes the edit layout clickable and reports success onward.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;

import callback.BooleanFinishListener;

/**
 * 布局调整完成回调
 * 布局调整后加载文字叠加和启用点击
 */
class ResizeLayoutCallback implements BooleanFinishListener {

    final ResizeRetryRunnable runnable;

    ResizeLayoutCallback(ResizeRetryRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 布局调整完成回调
     * 加载文字叠加、启用点击、调用原始回调
     *
     * @param bResult 是否成功
     */
    @Override
    public void onFinish(boolean bResult) {
        if (!TextUtils.isEmpty(runnable.item.content)) {
            DoTaskContentView.applyTextOverlayStatic(runnable.contentView, runnable.target, runnable.textView, runnable.item.content);
        }
        DoTaskContentView.getEditLayout(runnable.contentView).setClickable(true);
        if (runnable.callback != null) {
            // When the original listener is present, it is always told true, regardless of
            // bResult; it may be null, in which case nothing is reported.
            runnable.callback.onFinish(true);
        }
    }
}
