/*
 * Builds and submits an error-topic log named "FailLoadLesson" when a lesson's local data could
 * not be loaded. The log gets the lesson id and a localized message. For each picture in the
 * lesson database it adds the remote URL, the local path from the storage manager and that file's
 * size. The finished log is handed to ServiceRegistry.downloadService.submit.
 */
package com.quanevan.tyty.common.model.log.loadlesson;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonDBItem;

import java.io.File;

import resource.SkinUtils;

import app.util.FileUtils;

public class FailLoadLessonLog extends AliLogBase {
    public static void log(Lesson lesson) {
        FailLoadLessonLog log = new FailLoadLessonLog();
        log.addLog("lessonId", lesson.getLessonId());
        log.addLog("message", SkinUtils.getString(R.string.message_tst_load_local_data_lesson_fail));

        // Without a lesson database or pictures, only the id and message are logged.
        if (lesson.getLessonDb() != null && lesson.getLessonDb().pictures != null && lesson.getLessonDb().pictures.size() > 0) {
            for (int i = 0; i < lesson.getLessonDb().pictures.size(); i++) {
                LessonDBItem data = lesson.getLessonDb().pictures.get(i);
                LogFilePathItem item = new LogFilePathItem();
                item.fileUrl = data.fileUrl;
                item.fileLocal = AppBootstrap.storageManager.getLocalPath(item.fileUrl);
                item.fileSize = FileUtils.getFileSize(new File(item.fileLocal));

                // Keys are numbered by picture position, so the third picture is logged as
                // "file2".
                log.addLog(String.format("file%d", i), item.toString());
            }
        }

        ServiceRegistry.downloadService.submit(log);
    }

    public FailLoadLessonLog() {
        super(eLogTopic.error, "FailLoadLesson");
    }
}
