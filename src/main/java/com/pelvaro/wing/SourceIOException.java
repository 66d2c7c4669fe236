package com.pelvaro.wing;

/**
 * Thrown when a source or a server cannot be read or reached.
 */
public class SourceIOException extends Exception {

    public SourceIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
