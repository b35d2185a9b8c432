package com.quanevan.service.common;

/**
 * 接口返回结果回调
 */
public interface ResponseCallback<RESPONSE_TYPE> {
    /**
     * 返回数据
     *
     * @param payload   原始数据
     * @param exception 异常
     */
    void onResult(RESPONSE_TYPE payload, Exception exception);
}
