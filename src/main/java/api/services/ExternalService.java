/*
 * Exchanges a code and user details for a token by sending a POST to getToken under the /external
 * path of the external service base URL. The caller's ResponseCallback receives an
 * ExternalResponse.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.external.ExternalResponse;
import com.quanevan.service.social.model.external.eExternalType;
import com.quanevan.service.social.model.external.gson_ExternalUserArgu;

public class ExternalService extends BaseService {
    // 获取第三方Token
    public void getExternalToken(String code,String phoneNumber,String name,String gender,ResponseCallback<ExternalResponse> callback){
        // code, phoneNumber, name and gender go into the JSON body. externalType is a param fixed
        // to eExternalType.watermelon, so every call names that same type.
        JsonRequest<ExternalResponse> request = new JsonRequest<>(getServicePath(), "getToken", ExternalResponse.class);
        request.setJsonBody(new gson_ExternalUserArgu(code,phoneNumber,name,gender));
        request.addParam("externalType", eExternalType.watermelon.toString());
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newPost());
        request.addTokenHeader();
        RunInThread(request);
    }

    public ExternalService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        // Uses ExternalServiceBaseUrl, not the social base the other services use, and reads it on
        // each call.
        return AppGlobals.serviceUrls.ExternalServiceBaseUrl + "/external";
    }
}
