/*
 * Asynchronous operations on lecture books, each answered through a ResponseCallback carrying a
 * LectureBooksResponse: fetch by chapter, delete by book id, add a list of books, replace a book
 * in a lecture with a content type and ableStuView flag, and set a lecture's stuReadable flag.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;

import java.util.List;

public interface LectureBookService {
    void getBooks(int chapter, ResponseCallback<LectureBooksResponse> callback);

    void delBook(String BookId, ResponseCallback<LectureBooksResponse> callback);

    void addBook(int version, List<SLectureBook> bookList, ResponseCallback<LectureBooksResponse> callback);

    void replaceBook(int moduleId, String lectureId, String bookId, eContentType contentType, boolean ableStuView, ResponseCallback<LectureBooksResponse> callback);

    void editBookStuReadableState(int moduleId, String lectureId, boolean stuReadable, ResponseCallback<LectureBooksResponse> callback);
}
