package com.ralreza.prototype.error;

/**
 * The server answered, but not with success; the message is the server's.
 */
public class NetworkException extends Exception {

    /**
     * ErrorHandler shows this message to the user as it is.
     */
    public NetworkException(String message) {
        super(message);
    }
}
