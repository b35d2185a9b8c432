/*
 * Callback for page turns in a book view, given the new page index and the book model.
 */
package app.obvarex;

import com.quanevan.tyty.common.model.bookview.book.BookModel;

/**
 * 关联图书页面
 * 
 *
 */
public interface BookPageListener {
	public void onPreviousPage(int pageIndex, BookModel model);
	public void onNextPage(int pageIndex, BookModel model);
}
