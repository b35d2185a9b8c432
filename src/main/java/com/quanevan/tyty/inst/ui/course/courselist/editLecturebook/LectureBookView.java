package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

public interface LectureBookView {
    /**
     * update the count of lectures with content out of all lectures
     */
    void updateDescription(int readCount, int courseCount);

    /**
     * Called when the student-readable flag of the book at position changes.
     */
    void onReadableStateChanged(int position, boolean readable);
}
