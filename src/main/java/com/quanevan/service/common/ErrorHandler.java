/*
 * Turns the outcome of a service call, a ServiceResponse, an exception or both, into a success
 * flag and, when asked, a toast. Every public handle method ends up in handleResponse. They differ
 * only in the context used (one passed in or the top activity), the message prefix and which
 * prompts are on. Invalid-token and user-expired failures are not toasted but posted as callback
 * events carrying the server message, and offline responses fail silently. Exceptions are turned
 * into display text through a table keyed by exception class name, which is built on first use.
 */
package com.quanevan.service.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.service.R;
import com.quanevan.service.common.global.AppGlobals;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import resource.SkinUtils;

/**
 * 处理请求返回的数据
 */
public class ErrorHandler {

    /**
     * Returns true only for a non-null response flagged as an invalid token, after posting event
     * 1001 with the response message. Any other response, or null, gives false.
     */
    public static boolean handleInvalidToken(final ServiceResponse response) {
        if (response == null) {
            return false;
        }
        if (response.isInvalidToken()) {
            // 弹出重新登录的提示；
            AppRuntime.instance.callbackManager.sendWithObject(1001, response.message);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理网络返回的错误
     */
    public static boolean handleError(Context context, final ServiceResponse response, Exception ex) {
        // The empty prefix selects the default get-data text, and both prompts are off. So this
        // only computes the success flag and posts the token and expiry events.
        return handleResponse(context, response, ex, "", false, false);
    }

    /**
     * 处理网络返回数据的响应情况
     *
     * @param response      接口返回的信息
     * @param ex            异常
     * @param msgHeader     提示的前缀
     * @param successPrompt 是否显示成功提示
     * @param errorPrompt   是否显示错误提示
     * @return 是否成功
     */
    @SuppressLint("DefaultLocale")
    public static boolean handleResponse(Context context, final ServiceResponse response, Exception ex, String msgHeader, boolean successPrompt, boolean errorPrompt) {
        boolean result = true;
        String text;
        int duration = Toast.LENGTH_SHORT;
        // A null or empty prefix falls back to the default get-data string. The prefix only shows
        // up in the success text and in the fallback text for unmapped exceptions.
        if (msgHeader == null || msgHeader.isEmpty()) {
            msgHeader = SkinUtils.getString(R.string.message_tst_get_data);
        }
        // Success means no exception and either no response or a response reporting success, so a
        // null response with no exception counts as success.
        if (ex == null && (response == null || response.isSucess())) {
            if (!successPrompt) {
                return result;
            }
            // English puts a space between the prefix and the success word; other languages join
            // them directly.
            if (AppGlobals.app.language == eLan.en) {
                text = msgHeader + " " + SkinUtils.getString(R.string.message_tst_success);
            } else {
                text = msgHeader + SkinUtils.getString(R.string.message_tst_success);
            }
        } else {
            result = false;
            // Error toasts stay on screen longer than success toasts.
            duration = Toast.LENGTH_LONG;
            // When both a response and an exception are given, the response decides the text, and
            // the exception is neither mapped nor printed.
            if (response != null) {
                if (response.isOfflineMode()) {
                    return false;
                }
                // Server-internal errors and responses without a message get the generic retry
                // text tagged with the server code, e.g. code 7 gives " code: S7". They are
                // toasted even when errorPrompt is false.
                if (response.isServiceInternalError() || response.message == null) {
                    text = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later) + String.format(" code: S%d", response.code);
                    errorPrompt = true;
                } else if (response.isInvalidToken()) {//token失效
                    // Token and user-expiry failures return before any toast; the event (1001 or
                    // 5104) carries the server message in place of a toast.
                    AppRuntime.instance.callbackManager.sendWithObject(1001, response.message);
                    return false;
                } else if (response.isUserExpired()) {
                    AppRuntime.instance.callbackManager.sendWithObject(5104, response.message);
                    return false;
                } else {
                    text = response.message;
                }
            } else if (ex != null) {
                text = getErrorMessage(ex, msgHeader);
                ex.printStackTrace();
            } else {
                text = "";
            }
        }
        // A toast is shown only for the outcome whose prompt flag is set. It uses the application
        // context, so it is not tied to the activity passed in.
        if ((successPrompt && result) || (errorPrompt && !result)) {
            if (context != null) {
                context = context.getApplicationContext();
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        return result;
    }

    /**
     * Runs against the activity on top with the error prompt on and no success prompt. It returns
     * false without looking at the response when no activity is on top.
     */
    public static boolean handleErrorInActivity(final ServiceResponse response, Exception ex, String msgHeader) {
        BaseActivity topActivity = AppRuntime.instance.activityManager.getTopActivity();
        if (topActivity != null) {
            return handleErrorWithMessage(topActivity, response, ex, msgHeader);
        }
        return false;
    }

    /**
     * Same as handleResponse but uses the top activity; it returns false when there is none, even
     * for a successful response.
     */
    public static boolean handleResponseInActivity(final ServiceResponse response, Exception ex, String msgHeader, boolean successPrompt, boolean errorPrompt) {
        BaseActivity topActivity = AppRuntime.instance.activityManager.getTopActivity();
        if (topActivity != null) {
            return handleResponse(topActivity, response, ex, msgHeader, successPrompt, errorPrompt);
        }
        return false;
    }

    /**
     * Maps an exception class name to ready display text. It stays null until getErrorMessage
     * first handles an exception other than LSHttpException.
     */
    private static Map<String, String> codeMessages;

    public static String getErrorMessage(Exception ex, String msgHeader) {
        String text;
        // LSHttpException gets the generic retry text with its own code, e.g. code 404 gives "
        // code: E404".
        if (ex instanceof LSHttpException) {
            ex.getMessage();
            int code = ((LSHttpException) ex).code;
            String codeString = String.format(" code: E%d", code);
            text = SkinUtils.getString(R.string.message_tst_network_connect_fail_try_it_later) + codeString;
        } else {
            // Filled lazily, so the skin strings are read only when an exception first needs
            // mapping.
            if (codeMessages == null) {
                codeMessages = new HashMap<>();
                registerErrorMessage(TimeoutException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1001);
                registerErrorMessage(HttpRetryException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1002);//HTTP 请求重连发生异常。
                registerErrorMessage(ConnectException.class, SkinUtils.getString(R.string.message_tst_server_busy_try_it_later), -1003);
                registerErrorMessage(NoRouteToHostException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1004);//无法连接服务器
                registerErrorMessage(UnknownHostException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1005);//无法找到服务器
                registerErrorMessage(ProtocolException.class, SkinUtils.getString(R.string.message_tst_ininvalid_procotol), -1006);//无效的传输协议
                registerErrorMessage(FileNotFoundException.class, SkinUtils.getString(R.string.message_tst_file_not_found), -1007);//文件未找到
                registerErrorMessage(JsonSyntaxException.class, SkinUtils.getString(R.string.message_tst_found_not_server_switch_network_restart), -1008); //    json解析异常
            }
            // Lookup is by exact class name, so a subclass of a registered exception is not
            // matched. It gets the fallback: prefix, fail word and the simple class name.
            String errorCodeMessage = codeMessages.get(ex.getClass().getName());
            text = errorCodeMessage != null ? errorCodeMessage : (msgHeader + SkinUtils.getString(R.string.message_tst_fail_sub) + ex.getClass().getSimpleName());
        }
        return text;
    }

    public static void registerErrorMessage(Class<?> e, String message, int code) {
        // Stores the message with the code, e.g. code -1003 gives "<message> code: E-1003".
        // Registering the same class again replaces the earlier text. It writes into codeMessages,
        // which getErrorMessage creates.
        String messageText = String.format("%s code: E%d", message, code);
        codeMessages.put(e.getName(), messageText);
    }

    /**
     * The C, D and E variants differ only in the string resource used as prefix. All of them show
     * errors and never a success prompt.
     */
    public static boolean handleErrorWithPromptC(Context context, final ServiceResponse response, Exception ex) {
        return handleErrorAndShow(context, response, ex, SkinUtils.getString(R.string.tst_c_jian), false);
    }

    public static boolean handleErrorWithPromptD(Context context, final ServiceResponse response, Exception ex) {
        return handleErrorAndShow(context, response, ex, SkinUtils.getString(R.string.tst_x_gai), false);
    }

    public static boolean handleErrorWithPromptE(Context context, final ServiceResponse response, Exception ex) {
        return handleErrorAndShow(context, response, ex, SkinUtils.getString(R.string.descrip_q_qiu), false);
    }

    public static boolean handleErrorWithMessage(Context context, final ServiceResponse response, Exception ex, String message) {
        return handleErrorAndShow(context, response, ex, message, false);
    }

    /**
     * errorPrompt is always on here; whether success is toasted is up to the caller.
     */
    public static boolean handleErrorAndShow(Context context, final ServiceResponse response, Exception ex, String msgHeader, boolean successPrompt) {
        return handleResponse(context, response, ex, msgHeader, successPrompt, true);
    }

    public static boolean isValidValue(String serviceId) {
        // Null, empty and "0" are invalid; values such as "00" or "12" pass.
        return !TextUtils.isEmpty(serviceId) && !serviceId.equals("0");
    }
}
