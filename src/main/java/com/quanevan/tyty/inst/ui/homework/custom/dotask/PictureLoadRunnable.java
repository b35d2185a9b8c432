/*
 * Deferred step posted by PictureLoadCallback: it applies the picture frame through the content
 * manager, then loads the content image using the callback's fields.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

/**
 * 帧视图延迟加载Runnable
 * 添加帧视图后加载内容图片
 */
class PictureLoadRunnable implements Runnable {

    final PictureLoadCallback callback;

    PictureLoadRunnable(PictureLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DoTaskContentView.getContentManager(callback.contentView).applyPictureFrame(callback.frame);

        // The null final argument means no completion listener is passed on from here.
        DoTaskContentView.loadContentImageStatic(callback.contentView, callback.container, callback.target,
                callback.item.contentUrl, callback.pageItem, callback.textView, null);

    }
}
