/*
 * Asks the social service to initialize for the current user. It sends a token-authorized GET for
 * the Init method under the proxy path and passes the parsed InitSocialResponse to the caller's
 * callback.
 */
package app.api;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRequest;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.InitSocialResponse;

public class SocialInitService extends BaseService {
    public String getServicePath() {
        // The /proxy segment is appended to the configured social base URL on every call.
        return AppGlobals.serviceUrls.SocialServiceBaseUrl + "/proxy";
    }

    public SocialInitService(Handler handler) {
        super(handler);
    }

    public void initSocial(ResponseCallback<InitSocialResponse> callback) {
        ServiceRequest runnable = new ServiceRequest<>(getServicePath(), "Init", InitSocialResponse.class);
        runnable.setHandler(this.mHandler);
        runnable.setCallback(callback);
        // GET with no parameters or body; the token header is the only request data.
        runnable.setRequestConfig(HttpRequests.newGet());
        runnable.addTokenHeader();
        this.RunInThread(runnable);
    }

}
