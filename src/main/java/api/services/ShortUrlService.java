/*
 * Fetches a short link by posting a key to the signature service and returns the ShortUrlResponse
 * through the callback.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.ShortUrlResponse;
import com.quanevan.service.social.model.gsonShortUrlArgu;

/**
 * 短链接服务
 */
public class ShortUrlService extends BaseService {
    public ShortUrlService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return AppGlobals.serviceUrls.SignatureServiceBaseUrl;
    }

    /**
     * 获取短链接
     */
    public void getShortUrl(String shortUrlKey, ResponseCallback<ShortUrlResponse> responseCallback) {
        JsonRequest<ShortUrlResponse> runnable = new JsonRequest<>(this.getServicePath(), "shortUrl/getShortUrl", ShortUrlResponse.class);
        runnable.setHandler(mHandler);
        runnable.setCallback(responseCallback);
        // The key is wrapped twice, first in SignatureArgu and then in gsonShortUrlArgu, to form
        // the JSON body.
        runnable.setJsonBody(new gsonShortUrlArgu(new gsonShortUrlArgu.SignatureArgu(shortUrlKey)));
        runnable.addTokenHeader();
        runnable.setRequestConfig(HttpRequests.newPost());
        RunInThread(runnable);
    }
}
