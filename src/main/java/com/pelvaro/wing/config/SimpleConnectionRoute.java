package com.pelvaro.wing.config;

/**
 * A direct route, to the server's own address or to its alternate one.
 */
public class SimpleConnectionRoute implements ConnectionRoute {

    private boolean useAlternateAddress;

    public SimpleConnectionRoute(boolean useAlternateAddress) {
        this.useAlternateAddress = useAlternateAddress;
    }

    public boolean getUseAlternateAddress() {
        return useAlternateAddress;
    }
}
