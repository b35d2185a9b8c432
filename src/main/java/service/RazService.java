/*
 * Sends requests to the raz endpoints of the social service: one POST that logs a purchase and one
 * GET for unused codes, which is also exposed under two more names. Each request gets the
 * service's Handler, the caller's callback and a token header before it runs in a thread.
 */
package service;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.RazResponse;
import com.quanevan.service.media.model.eActionType;
import com.quanevan.service.media.model.gson.gson_PurchaseRazLogArgu;

public class RazService extends BaseService {

    public RazService(Handler mh) {
        super(mh);
    }

    /**
     * Every request path in this class is appended to this base, which is built from the social
     * service URL at call time.
     */
    public String getRazBaseUrl() {
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/raz";
    }

    /**
     * POSTs to raz/Purchase/Log with every argument in one JSON body. The request is fully set up
     * before addTokenHeader() and then run in a thread.
     */
    public void logPurchase(String grade, String fromDate, String toDate, String paymentId, String lascId, eActionType actionType, String userId, String messageId,
                            String appLang, ResponseCallback<ServiceResponse> callback) {

        JsonRequest request = new JsonRequest(this.getRazBaseUrl(), "Purchase/Log", ServiceResponse.class);
        request.setJsonBody(new gson_PurchaseRazLogArgu(grade, fromDate, toDate, paymentId, lascId, actionType, userId, messageId, appLang));
        request.setHandler(this.mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        this.RunInThread(request);
    }

    /**
     * Fetches unused codes from raz/Mine/UnusedCodes as a RazResponse. The request has no body or
     * parameter, only the token header.
     */
    public void getUnusedCodes(ResponseCallback<RazResponse> callback) {
        JsonRequest request = new JsonRequest(this.getRazBaseUrl(), "Mine/UnusedCodes", RazResponse.class);
        request.setHandler(this.mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        this.RunInThread(request);
    }

    // The names this service's callers use for the calls above.

    public void getRazActiveCodes(ResponseCallback<RazResponse> callback) {
        getUnusedCodes(callback);
    }

    public void getRazCodes(ResponseCallback<RazResponse> callback) {
        getUnusedCodes(callback);
    }
}
