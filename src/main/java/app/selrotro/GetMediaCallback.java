/*
 * Handles the getMedia answer for prepareBook. A successful answer updates the book from the
 * server, records its refresh time and saves its row on the executor, and a newer server version
 * forces a download. skipDownload returns the book at once. Otherwise a complete, current book is
 * either refreshed through loadBookDetails or returned as is. Any other book is downloaded after a
 * permission request through DownloadBookListener.
 */
package app.selrotro;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import app.timing.TrackingSession;
import app.util.PermissionHelper;

import download2.ResultCallback;

class GetMediaCallback implements ResponseCallback<GetMediaResponse> {
	final BookCache bookCache;
	final BookModel book;
	final boolean skipDownload;
	final BaseActivity activity;
	final ResultCallback callback;
	final TrackingSession session;

	GetMediaCallback(BookCache bookCache, BookModel book, boolean skipDownload, BaseActivity activity, ResultCallback callback, TrackingSession session) {
		this.bookCache = bookCache;
		this.book = book;
		this.skipDownload = skipDownload;
		this.activity = activity;
		this.callback = callback;
		this.session = session;
	}

	@Override
	public void onResult(GetMediaResponse resp, Exception ex) {
		LSLogUtils.dTag(this.bookCache.tag, String.format("%s -> get media onFinish : resp=%s , ex=%s", this.book.getMediaId(), resp == null ? "null" : resp.isSucess(), ex != null ? ex : "null"));
		boolean needRedownload = false;
		int bookVersion = 0;
		// On failure bookVersion stays 0 and needRedownload false, and the book keeps its old data
		// and refresh time.
		if (ex == null && (resp != null && resp.isSucess())) {
			bookVersion = resp.media.bookVersion;
			LSLogUtils.dTag(this.bookCache.tag, String.format("%s -> get media onFinish success : oldVersion=%s , newVersion=%s", this.book.getMediaId(), this.book.getBookVersion(), resp.media.bookVersion));
			// With local version 3 and server version 4 the book is downloaded again; an equal or
			// lower server version is not.
			if (resp.media.bookVersion > this.book.getBookVersion()) {
				needRedownload = true;
			}
			this.book.updateFromMedia(resp.media);

			BookCache.recordBookRefresh(this.bookCache, this.book.getMediaId());
			// The row is written on the executor, so the callbacks below may run before it is
			// saved.
			AppBootstrap.appRuntime.executor.execute(() -> {
				saveBookToDb(this.book);
			});
		}


		// skipDownload registers the book and reports true even when getMedia failed.
		if (this.skipDownload) {
			BookCache.getOpenBooks(this.bookCache).put(this.book.getMediaId(), this.book);
			this.activity.dismissLoading();
			this.callback.onResult(true, this.book);
		} else {

			// already cached?
			if (this.book.isCoverComplete() && !needRedownload) {
				BookCache.getOpenBooks(this.bookCache).put(this.book.getMediaId(), this.book);
				
				// voiceAssess comes only from a response, so a failed getMedia skips the details
				// refresh and returns the cached book directly.
				if (resp != null && resp.media != null && resp.media.voiceAssess != null) {
					this.bookCache.loadBookDetails(this.book.getMediaId(), session, resp.media.voiceAssess, false, new RefreshDoneListener(this));
				} else {
					LSLogUtils.dTag(this.bookCache.tag, String.format("%s -> get media onFinish use cache asset : ", this.book.getMediaId()));
					this.activity.dismissLoading();
					this.callback.onResult(true, this.book);
				}
			} else {
				// Loading is dismissed before the permission request; the download shows its own
				// progress.
				this.activity.dismissLoading();
				// download book infrom
				// and lesson(s) first
				PermissionHelper.instance.requestPermission(this.activity, new DownloadBookListener(this, bookVersion));
			}
		}

	}

	private static void saveBookToDb(BookModel book) {
		book.getBookRow().saveToDB();
	}

}
