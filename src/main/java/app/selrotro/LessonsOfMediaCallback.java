/*
 * Receives the lesson list that BookCache.loadBookDetails requests. A failed answer drops the
 * book's refresh time and fails the lessons wait handle. A successful one is applied on the
 * executor by ApplyLessonsRunnable, which then finishes the handle.
 */
package app.selrotro;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

class LessonsOfMediaCallback implements ResponseCallback<SimpleLessonResponse> {
	final BookCache bookCache;
	final String mediaId;
	final eVoiceAssessType voiceAssessType;
	final BooleanFinishListener finishListener;

	LessonsOfMediaCallback(BookCache bookCache, String mediaId, eVoiceAssessType voiceAssessType, BooleanFinishListener finishListener) {
		this.bookCache = bookCache;
		this.mediaId = mediaId;
		this.voiceAssessType = voiceAssessType;
		this.finishListener = finishListener;
	}

	@Override
	public void onResult(SimpleLessonResponse response, Exception ex) {
		LSLogUtils.dTag(this.bookCache.tag, String.format("%s -> SimplelessonsOfMedia onFinish : resp=%s , ex=%s", this.mediaId, response == null ? "null" : response.isSucess(), ex == null ? "null" : ex));
		if (response == null || !response.isSucess()) {
			// Dropping the refresh time makes the book stale, so the next prepareBook fetches from
			// the server instead of using the cache.
			this.bookCache.forgetRefreshTime(this.mediaId);
			this.finishListener.onFinish(false);
			return;
		}

		// Applying the lessons writes to the DB, so it runs on the executor instead of the
		// callback thread.
		AppBootstrap.appRuntime.executor.execute(new ApplyLessonsRunnable(this, response));
	}

}
