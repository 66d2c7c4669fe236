package com.pelvaro.wing.types;

/**
 * A network host.
 */
public class Address {

    private String host;

    public Address(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * @return the host text
     */
    public String toString() {
        return host;
    }
}
