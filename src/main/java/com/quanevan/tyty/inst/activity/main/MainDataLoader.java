/*
 * Loads what the main screen needs through the service registry and keeps an external token for
 * callers. start requests picture frames and backgrounds together and stores each accepted result
 * in the app-wide runtime. fetchValue answers from cachedValue when it holds text. Otherwise it
 * asks the session service, either at once or after a delay with a bounded number of retries;
 * reload clears the cache first. Module sub-data is fetched by item and, when it has entries,
 * handed to the content manager screen.
 */
package com.quanevan.tyty.inst.activity.main;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.external.ExternalResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ContentManagerActivity;

import java.util.List;

import callback.ValueCallback2;

import resource.SkinUtils;

public class MainDataLoader {

    protected final int maxRetries = 3;
    private BaseActivity activity;

    public MainDataLoader(BaseActivity activity) {
        this.activity = activity;
    }

    private void showLoading() {
        if (activity != null) {
            activity.showLoadingOnUi();
        }
    }

    private void dismissLoading() {
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    private void onPictureFrameLoaded(PictureFrameResponse response, Exception e) {
        // The loader is dismissed before the result is checked, so it closes on failure as well.
        dismissLoading();
        if (ErrorHandler.handleError(getActivity(), response, e)) {
            // Only an accepted response is stored, and it goes into the shared app runtime rather
            // than into this loader.
            AppBootstrap.appRuntime.pictureFrames = response.pictureFrame;
        }
    }

    private void onBackgroundLoaded(PictureBgResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleError(getActivity(), response, e)) {
            AppBootstrap.appRuntime.pictureBgs = response.background;
        }
    }

    protected void loadPictureResources() {
        showLoading();
        ServiceRegistry.videoService.getPictureFrames(0, 0, this::onPictureFrameLoaded);
        ServiceRegistry.videoService.getBackgrounds(0, 0, this::onBackgroundLoaded);
    }

    /** Loads the picture frame and background the main screen draws (when the subject model has them). */
    public void start() {
        loadPictureResources();
    }

    /** Drops the cached external token and fetches a fresh one, as fetchValue does. */
    public void reload(ValueCallback2<String> callback, int remainingRetries, boolean withDelay) {
        // Clearing first makes fetchValue skip its cached answer and go on to request a token.
        setCachedValue(null);
        fetchValue(callback, remainingRetries, withDelay);
    }

    /**
     * Null before the first token and after reload; the delivery methods read it directly.
     */
    private String cachedValue;

    /**
     * 获取token
     *
     * @param callback 回调函数
     * @param remainingRetries 剩余重试次数
     * @param withDelay 是否使用延迟
     */
    protected void fetchValue(final ValueCallback2<String> callback, final int remainingRetries, final boolean withDelay) {
        // 如果已有缓存值，立即交付
        if (!TextUtils.isEmpty(cachedValue)) {
            if (callback != null) {
                callback.onValue(cachedValue);
            }
            // With a token cached, no request is made, and remainingRetries and withDelay play no
            // part.
            return;
        }

        // 根据withDelay参数决定是否延迟重试
        if (withDelay) {
            // 延迟重试
            AppBootstrap.appRuntime.eventBus.postDelayed(() -> retryDeliver(callback, remainingRetries, withDelay), 300);
        } else {
            // 直接请求服务器
            fetchToken((value) -> deliverValue(callback, value));
        }
    }

    /**
     * 延迟后重试交付值
     */
    private void retryDeliver(final ValueCallback2<String> callback, final int remainingRetries, final boolean withDelay) {
        // 如果仍然没有值，重新请求
        if (TextUtils.isEmpty(cachedValue)) {
            // The cache is checked again after the delay because another request may have filled
            // it. Only if it is still empty is a token fetched, and deliverCachedOrRetry then
            // decides whether to retry.
            fetchToken((value) -> deliverCachedOrRetry(callback, remainingRetries, withDelay, value));
        } else {
            // 有缓存值，直接交付
            if (callback != null) {
                callback.onValue(cachedValue);
            }
        }
    }

    /**
     * 交付缓存值或继续重试
     */
    private void deliverCachedOrRetry(final ValueCallback2<String> callback, final int remainingRetries, final boolean withDelay, String newValue) {
        // 优先使用新值
        if (!TextUtils.isEmpty(newValue)) {
            // Empty results are not cached, so a failed fetch (onTokenLoaded passes an empty
            // string) leaves the cache empty and leads to the retry branch.
            setCachedValue(newValue);
        }

        // 有可用值，交付
        if (!TextUtils.isEmpty(cachedValue)) {
            if (callback != null) {
                callback.onValue(cachedValue);
            }
        }
        // 仍无值，尝试重试
        else if (remainingRetries > 0) {
            // Retries go back through fetchValue with one fewer attempt, waiting again when
            // withDelay is set. Starting at 2 with withDelay true and every fetch failing gives
            // three fetches (2, 1, 0) before the callback receives the still-empty cache.
            fetchValue(callback, remainingRetries - 1, withDelay);
        }
        // 重试次数用尽
        else {
            if (callback != null) {
                // When the retries are used up, the callback still runs, with a cache that is null
                // or an empty string.
                callback.onValue(cachedValue);
            }
        }
    }

    /**
     * 直接交付值
     */
    private void deliverValue(final ValueCallback2<String> callback, String value) {
        // 更新缓存
        if (TextUtils.isEmpty(cachedValue)) {
            // The immediate path never retries. The fetched value, even an empty one from a
            // failure, is cached only if nothing is cached yet, and the callback gets the fetched
            // value itself.
            setCachedValue(value);
        }

        // 交付值
        if (callback != null) {
            callback.onValue(value);
        }
    }

    /**
     * 线程安全地设置缓存值
     */
    private synchronized void setCachedValue(String value) {
        cachedValue = value;
    }

    private BaseActivity getActivity() {
        return activity;
    }

    /**
     * 请求token
     *
     * @param callback 回调函数
     */
    private void fetchToken(ValueCallback2<String> callback) {
        // Reads ids and codes from the global user session and settings, so these must be loaded
        // before a token is requested.
        ServiceRegistry.sessionService.getExternalToken(
                AppBootstrap.userSession.profile.instId,
                AppBootstrap.userSession.profile.userId,
                AppBootstrap.userSession.institution.code,
                AppBootstrap.appSettings.userConfig.serverIdUser,
                (response, e) -> onTokenLoaded(callback, response, e));
    }

    private void onTokenLoaded(ValueCallback2<String> callback, ExternalResponse response, Exception e) {
        // An accepted response passes its token on. Otherwise the callback gets an empty string,
        // which the callers treat as no token, and the exception message, if any, is logged.
        if (ErrorHandler.handleResponse(getActivity(), response, e, "获取token", false, true)) {
            if (callback != null) {
                callback.onValue(response.token);
            }
        } else {
            if (callback != null) {
                callback.onValue("");
            }
            LSLogUtils.dAli("西瓜获取Token失败 ：" + (e != null ? e.getMessage() : null));
        }
    }

    // 子装配数据请求
    protected void loadSubassemblyData(SubassemblyBean item, String firstId, String secondId) {
        // The request is keyed by item id, the user's role as text and the template type. firstId
        // and secondId are not sent and only reach the result handler.
        ServiceRegistry.videoService.getModuleSubData(item.id, AppBootstrap.userSession.profile.role.toString(), AppBootstrap.appRuntime.getNoveltyConfig().template.templateType, (response, e) -> onSubDataLoaded(firstId, secondId, response, e));
    }

    private void onSubDataLoaded(String firstId, String secondId, ManagerModuleSubDataResponse response, Exception e) {
        if (ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            List<SubassemblyBean> list = response.subassemblys;
            // Opens the content manager only when the accepted response has at least one sub-item;
            // a null or empty list does nothing.
            if (list != null && list.size() > 0) {
                ContentManagerActivity.startWithResponse(getActivity(), response, firstId, secondId);
            }
        }
    }
}
