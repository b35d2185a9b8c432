/*
 * Registers a listener for bitmap load results on the activity and reacts to failures.
 * Out-of-memory shows a toast. Any other non-success result shows a reload toast, logs the lesson
 * as failed, deletes its content, and removes the page file from memory and disk. Both toasts
 * share one timestamp, so at most one toast appears per minute. The lesson id and file path are
 * read when each message arrives, so they should be set before failures happen.
 */
package app.playback;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.log.loadlesson.FailLoadLessonLog;
import review.EventCodes;
import app.handler.Callback;
import resource.SkinUtils;

import java.util.Date;

public class PhotoshowMessageProcesser {
    private BaseActivity activity;
    /**
     * Shared by both failure branches, so either toast suppresses the other for a minute.
     */
    private Date failTime;
    private String lessonId;
    private String filePath;

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public PhotoshowMessageProcesser(BaseActivity activity) {
        this.activity = activity;
    }

    public void listenLoadResult() {
        activity.registerCallback(EventCodes.LOAD_BITMAP_RESULT, new Callback() {
            @Override
            public void onMessage(int message, Object obj) {
                // Ignores null payloads and payloads of any other type.
                if (obj == null || (!(obj instanceof eLoadBitmapResult))) {
                    return;
                }

                eLoadBitmapResult result = (eLoadBitmapResult) obj;
                switch (result) {
                    // Success and cancellation need no reaction.
                    case success:
                        break;
                    case canceld:
                        break;
                    case outofmemory:
                        // 1分钟内只提示一次
                        if (failTime == null || (new Date().getTime() - failTime.getTime()) > 60 * 1000) {
                            activity.showLongToast(SkinUtils.getString(R.string.message_tst_out_of_memory_clear_restart));
                            failTime = new Date();
                        }
                        break;

                    default:
                        // Errors in the cleanup are logged and do not escape the message handler.
                        try {
                            // 1分钟内只提示一次
                            if (failTime == null || (new Date().getTime() - failTime.getTime()) > 60 * 1000) {
                                activity.showLongToast(SkinUtils.getString(R.string.message_tst_local_data_load_fail_next_reload));
                                failTime = new Date();
                            }
                            // The failure is logged only if the lesson is found, but content
                            // deletion is attempted either way.
                            if (lessonId != null) {
                                Lesson lesson = AppBootstrap.userManager.findLesson(lessonId);
                                if (lesson != null) {
                                    FailLoadLessonLog.log(lesson);
                                }
                                AppBootstrap.userManager.deleteContent(lessonId, eContentType.EduLesson);
                            }

                            // Skipped for a null or empty path; the page is removed from memory
                            // first, then from disk.
                            if (!TextUtils.isEmpty(filePath)) {
                                AppGlobals.pageHelper.remove(filePath);
                                AppGlobals.pageHelper.removeFromDisk(filePath);
                            }
                        } catch (Exception e) {
                            LSLogUtils.dAli("PhotoshowMessageProcesser: " + e);
                        }
                        break;
                }
            }
        });
    }
}
