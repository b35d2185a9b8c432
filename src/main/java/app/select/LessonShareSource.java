/*
 * A ShareSource that always reports it can share and tags itself with the show_lesson_agc query
 * type. It hands each share request, with its finish listener, to the ShareCallback it was given.
 */
package app.select;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

import app.callbacks2.ShareCallback;
import callback.BooleanFinishListener;

public class LessonShareSource implements ShareSource {
    ShareCallback service;

    public LessonShareSource(ShareCallback service) {
        this.service = service;
    }

    @Override
    public boolean canShare() {
        return true;
    }

    @Override
    public void share(SShare share, BooleanFinishListener callback) {
        // Completion is reported only through the listener passed in, and no state is kept here.
        service.onShareToggled(share, callback);
    }

    @Override
    public eQueryMeidaType getType() {
        return eQueryMeidaType.show_lesson_agc;
    }
}
