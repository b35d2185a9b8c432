/*
 * Runnable posted to the UI thread after a successful wav conversion. It uploads the converted
 * file under the outer task's file type and content type, and routes progress and result through
 * its two nested listeners.
 */
package com.quanevan.tyty.inst.ui.photoshow;

class PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask implements Runnable {
    final PhotoShowActivity$ConvertAndUploadTask this$1;
    /**
     * Path of the wav file built in the outer task's run, for example cacheDir plus the base name
     * plus .wav.
     */
    final String convertedPath;

    PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask(PhotoShowActivity$ConvertAndUploadTask arg1, String convertedPath) {
        super();
        this.this$1 = arg1;
        this.convertedPath = convertedPath;
    }

    @Override
    public void run() {
        PhotoShowActivity.applyUploadFile(this.this$1.activity, this.this$1.fileType, this.convertedPath, this.this$1.contentType, new PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedProgressListener(this), new PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedResultListener(this));
    }
}
