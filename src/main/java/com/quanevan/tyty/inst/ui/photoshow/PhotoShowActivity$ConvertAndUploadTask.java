/*
 * Converts an audio file to wav, then uploads the wav, or the original file if conversion fails.
 * run does the conversion on whichever thread executes it and then posts exactly one upload task
 * to the UI thread. Progress from either upload goes to the activity's percent-progress updater
 * under filePath. The final success flag and server name go to resultCallback.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;

import download2.ResultCallback;

class PhotoShowActivity$ConvertAndUploadTask implements Runnable {
    final PhotoShowActivity activity;
    final eContentType contentType;
    final String filePath;
    final eUploadFileType fileType;
    /**
     * Raw ResultCallback shared with the nested result listeners; both upload branches end by
     * calling it.
     */
    final ResultCallback resultCallback;

    PhotoShowActivity$ConvertAndUploadTask(PhotoShowActivity activity, String filePath, eUploadFileType fileType, eContentType contentType, ResultCallback resultCallback) {
        super();
        this.activity = activity;
        this.filePath = filePath;
        this.fileType = fileType;
        this.contentType = contentType;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        // The base name is the text between the last slash and the last dot, so /sdcard/rec/a1.amr
        // gives a1. A path with no dot makes lastIndexOf return -1 and substring throws, and so
        // does a path whose last dot comes before its last slash.
        String baseName = this.filePath.substring(this.filePath.lastIndexOf("/") + 1, this.filePath.lastIndexOf("."));
        StringBuilder builder = new StringBuilder();
        // cacheDir is appended with no separator, so it must end with one for the wav to land
        // inside it, for example /cache/ + a1 + .wav.
        builder.append(AppBootstrap.appRuntime.cacheDir);
        builder.append(baseName);
        builder.append(".wav");
        String wavPath = builder.toString();
        // The converter is app-wide, held on appRuntime, and is reset before each conversion.
        AppBootstrap.appRuntime.audioConverter.reset();
        // Convert to a 22050 Hz wav; upload the original file if conversion fails
        if(AppBootstrap.appRuntime.audioConverter.convertToWav(this.filePath, 22050, wavPath) == -1) {
            this.activity.runOnUiThread(new PhotoShowActivity$ConvertAndUploadTask$UploadOriginalTask(this));
        }
        else {
            this.activity.runOnUiThread(new PhotoShowActivity$ConvertAndUploadTask$UploadConvertedTask(this, wavPath));
        }
    }
}
