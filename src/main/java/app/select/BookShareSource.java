/*
 * Adapts a ShareCallback to the ShareSource interface for book media: it reports the book type,
 * answers false to canShare, and hands each share request straight to the callback's
 * onShareToggled.
 */
package app.select;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

import app.callbacks2.ShareCallback;
import callback.BooleanFinishListener;

public class BookShareSource implements ShareSource {

    ShareCallback host;

    public BookShareSource(ShareCallback callback) {
        host = callback;
    }

    @Override
    public boolean canShare() {
        return false;
    }

    @Override
    public eQueryMeidaType getType() {
        return eQueryMeidaType.book;
    }

    @Override
    public void share(SShare share, BooleanFinishListener finishListener) {
        host.onShareToggled(share, finishListener);
    }
}
