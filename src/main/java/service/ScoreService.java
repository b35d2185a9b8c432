/*
 * Fetches scores from the score endpoints of the media service as a ScoresResponse, with
 * getScoresOfBook as a second name for the same call.
 */
package service;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;

import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.ScoresResponse;

public class ScoreService extends BaseService {

    public ScoreService(Handler mh) {
        super(mh);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.MediaServiceBaseUrl + "/score";
    }

    /**
     * Builds a GET for Scores under the score base URL and passes id to setUrl. It then adds the
     * token header and runs the request in a thread, and the reply arrives through callback.
     */
    public void getScores(String id, ResponseCallback<ScoresResponse> callback) {
        ServiceRunnable request = new ServiceRunnable<>(this.getServicePath(), "Scores", ScoresResponse.class);
        request.setUrl(id);
        request.setHandler(this.mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        this.RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getScoresOfBook(String id, ResponseCallback<ScoresResponse> callback) {
        getScores(id, callback);
    }
}
