package com.quanevan.tyty.qpinst.ui.newBookDetail;

/**
 * The end of a lesson's downloads (BookFinishCallback), posted to the main thread: hands the result and the show
 * that was fetched to the book screen's callback.
 */
class Event implements Runnable {
    private final BookFinishCallback callback;
    private final boolean isSuccess;

    Event(BookFinishCallback callback, boolean isSuccess) {
        this.callback = callback;
        this.isSuccess = isSuccess;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        callback.resultCallback.onResult(isSuccess, callback.holder.value);
    }
}
