/*
 * Runs on the executor after the lesson list for a book has been fetched. It applies each returned
 * lesson to the stored and open-book state through BookCache, then marks the lessons wait handle
 * as finished.
 */
package app.selrotro;

import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;

class ApplyLessonsRunnable implements Runnable {
	final LessonsOfMediaCallback owner;
	final SimpleLessonResponse response;

	ApplyLessonsRunnable(LessonsOfMediaCallback owner, SimpleLessonResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run() {
		if (this.response.simpleLessons != null) {
			for (SSimpleLesson simpleLesson : this.response.simpleLessons) {
				BookCache.updateLesson(this.owner.bookCache, simpleLesson.mediaId, this.owner.voiceAssessType, simpleLesson);
			}
		}
		// Success is reported even when the list is null, because LessonsOfMediaCallback has
		// already checked the response itself.
		this.owner.finishListener.onFinish(true);
	}

}
