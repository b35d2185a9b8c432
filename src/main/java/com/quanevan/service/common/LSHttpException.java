package com.quanevan.service.common;

/**
 * The server answered with an HTTP status other than 200 or 401. code is that status; the message
 * holds the request body that was sent.
 */
public class LSHttpException extends Exception {
    public int code;

    public LSHttpException(int code, String message) {
        super("HTTP " + code + (message == null ? "" : ": " + message));
        this.code = code;
    }
}
