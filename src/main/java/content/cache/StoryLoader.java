/*
 * Loads one full story by id from the question service and reports it through a ValueCallback2,
 * acting as the loader that the story cache's ExpiringCache uses. The tracker source is passed on
 * to the service call.
 */
package content.cache;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.StoryInfoResponse;
import app.cache.Loader2;
import app.timing.TrackerSource;
import callback.ValueCallback2;

public class StoryLoader implements Loader2<SStoryFull> {
    @Override
    public void load(final String id, final String errorMessage, TrackerSource trackerSource, final ValueCallback2<SStoryFull> callback) {
        ServiceRegistry.questionService.getStoryInfo(id, trackerSource,
                new ResponseCallback<StoryInfoResponse>() {
                    @Override
                    public void onResult(StoryInfoResponse storyInfoResponse, Exception ex) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ErrorHandler.handleErrorInActivity(storyInfoResponse, ex, errorMessage);
                        }
                        // A null response and one whose isSucess is false both yield null, so the
                        // callback value alone cannot tell a failed request from a missing story.
                        // Only a successful response delivers its story.
                        if (storyInfoResponse != null) {
                            if (storyInfoResponse.isSucess()) {
                                callback.onValue(storyInfoResponse.story);
                            } else {
                                callback.onValue(null);
                            }
                        } else {
                            callback.onValue(null);
                        }
                    }
                });
    }
}
