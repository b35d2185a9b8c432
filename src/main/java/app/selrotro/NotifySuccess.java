/*
 * Posted to the main thread by DownloadFinishListener after the book is cached, passing the
 * finished book and the success flag to its callback.
 */
package app.selrotro;

class NotifySuccess implements Runnable {
	final DownloadFinishListener owner;
	final boolean success;

	NotifySuccess(DownloadFinishListener owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	@Override
	public void run() {
		owner.callback.onResult(success, owner.book);
	}

}
