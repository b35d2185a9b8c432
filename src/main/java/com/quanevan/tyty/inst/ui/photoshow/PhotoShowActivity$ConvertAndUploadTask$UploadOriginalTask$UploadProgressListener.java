/*
 * Forwards upload progress of the original, unconverted file to the activity's percent-progress
 * updater. It reports under the outer task's filePath rather than the fileKey it receives, so both
 * upload paths report under the same key.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import app.download.ProgressUpdater;

class PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadProgressListener implements ProgressUpdater {
    final PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask this$2;

     PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask$UploadProgressListener(PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask arg1) {
        super();
        this.this$2 = arg1;
    }

    @Override
    public void update(String fileKey, long currentSize, long totalSize) {
        PhotoShowActivity.getPercentProgress(this.this$2.this$1.activity).getUpdater().update(this.this$2.this$1.filePath, currentSize, totalSize);
    }
}
