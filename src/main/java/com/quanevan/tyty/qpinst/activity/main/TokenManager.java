/*
 * Fetches and caches an external token through sessionService, and separately loads picture frames
 * and backgrounds into appRuntime. requestToken answers at once from a non-empty cache. Otherwise
 * it either fetches once, or waits 300 ms and fetches with retries. A failed fetch reports an
 * empty string to the caller.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.external.ExternalResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.ValueCallback2;

public class TokenManager {

    /**
     * Once this holds a non-empty value, every requestToken call returns it without a network
     * call.
     */
    private String token;

    public TokenManager(BaseActivity activity)
    {
        this.activity = activity;
    }
    private BaseActivity getActivity(){
        return this.activity;
    }
    private BaseActivity activity;

    public final int maxRetryCount = 3;

    /**
     * retryCount only matters on the ignoreOpenParam path; the direct path fetches exactly once.
     */
    public void requestToken(ValueCallback2<String> callBack, int retryCount, boolean ignoreOpenParam){
        if(!TextUtils.isEmpty(this.token)){
            if(callBack!=null){
                callBack.onValue(token);
            }
            return;
        }

        if (ignoreOpenParam) {
            // Example with retryCount 3: each failed fetch re-enters here with 2, 1, then 0,
            // giving four fetches at least 300 ms apart before the callback gets the cached value.
            AppBootstrap.appRuntime.eventBus.postDelayed(() -> {
                waitForToken(callBack, retryCount, ignoreOpenParam);
            }, 300);
        }else {
            fetchTokenFromServer(token-> {
                handleLoadedToken(callBack,token);
            });
        }
    }

    private void waitForToken(ValueCallback2<String> callBack, int retryCount, boolean ignoreOpenParam) {
        // Re-checks the cache because another request may have stored a token during the delay.
        if (TextUtils.isEmpty(token)) {
            this.fetchTokenFromServer(token -> {
                handleTokenResult(callBack, retryCount, ignoreOpenParam, token);
            });
        } else {
            if (callBack != null) {
                callBack.onValue(token);
            }
        }
    }

    private void fetchTokenFromServer(ValueCallback2<String> vc) {
        ServiceRegistry.sessionService.getExternalToken(AppBootstrap.userSession.profile.instId, AppBootstrap.userSession.profile.userId, AppBootstrap.userSession.institution.code, AppBootstrap.appSettings.userConfig.serverIdUser, (r, e) -> {
            this.onExternalTokenResult(vc, r, e);
        });
    }

    /**
     * Only fills an empty cache, so the first stored token wins. The caller still gets the freshly
     * fetched value, which is "" on failure.
     */
    private void handleLoadedToken(ValueCallback2<String> callBack,String token){
        if(TextUtils.isEmpty(this.token)){
            setToken(token);
        }
        if(callBack!=null){
            callBack.onValue(token);
        }
    }


    /**
     * Success is judged on the cache, not the argument, so a token stored by another request also
     * ends the retries.
     */
    private void handleTokenResult(ValueCallback2<String> callBack, int retryCount, boolean ignoreOpenParam, String token) {
        if (!TextUtils.isEmpty(token)) {
            setToken(token);
        }

        if (!TextUtils.isEmpty(this.token)) {
            if (callBack != null) {
                callBack.onValue(this.token);
            }
        } else {
            if (retryCount > 0) {
                requestToken(callBack, retryCount - 1, ignoreOpenParam);
            } else {
                if (callBack != null) {
                    callBack.onValue(this.token);
                }
            }
        }
    }

    /**
     * Hides the loading indicator before checking the response, so it is dismissed on failure too.
     */
    private void onPictureFrameResult(PictureFrameResponse r, Exception e) {
        this.hideLoading();
        if (!ResponseChecker.handleError(this.getActivity(), r, e)) {
            return;
        }

        AppBootstrap.appRuntime.pictureFrames = r.pictureFrame;

    }

    private void onPictureBgResult(PictureBgResponse r, Exception e) {
        this.hideLoading();
        if (!ResponseChecker.handleError(this.getActivity(), r, e)) {
            return;
        }

        AppBootstrap.appRuntime.pictureBgs = r.background;

    }

    private void onExternalTokenResult(ValueCallback2<String> callBack, ExternalResponse r, Exception e) {
        // On failure the callback gets "" rather than null, which the retry path treats as empty
        // and retries on.
        if (!ResponseChecker.handleResponse(this.getActivity(), r, e, "获取token", false, true)) {
            if (callBack != null) {
                callBack.onValue("");
            }
            LSLogUtils.dAli("西瓜获取Token失败 ：" + (e != null ? e.getMessage() : ""));
            return;
        }

        if (callBack != null) {
            callBack.onValue(r.token);
        }
    }

    // 设置token（线程安全）
    private synchronized void setToken(String token) {
        this.token = token;
    }

    private void showLoading(){
        if(this.activity!=null)
        {
            this.activity.showLoadingOnUi();
        }
    }
    private void hideLoading(){
        if(this.activity!=null)
        {
            this.activity.dismissLoading();
        }
    }
    /**
     * One loading indicator covers two requests sent in parallel; each result handler dismisses
     * it, so the first response to arrive hides it.
     */
    public void loadPictureResources() {
        showLoading();
        ServiceRegistry.videoService.getPictureFrame(0,0, ( r,  e)->this.onPictureFrameResult(r,e));
        ServiceRegistry.videoService.getBackgrounds(0, 0,( r,  e)->this.onPictureBgResult(r,e));
    }
}
