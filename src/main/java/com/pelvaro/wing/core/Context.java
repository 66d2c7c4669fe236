package com.pelvaro.wing.core;

/**
 * The context of a request: the client that makes it.
 */
public class Context {

    private ClientDeviceInfo clientDeviceInfo;

    public Context(ClientDeviceInfo clientDeviceInfo) {
        this.clientDeviceInfo = clientDeviceInfo;
    }

    public ClientDeviceInfo getClientDeviceInfo() {
        return clientDeviceInfo;
    }
}
