/*
 * Collects the API failures of one traced request into a log under the logicError topic and the
 * name "api". A single ApiErrorLogItem is built from the trace up front and refilled by each
 * addApiError call. Each exception is instead wrapped in its own item.
 */
package com.quanevan.service.common.log.alilog;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.ThrowableLogItem;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.RequestTrace;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.log.model.ApiErrorLogItem;

public class ApiLog extends AliLogBase {

    private ApiErrorLogItem mApiErrorLogItem;

    public ApiLog(RequestTrace trace) {
        super(eLogTopic.logicError, "api");
        mApiErrorLogItem = new ApiErrorLogItem(trace);
    }

    public void addApiError(String msg, ServiceResponse response) {
        if (response != null) {
            mApiErrorLogItem.setResponse(msg, response.code);
        } else {
            mApiErrorLogItem.setResponse(msg);
        }
        addLogItem(mApiErrorLogItem);
    }

    public void addApiException(Exception ex) {
        addLogItem(new ThrowableLogItem(ex));
    }

}
