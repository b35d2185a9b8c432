/*
 * Forwards upload progress of the converted file to the activity's percent-progress updater. The
 * incoming fileKey is discarded and the outer task's original filePath is reported instead, so
 * progress for the wav upload is keyed by the source path.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import app.download.ProgressUpdater;

class PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedProgressListener implements ProgressUpdater {
    final PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask this$2;

     PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask$UploadConvertedProgressListener(PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask arg1) {
        super();
        this.this$2 = arg1;
    }

    @Override
    public void update(String fileKey, long currentSize, long totalSize) {
        PhotoShowActivity.getPercentProgress(this.this$2.this$1.activity).getUpdater().update(this.this$2.this$1.filePath, currentSize, totalSize);
    }
}
