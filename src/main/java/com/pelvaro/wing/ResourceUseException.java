package com.pelvaro.wing;

/**
 * Thrown by a provider or a launch.
 */
public class ResourceUseException extends Exception {

    public ResourceUseException(String message) {
        super(message);
    }
}
