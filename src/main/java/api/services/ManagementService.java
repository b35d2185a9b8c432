/*
 * Sends institution management updates to AppGlobals.serviceUrls.ManagementServiceUrl: metadata,
 * skin color, extended config and creating a branch institution. Each method builds a request,
 * attaches mHandler and the callback, sets PUT or POST and queues it with RunInThread. None of
 * them add a token header. Bodies are the caller's gson objects passed straight to setJsonBody,
 * except for the skin color, which travels in the path and query.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.Gson_ExtendInstConfigInfo;
import com.quanevan.service.social.model.gson_InstInfo;

public class ManagementService extends BaseService {

    public ManagementService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.ManagementServiceUrl;
    }

    /**
     * The whole gson_InstInfo is the PUT body for inst/InstMeta, with no parameters.
     */
    public void updateInstitutionMeta(final gson_InstInfo institutionInfo, final ResponseCallback<ServiceResponse> callback){
        JsonRequest jsonRequest = new JsonRequest<ServiceResponse>(getServicePath(), "inst/InstMeta", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(institutionInfo);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * The color string becomes a path segment after inst/Skin/Color, while InstId and InstCode go
     * out as the query parameters instId and instCode. No body is set.
     */
    public void updateSkinColor(final String ArgbColor, final String InstId, final String InstCode, final ResponseCallback<ServiceResponse> callback){
        ServiceRunnable jsonRequest = new ServiceRunnable<ServiceResponse>(getServicePath(), "inst/Skin/Color", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.addParam("instId", InstId);
        jsonRequest.addParam("instCode", InstCode);
        jsonRequest.setUrl(ArgbColor);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * The caller's Gson_ExtendInstConfigInfo is the entire PUT body.
     */
    public void updateExtendInstConfigs(final Gson_ExtendInstConfigInfo extendInstConfigInfo, final ResponseCallback<ServiceResponse> callback){
        JsonRequest jsonRequest = new JsonRequest<ServiceResponse>(getServicePath(), "inst/extendInstConfigs", ServiceResponse.class);
        jsonRequest.setHandler(mHandler);
        jsonRequest.setCallback(callback);
        jsonRequest.setJsonBody(extendInstConfigInfo);
        jsonRequest.setRequestConfig(HttpRequests.newPut());
        RunInThread(jsonRequest);
    }

    /**
     * institutionId is sent as parentInstId, and course is sent as the fixed int 80 on every call.
     * instInfo is the JSON body of the POST.
     */
    public void createBranchInstitution(final String institutionId, final gson_InstInfo instInfo, final ResponseCallback<ServiceResponse> callback){
        JsonRequest createInstRequest = new JsonRequest<ServiceResponse>(getServicePath(), "inst/CreateBranchInstV2", ServiceResponse.class);
        createInstRequest.setHandler(mHandler);
        createInstRequest.setCallback(callback);
        createInstRequest.addParam("parentInstId",institutionId);
        createInstRequest.addIntParam("course",80);
        createInstRequest.setJsonBody(instInfo);
        createInstRequest.setRequestConfig(HttpRequests.newPost());
        RunInThread(createInstRequest);
    }

    // The names this service's callers use for the calls above.

    public void updateExtendInstConfig(Gson_ExtendInstConfigInfo extendInstConfigInfo, ResponseCallback<ServiceResponse> callback) {
        updateExtendInstConfigs(extendInstConfigInfo, callback);
    }

    /**
     * Both of these names reach the same extendInstConfigs PUT.
     */
    public void updateInstConfig(Gson_ExtendInstConfigInfo extendInstConfigInfo, ResponseCallback<ServiceResponse> callback) {
        updateExtendInstConfigs(extendInstConfigInfo, callback);
    }
}
