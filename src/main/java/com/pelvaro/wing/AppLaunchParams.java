/*
 * Carries the client type, and with it the access method, that a launch is made for.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.ClientType;

public class AppLaunchParams {

    private ClientType launchClientType;

    public AppLaunchParams(ClientType launchClientType) {
        this.launchClientType = launchClientType;
    }

    public ClientType getLaunchClientType() {
        return launchClientType;
    }
}
