/*
 * Runs on the runtime handler after a lesson loads. It hides the loading indicator, then requests
 * the lesson's content detail by content type and id, and AgcResponseCallback turns the reply into
 * the final value.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

class LessonRunnable implements Runnable {
    final DownloadFinishCallback.LessonLoadCallback loadCallback;
    final Lesson lesson;

    LessonRunnable(DownloadFinishCallback.LessonLoadCallback lessonLoadCallback, Lesson lesson) {
        this.loadCallback = lessonLoadCallback;
        this.lesson = lesson;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.loadCallback.progress.hide();
        ServiceRegistry.articleService.loadContentDetail(this.lesson.getContentType(), this.lesson.getLessonId(), new AgcResponseCallback(this));
    }
}
