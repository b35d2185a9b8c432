package com.quanevan.tyty.common.model.bookview;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;

import download2.ResultCallback;

/**
 * What a photo show screen needs to build its book again: either a lesson cover with the story
 * to load, or a task element. createPhotoshow makes the book.
 */
public class BVPhotoshowParameter implements Serializable {
    private LessonCover lessonCover;
    private eContentType mContentType;
    private String storyId;
    private eLoadStoryType loadStoryType;
    private String lessonStoryUpdateTime;
    private boolean showRecordInPhotoshow;
    private TaskElement taskElement;
    private eOpenMode openMode = eOpenMode.normal;
    private boolean showScore = true;
    private boolean canRecord = true;
    private int[] contentIndexes;

    public BVPhotoshowParameter(LessonCover lessonCover, eContentType contentType, String storyId, eLoadStoryType loadStoryType,
                                String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        this.lessonCover = lessonCover;
        this.mContentType = contentType;
        this.storyId = storyId;
        this.loadStoryType = loadStoryType;
        this.lessonStoryUpdateTime = lessonStoryUpdateTime;
        this.showRecordInPhotoshow = showRecordInPhotoshow;
    }

    public BVPhotoshowParameter(TaskElement taskElement) {
        this.taskElement = taskElement;
    }

    /** The show is built from a homework task's element. */
    public boolean isTask() {
        return taskElement != null;
    }

    /** The book: the task's element for a task, else the story book of the lesson cover, with its cached lesson. */
    public PhotoShowBookView createPhotoshow() {
        if (taskElement != null) {
            return TaskUtils.create(taskElement);
        }
        BVStoryBook book = new BVStoryBook(lessonCover, mContentType, storyId, loadStoryType, lessonStoryUpdateTime, showRecordInPhotoshow);
        book.setOpenMode(openMode);
        book.setmIsShowScore(showScore);
        book.setCanRecord(canRecord);
        book.setContentIndexes(contentIndexes);
        // the lesson its opener fetched (the cached copy) goes with the book: its screens read it at once
        if (lessonCover != null) {
            book.setLesson(AppBootstrap.userManager.getLesson(book.getLessonId(), book.getLessonContentType(), book.getLessonVersion()));
        }
        return book;
    }

    /** Opens the lesson of the given version (downloading it when not cached). */
    public void initLesson(String lessonId, int version, ResultCallback<Lesson> callback) {
        AppBootstrap.userManager.loadEduLessonVersion(lessonId, version, null, null, callback);
    }

    public eContentType getmContentType() {
        return mContentType;
    }

    public void setContentType(eContentType contentType) {
        this.mContentType = contentType;
    }

    public void setOpenMode(eOpenMode openMode) {
        this.openMode = openMode;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public void setContentIndexes(int[] contentIndexes) {
        this.contentIndexes = contentIndexes;
    }
}
