/*
 * Deferred step posted by PictureLoadCallback2: it applies the picture frame to the frame view
 * first, then reloads the content image with the groups, page items and text view captured in that
 * callback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

/**
 * 延迟刷新Runnable - 刷新frameView并加载内容
 */
class PictureRefreshRunnable implements Runnable {

    final PictureLoadCallback2 loadCallback;

    @Override // java.lang.Runnable
    public void run() {
        DoTaskContentView.getContentManager(this.loadCallback.contentView).applyPictureFrame(this.loadCallback.frameView);
        // contentUrl is read when this runs, not when it was posted, so a value assigned in
        // between is the one that gets loaded.
        DoTaskContentView.loadContentImageStatic(this.loadCallback.contentView, this.loadCallback.firstGroup,
                this.loadCallback.secondGroup, this.loadCallback.pageItem.contentUrl, this.loadCallback.secondPageItem,
                this.loadCallback.textView, null);
    }

    PictureRefreshRunnable(PictureLoadCallback2 pictureLoadCallback2) {
        this.loadCallback = pictureLoadCallback2;
    }
}
