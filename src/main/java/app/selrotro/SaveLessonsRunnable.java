/*
 * Executor task that DownloadLessonsCallback starts once the lesson list has arrived. It hands the
 * response and the stored download arguments to BookCache.saveLessons, which rebuilds the book's
 * lesson rows.
 */
package app.selrotro;

import com.quanevan.service.media.model.SimpleLessonResponse;

class SaveLessonsRunnable implements Runnable {
	final DownloadLessonsCallback owner;
	final SimpleLessonResponse response;

	SaveLessonsRunnable(DownloadLessonsCallback owner, SimpleLessonResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
        BookCache.saveLessons(this.owner.bookCache, this.response, this.owner.book, this.owner.bookVersion, this.owner.trackerSource, this.owner.progressUpdater, this.owner.callback);
	}

}
