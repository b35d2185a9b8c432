/*
 * Ends the open of a cached, current book once loadBookDetails finishes. It dismisses loading and
 * reports the book with true, whatever success says.
 */
package app.selrotro;

import com.quanevan.service.utils.LSLogUtils;

import callback.BooleanFinishListener;

class RefreshDoneListener implements BooleanFinishListener {
	final GetMediaCallback owner;

	RefreshDoneListener(GetMediaCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(boolean success) {
		LSLogUtils.dTag(this.owner.bookCache.tag, String.format("%s -> get media onFinish refresh book : ", this.owner.book.getMediaId()));
		this.owner.activity.dismissLoading();
		this.owner.callback.onResult(true, this.owner.book);
	}

}
