package com.pelvaro.wing;

/**
 * Thrown by a provider or a launch.
 */
public class AccessTokenException extends Exception {

    public AccessTokenException(String message) {
        super(message);
    }
}
