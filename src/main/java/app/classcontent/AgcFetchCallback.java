/*
 * Receives the asynchronous source-content result that LessonOpenListener requests for an Agc
 * share. On success it hands the content to the presenter's homework creation; otherwise it
 * reports the error through the presenter's activity.
 */
package app.classcontent;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;

class AgcFetchCallback implements ResponseCallback<AgcResponse> {
    final LessonOpenListener listener;

    AgcFetchCallback(LessonOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(AgcResponse t, Exception ex) {
        if (ex == null && t != null) {
            ShareCellPresenter.createHomeworkFor(listener.presenter, listener.share, t.content);
        } else {
            ErrorHandler.handleErrorWithPromptE(listener.presenter.activity, t, ex);
        }
    }
}
