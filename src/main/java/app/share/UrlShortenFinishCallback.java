/*
 * Once the content is prepared for the Wework key, requests a shortened form of its URL and then
 * sends the content straight to the app through ShareUtils.shareToWeworkDirect. The loading
 * indicator is dismissed when the reply arrives.
 */
package app.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ShortUrlResponse;

class UrlShortenFinishCallback implements ShareCallback {
    final BeforeShareListener outer;

    @Override
    public void onFinish(boolean availabe) {
        ServiceRegistry.mGroupService.getShortUrl(outer.data.getUrl(), (response, ex) -> {
            shareAfterUrlShorten(outer.activity, outer.data , response, ex);
        });
    }

    UrlShortenFinishCallback(BeforeShareListener outer) {
        this.outer = outer;
    }

    private static void shareAfterUrlShorten(BaseActivity activity, ShareData data, ShortUrlResponse response, Exception ex){
        activity.dismissLoading();
        String url = data.getUrl();
        // The short URL replaces the stored one only when handleResponse accepts the reply; on an
        // error the original long URL is kept and the share still goes ahead.
        if (ErrorHandler.handleResponse(activity, response, ex, "", false, false)) {
            url = response.shortUrlArgu.shortUrl;
            //重新设置 url
            data.setUrl(url);
        }
        ShareUtils.shareToWeworkDirect(activity, data);

    }
}
