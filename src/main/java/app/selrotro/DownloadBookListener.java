/*
 * Runs after the permission request made by GetMediaCallback. When it succeeds, a delayed loading
 * progress is shown and the book download starts, with its result returning through
 * DownloadProgressListener. When it fails, the original callback gets failure with no book.
 */
package app.selrotro;

import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;

import callback.BooleanFinishListener;

class DownloadBookListener implements BooleanFinishListener {
	final GetMediaCallback owner;
	final int bookVersion;

	DownloadBookListener(GetMediaCallback owner, int bookVersion) {
		this.owner = owner;
		this.bookVersion = bookVersion;
	}

	@Override
	public void onFinish(boolean success) {
		if (success) {
			final BookLoadingProgress progress = new BookLoadingProgress(this.owner.activity);
			progress.showDelayed();
			this.owner.bookCache.downloadBook(this.owner.book, this.bookVersion, this.owner.session, progress.getDownloader(), new DownloadProgressListener(this, progress));
		} else {
			this.owner.callback.onResult(false, null);
		}
	}

}
