package com.pelvaro.wing;

/**
 * The host's environment, handed in to the parts that it loads.
 */
public interface StaticEnvironmentAdaptor {
}
