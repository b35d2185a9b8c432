/*
 * Loader that requests show details from the question service as EduShow content. It hands the
 * outcome to a ValueCallback2: the details on a successful response, null otherwise.
 */
package show;

import android.text.TextUtils;

import app.cache.Loader2;
import callback.ValueCallback2;
import app.timing.TrackerSource;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShowDetails;

public class ShowDetailLoader implements Loader2<SShowDetails> {

    @Override
    public void load(String showId, final String errorMessage, TrackerSource trackerSource, final ValueCallback2<SShowDetails> iResult) {
        ServiceRegistry.questionService.getShowDetail(showId, eContentType.EduShow, trackerSource, new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onResult(GetShowDetailResponse response, Exception error) {
                // The error handler runs only when a non-empty message was given, with null
                // counting as empty. It runs before the callback whatever the outcome.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ErrorHandler.handleErrorInActivity(response, error, errorMessage);
                }

                // A missing response and an unsuccessful one both give the callback null, so
                // callers must be ready for a null value.
                if (response != null) {
                    if (response.isSucess()) {
                        iResult.onValue(response.showDetails);
                    } else {
                        iResult.onValue(null);
                    }
                } else {
                    iResult.onValue(null);
                }
            }
        });
    }

}
