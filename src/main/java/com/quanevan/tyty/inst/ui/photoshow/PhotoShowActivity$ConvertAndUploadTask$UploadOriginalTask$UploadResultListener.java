/*
 * Passes the success flag and server file name from the upload of the original file straight to
 * the convert-and-upload task's result callback, which is called without a null check.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import download2.ResultCallback;

class PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadResultListener implements ResultCallback<String> {
    final PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask this$2;

     PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadResultListener(PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask arg1) {
        super();
        this.this$2 = arg1;
    }

    @Override
    public void onResult(boolean success, String serverFileName) {
        this.this$2.this$1.resultCallback.onResult(success, serverFileName);
    }
}
