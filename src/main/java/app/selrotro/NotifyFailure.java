/*
 * Posted to the main thread by DownloadFinishListener to report a failed download, with no book,
 * to its callback.
 */
package app.selrotro;

class NotifyFailure implements Runnable {
	final DownloadFinishListener owner;

	NotifyFailure(DownloadFinishListener owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		owner.callback.onResult(false, null);
	}

}
