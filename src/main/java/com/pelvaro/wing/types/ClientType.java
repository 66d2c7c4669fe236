/*
 * Wraps the access method, REMOTE or STREAMED, of the client a launch is for.
 */
package com.pelvaro.wing.types;

public class ClientType {

    private AppAccessMethod appAccessMethod;

    public ClientType(AppAccessMethod appAccessMethod) {
        this.appAccessMethod = appAccessMethod;
    }

    public AppAccessMethod getAppAccessMethod() {
        return appAccessMethod;
    }
}
