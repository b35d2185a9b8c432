package com.quanevan.service.common;

/**
 * The reply of one service call: onResult(reply, exception), as in ResponseCallback, which it is
 * under the name most callers use; services take either.
 */
public interface ServiceCallback<RESPONSE_TYPE> extends ResponseCallback<RESPONSE_TYPE> {
}
