/*
 * Unchecked exception that flags institution-only or parent-only logic running under the wrong
 * product type. In debuggable builds the two static checks throw it, so the mistake stops the app.
 * In release builds they create and catch it only to print its stack trace, and execution carries
 * on.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.common.app.AppBootstrap;

public class AppTypeException extends RuntimeException {

    public AppTypeException() {
        super("代码对应AppType错误");
    }

    public AppTypeException(String message) {
        super(message);
    }

    public AppTypeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 机构端消息提示
     */
    public static void alertInstLogicOnly() {
        // Fires when isProduct7Independent is true; alertKidsLogicOnly fires on the opposite
        // condition.
        if (AppBootstrap.appRuntime.debuggable) {
            if (AppBootstrap.isProduct7Independent()) {
                throw new AppTypeException();
            }
        } else {
            if (AppBootstrap.isProduct7Independent()) {
                try {
                    throw new AppTypeException();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在家长端消息提示
     */
    public static void alertKidsLogicOnly() {
        if (AppBootstrap.appRuntime.debuggable) {
            if (!AppBootstrap.isProduct7Independent()) {
                throw new AppTypeException();
            }
        } else {
            if (!AppBootstrap.isProduct7Independent()) {
                try {
                    throw new AppTypeException();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
