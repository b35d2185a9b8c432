package com.quanevan.socket;

/**
 * A failure of the socket connection: connecting, sending or reading.
 */
public class SocketClientException extends Exception {

    public SocketClientException(String message) {
        super(message);
    }

    public SocketClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public SocketClientException(Throwable cause) {
        super(cause);
    }
}
