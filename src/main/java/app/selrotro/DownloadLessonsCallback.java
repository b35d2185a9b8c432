/*
 * Receives the lesson list requested by BookCache.downloadBook. A failed request ends the download
 * at once with false and no book. Otherwise the response is handed to SaveLessonsRunnable on the
 * executor, which rebuilds the book's lessons through BookCache.saveLessons.
 */
package app.selrotro;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import app.download.ProgressUpdater;
import app.timing.TrackerSource;

import download2.ResultCallback;

class DownloadLessonsCallback implements ResponseCallback<SimpleLessonResponse> {
	final BookCache bookCache;
	final BookModel book;
	final int bookVersion;
	final TrackerSource trackerSource;
	final ProgressUpdater progressUpdater;
	final ResultCallback callback;

	DownloadLessonsCallback(BookCache bookCache, BookModel book, int bookVersion, TrackerSource trackerSource, ProgressUpdater progressUpdater, ResultCallback callback) {
		this.bookCache = bookCache;
		this.book = book;
		this.bookVersion = bookVersion;
		this.trackerSource = trackerSource;
		this.progressUpdater = progressUpdater;
		this.callback = callback;
	}

	@Override
	public void onResult(SimpleLessonResponse response, Exception e) {
		LSLogUtils.dTag(this.bookCache.tag, String.format("%s -> downloadBook onFinish : resp=%s , ex=%s", this.book.getMediaId(), response == null ? "null" : response.isSucess(), e != null ? e : "null"));
		// Any of an exception, a null or unsuccessful response, or a null lesson list counts as
		// failure. The last check matters because saveLessonsAndDownload iterates the list without
		// a guard.
		if (e != null || response == null || !response.isSucess() || response.simpleLessons == null) {
			this.callback.onResult(false, null);
			return;
		}

		// The DB rebuild runs on the executor instead of the service callback's thread.
		AppBootstrap.appRuntime.executor.execute(new SaveLessonsRunnable(this, response));
	}

}
