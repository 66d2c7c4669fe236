package com.pelvaro.wing.types;

/**
 * How a client reaches a launched application.
 */
public enum AppAccessMethod {
    REMOTE,
    STREAMED
}
