/*
 * Ends the download started by DownloadBookListener: it hides the loading progress and hands the
 * result on to the callback that was given to prepareBook.
 */
package app.selrotro;

import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

import download2.ResultCallback;

class DownloadProgressListener implements ResultCallback<BookModel> {
	final DownloadBookListener owner;
	final BookLoadingProgress progress;

	DownloadProgressListener(DownloadBookListener owner, BookLoadingProgress progress) {
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public void onResult(boolean success, BookModel book1) {
		LSLogUtils.dTag(this.owner.owner.bookCache.tag, String.format("%s -> get media onFinish downloadbook finish : ", this.owner.owner.book.getMediaId()));
		// The progress is hidden before the callback runs, on both success and failure.
		this.progress.hide();
		this.owner.owner.callback.onResult(success, book1);
	}

}
