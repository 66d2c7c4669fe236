package com.pelvaro.wing.config;

/**
 * A way for a client to reach a launched server, as a ConnectionRoutingPolicy picks it.
 */
public interface ConnectionRoute {
}
