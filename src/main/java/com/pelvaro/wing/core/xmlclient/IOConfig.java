/*
 * Holds the timeout, retry count, pooling switch and pool size that STAClientImpl reads; the
 * adaptor argument is not kept.
 */
package com.pelvaro.wing.core.xmlclient;

import com.pelvaro.wing.StaticEnvironmentAdaptor;

/**
 * Network settings of an XML client; retries are the tries after the first.
 */
public class IOConfig {

    /**
     * Used both as the connect timeout and as the read timeout of each socket.
     */
    private int timeoutMillis;
    /**
     * Tries after the first, so 2 means up to three tries per authority.
     */
    private int retries;
    private boolean socketPooling;
    /**
     * Cap on idle sockets kept across all authorities; 0 keeps none.
     */
    private int pooledSockets;

    public IOConfig(int timeoutMillis, int retries, boolean socketPooling, int pooledSockets,
                    StaticEnvironmentAdaptor adaptor) {
        this.timeoutMillis = timeoutMillis;
        this.retries = retries;
        this.socketPooling = socketPooling;
        this.pooledSockets = pooledSockets;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRetries() {
        return retries;
    }

    public boolean getSocketPooling() {
        return socketPooling;
    }

    public int getPooledSockets() {
        return pooledSockets;
    }
}
