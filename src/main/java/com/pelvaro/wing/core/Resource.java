package com.pelvaro.wing.core;

import java.util.HashMap;

/**
 * A published resource and its behaviours, by name; null where there is none.
 */
public class Resource {

    private HashMap behaviors = new HashMap();

    public Object getBehavior(String name) {
        return behaviors.get(name);
    }

    public void setBehavior(String name, Object behavior) {
        behaviors.put(name, behavior);
    }
}
