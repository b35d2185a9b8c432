/*
 * Relays the upload outcome of the converted file, its success flag and server file name,
 * unchanged to the result callback given to the convert-and-upload task.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import download2.ResultCallback;

class PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedResultListener implements ResultCallback<String> {
    final PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask this$2;

     PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedResultListener(PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask arg1) {
        super();
        this.this$2 = arg1;
    }

    @Override
    public void onResult(boolean success, String serverFileName) {
        // resultCallback must be non-null here, because it is called without a check.
        this.this$2.this$1.resultCallback.onResult(success, serverFileName);
    }
}
