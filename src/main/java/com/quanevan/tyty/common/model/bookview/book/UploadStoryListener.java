/*
 * Receives the createContent result for uploadStory, with progress forwarded by the parent
 * ForwardingCallback. When both a story id and a URL come back, it stores the URL on the book and
 * replaces the row's record with the path addFile gives for that URL. It marks the row uploaded
 * with the new id and type, saves it, updates the download manager's audio entry, switches the
 * book's content type and shows a success toast. It then submits the book's score, passing
 * ScoreRecordedCallback so the chain continues. A missing id or URL shows the server message, if
 * any, and ends with false.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;

import callback.BooleanFinishListener;
import app.download.ProgressUpdater;
import resource.SkinUtils;
import service.ContentCreator;
import app.util.ToastUtils;

class UploadStoryListener extends ContentCreator.ForwardingCallback {
    final BVStoryBook book;
    final LocalRecordRow row;
    final eContentType contentType;
    final BaseActivity activity;
    final BooleanFinishListener resultListener;

    UploadStoryListener(BVStoryBook book, ProgressUpdater progress, LocalRecordRow row, eContentType contentType, BaseActivity activity, BooleanFinishListener resultListener) {
        super(progress);
        this.book = book;
        this.row = row;
        this.contentType = contentType;
        this.activity = activity;
        this.resultListener = resultListener;
    }

    @Override
    public void onComplete(String storyId, String storyUrl, String message) {
        Log.d("zx", "UploadStoryListener");
        if (storyId != null && storyUrl != null) {
            BVStoryBook.assignStoryRecordUrl(book, storyUrl);
            row.record = AppBootstrap.storageManager.addFile(storyUrl, row.record, false);
            row.uploaded = true;// 上传以后 标记已经上传
            row.storyId = storyId;
            row.contentType = contentType;
            row.saveToDB();
            // EduShow maps to the EduShow audio type; every other type maps to EduStory.
            eSelroTroType audioType = contentType != eContentType.EduShow ? eSelroTroType.EduStory : eSelroTroType.EduShow;
            AppBootstrap.downloadManager.updateAudio(audioType, storyId, row.record, row.times);
            BVStoryBook.assignContentType(book, contentType);
            ToastUtils.makeToast(activity, SkinUtils.getString((contentType == eContentType.EduShow) ? R.string.message_tst_upload_explained_success : R.string.message_tst_record_upload_success)
                    , Toast.LENGTH_SHORT).show();

            book.updateScore(BVStoryBook.scoreOf(book), new ScoreRecordedCallback(this, storyId, storyUrl));

        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
            }

            resultListener.onFinish(false);
        }
    }
}
