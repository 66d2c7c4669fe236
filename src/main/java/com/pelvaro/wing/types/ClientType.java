package com.pelvaro.wing.types;

/**
 * The kind of client that asks for a launch.
 */
public class ClientType {

    private AppAccessMethod appAccessMethod;

    public ClientType(AppAccessMethod appAccessMethod) {
        this.appAccessMethod = appAccessMethod;
    }

    public AppAccessMethod getAppAccessMethod() {
        return appAccessMethod;
    }
}
