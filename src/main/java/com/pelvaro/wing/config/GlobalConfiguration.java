/*
 * Plain mutable settings read by the transformer; each starts at zero, false or null until set.
 */
package com.pelvaro.wing.config;

/**
 * Settings of the host that the transformer reads.
 */
public class GlobalConfiguration {

    /**
     * These four network settings match the four values that IOConfig's constructor takes.
     */
    private int networkTimeoutMillis;
    private int networkRetries;
    private boolean socketPooling;
    private int numberOfPooledSockets;
    /**
     * ClientDeviceInfo.getAddress takes a flag of this kind; the tests expect trusting the
     * client's own address to change the route chosen.
     */
    private boolean trustClientSuppliedAddresses;
    /**
     * The tests set Normal here and expect it as the SSL connection mode of a gateway launch's
     * result.
     */
    private String requestClientSSLMode;

    public int getNetworkTimeoutMillis() {
        return networkTimeoutMillis;
    }

    public void setNetworkTimeoutMillis(int networkTimeoutMillis) {
        this.networkTimeoutMillis = networkTimeoutMillis;
    }

    public int getNetworkRetries() {
        return networkRetries;
    }

    public void setNetworkRetries(int networkRetries) {
        this.networkRetries = networkRetries;
    }

    public boolean getSocketPooling() {
        return socketPooling;
    }

    public void setSocketPooling(boolean socketPooling) {
        this.socketPooling = socketPooling;
    }

    public int getNumberOfPooledSockets() {
        return numberOfPooledSockets;
    }

    public void setNumberOfPooledSockets(int numberOfPooledSockets) {
        this.numberOfPooledSockets = numberOfPooledSockets;
    }

    public boolean getTrustClientSuppliedAddresses() {
        return trustClientSuppliedAddresses;
    }

    public void setTrustClientSuppliedAddresses(boolean trustClientSuppliedAddresses) {
        this.trustClientSuppliedAddresses = trustClientSuppliedAddresses;
    }

    public String getRequestClientSSLMode() {
        return requestClientSSLMode;
    }

    public void setRequestClientSSLMode(String requestClientSSLMode) {
        this.requestClientSSLMode = requestClientSSLMode;
    }
}
