/*
 * Dismisses the owner's progress indicator, then requests the lesson's content detail by content
 * type and lesson id; the SelroTroCallback given this task uses its lesson and owner to handle the
 * reply.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

class LoadLessonTask implements Runnable {

    final PreviewAndDoTaskActivity.LessonLoadCallback owner;
    final Lesson lesson;

    LoadLessonTask(PreviewAndDoTaskActivity.LessonLoadCallback callback, Lesson l) {
        owner = callback;
        lesson = l;
    }

    @Override
    public void run() {
        owner.progress.dismiss();
        ServiceRegistry.agcService.loadContentDetail(lesson.getContentType(), lesson.getLessonId(), new SelroTroCallback(this));
    }
}
