/*
 * Completion callback that ignores its success argument. Only when the page item has no content
 * URL (null or empty) does it post a PictureRefreshRunnable to the frame view, so the refresh runs
 * later from the view's message queue rather than inside this callback. The other fields are kept
 * unchanged for that runnable to use.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SPageItem;

import callback.BooleanFinishListener;

/**
 * 完成回调 - 内容地址为空时刷新FrameView并重新加载内容
 */
class PictureLoadCallback2 implements BooleanFinishListener {

    final DoTaskContentView contentView;
    final SPageItem pageItem;
    final PictureFrameView frameView;
    final ViewGroup firstGroup;
    final ViewGroup secondGroup;
    final SPageItem secondPageItem;
    final TextView textView;

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        // A non-empty URL ends the callback here with no further work.
        if (TextUtils.isEmpty(this.pageItem.contentUrl)) {
            this.frameView.post(new PictureRefreshRunnable(this));
        }
    }

    PictureLoadCallback2(DoTaskContentView contentView, SPageItem pageItem, PictureFrameView frameView,
            ViewGroup firstGroup, ViewGroup secondGroup, SPageItem secondPageItem, TextView textView) {
        this.contentView = contentView;
        this.pageItem = pageItem;
        this.frameView = frameView;
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.secondPageItem = secondPageItem;
        this.textView = textView;
    }
}
