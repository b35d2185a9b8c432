/*
 * Carries the views and page items needed to load a content picture. On finish, it schedules
 * PictureLoadRunnable on the frame when the item's contentUrl is empty, and the runnable reads
 * every field back from this object.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import callback.BooleanFinishListener;

import com.quanevan.service.social.model.SPageItem;

/**
 * 图片加载回调
 * URL为空时在帧视图上post延迟加载
 */
class PictureLoadCallback implements BooleanFinishListener {

    final DoTaskContentView contentView;
    final SPageItem item;
    final PictureFrameView frame;
    final ViewGroup container;
    final ViewGroup target;
    final SPageItem pageItem;
    final TextView textView;

    PictureLoadCallback(DoTaskContentView contentView, SPageItem item, PictureFrameView frame, ViewGroup container, ViewGroup target, SPageItem pageItem, TextView textView) {
        this.contentView = contentView;
        this.item = item;
        this.frame = frame;
        this.container = container;
        this.target = target;
        this.pageItem = pageItem;
        this.textView = textView;
    }

    /**
     * 图片加载完成回调
     * 若URL为空则在帧视图post一个延迟Runnable加载内容图片
     *
     * @param bResult 是否成功
     */
    @Override
    public void onFinish(boolean bResult) {
        // bResult is not consulted; only the url decides, and with a non-empty contentUrl nothing
        // is scheduled from this callback.
        if (TextUtils.isEmpty(item.contentUrl)) {
            frame.post(new PictureLoadRunnable(this));
        }
    }
}
