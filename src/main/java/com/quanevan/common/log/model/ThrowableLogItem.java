/*
 * Captures a throwable's class, message, stack trace and direct cause as public fields, for
 * AliLogBase to write as log fields.
 */
package com.quanevan.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;

import app.util.AppUtils;

public class ThrowableLogItem extends LogItemBase {
    public String exceptionName, exceptionDesc, stackTrace;
    public String causeExceptionName, causeExceptionDesc;

    public ThrowableLogItem(Throwable throwable) {
        super(true);
        // A null throwable leaves every field null.
        if (throwable != null) {
            exceptionName = throwable.getClass().getSimpleName();
            exceptionDesc = throwable.getMessage();

            if(throwable.getStackTrace() != null){
                stackTrace = AppUtils.stackTraceToString(throwable,6);
            }

            if (throwable.getCause() != null) {
                // The cause uses the fully qualified class name, while the outer exception uses
                // the simple name.
                causeExceptionName = throwable.getCause().getClass().getName();
                causeExceptionDesc = throwable.getCause().getMessage();
            }
        }
    }
}
