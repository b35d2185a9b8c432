/*
 * Fetches help content from the recommend service as a HelpResponse. loadHelp builds a GET
 * ServiceRunnable on the "help" path under the base URL from getServicePath. It sends filterType
 * as helpType and filterValue as courseType, adds a token header, passes the service's mHandler
 * with the callback, and hands the runnable to RunInThread. getHelp and getHelpUrl only forward to
 * loadHelp.
 */
package app.recommend;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.recommend.model.HelpResponse;

public class RecommendHelpService extends BaseService {
    public RecommendHelpService(Handler handler) {
        super(handler);
    }

    public String getServicePath(){
        return AppGlobals.serviceUrls.RecommendServiceBaseUrl;
    }

    public void loadHelp(String filterType, String filterValue, ResponseCallback<HelpResponse> callback){
        // Each call builds a new runnable, so concurrent requests do not share parameters.
        ServiceRunnable<HelpResponse> runnable = new ServiceRunnable<>(getServicePath(), "help", HelpResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(callback);
        runnable.addParam("helpType", filterType);
        runnable.addParam("courseType", filterValue);
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newGet());
        RunInThread(runnable);
    }

    /** The names the homework pages call for {@link #loadHelp}. */
    public void getHelp(String filterType, String filterValue, ResponseCallback<HelpResponse> callback){
        loadHelp(filterType, filterValue, callback);
    }

    public void getHelpUrl(String filterType, String filterValue, ResponseCallback<HelpResponse> callback){
        loadHelp(filterType, filterValue, callback);
    }
}
