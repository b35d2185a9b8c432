/*
 * Fetches one media record through the shared question service and reduces the asynchronous
 * response to a single media value or null for the caller.
 */
package app.media;

import app.cache.Loader2;
import app.timing.TrackerSource;

import callback.ValueCallback2;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.GetMediaResponse;
import com.quanevan.service.media.model.SMedia;

public class NetworkMediaFetcher implements Loader2<SMedia> {

    @Override
    public void load(String mediaId, String errorPrompt, TrackerSource tracker, ValueCallback2<SMedia> callback) {
        // The callback runs when the service responds, so load returns before any value is
        // delivered.
        ServiceRegistry.questionService.getMedia(mediaId,tracker,new ResponseCallback<GetMediaResponse>() {
            @Override
            public void onResult(GetMediaResponse getMediaResponse, Exception ex) {
                // A null errorPrompt skips error reporting; the callback below still runs either
                // way.
                if (errorPrompt != null) {
                    ErrorHandler.handleErrorInActivity(getMediaResponse, ex, errorPrompt);
                }
                // A missing response and an unsuccessful one both give null, so callers cannot
                // tell them apart.
                if (getMediaResponse != null && getMediaResponse.isSucess()) {
                    callback.onValue(getMediaResponse.media);
                } else {
                    callback.onValue(null);
                }
            }
        });
    }

}
