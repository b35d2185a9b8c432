// Stand-in for Tencent AAI (cloud speech recognition): an error the recognition service answered with.
package com.tencent.aai.exception;

public class ServerException extends Exception {

    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
