/*
 * Turns a service call's outcome (a ServiceResponse, an Exception, or both) into a success flag,
 * and optionally shows a message on a BaseView. The handle* methods only choose a description and
 * the showSuccess and showError flags, then delegate to processResult. processResult settles
 * offline, invalid-token and expired-user codes without showing anything. It builds error text
 * from the response or from getErrorMessage, which fills a shared exception-to-text map on first
 * use through putErrorMapping.
 */
package com.quanevan.service.common;

import android.annotation.SuppressLint;

import com.google.gson.JsonSyntaxException;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.service.R;
import com.quanevan.service.common.global.AppGlobals;
import resource.SkinUtils;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class ErrorMessages {
    /**
     * With showError false, failures stay silent except an internal-error or null-message
     * response, whose branch in processResult turns showError on.
     */
    public static boolean handleResult(BaseView vi, ServiceResponse response, Exception e) {
        return processResult(vi, response, e, "", false, false);
    }

    public static boolean handleResultWithDefaultDesc(BaseView vi, ServiceResponse response, Exception e) {
        String defaultDesc = SkinUtils.getString(R.string.descrip_q_qiu);
        return handleResultAndShowError(vi, response, e, defaultDesc, false);
    }

    public static boolean handleResultWithDesc(BaseView vi, ServiceResponse response, Exception e, String desc) {
        return handleResultAndShowError(vi, response, e, desc, false);
    }

    public static boolean handleResultAndShowError(BaseView vi, ServiceResponse response, Exception e, String desc, boolean showSuccess) {
        boolean showError = true;
        return processResult(vi, response, e, desc, showSuccess, showError);
    }

    /**
     * Returns true only when e is null and the response is null or has code 0, so a call with
     * neither counts as success. For example, a response with code -1 and no exception gets the
     * network-failure text plus " code: S-1" and is shown as a long message, even when called
     * through handleResult.
     */
    @SuppressLint("DefaultLocale")
    public static boolean processResult(BaseView vi, ServiceResponse response, Exception e, String desc, boolean showSuccess, boolean showError) {
        String msg;
        // The fallback description also prefixes the success message built below.
        if (desc == null || desc.isEmpty()) desc = SkinUtils.getString(R.string.message_tst_get_data);
        boolean success = false;
        boolean isError = false;
        if (e != null || (response != null && !response.isSucess())) {
            if (response == null) {
                msg = (e != null) ? getErrorMessage(e, desc) : "";
                if (e != null) {
                    e.printStackTrace();
                }
                isError = true;
            } else if (response.isOfflineMode()) {
                // Offline responses (code -9999) return false with nothing shown, whatever the
                // flags say.
                return success;
            } else if (response.isServiceInternalError() || response.message == null) {
                msg = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later) + String.format(" code: S%d", response.code);
                showError = true;
                isError = true;
            } else {
                // Invalid-token and expired-user responses show nothing here; their message goes
                // to the runtime callback manager under ids 1001 and 5104, and the call returns
                // false.
                if (response.isInvalidToken()) {
                    // 无效token
                    AppRuntime.instance.callbackManager.sendWithObject(1001, response.message);
                    return success;
                } else if (response.isUserExpired()) {
                    AppRuntime.instance.callbackManager.sendWithObject(5104, response.message);
                    return success;
                } else {
                    msg = response.message;
                    isError = true;
                }
            }
        } else {
            success = true;
            if (!showSuccess) return success;
            if (AppGlobals.app.appInfo.language != eLan.en) {
                msg = desc + SkinUtils.getString(R.string.message_tst_success);
            } else {
                msg = desc + " " + SkinUtils.getString(R.string.message_tst_success);
            }
        }
        // Every failure that reaches here has isError set, so errors show as long messages and
        // successes as short ones; a null view only skips the display, not the return value.
        if ((showSuccess && success) || (showError && !success)) {
            if (vi != null) {
                if (!isError) {
                    vi.showShortMessage(msg);
                } else {
                    vi.showLongMessage(msg);
                }
            }
        }
        return success;
    }

    public static String getErrorMessage(Exception e, String desc) {
        String message;
        if (e instanceof LSHttpException) {
            String msg = e.getMessage();
            message = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later) + String.format(" code: E%d", ((LSHttpException) e).code);
        } else {
            // The map is built on first use and looked up by exact class name, so an unlisted type
            // such as SocketTimeoutException, or a subclass of a listed one, gets the fallback
            // text below.
            if (errorMessageMap == null) {
                errorMessageMap = new HashMap<String, String>();

                putErrorMapping(TimeoutException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1001);

                putErrorMapping(HttpRetryException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1002);

                putErrorMapping(ConnectException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1003);

                putErrorMapping(NoRouteToHostException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1004);

                putErrorMapping(UnknownHostException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1005);

                putErrorMapping(ProtocolException.class, SkinUtils.getString(R.string.message_tst_ininvalid_procotol), -1006);

                putErrorMapping(FileNotFoundException.class, SkinUtils.getString(R.string.message_tst_file_not_found), -1007);

                putErrorMapping(JsonSyntaxException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1008);
            }

            message = errorMessageMap.get(e.getClass().getName());
            if (message == null) {
                message = desc + SkinUtils.getString(R.string.message_tst_fail_sub) + e.getClass().getSimpleName();
            }
        }
        return message;
    }

    private static Map<String, String> errorMessageMap;

    /**
     * Stores "text code: E<code>" under the class's full name, e.g. " code: E-1001" after the busy
     * text for TimeoutException. It needs errorMessageMap to exist already and replaces any
     * earlier entry for the same class.
     */
    public static void putErrorMapping(Class<?> clazz, String text, int code) {
        String message = String.format("%s code: E%d", text, code);
        errorMessageMap.put(clazz.getName(), message);
    }
}
