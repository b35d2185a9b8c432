/*
 * Sends one conversion request to the conversion service. getServicePath joins the configured base
 * URL and conversionPath, and convert wraps the argument for JSON. It then sends it as a
 * token-authorized POST through RunInThread, and the reply is parsed as DcpConversionArguResponse
 * and handed to the callback.
 */
package app.api;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonServiceRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.DcpConversionArgu;
import com.quanevan.service.user.model.DcpConversionArguResponse;
import com.quanevan.service.user.model.gson_DcpConversionArgu;

public class ConversionService extends BaseService {

    public ConversionService(Handler handler) {
        super(handler);
    }

    /**
     * Read on every getServicePath call, so a change here moves all later requests.
     */
    private String conversionPath = "conversion";

    public String getServicePath() {
        return AppGlobals.serviceUrls.ConversionServiceBaseUrl + "/" + conversionPath;
    }

    public void convert(DcpConversionArgu dcpConversionArgu, ResponseCallback<DcpConversionArguResponse> callBack) {
        // "Convert" names the remote method under the path.
        JsonServiceRequest jsonRequest = new JsonServiceRequest<>(getServicePath(), "Convert", DcpConversionArguResponse.class);
        jsonRequest.setHandler(this.mHandler);
        jsonRequest.setCallback(callBack);
        gson_DcpConversionArgu gson_dcpConversionArgu = new gson_DcpConversionArgu(dcpConversionArgu);
        jsonRequest.setJsonBody(gson_dcpConversionArgu);
        jsonRequest.setRequestConfig(HttpRequests.newPost());
        jsonRequest.addTokenHeader();
        RunInThread(jsonRequest);
    }
}
