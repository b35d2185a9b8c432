// Stand-in for Tencent AAI (cloud speech recognition): an error on this side of a request.
package com.tencent.aai.exception;

public class ClientException extends Exception {

    public final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + getMessage() + "}";
    }
}
