package com.pelvaro.wing.types;

/**
 * A host and port; a port of 0 means that none was given.
 */
public class ServiceAddress extends Address {

    /**
     * host of a port-only address, which shares the server's host
     */
    public static final String HOST_UNSPECIFIED = null;

    private int port;

    public ServiceAddress(String host, int port) {
        super(host);
        this.port = port;
    }

    public ServiceAddress(int port) {
        this(HOST_UNSPECIFIED, port);
    }

    public int getPort() {
        return port;
    }
}
