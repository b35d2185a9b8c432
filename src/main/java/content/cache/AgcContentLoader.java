/*
 * Fetches one Agc content item by id through the article service and hands the result to a
 * ValueCallback2, serving as the loader that the content cache's ExpiringCache calls. The callback
 * receives exactly one value: the response's content on success, otherwise null.
 */
package content.cache;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import app.cache.Loader2;
import app.timing.TrackerSource;
import callback.ValueCallback2;

public class AgcContentLoader implements Loader2<SAgcContent> {
    @Override
    public void load(final String id, final String errorMessage, TrackerSource trackerSource, final ValueCallback2<SAgcContent> callback) {
        ServiceRegistry.articleService.loadContentDetail(eContentType.Agc, id,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse agcResponse, Exception ex) {
                        // Error reporting runs before the success check whenever errorMessage is
                        // non-empty, so it also sees failed and null responses. An empty or null
                        // message skips it.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ErrorHandler.handleErrorInActivity(agcResponse, ex, errorMessage);
                        }
                        if (agcResponse != null) {
                            if (agcResponse.isSucess()) {
                                callback.onValue(agcResponse.content);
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
