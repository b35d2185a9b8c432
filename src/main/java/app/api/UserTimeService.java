/*
 * Sends one kind of authenticated JSON request, named "UserTime", to the user service and passes
 * the ServiceResponse to the caller's callback. Every public method, whatever its name, passes its
 * arguments unchanged to requestUserTime. That method builds the request against getServicePath(),
 * attaches the Handler given to the constructor and hands the request to the base class's
 * RunInThread.
 */
package app.api;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.gson_UserTimeArgu;

public class UserTimeService extends BaseService {
    private String apiPath="transaction";

    public UserTimeService(Handler mHandler) {
        super(mHandler);
    }

    public void requestUserTime(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback){

        // The target is the user service base URL plus "/transaction"; "UserTime" is the operation
        // name, and ServiceResponse is the class the reply is read into.
        JsonRequest request = new JsonRequest(getServicePath(), "UserTime", ServiceResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setJsonBody(new gson_UserTimeArgu(args));
        // The request is configured as a GET and the token header is added last, so every setting
        // is in place before RunInThread receives the request.
        request.setRequestConfig(HttpRequests.newGet());
        request.addTokenHeader();
        RunInThread(request);

    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.UserServiceBaseUrl + "/" + apiPath;
    }

    // The names the screens use for the same request: setting a user's (or several users')
    // time of validity.

    public void setUserTime(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }

    public void setUsersValidity(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }

    public void setValidity(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }

    public void updateValidity(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }

    public void updateUserTime(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }

    public void updateUserValidity(SUserTimeArgu args, ResponseCallback<ServiceResponse> callback) {
        requestUserTime(args, callback);
    }
}
