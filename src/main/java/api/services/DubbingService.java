/*
 * Reads and updates dubbing data for a PDF on the social service. A GET by id returns a
 * DubbingResponse, and a PUT with a JSON timeline body submits changes under either of two method
 * names.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.service.social.model.gson_TimelineArgu;

public class DubbingService extends BaseService {

    public DubbingService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl
                + "/dubbing";
    }

    /**
     * GET with the pdf id as the only segment after the dubbing path and no query parameters.
     */
    public void getDubbingByPath(String pdfId, ResponseCallback<DubbingResponse> callback) {
        ServiceRunnable request = new ServiceRunnable(getServicePath(), DubbingResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setUrl(pdfId);
        request.addTokenHeader();
        request.setRequestConfig(HttpRequests.newGet());
        RunInThread(request);
    }
    //更新dubbingpdf的时间轴列表
    public void submitDubbingTimeline(STimelineArgu timelineArgu, ResponseCallback<DubbingResponse> callback){
        // The timeline argument is wrapped in gson_TimelineArgu for the JSON body and sent as a
        // PUT to the dubbing path itself, with no id segment.
        JsonRequest request = new JsonRequest(getServicePath(), "", DubbingResponse.class);
        request.setJsonBody(new gson_TimelineArgu(timelineArgu));
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPut());
        request.addTokenHeader();
        RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void addDubbingVideo(STimelineArgu timelineArgu, ResponseCallback<DubbingResponse> callback) {
        // Forwards both arguments unchanged to submitDubbingTimeline, so adding a video sends the
        // very same PUT request.
        submitDubbingTimeline(timelineArgu, callback);
    }
}
