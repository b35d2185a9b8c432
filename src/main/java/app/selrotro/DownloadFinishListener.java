/*
 * Receives the TaskWaiter result of saveLessonsAndDownload. On success it gives the book its
 * rebuilt categories and new version, stores the row unless the build is product 17, and registers
 * the book in both the open map and the row map. It then posts the outcome to the main thread
 * through NotifySuccess or NotifyFailure.
 */
package app.selrotro;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.CategoryList;

import callback.BooleanFinishListener;

import download2.ResultCallback;

class DownloadFinishListener implements BooleanFinishListener {
	final BookCache bookCache;
	final BookModel book;
	final CategoryList categoryList;
	final int bookVersion;
	final ResultCallback callback;

	DownloadFinishListener(BookCache bookCache, BookModel book, CategoryList categoryList, int bookVersion, ResultCallback callback) {
		this.bookCache = bookCache;
		this.book = book;
		this.categoryList = categoryList;
		this.bookVersion = bookVersion;
		this.callback = callback;

	}

	@Override
	public void onFinish(boolean success) {
		// update db and cache
		LSLogUtils.dTag(bookCache.tag, String.format("%s -> downloadBook lessonLogic : allFinish", book.getMediaId()));

		// all done with success!
		if (success) {
			// update cache
			book.setCategories(categoryList.categories);
			// GetMediaCallback passes 0 when getMedia failed, so in that case the stored version
			// is kept.
			if (bookVersion > 0) {
				book.getBookRow().book_version = bookVersion;
			}
			if (!AppBootstrap.isProduct17()) {
				book.getBookRow().saveToDB();
			}
			// getBook and updateLessonProgress see the new categories only after this put.
			BookCache.getOpenBooks(bookCache).put(book.getMediaId(), book);

			bookCache.getBookRows().put(book.getMediaId(), book.getBookRow());

			// The callback runs on the main thread, not on the executor thread that finished the
			// wait.
			AppBootstrap.appRuntime.mainHandler.post(new NotifySuccess(this, success));
		} else {
			AppBootstrap.appRuntime.mainHandler.post(new NotifyFailure(this));
		}

	}

}
