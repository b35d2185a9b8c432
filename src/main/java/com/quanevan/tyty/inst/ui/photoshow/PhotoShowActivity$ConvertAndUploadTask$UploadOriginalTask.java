/*
 * Runnable posted to the UI thread when wav conversion fails. It uploads the original filePath as
 * is, with the same file type, content type and listener pattern as the converted-file upload.
 */
package com.quanevan.tyty.inst.ui.photoshow;

class PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask implements Runnable {
    final PhotoShowActivity$ConvertAndUploadTask this$1;

     PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask(PhotoShowActivity$ConvertAndUploadTask arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void run() {
        PhotoShowActivity.applyUploadFile(this.this$1.activity, this.this$1.fileType, this.this$1.filePath, this.this$1.contentType, new PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadProgressListener(this), new PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadResultListener(this));
    }
}
