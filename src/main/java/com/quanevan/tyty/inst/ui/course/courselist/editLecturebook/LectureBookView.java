package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

/**
 * Told by the lecture book editors what changed. The presenters answer under their own names
 * (updateCount or updateDescription; setHasContent or setChecked): each name hands on to the
 * next, so a presenter overrides the one it uses.
 */
public interface LectureBookView {
    /**
     * update the count of lectures with content out of all lectures
     */
    default void updateCount(int count, int total) {
        updateDescription(count, total);
    }

    default void updateDescription(int readCount, int courseCount) {
    }

    /** The lecture at position got (true) or lost (false) its content. */
    default void setHasContent(int position, boolean hasContent) {
        setChecked(position, hasContent);
    }

    default void setChecked(int position, boolean hasContent) {
    }

    /**
     * Called when the student-readable flag of the book at position changes.
     */
    default void onReadableStateChanged(int position, boolean readable) {
    }
}
