// Stand-in for Tencent IM (V2TIM): told of a request's result, or of its error.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
