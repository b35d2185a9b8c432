/*
 * Keeps the per-lecture book lists of a course in a fixed number of lecture slots. The constructor
 * pads or renumbers the given list so the first lessonCount lectures each end with a null entry,
 * which addPapers uses as its insert point. Removal and replacement act by lecture and book index
 * on those same lists.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LectureBookModel {

    private int lessonCount;
    private List<SLecture> lectures;

    /**
     * A null list is replaced by an empty one; a given list is kept and changed in place, not
     * copied.
     */
    public LectureBookModel(int lessonCount, List<SLecture> lectures) {
        this.lessonCount = lessonCount;
        if (lectures == null) {
            this.lectures = new LinkedList<>();
        } else {
            this.lectures = lectures;
        }
        fillLessons(this.lectures);
    }

    /**
     * 填充课次到列表中
     */
    private void fillLessons(List<SLecture> courseLessonArr) {
        // courseLessonArr is the same list as lectures here, so each append grows the size being
        // checked. Example: lessonCount 3 and one lecture with books [A] gives lecture "1" with
        // [A, null] plus new lectures "2" and "3" with [null]. Lectures past lessonCount are not
        // renumbered.
        for (int i = 0; i < lessonCount; i++) {
            if (courseLessonArr.size() < (i + 1)) {
                SLecture courseLesson = new SLecture();
                courseLesson.lessonIndex = String.valueOf(i + 1);
                courseLesson.lectureBookArr = new ArrayList<>();
                courseLesson.lectureBookArr.add(null);
                lectures.add(courseLesson);
            } else {
                SLecture courseLesson = lectures.get(i);
                courseLesson.lessonIndex = String.valueOf(i + 1);
                List<SLectureBook> lectureBookArr = courseLesson.lectureBookArr;
                // The null entry is added only when it is missing, so repeated fills do not stack
                // nulls. A missing book list is created here, and an empty one gets the null entry.
                if (lectureBookArr == null) {
                    lectureBookArr = new ArrayList<>();
                    courseLesson.lectureBookArr = lectureBookArr;
                }
                if (lectureBookArr.isEmpty() || lectureBookArr.get(lectureBookArr.size() - 1) != null) {
                    courseLesson.lectureBookArr.add(null);
                }
            }
        }
    }


    void addPapers(int position, List<Paper> papers) {
        // This is the index of the trailing null, so papers go just before it: [A, null] plus two
        // papers gives [A, P1, P2, null]. The book list must not be empty.
        int index = lectures.get(position).lectureBookArr.size() - 1;
        List<SLectureBook> bookList = new ArrayList<>();
        for (Paper p : papers) {
            SLectureBook sLectureBook = new SLectureBook();
            sLectureBook.papers = p;
            sLectureBook.ableStuView = true;
            bookList.add(sLectureBook);
        }
        lectures.get(position).lectureBookArr.addAll(index, bookList);
    }

    void removeBook(int lessonIndex, int bookIndex) {
        SLecture courseLesson = lectures.get(lessonIndex);
        if (courseLesson != null) {
            List<SLectureBook> lectureBookArr = courseLesson.lectureBookArr;
            // A bookIndex at or past the end is ignored, and the trailing null can be removed like
            // any other entry.
            if (lectureBookArr != null && bookIndex < lectureBookArr.size()) {
                courseLesson.lectureBookArr.remove(bookIndex);
            }
        }
    }

    void replaceBook(int lessonIndex, int bookIndex, SLectureBook newPaper) {
        // Any exception, such as one from an out-of-range index, is swallowed. remove throws
        // before changing anything, so the list is left as it was.
        try {
            lectures.get(lessonIndex).lectureBookArr.remove(bookIndex);
            lectures.get(lessonIndex).lectureBookArr.add(bookIndex, newPaper);
        } catch (Exception e) {

        }
    }

    List<SLectureBook> getBooks(int lessonIndex) {
        // Returns the live list, so changes made by callers go straight into the model.
        return lectures.get(lessonIndex).lectureBookArr;
    }

    List<SLecture> getLectures() {
        return lectures;
    }
}
