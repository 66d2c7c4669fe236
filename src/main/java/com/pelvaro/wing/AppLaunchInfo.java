/*
 * Carries what a launch hands back: the server address, the CGP and SSL switches with their
 * addresses, the SSL connection mode, an access token and an internal name. Every field is mutable
 * and starts as null or false, so one object can be filled by the host's launch and then rewritten
 * in place before the client reads it, as the tests do with the object their launch returns.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.Address;
import com.pelvaro.wing.types.ServiceAddress;

/**
 * The addresses and credentials that a client connects with after a launch.
 */
public class AppLaunchInfo implements CommonAppLaunchInfo {

    /**
     * Typed as Address, not ServiceAddress, so it may hold a host with no port.
     */
    private Address serverAddress;
    private boolean cgpEnabled;
    /**
     * May be port-only, with a null host, meaning the server's host at that port.
     */
    private ServiceAddress cgpAddress;
    private boolean sslEnabled;
    private ServiceAddress sslAddress;
    private String sslConnectionMode;
    /**
     * Passed to a ticket authority as XML text, where STAClientImpl escapes &, < and >.
     */
    private String accessToken;
    private String internalName;

    public Address getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(Address serverAddress) {
        this.serverAddress = serverAddress;
    }

    public boolean getCGPEnabled() {
        return cgpEnabled;
    }

    public void setCGPEnabled(boolean cgpEnabled) {
        this.cgpEnabled = cgpEnabled;
    }

    public ServiceAddress getCGPAddress() {
        return cgpAddress;
    }

    public void setCGPAddress(ServiceAddress cgpAddress) {
        this.cgpAddress = cgpAddress;
    }

    public boolean getSSLEnabled() {
        return sslEnabled;
    }

    public void setSSLEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public ServiceAddress getSSLAddress() {
        return sslAddress;
    }

    public void setSSLAddress(ServiceAddress sslAddress) {
        this.sslAddress = sslAddress;
    }

    public String getSSLConnectionMode() {
        return sslConnectionMode;
    }

    public void setSSLConnectionMode(String sslConnectionMode) {
        this.sslConnectionMode = sslConnectionMode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }
}
